/*
 * Callback interface with one visit overload for each entity class it names plus an Entity
 * fallback, along with hooks for drawing, the per-tick update, key input, spawning and boundaries.
 * Java chooses the overload by the argument's static type, so a caller holding only an Entity
 * reference reaches visit(Entity) unless it casts first.
 */
package bomber;

public interface EntityVisitor {
  public static final byte STAGE_0 = 0;
  public static final byte STAGE_1 = 1;
  public static final byte STAGE_2 = 2;
  public static final byte STAGE_3 = 3;
  public static final byte MODE_0 = 0;
  public static final byte MODE_1 = 1;
  public static final byte MODE_2 = 2;
  public static final byte SIDE_0 = 0;
  public static final byte SIDE_1 = 1;
  public static final byte NONE = -1;
  public static final byte CODE_66 = 66;
  public static final byte CODE_3 = 3;
  public static final byte CODE_4 = 4;
  public static final byte CODE_5 = 5;
  public static final byte CODE_6 = 6;
  public static final byte CODE_7 = 7;
  
  public byte getMode();
  
  public Object getTarget();
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY);
  
  public void visit(Plane plane);
  
  public void visit(Building building);
  
  public void visit(AntiAircraftGun gun);
  
  public void visit(Tank tank);
  
  public void visit(Entity entity);
  
  public void applyBoundary(byte edge, Entity entity);
  
  public void onSpawn(Entity entity);
  
  public byte getPhase();
  
  public void update(int elapsed);
  
  public void handleKey(byte key, boolean pressed);
}
