package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Rules for the main menu: runs a demo scene behind the menu and handles the menu selection.
 */
public class MainMenu extends BaseRules
{
    private GameEngine world;
    private Point cameraPos;
    private byte mode = 0;
    private byte stage;
    private int timer;
    private Plane introPlane;
    private int selected = 0;
    private BomberMIDlet midlet;
    private String[] items;

    /**
     * Spawns the introductory plane, builds the menu and places the camera.
     */
    public MainMenu(GameEngine world) throws Exception
    {
        this.world = world;

        // spawn the intro plane
        cameraPos = new Point(0, MathUtil.toFixed(-200));
        // The intro plane is held in introPlane. While it exists, it is the camera target and
        // getPhase reports 2.
        introPlane = world.spawnPlane(0, MathUtil.toFixed(-300), MathUtil.toFixed(-200), 0, 0);

        // set the level bounds
        world.setBounds(-500, -500, 200);

        // initialize the world
        world.enableUpdates();

        // grab the midlet
        midlet = world.getLoader().getMidlet();

        // initialize the menu
        items = new String[7];
        refreshItems();

        // set the camera
        world.setInsets(world.getLoader().getUiSprites().getFrameHeight(0),
                          world.getLoader().getUiSprites().getFrameHeight(1));
    }

    public Object getTarget()
    {
        if(introPlane != null)
            return introPlane;

        return cameraPos;
    }

    public byte getPhase()
    {
        if(introPlane != null)
            return 2;

        return 0;
    }

    public void update(int deltaMillis)
    {
        // The timer runs in both phases. It is reset to 0 when the plane goes, so the demo timing
        // starts from that moment.
        timer += deltaMillis;

        // run the demo sequence once the intro plane is gone
        if(introPlane == null)
        {
            // release some enemies
            if(timer >= 1000 && stage == 0)
            {
                // Each stage fires only once, in order, because it checks stage and then
                // increments it. Java's % keeps the sign of nextInt(), so a negative draw lowers
                // the base value.
                world.spawnDroppedBomb(MathUtil.toFixed(20), MathUtil.toFixed(-240),
                                  MathUtil.toFixed(4 + GameEngine.random.nextInt() % 3), 0);
                stage++;
            }

            if(timer > 1500 && stage == 1)
            {
                world.spawnDroppedBomb(MathUtil.toFixed(80), MathUtil.toFixed(-240),
                                  MathUtil.toFixed(6 + GameEngine.random.nextInt() % 3), 0);
                stage++;
            }

            if(timer > 2000 && stage == 2)
            {
                world.spawnDroppedBomb(MathUtil.toFixed(120), MathUtil.toFixed(-240),
                                  MathUtil.toFixed(5 + GameEngine.random.nextInt() % 3), 0);
                stage++;
            }

            // change the scroll speed
            if(timer > 5100 && stage == 3)
            {
                world.setTimeScale(256);
                stage++;
            }

            // Because of the else, the restart check is skipped during the update that advances
            // stage 4.
            if(timer > 5800 && stage == 4)
            {
                world.setTimeScale(1024);
                stage++;
            }
            else
            {
                // restart the sequence
                if(timer > 7000 && stage == 5)
                {
                    // Restarting at 1000 rather than 0 makes stage 0 fire on the next update, so
                    // each demo loop after the first lasts about 6000 ms.
                    timer = 1000;
                    stage = 0;
                }
            }
        }
        else
        {
            // remove the intro plane
            if(timer > 1500)
            {
                // Disposed before the reference is cleared; from then on, getTarget returns
                // cameraPos and getPhase returns 0.
                introPlane.dispose();
                introPlane = null;
                timer = 0;
            }
        }
    }

    public byte getMode()
    {
        return mode;
    }

    public void handleKey(byte button, boolean keyDown)
    {
        // Only key-down events act; releases are ignored.
        if(!keyDown)
            return;

        // buttons 5 and 6 select, buttons 1 and 2 change the value
        if(button == 5 || button == 6)
            executeAction((byte)0);
        else if(button == 1)
            executeAction((byte)-1);
        else if(button == 2)
            executeAction((byte)1);

        // buttons 3 and 4 move the selection
        if(button == 3)
            selected = (selected - 1 + items.length) % items.length;

        if(button == 4)
            selected = (selected + 1) % items.length;
    }

    private void executeAction(byte direction)
    {
        try
        {
            // direction 0 means select and -1/1 mean change. Most entries act only on select.
            switch(selected)
            {
                // start the game
                case 0:
                    if(direction == 0)
                        midlet.playLevel();
                    break;

                // show the instructions
                case 1:
                    if(direction == 0)
                        midlet.showInstructions();
                    break;

                // high scores
                case 2:
                    if(direction == 0)
                        midlet.showHighScores();
                    break;

                // sound on / off
                case 3:
                    {
                        HighScores highScores = world.getLoader().getHighScores();
                        // Toggles on select and on either change direction. refreshItems keeps the
                        // label in step with the stored flag.
                        highScores.setSoundOn(!highScores.isSoundOn());

                        // update the menu items
                        refreshItems();

                        break;
                    }

                // difficulty
                case 4:
                    {
                        HighScores highScores = world.getLoader().getHighScores();
                        byte difficulty = highScores.getDifficulty();

                        // Clamped to 0..2. Any direction other than -1, including select, raises
                        // the difficulty.
                        if(direction == -1)
                            difficulty = (byte)Math.max(0, difficulty - 1);
                        else
                            difficulty = (byte)Math.min(2, difficulty + 1);

                        // set the difficulty
                        highScores.setDifficulty(difficulty);

                        // update the menu items
                        refreshItems();

                        break;
                    }

                // set the player name
                case 5:
                    if(direction == 0)
                        midlet.showNameEntry();
                    break;

                // exit
                case 6:
                    if(direction == 0)
                        midlet.exitGame();
                    break;
            }
        }
        catch(Exception e)
        {
            // show the exception information
            world.getLoader().getMidlet().showFatalError(e.getMessage());
        }
    }

    private void refreshItems()
    {
        HighScores highScores = world.getLoader().getHighScores();

        // menu items
        items[0] = "PLAY!";
        items[1] = "INSTRUCTIONS";
        items[2] = "HIGH SCORES";

        // Labels come from stored values, so this must run again after every change to them.
        if(highScores.isSoundOn())
            items[3] = "SOUND ON";
        else
            items[3] = "SOUND OFF";

        if(highScores.getDifficulty() == 0)
            items[4] = "EASY GAME";
        else if(highScores.getDifficulty() == 1)
            items[4] = "NORMAL GAME";
        else
            items[4] = "HARD GAME";

        items[5] = "SET PLAYER NAME";
        items[6] = "EXIT";
    }

    public void draw(Graphics graphics, int left, int top)
    {
        // draw the top backdrop
        world.getLoader().getUiSprites().paint(graphics, 0, 0, 0);

        // draw the bottom backdrop
        int height = world.getLoader().getUiSprites().getFrameHeight(1);
        world.getLoader().getUiSprites().paint(graphics, 1, 0, world.getScreenHeight() - height);

        // draw the menu
        UiDraw.drawMenu(graphics, items, 20, 70, selected);
    }
}
