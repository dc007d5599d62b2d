/*
 * Simulates a player-style aircraft: flag setters record input, and each update call turns it,
 * fires shells or drops bombs as cooldowns allow, then applies heading-dependent gravity, thrust
 * and speed-squared drag to move the shared RotatedShape body. Damage arrives through onHit, and
 * tile contact arrives through onTile. Either can destroy the plane and hand its body, sprites and
 * smoke trail to a ShotView wreck added to the engine. From the first damage on, a grey smoke puff
 * is spawned every TRAIL_INTERVAL, dimmer as health falls.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Plane extends Entity implements ValueHolder
{
	public static final int TRAIL_INTERVAL = 450;
	protected static final int BOMB_COOLDOWN = 1000;
	protected static final int THRUST_SCALE = 4000;
	/**
	 * Fixed-point one. It scales the drag term and the 90 * FIXED_ONE sideways bomb offset.
	 */
	protected static final int FIXED_ONE = 1024;
	protected RotatedShape body;
	protected int speed;
	protected int momentum;
	protected Renderable sprite;
	protected Renderable underwaterSprite;
	protected int turnCooldown;
	protected int fireCooldown;
	protected int bombCooldown;
	protected boolean dropping;
	protected boolean firing;
	/**
	 * Bomb count. It starts at 5, and reload never raises it above 5.
	 */
	protected byte ammo;
	protected boolean turnRight;
	protected boolean turnLeft;
	protected int turnDelay;
	protected int fireDelay;
	protected int thrust;
	protected int mass;
	protected int health;
	protected int maxHealth;
	protected Debris trail;
	protected int trailTimer;
	protected ShotView wreck;

	/**
	 * The collision body is sized from frame 0 of the sprite and pivots on that frame's anchor, so
	 * the sprite frames should share dimensions.
	 */
	public Plane(GameEngine engine, Renderable sprite, Renderable underwaterSprite, int turnDelay, int fireDelay, int thrust, int mass, int health) {
		super(engine);
	    this.turnDelay = turnDelay;
	    this.fireDelay = fireDelay;
	    this.thrust = thrust;
	    this.mass = mass;
	    this.ammo = 5;
	    this.health = health;
	    this.maxHealth = health;
	    this.sprite = sprite;
	    this.underwaterSprite = underwaterSprite;
	    this.body = new RotatedShape(
	    		MathUtil.toFixed(sprite.getFrameWidth(0)),
	    		MathUtil.toFixed(sprite.getFrameHeight(0)));
	    this.body.setPivot(MathUtil.toFixed(sprite.getAnchorX(0)),
	    		MathUtil.toFixed(sprite.getAnchorY(0)));
	}

	/**
	 * The trail is registered as an engine overlay, so it can outlive the plane and is passed on
	 * to the wreck.
	 */
	protected void initTrail() {
		this.trail = new Debris((byte)7, 3, MathUtil.toFixed(this.engine.getMap().getWaterLevel()));
		this.engine.addOverlay(this.trail);
	}

	public void setTurnRight(boolean turnRight) {
	    this.turnRight = turnRight;
	}

	public void setTurnLeft(boolean turnLeft) {
		this.turnLeft = turnLeft;
	}

	public void setFiring(boolean firing) {
		this.firing = firing;
	}

	public void setDropping(boolean dropping) {
		this.dropping = dropping;
	}

	protected void turn(int delta) {
		if (this.state != STATE_ALIVE) {
			return;
		}
	    this.body.setAngle(this.body.getAngle() + delta);
	}

	/**
	 * Exposes the heading angle as the ValueHolder value.
	 */
	public int getValue() {
		return this.body.getAngle();
	}

	public void setValue(int value) {
		this.body.setAngle(value);
	}

	protected void dropBomb() {
		if (this.state != STATE_ALIVE) {
			return;
		}
	    this.engine.getLoader().playSound((byte)5);
	    // spawn point is offset sideways, perpendicular to the heading
	    this.engine.spawnDroppedBomb(
	    		this.body.getPosition().posX + MathUtil.mulFixed(2 * this.body.getRadius(), MathUtil.cos(this.body.getAngle() + 90 * FIXED_ONE)),
	    		this.body.getPosition().posY + MathUtil.mulFixed(2 * this.body.getRadius(), MathUtil.sin(this.body.getAngle() + 90 * FIXED_ONE)),
	    		MathUtil.mulFixed(this.speed, MathUtil.cos(this.body.getAngle())),
	    		MathUtil.mulFixed(this.speed, MathUtil.sin(this.body.getAngle())));
	}

	protected void fireCannon() {
		if (this.state != STATE_ALIVE) {
			return;
		}
	    this.engine.getLoader().playSound((byte)4);
	    // The muzzle point sits one body radius ahead along the heading.
	    int x = this.body.getPosition().posX + MathUtil.mulFixed(this.body.getRadius(), MathUtil.cos(this.body.getAngle()));
	    int y = this.body.getPosition().posY + MathUtil.mulFixed(this.body.getRadius(), MathUtil.sin(this.body.getAngle()));
	    this.engine.spawnSparkBurst(x, y, this.body.getAngle(), 5 * FIXED_ONE,
	    		(byte)(15 + MathUtil.toPixels(this.speed)),
	    		(byte)15);
	    this.engine.spawnShell(x, y,
	    		100 * MathUtil.cos(this.body.getAngle()),
	    		100 * MathUtil.sin(this.body.getAngle()), 2000, 0);
	}

	public void setSpeed(int speed) {
	    this.speed = speed;
	}

	public int getSpeed() {
		return this.speed;
	}

	public void draw(Graphics g, int offsetX, int offsetY) {
	    this.sprite.drawAtAngle(g, this.body.getAngle(),
	    		MathUtil.toPixels(this.body.getPosition().posX - offsetX),
	    		MathUtil.toPixels(this.body.getPosition().posY - offsetY));
	}

	byte getType() {
	    return SHAPE_BOX;
	}

	public int update(int elapsed) {
		if (this.state == STATE_DESTROYED) {
			// A return of 1 signals that the plane is destroyed; 0 means it keeps running.
			return 1;
		}
		// The trail is created lazily on first damage, so undamaged planes never add debris.
		if (this.health < this.maxHealth) {
			if (this.trail == null) {
				initTrail();
			}
			this.trailTimer += elapsed;
			if (this.trailTimer > TRAIL_INTERVAL) {
				// Subtracting the interval rather than zeroing it keeps the puff rate steady when
				// elapsed overshoots.
				this.trailTimer -= TRAIL_INTERVAL;
				// Grey level scales with remaining health. For example, health 50 of 100 gives
				// 127, packed as 0x7F7F7F.
				int level = 255 * this.health / this.maxHealth;
				this.trail.spawn(getPosition().posX, getPosition().posY,
						(level << 16) + (level << 8) + level, (byte)0, 6000);
			}
		}
		if (this.turnLeft && (this.turnCooldown <= 0)) {
			// Each step adds 23040 to the angle, a quarter of the 90 * FIXED_ONE offset used in
			// dropBomb. If both turn flags are set, the left turn's cooldown usually blocks the
			// right turn in the same update.
			turn(1920 * 12);
			// Adding the delay instead of assigning it carries any negative overshoot forward, so
			// a held key keeps an even rate.
			this.turnCooldown += this.turnDelay;
		}
		if (this.turnRight && (this.turnCooldown <= 0)) {
			turn(-1920 * 12);
			this.turnCooldown += this.turnDelay;
		}
		// The firing flag fires the cannon, gated by fireDelay.
		if (this.firing && (this.fireCooldown <= 0)) {
			fireCannon();
			this.fireCooldown += this.fireDelay;
		}
		// The dropping flag spends ammo on dropBomb, gated by a one-second cooldown.
		if (this.dropping && (this.bombCooldown <= 0) && (this.ammo > 0)) {
			this.ammo--;
			dropBomb();
			this.bombCooldown += BOMB_COOLDOWN;
		}
		// Cooldowns are decremented after the action checks and only while positive, so they can
		// end up to one elapsed step below zero.
		if (this.turnCooldown > 0) {
			this.turnCooldown -= elapsed;
		}
		if (this.bombCooldown > 0) {
			this.bombCooldown -= elapsed;
		}
		if (this.fireCooldown > 0) {
			this.fireCooldown -= elapsed;
		}
		// gravity along the heading plus engine thrust, minus quadratic drag
		this.momentum += MathUtil.mulFixed(elapsed * this.mass,
				4000 * MathUtil.sin(this.body.getAngle())) + MathUtil.toFixed(this.thrust) * elapsed;
		// Speed is momentum shared over twice the mass, clamped by MathUtil.clamp.
		this.speed = MathUtil.clamp(this.momentum / (2 * this.mass));
		// The long product keeps speed * speed from overflowing int before it is divided by
		// FIXED_ONE.
		this.momentum = (int)(this.momentum - (long)this.speed * this.speed / FIXED_ONE);
		// Drag can exceed the momentum, so it is floored at zero; the plane never gets negative
		// forward momentum.
		if (this.momentum < 0) {
			this.momentum = 0;
		}
		// Position advances by velocity times elapsed, both in fixed point, along the current
		// heading.
		this.body.setPosition(this.body.getPosition().posX +
				MathUtil.mulFixed(MathUtil.mulFixed(this.speed, MathUtil.cos(this.body.getAngle())), elapsed),
				this.body.getPosition().posY +
				MathUtil.mulFixed(MathUtil.mulFixed(this.speed, MathUtil.sin(this.body.getAngle())), elapsed));
		return 0;
	}

	RotatedShape getBody() {
		return this.body;
	}

	int getRadius() {
		return this.body.getRadius();
	}

	void setPosition(int x, int y) {
		this.body.setPosition(x, y);
	}

	Point getPosition() {
		return this.body.getPosition();
	}

	void onHit(Entity source, int amount) {
		if (this.state == STATE_DESTROYED) {
			return;
		}
		// Damage comes from the hitting entity's getDefense. A Plane source yields
		// MathUtil.toFixed(1), and a Target2 source yields MathUtil.toFixed(10).
		int damage = source.getDefense(amount);
		this.health -= damage;
		if (this.health > 0) {
			// A hit that leaves health positive shows a spark only when it actually removed
			// health.
			if (damage > 0) {
				this.engine.spawnSpark(this.body.getPosition().posX, this.body.getPosition().posY);
			}
			return;
		}
		this.state = STATE_DESTROYED;
		this.engine.spawnFlame(this.body.getPosition().posX, this.body.getPosition().posY);
		if (this.trail == null) {
			initTrail();
		}
		// The wreck receives the live body object and the trail, so it continues from the plane's
		// exact position and velocity.
		this.wreck = new ShotView(this.engine, this.sprite, this.underwaterSprite,
				MathUtil.mulFixed(this.speed, MathUtil.cos(this.body.getAngle())),
				MathUtil.mulFixed(this.speed, MathUtil.sin(this.body.getAngle())),
				this.body, 20000, 3000, this.trail);
		this.engine.addItem(this.wreck);
	}

	short getFlags() {
		return 55;
	}

	byte getKind() {
		return KIND_PLANE;
	}

	byte getAmmo() {
		return this.ammo;
	}

	void setAmmo(byte ammo) {
		this.ammo = ammo;
	}

	/**
	 * Adds one bomb per call up to 5 and reports whether anything changed.
	 */
	boolean reload() {
		if (this.ammo < 5) {
			this.ammo++;
			return true;
		}
		return false;
	}

	/**
	 * Restores full health and reports whether the plane was damaged. The smoke trail object
	 * stays, but no puffs spawn while health is full.
	 */
	boolean repair() {
		if (this.health != this.maxHealth) {
			this.health = this.maxHealth;
			return true;
		}
		return false;
	}

	public ShotView getWreck() {
		return this.wreck;
	}

	void onTile(TileMap map, boolean inWater, int elapsed) {
		// Any tile contact destroys the plane outright, with no state check or damage calculation,
		// and builds a wreck as onHit does but without a flame.
		this.state = STATE_DESTROYED;
		if (this.trail == null) {
			initTrail();
		}
		this.wreck = new ShotView(this.engine, this.sprite, this.underwaterSprite,
				MathUtil.mulFixed(this.speed, MathUtil.cos(this.body.getAngle())),
				MathUtil.mulFixed(this.speed, MathUtil.sin(this.body.getAngle())),
				this.body, 20000, 3000, this.trail);
		this.engine.addItem(this.wreck);
	}

	int getDefense(int amount) {
	    return MathUtil.toFixed(1);
	}

	public void dispose() {
	    super.dispose();
	    // Setting the state to destroyed makes any later update return 1 before touching the
	    // nulled fields.
	    this.state = STATE_DESTROYED;
		this.body = null;
		this.sprite = null;
		this.underwaterSprite = null;
		this.wreck = null;
		this.trail = null;
	}
}
