package bomber;

/**
 * Receives each entity through a visit method for its kind, plus events, input and its own update
 * and draw. NONE is the only negative code among the constants.
 */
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
  
  public byte getVisitorId();
  
  public Object getUserData();
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY);
  
  public void visitPlane(Plane plane);
  
  public void visitBuilding(Building building);
  
  public void visitAntiAircraftGun(AntiAircraftGun gun);
  
  public void visitTank(Tank tank);
  
  public void visitEntity(Entity entity);
  
  public void onEvent(byte event, Entity entity);
  
  public void visitOther(Entity entity);
  
  public byte getPhase();
  
  public void update(int elapsed);
  
  public void setInput(byte key, boolean pressed);
}
