/*
 * Logs in on first run and checks what the login stored: the agent record, the balance, 25
 * configuration records and the message count shown on the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoginTest {

    @Test
    public void firstRunLoginSavesTheAgentAndOpensTheMainMenu() throws Exception {
        MainMenu menu = Phone.login();
        assertTrue(AgentInfo.hasRecord());
        assertEquals("Demo Agent", AgentInfo.name);

        // Reloading from storage shows that the saved record holds these values, not only the
        // fields in memory.
        AgentInfo.load();
        assertEquals("1001", AgentInfo.terminalNum);
        assertEquals("agent", AgentInfo.login);
        assertEquals("secret", AgentInfo.password);
        assertEquals("Demo Agent", AgentInfo.name);
        assertEquals("5000.00", BalanceStore.balance);
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());
        assertEquals(Phone.text(186) + " [ 3 ]", menu.getItemText(Phone.entry(menu, 186)));
        assertTrue(Phone.serverLog().contains("GET_CONFIG_2 terminal=1001 login=agent -> 0"));
    }
}
