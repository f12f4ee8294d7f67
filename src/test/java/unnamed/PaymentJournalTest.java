/*
 * Builds payments with Phone.topUp and Phone.save, then works on them from the journal list and
 * the details screen. Each test checks both what the screens show and the PayStore records. A
 * record's columns are status, result code, trn, fsum, tsum, pid, account and time, so index 1 is
 * the server's result code and index 2 the trn. Saved payments appear in the journal only after a
 * status update has fetched their server codes. Earlier tests in the same JVM leave records
 * behind, so payments are found by trn, or by the latest time for an account.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * The payment journal (s183) and what its details offer: a payment's details and deleting one, the
 * status update, resending a saved payment, cancelling; and the search by account (s187).
 */
public class PaymentJournalTest {

    /**
     * Details items: 0 provider, 1 account, 2 amount, 3 payable after Megafon's 1.5 % (20 - 0.3 =
     * 19.7), 5 trn, 6 status text.
     */
    @Test
    public void journalShowsAPaymentsDetailsAndDeletesTheSelectedOne() {
        String first = Phone.topUp("881234567", "10");
        String trn = Phone.topUp("881234567", "20");

        TransactionListForm list = Phone.journal();
        TransactionDetailScreen details = Phone.details(list, trn);
        assertEquals("Megafon", Phone.text(details, 0));
        assertEquals("881234567", Phone.text(details, 1));
        assertEquals("20.0", Phone.text(details, 2));
        assertEquals("19.7", Phone.text(details, 3));
        assertEquals(trn, Phone.text(details, 5));
        assertEquals(Phone.text(1), Phone.text(details, 6));

        Phone.press(Phone.text(100));
        // Going back shows the same list instance, not a rebuilt one.
        assertEquals(list, Phone.waitScreen(TransactionListForm.class));
        ResultItem selected = Phone.row(list, trn);
        // The focus is set on the event thread before s105, which deletes the focused row and
        // shows a new list.
        Phone.ui(() -> list.focus(selected));
        Phone.press(Phone.text(105));
        TransactionListForm left = Phone.waitScreen(TransactionListForm.class);
        assertNull(Phone.row(left, trn));
        assertNotNull(Phone.row(left, first));
        // The delete also removes the PayStore record, and only the one for that trn.
        assertNull(Phone.payment(trn));
        assertNotNull(Phone.payment(first));

        // a tap on a row opens its details too
        ResultItem top = (ResultItem) left.get(0);
        Phone.ui(() -> {
            // The point lies mid-way across the first row, just below the title bar; a press and a
            // release together make the tap.
            int y = left.getTitleHeight() + top.itemHeight / 2;
            Phone.canvas().pointerPressed(top.itemWidth / 2, y);
            Phone.canvas().pointerReleased(top.itemWidth / 2, y);
        });
        assertEquals(top.getTitle(), Phone.text(Phone.waitScreen(TransactionDetailScreen.class), 5));
    }

    @Test
    public void statusUpdateShowsTheJournalAgainWithTheServersCodes() throws Exception {
        String trn = Phone.topUp("881234567", "5");
        // Right after sending, the stored result code stays "0" until a status update.
        assertEquals("0", Phone.payment(trn)[1]);

        // A snapshot of the log, so that only lines written after it are searched below.
        String log = Phone.serverLog();
        TransactionListForm list = Phone.updatedJournal();
        assertEquals("1", Phone.payment(trn)[0]);
        assertEquals("90", Phone.payment(trn)[1]);
        assertEquals(Phone.text(48), Phone.text(Phone.details(list, trn), 6));
        // a completed payment can be neither cancelled nor resent
        assertNull(Phone.command(Phone.text(102)));
        assertNull(Phone.command(Phone.text(122)));
        assertTrue(Phone.serverLog().substring(log.length()).contains("PAY terminal=1001 login=agent -> 0"));
    }

