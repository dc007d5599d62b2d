package bomber;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Low-level drawing helpers shared between menus, status panels and in-world sprites. The class
 * keeps the blink timing for the "press fire" prompt.
 */
public class UiDraw
{
    private static int blinkTimer = 0;
    public static final int TIMER_PERIOD = 1000;

    /**
     * Runs from 0 up to TIMER_PERIOD - 1. Starting at TIMER_PERIOD keeps the prompt hidden until
     * the first advanceTimer call.
     */
    private static int timer = TIMER_PERIOD;

    public static BitmapFont textFont;
    public static Assets assets;

    private UiDraw()
    {
    }

    /**
     * Shows the blinking "press fire" prompt.
     */
    public static void drawPressFire(Graphics graphics, int y, int width, byte style)
    {
        // Hidden for the second half of each period: with a 1000 ms period the prompt shows for
        // 500 ms, then hides for 500 ms.
        if(timer >= TIMER_PERIOD / 2)
            return;

        textFont.setStyle(style);

        // Centers the text: with width 176 and text 80 wide, left is 88 - 40 = 48.
        int left = -textFont.measureWidth("PRESS FIRE") / 2 + width / 2;
        textFont.drawText(graphics, left, y, "PRESS FIRE");
    }

    /**
     * Updates the blink timing.
     */
    public static void advanceTimer(int deltaMillis)
    {
        // Wraps around; e.g. 900 + 250 gives 150. A delta longer than a whole period skips those
        // cycles.
        timer = (timer + deltaMillis) % TIMER_PERIOD;
    }

    /**
     * Centers a single-line title.
     */
    public static void drawCentered(Graphics graphics, String title, int y, int width, byte style)
    {
        textFont.setStyle(style);

        int left = -textFont.measureWidth(title) / 2 + width / 2;
        textFont.drawText(graphics, left, y, title);
    }

    /**
     * Aligns text so it ends at a fixed x.
     */
    public static void drawRightAligned(Graphics graphics, String text, int right, int y,
                                        byte style)
    {
        textFont.setStyle(style);

        int left = right - textFont.measureWidth(text);
        textFont.drawText(graphics, left, y, text);
    }

    /**
     * Centers multiple short strings with a small line gap.
     */
    public static void drawCenteredLines(Graphics graphics, String[] lines, int y, int width,
                                         byte style)
    {
        textFont.setStyle(style);

        for(int index = 0; index < lines.length; index++)
        {
            int left = -textFont.measureWidth(lines[index]) / 2 + width / 2;
            textFont.drawText(graphics, left, y, lines[index]);
            // Each line moves down by the font's character height plus a 2 pixel gap.
            y += textFont.getCharHeight() + 2;
        }
    }

    /**
     * Draws a menu list and highlights the selected item with a palette color.
     */
    public static void drawMenu(Graphics graphics, String[] items, int x, int y, int selectedIndex)
    {
        for(int index = 0; index < items.length; index++)
        {
            // Unselected items get a grey swatch. The selected one gets the palette entry after
            // its index, wrapping past the end of the palette.
            int color = 0x808080;

            if(index != selectedIndex)
            {
                drawText(graphics, items[index], x, y, (byte)3);
            }
            else
            {
                drawText(graphics, items[index], x, y, (byte)1);
                color = Assets.palette[(index + 1) % Assets.palette.length];
            }

            // The swatch sits 14 pixels left of the item text. Rows are character height plus 4
            // pixels apart.
            drawColorSwatch(graphics, x - 14, y, color);
            y += textFont.getCharHeight() + 4;
        }
    }

    /**
     * Simple word wrapper that clips to the supplied rectangle.
     */
    public static void drawWrappedText(Graphics graphics, Font font, String text, int x, int y,
                                       int width, int height, int scroll)
    {
        // The caller's clip is saved here and restored at the end, so only this text is confined
        // to the rectangle.
        int previousClipX = graphics.getClipX();
        int previousClipY = graphics.getClipY();
        int previousClipWidth = graphics.getClipWidth();
        int previousClipHeight = graphics.getClipHeight();

        // set the clipping
        graphics.setFont(font);
        graphics.setClip(x, y, width, height);

        // Scrolling shifts the whole text upward; lines above y are cut off by the clip.
        y -= scroll;

        int startX = x;
        int startY = y;

        boolean forceNewline = false;
        int index = 0;
        int nextIndex;

        while(index < text.length())
        {
            // stop once the text runs below the visible area
            if(y > startY + scroll + height)
                break;

            int endIndex;

            int spaceIndex = text.indexOf(" ", index);

            if(spaceIndex != -1)
            {
                // The chunk runs up to and including the space, so spaces are drawn as part of the
                // preceding word.
                endIndex = spaceIndex;
            }
            else
            {
                // Without a further space, the rest of the text is one final chunk.
                endIndex = text.length() - 1;
            }

            nextIndex = endIndex + 1;

            int newlineIndex = text.indexOf("\n", index);

            // A newline before the next space ends the chunk just before it, and a line break
            // follows after drawing. A newline at index gives an empty chunk.
            if(newlineIndex != -1 && newlineIndex < endIndex)
            {
                forceNewline = true;
                endIndex = newlineIndex - 1;
                nextIndex = newlineIndex + 1;
            }

            int substringWidth = font.substringWidth(text, index, endIndex - index + 1);

            // Wrapping is decided before drawing. A single chunk wider than the rectangle still
            // starts a fresh line and is cut off by the clip.
            if(x + substringWidth > startX + width)
            {
                x = startX;
                y += font.getHeight() + 2;
            }

            // draw the text
            graphics.drawSubstring(text, index, endIndex - index + 1, x, y,
                                   Graphics.LEFT | Graphics.TOP);
            x += substringWidth;

            if(forceNewline)
            {
                x = startX;
                y += font.getHeight() + 2;
                forceNewline = false;
            }

            index = nextIndex;
        }

        // Restores the caller's clip.
        graphics.setClip(previousClipX, previousClipY, previousClipWidth, previousClipHeight);
    }

