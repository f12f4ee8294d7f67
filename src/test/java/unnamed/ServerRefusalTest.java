package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A reply whose resultCode is not 0: the server refuses the agent after its password was changed in the profile. */
public class ServerRefusalTest {

    @Test
    public void refusedRequestsShowTheRefusalAndChangeNothing() throws Exception {
        String trn = PaymentJournalTest.topUp("881234567", "10", "0");

        // the profile (s189, s156) keeps a password the server does not know
        Phone.choose(PaymentJournalTest.loggedIn(), 7);
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 0);
        PaymentForm profile = Phone.waitScreen(PaymentForm.class);
        Phone.type(profile.passwordField, "changed");
        Phone.fire(profile.get(profile.size() - 1));
        Phone.waitScreen(HomeMenuScreen.class);

        Phone.choose(PaymentJournalTest.loggedIn(), 8);
        PaymentView view = Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "921234567");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        Phone.waitScreen(PaymentView.class);

        PaymentJournalTest.openDetails(PaymentJournalTest.openJournal(), trn);
        Phone.press(Phone.text(102));
        Phone.waitScreen(MainMenuScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        assertEquals("0", PaymentJournalTest.record(trn)[1]);

        String log = Phone.serverLog();
        assertTrue(log, log.contains("SEARCH_PAY terminal=1001 login=agent -> 12"));
        assertTrue(log, log.contains("PAYMENT_CANCEL_REQUEST terminal=1001 login=agent -> 12"));
    }
}
