/*
 * Runs one play session: it owns the world items kept sorted by x, the short-lived overlays, the
 * tile map and the current screen state, and drives them all each frame. update scales dt,
 * resolves collisions, then advances items. Each finished item is handed to the state's visit
 * before it is disposed. It then re-sorts the items, updates overlays, drops dead targets, and
 * lets the state decide screen changes and camera placement. render clips to the play area and
 * paints the map, nearby items and overlays, then draws the state over the whole screen. Screens
 * run intro, level, then score or game over, through stateId and fresh state objects.
 */
package bomber;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Implements GameEngine and passes itself to each entity and state, so they call back here to
 * spawn objects, change the score and query the map.
 */
public class GameWorld implements GameEngine {
   protected static final byte MODE_IDLE  = 0;
   protected static final byte MODE_PLAY  = 1;
   protected static final byte MODE_PAUSE = 2;
   protected static final byte MODE_OVER  = 3;
   protected static final byte MODE_WIN   = 4;
   protected static final byte DIR_LEFT   = 0;
   protected static final byte DIR_RIGHT  = 1;
   /**
    * Items take part in collisions and target tracking, and are disposed when update removes them.
    * Overlays are only updated and drawn, and they are dropped without dispose.
    */
   protected Vector items, overlays;
   protected TileMap map;
   protected Canvas canvas;
   private int topInset;
   private int bottomInset;
   /**
    * viewX and viewY are pixels, and render converts them with toFixed. scrollDelta is in position
    * units and is added through toPixels. minX, maxX and minY are pixel bounds stored by
    * setBounds.
    */
   protected int viewX, viewY, scrollDelta, minX, maxX, minY;
   /**
    * Tells update how to read the state's mode: 0 is the level, 1 game over, 2 the intro, 3 the
    * score screen and 4 the main menu.
    */
   protected byte stateId;
   protected boolean scrollEnabled = true;
   /**
    * When false, update skips collisions, item movement and sorting, but overlays, target pruning,
    * the state and the camera still run. Every start* method sets it back to true.
    */
   protected boolean updating = true;
   /**
    * At 1024 update leaves dt unchanged. Any other value rescales dt with mulFixed.
    */
   protected int timeScale = 1024;
   protected String hudText;
   protected short[] levelData = null;
   protected Assets loader;
   protected EntityVisitor state;
   protected boolean finished;
   /**
    * Eleven bonus flags, one per getBonusValue case from 0 to 10. Each holds 0 when unset, 1 after
    * setFlag, or -1 after forceFlag. isFlagSet treats -1 as unset, and neither setFlag nor
    * clearFlag changes it.
    */
   protected byte[] flags;
   protected int score;
   /**
    * Entities of the level's target group. Their entries are nulled once dead, while the array
    * keeps its length. LevelIntro and Level receive this same array.
    */
   protected Entity[] targets;
   /**
    * startNextLevel increments this, and resetLevel keeps it, so a reset reloads whatever level is
    * current.
    */
   protected byte levelIndex;
   protected byte difficulty;
   /**
    * Used for culling in render and for the collision window in checkCollisions.
    */
   protected static final int VIEW_RANGE = 51200;

   /**
    * Rows of five parameters, so spawnPlane and spawnMissile accept row indices 0 to 3 only.
    */
   protected static final int[] PLANE_STATS = new int[] {
      80, 250, 50, 7, 2048, 160, 750, 50, 9, 1024, 100, 500, 40, 7, 2048, 100, 300, 50, 7, 2048
   };

   protected static final int[] COLORS_COOL = new int[] {
      0xf0f0ff, 0xeeeeff, 0xd0d0ff, 0xddddff, 0xffffff
   };
   protected static final int[] COLORS_LEAVES = new int[] {
      0x6ac78e, 0x46d875, 0x137e3a, 0xbc581c
   };
   protected static final int[] COLORS_NEUTRAL = new int[] {
      0x000000, 0x400000, 0x201010
   };
   private static final int[] COLORS_RED = new int[] {
      0xff0000, 0xff4040, 0xff6060, 0xff8080
   };
   private static final int[] COLOR_RED = new int[] {
      0xff0000
   };
   private static final int[] COLOR_BLUE = new int[] {
      0x0000ff
   };
   private static final int[] COLOR_GREEN = new int[] {
      0x00ff00
   };
   private static final int[] COLORS_YELLOW = new int[] {
      0xfde059, 0xffff40, 0xffff80, 0xffffff
   };

   /**
    * Common constructor setup. It sizes flags at 11, the length that resetLevel's clearing loop
    * and getBonusValue assume. score and levelIndex start at 0.
    */
   private void setup(Assets loader, Canvas canvas) {
      this.items = new Vector();
      this.overlays = new Vector();
      this.loader = loader;
      this.canvas = canvas;
      this.flags = new byte[11];
      this.resetInsets();
      this.score = 0;
      this.levelIndex = 0;
   }

