package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The payment journal: the list of stored payments, a payment's details, and deleting one. */
public class PaymentJournalTest {

    @Test
    public void journalShowsAPaymentsDetailsAndDeletesTheSelectedOne() {
        String first = topUp("881234567", "10", "50");
        String trn = topUp("881234567", "20", "0");

        TransactionListForm list = openJournal();
        TransactionDetailScreen details = openDetails(list, trn);
        assertEquals("Megafon", text(details, 0));
        assertEquals("881234567", text(details, 1));
        assertEquals("20.0", text(details, 2));
        assertEquals("19.7", text(details, 3));
        assertEquals(trn, text(details, 5));
        assertEquals(Phone.text(1), text(details, 6));

        Phone.press(Phone.text(100));
        assertEquals(list, Phone.waitScreen(TransactionListForm.class));
        ResultItem selected = row(list, trn);
        Phone.ui(() -> list.focus(selected));
        Phone.press(Phone.text(105));
        TransactionListForm left = Phone.waitScreen(TransactionListForm.class);
        assertNull(row(left, trn));
        assertNotNull(row(left, first));
        assertNull(record(trn));
        assertNotNull(record(first));
    }

    @Test
    public void statusUpdateShowsTheJournalAgainWithTheServersCodes() throws Exception {
        String trn = topUp("881234567", "5", "0");
        assertEquals("0", record(trn)[1]);

        TransactionListForm list = openJournal();
        String log = Phone.serverLog();
        Phone.press(Phone.text(120));
        TransactionListForm updated = reloaded(list);
        assertEquals("1", record(trn)[0]);
        assertEquals("90", record(trn)[1]);
        assertEquals(Phone.text(48), text(openDetails(updated, trn), 6));
        // a completed payment can be neither cancelled nor resent
        assertNull(Phone.command(Phone.text(102)));
        assertNull(Phone.command(Phone.text(122)));
        assertTrue(Phone.serverLog().substring(log.length()).contains("PAY terminal=1001 login=agent -> 0"));
    }

    @Test
    public void aSavedPaymentIsResentFromItsDetails() throws Exception {
        TransactionForm form = paymentForm("929999999", "7", "0");
        String saved = form.terminalId;
        Phone.fire(form.get(form.size() - 1));
        assertEquals(Phone.text(229) + "|" + Phone.text(71), Phone.waitAlert());
        assertEquals("-90", record(saved)[1]);
        topUp("929999999", "2", "0");

        // the status update finds no such payment on the server, so the journal lists it as not done
        TransactionListForm list = openJournal();
        Phone.press(Phone.text(120));
        TransactionDetailScreen details = openDetails(reloaded(list), saved);
        assertEquals(Phone.text(22), text(details, 6));
        Phone.press(Phone.text(122));
        Phone.waitScreen(WriteRequestScreen.class);
        String log = Phone.serverLog();
        Phone.press(Phone.text(125));
        assertEquals("|" + Phone.text(75), Phone.waitAlert());
        assertTrue(Phone.serverLog().substring(log.length()).contains("PAY terminal=1001 login=agent -> 0"));
        String[] resent = newest("929999999", "7.0");
        assertTrue(resent[2], !resent[2].equals(saved));
        assertEquals("90", resent[1]);
    }

    @Test
    public void aResendTheServerRefusesIsStoredWithTheServersCode() {
        // more than the balance: the server answers 220 (not enough money) to the resend
        TransactionForm form = paymentForm("929999998", "5000", "0");
        String saved = form.terminalId;
        Phone.fire(form.get(form.size() - 1));
        Phone.waitAlert();
        topUp("929999998", "2", "0");
        TransactionListForm list = openJournal();
        Phone.press(Phone.text(120));
        openDetails(reloaded(list), saved);
        Phone.press(Phone.text(122));
        Phone.waitScreen(WriteRequestScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(93) + "|" + Phone.text(73), Phone.waitAlert());
        assertEquals("220", newest("929999998", "5000.0")[1]);
    }

    @Test
    public void aCancellablePaymentIsCancelledAndRefunded() {
        String before = balance();
        String trn = topUp("881234567", "30", "0");
        assertEquals(Double.parseDouble(before) - 30, Double.parseDouble(balance()), 0.001);

        openDetails(openJournal(), trn);
        Phone.press(Phone.text(102));
        Phone.waitScreen(MainMenuScreen.class);
        Phone.press(Phone.text(125));
        assertEquals("|" + Phone.text(85), Phone.waitAlert());
        assertEquals("181", record(trn)[1]);
        assertEquals(before, balance());
    }

