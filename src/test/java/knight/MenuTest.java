/*
 * Checks the title menu through the headless phone. Keys are ignored during the splash; after it,
 * five items cycle with wrap-around both ways. Help and About open an InfoCanvas that scrolls and
 * returns on FIRE, and Exit ends the MIDlet. Private fields are read by reflection through
 * Phone.field.
 */
package knight;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MenuTest
{
    @Test
    public void splashIgnoresKeysThenTheTitleMenuShowsStart()
    {
        Main midlet = Phone.start();
        Phone.waitFor(() -> Phone.current() instanceof MenuCanvas, 2000);
        MenuCanvas menu = (MenuCanvas) Phone.current();
        // The splash is still running when the menu first shows.
        assertEquals(true, Phone.field(menu, "splashing"));
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        Phone.pause(300);
        // RIGHT and FIRE during the splash change neither the screen nor the selection.
        assertSame(menu, Phone.current());
        assertEquals((short) 0, Phone.field(menu, "selected"));
        // Waits until the frame counter passes 6.
        Phone.waitFor(() -> menu.frame > 6, 8000);
        assertEquals("Start", Phone.field(menu, "currentItem"));
        assertSame(menu, midlet.display.getCurrent());
    }

    @Test
    public void leftAndRightCycleTheItemsAndWrap()
    {
        Phone.startToMenu();
        MenuCanvas menu = (MenuCanvas) Phone.current();
        // The trailing "Start" checks that RIGHT from Exit wraps to the first item.
        String[] items = {"Start", "Register", "Help", "About", "Exit", "Start"};
        for (int i = 1; i < items.length; i++)
        {
            Phone.press(Canvas.RIGHT);
            assertEquals(items[i], Phone.field(menu, "currentItem"));
        }
        // LEFT wraps the other way, from Start to Exit.
        Phone.press(Canvas.LEFT);
        assertEquals("Exit", Phone.field(menu, "currentItem"));
        Phone.press(Canvas.LEFT);
        assertEquals("About", Phone.field(menu, "currentItem"));
    }

    @Test
    public void helpAndAboutShowTheirTextScrollAndReturnOnFire()
    {
        Phone.startToMenu();
        MenuCanvas menu = (MenuCanvas) Phone.current();
        // Mode 0 is Help, 1 is About. Round 0 goes Start, Register, Help; LEFT then leaves
        // Register, so round 1 goes Help, About.
        for (int mode = 0; mode <= 1; mode++)
        {
            Phone.press(Canvas.RIGHT);
            Phone.press(Canvas.RIGHT);
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> Phone.current() instanceof InfoCanvas, 2000);
            InfoCanvas info = (InfoCanvas) Phone.current();
            assertEquals(mode, Phone.field(info, "mode"));
            // lineHeight stays 0 until the canvas has measured its text.
            Phone.waitFor(() -> (Integer) Phone.field(info, "lineHeight") > 0, 2000);
            int line = (Integer) Phone.field(info, "lineHeight");
            Phone.press(Canvas.DOWN);
            // scrollY starts at 20; DOWN moves the text up by two lines, and UP restores it.
            assertEquals(20 - 2 * line, Phone.field(info, "scrollY"));
            Phone.press(Canvas.UP);
            assertEquals(20, Phone.field(info, "scrollY"));
            Phone.press(Canvas.FIRE);
            Phone.waitFor(() -> Phone.current() == menu, 2000);
            Phone.press(Canvas.LEFT);
        }
    }

    @Test
    public void exitEndsTheMidlet()
    {
        Phone.startToMenu();
        // LEFT from Start wraps to Exit.
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        // Once the MIDlet has ended, the bridge no longer reports a Main.
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Main), 2000);
    }
}
