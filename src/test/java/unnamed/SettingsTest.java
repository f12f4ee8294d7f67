package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Data update (Service -> Settings) and the about screen's update check. Journal storage, the
 * other settings job here, is JournalStorageTest's.
 */
public class SettingsTest {

    @Test
    public void dataUpdateReloadsTheProvidersAndTellsTheMessageCount() throws Exception {
        SettingsScreen settings = settings();
        ProviderStore.clearRecords();
        Phone.choose(settings, LockScreenTest.entry(settings, 129));
        Phone.waitScreen(MainScreen.class);
        Phone.press(Phone.text(121));

        assertEquals(Phone.text(129) + "|" + Phone.text(60) + "\n" + Phone.text(83) + "3", Phone.waitAlert());
        assertEquals(settings, Phone.waitScreen(SettingsScreen.class));
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());
        assertEquals(2, Phone.serverLog().split("GET_CONFIG_2 terminal=1001 login=agent -> 0", -1).length - 1);
    }

    @Test
    public void aboutUpdateCheckFindsTheVersionCurrent() throws Exception {
        MainMenu menu = loggedIn();
        Phone.choose(menu, LockScreenTest.entry(menu, 188));
        Phone.waitScreen(AboutForm.class);
        Phone.press(Phone.text(120));

        assertEquals(Phone.text(94) + "|" + Phone.text(357), Phone.waitAlert());
        Phone.waitScreen(AboutForm.class);
        assertTrue(Phone.serverLog(), Phone.serverLog().contains("http://wap.updates.example/products/terminal/version.txt version 4.4.0"));
    }

    /** The main menu: logs in on the first run, otherwise starts the app again. */
    private static MainMenu loggedIn() {
        Phone.screen(); // starts the app before the test touches its stores
        if (!AgentInfo.hasRecord()) {
            return Phone.login();
        }
        Phone.restart();
        return Phone.waitScreen(MainMenu.class);
    }

    private static SettingsScreen settings() {
        MainMenu menu = loggedIn();
        Phone.choose(menu, LockScreenTest.entry(menu, 189));
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 1);
        return Phone.waitScreen(SettingsScreen.class);
    }
}
