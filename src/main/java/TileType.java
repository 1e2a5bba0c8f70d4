/**
 * One tile kind of the map sheet: whether a cell holding it can be entered, and the offsets that
 * bring its 16x16 cell of map.png under a clip at the cell's screen position.
 */
public final class TileType {
  boolean passable;                                                                  //可通过
  int offsetX;                                                                       //切片在地图图集中的X偏移(负值)
  int offsetY;                                                                       //切片在地图图集中的Y偏移(负值)

  TileType(boolean passable, int offsetX, int offsetY) {
    this.passable = passable;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
}
