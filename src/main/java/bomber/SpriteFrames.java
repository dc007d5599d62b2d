package bomber;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds frames read from a stream, with an (x, y) anchor byte pair per stored frame. When
 * rotatable, indices 0..4n-1 address the n stored images plus three rotated views made at paint
 * time.
 */
public class SpriteFrames implements Renderable
{
    protected Image[] frames;
    protected byte[] anchors;
    protected boolean rotatable;
    protected byte[] labels;

    public SpriteFrames(DataInputStream is, boolean rotatable) throws IOException
    {
        // Read as a signed byte, so values above 127 arrive negative and select packed mode.
        int count = is.readByte();
        // a leading zero announces a block of per-sprite label bytes before the frame count
        if (count == 0)
        {
            // The label count is one signed byte, so a block holds at most 127 labels.
            labels = new byte[is.readByte()];
            is.readFully(labels);
            count = is.readByte();
        }
        // a negative frame count means all frames are packed side by side in one image
        int packed = 0;
        if (count < 0)
        {
            packed = 1;
            count = -count;
        }
        frames = new Image[count];
        anchors = new byte[2 * count];
        this.rotatable = rotatable;
        if (packed != 0)
        {
            byte[] widths = new byte[count];
            byte[] heights = new byte[count];
            for (int i = 0; i < count; i++)
            {
                widths[i] = is.readByte();
                heights[i] = is.readByte();
                anchors[2 * i] = is.readByte();
                anchors[2 * i + 1] = is.readByte();
            }
            // Packed mode: all sizes and anchors come first, then one length-prefixed image
            // holding every frame left to right.
            int i = is.readInt();
            byte[] buf = new byte[i];
            is.readFully(buf, 0, i);
            Image strip = Image.createImage(buf, 0, buf.length);
            i = 0;
            for (int frame = 0; frame < count; frame++)
            {
                // Each frame is cut from the top row at the running x. For example, widths 8, 12
                // and 10 start at 0, 8 and 20. Widths are signed bytes, so each must stay at or
                // below 127.
                frames[frame] = Image.createImage(strip, i, 0, widths[frame], heights[frame], 0);
                i += widths[frame];
            }
        }
        else
        {
            for (int frame = 0; frame < count; frame++)
            {
                anchors[2 * frame] = is.readByte();
                anchors[2 * frame + 1] = is.readByte();
                // Unpacked mode: each frame brings its own anchor pair, then a 4-byte length and
                // its encoded image.
                int length = is.readInt();
                byte[] buf = new byte[length];
                is.readFully(buf, 0, length);
                frames[frame] = Image.createImage(buf, 0, buf.length);
            }
        }
    }

    // Indices past the stored frames stand for the same frames turned by 90, 180 and 270 degrees.
    protected int frameSize(int frame, boolean wantHeight)
    {
        // Quarter and three-quarter turns swap width and height; a half turn keeps them. With 4
        // stored frames, index 6 reads stored frame 2 with the sides swapped.
        if (rotatable && frame >= frames.length)
        {
            if (frame < 2 * frames.length)
            {
                wantHeight = !wantHeight;
                frame -= frames.length;
            }
            else if (frame < 3 * frames.length)
            {
                frame -= 2 * frames.length;
            }
            else
            {
                wantHeight = !wantHeight;
                frame -= 3 * frames.length;
            }
        }
        if (wantHeight)
            return frames[frame].getHeight();
        return frames[frame].getWidth();
    }

    public int getFrameWidth(int frame)
    {
        return frameSize(frame, false);
    }

    public int getFrameHeight(int frame)
    {
        return frameSize(frame, true);
    }

    public int getAnchorX(int frame)
    {
        // Anchor x is re-expressed for the rotated view. For a 16x10 frame with anchor (3, 2), the
        // quarter turn gives 10 - 2 = 8 and the half turn gives 16 - 3 = 13.
        byte x = anchors[2 * (frame % frames.length)];
        byte y = anchors[2 * (frame % frames.length) + 1];
        if (rotatable)
        {
            if (frame < frames.length)
                return x;
            if (frame < 2 * frames.length)
                return getFrameWidth(frame) - y;
            if (frame < 3 * frames.length)
                return getFrameWidth(frame) - x;
            return y;
        }
        return x;
    }

    public int getAnchorY(int frame)
    {
        byte x = anchors[2 * (frame % frames.length)];
        byte y = anchors[2 * (frame % frames.length) + 1];
        if (rotatable)
        {
            if (frame < frames.length)
                return y;
            if (frame < 2 * frames.length)
                return x;
            if (frame < 3 * frames.length)
                return getFrameHeight(frame) - y;
            return getFrameHeight(frame) - x;
        }
        return y;
    }

    /**
     * Works only when the stream carried a label block; otherwise labels is null.
     */
    public byte getFrameLabel(int frame)
    {
        return labels[frame];
    }

    public int getFrameCount()
    {
        if (rotatable)
            return frames.length * 4;
        return frames.length;
    }

    // Picks the frame nearest to the given angle; 368640 is one full turn.
    public int getFrameForAngle(int angle)
    {
        // With 8 frames, angle 92160 gives (737280 + 23040) / 368640 = 2, so frame 2. The modulo
        // folds one full turn back to frame 0.
        return (getFrameCount() * angle + 368640 / (getFrameCount() * 2)) / 368640 % getFrameCount();
    }

    public void drawAtAngle(Graphics g, int angle, int x, int y)
    {
        paint(g, getFrameForAngle(angle), x, y);
    }

    public void paint(Graphics g, int frame, int x, int y)
    {
        if (rotatable && frame >= frames.length)
        {
            if (frame < 2 * frames.length)
            {
                // The stored anchor y now counts from the right edge, so x moves by height minus
                // that y.
                int i = frame - frames.length;
                g.drawRegion(frames[i], 0, 0, frames[i].getWidth(), frames[i].getHeight(), Sprite.TRANS_ROT90, x - (frames[i].getHeight() - anchors[i * 2 + 1]), y - anchors[i * 2], 0);
            }
            else if (frame < 3 * frames.length)
            {
                // Both anchor coordinates count from the opposite edges.
                int i = frame - 2 * frames.length;
                g.drawRegion(frames[i], 0, 0, frames[i].getWidth(), frames[i].getHeight(), Sprite.TRANS_ROT180, x - (frames[i].getWidth() - anchors[i * 2]), y - (frames[i].getHeight() - anchors[i * 2 + 1]), 0);
            }
            else
            {
                // The stored anchor x now counts from the bottom edge.
                int i = frame - 3 * frames.length;
                g.drawRegion(frames[i], 0, 0, frames[i].getWidth(), frames[i].getHeight(), Sprite.TRANS_ROT270, x - anchors[i * 2 + 1], y - (frames[i].getWidth() - anchors[i * 2]), 0);
            }
        }
        else
        {
            // Anchor 0 is top-left, so subtracting the stored offset puts the sprite's anchor
            // point at (x, y).
            g.drawImage(frames[frame], x - anchors[frame * 2], y - anchors[frame * 2 + 1], 0);
        }
    }
}
