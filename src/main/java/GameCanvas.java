/*
 * Runs a tile-based action game on a full-screen 176x220 MIDP canvas. A thread started in the
 * constructor loops forever: each pass advances the numeric gameState machine, runs game logic in
 * play, and requests a repaint, while paint draws the screen for the current state and keyPressed
 * moves between states. Level data is copied from LevelLayout, OverlayLayout and SpawnLayout into
 * three byte grids, and the main grid is then changed in place as items are collected, switches
 * pressed and tiles animated. Monsters, shots, effects, flames and score popups are small short
 * arrays in Vectors that the game thread fills and the paint thread draws and prunes. Music goes
 * through one Player that playMusic replaces on each call, high scores persist as ten ints in one
 * record, and shop purchases are polled from PaymentHelper while in state 18.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Runnable so the constructor can hand the canvas itself to the game thread; every field is shared
 * between that thread, the paint callback and the key callbacks, so a state change made in one is
 * seen by the others on their next call.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Drawn only by the shop screen (state 18); the constructor gives it the full 176 width and one
   * line of the default font.
   */
  private MessageBox messageBox = new MessageBox();
  /**
   * Replaced with PaymentHelper.getInstance() on each shop purchase key, and run on a new thread
   * so the game loop is not blocked while the request is pending.
   */
  PaymentHelper paymentClient;
  
  //分类购买状态
  int pendingPurchase = 0;

  /**
   * Set by changeTile when tile 61 or 62 is probed; the exit tile 79 ends the level only when this
   * and the two flags below are all true, and startLevel clears all three.
   */
  private boolean redGemCollected;                             				 	
  private boolean blueGemCollected;                             				 	
  private boolean greenGemCollected;  
  
  //从暂停菜单返回
  private boolean fromPause;                                                           
    
  /**
   * Horizontal slide of the title menu or the in-game menu: negative values draw it off the left
   * edge, and each paint moves it toward 0. The title screen starts it at -113 and the in-game
   * menu at -51.
   */
  private int menuOffset = 0;                                                       	
  /**
   * True while the in-game menu is open; the run loop then skips monster movement, the timeout
   * check and hero movement, so play is paused.
   */
  private boolean showingMenu;                                                        	
   
  /**
   * Shared by three curtain effects: the opening curtain grows it toward 88, the closing one
   * toward 220 and the reveal shrinks it toward 0. Confirm keys in states 9 and 10 wait for
   * exactly 0 or 220.
   */
  private int transitionOffset;                                                                //效果偏移量

  /**
   * Drawing uses this value, but tile lookups divide by the literal 16, so the two must stay
   * equal.
   */
  private int tileSize = 16;                                                          //切片尺寸大小
  private int mapRows;                                                                      //地图的行数
  private int mapCols;                                                                 //地图的列数
  /**
   * A value of 0 is empty floor; a positive id selects TileSet.tileTypes[id - 1] for drawing and
   * passability. Ids here change during play, so this is a per-level copy.
   */
  private byte tiles[][];                                                                   //主地图切片Id
  private byte overlayTiles[][];                                                            //上层地图切片Id
  /**
   * Only negative codes -23 to -20 are read, each spawning one monster type when the level loads.
   */
  private byte spawnTiles[][];                                                              //怪物所在的切片Id
  
  /**
   * Recomputed as frameCounter % 4 by drawMonsters, which runs before the fire and ice effects in
   * drawGame, so those effects draw with the same frame.
   */
  private int animFrame = 0;                                                             //动画帧
  /**
   * Milliseconds slept each loop pass after the short wait, which sets the game speed.
   */
  private int frameDelay = 10;                                                            //帧延时
  
  Random random = new Random();                                                            //随机数
  
  /**
   * One sheet per monster type 1001 to 1004, in that order; a slot stays null when the current
   * level has no monster of that type.
   */
  private Image monsterImages[] = new Image[4];                                              //怪物图片
  
  private Image logoImage = null;                                                     //logo图片
  private Image titleBackground = null;                                               //首页背景图
  private Image titleText = null;                                                     //首页文字
  private Image heroSprite = null;                                                    //人物动画
  private Image starImage = null;                                                     //星星图
  private Image floorImage = null;                                                    //地面铺图
  private Image musicIcon = null;                                                     //音乐图标
  private Image pauseImage = null;                                                    //暂停图
  private Image helpArrowImage = null;                                               //帮助页的翻页箭头
  private Image creditsArrowImage = null;                                                //制作人员页的翻页箭头
  private Image softKeyImage = null;                                                  //左软键图
  private Image menuImage = null;                                                     //信息菜单栏
  private Image menuCursorImage = null;                                               //菜单光标图
  private Image titleCursorImage = null;                                              //首页菜单光标图
  private Image menuFrameImage = null;                                                //信息菜单框
  private Image currentFrameImage = null;                                             //每项菜单图标框
  private Image heroFaceImage = null;                                                 //人物头像图
  private Image smallNumberImage = null;                                              //小分数数字图
  private Image middleNumberImage = null;
  private Image bigNumberImage = null;                                                //大分数数字图
  private  Image symbolImage = null;                                                //符号图
  private Image missionStart1Image = null;                                            //关卡开始页关卡图
  private Image missionStart2Image = null;                                            //关卡开始页条件图
  private Image gameOverImage = null;                                                 //游戏结束页图
  private Image playingBgImage = null;                                                //背景图
  private Image timeOverImage = null;                                                 //超时页图
  private Image heroDieImage = null;                                                  //人物死亡页图
  private Image missionEnd1Image = null;                                              //关卡结束1
  private Image missionEnd2Image = null;                                              //关卡结束2
  private Image fireHeroImage = null;                                                 //火龙吐火动画
  private Image fireEffectImage = null;                                               //火龙特效
  private Image iceHeroImage = null;                                                  //冰龙吐冰动画
  private Image iceEffectImage = null;                                                //冰龙特效
  private Image stoneSparkImage = null;                                               //石头喷火效果
  private Image successImage = null;                                                  //游戏成功图
  
  /**
   * Incremented once per run pass; animation frames and the flame spawn cycle are derived from it
   * by modulo.
   */
  private int frameCounter = 0;                                                      //游戏整体计数器
  private int score;                                                            //得分
  private int collectedCount;                                                  //获取宝石数
  
  /**
   * Each element is {screenX, screenY, age}, added when a diamond is collected and removed by
   * drawScorePopups.
   */
  Vector scorePopups = new Vector();                                                   //分数显示
  /**
   * Each element is short[6]: {x, y, direction, freeze passes, type 1001-1004, defeat countdown}.
   * Coordinates are map pixels; a freeze value above 0 stops movement and makes the monster
   * harmless.
   */
  Vector monsterList;                                                            //怪物列表
  /**
   * Each element is {screenX, screenY, mapX, mapY}: the screen pair is where the breath is drawn,
   * the map pair is what checkFireHits tests against monsters.
   */
  Vector fireShots = new Vector();                                                     //火弹列表
  Vector iceShots = new Vector();                                                      //冰弹列表
  /**
   * Each element is {x, y, remaining paints}; drawFireEffects counts the last value down and
   * removes the effect after it reaches 0.
   */
  Vector fireEffects = new Vector();                                                   //火弹特效
  Vector iceEffects = new Vector();                                                    //冰弹特效
  /**
   * Each element is {x, y, age} for one flame; spawnFlames rebuilds the list every 50 passes and
   * drawStones removes a flame once its age passes 8.
   */
  Vector stoneList;                                                              //喷火石列表
  private Thread gameThread;                                                                //游戏线程
  /**
   * 0-2 logo screens, 3 title menu, 4 music option, 5 help, 6 credits, 7 score table, 8 playing, 9
   * level start, 10 level end, 11 load level, 12 game over, 13 all levels cleared, 14 reset to
   * title, 15 time over, 16 hero hit, 17 paused, 18 shop. Starting at 2 means only the third logo
   * is shown at launch.
   */
  private byte gameState = 2;                                                              //游戏状态
  /**
   * Shared by the title menu (0 to 6, where 0 is reachable only after leaving a game) and the
   * in-game menu (0 to 4); each screen uses its own wrap rule.
   */
  private byte menuIndex = 1;                                                                //当前主菜单选项
  /**
   * 1-based; every table lookup uses level - 1, and state 10 advances it up to 18 before showing
   * the success screen.
   */
  private byte level;                                                                //当前关卡
  /**
   * Set on every key press and cleared on release; the run loop passes it to handleMoveKey each
   * pass, so holding a direction key keeps the hero walking.
   */
  private int lastKey;                                                                   //最后的按键
  private boolean musicOn = true;                                                   //音乐开关
  private Player player;                                                            //播放器对象
  private final Font font = Font.getDefaultFont();                                          //默认字体对象
  private byte effectTimer = 0;                                                              //效果计时器
  /**
   * Map pixel position of the hero's reference point; tile lookups use heroX / 16 and heroY / 16,
   * and moves snap it to 10 pixels past a tile's left or top edge.
   */
  private short heroX;    		                                                           //人物的X坐标
  private short heroY;                                                                      //人物的Y坐标
  private int heroSpriteWidth;                                                              //人物方向图片的宽
  private int heroSpriteHeight;                                                             //人物方向图片的高
  /**
   * Pixels per movement pass: 5 on foot, 7 when riding either dragon, set by loadHero.
   */
  private byte moveStep;                                                              //移动步长
  private byte lives;                                                                        //剩余生命数
  /**
   * 0 up, 1 right, 2 down, 3 left; also the sprite row, so sheets must keep this row order.
   */
  private byte heroDirection;                                                                //人物的方向
  /**
   * Walking column 0 to 3, advanced by moveHero and reset to 0 by keyReleased.
   */
  private byte heroFrame;                                                                    //人物动画帧
  /**
   * Top-left of the visible map area, recomputed after each hero move to centre the hero and kept
   * inside the map.
   */
  private short cameraX;                                                                    //摄像机X偏移值
  private short cameraY;                                                                    //摄像机Y偏移值
  /**
   * Passes a monster stays frozen after an ice hit; the ice effect is given this minus 18, so with
   * 50 it shows for 32 countdown steps.
   */
  private short iceMonsterLimit = 50;  
  /**
   * Kept in descending order; loadScores overwrites it from the record store and saveScores writes
   * it back.
   */
  private int highScores[] = {1000,900,800,700,600,500,400,300,200,100};
  /**
   * Slot this game's score currently occupies; starting at the last slot means the first insertion
   * shifts entries down only as far as index 9, dropping the old last score.
   */
  private int gameScoreIndex = 9;                                                           //本局分数在排行中的位置
  /**
   * Pixels the help text is shifted upward; arrow keys change it in steps of 20.
   */
  private short helpScroll = 20;
  /**
   * Screen y of the last help line drawn; 999 until the first paint. The down key scrolls only
   * while it is above 50, meaning text still lies below.
   */
  private int helpTextY = 999;
  /**
   * Each entry is wrapped to the screen width by drawHelpPage, so entries may be any length.
   */
  private final String helpTexts[]={
	    "《石器时代》游戏帮助",
	    "游戏描述",
	    "珍贵的三色钻石被可恶的基诺柯部落抢走了，长老们决定派遣一位勇士去把这些钻石重新夺回来。但是基诺柯部落势力强大，前方道路多舛，勇士的命运即将面临一次极为重大的考验。也许只有传说中的火龙和冰龙能够帮助勇士了。",
	    "游戏使用规则",
	    "游戏关卡的目的就是让玩家收集3色钻石就可从关卡出口离开，胜利过关。关卡有机关，每种颜色的按钮对应一种颜色方格，踩上按钮可使对应颜色的方格削掉。游戏最大的特点便是骑宠，这些小东西能够给予玩家最大的帮助，要多多使用。",
	    "操作方法",
	    "左软键：在游戏中暂停并且回到主菜单；",
	    "方向键，数字键2、8、4、6键：控制勇士向上下左右方向移动；",
	    "开火键，数字键5：控制勇士做动作或者控制骑宠攻击.",
	};
  
  private short creditsScroll = 20;
  /**
   * Same role as helpTextY, for the credits page.
   */
  private int creditsTextY = 999;
  private final String creditsTexts[]={
	    "开发商:示例游戏工作室",
	    "Sample Game Studio",
	    "策划：李明",
	    "程序：陈伟",
	    "美术：赵强",
	    "音乐制作：alex.lee ",
	    "测试：李明",
	    "www.studio.example",
	    "wap.studio.example"       
	   
	};
 
  private short shopScroll = 20;
  /**
   * Same role as helpTextY, for the shop page.
   */
  private int shopTextY = 999;
  private final String shopTexts[]={
	    "道具商城",
	    "按数字键1获得关卡时间:本关将重新开始计时(资费:1.5元一条).",
	    "按数字键3获得角色生命:增加角色一条生命(资费:1.5元一条).",
	    "按数字键7获得骑宠冰龙:马上获得一条骑宠冰龙(资费:1.5元一条).",
	    "按数字键9获得骑宠火龙:马上获得一条骑宠火龙(资费:1.5元一条).",
     
	};
  /**
   * Second column of TileSet.levelTimes for the level; shown on the start screen and added
   * unchanged to the level score.
   */
  private long bonusSeconds;                                                               //剩余时间奖励
  /**
   * Seconds allowed for the level; raised by time spent in the menu or shop, and reset when bought
   * time is applied.
   */
  private long timeLimit;                                                                  //关卡时限(秒)
  private long levelStartTime;                                                             //关卡开始时间
  private long currentTime;                                                                //当前时间（终点时间）
  /**
   * Milliseconds between opening the in-game menu and leaving it; whole seconds of it are added to
   * timeLimit.
   */
  private long elapsedTime;                                                                //暂停经过的时间
  private long pauseStartTime;                                                             //暂停游戏中开始时间
  private long pauseEndTime;                                                            //暂停结束时间
  /**
   * State restored by the fire key while paused; -1 until hideNotify first stores one.
   */
  byte pendingState = -1;                                                              //等待的状态
  /**
   * Computed while the level-end screen is painted, so it is ready when the confirm key in state
   * 10 adds it to score.
   */
  int levelScore;                                                                    //当前关卡得分
  /**
   * 0 when the music screen was opened from the title menu, 1 from the in-game menu; it selects
   * where the right softkey returns and which music restarts.
   */
  int continueFlag;  private     boolean timeBought = false;                                                          //已购买关卡时间
  
  /**
   * Scratch slot written by isWalkable for each probed tile.
   */
  TileType currentTile = null;                                                               //当前切片属性
  
  /**
   * Flipped on every HUD paint once 30 or fewer seconds remain, making the timer blink.
   */
  boolean blinkOn;   
  int secondsLeft;                                                                  //剩余时间
  TileType tileType = null;                                                                  //切片属性
  /**
   * Scratch reference reused by drawScorePopups for the popup being drawn.
   */
  short scorePopup[];                                                          //临时图形
  /**
   * 0 on foot, 1 fire dragon, 2 ice dragon; fireShot reads it to decide what, if anything, to
   * fire. animPhase is frameCounter % 2, set while drawing shots and reused by drawStones.
   */
  int spriteType;  int animPhase = 0;
  /**
   * One counter shared by fire and ice shots: each shot drawn adds 1, and at 4 the shot being
   * drawn is removed and the counter restarts.
   */
  int shotCount = 0;                                                                       //射击帧数
  int monsterFrame = 0;                                                                      //怪物帧
  /**
   * slimeFrame is the frame for type 1004 monsters; tick counts passes and is reset to 0 when
   * slimes resume moving, so their move animation starts from its first frame.
   */
  int slimeFrame = 0;   int tick = 0;                                                                           //当前帧
  
  /**
   * One flag for every type 1004 monster: set when the move animation reaches frame 5, cleared at
   * random in updateMonsters.
   */
  boolean monsterPaused;                                                              //怪物暂停标志
  /**
   * Requests a short blink on paused slimes; drawMonsters sets it at random and clears it after
   * frame 1.
   */
  boolean monsterBlink;
  /**
   * Scratch slot written by canMoveTo for each probed tile.
   */
  TileType tileInfo = null;                                                                  //切片属性    
  
  /**
   * The thread is started before the images below load; its first state only paints a logo that
   * paint loads itself.
   */
  public GameCanvas() {
    try {
      setFullScreenMode(true);
      gameThread = new Thread(this);                                                                                                                         
      gameThread.start();   
    	  
      // 加载默认符号图集合      
   	if (symbolImage == null) {
      // Needed from the first title screen on by drawStageCorners and the level-end layout.
      symbolImage = Image.createImage("/fuhao.png");         
    	}   	
      
      // 地图切片图加载
      TileSet.mapImage = Image.createImage("/map.png");  
                
      // 图片切片填充
      TileSet.initTiles();                                                    
      // Tile types must exist before any level loads, since drawing and passability index them.
      TileSet.initLevels();  
      
      //初始化消息框
      messageBox.setBounds(0,0,176,font.getHeight());
      messageBox.setVisible(true);
    } catch (Exception e) {
      // A failed load is only printed; later draws on a null image then fail inside their own
      // handlers or the paint call.
      e.printStackTrace();
    }
  }

  /**
   * Nothing restarts here: after the canvas is shown again the game stays in state 17 until the
   * fire key resumes it and restarts the music.
   */
  protected final void showNotify() {
    
  }

  // Hidden by the handset: keeps the state it leaves for the fire key in state 17.
  protected final void hideNotify() {
    // The check keeps a second hide while already paused from storing 17 as the state to return
    // to.
    if (gameState != 17) {
      pendingState = gameState;
      gameState = 17;
    }
    stopMusic();
  }

  /**
   * Starts a new game with 5 lives at level 1 and score 0, on foot; it loads no map, since state
   * 11 does that through startLevel.
   */
  public void resetGame() {
	lives = 5;   
    level = 1; 
    score = 0;  
    // Slot 9 lets this game's first high-score insertion replace the last entry instead of pushing
    // another game's score out.
    gameScoreIndex = 9;
    heroDirection = 1;                                                                                      
    heroFrame = 0;    
    cameraX = 0;                                                                   // 摄像机移动值的初始化                                                      
    cameraY = 0;                                                                   // 摄像机移动值的初始化
    heroX = 10;                                                                     // 人物初始X值                                                            
    heroY = 30;                                                                     // 人物初始Y值                                                 
    
    // Back on foot, which also releases any dragon breath and effect images.
    loadHero(0);
    fromPause = false;
    System.gc(); 
  }

  /**
   * The order matters: loadMap must run first because loadLevelImages reads mapRows, mapCols and
   * spawnTiles to build the monster list.
   */
  private void startLevel(byte level) {
    loadMap(level);
                                                                          
    
    // 加载图片
    loadLevelImages(level);

    // 人物初始X-Y坐标
    heroX = 10;                                                                     //重新设定位置
    // Each level starts the hero at pixel (10, 30), tile column 0, row 1.
    heroY = 30;                                                                     //重新设定位置

    // 人物移动方向
    cameraX = 0;                                                                   // 摄像机移动值的初始化                                         
    cameraY = 0;                                                                   // 摄像机移动值的初始化   
    heroFrame = 0;   
    heroDirection = 1;                                                                            

    // Clearing all three flags means the exit stays closed until every gem of this level is
    // collected again.
    redGemCollected = (false);                                                                  	 	
    blueGemCollected = (false);                                                                  	 	
    greenGemCollected = (false);                                                                  	 	
    
    // Counts diamonds for this level only; the level-end screen multiplies it by 1000.
    collectedCount = 0;
    
    System.gc();
  }

  /**
   * Copies the level's three layers cell by cell into new arrays, so changes made during play
   * never touch LevelLayout and restarting a level reloads its stored layout.
   */
  private void loadMap(byte level) {
    try {
      // 地图内容块
      mapRows = LevelLayout.maps[level - 1].length;
      mapCols = LevelLayout.maps[level - 1][0].length;
      tiles = new byte[mapRows][mapCols];
      overlayTiles = new byte[mapRows][mapCols];
      spawnTiles = new byte[mapRows][mapCols];
      
      for (int r = 0; r <mapRows; r++) {
        for (int c = 0; c < mapCols; c++) {
          tiles[r][c] = LevelLayout.maps[level - 1][r][c];
          overlayTiles[r][c] = OverlayLayout.maps[level - 1][r][c];
          spawnTiles[r][c] = SpawnLayout.maps[level - 1][r][c];
        }
      }      
      
      // levelTimes[level - 1] holds {seconds allowed, bonus}; for example {90, 500} gives a 90
      // second limit and adds 500 to the level score.
      timeLimit = TileSet.levelTimes[level - 1][0];
      bonusSeconds  = TileSet.levelTimes[level - 1][1];
    } catch (Exception e) {
      // On failure the level keeps whatever grids were assigned before the exception.
      e.printStackTrace();
    }
  }

  /**
   * Picks the floor texture for the level, loads the shared HUD images once, and rebuilds the
   * monster list from spawnTiles; any exception is swallowed, leaving the list as built so far.
   */
  public void loadLevelImages(byte level) {  	 
    // Cleared first, so a level outside 1 to 18 matches no case and leaves no floor image from a
    // previous level.
    floorImage = null;
    try {
      // 加载游戏图片
      switch (level) {
    	case 1:
          // 加载地板图片
    		floorImage = Image.createImage("/dibiao01.png");
          break;
        case 2:
          // 加载地板图片
    		floorImage = Image.createImage("/dibiao01.png");
          break;
        case 3:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao02.png");
            break;
        case 4:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao03.png");
            break;
        case 5:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao01.png");
            break;
        case 6:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao02.png");
            break;
        case 7:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao01.png");
            break;
        case 8:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao01.png");
            break;
        case 9:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao02.png");
            break;
        case 10:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao03.png");
            break;
        case 11:
            // 加载地板图片
    		floorImage = Image.createImage("/dibiao01.png");
              break;
        case 12:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao02.png");
            break;
        case 13:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao03.png");
            break;
        case 14:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao03.png");
            break;
        case 15:
            // 加载地板图片
      		floorImage = Image.createImage("/dibiao02.png");
            break;
        case 16:
            // 加载地板图片
    		floorImage = Image.createImage("/dibiao03.png");
              break;
        case 17:
            // 加载地板图片
    		floorImage = Image.createImage("/dibiao02.png");
              break;
        case 18:
            // 加载地板图片
    		floorImage = Image.createImage("/dibiao03.png");
              break;
      }                               
     
      // These images are kept across levels: each is loaded only while its field is null.
      if (starImage == null) {
        starImage = Image.createImage("/star.png");      
      }
      if (heroFaceImage == null) {
        heroFaceImage = Image.createImage("/heroface.png");      
      }
      if (smallNumberImage == null) {
        smallNumberImage = Image.createImage("/littlenumber.png");      
      }
      if (middleNumberImage == null) {
        middleNumberImage = Image.createImage("/middlenumber.png");
      }
      if (bigNumberImage == null) {
        bigNumberImage = Image.createImage("/bignumber.png");      
      }
     
       if (stoneSparkImage == null) {
         stoneSparkImage = Image.createImage("/stonetuhuo.png");      
       }     
       
      // 清除怪物图片内容
      for(int m = 0; m < monsterImages.length; m++){
    	  monsterImages[m] = null;
      }
      
      // 喷火石动画
      stoneList = null;
      // A new list replaces the old one; any flames left from the previous level are dropped.
      stoneList = new Vector();
      
      // 载入怪物动画
      monsterList = null;
      // A new list drops monsters left from the previous level, including frozen or dying ones.
      monsterList = new Vector();
      
      // 产生怪物
        for (int r = 0; r < mapRows; r++) {
	        for (int c = 0; c < mapCols; c++) {
	        	switch (spawnTiles[r][c]) {
		            case -23:     		              
		            	// Field order {x, y, direction, freeze, type, countdown} is read by every
		            	// monster routine.
		            	short fly[] = {(short) ((c * 16) + 10),(short) ((r * 16) + 10),2, 0, 1001,0};
		            	monsterList.addElement(fly);
		            	// 怪物动画加载
		            	monsterImages[0] = Image.createImage("/monster1.png");
		              break;
		            case -22: 	       
		            	short sphere[] = {(short) ((c * 16) + 10),(short) ((r * 16) + 10),2, 0, 1002,0};
		            	monsterList.addElement(sphere);		            	
		            	// 怪物动画加载
		            	monsterImages[1] = Image.createImage("/monster2.png");
		              break;
		            case -21: 		             
		            	short kill[] = {(short) ((c * 16) + 10),(short) ((r * 16) + 10),2, 0, 1003,0};
		            	monsterList.addElement(kill);		            	
		            	// 怪物动画加载
		            	monsterImages[2] = Image.createImage("/monster3.png");
		              break;
		            case -20: 	             
		            	short slime[] = {(short) ((c * 16) + 10),(short) ((r * 16) + 10),2, 0, 1004,0};
		            	monsterList.addElement(slime);		            	
		            	// 怪物动画加载
		            	monsterImages[3] = Image.createImage("/monster4.png");
		              break;
	          }
          }
        }  
    } catch (Exception e) {      
    }
  }

  /**
   * The absolute value, so -3 gives 3. absValue(random.nextInt() % 4) lands in 0..3, a valid
   * direction, and absValue(random.nextInt() % 40) == 1 is met by both 1 and -1.
   */
  public final int absValue(int value) {
    // Negating Integer.MIN_VALUE overflows and leaves it negative; the random % n calls here never
    // produce that value.
    try {
      if (value < 0) {
        value = -value;
      }
    } catch (Exception ex) {
    }
    return value;
  }

  /**
   * Each pass counts frames, runs the work of the current state, processes the held movement key,
   * then waits. States 0-2, 12 and 13 sleep inside their case, so the loop stalls there and
   * ignores held keys until the sleep ends.
   */
  public final void run() {
    while (true) {      
      frameCounter++;
      tick++;
                 	  
      switch (gameState) {
        // The three logo states each show for a fixed time and then hand over to the next state.
        case 0:
    	  repaint();
    	  try {    
    	      Thread.sleep(2000);    	            
    	    } catch (Exception ignored) {
    	    }   	      	   	
    	    gameState = 1;
    	    break;
        case 1:
          repaint();
          try {
            Thread.sleep(1000);
          } catch (Exception ignored) {
          }
          gameState = 2;
          break;
        case 2:
          repaint();
          try {
            Thread.sleep(1000);
          } catch (Exception ignored) {
          }
          gameState = 3;
          // Starts the title menu off-screen so drawTitleMenu slides it in 20 pixels per paint.
          menuOffset = -113; 
          
          // Tune 0 is the title music; it loops.
          playMusic(musicOn, false, 0);
          break;
        // Menu and page states only repaint; key presses drive every change from them.
        case 3:                                 
          repaint();                                            
          break;
        case 4:
          repaint();          
          break;
        case 5:
          repaint();          
          break;
        case 6:
          repaint();          
          break;
        case 7:
          repaint();
          break;
        // While the menu is open monsters and the timer stop, but flames, tile animation and every
        // hit check still run each pass.
        case 8:
          if (!showingMenu) {            
        	updateMonsters();                                                                      
            checkTimeout();                                                                   
          }   
          // Only acts on passes where frameCounter % 50 is 1.
          spawnFlames();    
          animateTiles();   
          // May set state 16; later checks in the same pass can set it again, and the next pass no
          // longer runs this case.
          checkHeroHit();
          // Each walk holds its list, so that the paint thread removes no element during it.
          synchronized (fireShots) {
            // Fire and ice hits are checked every pass while a shot is in its list, so one shot
            // can hit the same monster on several passes.
            checkFireHits();
          }
          synchronized (iceShots) {
            checkIceHits();
          }
          synchronized (stoneList) {
            checkFlameHits();
          }
          repaint();          
          break;
        case 9:
          repaint();
          break;
        case 10:
          repaint();
          break;
        // Reloads map, images and hero position for the current level; reached from a new game, a
        // continued game, a restart, a lost life or the next level.
        case 11:     	     	  	    	
        	startLevel(level);
      	  
        	// The offset is zeroed and then set to 220 before the repaint, so the reveal in state
        	// 9 starts fully covered and opens from the bottom.
        	transitionOffset =  0;
                            
        	// Background music is picked by level % 3.
        	playMusic(musicOn, true, -1);          
        	// 进入游戏前过渡
        	gameState = 9;    	
        	// 从底部过渡到顶部
        	transitionOffset =  220;  	
        							
        	repaint(); 	
          break;
        // Shows the game-over image for two seconds, then releases it and goes to state 14, which
        // resets the game and returns to the title menu.
        case 12:
          repaint();
          try {
            Thread.sleep(2000);
            gameOverImage = null;
            gameState = 14;
            menuOffset = -113;
          } catch (Exception ignored) {
          }
          break;
        case 13:
          repaint();
          try {            
            Thread.sleep(2000);
            successImage = null;
            gameState = 14;
            menuOffset = -113;
          } catch (Exception ignored) {
          }
          break;
        // Resets lives, level and score before showing the title, so the score table keeps only
        // what saveScores stored.
        case 14:
          resetGame();
          menuIndex = 1;
          gameState = 3;
          playMusic(musicOn, false, 0);
          repaint();
          break;
        case 15:       	  
          repaint();
          break;
        case 16:
          repaint();
          break;
        case 17:
          repaint();
          break;
        // Polls the payment result on every pass while the shop is open; results that arrive after
        // leaving the shop are not handled until it is opened again.
        case 18:         	       
        	checkPurchase();
        	repaint(); 
            break;
        default:
          repaint();
          break;
      }
      // Runs in every state, but handleMoveKey itself acts only in state 8 with no shots on
      // screen.
      if (!showingMenu) {           
        handleMoveKey(lastKey);          
      }           
      try {
        // wait needs the monitor of this object; it returns after 5 ms unless notified, and the
        // sleep then adds frameDelay, so a pass lasts about 15 ms plus its work.
        synchronized (this) {
          wait(5);
          Thread.sleep(frameDelay);
        }
      } catch (Exception ignored) {
      }
    }
  }
  //画出游戏画面
  protected final void paint(Graphics g) {  	  
	// States 11 and 14 have no case, so nothing is drawn for them; they last only one loop pass
	// each.
	switch (gameState) {						
		case 0:
			g.setClip(0, 0, 176, 220);    
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 220);
			
			try {
				// Each logo is loaded, drawn once and released on every paint, so no logo stays in
				// memory between screens.
				if (logoImage == null) {
					logoImage = Image.createImage("/logo1.png");
				}
		        g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER); 
		        logoImage = null;
		    } catch (Exception e) {
		    	}
          break;
		case 1:
			g.setClip(0, 0, 176, 220);                                                                                               
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 220);
			
			try {
				if (logoImage == null) {
					logoImage = Image.createImage("/logo2.png");
				}
		        g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
		        logoImage = null;
		    } catch (Exception e) {
		    }
			break;
		case 2:
			g.setClip(0, 0, 176, 220);                                                                                               
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 220);
			
			try {
				if (logoImage == null) {
					logoImage = Image.createImage("/logo3.png");
				}
		        g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);  
		        logoImage = null;
		    } catch (Exception e) {
		    }
			break;
		case 3:
			drawTitleMenu(g, menuIndex);
			drawStageCorners(g);                                                       //画出下方左右角的软键提示   
		    break;
		case 4:
			drawMusicOption(g);
			drawStageCorners(g);                                                       //画出下方左右角的软键提示		
		    break;
		case 5:
			drawHelpPage(g, helpTexts);
			drawStageCorners(g);
			break;
		case 6:
			drawCreditsPage(g, creditsTexts);
		    drawStageCorners(g);  
		    break;
		case 7:  
			drawScoreTable(g);
			drawStageCorners(g);
		    break;
		case 8:
			drawGame(g);			
		    break;
		case 9:
		    drawMissionStart(g);
		    drawStageCorners(g);  
		    drawCurtainReveal(g);
		    break;	
		case 10:
		    drawMissionEnd(g); 
		    drawStageCorners(g);  
		    drawClosingCurtain(g);  
			break;
		case 12:
			drawGameOver(g);
			break;
		case 13:
			drawSuccessScreen(g);
			break;
		case 15:
			drawTimeOver(g);  
			drawStageCorners(g); 
			break;
		case 16: 
			drawHeroDead(g); 
			drawStageCorners(g); 
			break;
		case 17: 
			drawPauseScreen(g);
		    break;
		case 18: 
			drawShopPage(g, shopTexts);  
			messageBox.paint(g);	
			drawStageCorners(g);
			break;
     }
  } 
  
  //游戏开始动画
  private void drawOpeningCurtain(Graphics g)        
  {   
	  // Called on every gameplay paint. Two black bars from the left and right edges shrink as the
	  // offset grows 10 per paint up to 88: at 30 each bar is 58 pixels wide, at 88 both are
	  // empty.
	  g.setClip(0, 0, 176, 220);
  
      if (transitionOffset < 88) {
          transitionOffset += 10;      
        } else {
          transitionOffset = 88;        
        }      
	  
      //左右交错显示
      g.setColor(0);
      g.fillRect(0, 0, 88-transitionOffset, 220);
      g.fillRect(88+transitionOffset, 0, 88-transitionOffset, 220); 
   
  }

  //进入下一关卡动画
  private void drawClosingCurtain(Graphics g)
  {
	  // The black area starts at the offset and runs down, so as the offset grows 10 per paint the
	  // screen is uncovered from the top; changeTile sets it to 0 when the exit is reached, and
	  // the next-level key waits for 220.
	  g.setClip(0, 0, 176, 220);
	  
	  // 自上而下显示
	  if (transitionOffset < 220) {
          transitionOffset += 10;      
        } else {
          transitionOffset = 220;        
        }
      g.setColor(0);
      g.fillRect(0, transitionOffset, 176, 220);
  }

  //进入关卡前的过渡
  private void drawCurtainReveal(Graphics g)
  {
	  // A black band of offset height from the top shrinks 10 per paint from 220, so the
	  // level-start screen is uncovered from the bottom in 22 paints; the confirm key waits for 0.
	  g.setClip(0, 0, 176, 220);
	  
      // 自下而上消失
      if (transitionOffset > 0) {
            transitionOffset -= 10;      
          } else {
            transitionOffset = 0;        
          }
      
      g.setColor(0);
      g.fillRect(0, 0, 176, transitionOffset);
  }

 //对应开始动画
  private void drawMissionStart(Graphics g){  
	// Images load only while null; entering play releases them, so they are reloaded for each
	// level start.
	try {	   
		if (missionStart1Image == null) {
			missionStart1Image = Image.createImage("/missbegin1.png");				
		}      
		if (missionStart2Image == null) {
			missionStart2Image = Image.createImage("/missbegin2.png");				
		}	
		if (playingBgImage == null) {
			playingBgImage = Image.createImage("/playing_bg.png");				
		}
	} catch (Exception e) {} 
		  
	// 固定瓦片层显示

	for (byte r = 0; r < 20; r++) {
		for (byte c = 0; c < 20; c++) {
			short x = (short) ((c * tileSize));
			short y = (short) ((r * tileSize));					
			// 判断瓦片的X-Y坐标是否在可视区域内
			if ((x >= -20) && (x <= (176)) && (y >= -20) && (y <= (220))) {						
				g.setClip(x, y, tileSize, tileSize);
				g.drawImage(playingBgImage, x, y, Graphics.TOP | Graphics.LEFT);
				
			}
		}
	}
	
    // 画背景图
	g.setClip(88 - (missionStart1Image.getWidth()/2), 73, missionStart1Image.getWidth(), missionStart1Image.getHeight());
	// Centred horizontally at y 73; the level number is drawn 20 pixels into the image using strip
	// row 0.
	g.drawImage(missionStart1Image, 88 - (missionStart1Image.getWidth()/2), 73, Graphics.TOP | Graphics.LEFT);	   		
    // 画背景上的数字
	drawNumber(88 - (missionStart1Image.getWidth()/2) + 20, 76, level, g, 0);	
   		
	// 画背景图
	g.setClip(88 - ((missionStart2Image.getWidth())/2), 146, missionStart2Image.getWidth(), missionStart2Image.getHeight());
	g.drawImage(missionStart2Image, 88 - ((missionStart2Image.getWidth())/2), 146, Graphics.TOP | Graphics.LEFT);	   		
    // 画背景上的数字
	drawNumber(88 - ((missionStart2Image.getWidth())/2) + 55, 149, (int)bonusSeconds, g, 1);   		
	// 画背景上的数字
	drawNumber(88 - ((missionStart2Image.getWidth())/2), 166, (int)timeLimit, g, 2);  
  }
	
