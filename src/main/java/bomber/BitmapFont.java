/*
 * Draws text from one image that holds every glyph side by side, with style rows stacked below.
 * drawText calls drawChar for each character, and drawChar clips to the glyph's cell and shifts
 * the whole image into place. setStyle picks the row that every later draw uses.
 */
package bomber;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    protected Image image;
    protected short firstChar;
    protected short lastChar;
    /**
     * Left edge of each glyph. It needs one more entry than getCharCount, because the width of
     * lastChar reads the entry after it.
     */
    protected short[] charX;
    protected byte charHeight;
    protected int styleY;

    public BitmapFont(Image img, short first, short last, short[] charX, byte height)
    {
        image = img;
        firstChar = first;
        lastChar = last;
        this.charX = charX;
        charHeight = height;
    }

    public char getLastChar()
    {
        return (char)lastChar;
    }

    public int getCharCount()
    {
        return lastChar - firstChar + 1;
    }

    public int getCharHeight()
    {
        return charHeight;
    }

    public int measureWidth(String text)
    {
        int w = 0;
        for (int i = 0; i < text.length(); i++)
            w += charWidth(text.charAt(i)) + 1;
        return w;
    }

    public int charWidth(char c)
    {
        if (c < firstChar || c > lastChar)
            return 8;
        return charX[c - firstChar + 1] - charX[c - firstChar];
    }

    public void drawText(Graphics g, int x, int y, String text)
    {
        int cursor = x;
        for (int i = 0; i < text.length(); i++)
        {
            drawChar(g, cursor, y, text.charAt(i));
            cursor += charWidth(text.charAt(i));
        }
    }

    public void drawChar(Graphics g, int x, int y, char c)
    {
        if (c < firstChar || c > lastChar)
            return;
        int previousClipX = g.getClipX();
        int previousClipY = g.getClipY();
        int previousClipWidth = g.getClipWidth();
        int previousClipHeight = g.getClipHeight();
        // Example: with charX {0, 5, 11} starting at 'A', a 'B' clips to 6 pixels and the image is
        // drawn 5 pixels left of x.
        g.setClip(x, y, charWidth(c), getCharHeight());
        g.drawImage(image, x - charX[c - firstChar], y - styleY, 0);
        g.setClip(previousClipX, previousClipY, previousClipWidth, previousClipHeight);
    }

    public void setStyle(byte style)
    {
        // Glyph rows are stacked charHeight apart. Height 9 with style 2 draws from y 18 of the
        // image.
        styleY = style * charHeight;
    }
}