   /**
    * Type 0 starts a game at level 0 through resetLevel. Type 1 builds the menu backdrop on map 0,
    * calls placeObjects with -1 and runs MainMenu with stateId 4, so any non-zero menu mode ends
    * the session.
    */
   public GameWorld(Assets loader, Canvas canvas, byte type) throws Exception {
      this.setup(loader, canvas);
      if(type == 0) {
         this.resetLevel();
      } else if(type == 1) {
         this.stateId = 4;
         this.map = loader.loadMap(this, 0, true);
         loader.placeObjects(this, -1);
         this.state = new MainMenu(this);
      }

   }

   /**
    * Runs two passes, so the array is sized exactly: the first counts matches and the second fills
    * them in list order. For example, items with groups [1, 2, 1] and targetType 1 give a
    * two-entry array holding items 0 and 2.
    */
   private void collectTargetsByType(int targetType) {
      int next = 0;
      int matches = 0;

      int i;
      for(i = 0; i < this.getItemCount(); ++i) {
         if(this.getItem(i).getTargetGroup() == targetType) {
            ++matches;
         }
      }

      this.targets = new Entity[matches];

      for(i = 0; i < this.items.size(); ++i) {
         if(this.getItem(i).getTargetGroup() == targetType) {
            this.targets[next++] = this.getItem(i);
         }
      }

   }

   /**
    * Label for the multiplier that addScore applies. Difficulty 0 gives X 1, 1 gives X 1.5, and
    * any other value gives X 2.
    */
   public String getDifficultyLabel() {
      switch(this.difficulty) {
      case 0:
         return "X 1";
      case 1:
         return "X 1.5";
      default:
         return "X 2";
      }
   }

   protected void loadLevel(int levelNum) throws Exception {
      // Five layouts repeat, so level 7 uses layout 2 again. The HUD shows levelIndex + 1, and
      // resetLevel passes levelIndex in as levelNum.
      int layout = levelNum % 5;

      switch(this.difficulty) {
      case 0:
         this.hudText = "LEVEL " + Integer.toString(this.levelIndex + 1) + " - EASY";
         break;
      case 1:
         this.hudText = "LEVEL " + Integer.toString(this.levelIndex + 1) + " - NORMAL";
         break;
      default:
         this.hudText = "LEVEL " + Integer.toString(this.levelIndex + 1) + " - HARD";
      }

      // The target group varies only in this layout. Level 7 gives 7 % 2 + 1 = 2, and level 2
      // gives group 1. Every other layout always collects group 1.
      if(layout == 2) {
         this.map = this.loader.loadMap(this, 0, true);
         this.loader.placeObjects(this, 0);
         this.collectTargetsByType(levelNum % 2 + 1);
         this.startIntro(Labels.INTRO_MAP_0);
      } else if(layout == 0) {
         this.map = this.loader.loadMap(this, 1, true);
         this.loader.placeObjects(this, 1);
         this.collectTargetsByType(1);
         this.startIntro(Labels.INTRO_MAP_1);
      } else if(layout == 1) {
         this.map = this.loader.loadMap(this, 2, false);
         this.loader.placeObjects(this, 2);
         this.collectTargetsByType(1);
         this.startIntro(Labels.INTRO_MAP_2);
      } else if(layout == 3) {
         this.map = this.loader.loadMap(this, 3, false);
         this.loader.placeObjects(this, 3);
         this.collectTargetsByType(1);
         this.startIntro(Labels.INTRO_MAP_3);
      } else if(layout == 4) {
         this.map = this.loader.loadMap(this, 4, false);
         this.loader.placeObjects(this, 4);
         this.collectTargetsByType(1);
         this.startIntro(Labels.INTRO_MAP_4);
      }

      // Must follow startIntro, because update calls state.update. With dt 0 it sorts the new
      // items and places the camera without advancing time.
      this.update(0);
   }

   /**
    * Every item is disposed before the list is cleared, while overlays are only cleared. map is
    * still null on the first call from the constructor. score is untouched, so it carries over
    * between levels.
    */
   protected void resetLevel() throws Exception {
      int i;
      for(i = 0; i < this.items.size(); ++i) {
         this.getItem(i).dispose();
      }

      this.items.removeAllElements();
      this.overlays.removeAllElements();
      if(this.map != null) {
         this.map.reset();
      }

      for(i = 0; i < 11; ++i) {
         this.flags[i] = 0;
      }

      // Difficulty is re-read from the high-score store on each reset, so a change takes effect
      // from the next level load.
      this.difficulty = this.loader.getHighScores().getDifficulty();
      this.loadLevel(this.levelIndex);
      System.gc();
   }

