package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The profile form (Service -> Profile) changes the stored credentials that the next request sends. */
public class ProfileTest {

    @Test
    public void profileFormSavesTheThreeFieldsAndTheNextRequestUsesThem() throws Exception {
        MainMenu menu = Phone.login();
        Phone.choose(menu, LockScreenTest.entry(menu, 189));
        HomeMenuScreen service = Phone.waitScreen(HomeMenuScreen.class);
        Phone.choose(service, 0);
        PaymentForm form = Phone.waitScreen(PaymentForm.class);
        assertEquals("1001", form.codeField.getText2());
        assertEquals("agent", form.loginField.getText2());
        assertEquals("secret", form.passwordField.getText2());

        Phone.type(form.codeField, "1003");
        Phone.type(form.loginField, "cashier");
        Phone.type(form.passwordField, "newpass");
        Phone.fire(form.get(form.size() - 1));

        assertEquals(service, Phone.waitScreen(HomeMenuScreen.class));
        AgentInfo.load();
        assertEquals("1003", AgentInfo.terminalNum);
        assertEquals("cashier", AgentInfo.login);
        assertEquals("newpass", AgentInfo.password);
        assertEquals("Demo Agent", AgentInfo.name);

        // the server knows no such agent: the data update is refused and the providers stay
        Phone.choose(service, 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, LockScreenTest.entry(settings, 129));
        Phone.waitScreen(MainScreen.class);
        Phone.press(Phone.text(121));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        assertEquals(settings, Phone.waitScreen(SettingsScreen.class));
        assertTrue(Phone.serverLog().contains("GET_CONFIG_2 terminal=1003 login=cashier -> 150"));
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());
    }
}
