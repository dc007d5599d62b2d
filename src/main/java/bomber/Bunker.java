package bomber;

public class Bunker extends Building
{
    public Bunker(GameEngine engine, int x, byte y)
    {
        super(engine, engine.getLoader().getBunkerSprite(), x, y);
    }

    void onHit(Entity e, int amount)
    {
        // Hits after destruction are ignored, so the flame and the crater appear once.
        if (state == 2)
            return;
        health -= e.getDefense(amount);
        if (health <= 0)
        {
            state = 2;
            engine.spawnFlame(body.getPosition().posX, body.getPosition().posY);
            engine.getMap().setTile(MathUtil.toPixels(body.getPosition().posX), 19, 3);
        }
    }

    void onTile(TileMap map, boolean allowResidue, int activeCount)
    {
    }

    byte getKind()
    {
        return 8;
    }
}
