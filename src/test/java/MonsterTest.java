/*
 * Covers monsters and dragon mounts, putting monsters as six-short arrays straight into the
 * canvas's monster list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MonsterTest {
  /** A monster of type 1001 at a map point, walking in the given direction. */
  private static short[] monster(int x, int y, int direction) throws Exception {
    // Fields as these tests use them: x, y, direction, index 3 which grows under an ice hit, the
    // type, and index 5 which turns positive after a fire hit.
    short[] monster = {(short) x, (short) y, (short) direction, 0, 1001, 0};
    Vector monsters = Game.monsters();
    monsters.removeAllElements();
    monsters.addElement(monster);
    return monster;
  }

  @Test
  public void fireDragonIsMountedAndItsShotKillsAfterTheCountdown() throws Exception {
    Game.play(1);
    Game.monsters().removeAllElements();
    Game.place(1, 8);
    // Fire on the dragon at (1,8) mounts it: sprite type 1, steps of 7 pixels, and the dragon's
    // tile clears to 0.
    Game.key(Game.FIRE);
    assertEquals(1, Game.number("spriteType"));
    assertEquals(7, Game.number("moveStep"));
    assertEquals(0, Game.tile(1, 8));
    Game.set("heroDirection", (byte) 3);
    // The monster stands one cell left of the hero (x 122 against 138), with direction 3 set for
    // both.
    short[] monster = monster(122, 26, 3);
    Game.key(Game.FIRE);
    Game.until(() -> monster[5] > 0);
    assertTrue(Game.monsters().contains(monster));
    // A hit monster stays listed until its countdown ends, then it is removed and play goes on.
    Game.until(() -> Game.monsters().isEmpty());
    assertEquals(8, Game.state());
    Game.hold(Game.RIGHT, () -> Game.number("heroX") != 138);
    // Mounted moves keep to 7-pixel steps, so any offset from 138 is a multiple of 7.
    assertEquals(0, (Game.number("heroX") - 138) % 7);
  }

  @Test
  public void iceShotOnlyFreezesAndAFrozenMonsterDoesNotKill() throws Exception {
    Game.play(2);
    Game.monsters().removeAllElements();
    Game.place(8, 15);
    Game.key(Game.FIRE);
    assertEquals(2, Game.number("spriteType"));
    Game.set("heroDirection", (byte) 3);
    short[] monster = monster(234, 138, 3);
    Game.key(Game.FIRE);
    // After index 3 passes 20 and another 300 ms, the monster is still listed with index 5 at 0,
    // so ice alone never starts the kill.
    Game.until(() -> monster[3] > 20);
    Thread.sleep(300);
    assertTrue(Game.monsters().contains(monster));
    assertEquals(0, monster[5]);
    // Putting the hero right on the frozen monster leaves play running.
    Game.set("heroX", monster[0]);
    Game.set("heroY", monster[1]);
    Thread.sleep(100);
    assertEquals(8, Game.state());
  }

  @Test
  public void monstersWanderAndTouchingOneCostsALifeThenTheGame() throws Exception {
    Game.play(1);
    short[] spawned = (short[]) Game.monsters().elementAt(0);
    int x = spawned[0], y = spawned[1];
    // Waiting for the level's own monster to move shows that monsters walk by themselves.
    Game.until(() -> spawned[0] != x || spawned[1] != y);
    // A monster on the start cell kills the hero (state 16); the key then takes one life and
    // reopens the intro.
    monster(10, 26, 2);
    Game.await(16);
    Game.key(Game.LEFT_SOFT);
    assertEquals(4, Game.number("lives"));
    Game.intoPlay();
    Game.set("lives", (byte) 1);
    monster(10, 26, 2);
    Game.await(16);
    // With the last life gone, fire on the death screen leads to game over (12) and then the title
    // (3).
    Game.key(Game.FIRE);
    assertEquals(12, Game.state());
    Game.await(3);
  }

  @Test
  public void fireStoneFlameKills() throws Exception {
    Game.play(2);
    Game.monsters().removeAllElements();
    // Standing in cell (10,2) of level 2 is enough to die, with no monster present.
    Game.place(10, 2);
    Game.await(16);
  }
}
