package bomber;

/**
 * Default boundary handling and empty event hooks for the rule classes.
 */
public abstract class BaseRules implements EntityVisitor
{
	/**
	 * Circle colliders and any collider at edge 3 are destroyed. At edges 0 to 2, a ValueHolder
	 * value inside the listed range is shifted by 184320.
	 */
	public void applyBoundary(byte edge, Entity collider)
	{
		if (collider.getType() == Entity.SHAPE_CIRCLE)
		{
			collider.destroy();
			return;
		}

		if (edge == 3)
			collider.destroy();
		else if (collider instanceof ValueHolder)
		{
			int angle = ((ValueHolder)collider).getValue();
			if(edge == 1 && angle > 92160 && angle < 276480)
				((ValueHolder)collider).setValue(angle + 184320);
			else if (edge == 2 && (angle > 276480 || angle < 92160))
				((ValueHolder)collider).setValue(angle + 184320);
			else if (edge == 0 && angle > 184320)
				((ValueHolder)collider).setValue(angle + 184320);
		}
	}

    public void visit(AntiAircraftGun gun){}
    public void visit(Tank tank){}
	public void onSpawn(Entity spawner){}
	public void visit(Plane plane){}
	public void visit(Building building){}
	public void visit(Entity e){}
}