    @Test
    public void savedPaymentsAreResentFromTheirDetailsAndStoredWithTheServersCode() {
        String saved = Phone.save("929999999", "7");
        String over = Phone.save("929999998", "5000");
        // the journal lists them once the status update has their server codes (210, not found)
        Phone.topUp("881234567", "2");
        Phone.updatedJournal();

        // A successful resend gives an alert with an empty title and s75 as its text.
        assertEquals("|" + Phone.text(75), resend(saved));
        String[] resent = Phone.lastPayment("929999999");
        // The resend is stored under a new trn, which lastPayment picks as the newest record for
        // that account.
        assertTrue(resent[2], !resent[2].equals(saved));
        assertEquals("90", resent[1]);

        // more than the balance left: the server answers 220 (not enough money)
        assertEquals(Phone.text(93) + "|" + Phone.text(73), resend(over));
        assertEquals("220", Phone.lastPayment("929999998")[1]);
    }

    @Test
    public void aCancellablePaymentIsCancelledAndRefunded() throws Exception {
        String before = balance();
        String trn = Phone.topUp("881234567", "30");
        // Balances are compared as doubles within 0.001, since the stored strings need not match
        // digit for digit after subtracting 30.
        assertEquals(Double.parseDouble(before) - 30, Double.parseDouble(balance()), 0.001);

        Phone.details(Phone.journal(), trn);
        Phone.press(Phone.text(102));
        Phone.waitScreen(CancelPaymentScreen.class);
        Phone.press(Phone.text(125));
        // Parses the cancel request the app just built to its end, so malformed XML fails the test
        // before the alert is checked.
        Phone.sentWellFormed();
        assertEquals("|" + Phone.text(85), Phone.waitAlert());
        // The cancelled payment's code becomes 181, and the balance string returns exactly to its
        // earlier value.
        assertEquals("181", Phone.payment(trn)[1]);
        assertEquals(before, balance());
    }

    @Test
    public void searchListsTheAccountsPaymentsAndTheirDetails() {
        Phone.open(187);
        PaymentView view = Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "921234567");
        Phone.press(Phone.text(114));
        FoundPaymentsForm found = Phone.waitScreen(FoundPaymentsForm.class);
        // the provider header is tall enough for its bold text, drawn 2 px down
        assertTrue(found.get(0).contentHeight >= 2 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight());
        // Payment 100003 comes from the server's data file, not from this app's journal.
        ResultItem row = Phone.row(found, "100003");
        assertNotNull(row);
        Phone.ui(() -> found.focus(row));
        Phone.press(Phone.text(111));
        TransactionDetailScreen details = Phone.waitScreen(TransactionDetailScreen.class);
        assertEquals("Tcell", Phone.text(details, 0));
        assertEquals("921234567", Phone.text(details, 1));
        // Search results show the amount with two decimals, unlike the journal's "20.0".
        assertEquals("10.00", Phone.text(details, 2));
        assertEquals("9.85", Phone.text(details, 3));
        assertEquals("100003", Phone.text(details, 5));
        assertEquals(Phone.text(48), Phone.text(details, 6));

        Phone.press(Phone.text(100));
        Phone.waitScreen(FoundPaymentsForm.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "111111111");
        Phone.press(Phone.text(114));
        // A second account yields the s93|s69 alert, and the search form stays.
        assertEquals(Phone.text(93) + "|" + Phone.text(69), Phone.waitAlert());
        Phone.waitScreen(PaymentView.class);
    }

    /** Resends the stored payment from its details (s122, then s125); returns the alert. */
    private static String resend(String trn) {
        // Each call reopens the journal from the main menu, so it works whatever screen was left
        // before.
        Phone.details(Phone.journal(), trn);
        Phone.press(Phone.text(122));
        Phone.waitScreen(ResendPaymentScreen.class);
        Phone.press(Phone.text(125));
        return Phone.waitAlert();
    }

    /** The balance job (main menu s185): returns the balance the server gave. */
    private static String balance() {
        Phone.open(185);
        Phone.waitScreen(BalanceScreen.class);
        // The static field is read only once BalanceScreen is on display with no alert over it.
        return BalanceStore.balance;
    }
}
