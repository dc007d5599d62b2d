/*
 * Shows the end-of-level tally. setEngine sets the play insets and adds the bonus value of each
 * set flag from 0 to 10 to the score. update counts the elapsed time and spawns a random effect
 * near the given position every BLAST_PERIOD. draw lists the set flags with their labels and
 * values, then the difficulty, the score and, after BONUS_THRESHOLD, a fire prompt. A fire key
 * accepted after that time makes getMode return 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class ScoreScreen extends BaseRules
{
	protected GameEngine engine;
	protected String title;
	protected Point position;
	protected int blastTimer;
	protected int elapsed;
	protected byte finished = 0;

	static final int BLAST_PERIOD = 900;
	static final int BONUS_THRESHOLD = 1000;

	public ScoreScreen(GameEngine engine, String title, int x, int y)
	{
		setEngine(engine);
		this.title = title;
		position = new Point(x, y);
	}

	public void setEngine(GameEngine engine)
	{
		this.engine = engine;
		this.engine.setInsets(30, 60);

		// The bonuses are added on every call, so calling setEngine again counts them twice.
		for (byte iter = 0; iter < 11; iter++)
		{
			if (this.engine.isFlagSet(iter))
				this.engine.addScore(this.engine.getBonusValue(iter));
		}
	}

	public Object getTarget(){ return position; }
	public byte getPhase(){ return 0; }

	public void update(int step)
	{
		elapsed += step;
		blastTimer += step;
		if (blastTimer > BLAST_PERIOD)
		{
			// Subtracting keeps the remainder, so effects stay at one per period. Each offset is 0
			// to 149 whole units to the right of and below the position.
			blastTimer -= BLAST_PERIOD;
			engine.spawnRandomEffect(
				position.posX+Math.abs(MathUtil.toFixed(GameEngine.random.nextInt()%150)),
				position.posY+Math.abs(MathUtil.toFixed(GameEngine.random.nextInt()%150)));
		}

		UiDraw.advanceTimer(step);
	}

	public byte getMode()
	{
		return finished;
	}

	public void handleKey(byte key, boolean isPressed)
	{
		// Presses before BONUS_THRESHOLD are ignored, so the tally stays visible at least that
		// long.
		if ((key == 5 || key == 6) && isPressed && elapsed > BONUS_THRESHOLD)
			finished = 1;
	}

	public void draw(Graphics g, int offx, int offy)
	{
		engine.getLoader().getHud();

		engine.getLoader().getUiSprites().paint(g, 3, 0, 0);
		engine.getLoader().getUiSprites().paint(g, 4, 0, engine.getScreenHeight() - 30);

		int yoffset = 40;

		for (byte iter = 0; iter < 11; iter++)
		{
			if (engine.isFlagSet(iter))
			{
				// Rows start at y 40, one per set flag and 10 pixels apart. The swatch colour
				// steps through the palette by flag index plus one.
				UiDraw.drawColorSwatch(g, 1, yoffset, Assets.palette[(iter+1) % Assets.palette.length]);
				UiDraw.drawText(g, engine.getLabel(iter), 14, yoffset, (byte)3);
				UiDraw.drawText(g, new StringBuffer().append("+").append(Integer.toString(engine.getBonusValue(iter))).toString(), 130, yoffset, (byte)1);
				yoffset += 10;
			}
		}

		UiDraw.drawText(g, "DIFFICULTY", 4, engine.getScreenHeight() - 42, (byte)3);
		UiDraw.drawText(g, engine.getDifficultyLabel(), 130 , engine.getScreenHeight() - 42, (byte)1);

		UiDraw.drawText(g, "SCORE", 4, engine.getScreenHeight() - 26, (byte)3);
		UiDraw.drawText(g, Integer.toString(engine.getScore()), 130, engine.getScreenHeight() - 26, (byte)1);

		if (elapsed > BONUS_THRESHOLD)
			UiDraw.drawPressFire(g, engine.getScreenHeight() - 20, engine.getScreenWidth(), (byte)3);
	}
}
