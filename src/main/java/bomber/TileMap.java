package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * classify* results: 0 means no contact. GameWorld passes TILE_WATER to onTile as in water, and
 * any other non-zero value as a ground contact.
 */
interface TileMap {
   byte TILE_EMPTY = 0;
   byte TILE_WATER = 1;
   byte TILE_GROUND = 2;

   void reset();

   int getColumns();

   int getRows();

   boolean isSolidAt(int x);

   int getScrollX();

   int getScrollLimit();

   int getOffsetX();

   int getTileFlags();

   int getTileAt(int x, int width);

   int getTileIndex(int x, int width);

   byte classifyTile(CollisionBox box);

   byte classifyPoint(Point point);

   byte classifyRange(Point point, int radius);

   void setTile(int x, int radius, int maxDepth);

   void fillTiles(int x, int radius, int maxDepth);

   boolean isClear(int x, int width);

   void setTileCode(short waterLevel);

   void paint(Graphics g, int viewX, int viewY, int width, int height);
}
