/*
 * Runs an intro phase that moves the camera point from one target entity to the next while the
 * player pages through messages. On each update, dt is added to pauseTimer. After resting on a
 * target for more than PAUSE_DURATION, the camera glides toward the next target over
 * SCROLL_DURATION and then rests there, wrapping back to the first target. handleKey moves to the
 * next page, and on the last page it sets status to 1, which getMode reports. draw shows the
 * targets, HUD sprites, the current page and a "Next" hint.
 */
package bomber;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays an intro screen. Keeps a model of
 * {@link Entity} objects scrolling across the screen.
 */
public class LevelIntro extends BaseRules
{

	protected GameEngine game;
	
	protected String[] messages;

	protected int targetIndex;

	protected int pauseTimer;

	protected Entity[] targets;

	protected byte status = 0;

	protected boolean scrolling;

	protected Point cameraPos;

	protected byte pageIndex;

	protected static final int PAUSE_DURATION = 2000;

	protected static final int SCROLL_DURATION = 200;

	public LevelIntro(GameEngine gameEngine, String[] messages,
			Entity[] targets)
	{
		super();
		setGame(gameEngine);
		this.messages = messages;
		this.targets = targets;
		targetIndex = 0;
		game.setInsets(30, 30);
		game.enableScroll();
		scrolling = false;
		cameraPos = new Point();
		// targets must be non-empty, because targets[0] is read here.
		cameraPos.copyFrom(this.targets[0].getPosition());
	}
	
	public void setGame(GameEngine gameEngine) {
		game = gameEngine;
	}
	
	public Object getTarget() {
		return cameraPos;
	}
	
	public byte getPhase() {
		return 1;
	}

	public void update(int dt)
	{
		pauseTimer += dt;
		UiDraw.advanceTimer(dt);

		if (scrolling)
		{
			// scroll to next level
			Entity currTarget = targets[targetIndex];
			// Both targets are read before targetIndex advances below, so the final tick of a
			// scroll still interpolates between the old pair.
			Entity nextTarget = targets[(targetIndex + 1) % targets.length];
			if (pauseTimer > SCROLL_DURATION)
			{
				// The clamp makes this tick land exactly on nextTarget. The rest phase then counts
				// on from 200 rather than 0, so it lasts about 1800 before the next scroll.
				pauseTimer = SCROLL_DURATION;
				scrolling = false;
				targetIndex = (targetIndex + 1) % targets.length;
			}
			// On each axis the camera is at currTarget plus the difference to nextTarget, scaled
			// by pauseTimer through MathUtil.mulFixed and divided by SCROLL_DURATION.
			cameraPos
					.set(
							currTarget.getPosition().posX
									+ MathUtil.divide(MathUtil.mulFixed(nextTarget
											.getPosition().posX
											- currTarget.getPosition().posX,
											pauseTimer), SCROLL_DURATION),
							currTarget.getPosition().posY
									+ MathUtil.divide(MathUtil.mulFixed(nextTarget
											.getPosition().posY
											- currTarget.getPosition().posY,
											pauseTimer), SCROLL_DURATION));
		}
		else
		{
			if (pauseTimer > PAUSE_DURATION)
			{
				pauseTimer = 0;
				scrolling = true;
			}
			// While resting, the camera is pinned to the current target every tick.
			cameraPos.copyFrom(targets[targetIndex].getPosition());
		}
	}

	public byte getMode()
	{
		return status;
	}

	private boolean isLastPage() {
		if (pageIndex == messages.length - 1)
			return true;
		else
			return false;
	}
	
	public void handleKey(byte key, boolean down)
	{
		// Only key-down events with codes 5 or 6 count. pageIndex stops at the last message, so
		// messages[pageIndex] in draw stays in range.
		if ((key == 5 || key == 6) && down)
		{
			if (isLastPage())
				status = 1;
			else
				pageIndex++;
		}
	}

	public void draw(Graphics g, int dx, int dy)
	{
		Renderable renderer = game.getLoader().getHud();
		for (int i = 0; i < targets.length; ++i)
		{
			// Null entries are skipped when drawing.
			if (targets[i] != null)
			{
				UiDraw
						.drawSpriteAt(g, targets[i], renderer, 0, dx, dy);
			}
		}

		game.getLoader().getUiSprites().paint(g, 2, 0, 0);
		game.getLoader().getUiSprites().paint(g, 4, 0, game.getScreenHeight() - 30);

		UiDraw.drawText(g, game.getHudText(), 10, 35, (byte)1);

		g.setColor(0);
		UiDraw.drawWrappedText(g, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), messages[pageIndex], 10, 58,
				game.getScreenWidth() - 10, 150, 0);

		// The hint shows only before the last page, matching handleKey, where the last page ends
		// the phase instead.
		if (!isLastPage())
			g.drawString("Next >>>", game.getScreenWidth() - 3, game.getScreenHeight() - 30,
			Graphics.BASELINE | Graphics.RIGHT);
		UiDraw.drawPressFire(g, game.getScreenHeight() - 20, game.getScreenWidth(), (byte)3);
	}
}
