/*
 * Changes the three stored credentials through the profile form, reloads them, and then sends
 * three server requests with them. AgentServer finds no agent with the new terminal and login, so
 * each request is answered with 150. The test checks that every refusal is shown as an alert and
 * leaves the provider store, the search screen and the journal code as they were.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The profile form (Service -> Profile) changes the stored credentials that the next requests send;
 * the server knows no such agent, so each reply has a resultCode that is not 0: the refusal is shown
 * and nothing changes.
 */
public class ProfileTest {

    @Test
    public void profileFormSavesTheThreeFieldsAndTheServerRefusesThem() throws Exception {
        // The top-up runs with the old credentials, which the server accepts, so the cancel step
        // further down has a journal entry with this trn.
        String trn = Phone.topUp("881234567", "10");
        Phone.open(189);
        ServiceMenu service = Phone.waitScreen(ServiceMenu.class);
        Phone.choose(service, 0);
        ProfileForm form = Phone.waitScreen(ProfileForm.class);
        // The form opens filled with the credentials stored before any change.
        assertEquals("1001", form.codeField.getString());
        assertEquals("agent", form.loginField.getString());
        assertEquals("secret", form.passwordField.getString());

        Phone.type(form.codeField, "1003");
        Phone.type(form.loginField, "cashier");
        Phone.type(form.passwordField, "newpass");
        // Fires the form's last item to save; the screen that follows must equal the service menu
        // that opened the form.
        Phone.fire(form.get(form.size() - 1));
        assertEquals(service, Phone.waitScreen(ServiceMenu.class));
        // Reloading from storage proves the values were written, not only held in the fields; the
        // name is not on the form and keeps its value.
        AgentInfo.load();
        assertEquals("1003", AgentInfo.terminalNum);
        assertEquals("cashier", AgentInfo.login);
        assertEquals("newpass", AgentInfo.password);
        assertEquals("Demo Agent", AgentInfo.name);

        // data update: the providers stay
        SettingsScreen settings = Phone.settings();
        Phone.choose(settings, Phone.entry(settings, 129));
        Phone.waitScreen(DataUpdateScreen.class);
        Phone.press(Phone.text(121));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        assertEquals(settings, Phone.waitScreen(SettingsScreen.class));
        // The refused update leaves the same 25 provider records that a successful update gives in
        // SettingsTest.
        assertEquals(25, RecordStore.openRecordStore("zaldania.dstore.conf", false).getNumRecords());

        // search
        Phone.open(187);
        PaymentView view = Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "921234567");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        Phone.waitScreen(PaymentView.class);

        // cancel: the journal keeps the payment's code
        Phone.details(Phone.journal(), trn);
        Phone.press(Phone.text(102));
        Phone.waitScreen(CancelPaymentScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        // Field 1 of the journal row is the result code; it stays at 0, the code AgentServer.pay
        // stores for an accepted payment.
        assertEquals("0", Phone.payment(trn)[1]);

        // Each log line is the request number, the terminal and login as sent, and AgentServer's
        // result code.
        String log = Phone.serverLog();
        assertTrue(log, log.contains("GET_CONFIG_2 terminal=1003 login=cashier -> 150"));
        assertTrue(log, log.contains("SEARCH_PAY terminal=1003 login=cashier -> 150"));
        assertTrue(log, log.contains("PAYMENT_CANCEL_REQUEST terminal=1003 login=cashier -> 150"));
    }
}