/* * * * * 以下为关卡结束页 * * * * */
	
  private void drawMissionEnd(Graphics g){
    
	// Lays out the level result: lives times 2000, diamonds times 1000, the time bonus, and their
	// total in levelScore.
	try {	   
		if (playingBgImage == null) {
			playingBgImage = Image.createImage("/playing_bg.png");				
		}
		if (missionEnd1Image == null) {
			missionEnd1Image = Image.createImage("/playingend1.png");
		}   
		if (missionEnd2Image == null) {
			missionEnd2Image = Image.createImage("/playingend2.png");				
		}
	} catch (Exception e) {}
			
	// 固定瓦片层显示
	
	for (byte r = 0; r < 20; r++) {
		for (byte c = 0; c < 20; c++) {
			short x = (short) ((c * tileSize));
			short y = (short) ((r * tileSize));					
			// 判断瓦片的X-Y坐标是否在可视区域内
			if ((x >= -20) && (x <= (176)) && (y >= -20) && (y <= (220))) {						
				g.setClip(x, y, tileSize, tileSize);
				g.drawImage(playingBgImage, x, y, Graphics.TOP | Graphics.LEFT);
				
			}
		}
	}	    
	 	
	// 人物头像
	g.setClip(141, 5, heroFaceImage.getWidth(), heroFaceImage.getHeight());
	g.drawImage(heroFaceImage, 141, 5, Graphics.TOP | Graphics.LEFT);
    // 乘号
	g.setClip(156, 5, 8, 9);
	// The 8x9 clip at x 156 with the strip drawn at 68 shows the cell 88 pixels into the strip,
	// its twelfth 8-pixel cell.
	g.drawImage(bigNumberImage, 68, 5, Graphics.TOP | Graphics.LEFT);  	
    // 人物条数
    drawNumber(164, 5, lives, g, 0);
    	    
    // 人物奖励
    g.setClip(40, 44, heroFaceImage.getWidth(), heroFaceImage.getHeight());
	g.drawImage(heroFaceImage, 40, 44, Graphics.TOP | Graphics.LEFT);
    // 乘号
	g.setClip(60, 44, 8, 9);
	g.drawImage(bigNumberImage, -28, 44, Graphics.TOP | Graphics.LEFT);  	    	
    // 条款文字	
    drawNumber(60 + 15, 44, 2000, g, 0);  
    // 等号
    g.setClip(110, 44, 11, 12);
	// symbolImage is read as 11x12 cells; drawing it 33 pixels left of the clip shows its fourth
	// cell.
	g.drawImage(symbolImage, 110 - 33, 44, Graphics.TOP | Graphics.LEFT);
	// 条款分数
	drawNumber(110 + 10, 44, lives * 2000, g, 2);
	
	// 人物奖励2
	// placement
    g.setClip(25, 64, 11, 12);
	g.drawImage(symbolImage, 25 - 44, 64, Graphics.TOP | Graphics.LEFT);    
	
    // icon
	g.setClip(40, 84, 16, 16);
	// Shows the 16x16 map-sheet window 96 pixels across and 48 down as the diamond icon.
	g.drawImage(TileSet.mapImage, -56, 36, Graphics.TOP | Graphics.LEFT);
	    		
    // 乘号
	g.setClip(60, 84, 8, 9);
	g.drawImage(bigNumberImage, -28, 84, Graphics.TOP | Graphics.LEFT);  	    		
    // 条款文字
	drawNumber(60 + 15, 84, 1000, g, 0);  
    // 等号
	g.setClip(110, 84, 11, 12);
	g.drawImage(symbolImage, 110 - 33, 84, Graphics.TOP | Graphics.LEFT);
		// 条款分数
	drawNumber(110 + 10, 84, collectedCount * 1000, g, 2);		
		
	g.setClip(25, 104, 11, 12);
	g.drawImage(symbolImage, 25 - 44, 104, Graphics.TOP | Graphics.LEFT); 
		    
	// 秒光留下来的条款
	g.setClip(44, 132, missionEnd1Image.getWidth(), missionEnd1Image.getHeight());
	g.drawImage(missionEnd1Image,  44, 132, Graphics.TOP | Graphics.LEFT);	
	g.setClip(44 + missionEnd1Image.getWidth() + 10, 137, 11, 12);
	g.drawImage(symbolImage,  44 + missionEnd1Image.getWidth() + 10 - 33, 137, Graphics.TOP | Graphics.LEFT);
    drawNumber(44 + missionEnd1Image.getWidth() + 10 + 20, 137, (int)bonusSeconds, g, 2);
	   
	g.setClip(25, 149, 11, 12);
	g.drawImage(symbolImage, 25 - 44, 149, Graphics.TOP | Graphics.LEFT);            
	
	// 通过后显示
	g.setClip(10, 176, missionEnd2Image.getWidth(), missionEnd2Image.getHeight());
	g.drawImage(missionEnd2Image, 10, 176, Graphics.TOP | Graphics.LEFT);
	    			  
	g.setClip(10 + missionEnd2Image.getWidth() + 10, 181, 11, 12);
	g.drawImage(symbolImage, 10 + missionEnd2Image.getWidth() + 10 - 33, 181, Graphics.TOP | Graphics.LEFT);
	    
	// For example 3 lives, 4 diamonds and a 500 bonus give 6000 + 4000 + 500 = 10500; recomputed
	// on every paint of this screen.
	levelScore = lives*2000 + collectedCount*1000 + (int)bonusSeconds;
	drawNumber(10 + missionEnd2Image.getWidth() + 10 + 20, 181, levelScore, g, 2); 
	    			           
  }

  /**
   * Tiles the background over the screen and centres the time-over image; the confirm key in state
   * 15 releases both images.
   */
  private void drawTimeOver(Graphics g){      	
	try {	   
		if (timeOverImage == null) {
			timeOverImage = Image.createImage("/timeover.png");					
		}	
		if (playingBgImage == null) {
			playingBgImage = Image.createImage("/playing_bg.png");				
		}
	} catch (Exception e) {} 
			  
	// 固定瓦片层显示
	
	for (byte r = 0; r < 20; r++) {
		for (byte c = 0; c < 20; c++) {
			short x = (short) ((c * tileSize));
			short y = (short) ((r * tileSize));					
			// 判断瓦片的X-Y坐标是否在可视区域内
			if ((x >= -20) && (x <= (176)) && (y >= -20) && (y <= (220))) {						
				g.setClip(x, y, tileSize, tileSize);
				g.drawImage(playingBgImage, x, y, Graphics.TOP | Graphics.LEFT);
				
			}
		}
	}
	
    // 画背景图
	g.setClip(88 - ((timeOverImage.getWidth())/2), 110 - (timeOverImage.getHeight()/2), timeOverImage.getWidth(), timeOverImage.getHeight());
	g.drawImage(timeOverImage, 88 - ((timeOverImage.getWidth())/2), 110 - (timeOverImage.getHeight()/2), Graphics.TOP | Graphics.LEFT);
	    			  
  }

  /**
   * Same layout as the time-over screen with the hero-hit image; released by the confirm key in
   * state 16.
   */
  private void drawHeroDead(Graphics g){      				   
	try {	   
		if (heroDieImage == null) {
			heroDieImage = Image.createImage("/herodie.png");				
		}
		if (playingBgImage == null) {
			playingBgImage = Image.createImage("/playing_bg.png");				
		}
	} catch (Exception e) {}
			
	// 固定瓦片层显示
	
	for (byte r = 0; r < 20; r++) {
		for (byte c = 0; c < 20; c++) {
			short x = (short) ((c * tileSize));
			short y = (short) ((r * tileSize));					
			// 判断瓦片的X-Y坐标是否在可视区域内
			if ((x >= -20) && (x <= (176)) && (y >= -20) && (y <= (220))) {						
				g.setClip(x, y, tileSize, tileSize);
				g.drawImage(playingBgImage, x, y, Graphics.TOP | Graphics.LEFT);
				
			}
		}
	} 	
	
    // 画背景图
	g.setClip(88 - ((heroDieImage.getWidth())/2), 110 - (heroDieImage.getHeight()/2), heroDieImage.getWidth(), heroDieImage.getHeight());
	g.drawImage(heroDieImage, 88 - ((heroDieImage.getWidth())/2), 110 - (heroDieImage.getHeight()/2), Graphics.TOP | Graphics.LEFT);	   		
	   		
	    			           
  }

  /**
   * Ten rows 20 pixels apart, from y 0 to 180, filled from highScores as last loaded or saved.
   */
  private void drawScoreTable(Graphics g) {
    int y;
    // 设置字体
    g.setFont(font);
    g.setClip(0, 0, 176, 220);
    g.setColor(0);
    
    g.fillRect(0, 0, 176, 220);
    g.setColor(0xffffff);

    y = 0;

    for (int i = 0; i< 10; i++) {
      drawText("第" + (i + 1) + "名:", 0, y, g);
      drawText(String.valueOf(highScores[i]) + "分", 80, y, g);
      y += 20;
    }
  }

  // 绘制文本
  private void drawText(String text, int x, int y, Graphics g) {
    // Sets white on every call, so callers need not set the colour.
    g.setColor(255, 255, 255);
    g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  //游戏结束页面
  private void drawGameOver(Graphics g){                                                //画出游戏失败画面
    // Clears to black and centres the game-over image, which stays loaded until state 12 releases
    // it after two seconds.
    g.setClip(0, 0, 176, 220);
    g.setColor(0);
    
    g.fillRect(0, 0, 176, 220);
    
    try {
		if (gameOverImage == null) {
		    gameOverImage = Image.createImage("/gameover.png");
		}
	    g.drawImage(gameOverImage, 88, 110,  Graphics.HCENTER | Graphics.VCENTER);
	} catch (Exception e) {}       
  }

  //游戏暂停页面
  private void drawPauseScreen(Graphics g) {                                      //画出游戏暂停画面
	// The pause image stays loaded until the fire key resumes and releases it.
	g.setClip(0, 0, 176, 220);
	g.setColor(0, 0, 0);
    
	g.fillRect(0, 0, 176, 220);
    
	try {
		if (pauseImage == null) {
		    pauseImage = Image.createImage("/pause.png");
		}    
		g.drawImage(pauseImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);                                                                
	} catch (Exception e) {}
  }
  
  //游戏胜利页面
  private void drawSuccessScreen(Graphics g) {                                                //画出游戏成功画面
	// Drawn at the top-left rather than centred, unlike the other result screens.
	g.setClip(0, 0, 176, 220);
	g.setColor(0);
    
	g.fillRect(0, 0, 176, 220);

	try {
		if (successImage == null) {
		    successImage = Image.createImage("/success.png");
		}
	    g.drawImage(successImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	} catch (Exception e) {}	   
   
  }

 //道具商城页面
  private void drawShopPage(Graphics g, String[] texts) {                                            //画出道具商城画面
    // textBottom is the running y of each wrapped line before scrolling, starting at 10.
    short textBottom = 10; 

       g.setFont(font);
       g.setClip(0, 0, 176, 220);
       g.setColor(0);
       g.fillRect(0, 0, 176, 220);             
      
       g.setColor(0xffffff);       
       
       //商城说明
       g.setClip(0, 0, 176, 202); 
              
       // 按宽度自动折行
       for (int i= 0; i < texts.length; i++) {
         short start = 0; 
             
         // Splits one entry into screen-width pieces until its end is reached.
         while (true) {
           // 空字符串
           String line = "";
           short length = 0;
         
           // Grows the piece one character at a time. It stops at the first piece wider than 146
           // pixels, keeping that piece and starting the next one after it; when the end is passed
           // it keeps the last piece and marks the entry done.
           while (true) {
             if (texts[i].length() <= start + length - 1) {
               start = (short) texts[i].length();
               break;
             }
             line = texts[i].substring(start, start + length);
      
             if (font.stringWidth(line) > 146) {
                 start += length;
                 break;
             }
             length++;
           }
           
           if (line != "") {
             // Each piece moves the line position down by the font height plus 1; subtracting the
             // scroll gives the screen y, and only lines between -20 and 220 are drawn.
             textBottom += (font.getHeight() + 1); 
             // After the loop this holds the last line's y, which the down key uses to decide
             // whether more text is below.
             shopTextY = textBottom - shopScroll;
             if ((shopTextY < 220) && (shopTextY > -20)) {
                 g.drawString(line, 5, shopTextY, Graphics.TOP | Graphics.LEFT);
             }             	  
           }
           if (start >= texts[i].length()) {  
             break;
           }
         }
       }
  }

  //制作人员页面
  private void drawCreditsPage(Graphics g, String[] texts) {                                            //画出制作人员画面
    // Same wrapping and scrolling as the shop page, plus blinking scroll arrows.
    short textBottom = 10; 

    g.setFont(font);
    g.setClip(0, 0, 176, 220);
    g.setColor(0);
    g.fillRect(0, 0, 176, 220); 
   
    g.setColor(0xffffff);      
    
    try {
      if (creditsArrowImage == null) {
      	creditsArrowImage = Image.createImage("/jiantou.png");
      }
      // Arrows are drawn only on even frame counts, so they blink.
      if(( frameCounter & 1) == 0) {
        // 下翻箭头
        if (creditsScroll>0) {
          // The right half of the arrow sheet at x 88 marks that the text has been scrolled; the
          // left half, drawn just left of centre, marks that more text lies below y 50.
          g.setClip(88, 210, creditsArrowImage.getWidth()/2, creditsArrowImage.getHeight());
          g.drawImage(creditsArrowImage, 88, 210, Graphics.TOP | Graphics.LEFT);
        }                
            
        // 上翻箭头 
        if(creditsTextY >= 50) {             	   
          g.setClip(88 - (creditsArrowImage.getWidth()/2), 210, creditsArrowImage.getWidth()/2, creditsArrowImage.getHeight());
          g.drawImage(creditsArrowImage, 88 - (creditsArrowImage.getWidth()), 210, Graphics.TOP | Graphics.LEFT);
        }   
      }
    } catch (Exception e) {}	
       
   //制作人员说明
   g.setClip(0, 0, 176, 202); 
          
   // 按宽度自动折行
   for (int i= 0; i < texts.length; i++) {
     short start = 0; 
         
     while (true) {
       // 空字符串
       String line = "";
       short length = 0;
     
       while (true) {
         if (texts[i].length() <= start + length - 1) {
           start = (short) texts[i].length();
           break;
         }
         line = texts[i].substring(start, start + length);
  
         if (font.stringWidth(line) > 146) {
             start += length;
             break;
         }
         length++;
       }
       
       if (line != "") {
         textBottom += (font.getHeight() + 1); 
         creditsTextY = textBottom - creditsScroll;
         if ((creditsTextY < 220) && (creditsTextY > -20)) {
             g.drawString(line, 5, creditsTextY, Graphics.TOP | Graphics.LEFT);
         }             	  
       }
       if (start >= texts[i].length()) {  
         break;
       }
     }
   } 
 
  }
 
  //帮助页面
  private void drawHelpPage(Graphics g, String[] texts) {                                            //画出游戏帮助画面
    // Same wrapping, scrolling and arrows as the credits page, over the help entries.
    short textBottom = 10; 

       g.setFont(font);
       g.setClip(0, 0, 176, 220);
       g.setColor(0);
       g.fillRect(0, 0, 176, 220);             
      
       g.setColor(0xffffff);       
       
       
       try {
      	  if (helpArrowImage == null) {
            helpArrowImage = Image.createImage("/jiantou.png");
      	  }
          if(( frameCounter & 1) == 0) {
            // 下翻箭头
            if (helpScroll>0) {
              g.setClip(88, 210, helpArrowImage.getWidth()/2, helpArrowImage.getHeight());				                                 				                 
              g.drawImage(helpArrowImage, 88, 210, Graphics.TOP | Graphics.LEFT);
            }                
                
            // 上翻箭头 
            if(helpTextY >= 50) {             	   
              g.setClip(88 - (helpArrowImage.getWidth()/2), 210, helpArrowImage.getWidth()/2, helpArrowImage.getHeight());
              g.drawImage(helpArrowImage, 88 - (helpArrowImage.getWidth()), 210, Graphics.TOP | Graphics.LEFT);
            }   
          }
         } catch (Exception ey) {}
       
       //游戏说明
       g.setClip(0, 0, 176, 202); 
              
       // 按宽度自动折行
       for (int i= 0; i < texts.length; i++) {
         short start = 0; 
             
         while (true) {
           // 空字符串
           String line = "";
           short length = 0;
         
           while (true) {
             if (texts[i].length() <= start + length - 1) {
               start = (short) texts[i].length();
               break;
             }
             line = texts[i].substring(start, start + length);
      
             if (font.stringWidth(line) > 146) {
                 start += length;
                 break;
             }
             length++;
           }
           
           if (line != "") {
             textBottom += (font.getHeight() + 1); 
             helpTextY = textBottom - helpScroll;
             if ((helpTextY < 220) && (helpTextY > -20)) {
                 g.drawString(line, 5, helpTextY, Graphics.TOP | Graphics.LEFT);
             }             	  
           }
           if (start >= texts[i].length()) {  
             break;
           }
         }
       }
  }
	
  //音乐选项页面
  private void drawMusicOption(Graphics g) {
    // Fills a blue background and shows the music label and the on or off marker from one sheet.
    g.setClip(0, 0, 176, 220);
    g.setColor(0x8f);                                                                   
    
    g.fillRect(0, 0, 176, 220);
    
    if (musicIcon == null) {
		try {
			musicIcon = Image.createImage("/yinyue.png");
		} catch (Exception e) {}	                            
	}   	

    // The 48x15 clip shows the first 48 pixels of the sheet as the label.
    g.setClip(56, 102, 48, 15);                     //音乐图标
    g.drawImage(musicIcon, 56, 102, Graphics.TOP | Graphics.LEFT);
    
    // The 16x15 box at x 104 shows the sheet from 48 pixels in when music is on, and from 64
    // pixels in when off.
    g.setClip(104, 102, 16, 15);
    
    // 音乐开关
    if (musicOn) {
      g.drawImage(musicIcon, 56, 102, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(musicIcon, 40, 102, Graphics.TOP | Graphics.LEFT);
    }    
  }
		
  //游戏中的菜单栏及左软键
  public final void drawMenuBar(Graphics g, byte index) {
    // Draws the in-game menu while open or while it slides back out, plus the left softkey hint.
    try {
    	if (softKeyImage == null) {
    		softKeyImage = Image.createImage("/leftsoft.png");
    	}   	    
    } catch (Exception e) {}

    // While open the menu slides in 10 pixels per paint: from -51 it reaches 0 after six paints,
    // at -1 then 0.
    if (showingMenu) {                                                                  // 菜单滑入
    	drawMenuList(g, menuIndex);                                                    //菜单列表显示
      
      if (menuOffset < 0) {
        menuOffset += 10;
      } else {
        menuOffset = 0;
      }
      
      // The sheet is shifted left by half its width, so the open menu shows the right half of the
      // softkey image.
      g.setClip(0, 220 - softKeyImage.getHeight(), softKeyImage.getWidth()/2, softKeyImage.getHeight());
      g.drawImage(softKeyImage, 0 - (softKeyImage.getWidth()/2), 220 - softKeyImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    } else {
      // After closing the menu keeps drawing while it slides out 10 per paint, stopping once the
      // offset is -51 or lower.
      if (menuOffset > -51) {
    	  drawMenuList(g, menuIndex);
    	menuOffset -= 10;
      }
                           
      // 选项
      g.setClip(0, 220 - softKeyImage.getHeight(), softKeyImage.getWidth()/2, softKeyImage.getHeight());
      // With the menu closed the left half of the softkey image is shown.
      g.drawImage(softKeyImage, 0, 220 - softKeyImage.getHeight(), Graphics.TOP | Graphics.LEFT);      
    }    
  }
	
  /**
   * The menu frame and the highlight bar are stacked above the softkey hint; the highlight sits
   * index rows of currentFrameImage height below the frame's top.
   */
  private void drawMenuList(Graphics g, byte index) {
	  
	  try{
		  if (currentFrameImage == null) {
		      currentFrameImage = Image.createImage("/currentframe.png");
		  }
		  if (menuImage == null) {
			  menuImage = Image.createImage("/menu.png");
		  }
		  if (menuCursorImage == null) {
			  menuCursorImage = Image.createImage("/menucursor.png");
		  }        
          // Loaded on every call because drawTitleMenu keeps a different frame image in the same
          // field.
          menuFrameImage = Image.createImage("/menuframe1.png");
      } catch (Exception e) {}
      
      // 左边框
      g.setClip(0 + menuOffset, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() - 5, menuFrameImage.getWidth(), menuFrameImage.getHeight());
      g.drawImage(menuFrameImage, 0 + menuOffset, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);	      	     	      
        
      // 框架条
      g.setClip(0 + menuOffset, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() + (index*currentFrameImage.getHeight()) - 5, currentFrameImage.getWidth(), currentFrameImage.getHeight());
      g.drawImage(currentFrameImage, 0 + menuOffset, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() + (index*currentFrameImage.getHeight()) - 5, Graphics.TOP | Graphics.LEFT);

      // 菜单文字
      g.setClip(0 + menuOffset, 220 - menuImage.getHeight() - softKeyImage.getHeight() - 5, menuImage.getWidth(), menuImage.getHeight());
      g.drawImage(menuImage, 0 + menuOffset, 220 - menuImage.getHeight() - softKeyImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
      
      // 菜单光标
      g.setClip(menuOffset + currentFrameImage.getWidth() + 5, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() + (index*currentFrameImage.getHeight()) - 2, menuCursorImage.getWidth(), menuCursorImage.getHeight());
      g.drawImage(menuCursorImage, menuOffset + currentFrameImage.getWidth() + 5, 220 - menuFrameImage.getHeight() - softKeyImage.getHeight() + (index*currentFrameImage.getHeight()) - 2, Graphics.TOP | Graphics.LEFT);      
  }
	
	
  /**
   * Draws the title background, two stacked menu frames, the highlight for index and the cursor,
   * then slides the menu in by 20 pixels.
   */
  private void drawTitleMenu(Graphics g, byte index) {
    try{
    	if (titleBackground == null) {
    		titleBackground = Image.createImage("/fengmian.png");
    	}
    	if (titleText == null) {
    		titleText = Image.createImage("/zi.png");
    	}
    	if (currentFrameImage == null) {
            currentFrameImage = Image.createImage("/currentframe.png");
    	}
    	if (titleCursorImage == null) {
    		titleCursorImage = Image.createImage("/titlecursor.png");
    	}        
        // Loaded on every call because the in-game menu keeps a different frame image in the same
        // field.
        menuFrameImage = Image.createImage("/menuframe.png");
    } catch (Exception e) {}
	  
    // 背景图片显示 
    g.setClip(0, 0, 176, 220); 
    g.drawImage(titleBackground, 0, 0, Graphics.TOP | Graphics.LEFT);    
	        
    // 标题及菜单边框显示
    g.setClip(0, 0, 176, 220);
    g.drawImage(menuFrameImage, 0 + menuOffset, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 - 5, Graphics.TOP | Graphics.LEFT);
    g.drawImage(menuFrameImage, 0 + menuOffset, 220 - menuFrameImage.getHeight() - 10 - 5, Graphics.TOP | Graphics.LEFT);
	        
	        
    // 菜单框显示
    g.setClip(menuOffset, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 - 5 + index*currentFrameImage.getHeight(), currentFrameImage.getWidth(), currentFrameImage.getHeight());
    g.drawImage(currentFrameImage, menuOffset, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 - 5 + index*currentFrameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	        
    // 标题显示
    g.setClip(menuOffset, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 - 5, titleText.getWidth(), titleText.getHeight());
    g.drawImage(titleText, menuOffset, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 - 5, Graphics.TOP | Graphics.LEFT);
                                                                     
    // 光标显示
    g.setClip(menuOffset + currentFrameImage.getWidth()+ 5, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 + index*currentFrameImage.getHeight() + (titleCursorImage.getHeight()/2) - 5, titleCursorImage.getWidth(), titleCursorImage.getHeight());
    g.drawImage(titleCursorImage, menuOffset + currentFrameImage.getWidth()+ 5, 220 - (menuFrameImage.getHeight()*2) + (menuFrameImage.getHeight()/4) - 8 + index*currentFrameImage.getHeight() + (titleCursorImage.getHeight()/2) - 5, Graphics.TOP | Graphics.LEFT);
         
    // From -113 the offset goes -93, -73, -53, -33, -13, then 7 for one paint, then 0.
    if (menuOffset < 0) {
      menuOffset += 20;
    } else {
      menuOffset = 0;
    }
  }
	   
  /**
   * Compares wall-clock time with the level start, ignoring the game loop's pace.
   */
  private void checkTimeout() {

    currentTime = System.currentTimeMillis();
    
    // The limit becomes milliseconds by appending three zeros to its decimal text: 90 gives
    // "90000". The result must fit an int, so limits up to 2147483 seconds work.
    if (currentTime - levelStartTime > Integer.parseInt(String.valueOf(timeLimit) + "000")) {
      // Ends the level by time; state 15 waits for a confirm key, which takes a life.
      gameState = 15;           
      playMusic(musicOn, false, 3);
  
    }
  }
  
  /**
   * Opens the store without creating it, so a missing store throws and the table is left as it
   * was.
   */
  private void loadScores() {   
	try {  
		RecordStore rs = RecordStore.openRecordStore("highscore", false);	
		
		byte[] dataArray = null;		
		// With no record the array stays null and the stream constructor below fails, leaving the
		// table unchanged.
		if (rs.getNumRecords() != 0) {	
		  dataArray = rs.getRecord(1);			
		}		
		rs.closeRecordStore();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(dataArray);  
		DataInputStream dis = new DataInputStream(bais);  
	    
	    // Reads ten big-endian ints in table order; a shorter record ends with an exception after
	    // the ints read so far have been stored.
	    for (int i = 0; i < highScores.length; i++) {			
		  highScores[i] = dis.readInt();		
		}	
	    
	    dis.close();
		bais.close();	
	
	} catch (Exception e) {}
  }
   
  /* 保存当前最高分 */ 
  private void saveScores() {
	// Merges into the stored table, which this session may not have read yet.
	loadScores();
	// The loop below tests each adjacent pair of slots; the first test inside it only matches
	// before any insertion, because after one insertion slot 0 equals the score.
	try {	  
       // 设置分数
	   for (int i = 0; i < highScores.length - 1; i++) {
		   // Keeps the table descending with strict comparisons, so a score equal to an entry, or
		   // not above the last one, is not inserted. With the default table, 750 lands at index 3
		   // and 100 drops off. The shift ends at this game's own entry, gameScoreIndex, which the
		   // new score replaces, so one game keeps one entry however many levels it clears.
		   if (score > highScores[0]) {
			   for (int j = gameScoreIndex; j > 0; j--) {
				   highScores[j] = highScores[j - 1];
			   }  

	         highScores[0] = score;
	         gameScoreIndex = 0;
		   }

		   if (score < highScores[i] && score > highScores[i + 1]) {
			   for (int j = gameScoreIndex; j > i; j--) {
				   highScores[j] = highScores[j - 1];
			   }
	         highScores[i + 1] = score;
	         gameScoreIndex = i + 1;
		   }
	    } 
		    
		    // The table is written as ten ints, 40 bytes, in the same order loadScores reads.
		    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		    DataOutputStream dos = new DataOutputStream(baos); 	
		    
		    for (int i = 0; i < highScores.length; i++) {				  
				dos.writeInt(highScores[i]);		            				
		    } 
		    
		    dos.flush();  
		    dos.close();
		    baos.close();  
		    
		    byte[] record = baos.toByteArray();  		
			
		    // Created if missing; record 1 is overwritten, or added when the store holds none.
		    RecordStore rs = RecordStore.openRecordStore("highscore", true);
			if (rs.getNumRecords() == 0) {	
				rs.addRecord(record, 0, record.length);	
			} else {
				rs.setRecord(1, record, 0, record.length);	
			}			
		  	rs.closeRecordStore();
		
	} catch (Exception e) {}
  }
  
  /** Called when a key is pressed. */
  protected final void keyPressed(int keyCode) {	  
    // Stored before the switch so the run loop keeps walking while the key is held.
    lastKey = keyCode;     

    // Negative codes are handset keys, named in the comments.
    switch (lastKey) {
    // Right softkey: returns from a menu page or the shop.
    case -7:                                                          // 右软键
      switch (gameState) {
        case 4:
          // From the title menu this returns to the title screen; from the in-game menu it returns
          // to play with the menu still open.
          if (continueFlag == 0) {
            gameState = 3;
            menuOffset = -113;
          } else {
            gameState = 8;
            showingMenu = true;
          }
          // The music image is released; drawMusicOption reloads it on the next visit.
          musicIcon = null;
          break;
        case 5:
          gameState = 3;
          menuOffset = -113;
          helpArrowImage = null;
          break;
        case 6:
          gameState = 3;
          menuOffset = -113;
          creditsArrowImage = null;
          break;
        case 7:
          gameState = 3;
          menuOffset = -113;
          break;
        case 18:
          // Without bought time the minutes spent in the menu and shop are added to the limit:
          // 12500 ms adds 12 seconds, dropping the 500 ms rest.
          if (!timeBought) {
            // 扣除在商城中停留的时间
            pauseEndTime = System.currentTimeMillis();
            elapsedTime = pauseEndTime - pauseStartTime;
            timeLimit += (int)elapsedTime/1000;
            gameState = 8;
            break;
          }
          // 已购买关卡时间：重新开始计时
          timeLimit = TileSet.levelTimes[level - 1][0];
          levelStartTime = System.currentTimeMillis();
          gameState = 8;
          timeBought = false;
          break;
        default:
          break;
      }
      break;
    // Left softkey: selects from the title menu, toggles music, opens or uses the in-game menu,
    // and confirms the transition and result screens.
    case -6:                                                     // 左选择键  
      switch (gameState) {
        case 3:                                                       // 主菜单画面
          switch (menuIndex) {
          // Item 0 only appears after leaving a game for the title, so it resumes that game by
          // reloading its current level with score and lives kept.
          case 0:
        	  titleBackground = null;
        	  titleText = null;
        	  menuFrameImage = null;
        	  currentFrameImage = null;
        	  titleCursorImage = null;
            menuIndex = 0;
            menuOffset = -51;
            loadHero(0);            	             	            	
        	gameState = 11;        	      	          
            break;       
          // resetGame must run before gameState becomes 11, since the game thread loads whatever
          // level is set when it sees state 11.
          case 1:
            // Reset first, so the game thread cannot load the level of a game left earlier.
            resetGame();            	        	
        	gameState = 11; 
        	titleBackground = null;
        	titleText = null;
        	menuFrameImage = null;
        	currentFrameImage = null;
        	titleCursorImage = null;
            menuIndex = 0;
            menuOffset = -51;                	                                
            break;          
          // Scores are reloaded from the store each time the table opens.
          case 2:           	       	
        	gameState = 7;
        	loadScores();
        	
            break;     
	        case 3:
	        	gameState = 4; 
	        	continueFlag = 0;	    
    		    break;
	        case 4:
	        	gameState = 5;
	        	// Entered at scroll 0; the up key raises it to 20 at its first press and never
	        	// lets it drop below that.
	        	helpScroll = 0;
                break;      
	        case 5:
	        	gameState = 6;
	        	creditsScroll = 0;	    
    		    break; 
	        case 6:
	        	// Exit is requested before the music stops; stopMusic still runs after the call
	        	// returns.
	        	MIDlet1.exitApp();
	        	// 停止所有音乐
	        	stopMusic(); 	        	
    		    break;      
          }          
          break; 
        case 4:  // 音乐的开与关                                                                                                                                                             
          // Turning music off calls playMusic with false, which only closes the current player.
          musicOn = !(musicOn);
        
        // The title menu plays tune 1 after leaving a game and tune 0 otherwise; from the in-game
        // menu the level's background music restarts.
        if (continueFlag == 0) {                	        	                 
    	  if (fromPause) {
            playMusic(musicOn, false, 1);
    	  } else {
            playMusic(musicOn, false, 0);
    	  }
        } else {
        	// 音乐加载
	        playMusic(musicOn, true, -1);
        }	    
	        
	    break;
        case 8:
          // A press with the menu closed opens it and records when, so the time spent there can be
          // added back to the limit.
          if (showingMenu) {
            switch (menuIndex) {            
            // The shop keeps the time recorded when the menu opened; the right softkey in the shop
            // adds the whole time since then.
            case 0:                                                    // 道具商城
            	showingMenu = false;
            	gameState = 18;
                break;
            case 1:                                                    // 继续游戏
              showingMenu = false;
              pauseEndTime = System.currentTimeMillis();
              elapsedTime = pauseEndTime - pauseStartTime;
              timeLimit += (int)elapsedTime/1000;
              break;
            // Restarts the current level on foot with lives, score and the collected counts of
            // earlier levels unchanged.
            case 2:                                                    // 重新开始本关
              showingMenu = false;
              loadHero(0);
              gameState = 11;
              break;      
            // fromPause lets the title menu reach item 0, which resumes this game.
            case 3:                                                    // 回到主菜单
              showingMenu = false;
              gameState = 3;
              menuOffset = -113;
              menuIndex = 0;
              
              fromPause = true;
              playMusic(musicOn, false, 1);
              break;
            case 4:                                                    // 音乐设置
          	  showingMenu = false;
          	  gameState = 4;
          	  continueFlag = 1;
          	  
          	  break;     
            }
                	
            // Menu images are released after every selection; drawMenuList reloads them next time
            // the menu is shown.
            menuImage = null;
            menuCursorImage = null;
            menuFrameImage = null;
            currentFrameImage = null; 
            	
            System.gc();
          } else {
            showingMenu = true;
            menuOffset = -51;
            pauseStartTime = System.currentTimeMillis();
          }          
          break;
        // Ignored until the reveal has finished; play and the level clock start together.
        case 9:  // 进入游戏 
	    	// 从底部过渡到顶部
			if (transitionOffset == 0) {	        		        	        	
	        	gameState = 8;
	        	levelStartTime = System.currentTimeMillis();
	        	missionStart1Image = null;
	        	missionStart2Image = null;
	        	playingBgImage = null;
			}
          break;
        case 10: // 进入下一关
			// Ignored until the closing curtain has finished. After level 18 the success screen
			// follows, otherwise the next level loads; either way the level score is added and the
			// table saved.
			if (transitionOffset == 220) {	        		        	        	
	        	if(level < 18){
	        	  level++;
	        	  gameState = 11;
	        	} else {
		          gameState = 13;
	        	}	        	
	        	playingBgImage = null;
	        	missionEnd1Image = null;
	        	missionEnd2Image = null;
		        // 增加总积分
		        score = score + levelScore;	
                // 关卡结束保存分数
                saveScores();
			}
          break;         
        // Takes a life, puts the hero back on foot, and replays the same level or ends the game
        // when none remain.
        case 15:
	      	lives--;
	          
			loadHero(0);
			 
	         if (lives > 0) {
		        gameState = 11;
		     } else {
		        gameState = 12;
		     }
	         
	         timeOverImage = null;			         
	         playingBgImage = null;			         
	         break; 
        case 16:
          lives--;  
          loadHero(0);
          
	      if (lives > 0) {
		     gameState = 11;
		  } else {
		     gameState = 12;
		  }		      
		  
		  heroDieImage = null;			         
		  playingBgImage = null;
		  break;
        default:
          break;
      }
      break;
    // The confirm key and key 5 repeat the left-softkey actions for the title and result screens,
    // and in play use or fire instead of opening the menu.
    case -5:                                                                // 确认键
    case KEY_NUM5:  
      switch (gameState) {
        case 3:
      	  switch (menuIndex) {
          case 0:
        	titleBackground = null;
        	titleText = null;
        	menuFrameImage = null;
        	currentFrameImage = null;
        	titleCursorImage = null;
            menuIndex = 0;
            menuOffset = -51;
            loadHero(0);            	             	            	
        	gameState = 11;        	      	          
            break;       
          case 1:
            // Reset first, so the game thread cannot load the level of a game left earlier.
            resetGame();            	        	
        	gameState = 11; 
        	titleBackground = null;
        	titleText = null;
        	menuFrameImage = null;
        	currentFrameImage = null;
        	titleCursorImage = null;
            menuIndex = 0;
            menuOffset = -51;                	                                
            break;          
          case 2:           	       	
        	gameState = 7;
        	loadScores();
        	
            break;     
	        case 3:
	        	gameState = 4; 
	        	continueFlag = 0;	    
    		    break;
	        case 4:
	        	gameState = 5;
	        	helpScroll = 0;
                break;      
	        case 5:
	        	gameState = 6;
	        	creditsScroll = 0;	    
    		    break; 
	        case 6:
	        	MIDlet1.exitApp();
	        	// 停止所有音乐
	        	stopMusic(); 	        	
    		    break;      
      	  }
      	  break;      
       // The tile under the hero, at heroY / 16 and heroX / 16, decides the action: a dragon there
       // is mounted and removed, otherwise the current mount fires.
       case 8:                                                                // 使用道具
         if(!showingMenu){               	 
	         // Tiles 71 and 73 alternate every pass in animateTiles, as do 72 and 74, so both ids
	         // of each pair must be tested.
	         if(tiles[heroY/16][heroX/16] == 71 | tiles[heroY/16][heroX/16] == 73){
	        	loadHero(1);  	        	 
	        	//从地图移除火龙
	   			tiles[heroY/16][heroX/16] = 0;
	   			//加特效
	   			if (effectTimer == 0) {
	                 effectTimer = 15;          
	             }
	         } else if(tiles[heroY/16][heroX/16] == 72 | tiles[heroY/16][heroX/16] == 74){
	        	 loadHero(2);
	        	 //从地图移除冰龙
	   			 tiles[heroY/16][heroX/16] = 0;
		   		 //加特效
		   		 if (effectTimer == 0) {
	                 effectTimer = 15;          
	             }
	         } else {
	        	 // On foot fireShot matches no case and adds nothing.
	        	 fireShot();
	         }
         }
         break;
       case 9:  // 进入游戏
   	    	// 从底部过渡到顶部
   			if (transitionOffset == 0) {	        		        	        	
   	        	gameState = 8;
   	        	levelStartTime = System.currentTimeMillis();
   	        	missionStart1Image = null;
   	        	missionStart2Image = null;
   	        	playingBgImage = null;
   			}
             break;
       case 10: // 进入下一关
   			if (transitionOffset == 220) {	        		        	        	
   	        	if(level < 18){
   	        	  level++;
   	        	  gameState = 11;
   	        	} else {
   		          gameState = 13;
   	        	}	        	
   	        	playingBgImage = null;
   	        	missionEnd1Image = null;
   	        	missionEnd2Image = null;
   		        // 增加总积分
   		        score = score + levelScore;	
                   // 关卡结束保存分数
                   saveScores(); 
   			}
             break;         
       case 15:
   	      	lives--;
   	          
   			loadHero(0);
   			 
   	         if (lives > 0) {
   		        gameState = 11;
   		     } else {
   		        gameState = 12;
   		     }
   	         
   	         timeOverImage = null;			         
   	         playingBgImage = null;			         
   	         break; 
       case 16:
          lives--;  
          loadHero(0);
              
          if (lives > 0) {
             gameState = 11;
          } else {
             gameState = 12;
          }		      
		  
          heroDieImage = null;			         
          playingBgImage = null;
          break;

        // hideNotify stopped the music, so it is restarted here to match the state being resumed;
        // resuming other states leaves it silent.
        case 17:
	        // 重新回到之前的状态             
		    gameState = pendingState;
		    pauseImage  = null;
		    if (gameState == 8) {
                playMusic(musicOn, true, -1);
		    } else if (gameState == 3) {
		    	if (fromPause) {
		            playMusic(musicOn, false, 1);
		    	} else {
		            playMusic(musicOn, false, 0);
		    	}
	        } else if (gameState == 7) {
	            if (fromPause) {
	                playMusic(musicOn, false, 1);
	    	    } else {
	                playMusic(musicOn, false, 0);
	    	    }
	        } else if (gameState == 5) {
	            if (fromPause) {
	                playMusic(musicOn, false, 1);
	    	    } else {
	                playMusic(musicOn, false, 0);
	    	    }
	        } else if (gameState == 6) {
	            if (fromPause) {
	                playMusic(musicOn, false, 1);
	    	    } else {
	                playMusic(musicOn, false, 0);
	    	    }
	        } else if (gameState == 4) {
		        if (continueFlag == 0) {		        	
			        if (fromPause) {
		                playMusic(musicOn, false, 1);
			        } else {
		                playMusic(musicOn, false, 0);
			        }
		        }
		        
		        if (continueFlag == 1) {
                    playMusic(musicOn, true, -1);
		        }		        
		    } else if (gameState == 9) {                	    
                playMusic(musicOn, true, -1); 
		    }
		    break; 
        default:
          break;
      }    
      break;
    case -4:                                                                // 右方向键
    case KEY_NUM6:                                                                       
      break;
    case -3:                                                                // 左方向键
    case KEY_NUM4:                                                                   
      break;
    case -2 : // 下方向键   
    case KEY_NUM8:
      switch (gameState) {                                                
        // Down wraps from 6 to 0 after leaving a game, otherwise to 1, so item 0 stays hidden in a
        // fresh session.
        case 3:                    
          if (fromPause) {
            menuIndex++;
	        if (menuIndex > 6) {
	          menuIndex = 0;
	        }
          } else {
            menuIndex++;
	        if (menuIndex > 6) {
	          menuIndex = 1;
	        }
          }
          break;
      case 5: 
        // Scrolls only while the last line is below y 50, which stops the text once its end is in
        // view.
        if (helpTextY > 50) {
          helpScroll += 20;
        } 
        break;
      case 6: 
        if (creditsTextY > 50) {
          creditsScroll += 20;
        } 
        break;
      // The index changes whether or not the menu is open; the open menu shows the new highlight.
      case 8:        	   
        menuIndex++;
        if (menuIndex > 4) {
          menuIndex = 0;
        }        
        break;  
      case 18: 
        if (shopTextY > 50) {
          shopScroll += 20;
        } 
        break;
      default:
        break;
      }          
      break;
    case -1:                                                                // 上方向键
    case KEY_NUM2:      
      switch (gameState) {            
        case 3:
          // In a fresh session moving up from 1 reaches 0 and wraps straight to 6, keeping item 0
          // hidden.
          if (fromPause) {
            menuIndex--;
	        if (menuIndex < 0) {
	          menuIndex = 6;
	        }
          } else {
            menuIndex--;
	        if (menuIndex == 0) {
	          menuIndex = 6;
	        }
          }  
          break;
        case 5:         
          // Up scrolls back by 20 but never below 20.
          helpScroll -= 20;         
          if (helpScroll < 20) {
            helpScroll = 20;
          }         
          break;
        case 6:         
          creditsScroll -= 20;         
          if (creditsScroll < 20) {
            creditsScroll = 20;
          }         
          break;
        case 8:        	        
          menuIndex--;
          if (menuIndex < 0) {
            menuIndex = 4;
          }
          break;
        case 18:         
          shopScroll -= 20;         
          if (shopScroll < 20) {
            shopScroll = 20;
          }         
          break;
        default:
          break;
      }          
      break;        
    // In the shop each purchase key starts a payment request on its own thread and remembers which
    // key was used; checkPurchase applies the result later on the game thread.
    case '1':
        switch (gameState) {
        case 18:  
      	  //触发购买
      	  paymentClient = PaymentHelper.getInstance();                
      	  paymentClient.setRequest("PAYMENT_SERVICE_ID", "PAYMENT_APP_CODE");              
          (new Thread(paymentClient)).start();        	           
          pendingPurchase = '1';
          break;  
        default:
          break;
        } //switch end         
        break;  
    case '3':
        switch (gameState) {
        case 18:  
      	  //触发购买
      	  paymentClient = PaymentHelper.getInstance();                
      	  paymentClient.setRequest("PAYMENT_SERVICE_ID", "PAYMENT_APP_CODE");              
          (new Thread(paymentClient)).start();        	           
          pendingPurchase = '3';
          break;  
        default:
          break;
        } //switch end         
        break;
    case '7':
        switch (gameState) {
        case 18:  
      	  //触发购买
      	  paymentClient = PaymentHelper.getInstance();                
      	  paymentClient.setRequest("PAYMENT_SERVICE_ID", "PAYMENT_APP_CODE");              
          (new Thread(paymentClient)).start();        	           
          pendingPurchase = '7';
          break;  
        default:
          break;
        } //switch end         
        break;
    case '9':
        switch (gameState) {
        case 18:  
      	  //触发购买
      	  paymentClient = PaymentHelper.getInstance();                
      	  paymentClient.setRequest("PAYMENT_SERVICE_ID", "PAYMENT_APP_CODE");              
          (new Thread(paymentClient)).start();        	           
          pendingPurchase = '9';
          break;  
        default:
          break;
        } //switch end         
        break;        
    default:
      break;
    } // switch end   	  
  }
  
  /**
   * Called each game pass in the shop state; pendingPurchase holds the character of the key
   * pressed. Once it is back to 0, a later poll that still reports success or failure matches no
   * case and only clears it again.
   */
  public final void checkPurchase(){//检测是否购买成功
      if (PaymentHelper.isSucceeded()) {
          switch (pendingPurchase) {
          case '1'://提示信息
        	  System.out.println("KEY_NUM1");
        	  //购买时间:重置时间
        	  timeBought =  true;                		                  		                	  
        	  // Buying time only sets timeBought; the clock restarts when the shop is left with the
        	  // right softkey.
        	  messageBox.showMessage("关卡时间已经购买，祝您玩的愉快！");
              break;
          case '3'://提示信息
        	  //购买生命:增加一条生命
        	  lives++;
        	  messageBox.showMessage("角色生命已经购买，祝您玩的愉快！");
              break;
          case '7'://提示信息
        	  //购买冰龙
        	  loadHero(2);
        	  
        	  if (effectTimer == 0) {
                  effectTimer = 15;          
              }
        	  
        	  messageBox.showMessage("骑宠冰龙已经购买，祝您玩的愉快！");
              break; 
          case '9'://提示信息
        	  //购买火龙
        	  loadHero(1);
        	  
        	  if (effectTimer == 0) {
                  effectTimer = 15;          
              }
        	  
        	  messageBox.showMessage("骑宠火龙已经购买，祝您玩的愉快！");
              break;
          }
          pendingPurchase = 0;
	  } else if (PaymentHelper.isFailed()) {
          switch (pendingPurchase) {
          case '1'://提示信息
        	  messageBox.showMessage("关卡时间购买失败！");
              break;
          case '3'://提示信息
        	  messageBox.showMessage("角色生命购买失败！");
              break;
          case '7'://提示信息
        	  messageBox.showMessage("骑宠冰龙购买失败！");
              break;
          case '9'://提示信息
        	  messageBox.showMessage("骑宠火龙购买失败！");
              break;
          }
          pendingPurchase = 0;
	  }
  }
   
  /**
   * Only the key that set lastKey stops movement, so releasing an older key while a newer one is
   * held keeps walking.
   */
  protected final void keyReleased(int keyCode) {
    if (keyCode == lastKey){                                                          // 清除按键
      lastKey = 0;
    } 
    
    // Returns the hero to the standing frame on any release.
    heroFrame = 0;
  }
	   
  /** 上下左右移动键 */
  private void handleMoveKey(int keyCode) {
	  // Movement happens only in play and only while no fire or ice breath is on screen, which
	  // keeps the breath's stored screen position matching the hero.
	  if (fireShots.size() == 0 & iceShots.size() == 0 & gameState == 8) {
	  switch (keyCode) {
		  case -4:                                                                // 右方向键
		  case KEY_NUM6:                                                                       
		    heroDirection = 1;
		    moveHero(heroDirection);
		    break;
		  case -3:
		  case KEY_NUM4:                                                                   // 左方向键
		    heroDirection = 3;
		    moveHero(heroDirection);
		    break;
		  case -2:                                                                // 下方向键
		  case KEY_NUM8:
		    heroDirection = 2;
		    moveHero(heroDirection);
		    break;
		  case -1 : // 上方向键
		  case KEY_NUM2:
		    heroDirection = 0;
		    moveHero(heroDirection);
		    break;
		  default:
		    break;
	  }    
	  }
  }
  //人物移动的设置
  public final void moveHero(short direction) {
    // The probe point lies 10 pixels plus one step ahead of the hero. On success the other axis
    // snaps to 10 pixels into its tile: x 37 has 37 % 16 = 5, giving 42. On failure the moving
    // axis snaps that way instead, stopping the hero against the blocked tile.
    switch (direction) {
    case 0:
    	// canMoveTo also fires the probed tile's effects, so items, switches and the exit react to
    	// the tile ahead, even a blocked one.
    	if (canMoveTo(heroX, heroY - moveStep - 10)) {
	        heroX = (short) (heroX + 10 - (int)(heroX%16));
	        heroY -= moveStep;
    	} else {
    		heroY = (short) (heroY + 10 - (int)(heroY%16));
    	}
        break;
      case 1:
    	if (canMoveTo(heroX + moveStep + 10, heroY)) {
    		heroY = (short) (heroY + 10 - (int)(heroY%16));
	        heroX += moveStep;
    	} else {
    		heroX = (short) (heroX + 10 - (int)(heroX%16));
    	} 
        break;
      case 2:
    	if (canMoveTo(heroX, heroY + moveStep + 10)) {
    		heroX = (short) (heroX + 10 - (int)(heroX%16));
	        heroY += moveStep;
    	} else {
    		heroY = (short) (heroY + 10 - (int)(heroY%16));
    	} 
        break;
      case 3:
    	if (canMoveTo(heroX - moveStep - 10, heroY)) {
    		heroY = (short) (heroY + 10 - (int)(heroY%16));
	        heroX -= moveStep;
    	} else {
    		heroX = (short) (heroX + 10 - (int)(heroX%16));
    	} 
        break;
    }    

    // 防止地图滚出地图
    cameraX = (short) (heroX - 88); // 屏幕宽度的一半

    if (cameraX < 0) {
      cameraX = 0;
    }

    // For a 30-column map, 480 pixels wide, hero x 450 gives 362, which is limited to 304 so the
    // view ends at the map's right edge.
    if ((cameraX + 176) > (mapCols * tileSize)) {
      cameraX = (short) ((mapCols * tileSize) - 176);
    }

    // 防止地图滚出地图
    cameraY = (short) (heroY - 110); // 屏幕高度的一半

    if ((cameraY + 220) > (mapRows * tileSize)) {
      cameraY = (short) ((mapRows * tileSize) - 220);
    }

    if (cameraY < 0) {
      cameraY = 0;
    }    

    // Cycles columns 0 to 3 of the walking animation.
    heroFrame = (byte) ((heroFrame + 1) % 4);
  }
         
  /**
   * Walks the list from the end so removing a monster does not shift any monster still to be
   * visited.
   */
  public final void updateMonsters() {
    // 移动怪物并删除已被击败的怪物
    int step = 3;	    
    int degree = 0; 
     
    for (byte i = (byte) (monsterList.size() - 1); i >= 0; i--) {
      short[] monster = (short[])monsterList.elementAt(i);
      
      // Speed in pixels per pass by type: 3 for 1001, 5 for 1002 and 1003, 7 for 1004.
      switch (monster[4]){
	      case 1001:
	    	step = 3;	        
	        break;
	      case 1002:
	    	step = 5;	        	    
	        break;
	      case 1003:
	    	step = 5;	        	    
	        break;
	      case 1004:
	    	step = 7;	        	    
	        break;
      }
      
      switch (monster[4]) {
        case 1001:
        case 1002:
        case 1003:
        	
          // A frozen monster does not move; a blocked one tries one random direction from 0 to 3
          // and stays put if that is blocked too.
          if (((monster[3] == 0)) 
              && (moveMonster(i, monster[2], (byte) step) == false)) {
            degree = absValue((random.nextInt() % 4));             
            moveMonster(i, (short) degree, (byte) step);          
          }

          break;
        case 1004:
          if (monster[3] == 0) {	  
        	// random % 40 lies in -39 to 39, so the absolute value is 1 for two of 79 values;
        	// about once in 40 passes per slime the shared pause ends and the animation restarts.
        	if((absValue(random.nextInt() % 40) == 1) & monsterPaused) {
			  monsterPaused = false;
			  tick = 0;
		    }
        	// & evaluates both sides, so the forward move is tried every pass even while paused;
        	// the pause only stops the random retry.
        	if((moveMonster(i, monster[2], (byte) step) == false) & (!monsterPaused)) {
              degree = absValue((random.nextInt() % 4));     
              moveMonster(i, (short) degree, (byte) step); 
            }
	      }
          break;
      }
	      
      // Counts down a freeze from an ice hit, or the 10 passes set by a fire hit.
      if (monster[3] > 0) {
        monster[3]--;
        monsterList.setElementAt(monster, i);
      }
      
	  // A fire hit sets the countdown to 10; it drops one per pass and the monster is removed when
	  // it reaches 3, seven passes later. New monsters hold 0 and match neither branch.
	  if (monster[5] > 3) {
        monster[5]--;
        monsterList.setElementAt(monster, i);
	  } else if (monster[5] == 3){
	    monsterList.removeElementAt(i); 
	  }     
	      	 	      
    }     
  }
    
  /**
   * Like canMoveTo but without tile effects, so monsters never collect items or press switches.
   * Points outside the map are blocked and empty tiles are open.
   */
  private boolean isWalkable(int x, int y) {
    if ((x >= 0) && (x < (mapCols * tileSize)) && (y >= 0)
        && (y < (mapRows * tileSize))) {
        
      // 获取当前图块
      byte tileId;
      
      // 检查主地图切片层
      if ((tileId = tiles[y / 16][x / 16]) > 0) {
        // 获得图块类型
        this.currentTile = TileSet.tileTypes[tileId - 1];
          
        
        // 如果当前图块不可通过
        if (this.currentTile.passable == false) {
          return false;
        }
      } 

      return true;
    }

    return false;
  }

  /**
   * Stores the direction before trying, so a blocked monster still turns to face it. Uses the same
   * 10 pixel probe and tile snapping as moveHero, and returns false when blocked so the caller can
   * pick another direction.
   */
  public final boolean moveMonster(byte monsterId, short direction, byte step) {
	  // 获取怪物
	  short[] monster = (short[])monsterList.elementAt(monsterId);
	  // 寻路方向赋值
	  monster[2] = direction;
    
    // 移动怪物
    switch (direction) {
    case 0:
      // 尝试移动它并在此失败，更改方向
      if (isWalkable(monster[0], monster[1] - step - 10)) {
        // 向上移动
        monster[0] = (short) (monster[0] + 10 - (int)(monster[0]%16));
        monster[1] -= step;
      } else {
    	monster[1] = (short) (monster[1] + 10 - (int)(monster[1]%16));  
        return false;
      }

      break;
    
    case 1:
      // 尝试移动它并在此失败，更改方向
      if (isWalkable(monster[0] + step + 10, monster[1])) {
        
        // 向右移动
        monster[0] += step;
        monster[1] = (short) (monster[1] + 10 - (int)(monster[1]%16));
      } else {
    	monster[0] = (short) (monster[0] + 10 - (int)(monster[0]%16));  
        return false;
      }      

      break;
    
    case 2:
      // 尝试移动它并在此失败，更改方向
      if (isWalkable(monster[0], monster[1] + step + 10)) {
        
        // 向下移动
    	monster[0] = (short) (monster[0] + 10 - (int)(monster[0]%16));
        monster[1] += step;
      } else {
    	monster[1] = (short) (monster[1] + 10 - (int)(monster[1]%16)); 
        return false;
      }

      break;
    
    case 3:
      // 尝试移动它并在此失败，更改方向
      if (isWalkable(monster[0] - step - 10, monster[1])) {
        
        // 向左移动
        monster[0] -= step;
        monster[1] = (short) (monster[1] + 10 - (int)(monster[1]%16));
      } else {
    	monster[0] = (short) (monster[0] + 10 - (int)(monster[0]%16));  
        return false;
      }

      break;
    }
    
    // 重新把原来的地方更新
    this.monsterList.setElementAt(monster, monsterId);
    return true;
  }
      
  /**
   * A hit needs a Manhattan distance under 15: dx 8 and dy 6 give 14 and hit, 8 and 7 give 15 and
   * do not. Frozen and dying monsters cannot hurt.
   */
  private void checkHeroHit() {
	    // 检查所有怪物
	    for (int i = 0; i < this.monsterList.size(); i++) {
	      short[] monster = (short[]) this.monsterList.elementAt(i);

	      if (((absValue(heroX - monster[0])) + (absValue(heroY - monster[1])) < 15) & monster[3] == 0) {
	          // 人物与怪物碰撞
	    	  gameState = 16;
	    	  // Tune 3 plays once; the state 16 screen waits for a confirm key that takes a life.
	    	  playMusic(musicOn, false, 3);
	      }
	    }
  }

  /**
   * Uses the same distance test as monsters; a flame blocks nothing but ends the life on contact.
   */
  private void checkFlameHits() {
	    // 检查所有喷火石
	    for (byte i = 0; i < stoneList.size(); i++) {
	      short[] stone = (short[]) stoneList.elementAt(i);

	      if ((absValue(heroX - stone[0])) + (absValue(heroY - stone[1])) < 15) {
	          // 人物被击中
	    	  gameState = 16;
	    	  playMusic(musicOn, false, 3);
	      }
	    }
  }

  /**
   * Tests each breath's map position against every monster with the distance-under-15 rule.
   */
  private void checkFireHits() {
    // 遍历所有火球
    for (byte i = 0; i < fireShots.size(); i++) {      
      short[] shot = (short[]) fireShots.elementAt(i);

      // 遍历所有怪
      for (byte m = 0; m < monsterList.size(); m++) {
        short[] monster = (short[]) monsterList.elementAt(m);

        if ((absValue(shot[2] - monster[0])) + (absValue(shot[3] - monster[1])) < 15) {
        	// 火球与怪物碰撞
        	// 新建粒子特效，加到动画向量中        	
        	short[] fireEffect = {monster[0], monster[1], 10};
            // The effect lasts 10 countdown steps at the monster's position.
            fireEffects.addElement(fireEffect);                                                             
                     
            //标记怪物被击败
            monster[5] = 10;
            monster[3] = 10;
        }            
      }      
    }    
  }

  /**
   * Same test as fire; an ice hit freezes the monster without defeating it.
   */
  private void checkIceHits() {
	    // 遍历所有冰球
	    for (byte i = 0; i < iceShots.size(); i++) {      
	      short[] shot = (short[]) iceShots.elementAt(i);

	      // 遍历所有怪
	      for (byte m = 0; m < monsterList.size(); m++) {
	        short[] monster = (short[]) monsterList.elementAt(m);

	        if ((absValue(shot[2] - monster[0])) + (absValue(shot[3] - monster[1])) < 15) {
	        	// 冰球与怪物碰撞
	        	//从怪物聚集中停止运动
	        	// 新建粒子特效，加到动画向量中        	
	        	short[] iceEffect = {monster[0], monster[1], (short)(iceMonsterLimit - 18)};
	            iceEffects.addElement(iceEffect);                                                             
	                     
	            //怪物停留
	            monster[3] = iceMonsterLimit;
	        }            
	      }      
	    }    
  }
  
  /**
   * Walks backwards so removing an effect does not skip the next one; an effect given 10 is drawn
   * 11 times.
   */
  private void drawFireEffects(Graphics g) {
    short[] fireEffect;
    
    for (byte i = (byte) (fireEffects.size() - 1); i >= 0; i--) {
      fireEffect = (short[]) fireEffects.elementAt(i);
      
      // 将特效坐标转换为屏幕坐标
      int x = fireEffect[0] - 10 - cameraX;
      // The 16x22 frame is placed 10 pixels left of and 12 pixels above the stored point.
      int y = (fireEffect[1] - 22 + 10) - cameraY;
      
      // 画出火焰特效
      if (fireEffectImage != null) {      
        g.setClip(x, y, 16, 22);
        g.drawImage(fireEffectImage, x - animFrame * 16, y, Graphics.TOP | Graphics.LEFT);          
      } 
      //更新特效时限
      if (fireEffect[2] > 0) {  
	    fireEffect[2]--;
        fireEffects.setElementAt(fireEffect, i);
	  } else {
        fireEffects.removeElementAt(i);
      }    
      
    }     
  }

  /**
   * Same lifetime and placement as the fire effects, using the ice sheet.
   */
  private void drawIceEffects(Graphics g) {
    short[] iceEffect;
    
    for (byte i = (byte) (iceEffects.size() - 1); i >= 0; i--) {
      iceEffect = (short[]) iceEffects.elementAt(i);
      
      // 将特效坐标转换为屏幕坐标
      int x = iceEffect[0] - 10 - cameraX;
      int y = (iceEffect[1] - 22 + 10) - cameraY;
      
      // 画出冰冻特效
      if (iceEffectImage != null) {      
        g.setClip(x, y, 16, 22);
        g.drawImage(iceEffectImage, x - animFrame * 16, y, Graphics.TOP | Graphics.LEFT);          
      } 
      //更新特效时限
      if (iceEffect[2] > 0) {
    	iceEffect[2]--;
        iceEffects.setElementAt(iceEffect, i);
      } else {
        iceEffects.removeElementAt(i);
      }    
      
    }     
  }
  
  /**
   * Every 50 passes all flames are replaced by one new flame per tile 35, at 11 pixels into the
   * tile below the stone and 10 pixels down; drawStones removes each after nine paints.
   */
  private void spawnFlames() {                                                 // 产生喷火石火焰
    if ((frameCounter % 50) == 1) {
      stoneList.removeAllElements();                                                         // 取消所有火焰
            
      // 在所有喷火石处增加火焰
      for (int r = 0; r < mapRows; r++) {
        for (int c = 0; c < mapCols; c++) {
          if (tiles[r][c] == (char) 35) {
        	short[] stone = {(short) ((1 + (c * 16)) + 10),(short) ((16 + (r * 16) + 10)),0};
            stoneList.addElement(stone);
          }
        }
      }
    }
  }

  /**
   * Runs once per game pass and changes only tiles within about one tile of the view, so
   * off-screen tiles keep their id until seen. Pairs 61/62, 63/64 and 65/66 flip, 67 to 70 cycle,
   * 71/73 and 72/74 flip, and 107 to 109 cycle.
   */
  private void animateTiles() {
    byte tile;
    int imgX;
    int imgY;
    
    for (byte r = 0; r < mapRows; r++) {
      // 将瓦片坐标转换为屏幕坐标
      imgY = (r * tileSize) - cameraY;
      
      for (byte c = 0; c < mapCols; c++) {
        imgX = (c * tileSize) - cameraX;

        // 判断瓦片的X-Y坐标是否在可视区域内
        if ((imgX >= -20) && (imgX <= (176)) && (imgY >= -20) && (imgY <= (220))) {
          if ((tile = tiles[r][c]) > 0) {
            switch (tile) {
              case 61:                                                         	 // 左右切换                   
            	tiles[r][c] = (char) (62);
                break;
              case 62:                                                          // 左右切换                 
            	tiles[r][c] = (char) (61);
                break;
              case 63:                                                         	 // 左右切换
            	tiles[r][c] = (char) (64);
                break;
              case 64:                                                          // 左右切换 
            	tiles[r][c] = (char) (63);
                break;
              case 65:                                                         	 // 左右切换
            	tiles[r][c] = (char) (66);
                break;
              case 66:                                                          // 左右切换
            	tiles[r][c] = (char) (65);
                break;
              case 67:                                                         	// 无限旋转
              case 68:
              case 69:
              case 70:
            	switch (tile) {
            	  case 67:
            		tiles[r][c] = (char) (68);
                    break;
                  case 68:
                	tiles[r][c] = (char) (69);
                    break;
                  case 69:
                	tiles[r][c] = (char) (70);
                    break;
                  case 70:
                	tiles[r][c] = (char) (67);
                    break;
                }
                break;
              case 71:                                                         	// 闪烁
              case 72:
              case 73:
              case 74:
            	switch (tile) {
            	  case 71:                                                         	// 闪烁
                	tiles[r][c] = (char) (73);  
                    break;
                  case 72:                                                         	// 闪烁
                	tiles[r][c] = (char) (74);  
                    break;
                  case 73:                                                         	// 闪烁
                	tiles[r][c] = (char) (71);  
                    break;
                  case 74:                                                         	// 闪烁
                	tiles[r][c] = (char) (72);  
                    break;
                }
                break;
              case 107:                                                         // 运动(一)               
            	tiles[r][c] = (char) (108);
                break;
              case 108:                                                         // 运动(一)               
            	tiles[r][c] = (char) (109);
                break;
              case 109:                                                         // 运动(一)               
            	tiles[r][c] = (char) (107);
                break;            
            }
          }
        }
      }
    }
  }

   //声音停止
   private void stopMusic() {
	  // Releases the player if one exists; with music off it is already null.
	  if ( player != null ) {
		try {	    	  
              player.deallocate();
              player.stop();
              player.close();
              player = null;
		} catch (Exception ignored) {       
		}
		System.gc();	      
	  }	  
  }
  
   //播放对应声音
  private void playMusic(boolean playerOn,boolean playBackground, int tune) {
    // Always closes the current player first, so at most one track plays; with playerOn false
    // nothing new starts.
    try { 
      String fileName = "";                                                          		  //获取音乐文件名称字符串
	  
	  if ( player != null ) {
          player.deallocate();
          player.stop();
          player.close();
          player = null;
	  }
		
	  if (playBackground) {
	  // Level 1 plays backsound1, level 2 backsound2, level 3 backsound3, and the cycle repeats
	  // from level 4.
	  switch (level % 3) { 
         case 0: 
        	 fileName = "/backsound3.mid";
           break;
         case 1: 
           fileName = "/backsound1.mid";
           break;
         case 2:
        	 fileName = "/backsound2.mid";
              break;
        }
	  } else {
		  // Tune 0 is the title music, 1 the title music after leaving a game, 2 level passed and
		  // 3 level failed.
		  switch (tune) { 
	         case 0: 
	         	 fileName = "/nocontinue.mid";
	           break;
	         case 1: 
	           fileName = "/continue.mid";
	           break;
	         case 2:
	        	 fileName = "/gatepass.mid";
	              break;
	         case 3:
	        	 fileName = "/gatefail.mid";
	             break;
	        }
	  }
      
      if (playerOn) {
    	  InputStream is = getClass().getResourceAsStream(fileName);
          player = Manager.createPlayer(is, "audio/midi");  
          player.realize(); 

          VolumeControl volume = (VolumeControl) player.getControl("VolumeControl"); 
        
          // VolumeControl levels run from 0 to 100, so 60 is a fixed mid-high volume.
          volume.setLevel(60);
          
          // Tunes 2 and 3, the level pass and fail tunes, play once; every other track loops.
          if ((tune != 2) & (tune != 3)) {
        	  // 永不停止
              player.setLoopCount(-1);  
          }        
          
          player.start();      
      } 
    }catch(Exception e){
    	  
    } 
  }

  /**
   * Draws four star frames 15 pixels above, below, left and right of the point. Variant 4 shows
   * the first quarter of the star sheet, 3 the second, 2 the third and 1 the fourth.
   */
  private void drawSparksSmall(int X, int Y, int effectVariant, Graphics g) {
    g.setClip(X, Y - 10, starImage.getWidth()/4, starImage.getHeight());     
    g.drawImage(starImage, X - (4 - effectVariant) * starImage.getWidth()/4, Y - 10, Graphics.TOP | Graphics.LEFT);              
    g.setClip(X, Y + 15, starImage.getWidth()/4, starImage.getHeight());     
    g.drawImage(starImage, X - (4 - effectVariant) * starImage.getWidth()/4, Y + 15, Graphics.TOP | Graphics.LEFT);              
    g.setClip(X - 15, Y, starImage.getWidth()/4, starImage.getHeight());     
    g.drawImage(starImage, X - 15 - (4 - effectVariant) * starImage.getWidth()/4, Y, Graphics.TOP | Graphics.LEFT);              
    g.setClip(X + 15, Y, starImage.getWidth()/4, starImage.getHeight());     
    g.drawImage(starImage,  X + 15 - (4 - effectVariant) * starImage.getWidth()/4, Y, Graphics.TOP | Graphics.LEFT);              
  }

  /**
   * Same as drawSparksSmall with the stars 20 pixels out instead of 15.
   */
  private void drawSparksLarge(int X, int Y, int effectVariant, Graphics g) {   
    g.setClip(X, Y - 15, starImage.getWidth()/4, starImage.getHeight());      
    g.drawImage(starImage, X - (4 - effectVariant) * starImage.getWidth()/4,  Y - 15, Graphics.TOP | Graphics.LEFT);                 
    g.setClip(X, Y + 20, starImage.getWidth()/4, starImage.getHeight());      
    g.drawImage(starImage, X - (4 - effectVariant) * starImage.getWidth()/4, Y + 20, Graphics.TOP | Graphics.LEFT);                 
    g.setClip(X - 20, Y, starImage.getWidth()/4, starImage.getHeight());      
    g.drawImage(starImage, X - 20 - (4 - effectVariant) * starImage.getWidth()/4, Y, Graphics.TOP | Graphics.LEFT);                 
    g.setClip(X + 20, Y, starImage.getWidth()/4, starImage.getHeight());      
    g.drawImage(starImage, X + 20 - (4 - effectVariant) * starImage.getWidth()/4, Y, Graphics.TOP | Graphics.LEFT);                 
  }
  /**
   * Draws each decimal digit from a 5x7 cell of the small number strip, 5 pixels apart; expects a
   * non-negative number.
   */
  private void drawSmallNumber(int X, int Y, int number, Graphics g) {  	  
    int digit = 0;
    int index = 0;
         
    // 取得位数
    StringBuffer digits = new StringBuffer(number +"");

    for (index = 0; index < digits.length(); index++) {
      // 逐一检取数字
      digit = digits.charAt(index) - '0';

      g.setClip(X + index * 5, Y, 5, 7);
      g.drawImage(smallNumberImage, X + index * 5 - digit * 5, Y, Graphics.TOP | Graphics.LEFT); 
    }  
  }
  //分数显示
  private void drawNumber(int X, int Y, int number, Graphics g, int numberY) {
    // Draws each decimal digit from an 8x9 cell, 8 pixels apart, with numberY choosing the strip
    // row: 305 at x 100 puts 3, 0 and 5 at 100, 108 and 116, the 5 taken from 40 pixels into the
    // row.
    int digit = 0;
    int index = 0;
         
    // 取得位数
    StringBuffer digits = new StringBuffer(number +"");

    for (index = 0; index < digits.length(); index++) {
      // 逐一检取数字
      digit = digits.charAt(index) - '0';      	
        
      g.setClip(X + index * 8, Y, 8, 9);
      g.drawImage(bigNumberImage, X + index * 8 - digit * 8, Y - numberY * 9, Graphics.TOP | Graphics.LEFT); 
    }       
  }


  /**
   * Draws lives, score and remaining time; the time shows steadily above 30 seconds, blinks in row
   * 1 from 11 to 30 and in row 2 at 10 or less.
   */
  private void drawHud(Graphics g) {    
	g.setClip(141, 5, heroFaceImage.getWidth(), heroFaceImage.getHeight());
	g.drawImage(heroFaceImage, 141, 5, Graphics.TOP | Graphics.LEFT);
    // 乘号
	g.setClip(156, 5, 8, 9);
	g.drawImage(bigNumberImage, 68, 5, Graphics.TOP | Graphics.LEFT);  	
    // 人物条数
	drawNumber(164, 5, lives, g, 0);
  	    	   	   
    //显示当前积分值
    drawSmallNumber(5, 5, score,g);           		
         		
    //剩余时间
    secondsLeft = (int) timeLimit - (int) (currentTime - levelStartTime)//从毫秒转化为秒
        / 1000;

    // 剩余时间30秒以上
    if (secondsLeft > 30) {
      // 获得数字宽度
      int width = font.stringWidth(String.valueOf(secondsLeft));
      drawNumber(88 - (width/2), 5, secondsLeft, g, 0);
    } else {
      if (secondsLeft > 10) {
          if (blinkOn) {   
        	// 获得数字宽度   
            int width = font.stringWidth(String.valueOf(secondsLeft));              
            drawNumber(88 - (width/2), 5, secondsLeft, g, 1);  	          	
          }
                 
        blinkOn = !(blinkOn);
      } else {
          if (blinkOn) {
        	// 获得数字宽度
            int width = font.stringWidth(String.valueOf(secondsLeft));
            drawNumber(88 - (width/2), 5, secondsLeft, g, 2);  	          	
          }
                 
        blinkOn = !(blinkOn);
      }
    }  
  }

  /**
   * Repeats the floor texture over the screen at fixed positions; it does not move with the
   * camera.
   */
  private void drawFloor(Graphics g) {
	short y = 0;
    short x = 0;

    // 固定瓦片层显示
    for (byte r = 0; r < 20; r++) {
      for (byte c = 0; c < 20; c++) {
        x = (short) ((c * tileSize));
        y = (short) ((r * tileSize));					
        // 判断瓦片的X-Y坐标是否在可视区域内
        if ((x >= -20) && (x <= (176)) && (y >= -20) && (y <= (220))) {						
          g.setClip(x, y, tileSize, tileSize);
          g.drawImage(floorImage, x, y, Graphics.TOP | Graphics.LEFT);
					
        }
      }
    }
  }

  /**
   * Each visible tile draws the shared sheet shifted by its type's offsets so the 16x16 clip shows
   * that tile.
   */
  private void drawTileLayer(Graphics g) {
    int imgX;
    int imgY;
    byte tile;
    
    // 主地图层显示                     
    for (byte r = 0; r < mapRows; r++) {
      // 将瓦片坐标转换为屏幕坐标
      imgY = (r * tileSize) - cameraY;

      for (byte c = 0; c < mapCols; c++) {
        imgX = (c * tileSize) - cameraX;

        // 判断瓦片的X-Y坐标是否在可视区域内
        if ((imgX >= -20) && (imgX <= (176)) && (imgY >= -20) && (imgY <= (220))) {
          // 绘制所有主地图切片
          if ((tile = tiles[r][c]) > 0) {
            tileType = TileSet.tileTypes[tile - 1];
            g.setClip(imgX, imgY, tileSize, tileSize);
            g.drawImage(TileSet.mapImage, imgX + tileType.offsetX, imgY + tileType.offsetY, Graphics.TOP | Graphics.LEFT);        
          }
        }
      }
    }  
  }

  /**
   * Drawn after monsters, shots and flames, so overlay tiles cover them.
   */
  private void drawOverlayLayer(Graphics g) {
    int imgX;
    int imgY;
    byte tile;
    
    // 上层地图层显示                     
    for (byte r = 0; r < mapRows; r++) {
      // 将瓦片坐标转换为屏幕坐标
      imgY = (r * tileSize) - cameraY;

      for (byte c = 0; c < mapCols; c++) {
        imgX = (c * tileSize) - cameraX;

        // 判断瓦片的X-Y坐标是否在可视区域内
        if ((imgX >= -20) && (imgX <= (176)) && (imgY >= -20) && (imgY <= (220))) {
          // 绘制所有上层地图切片
          if ((tile = overlayTiles[r][c]) > 0) {
            tileType = TileSet.tileTypes[tile - 1];
            g.setClip(imgX, imgY, tileSize, tileSize);
            g.drawImage(TileSet.mapImage, imgX + tileType.offsetX, imgY + tileType.offsetY, Graphics.TOP | Graphics.LEFT);        
          }
        }
      }
    }
  }

  //分数显示
  private void drawScorePopups(Graphics g) {                                            //显示宝石得分分数
 
    // Each popup is moved left to x 161 if it would reach past 176, shows 100 to match the score
    // added, rises 3 pixels and ages 3 per paint, and is removed after 7 paints when age passes
    // 20.
    for (byte i = (byte) (scorePopups.size() - 1); i >= 0; i--) {
      scorePopup = (short[]) scorePopups.elementAt(i);
      
      if (scorePopup[0] + 15 > 176) {
        scorePopup[0] -= (scorePopup[0] + 15 - 176);
      }
      
           
   	  drawSmallNumber(scorePopup[0], scorePopup[1], 100, g);
          
      // 启动上升
      scorePopup[1] -= 3;
      
      // 升级效果逐渐消失
      // 保存对象
      scorePopup[2] += 3;
      
      if (scorePopup[2] > 20) {
        scorePopups.removeElementAt(i);
      } else {
        scorePopups.setElementAt(scorePopup, i);
      }
    }	
  }
  
  /**
   * Layers are drawn back to front: floor, tiles, hero, monsters, shots, effects, flames, overlay,
   * menu, HUD, popups, curtain.
   */
  private void drawGame(Graphics g) {  
    g.setClip(0, 0, 176, 220);
    g.setColor(0);    
    g.fillRect(0, 0, 176, 220);
      
    // 绘制地板    
    drawFloor(g);
    
    // 绘制瓦片层    
    drawTileLayer(g);
    
    drawHero(g, heroDirection, heroFrame);
       
    // 绘制怪物 
    // Holds the list, so that updateMonsters on the game thread removes no monster during the walk.
    synchronized (monsterList) {
      drawMonsters(g);
    }
    
    // 绘制火球   
    drawFireShots(g, heroDirection);
    
    // 绘制冰球   
    drawIceShots(g, heroDirection);
    
    // 绘制火特效   
    drawFireEffects(g);
    
    // 绘制冰特效 
    drawIceEffects(g);
    
    // 绘制喷火石火焰 
    // Holds the list, so that spawnFlames on the game thread clears no flame during the walk.
    synchronized (stoneList) {
      drawStones(g);
    }
    
    //功能区域层
    drawOverlayLayer(g);
    
    // 菜单
    drawMenuBar(g, menuIndex);
               
    // HUD
    drawHud(g);
    
    // 得分
    drawScorePopups(g);     
    
    // 淡入淡出过渡影戏
    drawOpeningCurtain(g);    	 
  }
  
  /**
   * Sets the sprite sheet, frame size and speed for type 0 on foot, 1 fire dragon or 2 ice dragon,
   * and keeps only the breath images that type uses.
   */
  private void loadHero(int type) {  	
  try { 
    spriteType = type;
    heroSprite = null;    
    
    switch (spriteType) {
      //主角
      case 0:
    	  heroSprite = Image.createImage("/renwu.png");    	 	    	
          heroSpriteWidth = 16;        	
          heroSpriteHeight = 24;      
            
          moveStep = 5;
          
          fireHeroImage = null;    
          fireEffectImage = null;
          iceHeroImage = null;    
          iceEffectImage = null;
        break;
      //火龙
      case 1:
      	heroSprite = Image.createImage("/qicong1.png");      	 	    	
        heroSpriteWidth = 27;        	
        heroSpriteHeight = 32;      
     	
     	moveStep = 7;
     	
     	iceHeroImage = null;    
      	iceEffectImage = null;
      	if (fireHeroImage == null) { 
      	  fireHeroImage = Image.createImage("/qicong1tuhuo.png");
        }
      	if (fireEffectImage == null) {
          fireEffectImage = Image.createImage("/fireeffect.png");
      	}
        break;
      //冰龙
      case 2:
      	heroSprite = Image.createImage("/qicong2.png");     	 	    	
        heroSpriteWidth = 27;        	
        heroSpriteHeight = 30;      
     	
     	moveStep = 7;
          
      	fireHeroImage = null;    
        fireEffectImage = null;
      	if (iceHeroImage == null) {
          iceHeroImage = Image.createImage("/qicong2tuping.png");
      	}
      	if (iceEffectImage == null) { 
          iceEffectImage = Image.createImage("/iceeffect.png");
      	}
        break;
    }
      
    
    // 垃圾回收
    System.gc();      
  } catch (Exception ex) {
    ex.printStackTrace();
  }        
}
  
  /**
   * Adds one breath in front of the mount, as a screen position for drawing and a map position for
   * hit tests. The screen position stays valid because movement is blocked while any breath
   * exists.
   */
  private void fireShot(){
	int screenX = 0; 
	int screenY = 0;
	int mapX = 0;
	int mapY = 0;
	switch (spriteType) {
	    //火龙
	    case 1:
	    	// Offsets per direction: up 23 above, right 25 ahead, down 24 below, left 16 behind
	    	// the hero's point.
	    	switch (heroDirection) {
		        case 0:
		        	screenX = heroX - 10 - cameraX;
		            screenY = (heroY - heroSpriteHeight + 10) - cameraY - 23;
		            
		            mapX = heroX;
		            mapY = heroY - 23;
			        break;
			    case 1:
		        	screenX = heroX - 10 - cameraX + 25;
		            screenY = heroY - heroSpriteHeight + 10 - cameraY;
		            
		            mapX = heroX + 25;
		            mapY = heroY + 7;
		        	break;  
			    case 2:
			    	screenX = heroX - 10 - cameraX;
			        screenY = (heroY - heroSpriteHeight + 10) - cameraY + 23;
			        
			        mapX = heroX;
		            mapY = heroY + 24;
			        break;
			    case 3:
			        screenX = heroX - 10 - cameraX - 16;
			        screenY = (heroY - heroSpriteHeight + 10) - cameraY;
			        
			        mapX = heroX - 16;
		            mapY = heroY + 7;
			        break;
	    	}
	    	
	    	short[] fireShot = {(short) screenX,(short) screenY,(short)mapX,(short)mapY};
	        // 向量中保留火球位置        
	        fireShots.addElement(fireShot);
	        break;
	    //冰龙
	    case 2:
	    	switch (heroDirection) {
			    case 0:
			        screenX = heroX - 10 - cameraX;
			        screenY = (heroY - heroSpriteHeight + 10) - cameraY - 23;
			        
			        mapX = heroX;
		            mapY = heroY - 23;
			        break;
			    case 1:
			        screenX = heroX - 10 - cameraX + 25;
			        screenY = (heroY - heroSpriteHeight + 10) - cameraY - 2;
			        
			        mapX = heroX + 25;
		            mapY = heroY;
			        break;  
				case 2:
				    screenX = heroX - 10 - cameraX;
				    screenY = (heroY - heroSpriteHeight + 10) - cameraY + 20;
				        
				   mapX = heroX;
		           mapY = heroY + 24;
				    break;
				case 3:
				    screenX = heroX - 10 - cameraX - 16;
				    screenY = (heroY - heroSpriteHeight + 10) - cameraY - 2;
				        
				   mapX = heroX - 16;
		           mapY = heroY;
				       break;
	    	}

	    	short[] iceShot = {(short) screenX,(short) screenY,(short)mapX,(short)mapY};
	        // 向量中保留冰球位置        
	        iceShots.addElement(iceShot);
	        break;
	    }  	 
  }
  
  /**
   * animPhase alternates 0 and 1 each pass; the breath row follows the direction passed in.
   */
  private void drawFireShots(Graphics g, byte heroDirection) {    
	  animPhase = frameCounter % 2;
	  
      short[] shot;
      
      for (byte i = (byte) (fireShots.size() - 1); i >= 0; i--) {        
        shot = (short[]) fireShots.elementAt(i);
        
        // 动画
        if (fireHeroImage != null){
          g.setClip(shot[0], shot[1], 16, 23);
          g.drawImage(fireHeroImage, shot[0] - animPhase*16, shot[1] - heroDirection*23, Graphics.TOP | Graphics.LEFT);
        }
        
        // Because the counter is shared, with one breath on screen it is drawn four times and
        // removed on the fourth.
        shotCount++;
        
        // 更新
        if (shotCount >= 4) {
          fireShots.removeElementAt(i);
          shotCount = 0;
        }     
      }
  }
  
  /**
   * Same as drawFireShots with the ice sheet; both draws add to the one shared counter.
   */
  private void drawIceShots(Graphics g, byte heroDirection) {    
	  animPhase = frameCounter % 2;
	  
      short[] shot;
      
      for (byte i = (byte) (iceShots.size() - 1); i >= 0; i--) {        
        shot = (short[]) iceShots.elementAt(i);
        
        // 动画
        if (iceHeroImage != null){
          g.setClip(shot[0], shot[1], 16, 23);
          g.drawImage(iceHeroImage, shot[0] - animPhase*16, shot[1] - heroDirection*23, Graphics.TOP | Graphics.LEFT);
        }
        
        shotCount++;
        
        // 更新
        if (shotCount >= 4) {
          iceShots.removeElementAt(i);
          shotCount = 0;
        }     
      }
  }
  
  /**
   * The sprite's bottom sits 10 pixels below heroY and its left edge 10 pixels left of heroX.
   * Column 4 is used while a breath exists, otherwise the walking frame.
   */
  private void drawHero(Graphics g, byte direction, int frame) {    
	    int x = heroX - 10 - cameraX;
	    int y = heroY - heroSpriteHeight + 10 - cameraY;

	    // 画出人物
	    g.setClip(x, y, heroSpriteWidth, heroSpriteHeight);
	   
	    if (fireShots.size() > 0) {
	      g.drawImage(heroSprite, x - 4 * heroSpriteWidth, y - direction * heroSpriteHeight, Graphics.TOP | Graphics.LEFT);   
	    } else if (iceShots.size() > 0) {
	      g.drawImage(heroSprite, x - 4 * heroSpriteWidth, y - direction * heroSpriteHeight, Graphics.TOP | Graphics.LEFT);   
	    } else {
	      g.drawImage(heroSprite, x - frame * heroSpriteWidth, y - direction * heroSpriteHeight, Graphics.TOP | Graphics.LEFT);
	    }   
	    
	    // A pickup sets the timer to 15: small stars at 15 to 11, then large stars at variant 3
	    // for 10 and 9, 2 for 8 and 7, 1 for 6 to 4 and 4 for 3 to 1.
	    if (effectTimer > 10) {
	        drawSparksSmall(x, y, 4, g);
	    } else if (effectTimer > 8) {
	        drawSparksLarge(x, y, 3, g);
	    } else if (effectTimer > 6) {
	        drawSparksLarge(x, y, 2, g);
	    } else if (effectTimer > 3) {
	        drawSparksLarge(x, y, 1, g);
	    } else if (effectTimer > 0) {
	        drawSparksLarge(x, y, 4, g);
	    }

	    if (effectTimer > 0) {
	        effectTimer--;
	    }
  }
  
  /**
   * Draws each flame with animPhase from the shot drawing earlier in the same paint; its age
   * reaches 9 on the ninth paint, when it is removed.
   */
  private void drawStones(Graphics g) {
	    short[] stone;
	    
	    // 画出喷火石火焰
	    for (byte i = (byte) (stoneList.size() - 1); i >= 0; i--) {
	      stone = (short[])stoneList.elementAt(i);
	      
	      // 将坐标转换为屏幕坐标
	      int x = stone[0] - 10 - cameraX;
	      int y = (stone[1] - 21 + 10) - cameraY;
	      
	      // 画出动画	      
	      g.setClip(x, y, 13, 21);
	      g.drawImage(stoneSparkImage, x - animPhase * 13, y, Graphics.TOP | Graphics.LEFT);  
	      stone[2]++;
	      //更新火焰时限
	      if (stone[2] > 8) {
	        stoneList.removeElementAt(i);
	      } else {
	        stoneList.setElementAt(stone, i);
	      }	      
	      
	    }	    
	  }
  
  /**
   * Frame sources differ by type: 1001 and 1002 use animFrame (4 frames), 1003 monsterFrame (7),
   * 1004 slimeFrame. The sprite row is always the direction.
   */
  private void drawMonsters(Graphics g) {
	  // Type 1004 timing: while moving its frame runs 2 to 5 by tick, and frame 5 pauses every
	  // slime. While paused it shows frame 0, or frames 0 and 1 when a blink is requested, with
	  // about a 1 in 10 chance of a request per paint.
	  animFrame = frameCounter % 4;
	  monsterFrame = frameCounter % 7;
	  
	  if (monsterPaused) {
		  if (monsterBlink) {
			  slimeFrame = tick % 2;
			  
			  if (slimeFrame == 1) {
				  monsterBlink = false;
			  }
		  } else {
		      slimeFrame = 0;
		  }
		  
		  if (absValue(random.nextInt() % 10) == 1) {
		      monsterBlink = true;
		  }
		  
	  } else {
	    slimeFrame = (tick % 4) + 2;
	    
	    if (slimeFrame == 5) {
	      monsterPaused = true;
	    }
	  }
	  
	    short[] monster;
	    
	    // 先画怪物
	    for (byte i = 0; i < monsterList.size(); i++) {
	      monster = (short[])monsterList.elementAt(i);
	      
	      switch (monster[4]){
	      case 1001:
	    	// 将怪物坐标转换为屏幕坐标
	          int x = monster[0] - 10 - cameraX;
	          int y = (monster[1] - 26 + 10) - cameraY;
	          
	          // Monsters whose frame starts outside -19 to 176 across or -19 to 220 down are
	          // skipped.
	          if (x <= 176 && x >= -19 && y <= 220 && y >= -19) {  
		          // 画出动画
		          g.setClip(x, y, 18, 26);
		          g.drawImage(monsterImages[0], x - animFrame*18, y - monster[2]*26, Graphics.TOP | Graphics.LEFT);
	          }	    
	        break;
	      case 1002:
	    	// 将怪物坐标转换为屏幕坐标
	          int x1 = monster[0] - 10 - cameraX;
	          int y1 = (monster[1] - 22 + 10) - cameraY;
	          
	          if (x1 <= 176 && x1 >= -19 && y1 <= 220 && y1 >= -19) { 
		          // 画出动画
		          g.setClip(x1, y1, 16, 22);
		          g.drawImage(monsterImages[1], x1 - animFrame*16, y1 - monster[2]*22, Graphics.TOP | Graphics.LEFT);      	    
	          }        
	        break;
	      case 1003:
	    	// 将怪物坐标转换为屏幕坐标
	          int x2 = monster[0] - 10 - cameraX;
	          int y2 = (monster[1] - 22 + 10) - cameraY;
	          
	          if (x2 <= 176 && x2 >= -19 && y2 <= 220 && y2 >= -19) { 
		          // 画出动画
		          g.setClip(x2, y2, 16, 22);
		          g.drawImage(monsterImages[2], x2 - monsterFrame*16, y2 - monster[2]*22, Graphics.TOP | Graphics.LEFT);  
	          }          
	        break;
	      case 1004:
	    	// 将怪物坐标转换为屏幕坐标
	          int x3 = monster[0] - 10 - cameraX;
	          int y3 = (monster[1] - 22 + 10) - cameraY;
	          
	          if (x3 <= 176 && x3 >= -19 && y3 <= 220 && y3 >= -19) { 
		          // 画出动画
		          g.setClip(x3, y3, 18, 22);
		          g.drawImage(monsterImages[3], x3 - slimeFrame*18, y3 - monster[2]*22, Graphics.TOP | Graphics.LEFT);
	          }
	        break;
	      }
	      
	    }
  }
  
  /**
   * Shows a left hint, a right hint, or both, depending on which soft keys act in the current
   * state.
   */
  private void drawStageCorners(Graphics g) {                 // 画出下方左右角的软键提示                                   
	boolean leftSign = false;
	boolean rightSign = false;
	g.setClip(0, 0, 176, 220);

	// 设置显示标志
	switch (gameState) {
      case 3:	        	
        leftSign = true;
        rightSign = false;
        break;
      case 4:	        	
          leftSign = true;
          rightSign = true;
          break;
      case 5:	        	
        leftSign = false;
        rightSign = true;
        break;
      case 6:	        	
        leftSign = false;
        rightSign = true;
        break;
      case 7:	        	
        leftSign = false;
        rightSign = true;
        break;
      case 9: 
        leftSign = true;
        rightSign = false;
        break;
      case 10: 
        leftSign = true;
        rightSign = false;
        break;
      case 15:	        	
        leftSign = true;
        rightSign = false;
        break; 
	  case 16:	        	
        leftSign = true;
        rightSign = false;
        break;		    
	  case 18:	        	
	    leftSign = false;
	    rightSign = true;
	    break;		    
	}
	          
	if (leftSign)	{     		              
      // 左下边角显示 
      g.setClip(0, 220 - symbolImage.getHeight(), symbolImage.getWidth()/10, symbolImage.getHeight());
      // symbolImage is split into ten equal cells; the left hint shows the eighth and the right
      // hint the tenth.
      g.drawImage(symbolImage, 0 - 7*(symbolImage.getWidth()/10), 220 - symbolImage.getHeight(), Graphics.TOP | Graphics.LEFT);	        		      
	}

	if (rightSign)	{
     // 右下边角显示
     g.setClip(176 - symbolImage.getWidth()/10, 220 - symbolImage.getHeight(), symbolImage.getWidth()/10, symbolImage.getHeight());
     g.drawImage(symbolImage, 176 - symbolImage.getWidth()/10 - 9*(symbolImage.getWidth()/10), 220 - symbolImage.getHeight(), Graphics.TOP | Graphics.LEFT); 
		    		
	}  	
  }
  
  /**
   * Same bounds and passability test as isWalkable, but calls changeTile on every non-empty probed
   * tile before testing passability, so a blocked tile such as a switch still reacts.
   */
  private boolean canMoveTo(int x, int y) {
    if ((x >= 0) && (x < (mapCols * tileSize)) && (y >= 0)
        && (y < (mapRows * tileSize))) {
      // 获取当前图块
      byte tileId;
      
      // 检查主地图切片层
      if ((tileId = tiles[y / 16][x / 16]) > 0) {
      	// 获得图块类型
    	  tileInfo = TileSet.tileTypes[tileId - 1];
        
    	changeTile(x, y, tileId);
        
        // 如果当前图块不可通过
        if (tileInfo.passable == false) {
          return false;
        }
      } 

      return true;
    }

    return false;
  }

	/**
	 * Applies the effect of the tile the hero probes. Switches 47, 49 and 51 each turn into their
	 * pressed id, tile + 1, restore the other two switches, and set block pairs 41/42, 43/44 and
	 * 45/46 throughout the map. Gems and diamonds are removed and recorded; the exit ends the
	 * level once all three gems are held.
	 */
	private void changeTile(int x, int y, int tile) {
	    switch (tile) {
	    	case 47 :                                         // 变换情况
		    	 // 47 becomes 48, and the grid scan then sets 41 to 42, 44 to 43 and 46 to 45,
		    	 // while pressed 50 and 52 become 49 and 51 again.
		    	 tiles[y / 16][x / 16] = (byte) (tile + 1);
		    	 
				    for (int r = 0; r < mapRows; r++) {
				      for (int c = 0; c < mapCols; c++) {
				        if (tiles[r][c] == (char) (41)) {  	
					       tiles[r][c] = (char) 42;
				        }
				        if (tiles[r][c] == (char) (44)) {  	
				    	   tiles[r][c] = (char) 43;
				        }
				        if (tiles[r][c] == (char) (46)) {  	
					       tiles[r][c] = (char) 45;
				        }
				        if (tiles[r][c] == (char) (50)) {  	
					       tiles[r][c] = (char) 49;
				        }
				        if (tiles[r][c] == (char) (52)) {  	
					       tiles[r][c] = (char) 51;
				        }
				      }
				    }
	     break;
	     case 49 :                                         // 变换情况
	    	 // 49 becomes 50; the scan sets 43 to 44, 42 to 41 and 46 to 45, and restores 48 to 47
	    	 // and 52 to 51.
	    	 tiles[y / 16][x / 16] = (byte) (tile + 1);
	    	 
			    for (int r = 0; r < mapRows; r++) {
			      for (int c = 0; c < mapCols; c++) {
					if (tiles[r][c] == (char) (43)) {  	
					   tiles[r][c] = (char) 44;
					}
					if (tiles[r][c] == (char) (42)) {  	
					   tiles[r][c] = (char) 41;
					}
					if (tiles[r][c] == (char) (46)) {  	
					   tiles[r][c] = (char) 45;
					}
					if (tiles[r][c] == (char) (48)) {  	
					   tiles[r][c] = (char) 47;
					}
					if (tiles[r][c] == (char) (52)) {  	
					   tiles[r][c] = (char) 51;
					}
			      }
			    }
	     break;
	     case 51 :                                         // 变换情况
	    	 // 51 becomes 52; the scan sets 45 to 46, 42 to 41 and 44 to 43, and restores 48 to 47
	    	 // and 50 to 49.
	    	 tiles[y / 16][x / 16] = (byte) (tile + 1);
	    	 
			    for (int r = 0; r < mapRows; r++) {
			      for (int c = 0; c < mapCols; c++) {
					if (tiles[r][c] == (char) (45)) {  	
					   tiles[r][c] = (char) 46;
					}
					if (tiles[r][c] == (char) (42)) {  	
					   tiles[r][c] = (char) 41;
					}
					if (tiles[r][c] == (char) (44)) {  	
					   tiles[r][c] = (char) 43;
					}
					if (tiles[r][c] == (char) (48)) {  	
					   tiles[r][c] = (char) 47;
					}
					if (tiles[r][c] == (char) (50)) {  	
					   tiles[r][c] = (char) 49;
					}
			      }
			    }
	     break;
	    case 61 :                                                              //删除红色珠子
	    case 62 :                                            
	    	
	      // 增加人物特效
	      if (effectTimer == 0) {
	          effectTimer = 15;          
	      }
	      
	      // 人物带有红珠子
	      redGemCollected = true;  
	      //删除红色珠子
	      tiles[y / 16][x / 16] = 0;                                                  
	      
	      break;
	    case 63 :                                                              //删除蓝色珠子
	    case 64 :                                            
	    	
	      // 增加人物特效
	      if (effectTimer == 0) {
	          effectTimer = 15;          
	      }
	      
	      blueGemCollected = true;      
	      //删除蓝色珠子
	      tiles[y / 16][x / 16] = 0;
	      
	      break;
	    case 65 :                                                              //删除绿色珠子
	    case 66 :                                            
	    	
	      // 增加人物特效
	      if (effectTimer == 0) {
	          effectTimer = 15;          
	      }
	      
	      greenGemCollected = true;     
	      //删除绿色珠子
	      tiles[y / 16][x / 16] = 0; 
	      
	      break;
	    case 67 :                                                // 钻石
	    case 68 :
	    case 69 :
	    case 70 :                                                //删除获取的钻石
	    	
	      //加入上升的分数
	      short[] popup = {(short) (x - cameraX),(short) (y - cameraY),0};
	      
	      // 向量中保留砖石位置           
	      scorePopups.addElement(popup);

	      // 影响记分
	      score += 100; 
	      // 收集宝石增加
	      collectedCount++;
	      
	      //从地图删除拾起的砖石
	      tiles[y / 16][x / 16] = 0;
	      
	      break;
	    case 79:                                                //出口        	
			// All three gems are needed; collecting diamonds is not.
			if (redGemCollected & blueGemCollected &greenGemCollected) { 
				// The hero probes the exit on every move into it, so the curtain restarts only on
				// the first probe and not on each later one.
				if (gameState != 10) {
					transitionOffset = 0;
				}
				       				                  	       				 
				gameState = 10;  

	        	playMusic(musicOn, false, 2); 	        	
			}
          break;
	      
	      default:
	        break;      
	    }
	}
}
