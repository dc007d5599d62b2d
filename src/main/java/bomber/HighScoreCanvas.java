/*
 * Shows the high score table on a full-screen canvas and leaves it on any key or pointer press.
 * paint tiles the first frame of a tree sprite over the whole screen, then draws the title and ten
 * fixed rows, filled from the shared HighScores object or with placeholders. Both input handlers
 * go through exitScreen, which hands control back to the midlet's main menu. The Screen lifecycle
 * methods do nothing, so the canvas keeps no timers or state of its own.
 */
package bomber;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScoreCanvas extends Canvas implements Screen
{
    private BomberMIDlet midlet;
    private Renderable tileSprite;
    private HighScores highScores;

    public HighScoreCanvas(BomberMIDlet midlet)
    {
        setFullScreenMode(true);

        this.midlet = midlet;
        this.tileSprite = midlet.getAssets().getTreeSprite(0);
        this.highScores = this.midlet.getAssets().getHighScores();
    }

    protected void keyPressed(int keyCode)
    {
        exitScreen();
    }

    protected void paint(Graphics graphics)
    {
        // draw some tiles
        int currentX = 0;
        int width = getWidth();
        int height = getHeight();

        // Tiles the screen by the sprite's frame size. It must be positive, or the fill never
        // ends.
        for(int y = 0; y < height; y += tileSprite.getFrameHeight(0))
        {
            // currentX is reset after each row, so every row of tiles starts again at the left
            // edge.
            for(; currentX < width; currentX += tileSprite.getFrameWidth(0))
                tileSprite.paint(graphics, 0, currentX, y);

            currentX = 0;
        }

        // draw the title
        UiDraw.drawCentered(graphics, "HIGH SCORE", 10, width, (byte)0);

        String name;
        int score;

        // There are always ten rows. Slots at or past getCount show dashes and a score of 0, so
        // the layout never shrinks.
        for(int index = 0; index < 10; index++)
        {
            // Rows are 14 pixels apart from y = 40, so row 0 is at 40 and row 9 at 166.
            int yOffset = 40 + index * 14;

            // check if there's a high score
            if(index >= highScores.getCount())
            {
                name = "------";
                score = 0;
            }
            else
            {
                name = highScores.getName(index);
                score = highScores.getScore(index);
            }

            // print the score
            UiDraw.drawDigits(graphics, score, 10, yOffset);

            // print the name
            graphics.setColor(0xFFFFFF);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                                          Font.SIZE_SMALL));
            // The name goes to the right of the five-digit score, which drawDigits places from x =
            // 10.
            graphics.drawString(name.toUpperCase(),
                                60, yOffset,
                                Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void pointerPressed(int x, int y)
    {
        exitScreen();
    }

    private void exitScreen()
    {
        midlet.returnToMainMenu();
    }

    public Displayable getDisplayable()
    {
        return this;
    }

    public void pause()
    {
    }

    public void start()
    {
    }

    public void stop()
    {
    }
}
