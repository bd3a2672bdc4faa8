/*
 * Acts as the MIDlet entry point and the screen switcher. startApp opens the menu, and each show
 * method sets which canvas the shared Display shows, dropping references to earlier screens first.
 */
package knight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
    private MenuCanvas menuCanvas;
    private InfoCanvas infoScreen;
    private GameCanvas gameScreen;
    private RegistrationScreen registrationScreen;
    private SaveStore mySaveStore;
    public boolean soundOn;
    public Display display;

    public Main()
    {
        display = Display.getDisplay(this);
        mySaveStore = new SaveStore();
        // Sound starts on only when the stored seed is zero. The store is read once here, and its
        // reference is dropped right after.
        soundOn = mySaveStore.seed == 0;
        mySaveStore = null;
    }

    public void startApp()
    {
        showMenu();
    }

    public void showMenu()
    {
        clearScreens();
        // The menu canvas is built once and reused, so its animation thread and selection carry
        // over between visits, while game and info screens are created fresh each time.
        if (menuCanvas == null)
            menuCanvas = new MenuCanvas(this);
        display.setCurrent(menuCanvas);
    }

    public void showGame(short stage)
    {
        clearScreens();
        gameScreen = new GameCanvas(this, stage);
        display.setCurrent(gameScreen);
    }

    public void showInfo(int mode)
    {
        // Unlike the other show methods, this one does not call clearScreens, so the game screen
        // reference is still held.
        infoScreen = new InfoCanvas(this, mode);
        display.setCurrent(infoScreen);
    }

    public void showRegistration()
    {
        clearScreens();
        registrationScreen = new RegistrationScreen(this);
    }

    private void clearScreens()
    {
        infoScreen = null;
        gameScreen = null;
        registrationScreen = null;
    }

    public void pauseApp()
    {}

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public static void doNothing()
    {}
}