   // Binary search over the items, which are kept sorted by x.
   protected int findIndexAtX(int posX) {
      int low = 0;
      int high = this.items.size();
      int mid = low;

      // When posX is matched exactly, mid is returned. Otherwise the last probed mid comes back as
      // an approximate spot. With x values [0, 10, 20, 30] and key 15: mid 2 sets high to 1, then
      // mid 0 sets low to 1, and the search returns 0.
      while(low < high) {
         mid = (low + high) / 2;
         if(((Entity)this.items.elementAt(mid)).getPosition().posX < posX) {
            low = mid + 1;
         } else {
            if(((Entity)this.items.elementAt(mid)).getPosition().posX <= posX) {
               return mid;
            }

            high = mid - 1;
         }
      }

      // An empty list returns 0.
      return mid;
   }

   // Insertion sort by x; the list is nearly sorted between frames.
   void sortItemsByX() {
      int size = this.items.size();

      for(int i = 1; i < size; ++i) {
         if(((Entity)this.items.elementAt(i)).getPosition().posX < ((Entity)this.items.elementAt(i - 1))
               .getPosition().posX) {
            Entity item = (Entity)this.items.elementAt(i);
            int j = i;

            // Shifts earlier items one slot right until item fits. The strict comparison stops at
            // an equal x, so items with the same x keep their order.
            do {
               --j;
               this.items.setElementAt(this.items.elementAt(j), j + 1);
            } while(j > 0
                  && item.getPosition().posX < ((Entity)this.items.elementAt(j - 1)).getPosition().posX);

            this.items.setElementAt(item, j);
         }
      }

   }

   public void addItem(Entity item) {
      this.items.addElement(item);
   }

   /**
    * The first argument is minY, not minX.
    */
   public void setBounds(int minY, int minX, int maxX) {
      this.minX = minX;
      this.maxX = maxX;
      this.minY = minY;
   }

   void centerView(int x, int y, int dt) {
      int maxLead;
      if(this.scrollEnabled) {
         // With scrolling on, the look-ahead is capped at plus or minus mulFixed of the screen
         // width with 200. With scrolling off it is zeroed.
         maxLead = MathUtil.mulFixed(MathUtil.toFixed(this.canvas.getWidth()), 200L);
         if(this.scrollDelta > maxLead) {
            this.scrollDelta = maxLead;
         } else if(this.scrollDelta < -maxLead) {
            this.scrollDelta = -maxLead;
         }
      } else {
         this.scrollDelta = 0;
      }

      // Centres the view horizontally on the target plus the look-ahead. For example, width 240,
      // target pixel 500 and no look-ahead give viewX 380. Vertically it centres in the play
      // height, shifted by 20 pixels and by the top inset.
      this.viewX = MathUtil.toPixels(x) - this.canvas.getWidth() / 2
            + MathUtil.toPixels(this.scrollDelta);
      this.viewY = MathUtil.toPixels(y) - this.getPlayHeight() / 2 + 20 - this.getTopInset();
      this.clampView();
   }

   /**
    * Applies at most one bound per axis, in the order shown. If maxX - width lies below minX, a
    * viewX above minX ends at maxX - width.
    */
   void clampView() {
      int height = this.getPlayHeight() + this.getTopInset();
      if(this.viewY > this.map.getScrollLimit() - height) {
         this.viewY = this.map.getScrollLimit() - height;
      } else if(this.viewY < this.minY + this.getTopInset()) {
         this.viewY = this.minY + this.getTopInset();
      }

      if(this.viewX < this.minX) {
         this.viewX = this.minX;
      } else if(this.viewX > this.maxX - this.canvas.getWidth()) {
         this.viewX = this.maxX - this.canvas.getWidth();
      }

   }

