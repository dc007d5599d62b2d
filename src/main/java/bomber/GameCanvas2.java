/*
 * Full-screen canvas that runs the game loop on its own thread and passes key presses to a
 * GameWorld. start builds a fresh world and thread, and run then measures each frame's time,
 * clamps and scales it by difficulty, steps the world and repaints. paint renders the world and,
 * when paused, a dimming mesh with a pause label. The canvas monitor keeps key handlers, the world
 * step and world rendering from overlapping. The loop ends when stop clears gameThread or when an
 * exit is requested, and an exit returns to the main menu.
 */
package bomber;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 extends Canvas implements Screen, Runnable
{
   private Thread gameThread;

   private int frameRate = 0;

   private final int frameDelay = 20; //minimum frame time in ms

   private BomberMIDlet midlet;

   private Assets assets;

   private boolean paused;

   private GameWorld engine;

   private byte mode;

   private boolean exitRequested;

   public GameCanvas2(BomberMIDlet midlet, byte mode) throws Exception
   {
      setFullScreenMode(true);
      setup(midlet, mode);
   }

   /**
    * Called by the constructor; resets the pause and exit flags so the next run starts unpaused.
    */
   public void setup(BomberMIDlet midlet, byte mode) throws Exception
   {
      this.midlet = midlet;
      this.assets = midlet.getAssets();
      this.mode = mode;
      exitRequested = false;
      paused = false;

      System.gc(); //advice
   }

   public void paint(Graphics g)
   {
      // Rendering holds the same lock as the update step, so a frame never shows a world in the
      // middle of a step.
      synchronized (this)
      {
         if (engine != null)
            engine.render(g);
      }

      if (paused)
      {
         int i;

         g.setColor(80, 80, 80);
         // Lines every second row and column form a grey mesh over the last rendered frame, which
         // dims it behind the pause text.
         for (i = 0; i < getHeight(); i += 2)
         {
            g.drawLine(0, i, getWidth() - 1, i);
         }
         for (i = 0; i < getWidth(); i += 2)
         {
            g.drawLine(i, 0, i, getHeight() - 1);
         }

         UiDraw.drawCentered(g, "PAUSED", getHeight() / 2, getWidth(), (byte)3);
         
         if (mode != 1) //no hint bar in the menu
         {
            assets.getUiSprites().paint(g, 4, 0, getHeight() - 30);
            UiDraw.drawText(g, "EXIT", 2, getHeight() - 12, (byte)0);
            UiDraw.drawRightAligned(g, "RESUME", getWidth(), getHeight() - 12, (byte)1);
         }
      }
   }

   protected synchronized void keyPressed(int keyCode)
   {
      int action;

      action = getGameAction(keyCode);

      // The mode 1 check comes first, so in that mode these keys can only unpause. Elsewhere, game
      // A while paused sets the exit flag and returns, while game B resumes; both the resume and a
      // new pause fall through, so the key is still sent on as input.
      if (action == Canvas.GAME_A || action == Canvas.GAME_B) //toggles pause; game A while paused exits
      {
         if (mode == 1)
         {
            paused = false; //always resume
         }
         else if (paused)
         {
            if (action == Canvas.GAME_A)
            {
               exitRequested = true;
               return;
            }
            
            paused = false;
         }
         else
         {
            paused = true;
         }
      }

      if (engine == null)
         return;

      // Inputs 1 to 5 stand for left, right, up, down and fire, and digits, '#' and '*' all map to
      // input 6; GameOverScreen closes on 5 or 6.
      switch (getGameAction(keyCode))
      {
         case Canvas.LEFT:
            engine.setInput((byte)1, true);
            break;
         case Canvas.RIGHT:
            engine.setInput((byte)2, true);
            break;
         case Canvas.UP:
            engine.setInput((byte)3, true);
            break;
         case Canvas.DOWN:
            engine.setInput((byte)4, true);
            break;
         case Canvas.FIRE:
            engine.setInput((byte)5, true);
            break;
         default:
            if (keyCode >= '0' && keyCode <= '9' || keyCode == '#' || keyCode == '*') {
                engine.setInput((byte)6, true);
            }
            break;
      }
   }

   protected synchronized void keyReleased(int keyCode)
   {
      // Releases clear the same inputs that keyPressed sets, with no pause handling, so a key held
      // across a pause is still released.
      if (engine == null)
         return;

      switch (getGameAction(keyCode))
      {
         case Canvas.LEFT:
            engine.setInput((byte)1, false);
            break;
         case Canvas.RIGHT:
            engine.setInput((byte)2, false);
            break;
         case Canvas.UP:
            engine.setInput((byte)3, false);
            break;
         case Canvas.DOWN:
            engine.setInput((byte)4, false);
            break;
         case Canvas.FIRE:
            engine.setInput((byte)5, false);
            break;
         default:
            if (keyCode >= '0' && keyCode <= '9' || keyCode == '#' || keyCode == '*') {
                engine.setInput((byte)6, false);
            }
            break;
      }
   }

   public synchronized void start() throws Exception
   {
      // A running thread makes this a no-op; otherwise any previous world is disposed and
      // replaced, so each start begins a new game.
      if (gameThread == null)
      {
         if (engine != null)
            engine.dispose();

         engine = new GameWorld(assets, this, mode);
         gameThread = new Thread(this);
         gameThread.start();
      }
   }

   public synchronized void stop()
   {
      // The loop compares gameThread with its own thread on every pass, so clearing it ends the
      // loop after the current cycle without disposing the world.
      gameThread = null;
   }

   public synchronized void pause()
   {
      paused = true;
   }

   public Displayable getDisplayable()
   {
      return this;
   }

   private void step(int step)
   {
      // A failure in one step is reported through the MIDlet, but the loop keeps running
      // afterwards.
      try
      {
         engine.update(step); 
      }
      catch (Exception e)
      {
         midlet.showFatalError(e.getMessage());
      }
   }

   public void run()
   {
      long delta;
      Thread thread = Thread.currentThread();

      try
      {
         long prev = System.currentTimeMillis();
         while (thread == gameThread)
         {
            if (paused)
            {
               // While paused, prev is not updated, so the first frame after resuming measures the
               // whole pause and is clamped to 200 ms.
               Thread.sleep(200); //wait 'a bit' (and continue to next cycle)

               if (exitRequested)
               {
                  midlet.showNewMainMenu();
                  break;
               }
            }
            else
            {
               delta = (int)(System.currentTimeMillis() - prev); //actual frame delay

               if (delta > 200)
                  delta = 200; //clamp to lowest physics rate

               // If a frame took 8 ms, the thread sleeps 12 ms and then measures again, which
               // gives about 20.
               if (delta < frameDelay)
               {
                  Thread.sleep(frameDelay - delta);
                  delta = System.currentTimeMillis() - prev; //recalculate actual frame delay
               }

               prev = System.currentTimeMillis(); //actual redraw timestamp for next delta

               // Scaling the step after timing makes the game slower without changing the frame
               // rate; at difficulty 0 a 20 ms frame becomes a 12 ms step, and other difficulties
               // use the real time.
               switch (assets.getHighScores().getDifficulty())
               {
                  case 0: 
                     delta = delta * 60 / 100; //slow movement of everything - physics and animation
                     break;
                  case 1:
                     delta = delta * 80 / 100; //slow movement of everything - physics and animation
                     break;
               }

               synchronized (this)
               {
                  step((int)delta);

                  // The flag is only acted on after serviceRepaints, so the final state of a
                  // finished world is drawn once before the menu appears.
                  if (engine.isFinished())
                     exitRequested = true; //finish after draw phase which usually come next

                  // For example, delta = 12 gives a frameRate of 83.
                  frameRate = (int)(1000 / delta);

                  this.repaint(); //set dirty regions
               }

               this.serviceRepaints(); //invokes paint method with current dirty regions

               if (exitRequested)
               {
                  midlet.showNewMainMenu(); //called after paint
                  break;
               }
            }
         }
      }
      catch (InterruptedException ie)
      {
         //stop game
      }
      catch (Exception e)
      {
         e.printStackTrace();
         midlet.showFatalError(e.getMessage());
      }
   }

   protected void hideNotify()
   {
      pause();
   }
}
