/*
 * Contract for objects that are stepped by an elapsed period and drawn at a view offset.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{
   public static final byte STATE_NONE = 0;
   public static final byte STATE_ACTIVE = 1;

   int update(int period);
   void draw(Graphics g, int ofsx, int ofsy);
}
