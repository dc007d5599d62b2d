/*
 * An enemy tank that drives sideways and, once setItem gives it a target, swings its barrel toward
 * the target and fires shells. update handles movement, reloading and aiming, and calls fireShot
 * when a shot is due. draw paints the barrel as a line from a pivot set by the sprite's frame
 * labels, then paints the sprite. onHit or onTile can destroy the tank; after that, update returns
 * 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Tank extends Entity implements ItemHolder
{
    protected CollisionBox body;
    protected Renderable sprite;
    protected byte state;
    protected int speed;
    /**
     * 368640 is a full turn, so the starting value 92160 is a quarter turn.
     */
    protected int aimAngle;
    /**
     * Firing needs at least RELOAD_TICKS. Firing subtracts RELOAD_TICKS, so any surplus carries
     * over.
     */
    protected int reloadTicks;
    protected Entity target;
    protected int health;

    public static final int RELOAD_TICKS = 5000;
    public static final int AIM_TOLERANCE = 10240;
    public static final int TURN_RATE = 30;
    public static final int FIRE_RANGE = 81920;

    public Tank(GameEngine engine, Renderable sprite, int x, int y, int speed, int health)
    {
        super(engine);
        this.sprite = sprite;
        body = new CollisionBox(MathUtil.toFixed(sprite.getFrameWidth(0)), MathUtil.toFixed(sprite.getFrameHeight(0)));
        body.setPivot(MathUtil.toFixed(sprite.getAnchorX(0)), MathUtil.toFixed(sprite.getAnchorY(0)));
        body.setPosition(MathUtil.toFixed(x), MathUtil.toFixed(y));
        this.speed = speed;
        // Health goes through toFixed, the same conversion getDefense applies to its 100.
        this.health = MathUtil.toFixed(health);
        state = STATE_ALIVE;
        aimAngle = 92160;
    }

    public void draw(Graphics g, int offsetX, int offsetY)
    {
        g.setColor(0);
        // Frame labels 0 and 1 place the barrel pivot relative to the sprite's top-left corner.
        // Label 2 is the barrel length, used here and in fireShot.
        int barrelX = MathUtil.toPixels(body.getPosition().posX - offsetX) - sprite.getAnchorX(0) + sprite.getFrameLabel(0);
        int barrelY = MathUtil.toPixels(body.getPosition().posY - offsetY) - sprite.getAnchorY(0) + sprite.getFrameLabel(1);
        int len = 1024;
        // While reloading, the barrel line grows from 512 toward 1024. Example: 2500 of 5000 ticks
        // gives 768 before clampRange.
        if (reloadTicks < RELOAD_TICKS)
            len = MathUtil.clampRange(512 * reloadTicks / RELOAD_TICKS + 512);
        g.drawLine(barrelX, barrelY, barrelX + MathUtil.toPixels(MathUtil.mulFixed(MathUtil.cos(aimAngle) * sprite.getFrameLabel(2), len)),
                   barrelY + MathUtil.toPixels(MathUtil.mulFixed(MathUtil.sin(aimAngle) * sprite.getFrameLabel(2), len)));
        sprite.paint(g, 0, MathUtil.toPixels(body.getPosition().posX - offsetX), MathUtil.toPixels(body.getPosition().posY - offsetY));
    }

    byte getType()
    {
        return SHAPE_BOX;
    }

    public int update(int elapsed)
    {
        if (state == STATE_DESTROYED)
            return 1;
        body.setPosition(body.getPosition().posX + MathUtil.mulFixed(speed, elapsed), body.getPosition().posY);
        if (reloadTicks < RELOAD_TICKS)
            reloadTicks += engine.getLevelNumber() * elapsed;
        if (target != null)
        {
            Entity e = target;
            if (!e.isAlive())
                target = null;
            else
            {
                // The sign of the cross product tells which side of the barrel direction the
                // target lies on. It nears zero as the barrel lines up with the target.
                int side = MathUtil.crossProduct(e.getPosition().posX - body.getPosition().posX, e.getPosition().posY - body.getPosition().posY,
                                     MathUtil.cos(aimAngle), MathUtil.sin(aimAngle));
                // A shot needs three things: a small cross product, a full reload, and a
                // horizontal distance under FIRE_RANGE. Otherwise the barrel turns by TURN_RATE
                // times elapsed. A tick that fires does not turn.
                if (Math.abs(side) < AIM_TOLERANCE && reloadTicks >= RELOAD_TICKS &&
                    Math.abs(e.getPosition().posX - body.getPosition().posX) < FIRE_RANGE)
                {
                    reloadTicks -= RELOAD_TICKS;
                    fireShot();
                }
                else if (side < 0)
                    aimAngle += TURN_RATE * elapsed;
                else
                    aimAngle -= TURN_RATE * elapsed;
                // After normalizing, angles between 153600 and 276480 become 153600. Angles above
                // 276480 or below 30720 become 30720. Example: 200000 becomes 153600, and 300000
                // becomes 30720.
                aimAngle = MathUtil.normalizeAngle(aimAngle);
                // keep the barrel within its upward arc
                if (aimAngle > 153600 && aimAngle < 276480)
                    aimAngle = 153600;
                else if (aimAngle > 276480 || aimAngle < 30720)
                    aimAngle = 30720;
            }
        }
        return 0;
    }

    CollisionBox getBody()
    {
        return body;
    }

    int getRadius()
    {
        return body.getRadius();
    }

    Point getPosition()
    {
        return body.getPosition();
    }

    public byte getState()
    {
        return state;
    }

    short getFlags()
    {
        return 94;
    }

    byte getKind()
    {
        return KIND_TANK;
    }

    protected void fireShot()
    {
        if (state != STATE_ALIVE)
            return;
        int pivotX = body.getPosition().posX - MathUtil.toFixed(sprite.getAnchorX(0) - sprite.getFrameLabel(0));
        int pivotY = body.getPosition().posY - MathUtil.toFixed(sprite.getAnchorY(0) - sprite.getFrameLabel(1));
        int muzzleX = pivotX + MathUtil.cos(aimAngle) * sprite.getFrameLabel(2);
        int muzzleY = pivotY + MathUtil.sin(aimAngle) * sprite.getFrameLabel(2);
        // Example: on level 2 the shell's two level-scaled values are 4000 and 5500.
        engine.spawnSparkWithVelocity(muzzleX, muzzleY, aimAngle, 30720);
        engine.spawnShell(muzzleX, muzzleY, 40 * MathUtil.cos(aimAngle), 40 * MathUtil.sin(aimAngle), 3000 + engine.getLevelNumber() * 500, 5000 + engine.getLevelNumber() * 250);
    }

    public boolean isAlive()
    {
        return state != STATE_DESTROYED;
    }

    public void setItem(Entity target)
    {
        this.target = target;
    }

    public Entity getItem()
    {
        return target;
    }

    void onHit(Entity source, int amount)
    {
        if (state == STATE_DESTROYED)
            return;
        health -= source.getDefense(amount);
        if (health <= 0)
        {
            engine.spawnOrb(body.getPosition().posX, body.getPosition().posY, 35000, 0);
            for (int i = 0; i < 10; i++)
                engine.spawnFragment(getPosition().posX + MathUtil.toFixed(GameEngine.random.nextInt() % 10), getPosition().posY + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speed + MathUtil.toFixed(GameEngine.random.nextInt() % 20), MathUtil.toFixed(GameEngine.random.nextInt() % 10), 2000);
            engine.getLoader().playSound((byte)6);
            state = STATE_DESTROYED;
        }
    }

    void onTile(TileMap map, boolean inWater, int elapsed)
    {
        // Any tile contact destroys the tank, in water or not. It gets a smaller orb than a fatal
        // hit and no fragments.
        engine.spawnOrb(body.getPosition().posX, body.getPosition().posY, 15000, 0);
        engine.getLoader().playSound((byte)6);
        state = STATE_DESTROYED;
    }

    int getDefense(int amount)
    {
        // The Bunker and Tank onHit methods subtract this value when this tank is the source,
        // ignoring amount.
        return MathUtil.toFixed(100);
    }

    public void dispose()
    {
        super.dispose();
        // update, onHit and fireShot all return early on state 2, so none of them touches the
        // nulled body.
        state = STATE_DESTROYED;
        body = null;
        sprite = null;
        target = null;
    }
}
