/*
 * Test helper: starts knight.Main in MicroEmulator without a window, as the emulator starts it,
 * and works the phone's keys and reads the screen the MIDlet shows.
 */
package knight;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

class Phone
{
    static Main start()
    {
        // Runs the emulator with an in-memory record store and the system class loader, then
        // returns the MIDlet it started.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "knight.Main"});
        return (Main) MIDletBridge.getCurrentMIDlet();
    }

    static Main startToMenu()
    {
        Main midlet = start();
        // Returns only after the splash ends and the menu is interactive.
        waitFor(() -> current() instanceof MenuCanvas && field(current(), "splashing").equals(false), 8000);
        return midlet;
    }

    static Displayable current()
    {
        return ((Main) MIDletBridge.getCurrentMIDlet()).display.getCurrent();
    }

    static int code(int gameAction)
    {
        // Key codes come from the current canvas, so this needs a Canvas on screen or the cast
        // fails.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    static void hold(int gameAction)
    {
        display().keyPressed(code(gameAction));
    }

    static void release(int gameAction)
    {
        display().keyReleased(code(gameAction));
    }

    static void press(int gameAction)
    {
        int code = code(gameAction);
        DisplayAccess display = display();
        // Key down and up at once, then 100 ms for the game to react.
        display.keyPressed(code);
        display.keyReleased(code);
        pause(100);
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object field(Object target, String name)
    {
        try
        {
            // getDeclaredField finds only fields declared on the target's own class, not inherited
            // ones.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        }
        catch (Exception e)
        {
            // Any reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** Waits for the condition; a busy machine gets five times the time the phone needs. */
    static void waitFor(Callable<Boolean> condition, long millis)
    {
        // A 2000 ms wait thus allows up to 10 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 5 * millis;
        try
        {
            while (!condition.call())
            {
                // An AssertionError is an Error, not an Exception, so the timeout and failures
                // inside a condition pass through the catch unchanged.
                assertTrue("timed out", System.currentTimeMillis() < end);
                pause(20);
            }
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // An interrupted sleep fails the test.
            throw new AssertionError(e);
        }
    }
}
