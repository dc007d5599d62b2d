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

   int getWaterLevel();

   int getTopY();

   boolean isUnderwater(int x);

   int getScrollX();

   int getScrollLimit();

   int getOffsetX();

   int getMapWidth();

   int getHighestSurface(int x, int width);

   int getLowestSurface(int x, int width);

   byte classifyBox(CollisionBox box);

   byte classifyPoint(Point point);

   byte classifyRange(Point point, int radius);

   void digCrater(int x, int radius, int maxDepth);

   void scorch(int x, int radius, int maxDepth);

   boolean flatten(int x, int width);

   void setWaterLevel(short waterLevel);

   void paint(Graphics g, int viewX, int viewY, int width, int height);
}