   public void update(int dt) throws Exception {
      int i;
      if(this.updating) {
         if(this.timeScale != 1024) {
            int scaled = MathUtil.mulFixed(dt, this.timeScale);
            // A positive dt that scales down to 0 is raised to 1, so slowed time still moves
            // forward. A dt of 0, as loadLevel passes, stays 0.
            if(dt > 0 && scaled == 0) {
               scaled = 1;
            }

            dt = scaled;
         }

         // Collisions run before items move. They use the previous frame's positions and the x
         // order left by the last sortItemsByX.
         this.checkCollisions(dt);

         for(i = 0; i < this.items.size(); ++i) {
            Entity item = (Entity)this.items.elementAt(i);
            // A return value of 1 ends the item. visit is dispatched by kind, so the state
            // receives the concrete type. It is called before removal and dispose, so the item is
            // still intact when the state sees it.
            if(item.update(dt) == 1) {
               if(item.getKind() == Entity.KIND_PLANE) {
                  this.state.visit((Plane)item);
               } else if(item.getKind() == Entity.KIND_GUN) {
                  this.state.visit((AntiAircraftGun)item);
               } else if(item.getKind() == Entity.KIND_TANK) {
                  this.state.visit((Tank)item);
               } else if(item.getKind() == Entity.KIND_BUILDING) {
                  this.state.visit((Building)item);
               } else {
                  this.state.visit(item);
               }

               this.items.removeElementAt(i);
               // Steps back so the element that shifted into slot i is not skipped.
               --i;
               item.dispose();
            }
         }

         // Movement can break the x order, and findIndexAtX and the collision windows depend on
         // it.
         this.sortItemsByX();
      }

      // Overlays update even while item updates are off, so effects keep animating.
      for(i = 0; i < this.overlays.size(); ++i) {
         if(((Drawable)this.overlays.elementAt(i)).update(dt) == 1) {
            this.overlays.removeElementAt(i);
            --i;
         }
      }

      if(this.targets != null) {
         for(i = 0; i < this.targets.length; ++i) {
            // Dead targets are nulled, so isTarget and the states only see living ones.
            if(this.targets[i] != null && !this.targets[i].isAlive()) {
               this.targets[i] = null;
            }
         }
      }

      this.state.update(dt);
      // In the level, mode -1 means game over and mode 1 means level done. In every other screen,
      // any non-zero mode advances. The start* call replaces state, so the camera code below reads
      // the new state's phase in the same frame.
      if(this.stateId == 0 && this.state.getMode() == -1) {
         this.startGameOver();
      } else if(this.stateId == 0 && this.state.getMode() == 1) {
         this.startNextLevel();
      } else if(this.stateId == 1 && this.state.getMode() != 0) {
         this.finished = true;
      } else if(this.stateId == 2 && this.state.getMode() != 0) {
         this.startLevel();
      } else if(this.stateId == 3 && this.state.getMode() != 0) {
         this.resetLevel();
      } else if(this.stateId == 4 && this.state.getMode() != 0) {
         this.finished = true;
      }

      Point target;
      // Phase 0 puts the view's top-left corner at the target. Phase 1 centres on the target.
      // Phase 2 follows a live entity; for a ValueHolder it grows the look-ahead by cos of its
      // value times half the screen width times dt, then scales it by mulFixed with 950. Other
      // phases leave the camera alone.
      switch(this.state.getPhase()) {
      case 0:
         this.scrollDelta = 0;
         target = (Point)this.state.getTarget();
         this.viewX = MathUtil.toPixels(target.posX);
         this.viewY = MathUtil.toPixels(target.posY);
         this.clampView();
         break;
      case 1:
         this.scrollDelta = 0;
         target = (Point)this.state.getTarget();
         this.centerView(target.posX, target.posY, dt);
         break;
      case 2:
         Entity entity = (Entity)this.state.getTarget();
         if(entity != null && entity.isAlive()) {
            target = entity.getPosition();
            if(entity instanceof ValueHolder) {
               int heading = ((ValueHolder)entity).getValue();
               this.scrollDelta += MathUtil.mulFixed(MathUtil.mulFixed(
                     MathUtil.toFixed(this.canvas.getWidth()) / 2,
                     MathUtil.cos(heading)), dt);
               this.scrollDelta = MathUtil.mulFixed(this.scrollDelta, 950L);
            }

            this.centerView(target.posX, target.posY, dt);
         }
         break;
      default:
         break;
      }

   }

   public void render(Graphics graphics) {
      this.setClipToPlay(graphics);
      int fixedX = MathUtil.toFixed(this.viewX);
      int fixedY = MathUtil.toFixed(this.viewY);
      this.map.paint(graphics, this.viewX, this.viewY, this.canvas.getWidth(), this.getPlayHeight());
      // Items are culled horizontally against the view's left edge, with VIEW_RANGE widened by the
      // clip width. Overlays are never culled.
      int cullRange = VIEW_RANGE + MathUtil.toFixed(graphics.getClipWidth());

      int i;
      for(i = 0; i < this.items.size(); ++i) {
         Entity item = (Entity)this.items.elementAt(i);
         if(item.isAlive() && Math.abs(item.getPosition().posX - fixedX) <= cullRange) {
            item.draw(graphics, fixedX, fixedY);
         }
      }

      for(i = 0; i < this.overlays.size(); ++i) {
         ((Drawable)this.overlays.elementAt(i)).draw(graphics, fixedX, fixedY);
      }

      // The clip is widened back to the full canvas, so the state can draw into the inset bands.
      graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      this.state.draw(graphics, fixedX, fixedY);
   }

