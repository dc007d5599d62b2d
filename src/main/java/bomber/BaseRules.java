package bomber;

/**
 * Default boundary handling and empty event hooks for the rule classes.
 */
public abstract class BaseRules implements EntityVisitor
{
	/**
	 * Type 2 colliders and any collider at edge 3 are destroyed. At edges 0 to 2, a ValueHolder
	 * value inside the listed range is shifted by 184320.
	 */
	public void applyBoundary(byte edge, Entity collider)
	{
		if (collider.getType() == 2)
		{
			collider.destroy();
			return;
		}

		if (edge == 3)
			collider.destroy();
		else if (collider instanceof ValueHolder)
		{
			int val = ((ValueHolder)collider).getValue();
			if(edge == 1 && val > 92160 && val < 276480)
				((ValueHolder)collider).setValue(val + 184320);
			else if (edge == 2 && (val > 276480 || val < 92160))
				((ValueHolder)collider).setValue(val + 184320);
			else if (edge == 0 && val > 184320)
				((ValueHolder)collider).setValue(val + 184320);
		}
	}

    public void visit(AntiAircraftGun wpn){}
    public void visit(Tank unit){}
	public void onSpawn(Entity spawner){}
	public void visit(Plane killed){}
	public void visit(Building target){}
	public void visit(Entity e){}
}