    /**
     * Draws text with the given font style.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, byte style)
    {
        textFont.setStyle(style);
        textFont.drawText(graphics, x, y, text);
    }

    /**
     * Draws the status panel with its score readout and two meter rows.
     */
    public static void drawStatusPanel(Graphics graphics, int y, int score, int lives,
                                       int ammo)
    {
        // draw the panel
        assets.getPanel().paint(graphics, 0, 0, y);
        // Panel contents are drawn 3 pixels below the panel's top edge.
        y += 3;

        // draw the score
        drawDigits(graphics, score, 3, y);

        // draw the first meter row
        for(int index = 0; index < 5; index++)
            assets.getDigitSprites().paint(graphics, (index >= ammo) ? 11 : 10,
                                            60 + index * 10, y);

        // draw the second meter row
        for(int index = 0; index < 5; index++)
            assets.getDigitSprites().paint(graphics, (index >= lives) ? 13 : 12,
                                            126 + index * 10, y);
    }

    /**
     * Draws a number as five fixed-width digits.
     */
    public static void drawDigits(Graphics graphics, int value, int x, int y)
    {
        // Always paints five digits 7 pixels apart, with the least significant on the right.
        // Leading zeros are drawn, and higher digits are dropped, so 123456 shows 23456.
        for(int index = 0; index < 5; index++)
        {
            int digit = value % 10;
            value /= 10;

            assets.getDigitSprites().paint(graphics, digit, x + (4 - index) * 7, y);
        }
    }

    /**
     * Paints a sprite frame at an entity's screen position, taking the camera offset into account.
     */
    public static void drawSpriteAt(Graphics graphics, Entity entity, Renderable sprite, int frame,
                                    int xOffset, int yOffset)
    {
        // The y position is raised by the entity's size, so the sprite is drawn above the entity's
        // position.
        sprite.paint(graphics, frame,
                     MathUtil.toPixels(entity.getPosition().posX - xOffset),
                     MathUtil.toPixels(entity.getPosition().posY - yOffset - entity.getRadius()));
    }

    /**
     * Draws the edge-of-screen arrow that points to an entity outside the viewport.
     */
    public static void drawEdgeIndicator(Graphics graphics, int xOffset, int yOffset, Entity entity,
                                         int left, int top, int right, int bottom)
    {
        int size = MathUtil.toPixels(entity.getRadius());
        int x = MathUtil.toPixels(entity.getPosition().posX - xOffset);
        int y = MathUtil.toPixels(entity.getPosition().posY - yOffset);
        int xSign = 0;
        int ySign = 0;

        // check left
        if(x < left - size)
        {
            x = left;
            xSign--;
        }
        else if(x > right + size)
        {
            x = right;
            xSign++;
        }

        // check top
        if(y < top - size)
        {
            y = top;
            ySign--;
        }
        else if(y > bottom + size)
        {
            y = bottom;
            ySign++;
        }

        // check if we need to draw an indicator
        if(xSign != 0 || ySign != 0)
        {
            // pick the arrow frame for the direction
            int orientation;

            // Frames run clockwise from right in screen coordinates (y down): 0 right, 1
            // down-right, 2 down, 3 down-left, 4 left, 5 up-left, 6 up, 7 up-right. The final else
            // is down-left.
            if(xSign == 0 && ySign == 1)
                orientation = 2;
            else if(xSign == 1 && ySign == 0)
                orientation = 0;
            else if(xSign == 1 && ySign == 1)
                orientation = 1;
            else if(xSign == 0 && ySign == -1)
                orientation = 6;
            else if(xSign == -1 && ySign == 0)
                orientation = 4;
            else if(xSign == -1 && ySign == -1)
                orientation = 5;
            else if(xSign == 1 && ySign == -1)
                orientation = 7;
            else
                orientation = 3;

            assets.getIndicators().paint(graphics, orientation, x, y);
        }
    }

    /**
     * Draws an integer with zero padding to a requested digit count.
     */
    public static void drawPaddedNumber(Graphics graphics, int value, int x, int y, int length)
    {
        String valueString = Integer.toString(value);
        // Longer numbers are never cut; e.g. 42 with length 5 paints 00042, and 123456 with length
        // 3 paints all six digits.
        int paddingLength = Math.max(length - valueString.length(), 0);
        Renderable sprite = assets.getDigitSprites();

        for(int index = 0; index < paddingLength; index++)
        {
            sprite.paint(graphics, 0, x, y);
            // Advances by each frame's own x offset, so digits may have different widths.
            x += sprite.getFrameWidth(0);   // spacing between characters
        }

        for(int index = 0; index < valueString.length(); index++)
        {
            int digit = valueString.charAt(index) - '0';
            sprite.paint(graphics, digit, x, y);
            x += sprite.getFrameWidth(digit);   // spacing between characters
        }
    }

    /**
     * Draws a bordered color swatch.
     */
    public static void drawColorSwatch(Graphics graphics, int x, int y, int color)
    {
        graphics.setColor(0);
        // drawRect covers width + 1 pixels, so the 9x9 fill exactly fills the inside of the 11x11
        // outline.
        graphics.drawRect(x, y, 10, 10);
        graphics.setColor(color);
        graphics.fillRect(x + 1, y + 1, 9, 9);
    }
}