   public void checkCollisions(int dt) {
      // Only items whose lower edge reaches the map's top y get terrain tests.
      int floorY = MathUtil.toFixed(this.map.getTopY());

      for(int i = 0; i < this.items.size(); ++i) {
         Entity item = (Entity)this.items.elementAt(i);
         if(item.isAlive()) {
            int fixedMinY = MathUtil.toFixed(this.minY);
            int fixedMinX = MathUtil.toFixed(this.minX);
            int fixedMaxX = MathUtil.toFixed(this.maxX);
            // applyBoundary gets 0 above minY, 3 below y 0, 1 left of minX and 2 right of maxX.
            // The radius is added first, so an item must be fully outside. An item the state kills
            // here skips the rest of the frame's checks.
            if((item.getFlags() & Entity.FLAG_BOUNDS) != 0) {
               int radius = item.getRadius();
               if(item.getPosition().posY + radius < fixedMinY) {
                  this.state.applyBoundary((byte)0, item);
               } else if(item.getPosition().posY - radius > 0) {
                  this.state.applyBoundary((byte)3, item);
               }

               if(item.getPosition().posX + radius < fixedMinX) {
                  this.state.applyBoundary((byte)1, item);
               } else if(item.getPosition().posX - radius > fixedMaxX) {
                  this.state.applyBoundary((byte)2, item);
               }

               if(!item.isAlive()) {
                  continue;
               }
            }

            boolean isHeavy = (item.getFlags() & Entity.FLAG_STATIC) != 0;
            if((item.getFlags() & Entity.FLAG_COLLIDE) != 0) {
               // The window starts after i, so a pair is tested only from the earlier item in the
               // list, and only if that item has FLAG_COLLIDE. The approximate search gives a
               // broad window, and dy is then filtered by VIEW_RANGE. Two FLAG_STATIC items are
               // never paired.
               int start = Math.max(this.findIndexAtX(item.getPosition().posX - VIEW_RANGE), i + 1);
               int end = Math.min(this.findIndexAtX(item.getPosition().posX + VIEW_RANGE) + 1, this.items.size() - 1);

               for(int j = start; j <= end; ++j) {
                  Entity other = (Entity)this.items.elementAt(j);
                  if(other.isAlive()
                        && Math.abs(item.getPosition().posY - other.getPosition().posY) <=
                           VIEW_RANGE
                        && (!isHeavy || (other.getFlags() & Entity.FLAG_STATIC) == 0)) {
                     // Only the scanning item's overlaps decides, and then both sides receive onHit.
                     if(item.overlaps(other)) {
                        other.onHit(item, dt);
                        item.onHit(other, dt);
                     }
                  }
               }
            }

            if((item.getFlags() & Entity.FLAG_TERRAIN) != 0) {
               if(item.getPosition().posY + item.getRadius() >= floorY) {
                  byte tile;
                  // The terrain test uses the body box when there is one, else the radius range,
                  // else the single point.
                  CollisionBox box = item.getBody();
                  if(box != null) {
                     tile = this.map.classifyBox(box);
                  } else if(item.getRadius() > 0) {
                     tile = this.map.classifyRange(item.getPosition(), item.getRadius());
                  } else {
                     tile = this.map.classifyPoint(item.getPosition());
                  }

                  if(tile != TileMap.TILE_EMPTY) {
                     // Items with FLAG_CRATER dig a crater 5 deep where they touch ground. Water
                     // contact leaves the map unchanged.
                     if((item.getFlags() & Entity.FLAG_CRATER) != 0 && tile != TileMap.TILE_WATER) {
                        this.map.digCrater(MathUtil.toPixels(item.getPosition().posX),
                              MathUtil.toPixels(item.getRadius()), 5);
                     }

                     item.onTile(this.map, tile == TileMap.TILE_WATER, dt);
                  }
               }
            }
         }
      }

   }

   protected void startGameOver() throws Exception {
      this.resetInsets();
      this.enableUpdates();
      // The new screen starts from the current camera, given in position units.
      this.state = new GameOverScreen(this, MathUtil.toFixed(this.viewX), MathUtil.toFixed(this.viewY));
      this.stateId = 1;
   }

   protected void startNextLevel() {
      this.resetInsets();
      this.enableUpdates();
      // Runs before the increment, so the destroyed-kind flags describe the level just played.
      // ScoreScreen then shows the new levelIndex, for example "1" after the first level. stateId
      // 3 makes its exit call resetLevel, which loads that level.
      this.checkRemainingTargets();
      ++this.levelIndex;
      this.state = new ScoreScreen(this, Integer.toString(this.levelIndex),
            MathUtil.toFixed(this.viewX), MathUtil.toFixed(this.viewY));
      this.stateId = 3;
   }

