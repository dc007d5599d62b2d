/*
 * A building that loses health to hits and turns destroyed once health reaches zero or below. At
 * that moment it spawns a flame at its position and digs a crater at its pixel x. Tile contact has
 * no effect.
 */
package bomber;

public class Bunker extends Building
{
    public Bunker(GameEngine engine, int x, byte hitPoints)
    {
        super(engine, engine.getLoader().getBunkerSprite(), x, hitPoints);
    }

    void onHit(Entity source, int amount)
    {
        // Hits after destruction are ignored, so the flame and the crater appear once.
        if (state == STATE_DESTROYED)
            return;
        health -= source.getDefense(amount);
        if (health <= 0)
        {
            state = STATE_DESTROYED;
            engine.spawnFlame(body.getPosition().posX, body.getPosition().posY);
            engine.getMap().digCrater(MathUtil.toPixels(body.getPosition().posX), 19, 3);
        }
    }

    void onTile(TileMap map, boolean inWater, int elapsed)
    {
    }

    byte getKind()
    {
        return KIND_BUNKER;
    }
}
