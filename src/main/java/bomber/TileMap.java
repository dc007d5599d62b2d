package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * classify* results: 0 means no contact. GameWorld treats 1 as solid and any other non-zero value
 * as contact needing onTile.
 */
interface TileMap {
   byte TILE_EMPTY = 0;
   byte TILE_SOLID = 1;
   byte TILE_HAZARD = 2;

   void reset();

   int getColumns();

   int getRows();

   boolean isSolidAt(int x);

   int getScrollX();

   int getScrollLimit();

   int getOffsetX();

   int getTileFlags();

   int getTileAt(int x, int y);

   int getTileIndex(int x, int y);

   byte classifyTile(CollisionBox box);

   byte classifyPoint(Point point);

   byte classifyRange(Point point, int radius);

   void setTile(int x, int width, int tile);

   void fillTiles(int x, int width, int tile);

   boolean isClear(int x, int y);

   void setTileCode(short code);

   void paint(Graphics g, int viewX, int viewY, int width, int height);
}
