/*
 * Plays level 1, and the last level 18, of the real maps by keys, checking a new game's start,
 * walking, pickups, the exit, the level-end tally and the time limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
  @Test
  public void newGameShowsTheLevelIntroThenStartsPlayAndClock() throws Exception {
    Game.title();
    // Leftovers of an earlier game, which a new game resets to 5 lives, level 1 and score 0.
    Game.set("lives", (byte) 1);
    Game.set("score", 999);
    Game.set("level", (byte) 7);
    Game.key(Game.FIRE);
    Game.await(9);
    assertEquals(5, Game.number("lives"));
    assertEquals(1, Game.number("level"));
    assertEquals(0, Game.number("score"));
    assertEquals(TileSet.levelTimes[0][0], Game.number("timeLimit"));
    assertEquals(TileSet.levelTimes[0][1], Game.number("bonusSeconds"));
    // Fire during the intro's opening slide leaves the state at 9; once transitionOffset reaches 0
    // the left soft key starts play and the clock.
    Game.key(Game.FIRE);
    assertEquals(9, Game.state());
    Game.until(() -> Game.get("transitionOffset").equals(0));
    long before = System.currentTimeMillis();
    Game.key(Game.LEFT_SOFT);
    assertEquals(8, Game.state());
    assertTrue(((Long) Game.get("levelStartTime")) >= before);
  }

  @Test
  public void heroWalksFivePixelsAStep() throws Exception {
    Game.play(1);
    Game.monsters().removeAllElements();
    // Key 6 walks right like the right key; from x 10 the hero moves in 5-pixel steps and y stays
    // 26.
    Game.hold('6', () -> Game.number("heroX") != 10);
    int x = Game.number("heroX");
    assertTrue(x > 10 && (x - 10) % 5 == 0);
    assertEquals(26, Game.number("heroY"));
  }

  @Test
  public void diamondsScoreAndGemsAreCollected() throws Exception {
    Game.play(1);
    Game.monsters().removeAllElements();
    // Walking right from the start picks up the diamond at (1,2): 100 points, a score popup, one
    // collected item, and the tile clears to 0.
    Game.hold(Game.RIGHT, () -> Game.number("score") == 100);
    assertFalse(((java.util.Vector) Game.get("scorePopups")).isEmpty());
    assertEquals(1, Game.number("collectedCount"));
    assertEquals(0, Game.tile(1, 2));
    Game.place(3, 4);
    Game.hold(Game.LEFT, () -> (Boolean) Game.get("redGemCollected"));
    assertEquals(0, Game.tile(3, 3));
  }

  @Test
  public void exitWithAllGemsEndsTheLevelAndTheKeyLoadsTheNext() throws Exception {
    Game.play(1);
    Game.monsters().removeAllElements();
    Game.place(11, 9);
    // Without the gems the hero stands on the exit at row 12 and play goes on (state 8).
    Game.hold(Game.DOWN, () -> Game.number("heroY") >= 12 * 16);
    assertEquals(8, Game.state());
    Game.place(3, 6);
    Game.hold(Game.LEFT, () -> (Boolean) Game.get("redGemCollected"));
    Game.place(7, 6);
    Game.hold(Game.RIGHT, () -> (Boolean) Game.get("blueGemCollected"));
    Game.place(11, 1);
    Game.hold(Game.RIGHT, () -> (Boolean) Game.get("greenGemCollected"));
    Game.place(11, 9);
    // With the red, blue and green gems taken, the same exit ends the level (state 10); the tally
    // is read once the slide reaches 220.
    Game.hold(Game.DOWN, () -> Game.state() == 10);
    Game.until(() -> Game.get("transitionOffset").equals(220));
    int lives = Game.number("lives");
    // 2000 per remaining life plus 1000 plus the level's bonus; with 5 lives on level 1 that is
    // 10000 + 1000 + 500 = 11500.
    int total = lives * 2000 + 1000 + TileSet.levelTimes[0][1];
    assertEquals(total, Game.number("levelScore"));
    int score = Game.number("score");
    Game.key(Game.LEFT_SOFT);
    // The key adds the tally to the score, saves it at the top of the table and opens level 2's
    // intro.
    assertEquals(score + total, Game.number("score"));
    assertEquals(score + total, ((int[]) Game.get("highScores"))[0]);
    Game.await(9);
    assertEquals(2, Game.number("level"));
  }

  @Test
  public void lastLevelClearedShowsSuccessThenTheTitle() throws Exception {
    // Level 18, its gem flags set by reflection, walking down from (13,12) onto the exit.
    Game.play(18);
    Game.monsters().removeAllElements();
    Game.set("redGemCollected", true);
    Game.set("blueGemCollected", true);
    Game.set("greenGemCollected", true);
    Game.place(13, 12);
    Game.hold(Game.DOWN, () -> Game.state() == 10);
    Game.until(() -> Game.get("transitionOffset").equals(220));
    // After the last level the key leads to the success screen (13) and then to the title.
    Game.key(Game.FIRE);
    assertEquals(13, Game.state());
    Game.await(3);
  }

  @Test
  public void runningOutOfTimeCostsALife() throws Exception {
    Game.play(1);
    // Backdating the start to one second past the limit runs the time out (state 15); the key then
    // takes one life and reopens the intro.
    Game.set("levelStartTime", System.currentTimeMillis() - 1000L * (Game.number("timeLimit") + 1));
    Game.await(15);
    Game.key(Game.LEFT_SOFT);
    assertEquals(4, Game.number("lives"));
    Game.await(9);
  }
}
