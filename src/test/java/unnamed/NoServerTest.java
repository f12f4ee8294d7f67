package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The jobs that ask a server, when no server answers: the user gets the no-connection alert. */
public class NoServerTest {

    @Test
    public void updateCheckWithoutServerSaysNoConnection() {
        MainMenu menu = loggedInOffline();
        Phone.choose(menu, LockScreenTest.entry(menu, 188));
        Phone.waitScreen(AboutForm.class);
        Phone.press(Phone.text(120));

        // at once: the menu's background ping gives the same alert only 10 s after the menu opened
        long end = System.currentTimeMillis() + 3000;
        while (!(Phone.display().getCurrent() instanceof Alert) && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        assertTrue(Phone.describe(), Phone.display().getCurrent() instanceof Alert);
        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        Phone.waitScreen(AboutForm.class);
    }

    @Test
    public void dataUpdateWithoutServerSaysNoConnectionAndKeepsTheProviders() throws Exception {
        MainMenu menu = loggedInOffline();
        Phone.choose(menu, LockScreenTest.entry(menu, 189));
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, LockScreenTest.entry(settings, 129));
        Phone.waitScreen(MainScreen.class);
        Phone.press(Phone.text(121));

        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        assertEquals(settings, Phone.waitScreen(SettingsScreen.class));
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());
    }

    /** The main menu of a logged-in app whose server has stopped. */
    private static MainMenu loggedInOffline() {
        Phone.screen(); // starts the app before the test touches its stores
        if (AgentInfo.hasRecord()) {
            Phone.restart();
            return Phone.waitScreen(MainMenu.class);
        }
        MainMenu menu = Phone.login();
        try {
            Phone.stopServer();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return menu;
    }
}
