/*
 * Pausing the MIDlet on the title and in level 1 puts the canvas in the paused state 17, and fire
 * brings back whichever state it left.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
  @Test
  public void hiddenGamePausesAndFireResumesTheStateItLeft() throws Exception {
    for (int level = 0; level < 2; level++) {
      if (level == 0) {
        Game.title();
      } else {
        Game.play(level);
      }
      int state = Game.state();
      MIDlet1.instance.pauseApp();
      assertEquals(17, Game.state());
      // A second pause while already paused must keep the saved state rather than overwrite it
      // with 17.
      MIDlet1.instance.pauseApp();
      Game.key(Game.FIRE);
      assertEquals(state, Game.state());
    }
  }
}
