import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HighScoreTest {
  private static final int[] TABLE = {1000, 900, 800, 700, 600, 500, 400, 300, 200, 100};

  private static int[] save(int score) throws Exception {
    Game.set("highScores", TABLE.clone());
    Game.set("score", score);
    Game.call("saveScores");
    return (int[]) Game.get("highScores");
  }

  @Test
  public void scorePageReadsTheTableTheLevelEndSaved() throws Exception {
    Game.title();
    save(750);
    Game.set("highScores", new int[10]);
    Game.key(Game.DOWN);
    Game.key(Game.LEFT_SOFT);
    Game.await(7);
    assertArrayEquals(new int[] {1000, 900, 800, 750, 700, 600, 500, 400, 300, 200}, (int[]) Game.get("highScores"));
  }

  @Test
  public void aNewBestGoesFirstAndOneNotAboveTheLastStaysOut() throws Exception {
    Game.title();
    assertArrayEquals(new int[] {1500, 1000, 900, 800, 700, 600, 500, 400, 300, 200}, save(1500));
    assertArrayEquals(TABLE, save(100));
  }
}
