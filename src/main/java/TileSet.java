import javax.microedition.lcdui.Image;

/**
 * The map sheet and the level table. Tile id n (1-based, as the maps store it) is the 16x16 cell
 * n - 1 of map.png, 20 cells to a row.
 */
public final class TileSet {
  static Image mapImage;                                                             //地图切片图
  static TileType tileTypes[];                                                       //切片属性
  static int levelTimes[][];                                                         //每关{时限(秒), 奖励}

  /** Cuts every cell of map.png; the passability rule for all ids stands here alone. */
  static void initTiles() {
    int count = 20 * (mapImage.getHeight() / 16);
    tileTypes = new TileType[count];
    for (int i = 0; i < count; i++) {
      int id = i + 1;
      // Solid: walls 1..40 (35 is the fire stone), the raised blocks 41, 43 and 45, and the
      // animated water 107..109. Everything else (lowered blocks, buttons, gems, diamonds,
      // dragons, the exit and the overlay tiles) can be entered.
      boolean solid = id <= 41 || id == 43 || id == 45 || (id >= 107 && id <= 109);
      tileTypes[i] = new TileType(!solid, -(i % 20) * 16, -(i / 20) * 16);
    }
  }

  /** Time limit in seconds and the level-end bonus, for levels 1 to 18. */
  static void initLevels() {
    levelTimes = new int[][] {
      {120, 500}, {240, 800}, {200, 700}, {110, 600}, {220, 900}, {190, 800},
      {100, 700}, {210, 1000}, {180, 900}, {100, 800}, {200, 1100}, {170, 1000},
      {90, 900}, {190, 1200}, {160, 1100}, {90, 1000}, {180, 1300}, {150, 1500}
    };
  }
}
