package bomber;

public class Bunker extends Building
{
    public Bunker(GameEngine engine, int x, byte y)
    {
        super(engine, engine.getLevel().getBunkerSprite(), x, y);
    }

    void takeDamage(Entity e, int amount)
    {
        // Hits after destruction are ignored, so rubble and the marker appear once.
        if (state == 2)
            return;
        health -= e.getDefense(amount);
        if (health <= 0)
        {
            state = 2;
            engine.spawnRubble(body.getPosition().posX, body.getPosition().posY);
            engine.getHud().showMarker(MathUtil.fromFixed(body.getPosition().posX), 19, 3);
        }
    }

    void explode(TileMap map, boolean allowResidue, int activeCount)
    {
    }

    byte getWeight()
    {
        return 8;
    }
}
