/*
 * Heightmap terrain in which terrain[x] is the ground height of pixel column x, with the surface
 * at y = -terrain[x] and larger y lower down. damage[x] sets how deep the crust is drawn, and
 * water fills everything at or below waterLevel. The queries read these arrays directly. Painting
 * splits the map into strips tileWidth columns wide, each rendered into an image from Assets. At
 * most cacheSize images exist, and they are reused for strips that leave the visible range.
 * digCrater, scorch and flatten mark strips dirty so paint re-renders them. reset releases the
 * images and nulls every field, so nothing may be called afterward.
 */
package bomber;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TerrainView implements TileMap
{
	GameEngine game;
	protected byte terrain[], damage[];
	protected short waterLevel;
	protected int rowBuffer[];
	protected Image blankTile;
	protected Image tiles[];
	protected boolean dirty[];
	protected short tileWidth, tileHeight;
	protected short screenWidth;
	protected short viewHeight;
	protected short baseHeight;
	protected short cacheSize;
	protected byte cacheUsed;
	protected short cacheSlots[];
	protected Point origin;
	protected boolean dark;
	protected int columnBuffer[];
	protected Assets imageFactory;
	private static final byte sentinel = -10;
	protected static final int waterGradient[] = {-16777216, -16772864, -16768512, -16764160, -16759808, -16755456, -16751104, -16746752, -16742400, -16738048, -16733696, -16729344, -16724992, -16720640, -16716288, -16711936};
	protected static final int grassGradient[] = {-15628237, -15628254, -14514159, -15623919, -15628271, -15628271, -15623919, -15628271, -15628254, -15628271, -15619567};

	public TerrainView(GameEngine engine,byte terrain[],short tileHeight,short screenWidth,short screenHeight,Assets assets,boolean dark)
	{
		game = engine;
		imageFactory = assets;
		this.dark = dark;
		this.terrain = terrain;
		damage = new byte[terrain.length];
		// Since ground is at -terrain[x], columns with a height under 10 lie below this line, as
		// isUnderwater shows.
		waterLevel = -10;
		origin = new Point();
		tileWidth = 30;
		this.tileHeight = tileHeight;
		this.screenWidth = screenWidth;
		viewHeight = screenHeight;
		// One strip is stored row-major, so the pixel at column j and row r sits at j + r *
		// tileWidth.
		rowBuffer = new int[tileWidth * tileHeight];
		baseHeight = tileHeight;
		// This allows enough cached strips for about 1.25 screen widths plus one. For example, a
		// width of 240 gives 5*240/120+1 = 11 slots.
		cacheSize = (short)((5 * screenWidth) / (4 * tileWidth) + 1);
		// There is one slot per full strip plus one for a trailing partial strip; for example,
		// 1000 columns give 34 slots.
		tiles = new Image[terrain.length / tileWidth + 1];
		dirty = new boolean[terrain.length / tileWidth + 1];
		cacheSlots = new short[cacheSize];
		for (int i = 0; i < cacheSize; i++)
			cacheSlots[i] = -1;

		columnBuffer = new int[tileHeight];
		blankTile = imageFactory.createTile();
		drawBackground(blankTile.getGraphics());
	}

	public int getWaterLevel()
	{
		return waterLevel;
	}

	public int getTopY()
	{
		return -tileHeight;
	}

	public byte classifyBox(CollisionBox box)
	{
		// The result is the largest code among the four corners, floored at 0.
		return (byte)Math.max(Math.max(Math.max(Math.max(0, classifyPoint(box.getCorner(0))), classifyPoint(box.getCorner(1))), classifyPoint(box.getCorner(2))), classifyPoint(box.getCorner(3)));
	}

	public byte classifyPoint(Point point)
	{
		int x = MathUtil.toPixels(point.posX);
		int y = MathUtil.toPixels(point.posY);
		// Off-map columns have no ground, so only the water line decides.
		if (x < 0 || x >= terrain.length)
		{
			if (y >= waterLevel)
				return TILE_WATER;
			else
				return TILE_EMPTY;
		}
		if (y >= -terrain[x])
			return TILE_GROUND;
		if (y >= waterLevel)
			return TILE_WATER;
		else
			return TILE_EMPTY;
	}

	public byte classifyRange(Point point,int radius)
	{
		int x = MathUtil.toPixels(point.posX);
		if (x < MathUtil.toFixed(radius) || x >= terrain.length + MathUtil.toFixed(radius))
		{
			if (MathUtil.toFixed(point.posY - radius) <= waterLevel)
				return TILE_WATER;
			else
				return TILE_EMPTY;
		}
		int sampleX = point.posX - radius;
		// This samples the range in steps of 1024 and reports ground as soon as one sample lies
		// within distance radius.
		for (; sampleX < point.posX + radius; sampleX += 1024)
			if (point.distanceTo(sampleX, MathUtil.toFixed(-terrain[MathUtil.toPixels(sampleX)])) <= radius)
				return TILE_GROUND;

		if (MathUtil.toFixed(point.posY - radius) <= waterLevel)
			return TILE_WATER;
		else
			return TILE_EMPTY;
	}

	protected void fillColumns(Graphics g)
	{
		// Rows above the water line get one of two sky colours chosen by dark, and the last
		// -waterLevel rows get water. For example, tileHeight 100 and waterLevel -10 give 90 sky
		// rows and 10 water rows.
		for (int j = 0; j < columnBuffer.length + waterLevel; j++)
		{
			if (dark)
				columnBuffer[j] = -4473925;
			else
				columnBuffer[j] = -16729106;
		}

		for (int i = columnBuffer.length + waterLevel; i < columnBuffer.length; i++)
			columnBuffer[i] = -16742145;

	}

	private void drawBackground(Graphics g)
	{
		fillColumns(g);
		for (int i = 0; i < tileWidth; i++)
			g.drawRGB(columnBuffer, 0, 1, i, 0, 1, tileHeight, false);

		g.setColor(0, 128, 255);
		g.fillRect(g.getClipX(), g.getClipHeight() + waterLevel, g.getClipWidth(), g.getClipHeight());
	}

	private void drawStrip(Graphics graphics,int startColumn)
	{
		for (int j = 0; j < tileWidth; j++)
			if (startColumn + j >= terrain.length)
			{
				int pos = j;
				for (int row = 0; row < tileHeight + waterLevel; row++)
				{
					rowBuffer[pos] = columnBuffer[row];
					pos += tileWidth;
				}

				for (int row = 0; row < -waterLevel; row++)
				{
					rowBuffer[pos] = -16742145;
					pos += tileWidth;
				}

			} else
			{
				// surface is the strip row where ground begins; for example, tileHeight 100 and
				// height 40 give row 60.
				int surface = tileHeight - terrain[startColumn + j];
				int pos = j;
				for (int row = 0; row < surface; row++)
				{
					rowBuffer[pos] = columnBuffer[row];
					pos += tileWidth;
				}

				// For columns lower than the water line, rows from the water line down to the
				// surface are overwritten with water.
				if (-terrain[startColumn + j] > waterLevel)
				{
					//fill water where the terrain lies below sea level
					int waterRow = tileHeight + waterLevel;
					int waterPos = j + tileWidth * waterRow;
					for (; waterRow < Math.min(surface, tileHeight); waterRow++)
					{
						rowBuffer[waterPos] = -16742145;
						waterPos += tileWidth;
					}
				}
				// Clamping damage to height - 2 and adding 2 keeps surface + crust within
				// tileHeight. The cap of 15 keeps row / 2 inside the 16-entry gradient. For
				// example, damage 5 at height 40 gives 7 crust rows.
				int crust = (Math.min(damage[startColumn + j], terrain[startColumn + j] - 2)) + 2;
				if (crust > 15)
					crust = 15;
				int crustPos = j + tileWidth * surface;
				for (int row = 0; row < crust; row++)
				{
					rowBuffer[crustPos] = waterGradient[row / 2];
					crustPos += tileWidth;
				}

				int groundPos = j + tileWidth * (surface + crust);
				int groundRow = surface + crust;
				while (groundRow < tileHeight)
				{
					// Below the crust, (j * row) mod 11 gives a fixed speckle pattern.
					rowBuffer[groundPos] = grassGradient[(j * groundRow) % grassGradient.length];
					groundRow++;
					groundPos += tileWidth;
				}
			}
		graphics.drawRGB(rowBuffer, 0, tileWidth, 0, 0, tileWidth, tileHeight, false);
	}

	private void loadTile(Graphics graphics, short tile, short visibleLeft, short visibleRight)
	{
		// When the cache is full, the first slot whose strip lies outside [visibleLeft,
		// visibleRight] hands its image to the new strip. The old strip's entry becomes null, so
		// it reloads if it is seen again.
		if (cacheUsed >= cacheSize)
		{
			for (int i = 0; i < cacheSlots.length; i++)
				if (cacheSlots[i] < visibleLeft || cacheSlots[i] > visibleRight)
				{
					tiles[tile] = tiles[cacheSlots[i]];
					tiles[cacheSlots[i]] = null;
					cacheSlots[i] = tile;
					break;
				}

		} else
		{
			tiles[tile] = imageFactory.createTile();
			cacheSlots[cacheUsed] = tile;
			cacheUsed++;
		}
		renderTile(graphics, tile);
	}

	public void renderTile(Graphics graphics,short tileNumber)
	{
		// The dirty flag is cleared because the redraw reads the current terrain and damage
		// arrays.
		dirty[tileNumber] = false;
		drawStrip(tiles[tileNumber].getGraphics(), tileNumber * tileWidth);
	}

	public void digCrater(int x,int radius,int maxDepth)
	{
		int start = x - radius;
		int end = x + radius;
		if (start < 0)
			start = 0;
		if (end >= damage.length)
			end = damage.length - 1;
		// end is exclusive, so column x + radius itself is left untouched.
		for (int pos = start; pos < end; pos++)
		{
			// The depth follows half a sine wave across the span. The angle runs from 0 at
			// x - radius to 180 degrees (in 1024ths) at x + radius, so it peaks at maxDepth in the
			// middle.
			byte depth = MathUtil.toByte(maxDepth * MathUtil.sin((pos - (x - radius)) * 1024 * 180 / (radius * 2)));
			// Damage grows by half the depth plus 3, capped at 20, and the height drops by the
			// depth, floored at 0. For example, depth 10 on fresh ground gives damage 8.
			damage[pos] = (byte)Math.min(damage[pos] + depth / 2 + 3, 20);
			terrain[pos] = (byte)Math.max(0, terrain[pos] - depth);
			dirty[pos / tileWidth] = true;
		}

	}
	public void scorch(int x,int radius,int maxDepth)
	{
		int start = x - radius;
		int end = x + radius;
		if (start < 0)
			start = 0;
		if (end >= damage.length)
			end = damage.length - 1;
		for (int pos = start; pos < end; pos++)
		{
			// This works like digCrater but adds 0 to 5 of random extra depth and changes only
			// damage, leaving the heights intact.
			byte depth = MathUtil.toByte((maxDepth + Math.abs(GameEngine.random.nextInt() % 6)) * MathUtil.sin((pos - (x - radius)) * 1024 * 180 / (radius * 2)));
			damage[pos] = (byte)Math.min(damage[pos] + depth / 2 + 3, 20);
			dirty[pos / tileWidth] = true;
		}

	}

	public boolean isUnderwater(int x)
	{
		// Columns off either side of the map count as underwater.
		if (x < 0)
			return true;
		if (x >= terrain.length)
			return true;
		if (-terrain[x] > waterLevel)
			return true;
		else
			return false;
	}

	public int getHighestSurface(int x,int width)
	{
		int end = x + width;
		if (x < 0)
			x = 0;
		if (end >= damage.length)
			end = damage.length - 1;
		// Starting from waterLevel makes the result the highest (smallest y) of the water line and
		// the surfaces in [x, x + width).
		int minY = waterLevel;
		for (int pos = x; pos < end; pos++)
			if (-terrain[pos] < minY)
				minY = -terrain[pos];

		return minY;
	}

	public int getLowestSurface(int x,int width)
	{
		int end = x + width;
		if (x < 0)
			x = 0;
		if (end >= damage.length)
			end = damage.length - 1;
		// No byte height can yield -10000, so this sentinel marks an empty range, which then
		// reports the water line.
		int maxY = -10000;
		for (int pos = x; pos < end; pos++)
			if (-terrain[pos] > maxY)
				maxY = -terrain[pos];

		if (maxY == -10000)
			return waterLevel;
		else
			return maxY;
	}

	public boolean flatten(int x,int width)
	{
		boolean unchanged = true;
		// level is taken before x is clamped. Every column higher than it is cut down to it, and
		// the method returns true only when no column changed.
		int level = getLowestSurface(x, width);
		int end = x + width;
		if (x < 0)
			x = 0;
		if (end >= damage.length)
			end = damage.length - 1;
		for (int pos = x; pos < end; pos++)
			if (-terrain[pos] < level)
			{
				terrain[pos] = (byte)(-level);
				dirty[pos / tileWidth] = true;
				unchanged = false;
			}

		return unchanged;
	}

	public void paint(Graphics g, int x, int y, int width, int height)
	{
		int backdropWidth = imageFactory.getBackdrop(0).getFrameWidth(0);
		// The backdrop moves at a third of the camera speed and wraps every backdropWidth pixels.
		// Up to three copies cover the clip.
		int backdropX = (-x / 3) % backdropWidth;
		// This places the backdrop just above the top of the terrain strips, which are drawn at
		// -tileHeight - y.
		int backdropY = -tileHeight - y - 1;
		g.setColor(0, 176, 224);
		if (dark)
		{
			imageFactory.getBackdrop(0).paint(g, 0, backdropX, backdropY);
			if (backdropX + backdropWidth < g.getClipWidth())
				imageFactory.getBackdrop(0).paint(g, 0, backdropX + backdropWidth, backdropY);
			if (backdropX - backdropWidth < g.getClipWidth())
				imageFactory.getBackdrop(0).paint(g, 0, backdropX - backdropWidth, backdropY);
			// Sky colour fills from the screen top down to the backdrop's top edge.
			g.fillRect(g.getClipX(), 0, g.getClipWidth(), (backdropY - imageFactory.getBackdrop(0).getFrameHeight(0)) + 1);
		} else
		{
			g.fillRect(g.getClipX(), 0, g.getClipWidth(), backdropY + 1);
		}
		imageFactory.getOverlay().paint(g, 0, 40, (backdropY - imageFactory.getBackdrop(0).getFrameHeight(0)) + 1 - 30);
		int stripY = -tileHeight - y;
		int worldX = x + g.getClipX();
		int screenX = g.getClipX();
		// The range covers the clip, plus one strip for a partial one on the right. For negative
		// worldX, division truncates toward zero, so firstTile is lowered to include the partial
		// strip on the left.
		short firstTile = (short)(worldX / tileWidth);
		short lastTile = (short)((worldX + g.getClipWidth()) / tileWidth + 1);
		if (worldX < 0 && x % tileWidth != 0)
			firstTile--;
		for (short tile = firstTile; tile < lastTile; tile++)
		{
			// In-map strips are loaded into the cache or re-rendered when dirty. Off-map strips
			// draw blankTile plus a water band.
			if (tile >= 0 && tile < tiles.length)
			{
				if (tiles[tile] == null)
					loadTile(g, tile, firstTile, lastTile);
				else
					if (dirty[tile])
						renderTile(g, tile);
				// Subtracting worldX % tileWidth aligns the strip's left edge with its world
				// column.
				g.drawImage(tiles[tile], screenX - worldX % tileWidth, stripY, 0);
			} else
				if (tile < 0)
				{
					int offset;
					// For negative worldX the remainder is negative, so tileWidth plus it gives
					// the shift; for example, worldX -10 gives offset 20.
					if (worldX % tileWidth == 0)
					{
						offset = worldX % tileWidth;
					} else
					{
						offset = tileWidth;
						offset += worldX % tileWidth;
					}
					g.drawImage(blankTile, screenX - offset, stripY, 0);
					//fill water
					g.setColor(0,128,255);
					g.fillRect(screenX - offset, tileHeight + waterLevel + stripY, tileWidth, -waterLevel);
				} else
				{
					g.drawImage(blankTile, screenX - worldX % tileWidth, stripY, 0);
					//fill water
					g.setColor(0,128,255);
					g.fillRect(screenX - worldX % tileWidth, tileHeight + waterLevel + stripY, tileWidth, -waterLevel);
				}
			worldX += tileWidth;
			screenX += tileWidth;
		}

	}

	public int getScrollLimit()
	{
		return 0;
	}

	public int getOffsetX()
	{
		return 0;
	}

	public int getMapWidth()
	{
		return terrain.length;
	}

	public int getScrollX()
	{
		return -(tileHeight - 1);
	}

	public void setWaterLevel(short waterLevel)
	{
		this.waterLevel = waterLevel;
	}

	public void reset()
	{
		// Images are returned to imageFactory before the arrays are dropped.
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				imageFactory.releaseImage(tiles[i]);
			}
			tiles[i] = null;
		}
		tiles = null;
		game = null;
		terrain = null;
		damage = null;
		rowBuffer = null;
		if (blankTile != null) {
			imageFactory.releaseImage(blankTile);
		}
		blankTile = null;
		dirty = null;
		cacheSlots = null;
		origin = null;
		columnBuffer = null;
		imageFactory = null;
	}
}
