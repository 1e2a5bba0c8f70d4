/*
 * Drives the title menu from a fresh title: cursor wrapping, the music page from both menus, the
 * help and credits pages, and the exit entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest {
  @Test
  public void cursorWrapsOverEntriesOneToSix() throws Exception {
    Game.title();
    // Entries run 1 to 6 and wrap both ways; keys 2 and 8 move like up and down.
    Game.key(Game.UP);
    assertEquals(6, Game.number("menuIndex"));
    Game.key(Game.DOWN);
    assertEquals(1, Game.number("menuIndex"));
    Game.key('2');
    assertEquals(6, Game.number("menuIndex"));
    Game.key('8');
    assertEquals(1, Game.number("menuIndex"));
  }

  @Test
  public void musicPageTogglesAndGoesBackWhereItCameFrom() throws Exception {
    Game.title();
    Game.key(Game.DOWN);
    Game.key(Game.DOWN);
    // Entry 3 opens the music page (state 4), where the left soft key flips musicOn and the right
    // soft key goes back to the title.
    Game.key(Game.FIRE);
    assertEquals(4, Game.state());
    boolean music = (Boolean) Game.get("musicOn");
    Game.key(Game.LEFT_SOFT);
    assertEquals(!music, Game.get("musicOn"));
    Game.key(Game.LEFT_SOFT);
    assertEquals(music, Game.get("musicOn"));
    Game.key(Game.RIGHT_SOFT);
    assertEquals(3, Game.state());

    Game.play(1);
    Game.key(Game.LEFT_SOFT);
    // Four downs in the in-game menu reach its music entry; going back returns to play with that
    // menu still open.
    for (int i = 0; i < 4; i++) {
      Game.key(Game.DOWN);
    }
    Game.key(Game.LEFT_SOFT);
    assertEquals(4, Game.state());
    Game.key(Game.RIGHT_SOFT);
    assertEquals(8, Game.state());
    assertEquals(true, Game.get("showingMenu"));
  }

  @Test
  public void helpAndCreditsScrollAndGoBack() throws Exception {
    Game.title();
    String[] scrolls = {"helpScroll", "creditsScroll"};
    for (int page = 0; page < 2; page++) {
      // Three downs from entry 1 reach help (state 5) and four reach credits (state 6); each page
      // opens scrolled to 0.
      for (int i = 0; i < 3 + page; i++) {
        Game.key(Game.DOWN);
      }
      Game.key(Game.LEFT_SOFT);
      assertEquals(5 + page, Game.state());
      assertEquals(0, Game.number(scrolls[page]));
      Game.key(Game.DOWN);
      Game.key(Game.DOWN);
      // Each down scrolls the page by 20.
      assertEquals(40, Game.number(scrolls[page]));
      Game.key(Game.UP);
      Game.key(Game.UP);
      Game.key(Game.UP);
      assertEquals(20, Game.number(scrolls[page]));
      Game.key(Game.RIGHT_SOFT);
      assertEquals(3, Game.state());
      // Back on entry 1, so the next count of downs starts from there.
      Game.title();
    }
  }

  @Test
  public void exitEntryQuitsTheMidlet() throws Exception {
    Game.title();
    // Up from entry 1 wraps to entry 6, exit; after fire the test waits for MIDlet1.instance to
    // become null.
    Game.key(Game.UP);
    Game.key(Game.FIRE);
    Game.until(() -> MIDlet1.instance == null);
  }
}