   protected void startIntro(String[] labels) {
      this.resetInsets();
      this.enableUpdates();
      this.stateId = 2;
      this.state = new LevelIntro(this, labels, this.targets);
   }

   protected void startLevel() {
      this.resetInsets();
      this.enableUpdates();
      // Runs before play starts, so kinds with nothing to destroy are forced before any setFlag
      // can set them.
      this.checkRequiredTargets();
      this.state = new Level(this, this.targets);
      this.stateId = 0;
   }

   public int getItemCount() {
      return this.items.size();
   }

   public Entity getItem(int index) {
      return (Entity)this.items.elementAt(index);
   }

   public void addOverlay(Drawable overlay) {
      this.overlays.addElement(overlay);
   }

   public void spawnDroppedBomb(int x, int y, int vx, int vy) {
      this.addItem(new SplitView(this, this.loader.getBombSprite(0), this.loader.getBombSprite(1), vx,
            vy, 20000, x, y));
   }

   public void spawnFragment(int x, int y, int vx, int vy, int fuse) {
      this.addItem(new Bomb(this, x, y, vx, vy, fuse, 20000));
   }

   public void spawnOrb(int x, int y, int radius, int minRadius) {
      this.addItem(new Orb(this, x, y, radius, minRadius));
   }

   /**
    * Only gains are multiplied; penalties are not. At difficulty 1, a gain of 25 becomes 75 / 2 =
    * 37. The total is then clamped to the range 0 to 99999.
    */
   public void addScore(int delta) {
      if(delta > 0) {
         switch(this.difficulty) {
         case 1:
            delta = delta * 3 / 2;
            break;
         case 2:
            delta *= 2;
         }
      }

      this.score += delta;
      if(this.score < 0) {
         this.score = 0;
      }

      if(this.score > 99999) {
         this.score = 99999;
      }

   }

   public TileMap getMap() {
      return this.map;
   }

   public void spawnFlame(int x, int y) {
      this.addOverlay(new ParticleCloud(COLORS_RED, x, y, (byte)20, 6000, 6000));
   }

   public void spawnRandomEffect(int x, int y) {
      // Math.abs turns a negative remainder positive, so the case is always 0, 1 or 2.
      switch(Math.abs(GameEngine.random.nextInt() % 3)) {
      case 0:
         this.addOverlay(new ParticleCloud(COLOR_GREEN, x, y, (byte)20, 6000, 6000));
         break;
      case 1:
         this.addOverlay(new ParticleCloud(COLOR_RED, x, y, (byte)20, 6000, 6000));
         break;
      case 2:
         this.addOverlay(new ParticleCloud(COLOR_BLUE, x, y, (byte)20, 6000, 6000));
      }

   }

   public void spawnSpark(int x, int y) {
      this.addOverlay(new ParticleCloud(COLORS_YELLOW, x, y, (byte)6, 4000, 6000));
   }

   public void spawnSparkWithVelocity(int x, int y, int angle, int spread) {
      this.addOverlay(new ParticleCloud(COLORS_YELLOW, x, y, (byte)6, 4000, 6000, angle, spread, (byte)-1,
            (byte)-1));
   }

   public void spawnSparkBurst(int x, int y, int angle, int spread, byte minSpeed, byte speedRange) {
      this.addOverlay(new ParticleCloud(COLORS_YELLOW, x, y, (byte)6, 4000, 6000, angle, spread, minSpeed,
            speedRange));
   }

   public void spawnBurstByType(byte palette, int x, int y, byte count, byte spreadX, byte spreadY,
                                byte speedX) {
      switch(palette) {
      case 0:
         this.addOverlay(new Particles(x, y, count, (byte)3, 40000, spreadX, spreadY, speedX,
               COLORS_NEUTRAL));
         break;
      case 1:
         this.addOverlay(new Particles(x, y, count, (byte)3, 40000, spreadX, spreadY, speedX,
               COLORS_COOL));
         break;
      case 2:
         this.addOverlay(new Particles(x, y, count, (byte)3, 40000, spreadX, spreadY, speedX,
               COLORS_LEAVES));
      }

   }

   public int getScore() {
      return this.score;
   }

