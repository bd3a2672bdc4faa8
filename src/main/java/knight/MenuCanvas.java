/*
 * Draws the title menu on a full-screen canvas driven by its own thread. The thread shows the
 * splash image with "Loading..." for five seconds. It then repaints eight times at 100 ms so paint
 * can flash black and light frames, and after that toggles blink every 500 ms forever. Key presses
 * are ignored during the splash; afterwards left and right cycle through five items, and fire
 * hands the chosen action to the Main midlet.
 */
package knight;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas
    implements Runnable
{

    public MenuCanvas(Main midlet)
    {
        splashing = true;
        selected = 0;
        frame = 0;
        currentItem = "";
        animThread = new Thread(this);
        blink = true;
        this.midlet = midlet;
        // Resources load before the thread starts, so the first splash repaint already has its
        // image.
        loadResources();
        animThread.start();
    }

    public void run()
    {
        // The loop body runs once: splashing is cleared after the five-second sleep, even if the
        // sleep is interrupted.
        while (splashing)
        {
            repaint();
            try
            {
                Thread.sleep(5000L);
            }
            catch (InterruptedException e)
            {
                System.out.println("MC thread error");
            }
            splashing = false;
        }
        // paint reads splashImage only while splashing is true, so it is released once the splash
        // ends.
        splashImage = null;
        for (short i = 0; i < 8; i++)
        {
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
                System.out.println("MC thread error");
            }
            repaint();
        }

        do
        {
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
                System.out.println("MC thread error");
            }
            blink = !blink;
            repaint();
        } while (true);
    }

    protected void paint(Graphics graphics)
    {
        int width = getWidth();
        int height = getHeight();
        // Small bold system font for all text.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (splashing)
        {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, width, height);
            graphics.drawImage(splashImage, width / 2, height / 2 - splashImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(246, 233, 97);
            graphics.drawString("Loading...", width / 2, height, Graphics.BOTTOM | Graphics.HCENTER);
            return;
        }
        // frame counts paints after the splash: 0, 2 and 4 paint black, 1, 3 and 5 paint the light
        // colour, and later paints draw the menu. Because timed repaints may be merged, the flash
        // can take fewer paints than the eight requests.
        switch (frame++)
        {
            case 0:
            case 2:
            case 4:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, width, height);
                return;

            case 1:
            case 3:
            case 5:
                graphics.setColor(254, 225, 120);
                graphics.fillRect(0, 0, width, height);
                return;
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(246, 233, 97);
        graphics.drawImage(titleImage, width / 2, height / 2 - titleImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(currentItem, width / 2, height, Graphics.BOTTOM | Graphics.HCENTER);
        // Each 500 ms tick moves both arrows between 5 and 10 pixels from the screen edges.
        if (blink)
        {
            graphics.drawString("<", 5, height, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(">", width - 5, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        else
        {
            graphics.drawString("<", 10, height, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(">", width - 10, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    protected void keyPressed(int key)
    {
        if (splashing)
            return;
        // The selection wraps, so left from 0 goes to 4.
        switch (getGameAction(key))
        {
            case LEFT:
                if (--selected < 0)
                    selected = 4;
                break;

            case RIGHT:
                if (++selected > 4)
                    selected = 0;
                break;

            case FIRE:
                // The item order in loadResources sets the mapping: Start opens the game at stage
                // 0, Register calls showRegistration, Help and About open the info canvas with 0
                // and 1, and Exit ends the midlet.
                switch (selected)
                {
                    case 0:
                        repaint();
                        midlet.showGame((short) 0);
                        break;

                    case 1:
                        midlet.showRegistration();
                        break;

                    case 2:
                        midlet.showInfo(0);
                        break;

                    case 3:
                        midlet.showInfo(1);
                        break;

                    case 4:
                        midlet.destroyApp(true);
                        break;
                }
                break;
        }
        // Updated after every key but shown only on the next repaint, which comes at the latest
        // with the next blink tick.
        currentItem = items[selected];
    }

    /**
     * A failed image load is only printed, leaving the image fields null.
     */
    public void loadResources()
    {
        items = new String[5];
        items[0] = "Start";
        currentItem = "Start";
        items[1] = "Register";
        items[2] = "Help";
        items[3] = "About";
        items[4] = "Exit";
        try
        {
            titleImage = Image.createImage("/res/map/f.png");
            splashImage = Image.createImage("/res/map/l.png");
        }
        catch (Exception e)
        {
            System.out.println("load data error");
        }
    }

    private Main midlet;
    private boolean splashing;
    private short selected;
    private Image titleImage;
    private Image splashImage;
    public short frame;
    private String items[];
    private String currentItem;
    public Thread animThread;
    boolean blink;
}
