/*
 * Drives the in-game menu opened by the left soft key, whose entries 0 to 3 lead to the shop,
 * resume, restart and the title; on a title reached this way entry 0 continues the abandoned
 * level. Shop purchases go through PaymentHelper, whose default run marks each request failed; the
 * last case installs one whose run marks success.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
  /** Opens the in-game menu and picks an entry. */
  private static void choose(int entry) throws Exception {
    Game.key(Game.LEFT_SOFT);
    pick(entry);
  }

  private static void pick(int entry) throws Exception {
    assertEquals(true, Game.get("showingMenu"));
    // Moves down until the cursor lands on the entry, so the entry must be one the cursor can
    // reach.
    for (int i = Game.number("menuIndex"); i != entry; i = Game.number("menuIndex")) {
      Game.key(Game.DOWN);
    }
    Game.key(Game.LEFT_SOFT);
  }

  private static String message() throws Exception {
    // The box keeps its message in a private field, read here by reflection.
    Object box = Game.get("messageBox");
    return (String) Game.field(box, "message").get(box);
  }

  @Test
  public void leavingForTheTitleLetsEntryZeroContinueTheLevel() throws Exception {
    Game.play(2);
    Game.set("score", 4321);
    Game.set("lives", (byte) 3);
    choose(3);
    assertEquals(3, Game.state());
    // On the title reached from the game the cursor starts on entry 0, and wrapping runs over 0 to
    // 6: up from 0 gives 6, down from 6 gives 0.
    assertEquals(0, Game.number("menuIndex"));
    Game.key(Game.UP);
    assertEquals(6, Game.number("menuIndex"));
    Game.key(Game.DOWN);
    assertEquals(0, Game.number("menuIndex"));
    Game.key(Game.FIRE);
    // Fire on entry 0 reopens level 2's intro (state 9) with score and lives as they were.
    Game.await(9);
    assertEquals(2, Game.number("level"));
    assertEquals(4321, Game.number("score"));
    assertEquals(3, Game.number("lives"));
  }

  @Test
  public void resumeAddsThePausedSecondsAndRestartReloadsTheLevel() throws Exception {
    Game.play(1);
    long limit = Game.number("timeLimit");
    Game.key(Game.LEFT_SOFT);
    // Backdating the pause start by 12.5 s makes resume add 12 to the limit, so only whole seconds
    // count.
    Game.set("pauseStartTime", System.currentTimeMillis() - 12500);
    pick(1);
    assertEquals(false, Game.get("showingMenu"));
    assertEquals(limit + 12, Game.number("timeLimit"));
    // Walking right clears the diamond at (1,2) to 0; restart reloads the level and brings its
    // tile 67 back.
    Game.hold(Game.RIGHT, () -> Game.tile(1, 2) == 0);
    choose(2);
    Game.await(9);
    assertEquals(67, Game.tile(1, 2));
  }

  @Test
  public void shopAsksThePaymentServiceAndShowsItsRefusal() throws Exception {
    Game.play(1);
    choose(0);
    assertEquals(18, Game.state());
    int scroll = Game.number("shopScroll");
    Game.key(Game.DOWN);
    // State 18 is the shop, and one down key scrolls its list by 20.
    assertEquals(scroll + 20, Game.number("shopScroll"));
    String[][] refusals = {{"1", "关卡时间购买失败！"}, {"3", "角色生命购买失败！"}, {"7", "骑宠冰龙购买失败！"}, {"9", "骑宠火龙购买失败！"}};
    for (String[] refusal : refusals) {
      // Keys 1, 3, 7 and 9 ask for time, a life, the ice dragon and the fire dragon; under the
      // default PaymentHelper each is refused and its refusal shows in the message box.
      Game.key(refusal[0].charAt(0));
      Game.until(() -> refusal[1].equals(message()));
    }
    // Refusals change nothing: lives stay at a new game's 5 and no dragon is mounted.
    assertEquals(5, Game.number("lives"));
    assertEquals(0, Game.number("spriteType"));
    long limit = Game.number("timeLimit");
    // Leaving the shop with the right soft key returns to play (state 8) and, like resume, adds
    // the whole seconds spent there.
    Game.set("pauseStartTime", System.currentTimeMillis() - 12500);
    Game.key(Game.RIGHT_SOFT);
    assertEquals(8, Game.state());
    assertEquals(limit + 12, Game.number("timeLimit"));
  }

  @Test
  public void paidLifeArrivesAndBoughtTimeRestartsTheClock() throws Exception {
    // getInstance builds a helper only when none is set, so this one is used; resetting it in
    // finally gives later tests the refusing default again.
    PaymentHelper.instance = new PaymentHelper() {
      public void run() {
        succeeded = true;
      }
    };
    try {
      Game.play(1);
      choose(0);
      Game.key('3');
      Game.until(() -> Game.number("lives") == 6);
      Game.key('1');
      Game.until(() -> (Boolean) Game.get("timeBought"));
      // With bought time, leaving the shop resets a nearly spent 5 s limit to level 1's full time
      // and restarts the clock from now.
      Game.set("timeLimit", 5L);
      Game.set("levelStartTime", 0L);
      long before = System.currentTimeMillis();
      Game.key(Game.RIGHT_SOFT);
      assertEquals(8, Game.state());
      assertEquals(TileSet.levelTimes[0][0], Game.number("timeLimit"));
      assertTrue((Long) Game.get("levelStartTime") >= before);
    } finally {
      PaymentHelper.instance = null;
    }
  }
}