   public Plane spawnPlane(int idx, int x, int y, int heading, int speed) {
      // Turns the row number into the offset of its five PLANE_STATS values. Planes use plane
      // sprites 0 and 1, and spawnMissile uses sprites 2 and 3.
      idx *= 5;
      Plane plane = new Plane(this,
            this.loader.getPlaneSprite(0), this.loader.getPlaneSprite(1),
            PLANE_STATS[idx + 0], PLANE_STATS[idx + 1],
            PLANE_STATS[idx + 2], PLANE_STATS[idx + 3],
            PLANE_STATS[idx + 4]);
      plane.setPosition(x, y);
      plane.setSpeed(speed);
      plane.setValue(heading);
      this.addItem(plane);
      return plane;
   }

   public Missile spawnMissile(int idx, int x, int y, int heading, int speed) {
      idx *= 5;
      Missile missile = new Missile(this,
            this.loader.getPlaneSprite(2), this.loader.getPlaneSprite(3),
            PLANE_STATS[idx + 0], PLANE_STATS[idx + 1],
            PLANE_STATS[idx + 2], PLANE_STATS[idx + 3],
            PLANE_STATS[idx + 4]);
      missile.setPosition(x, y);
      missile.setSpeed(speed);
      missile.setValue(heading);
      this.addItem(missile);
      return missile;
   }

   public Renderable getPlaneSprite(int idx) {
      return this.loader.getPlaneSprite(idx);
   }

   public void spawnSmoke(int x, int y, int radius) {
      this.addOverlay(new ShrinkingCircle(x, y, radius));
   }

   public void spawnShell(int x, int y, int vx, int vy, int lifetime, int blastPower) {
      this.addItem(new Target(this, x, y, vx, vy, lifetime, blastPower));
   }

   public Building spawnBuilding(int idx, int x, byte hitPoints) {
      // Only this spawner converts x with toFixed, so callers pass pixels here.
      Building bldg = new Building(this, this.loader.getBuildingSprite(idx),
            MathUtil.toFixed(x),
            hitPoints);
      this.addItem(bldg);
      return bldg;
   }

   public void setInput(byte keyCode, boolean pressed) {
      this.state.handleKey(keyCode, pressed);
   }

   public boolean isFinished() {
      return this.finished;
   }

   public Assets getLoader() {
      return this.loader;
   }

   public int getScreenHeight() {
      return this.canvas.getHeight();
   }

   public int getScreenWidth() {
      return this.canvas.getWidth();
   }

   public void resetInsets() {
      this.topInset = 0;
      this.bottomInset = 0;
   }

   /**
    * Sets bands at the top and bottom that shrink getPlayHeight and the play clip. Each start*
    * method clears them.
    */
   public void setInsets(int top, int bottom) {
      this.topInset = top;
      this.bottomInset = bottom;
   }

   protected int getPlayHeight() {
      return this.canvas.getHeight() - this.topInset - this.bottomInset;
   }

   protected int getTopInset() {
      return this.topInset;
   }

   public void setClipToPlay(Graphics g) {
      g.setClip(0, this.getTopInset(), this.canvas.getWidth(), this.getPlayHeight());
   }

   public void enableUpdates() {
      this.updating = true;
   }

   public void disableUpdates() {
      this.updating = false;
   }

   public void dispose() {
      // Unlike resetLevel, this does not call dispose on each item. Nulling the fields leaves the
      // world unusable afterwards.
      this.items.removeAllElements();
      this.overlays.removeAllElements();
      this.items = null;
      this.overlays = null;
      if(this.map != null) {
         this.map.reset();
      }

      this.map = null;
      this.targets = null;
      this.loader = null;
      this.state = null;
   }

   public HighScores getStats() {
      return this.loader.getHighScores();
   }

   public Target2 spawnTree(byte idx, int x) {
      Target2 tree = new Target2(this, this.loader.getTreeSprite(idx), x);
      this.addItem(tree);
      return tree;
   }

   public BoundedMover spawnBoundedMover(byte idx, int x, int y, int speed) {
      BoundedMover cloud = new BoundedMover(this, this.loader.getCloudSprite(idx), x, y, speed);
      // Added as an overlay, so it never collides and is not disposed when removed.
      this.addOverlay(cloud);
      return cloud;
   }

   public AntiAircraftGun spawnGun(byte idx, int x) {
      AntiAircraftGun gun = new AntiAircraftGun(this, this.loader.getGunSprite(idx), x);
      this.addItem(gun);
      return gun;
   }

   public AntiAircraftGun spawnFixedGun(int x, int y) {
      AntiAircraftGun gun = new AntiAircraftGun(this, this.loader.getFixedGunSprite(), x, y);
      this.addItem(gun);
      return gun;
   }

   public Tank spawnTank(int x, int y, int speed, int health) {
      Tank tank = new Tank(this, this.loader.getTankSprite(), x, y, speed, health);
      this.addItem(tank);
      return tank;
   }

   public boolean isFlagSet(byte idx) {
      // True only for 1, so a forced -1 reads as unset.
      return this.flags[idx] > 0;
   }

