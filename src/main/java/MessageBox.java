/*
 * Keeps bounds, a visibility flag and the last message as plain fields, and draws only when paint
 * is called: nothing while hidden or while the message is empty, otherwise a dark filled strip
 * with the text in yellow at its top left, two pixels in.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A one-line strip that shows the last message given, inside its bounds, while visible. */
public final class MessageBox {
  private int x, y, width, height;
  private boolean visible;
  private String message = "";

  public void setBounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void showMessage(String message) {
    this.message = message;
  }

  public void paint(Graphics g) {
    if (!visible || message.length() == 0) {
      return;
    }
    // The clip is set to the strip so that neither the fill nor a message longer than the width
    // spills past the bounds.
    g.setClip(x, y, width, height);
    g.setColor(0x303030);
    g.fillRect(x, y, width, height);
    g.setColor(0xffff00);
    g.setFont(Font.getDefaultFont());
    g.drawString(message, x + 2, y, Graphics.TOP | Graphics.LEFT);
  }
}
