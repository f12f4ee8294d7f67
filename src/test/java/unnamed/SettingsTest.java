/*
 * Runs the data update and the about screen's update check through the phone harness, and checks
 * the alerts, the provider store and the server log.
 */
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
        SettingsScreen settings = Phone.settings();
        // Emptying the provider store first shows that the 25 records afterwards come from the
        // server's reply.
        ProviderStore.clearRecords();
        Phone.choose(settings, Phone.entry(settings, 129));
        Phone.waitScreen(DataUpdateScreen.class);
        Phone.press(Phone.text(121));

        assertEquals(Phone.text(129) + "|" + Phone.text(60) + "\n" + Phone.text(83) + " 3", Phone.waitAlert());
        assertEquals(settings, Phone.waitScreen(SettingsScreen.class));
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());
        // Exactly two accepted GET_CONFIG_2 lines for this agent must be in the log at this point.
        assertEquals(2, Phone.requests("GET_CONFIG_2 terminal=1001 login=agent -> 0"));
    }

    @Test
    public void aboutUpdateCheckFindsTheVersionCurrent() throws Exception {
        Phone.open(188);
        Phone.waitScreen(AboutForm.class);
        Phone.press(Phone.text(120));

        assertEquals(Phone.text(94) + "|" + Phone.text(357), Phone.waitAlert());
        Phone.waitScreen(AboutForm.class);
        // AgentServer logs a version.txt request as the word version followed by its stored
        // version, so this line shows the file was fetched.
        assertTrue(Phone.serverLog(), Phone.serverLog().contains("http://wap.updates.example/products/terminal/version.txt version 4.4.0"));
    }
}