    @Test
    public void searchListsTheAccountsPaymentsAndTheirDetails() {
        Phone.choose(loggedIn(), 8);
        PaymentView view = Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "921234567");
        Phone.press(Phone.text(114));
        PaymentListModel found = Phone.waitScreen(PaymentListModel.class);
        ResultItem row = row(found, "100003");
        assertNotNull(row);
        Phone.ui(() -> found.focus(row));
        Phone.press(Phone.text(111));
        TransactionDetailScreen details = Phone.waitScreen(TransactionDetailScreen.class);
        assertEquals("Tcell", text(details, 0));
        assertEquals("921234567", text(details, 1));
        assertEquals("10.00", text(details, 2));
        assertEquals("9.85", text(details, 3));
        assertEquals("100003", text(details, 5));
        assertEquals(Phone.text(48), text(details, 6));

        Phone.press(Phone.text(100));
        Phone.waitScreen(PaymentListModel.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(PaymentView.class);
        Phone.type((TextInputField) view.get(0), "111111111");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(93) + "|" + Phone.text(69), Phone.waitAlert());
        Phone.waitScreen(PaymentView.class);
    }

    /** Logs in on the first call; later calls go back to the main menu. */
    static MainMenu loggedIn() {
        Phone.screen(); // starts the phone before the stores are read
        if (!AgentInfo.hasRecord()) {
            return Phone.login();
        }
        Phone.ui(() -> {
            while (!(ScreenNavigator.currentScreen() instanceof MainMenu)) {
                ScreenNavigator.discardScreen();
            }
            ((MainMenu) ScreenNavigator.currentScreen()).refreshItems();
        });
        return Phone.waitScreen(MainMenu.class);
    }

    /** Presses the number keys of the digits, as the user types into the focused field. */
    static void digits(String text) {
        for (int i = 0; i < text.length(); i++) {
            int keyCode = text.charAt(i);
            Phone.ui(() -> {
                Phone.canvas().keyPressed(keyCode);
                Phone.canvas().keyReleased(keyCode);
            });
        }
    }

    /** Fills the top-up form from the main menu and confirms it; ends on the payment form. */
    static TransactionForm paymentForm(String phone, String whole, String fraction) {
        Phone.choose(loggedIn(), 0);
        Phone.waitScreen(TopUpForm.class);
        digits(phone);
        digits(whole);
        Phone.key(Canvas.RIGHT);
        digits(fraction);
        Phone.press(Phone.text(114));
        return Phone.waitScreen(TransactionForm.class);
    }

    /** A top-up sent to the server; returns its trn once the result alert is dismissed. */
    static String topUp(String phone, String whole, String fraction) {
        TransactionForm form = paymentForm(phone, whole, fraction);
        Phone.press(Phone.text(114));
        Phone.waitAlert();
        Phone.waitScreen(MainMenu.class);
        return form.terminalId;
    }

    static TransactionListForm openJournal() {
        Phone.choose(loggedIn(), 5);
        return Phone.waitScreen(TransactionListForm.class);
    }

    /** Waits for the journal shown again in place of that one. */
    static TransactionListForm reloaded(TransactionListForm old) {
        Phone.waitUntil("the journal again", () -> Phone.screen() instanceof TransactionListForm && Phone.screen() != old
                && Phone.display().getCurrent() == Phone.canvas());
        return (TransactionListForm) Phone.screen();
    }

    static ResultItem row(BaseForm list, String trn) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ResultItem && trn.equals(((ResultItem) list.get(i)).getTitle())) {
                return (ResultItem) list.get(i);
            }
        }
        return null;
    }

    static TransactionDetailScreen openDetails(BaseForm list, String trn) {
        ResultItem row = row(list, trn);
        assertNotNull("no row " + trn, row);
        Phone.fire(row);
        return Phone.waitScreen(TransactionDetailScreen.class);
    }

    static String text(BaseForm form, int index) {
        return ((InfoItem) form.get(index)).getText();
    }

    /** The newest stored record of that account and amount. */
    static String[] newest(String account, String fsum) {
        String[][] records = PayStore.loadAll();
        String[] found = null;
        for (int i = 0; records != null && i < records.length; i++) {
            if (records[i][6].equals(account) && records[i][3].equals(fsum)
                    && (found == null || Long.parseLong(records[i][7]) > Long.parseLong(found[7]))) {
                found = records[i];
            }
        }
        return found;
    }

    /** The balance job (main menu entry s185): returns the balance the server gave. */
    static String balance() {
        Phone.choose(loggedIn(), 3);
        Phone.waitScreen(BalanceScreen.class);
        return BalanceStore.balance;
    }

    /** The stored record of that trn: status, result code, trn, fsum, tsum, pid, account, time. */
    static String[] record(String trn) {
        String[][] records = PayStore.loadAll();
        for (int i = 0; records != null && i < records.length; i++) {
            if (records[i][2].equals(trn)) {
                return records[i];
            }
        }
        return null;
    }
}
