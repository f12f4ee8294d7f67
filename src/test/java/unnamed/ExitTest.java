package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** The main menu's exit asks first: cancel returns to the menu, yes ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitFormCancelReturnsAndYesDestroysTheMidlet() {
        MainMenu menu = Phone.login();
        Phone.press(Phone.text(109));
        Phone.waitScreen(ExitForm.class);
        Phone.press(Phone.text(113));
        // assertSame: cancel returns to the very menu instance, not a new one.
        assertSame(menu, Phone.waitScreen(MainMenu.class));

        Object midlet = ScreenNavigator.getMidlet();
        // This confirms the MIDlet is current before yes, so the later switch to the launcher
        // comes from this exit.
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.text(109));
        Phone.waitScreen(ExitForm.class);
        Phone.press(Phone.text(125));
        // notifyDestroyed hands the phone back to MicroEmulator's launcher
        Phone.waitUntil("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
