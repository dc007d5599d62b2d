/*
 * A static help screen. The constructor builds a single StringItem with the control layouts and
 * bonus rules, attaches an OK command and registers the form as its own listener. The Screen
 * lifecycle methods do nothing, and the form's only reaction is commandAction handing control back
 * to the midlet.
 */
package bomber;

/**
 * Fixed help text. Its OK command sends the player back to the menu through returnToMainMenu.
 */
public class InstructionsForm extends javax.microedition.lcdui.Form implements
    bomber.Screen, javax.microedition.lcdui.CommandListener {
  private javax.microedition.lcdui.Command okCommand;
  private bomber.BomberMIDlet midlet;
  
  /**
   * OK is added with type EXIT and priority 1, and the device decides where it appears. The form
   * must be its own listener for commandAction to receive the press.
   */
  public InstructionsForm(bomber.BomberMIDlet owner) {
    super("Instructions");
    midlet = owner;
    okCommand = new javax.microedition.lcdui.Command("OK",
        javax.microedition.lcdui.Command.EXIT, 1);
    addCommand(okCommand);
    setCommandListener(this);
    // The whole text is one unlabelled StringItem, so it scrolls as a single block, with line
    // breaks coming only from the embedded newlines.
    append(new javax.microedition.lcdui.StringItem(null, "Nokia 7650:\n"
        + " Control plane by using UP or 2 and DOWN or 8. "
        + "Drop bombs by using FIRE or 5, and use machine gun with button 1.\n"
        + "Nokia 3650:\n"
        + " Control plane by using UP or 1 and DOWN or 3. "
        + "Drop bombs by using FIRE or #, and use machine gun with button 4, 5, 6 or 0.\n"
        + "On top left side of the screen are three icons:\n"
        + "First one (the one with cross) represents number of "
        + "targets left\n"
        + "Second one (with plane) represents number of enemy "
        + "planes in reserve.\n"
        + "Last one (with clock) represents time, in which "
        + "you have to complete the mission to get GOLD MEDAL bonus.\n"
        + "When mission is finished, you can be awarded "
        + "additional bonuses:\n"
        + "KAMIKAZE - you haven't fired gun or dropped bombs "
        + "entire mission\n"
        + "BOMBER - you haven't fired gun\n"
        + "GUNNER - you haven't dropped any bombs\n"
        + "PRECISION - you destroyed ONLY mission targets (and maybe some trees)\n"
        + "DEVASTATOR - you destroyed all buildings\n"
        + "LUMBER JACK - you chopped down all the trees\n"
        + "TANK BUSTER - all tanks have been destroyed\n"
        + "IRON MAN- you still have all five lives\n"
        + "GOLD MEDAL- you finished level, before timer run off\n"
        + "ACE- you destroyed all enemy planes\n"
        + "CON MAN- almost impossible to get. Destroy all targets "
        + "without firing or dropping bombs AND without losing lives.\n"
        + "Keep in mind, that it is not always possibile to "
        + "get bonuses. For example, if your orders are to "
        + "destroy all tanks, then you won't get TANK BUSTER bonus, "
        + "as you were only following orders and not doing anything "
        + "extra.\n"
        + "To get new bombs, simply fly over boundaries of the map (left or right)."));
  }
  
  /**
   * The form itself is the Displayable that the Screen interface hands out.
   */
  public javax.microedition.lcdui.Displayable getDisplayable() {
    return this;
  }
  
  /**
   * The form holds no timers or resources, so pause, start and stop have nothing to do.
   */
  public void pause() {}
  
  public void start() {}
  
  public void stop() {}
  
  public void commandAction(javax.microedition.lcdui.Command command,
      javax.microedition.lcdui.Displayable displayable) {
    // Only the OK command coming from this form itself returns to the menu.
    if ((displayable == this) && (command == okCommand)) {
      // stop runs before returnToMainMenu; it is empty here, so this order only matters if stop
      // gains work.
      stop();
      midlet.returnToMainMenu();
    }
  }
}
