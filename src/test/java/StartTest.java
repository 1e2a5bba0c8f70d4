/*
 * Starting the MIDlet shows the GameCanvas as current, and it reaches the title menu (state 3)
 * with the cursor on entry 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
  @Test
  public void midletShowsTheGameCanvasWhichReachesTheTitleMenu() throws Exception {
    GameCanvas canvas = Game.start();
    assertSame(canvas, Display.getDisplay(MIDlet1.instance).getCurrent());
    Game.await(3);
    assertEquals(1, Game.number("menuIndex"));
  }
}
