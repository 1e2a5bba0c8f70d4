/*
 * Plays levels 2 and 3 of the real maps with their monsters removed, checking buttons, walls and
 * camera limits through the canvas's tile grid and position fields.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapRulesTest {
  @Test
  public void eachButtonOpensItsOwnBlocksAndClosesTheOthers() throws Exception {
    Game.play(2);
    Game.monsters().removeAllElements();
    assertEquals(41, Game.tile(4, 10));
    assertEquals(44, Game.tile(15, 3));
    Game.place(6, 5);
    // Stepping onto the button at (6,6) turns it from 47 to 48, lowers its own block at (4,10)
    // from 41 to 42 and raises (15,3) from 44 to 43.
    Game.hold(Game.RIGHT, () -> Game.tile(6, 6) == 48);
    assertEquals(42, Game.tile(4, 10));
    assertEquals(43, Game.tile(15, 3));
    assertEquals(49, Game.tile(10, 15));
    assertEquals(45, Game.tile(4, 18));
    Game.place(13, 12);
    // The second button (52 when pressed) lowers 45 to 46, raises the first button's block back to
    // 41, and the first button returns to 47.
    Game.hold(Game.RIGHT, () -> Game.tile(13, 13) == 52);
    assertEquals(46, Game.tile(4, 18));
    assertEquals(41, Game.tile(4, 10));
    assertEquals(47, Game.tile(6, 6));
  }

  @Test
  public void thirdLayoutIsClearedFromItsStartByWalkingAndPressingButtons() throws Exception {
    Game.play(3);
    Game.monsters().removeAllElements();
    // Slower passes, so that each walk lets go of its key in the cell it was held for.
    int frameDelay = Game.number("frameDelay");
    Game.set("frameDelay", 30);
    try {
      int[][] route = {
        {Game.RIGHT, 1, 6}, {Game.DOWN, 3, 6}, {Game.LEFT, 3, 3}, {Game.RIGHT, 3, 6}, {Game.DOWN, 5, 6},
        {Game.LEFT, 5, 3}, {Game.DOWN, 6, 3}, {Game.UP, 5, 3}, {Game.RIGHT, 5, 6}, {Game.DOWN, 14, 6},
        {Game.RIGHT, 14, 10}, {Game.UP, 9, 10}, {Game.RIGHT, 9, 12}, {Game.UP, 3, 12}, {Game.LEFT, 3, 10},
        {Game.RIGHT, 3, 12}, {Game.DOWN, 9, 12}, {Game.LEFT, 9, 9}, {Game.RIGHT, 9, 10}, {Game.DOWN, 13, 10},
        {Game.LEFT, 13, 8}, {Game.UP, 11, 8}, {Game.DOWN, 14, 8}};
      for (int[] step : route) {
        // Each step holds its key until the hero's anchor stands in the given row and column; a
        // wall on the way makes the wait time out.
        Game.walk(step[0], step[1], step[2]);
      }
      // With the route done, walking right reaches the exit; state 10 is the level-end screen.
      Game.hold(Game.RIGHT, () -> Game.state() == 10);
    } finally {
      Game.set("frameDelay", frameDelay);
    }
  }

  @Test
  public void wallsAndTheMapEdgeStopTheHeroAndTheCameraStaysInTheMap() throws Exception {
    Game.play(2);
    Game.monsters().removeAllElements();
    Game.place(1, 0);
    // From (1,0), anchor x 10 and y 26, the walk animation starts but the wall to the left and the
    // one above keep the hero in place.
    Game.hold(Game.LEFT, () -> Game.number("heroFrame") > 0);
    Game.hold(Game.UP, () -> Game.number("heroFrame") > 0);
    // The pause lets further movement frames run, so the asserts also catch a late step.
    Thread.sleep(50);
    assertEquals(10, Game.number("heroX"));
    assertEquals(26, Game.number("heroY"));
    assertEquals(0, Game.number("cameraX"));
    assertEquals(0, Game.number("cameraY"));
    Game.place(18, 18);
    Game.hold(Game.RIGHT, () -> Game.number("heroFrame") > 0);
    Thread.sleep(50);
    // At (18,18) the anchor x is 18 * 16 + 10 = 298, and holding right does not change it.
    assertEquals(298, Game.number("heroX"));
    // The camera is clamped to the map edge: 320 - 176 = 144 across and 320 - 220 = 100 down.
    assertEquals(20 * 16 - 176, Game.number("cameraX"));
    assertEquals(20 * 16 - 220, Game.number("cameraY"));
  }
}
