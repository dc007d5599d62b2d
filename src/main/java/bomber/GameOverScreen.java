/*
 * Rules for the game-over screen, which shows the final score's result and waits for a key. The
 * constructor finds the score's rank before submitting it, so the rank reflects the table as it
 * stood before this score was added, and -1 means no place. draw covers the top and bottom 30
 * pixels with black bars and shows the titles. After fire or input 6 is pressed, getMode returns
 * 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class GameOverScreen extends BaseRules
{
   private GameEngine context;

   private Point position;

   private byte result = 0;

   private int rank;

   public GameOverScreen(GameEngine context, int x, int y) throws Exception
   {
      setContext(context);
      position = new Point(x, y);

      rank = this.context.getLoader().getHighScores().findRank(this.context.getScore());
      this.context.getLoader().getHighScores().submitScore(this.context.getScore());
   }

   public void setContext(GameEngine context)
   {
      this.context = context;
      // The insets are set together with the context, so any context given later gets the same 30
      // and 60.
      this.context.setInsets(30, 60);
   }

   /**
    * Returns the fixed point given at construction; nothing here ever moves it.
    */
   public Object getTarget()
   {
      return position;
   }

   public byte getPhase()
   {
      return 0;
   }

   public void update(int deltaMillis)
   {
      // Only the shared UiDraw timer advances; the screen has no state of its own to step.
      UiDraw.advanceTimer(deltaMillis);
   }

   public byte getMode()
   {
      return result;
   }

   public void applyBoundary(byte bound, Entity entity)
   {
      // Bound 3 removes the entity; on any other bound, a ValueHolder has 184320 added to its
      // value.
      if (bound == 3)
         entity.dispose();
      else if (entity instanceof ValueHolder)
         ((ValueHolder)entity).setValue(((ValueHolder)entity).getValue() + 184320);
   }

   public void handleKey(byte key, boolean pressed)
   {
      //only fire (5) and bomb (6) keys close the screen
      if (key != 5 && key != 6)
         return;

      // A release is ignored and result never goes back to 0, so one press is enough to close the
      // screen.
      if (pressed)
         result = 1;
   }


   public void draw(Graphics g, int ofsx, int ofsy)
   {
      g.setColor(0);
      g.fillRect(0, 0, context.getScreenWidth(), 30);
      g.fillRect(0, context.getScreenHeight() - 30, context.getScreenWidth(), 30);

      UiDraw.drawCentered(g, "GAME OVER", context.getScreenHeight() / 2, context
            .getScreenWidth(), (byte)3);

      if (rank != -1)
      {
         UiDraw.drawCentered(g, "NEW HIGH SCORE", context.getScreenHeight() / 2 - 20,
               context.getScreenWidth(), (byte)1);
      }
   
   	   UiDraw.drawPressFire(g, context.getScreenHeight() - 20, context.getScreenWidth(), (byte)3);
   }
}
