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

      // rank is -1 when the score did not enter the table; render shows the high-score line only
      // for other values. The score is inserted before it is saved.
      rank = this.context.getLoader().getSettings().insertScore(this.context.getScore());
      this.context.getLoader().getSettings().saveScore(this.context.getScore());
   }

   public void setContext(GameEngine context)
   {
      this.context = context;
      this.context.setInsets(30, 60);
   }

   public Object getPosition()
   {
      return position;
   }

   public byte getKind()
   {
      return 0;
   }

   public void playSound(int i)
   {
      UiDraw.advanceTimer(i);
   }

   public byte getResult()
   {
      return result;
   }

   public void applyBoundary(byte bound, Entity entity)
   {
      // Bound 3 removes the entity; any other bound shifts a ValueHolder's value by a fixed amount
      // and leaves other entities untouched.
      if (bound == 3)
         entity.dispose();
      else if (entity instanceof ValueHolder)
         ((ValueHolder)entity).setValue(((ValueHolder)entity).getValue() + 184320);
   }

   public void onKey(byte type, boolean pressed)
   {
      //only fire (5) and bomb (6) keys close the screen
      if (type != 5 && type != 6)
         return;

      // Releases are ignored, and once set the result stays 1.
      if (pressed)
         result = 1;
   }


   public void render(Graphics g, int ofsx, int ofsy)
   {
      g.setColor(0);
      g.fillRect(0, 0, context.getWidth(), 30);
      g.fillRect(0, context.getHeight() - 30, context.getWidth(), 30);

      UiDraw.drawCentered(g, "GAME OVER", context.getHeight() / 2, context
            .getWidth(), (byte)3);

      if (rank != -1)
      {
         UiDraw.drawCentered(g, "NEW HIGH SCORE", context.getHeight() / 2 - 20,
               context.getWidth(), (byte)1);
      }
   
   	   UiDraw.drawPressFire(g, context.getHeight() - 20, context.getWidth(), (byte)3);
   }
}
