package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How many payments the journal keeps, and the clean-up by status (settings, journal storage). */
public class JournalStorageTest {

    @Test
    public void atTheCapTheOldestPaymentIsOverwritten() {
        cleanUp(2);
        OptionsForm form = options();
        TextInputField keep = (TextInputField) form.get(0);
        Phone.type(keep, "2");
        Phone.fire(form.get(1));
        assertEquals(Phone.text(94) + "|" + Phone.text(63), Phone.waitAlert());
        Phone.type(keep, "100");
        Phone.fire(form.get(1));
        assertEquals(Phone.text(94) + "|" + Phone.text(62), Phone.waitAlert());
        Phone.type(keep, "3");
        Phone.fire(form.get(1));
        Phone.waitScreen(SettingsScreen.class);
        assertEquals(3, ShortMessageState.maxRecords);

        String oldest = save("881234567", "3");
        String second = save("881234567", "4");
        String third = save("881234567", "5");
        String fourth = save("881234567", "6");
        assertEquals(3, PayStore.loadAll().length);
        assertNull(PaymentJournalTest.record(oldest));
        assertNotNull(PaymentJournalTest.record(second));
        assertNotNull(PaymentJournalTest.record(third));
        assertNotNull(PaymentJournalTest.record(fourth));
    }

    @Test
    public void cleanUpDeletesTheUnsentTheSentOrAllPayments() {
        cleanUp(2);
        String unsent = save("881234567", "3");
        String sent = PaymentJournalTest.topUp("881234567", "4", "0");
        cleanUp(0);
        assertNull(PaymentJournalTest.record(unsent));
        assertNotNull(PaymentJournalTest.record(sent));

        unsent = save("881234567", "5");
        cleanUp(1);
        assertNull(PaymentJournalTest.record(sent));
        assertNotNull(PaymentJournalTest.record(unsent));

        cleanUp(2);
        assertNull(PayStore.loadAll());
        Phone.choose(PaymentJournalTest.loggedIn(), 5);
        assertEquals(Phone.text(183) + "|" + Phone.text(65), Phone.waitAlert());

        // deleting the journal's last payment closes the journal
        sent = PaymentJournalTest.topUp("881234567", "6", "0");
        TransactionListForm list = PaymentJournalTest.openJournal();
        ResultItem row = PaymentJournalTest.row(list, sent);
        Phone.ui(() -> list.focus(row));
        Phone.press(Phone.text(105));
        assertEquals(Phone.text(94) + "|" + Phone.text(65), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
        assertNull(PayStore.loadAll());
    }

    /** Settings (main menu s189, then s158), journal storage (s247). */
    private static OptionsForm options() {
        Phone.choose(PaymentJournalTest.loggedIn(), 7);
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 1);
        Phone.choose(Phone.waitScreen(SettingsScreen.class), 1);
        return Phone.waitScreen(OptionsForm.class);
    }

    /** Chooses the delete mode (0 unsent, 1 sent, 2 all) and applies it. */
    private static void cleanUp(int mode) {
        OptionsForm form = options();
        ChoiceGroup modes = (ChoiceGroup) form.get(3);
        Phone.ui(() -> modes.setSelectedItem(mode, true));
        Phone.fire(form.get(4));
        Phone.waitScreen(SettingsScreen.class);
    }

    /** A top-up saved on the phone (s117), not sent; returns its trn. */
    private static String save(String phone, String whole) {
        TransactionForm form = PaymentJournalTest.paymentForm(phone, whole, "0");
        Phone.fire(form.get(form.size() - 1));
        assertEquals(Phone.text(229) + "|" + Phone.text(71), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
        return form.terminalId;
    }
}
