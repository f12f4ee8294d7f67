package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * When no server answers: a resend gets the no-connection alert (Task.run without a reply) and is
 * stored as unsent; the about screen's update check (UpdateChecker's own request) says the same.
 */
public class NoServerTest {

    @Test
    public void withoutServerAResendIsStoredUnsentAndTheUpdateCheckSaysNoConnection() throws Exception {
        // Saved before the server stops, so there is a stored payment to resend.
        String saved = Phone.save("929999999", "7");
        // the journal lists it once the status update has its server code (210, not found)
        Phone.topUp("881234567", "5");
        TransactionListForm list = Phone.updatedJournal();
        // the main menu's first ping (10 s after login) goes out before the server stops, not in the middle
        Phone.waitUntil("the first ping", () -> Phone.requests(" PING ") > 0);
        // The process is gone once this returns, so every later request fails to connect.
        Phone.stopServer();

        Phone.details(list, saved);
        Phone.press(Phone.text(122));
        Phone.waitScreen(ResendPaymentScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        Phone.waitScreen(TransactionDetailScreen.class);
        String[] resent = Phone.lastPayment("929999999");
        // The resend is stored as a new payment with its own trn. The saved one is not rewritten.
        assertTrue(resent[2], !resent[2].equals(saved));
        assertEquals("0", resent[0]);
        // With no reply, the resend is kept with status "0" and result code "-90".
        assertEquals("-90", resent[1]);

        Phone.open(188);
        Phone.waitScreen(AboutForm.class);
        Phone.press(Phone.text(120));
        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        Phone.waitScreen(AboutForm.class);
    }
}
