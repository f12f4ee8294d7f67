/*
 * Sets an access code through the settings' native text box, restarts the app and checks the lock
 * screen. A cancelled entry must leave the code empty, and a submitted one must be stored. After
 * the restart, an empty code and a wrong code each give an alert and keep the lock, and only the
 * stored code opens the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The access code set in the settings locks the next start of the app. */
public class LockScreenTest {

    @Test
    public void accessCodeFromSettingsLocksTheNextStart() {
        SettingsScreen settings = Phone.settings();
        Phone.choose(settings, Phone.entry(settings, 160));
        // The box is a native screen, so it is taken from the display, and its commands go through
        // pressNative rather than Phone.press.
        InputTextBox cancelled = codeBox();
        Phone.ui(() -> cancelled.setString("9999"));
        pressNative(cancelled, AppContext.cancelCommand);
        Phone.waitScreen(SettingsScreen.class);
        assertEquals("", AgentInfo.accessCode);

        Phone.choose(settings, Phone.entry(settings, 160));
        InputTextBox box = codeBox();
        Phone.ui(() -> box.setString("4321"));
        pressNative(box, AppContext.submitCommand);
        Phone.waitScreen(SettingsScreen.class);
        assertEquals("4321", AgentInfo.accessCode);

        Phone.restart();
        PasswordScreen lock = Phone.waitScreen(PasswordScreen.class);
        // The lock screen's last item submits the code.
        Container enter = lock.get(lock.size() - 1);
        Phone.fire(enter);
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(PasswordScreen.class);

        Phone.type(lock.codeField, "1111");
        Phone.fire(enter);
        assertEquals(Phone.text(93) + "|" + Phone.text(78), Phone.waitAlert());
        Phone.waitScreen(PasswordScreen.class);
        // A wrong code empties the field, so the next type starts from blank.
        assertEquals("", lock.codeField.getString());

        Phone.type(lock.codeField, "4321");
        Phone.fire(enter);
        Phone.waitScreen(MainMenu.class);
    }

    private static InputTextBox codeBox() {
        Phone.waitUntil("the access-code box", () -> Phone.display().getCurrent() instanceof InputTextBox);
        return (InputTextBox) Phone.display().getCurrent();
    }

    /** Chooses a command of a native screen, as its soft key would. */
    private static void pressNative(Displayable screen, Command command) {
        Phone.ui(() -> {
            try {
                // MIDP's Displayable offers only setCommandListener, so the listener is read
                // through the non-public getCommandListener by reflection.
                Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
                listener.setAccessible(true);
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
            } catch (ReflectiveOperationException e) {
                // Wrapping the reflection failure makes the test fail instead of silently skipping
                // the press.
                throw new IllegalStateException(e);
            }
        });
    }
}
