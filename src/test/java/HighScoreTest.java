/*
 * Checks the high-score table through GameCanvas's private saveScores: a score is set, saved, and
 * the ten-entry table read back by reflection. Each case starts on the title with the "highscore"
 * record store deleted and a known table in memory, so no earlier test's store can leak in.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class HighScoreTest {
  private static final int[] TABLE = {1000, 900, 800, 700, 600, 500, 400, 300, 200, 100};

  /** A new game on the title, over a store that holds the given table. */
  private static void newGameOver(int[] stored) throws Exception {
    Game.title();
    try {
      // A store that does not exist yet is fine here, so the not-found case is ignored.
      RecordStore.deleteRecordStore("highscore");
    } catch (RecordStoreNotFoundException e) {
    }
    Game.set("highScores", stored.clone());
    // Saving 0, which is below the table's last entry, leaves the table as given and puts it into
    // the fresh store.
    save(0);
  }

  private static int[] save(int score) throws Exception {
    Game.set("score", score);
    Game.call("saveScores");
    return (int[]) Game.get("highScores");
  }

  @Test
  public void scorePageReadsTheTableTheLevelEndSaved() throws Exception {
    newGameOver(TABLE);
    save(750);
    // Blanking the in-memory table shows that the score page (entry 2 on the title, state 7)
    // reloads the table from the store.
    Game.set("highScores", new int[10]);
    Game.key(Game.DOWN);
    Game.key(Game.LEFT_SOFT);
    Game.await(7);
    assertArrayEquals(new int[] {1000, 900, 800, 750, 700, 600, 500, 400, 300, 200}, (int[]) Game.get("highScores"));
  }

  @Test
  public void oneNotAboveTheLastStaysOutAndANewBestGoesFirst() throws Exception {
    newGameOver(TABLE);
    assertArrayEquals(TABLE, save(100));
    assertArrayEquals(new int[] {1500, 1000, 900, 800, 700, 600, 500, 400, 300, 200}, save(1500));
  }

  @Test
  public void aLevelEndKeepsTheEntriesOfEarlierSessions() throws Exception {
    newGameOver(new int[] {5000, 4500, 4000, 3500, 3000, 2500, 2000, 1500, 1200, 1100});
    // The in-memory table now holds lower scores, yet 2600 is merged into the stored entries of
    // the earlier session.
    Game.set("highScores", TABLE.clone());
    assertArrayEquals(new int[] {5000, 4500, 4000, 3500, 3000, 2600, 2500, 2000, 1500, 1200}, save(2600));
  }

  @Test
  public void oneGameKeepsOneEntryThatRisesWithItsScore() throws Exception {
    newGameOver(TABLE);
    save(750);
    // Within one game a better score replaces that game's entry instead of adding a second: 750 is
    // gone and 950 takes a place.
    assertArrayEquals(new int[] {1000, 950, 900, 800, 700, 600, 500, 400, 300, 200}, save(950));
    // A new game from the title adds its own entry, so 850 joins beside 950 and the lowest, 200,
    // drops out.
    Game.title();
    assertArrayEquals(new int[] {1000, 950, 900, 850, 800, 700, 600, 500, 400, 300}, save(850));
  }
}
