/*
 * Opens Register from the menu and checks the unregistered form. The form must show the serial
 * kept in the record store and turn away a wrong code without touching that serial. The form's
 * back command must then return to the menu.
 */
package knight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

public class RegistrationTest
{
    @Test
    public void registerShowsTheStoredSerialAndRefusesAWrongCode()
    {
        Main midlet = Phone.startToMenu();
        MenuCanvas menu = (MenuCanvas) Phone.current();
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        RegistrationScreen screen = (RegistrationScreen) Phone.field(midlet, "registrationScreen");
        Phone.waitFor(() -> Phone.current() == screen.unregisteredForm, 2000);
        // the serial that Main read at start, kept in the store
        int serial = new SaveStore().seed;
        assertNotEquals(0, serial);
        // Item 1 of the form carries the serial after its label.
        assertEquals("序列号:" + serial, ((StringItem) screen.unregisteredForm.get(1)).getText());
        TextField code = (TextField) Phone.field(screen, "codeField");
        code.setString("wrong");
        // setString alone notifies no listener, so this call passes the change to the form's
        // ItemStateListener as a user edit would.
        code.notifyStateChanged();
        assertEquals("注册码与序列号不符，请重新输入", code.getLabel());
        // A wrong code replaces the label with the message asserted above and empties the field,
        // while the form stays on screen.
        assertEquals("", code.getString());
        assertSame(screen.unregisteredForm, Phone.current());
        assertEquals(serial, new SaveStore().seed);
        // Fires the back command through the display as if the user had chosen it.
        Phone.display().commandAction((Command) Phone.field(screen, "backCommand"), screen.unregisteredForm);
        Phone.waitFor(() -> Phone.current() == menu, 2000);
    }
}