   public void setFlag(byte idx) {
      // Acts only on 0, so a forced flag stays -1.
      if(this.flags[idx] == 0) {
         this.flags[idx] = 1;
      }

   }

   public void clearFlag(byte idx) {
      if(this.flags[idx] == 1) {
         this.flags[idx] = 0;
      }

   }

   public void forceFlag(byte idx) {
      this.flags[idx] = -1;
   }

   public String getHudText() {
      return this.hudText;
   }

   public byte getLevelNumber() {
      // For example, levelIndex 3 at difficulty 2 gives 8, while levelIndex 8 at difficulty 2
      // gives 13, capped to 10.
      return (byte)Math.min(this.levelIndex + 1 + 2 * this.difficulty, 10);
   }

   public String getLabel(byte idx) {
      return Labels.LABELS[idx];
   }

   public boolean isTarget(Entity item) {
      // Compares by identity. Nulled dead entries never match.
      if(this.targets == null) {
         return false;
      } else {
         for(int i = 0; i < this.targets.length; ++i) {
            if(this.targets[i] == item) {
               return true;
            }
         }

         return false;
      }
   }

   protected void checkRequiredTargets() {
      // With no targets at all, flag 3 is forced, and the setFlag below cannot undo it.
      if(this.targets == null || this.targets.length == 0) {
         this.forceFlag((byte)3);
      }

      boolean buildingLeft = false;
      boolean treeLeft = false;
      boolean gunLeft = false;
      boolean anyRemaining = false;

      for(int i = 0; i < this.getItemCount(); ++i) {
         Entity item = this.getItem(i);
         // Counts only entities that are not targets. Trees set their own flag but not
         // anyRemaining, so flag 3 depends on buildings and guns alone.
         if(item.getKind() == Entity.KIND_BUILDING && !this.isTarget(item)) {
            buildingLeft = true;
            anyRemaining = true;
         }

         if(item.getKind() == Entity.KIND_TREE && !this.isTarget(item)) {
            treeLeft = true;
         }

         if(item.getKind() == Entity.KIND_GUN && !this.isTarget(item)) {
            gunLeft = true;
            anyRemaining = true;
         }
      }

      if(!buildingLeft) {
         this.forceFlag((byte)4);
      }

      if(!treeLeft) {
         this.forceFlag((byte)5);
      }

      if(!gunLeft) {
         this.forceFlag((byte)7);
      }

      if(!anyRemaining) {
         this.forceFlag((byte)3);
      } else {
         this.setFlag((byte)3);
      }

   }

   protected void checkRemainingTargets() {
      // A kind counts as destroyed when no living entity of that kind remains, targets included.
      // Flags forced earlier stay -1.
      boolean buildingsDestroyed = true;
      boolean treesDestroyed = true;
      boolean gunsDestroyed = true;

      for(int i = 0; i < this.getItemCount(); ++i) {
         Entity item = this.getItem(i);
         if(item.isAlive()) {
            if(item.getKind() == Entity.KIND_BUILDING) {
               buildingsDestroyed = false;
            } else if(item.getKind() == Entity.KIND_GUN) {
               gunsDestroyed = false;
            } else if(item.getKind() == Entity.KIND_TREE) {
               treesDestroyed = false;
            }
         }
      }

      if(buildingsDestroyed) {
         this.setFlag((byte)4);
      }

      if(treesDestroyed) {
         this.setFlag((byte)5);
      }

      if(gunsDestroyed) {
         this.setFlag((byte)7);
      }

   }

   public int getBonusValue(byte idx) {
      // Point values for bonus flags 0 to 10. Any other index gives 0.
      switch(idx) {
      case 0:
         return 100;
      case 1:
         return 10;
      case 2:
         return 50;
      case 3:
         return 100;
      case 4:
         return 50;
      case 5:
         return 10;
      case 6:
         return 100;
      case 7:
         return 50;
      case 8:
         return 200;
      case 9:
         return 25;
      case 10:
         return 20;
      default:
         return 0;
      }
   }

   public int getMinX() {
      // These return the pixel bounds converted with toFixed.
      return MathUtil.toFixed(this.minX);
   }

   public int getMaxX() {
      return MathUtil.toFixed(this.maxX);
   }

   public int getMinY() {
      return MathUtil.toFixed(this.minY);
   }

   public void disableScroll() {
      this.scrollEnabled = false;
   }

   public void enableScroll() {
      this.scrollEnabled = true;
   }

   public void setTimeScale(int scale) {
      this.timeScale = scale;
   }

   public short[] getLevelData() {
      return this.levelData;
   }

   public void setLevelData(short[] data) {
      this.levelData = data;
   }
}
