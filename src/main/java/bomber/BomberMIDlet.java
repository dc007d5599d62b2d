/*
 * Runs the game as a MIDlet and switches between screens. The constructor gets the Display and
 * creates the Assets. On its first start, startApp shows a splash GameCanvas, runs assets.init and
 * refreshes the splash; on later starts it restarts the current Screen. Most navigation methods
 * first stop the current screen through stopCurrentScreen. A GameCanvas2 is reused with a mode
 * byte, 0 for a level and 1 for the menu. Exceptions go to showFatalError, whose alert command
 * ends the app.
 */
package bomber;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BomberMIDlet extends MIDlet implements CommandListener
{
	private Display display;
	private boolean started = false;
	private Assets assets;

	public BomberMIDlet()
	{
		display = Display.getDisplay(this);
		assets = new Assets(this);
	}

	public void showFatalError(String message)
	{
		// destroyApp sets the display field to null, so the alert is shown through a new
		// Display.getDisplay lookup.
		destroyApp(false);
		Alert alert = new Alert("Fatal Error", message, null, AlertType.ERROR);
		alert.setCommandListener(this);
		Display.getDisplay(this).setCurrent(alert);
	}

	/**
	 * The fatal error alert is dismissed: the app shuts down.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		notifyDestroyed();
	}

	Assets getAssets()
	{
		return assets;
	}

	/**
	 * The current displayable must implement Screen, or the cast throws. It is stopped in every
	 * case, but it is returned only when it is a GameCanvas2, so the caller can reuse it.
	 */
	protected synchronized GameCanvas2 stopCurrentScreen()
	{
		if (display.getCurrent() != null)
		{
			((Screen)display.getCurrent()).stop();
			if (display.getCurrent() instanceof GameCanvas2)
				return ((GameCanvas2)display.getCurrent());
		}
		return null;
	}
	public synchronized void playLevel()
	{
		GameCanvas2 gameScreen = stopCurrentScreen();
		try
		{
			// A reused canvas is already current, so only setup and start are needed. A new canvas
			// must also be made current.
			if (gameScreen != null)
			{
				gameScreen.setup(this, (byte)0);
				gameScreen.start();
			}
			else
			{
				gameScreen = new GameCanvas2(this, (byte)0);
				gameScreen.start();
				display.setCurrent(gameScreen);
			}
		}
		catch(Exception e)
		{
			showFatalError(e.getMessage());
		}
	}

	public synchronized void showMainMenu()
	{
		GameCanvas2 gameScreen = stopCurrentScreen();
		try
		{
			if (gameScreen != null)
			{
				gameScreen.setup(this, (byte)1);
				gameScreen.start();
			}
			else
			{
				gameScreen = new GameCanvas2(this, (byte)1);
				gameScreen.start();
				display.setCurrent(gameScreen);
			}
		}
		catch(Exception e)
		{
			showFatalError(e.getMessage());
		}
	}

	/**
	 * Always builds a new mode-1 canvas without stopping the current screen first.
	 */
	public synchronized void showNewMainMenu()
	{
		GameCanvas2 gameScreen = null;
		try
		{
			if (display.getCurrent() != null && display.getCurrent() instanceof GameCanvas2)
				gameScreen = (GameCanvas2)display.getCurrent();
			gameScreen = new GameCanvas2(this, (byte)1);
			gameScreen.start();
			display.setCurrent(gameScreen);
		}
		catch(Exception e)
		{
			showFatalError(e.getMessage());
		}
	}
	public synchronized void returnToMainMenu()
	{
		showMainMenu();
	}

	public synchronized void showNameEntry()
	{
		stopCurrentScreen();
		display.setCurrent(new NameEntryBox(this));
	}

	public synchronized void showHighScores()
	{
		stopCurrentScreen();
		HighScoreCanvas canv;
		display.setCurrent(canv=new HighScoreCanvas(this));
		canv.repaint();
	}

	public synchronized void showInstructions()
	{
		stopCurrentScreen();
		display.setCurrent(new InstructionsForm(this));
	}

	void exitGame()
	{
		destroyApp(false);
		notifyDestroyed();
	}

	public synchronized void startApp()
	{

		try
		{
			// On a resume after pauseApp, only the current Screen is restarted.
			if (started)
				((Screen)display.getCurrent()).start();
			else
			{
				started = true;

				// The splash is put on screen before assets.init, so something is shown while
				// loading. It is refreshed once loading ends.
				GameCanvas scene = new GameCanvas(display, assets.getSplash(), this);
				display.setCurrent(scene);
				assets.init();
				scene.refresh();
			}
		}
		catch (Exception e)
		{
			showFatalError(e.getMessage());
		}
	}

	public synchronized void pauseApp()
	{
		((Screen)display.getCurrent()).pause();
		System.gc();
	}

	/**
	 * Clears display and assets, so nothing in this class that uses them may run after this.
	 */
	public synchronized void destroyApp(boolean unconditional)
	{
		// A non-Screen displayable, such as the error alert, is left as it is.
		if (display.getCurrent() instanceof Screen)
			((Screen)display.getCurrent()).stop();
		display = null;
		assets = null;
	}
}
