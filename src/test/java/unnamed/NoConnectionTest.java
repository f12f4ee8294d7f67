package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The journal's requests when the server has gone: the no-connection alert, and nothing stored as done. */
public class NoConnectionTest {

    @Test
    public void withoutServerTheJournalSaysNoConnectionAndKeepsItsRecords() throws Exception {
        // a payment that the status update marks as not found (210), so that it is offered for resending
        TransactionForm form = PaymentJournalTest.paymentForm("929999999", "7", "0");
        String saved = form.terminalId;
        Phone.fire(form.get(form.size() - 1));
        Phone.waitAlert();
        String sent = PaymentJournalTest.topUp("881234567", "5", "0");
        TransactionListForm list = PaymentJournalTest.openJournal();
        Phone.press(Phone.text(120));
        list = PaymentJournalTest.reloaded(list);
        // the main menu's first ping (10 s after login) goes out before the server stops, not in the middle
        Phone.waitUntil("the first ping", () -> {
            try {
                return Phone.serverLog().contains(" PING ");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        Phone.stopServer();

        Phone.press(Phone.text(120));
        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        assertSame(list, Phone.waitScreen(TransactionListForm.class));
        assertEquals("90", PaymentJournalTest.record(sent)[1]);
        assertEquals("210", PaymentJournalTest.record(saved)[1]);

        PaymentJournalTest.openDetails(list, saved);
        Phone.press(Phone.text(122));
        Phone.waitScreen(WriteRequestScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(93) + "|" + Phone.text(54), Phone.waitAlert());
        Phone.waitScreen(TransactionDetailScreen.class);
        String[] resent = PaymentJournalTest.newest("929999999", "7.0");
        assertEquals("0", resent[0]);
        assertEquals("-90", resent[1]);
    }
}
