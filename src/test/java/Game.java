import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlet1 in MicroEmulator's Headless, as the tests' host, and drives the GameCanvas it
 * shows with handset key codes; reads and sets the canvas's private state by reflection.
 */
final class Game {
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  static GameCanvas canvas;
  static Display display;
  static DisplayAccess keys;

  interface Check {
    boolean ok() throws Exception;
  }

  /** Starts a new MIDlet1 and returns the canvas it shows. */
  static GameCanvas start() throws Exception {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MIDlet1"});
    until(() -> MIDlet1.instance != null && Display.getDisplay(MIDlet1.instance).getCurrent() != null);
    display = Display.getDisplay(MIDlet1.instance);
    keys = MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess();
    canvas = (GameCanvas) display.getCurrent();
    return canvas;
  }

  /** Back on the title menu, entry 1, with a new game's lives, level and score (state 14). */
  static void title() throws Exception {
    if (canvas == null || MIDlet1.instance == null) {
      start();
    }
    set("showingMenu", false);
    set("gameState", (byte) 14);
    await(3);
  }

  /** A new game, moved on to the given level, in play once its intro is open. */
  static void play(int level) throws Exception {
    title();
    key(LEFT_SOFT);
    if (level != 1) {
      await(9);
      set("level", (byte) level);
      set("gameState", (byte) 11);
    }
    intoPlay();
  }

  /** From a level's intro: fire once it is open, then in play. */
  static void intoPlay() throws Exception {
    await(9);
    until(() -> get("transitionOffset").equals(0));
    key(FIRE);
    await(8);
  }

  /** Presses and releases a key as the handset does, and waits until the canvas has taken both. */
  static void key(int code) throws Exception {
    keys.keyPressed(code);
    keys.keyReleased(code);
    settle();
  }

  /** Holds a key down until the check holds. */
  static void hold(int code, Check check) throws Exception {
    keys.keyPressed(code);
    try {
      until(check);
    } finally {
      keys.keyReleased(code);
      settle();
    }
  }

  /** Holds a key until the hero's anchor stands in the given map cell. */
  static void walk(int code, int row, int col) throws Exception {
    hold(code, () -> number("heroY") / 16 == row && number("heroX") / 16 == col);
  }

  /** Waits until the display's event thread has handled all that came before (a quit MIDlet's never does). */
  static void settle() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    display.callSerially(done::countDown);
    done.await(1, TimeUnit.SECONDS);
  }

  static void until(Check check) throws Exception {
    for (int i = 0; i < 500 && !check.ok(); i++) {
      Thread.sleep(10);
    }
    if (!check.ok()) {
      throw new AssertionError("waited 5 s" + (canvas == null ? "" : " in state " + state()));
    }
  }

  static void await(int state) throws Exception {
    until(() -> state() == state);
  }

  static int state() throws Exception {
    return ((Byte) get("gameState")).intValue();
  }

  /** Puts the hero on the anchor of a map cell. */
  static void place(int row, int col) throws Exception {
    set("heroX", (short) (col * 16 + 10));
    set("heroY", (short) (row * 16 + 10));
  }

  static byte tile(int row, int col) throws Exception {
    return ((byte[][]) get("tiles"))[row][col];
  }

  static Vector monsters() throws Exception {
    return (Vector) get("monsterList");
  }

  static int number(String name) throws Exception {
    return ((Number) get(name)).intValue();
  }

  static Object get(String name) throws Exception {
    return field(canvas, name).get(canvas);
  }

  static void set(String name, Object value) throws Exception {
    field(canvas, name).set(canvas, value);
  }

  static Field field(Object target, String name) throws Exception {
    Field f = target.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static void call(String method) throws Exception {
    Method m = GameCanvas.class.getDeclaredMethod(method);
    m.setAccessible(true);
    m.invoke(canvas);
  }
}
