/*
 * Lets the player type a name of up to 12 characters, starting from the last stored name. OK saves
 * the text as the new last name and then returns to the main menu. Cancel returns to the menu
 * without saving anything. The box is its own command listener, and the Screen lifecycle methods
 * do nothing.
 */
package bomber;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameEntryBox extends TextBox implements Screen, CommandListener
{
    private Command okCommand;
    private Command cancelCommand;
    private BomberMIDlet midlet;

    public NameEntryBox(BomberMIDlet midlet)
    {
        super("Enter Your Name", midlet.getAssets().getHighScores().getLastName(), 12, 
              TextField.ANY);

        this.midlet = midlet;

        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public Displayable getDisplayable()
    {
        return this;
    }

    public void pause()
    {
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Commands from any other displayable are ignored.
        if(displayable != this)
            return;

        if(command == okCommand)
        {
            stop();

            try
            {
                // getString gives the current text, which can be empty.
                midlet.getAssets().getHighScores().setLastName(getString());
            }
            catch(Exception e)
            {
                // If storing the name throws, the error is shown but the menu still returns
                // below.
                midlet.showFatalError(e.getMessage());
            }

            // Reached whether or not saving succeeded.
            midlet.returnToMainMenu();
        }
        else if(command == cancelCommand)
        {
            stop();
            midlet.returnToMainMenu();
        }
    }
}
