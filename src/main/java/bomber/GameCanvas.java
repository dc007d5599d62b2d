/*
 * Full-screen canvas that fills itself white and draws frame 0 of the splash renderable at the
 * screen centre. Calling refresh does not repaint; it forwards to the MIDlet's showMainMenu. stop
 * nulls the display, MIDlet and splash references, so any paint or refresh after stop would
 * dereference null.
 */
package bomber;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Screen {

	private Display display;
	private BomberMIDlet midlet;

	private Renderable splash;

	public GameCanvas(Display display, Renderable splash, BomberMIDlet midlet) {
		setFullScreenMode(true);
		this.display = display;
		this.splash = splash;
		this.midlet = midlet;
	}

	/**
	 * This does not repaint; it asks the MIDlet to show the main menu.
	 */
	public synchronized void refresh() {
		showMainMenu();
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		splash.paint(g, 0, getWidth()/2, getHeight()/2);
	}

	protected void showNotify() {
	}

	/**
	 * Synchronized on the canvas, the same lock refresh holds, so this re-entry is allowed.
	 */
	private synchronized void showMainMenu() {
		notifyMidlet();
	}
	
	private void notifyMidlet() {
		midlet.showMainMenu();
	}

	public Displayable getDisplayable() {
		return this;
	}

	public void pause() {
	}

	public void start() throws Exception {
	}

	public void stop() {
		//Dispose variables
		display = null;
		midlet = null;
		splash = null;
	}
}
