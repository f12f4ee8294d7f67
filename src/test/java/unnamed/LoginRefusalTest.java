/*
 * Runs first-run logins that the app refuses or stops before sending. Each refusal must bring back
 * the same form with its alert and save no agent record. The server log ties each refusal to its
 * result code, and empty fields must add nothing to the log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * First-run login that does not get in: no agent record is ever saved, so the form stays the
 * first-run one.
 */
public class LoginRefusalTest {

    @Test
    public void refusalsBringTheFormBackWithTheirAlertAndSaveNoAgent() throws Exception {
        LoginScreen form = Phone.waitScreen(LoginScreen.class);

        // Phone.enter returns the alert as two texts joined by '|'; an unknown terminal, a wrong
        // password and a blocked login each get their own pair.
        assertEquals(Phone.text(49) + "|" + Phone.text(52), Phone.enter(form, "9999", "agent", "secret"));
        assertSame(form, Phone.waitScreen(LoginScreen.class));
        assertFalse(AgentInfo.hasRecord());

        assertEquals(Phone.text(92) + "|" + Phone.text(50), Phone.enter(form, "1001", "agent", "wrong"));
        assertSame(form, Phone.waitScreen(LoginScreen.class));
        assertFalse(AgentInfo.hasRecord());

        assertEquals(Phone.text(92) + "|" + Phone.text(79), Phone.enter(form, "1002", "blocked", "secret"));
        assertSame(form, Phone.waitScreen(LoginScreen.class));
        assertFalse(AgentInfo.hasRecord());

        String log = Phone.serverLog();
        // Each log line holds the command, terminal, login and result code, so 150, 12 and 13
        // match the three refusals above.
        assertTrue(log, log.contains("GET_CONFIG_2 terminal=9999 login=agent -> 150"));
        assertTrue(log, log.contains("GET_CONFIG_2 terminal=1001 login=agent -> 12"));
        assertTrue(log, log.contains("GET_CONFIG_2 terminal=1002 login=blocked -> 13"));
    }

    @Test
    public void emptyFieldsGiveTheirAlertWithoutARequest() throws Exception {
        LoginScreen form = Phone.waitScreen(LoginScreen.class);
        String before = Phone.serverLog();

        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.enter(form, "", "", ""));
        assertSame(form, Phone.waitScreen(LoginScreen.class));
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.enter(form, "1001", "agent", ""));
        assertSame(form, Phone.waitScreen(LoginScreen.class));

        // The half-second wait gives a late request time to reach the log before it is compared.
        Phone.sleep(500);
        assertEquals(before, Phone.serverLog());
        assertFalse(AgentInfo.hasRecord());
    }
}
