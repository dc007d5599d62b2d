/*
 * Runs one playing stage as an entity visitor. It scores hits and tracks a phase cycle for the
 * player's plane: PLANE, then WRECK once it is lost, WAIT for WRECK_DELAY, then DONE, where a fire
 * key launches a new plane. configure reads seven level-data values and turns them into
 * fixed-point values: bonus time, home point, spawn heading, missile launch point and missile
 * heading. Each update replaces a dead missile while some remain and drives the warning light and
 * timers. getMode counts the entities that are left and reports losing, playing or cleared; when
 * the stage is cleared it raises the end-of-level bonus flags. draw paints the entities, prompts,
 * warning indicator, HUD counters and status panel.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Level extends BaseRules
{
	protected GameEngine engine;

	protected byte lives;
	protected Entity[] entities;
	protected int aliveCount;
	protected Plane plane;
	protected Entity wreckage;
	/**
	 * Holds one of the PHASE_ constants. It starts at PHASE_DONE, so the first fire key press
	 * launches a plane.
	 */
	protected byte phase;

	protected Point homePoint;
	protected Point launchPoint;
	protected int spawnHeading;
	protected int missileHeading;
	protected boolean cannonFired = false;
	protected boolean bombReleased = false;
	protected boolean planeLost = false;

	protected int horizonY;

	protected int missilesLeft;
	protected Missile missile;

	protected int bonusTimer;
	protected int cycleTimer;
	protected int wreckTimer;
	protected int blinkTimer;
	protected boolean blinkOn;

	static final short WRECK_DELAY = 1000;

	static final byte PHASE_PLANE = 0;
	static final byte PHASE_WRECK = 1;
	static final byte PHASE_WAIT = 2;
	static final byte PHASE_DONE = 3;

	static final int CYCLE_LENGTH = 400;

	public Level(GameEngine engine, Entity[] entities)
	{
		configure(engine);
		// horizonY is the bottom of the play area in pixels; the panel frame height below it is
		// reserved through the insets.
		int panelHeight = engine.getLoader().getPanel().getFrameHeight(0);
		horizonY = engine.getScreenHeight() - panelHeight;
		engine.setInsets(0, panelHeight);
		this.entities = entities;
		phase = PHASE_DONE;
	}

	public void configure(GameEngine engine)
	{
		this.engine = engine;
		this.lives = 5;
		// Example: level number 2 gives 3 missiles. The count is zero only for level number -1, in
		// which case flag 10 is raised at once.
		missilesLeft = 1 + this.engine.getLevelNumber();
		if (missilesLeft == 0)
			engine.setFlag((byte)10);

		bonusTimer = MathUtil.toFixed(engine.getLevelData()[0]);
		homePoint = new Point(MathUtil.toFixed(engine.getLevelData()[1]), MathUtil.toFixed(engine.getLevelData()[2]));
		spawnHeading = MathUtil.toFixed(engine.getLevelData()[3]);
		launchPoint = new Point(MathUtil.toFixed(engine.getLevelData()[4]), MathUtil.toFixed(engine.getLevelData()[5]));
		missileHeading = MathUtil.toFixed(engine.getLevelData()[6]);
	}

	/**
	 * A target building scores +1. Any other building scores -2 and clears flag 3.
	 */
	public void visit(Building b)
	{
		if (engine.isTarget(b))
			engine.addScore(1);
		else
		{
			engine.addScore(-2);
			engine.clearFlag((byte)3);
		}
	}
	public void visit(AntiAircraftGun t)
	{
		if (engine.isTarget(t))
			engine.addScore(5);
		else
		{
			engine.clearFlag((byte)3);
			engine.addScore(2);
		}
	}
	public void visit(Tank t)
	{
		engine.addScore(50);
	}

	public Object getTarget()
	{
		switch (phase)
		{
			case PHASE_DONE:
				return homePoint;
			case PHASE_PLANE:
				return plane;
			case PHASE_WRECK:
				return wreckage;
			case PHASE_WAIT:
			default:
				return null;
		}
	}

	/**
	 * Collapses the phases to 1 for DONE and 2 for all others.
	 */
	public byte getPhase()
	{
		switch (phase)
		{
			case PHASE_DONE:
				return 1;

			case PHASE_PLANE:
			case PHASE_WRECK:
			case PHASE_WAIT:
			default:
				return 2;
		}
	}

	public void update(int step)
	{

		// A dead missile is dropped here so the block below can launch its replacement in the same
		// step.
		if (missile != null && !missile.isAlive())
			missile = null;

		//spawn missile
		if (missile == null && missilesLeft > 0)
		{
			missilesLeft--;
			missile = engine.spawnMissile(1, launchPoint.posX, launchPoint.posY, missileHeading, 0);
			missile.setItem(plane);
		}

		// blink the warning light and set timers
		if (missile != null)
		{
			blinkTimer += step;
			if (phase == PHASE_PLANE)
			{
				// Below 409600, the light toggles each time blinkTimer passes twice the pixel
				// distance, so it blinks faster as the missile closes in. Example: at 40 pixels it
				// toggles after more than 80 time units. Farther away, or with no plane flying, it
				// stays on.
				int len = plane.getPosition().distanceToPoint(missile.getPosition());
				if (len < 409600)
				{
					len = (MathUtil.toPixels(len) * 2);
					if (blinkTimer > len)
					{
						blinkTimer = 0;
						blinkOn = !blinkOn;
					}
				}
				else
					blinkOn = true;
			}
			else
				blinkOn = true;
		}

		// Wraps within 0 to 399. draw shows the waiting plane icon only below 200, so the icon
		// flashes on for half of each cycle.
		cycleTimer = (cycleTimer + step) % CYCLE_LENGTH;

		if (phase == PHASE_WRECK)
		{
			// When the wreck is gone, the WAIT countdown starts. When it runs out, the phase
			// returns to DONE.
			if (!wreckage.isAlive())
			{
				phase = PHASE_WAIT;
				wreckTimer = WRECK_DELAY;
				wreckage = null;
			}
		}
		else if (phase == PHASE_WAIT)
		{
			wreckTimer -= step;
			if (wreckTimer <= 0)
				phase = PHASE_DONE;
		}

		// Keeps running below zero. The bonus flag and the HUD timer only use it while it is
		// positive.
		bonusTimer -= step;

		UiDraw.advanceTimer(step);
	}

	protected void raiseStateEvents()
	{
		// If cannon, bomb or plane loss happened, exactly one of three cases applies: flag 0 when
		// neither weapon was used, flag 1 for bombs without the cannon, flag 2 for the cannon
		// without bombs. Flag 9 is added if no plane was lost. If none of the three happened, flag
		// 8 is raised instead.
		if (cannonFired || bombReleased || planeLost)
		{
			if (!cannonFired && !bombReleased)
				engine.setFlag((byte)0);
			else if (!cannonFired)
				engine.setFlag((byte)1);
			else if  (!bombReleased)
				engine.setFlag((byte)2);

			if (!planeLost)
				engine.setFlag((byte)9);
		}
		else
			engine.setFlag((byte)8);

		if (missilesLeft == 0 && (missile == null || (missile != null && !missile.isAlive())))
			engine.setFlag((byte)10);

		if (bonusTimer > 0)
			engine.setFlag((byte)6);
	}

	public byte getMode()
	{
		if (lives <= 0)
			return -1;

		// aliveCount also feeds the HUD in draw, which shows the value from the latest getMode
		// call.
		aliveCount = 0;
		for (int iter = 0; iter < entities.length; iter++)
		{
			if (entities[iter] != null)
				aliveCount++;
		}

		if (aliveCount > 0)
			return 0;
		else
		{
			raiseStateEvents();
			return 1;
		}
	}

	public void onSpawn(Entity spawner)
	{
	}

	public void visit(Entity e)
	{
	}

	/**
	 * After the base edge handling, the player's own plane gets ammo 5 at edges 1 and 2.
	 */
	public void applyBoundary(byte edge, Entity collider)
	{
		super.applyBoundary(edge, collider);
		if (collider == plane && collider instanceof Plane)
		{
			if (edge == 1 || edge == 2)
				((Plane)collider).setAmmo((byte)5);
		}
	}
    public void visit(Plane killed)
    {
		if (killed == plane)
			handlePlaneLoss(killed);
		else
			engine.addScore(20);
    }

	private void handlePlaneLoss(Entity killed)
	{
		// Example: with lives 1, the loss drops lives to 0 and enters WRECK, and getMode then
		// reports -1. With lives already 0, only the plane reference is cleared.
		if (lives > 0)
		{
			planeLost = true;
			lives--;
			phase = PHASE_WRECK;
			wreckage = plane.getWreck();
		}
		else
		{
			plane = null;
		}
	}
	protected int getPlaneAmmo()
	{
		if (plane == null)
			return 0;
		else
			return plane.getAmmo();
	}
	/**
	 * Links every engine item that has FLAG_ITEM_HOLDER to the newly spawned plane.
	 */
	private void attachItems()
	{
		for (int iter = 0; iter < engine.getItemCount(); iter++)
		{
			if ((engine.getItem(iter).getFlags() & Entity.FLAG_ITEM_HOLDER) != 0)
			{
				((ItemHolder)engine.getItem(iter)).setItem(plane);
			}
		}
	}

	public void handleKey(byte key, boolean isPressed)
	{
		// The launching fire press is not passed on to the new plane because of the else-if. Keys
		// 3 and 4 turn, 5 drops and 6 fires. The first press of 5 or 6 is latched for the
		// end-of-level flags.
		if ((phase == PHASE_DONE || phase == PHASE_WRECK || phase == PHASE_WAIT) && (key == 5 || key == 6) && isPressed)
		{
			plane = engine.spawnPlane(0, homePoint.posX, homePoint.posY, spawnHeading, 0);
			phase = PHASE_PLANE;
			attachItems();
		}
		else if (phase == PHASE_PLANE)
		{
			switch (key)
			{
				case 3:
					plane.setTurnLeft(isPressed);
					break;
				case 4:
					plane.setTurnRight(isPressed);
					break;
				case 5:
					plane.setDropping(isPressed);
					if (isPressed)
						bombReleased = true;
					break;
				case 6:
					plane.setFiring(isPressed);
					if (isPressed)
						cannonFired = true;
					break;
			}
		}

	}

	public void draw(Graphics g, int offx, int offy)
	{
		Renderable hud = engine.getLoader().getHud();

		for (int iter = 0; iter < entities.length; iter++)
		{
			if (entities[iter] != null)
				UiDraw.drawSpriteAt(g, entities[iter], hud, 0, offx, offy);
		}

		if (phase == PHASE_DONE || phase == PHASE_WRECK || phase == PHASE_WAIT)
		{
			UiDraw.drawPressFire(g, engine.getScreenHeight() - 50, engine.getScreenWidth(), (byte)3);

			if (phase == PHASE_DONE)
			{
				UiDraw.drawText(g, engine.getHudText(), 40, 14, (byte)1);
				if (cycleTimer < 200)
					engine.getPlaneSprite(0).drawAtAngle(g, spawnHeading, MathUtil.toPixels(homePoint.posX-offx), MathUtil.toPixels(homePoint.posY-offy));
			}
		}

		if (missile != null && blinkOn)
		{
			UiDraw.drawEdgeIndicator(g, offx, offy, missile, 0, 0, engine.getScreenWidth(), horizonY);
		}

		// HUD rows stack 15 pixels apart from y 10: live entities, then missiles, then bonus time.
		// A row that is missing takes no space.
		int yoffset = 10;
		hud.paint(g, 2, 2, yoffset);

		UiDraw.drawPaddedNumber(g, aliveCount, 16, yoffset+2, 2);
		yoffset += 15;

		if (missilesLeft > 0 || (missile != null && missile.isAlive()))
		{
			hud.paint(g, 3, 2, yoffset);
			// Adds one, so the count includes the missile in flight. Example: one live missile
			// with missilesLeft 0 shows 1.
			UiDraw.drawPaddedNumber(g, missilesLeft+1, 16, yoffset+2, 2);

			yoffset += 15;
		}

		if (bonusTimer > 0)
		{
			hud.paint(g, 4, 2, yoffset);
			UiDraw.drawPaddedNumber(g, MathUtil.toPixels(bonusTimer), 16, yoffset+2, 2);
		}

		UiDraw.drawStatusPanel(g, horizonY, engine.getScore(), lives, getPlaneAmmo());
	}
}
