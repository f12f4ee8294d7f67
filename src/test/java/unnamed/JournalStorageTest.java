/*
 * Tests the journal's payment cap and its clean-up by status. Both tests reach the journal storage
 * form through options(), and cleanUp empties the journal first, so each count is taken from a
 * known state. Phone.save leaves a payment unsent and Phone.topUp sends it, which the three delete
 * modes tell apart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How many payments the journal keeps, and the clean-up by status (settings, journal storage). */
public class JournalStorageTest {

    @Test
    public void atTheCapTheOldestPaymentIsOverwritten() {
        // Emptying the journal first means the count of 3 below counts only the payments saved
        // here.
        cleanUp(2);
        JournalStorageForm form = options();
        TextInputField keep = (TextInputField) form.get(0);
        // The values 2, empty and 100 each give their own alert and leave the form open; only 3 is
        // taken, and it returns to the settings screen.
        Phone.type(keep, "2");
        Phone.fire(form.get(1));
        assertEquals(Phone.text(94) + "|" + Phone.text(63), Phone.waitAlert());
        Phone.type(keep, "");
        Phone.fire(form.get(1));
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.type(keep, "100");
        Phone.fire(form.get(1));
        assertEquals(Phone.text(94) + "|" + Phone.text(62), Phone.waitAlert());
        Phone.type(keep, "3");
        Phone.fire(form.get(1));
        Phone.waitScreen(SettingsScreen.class);
        assertEquals(3, AppSettings.maxRecords);

        // With the cap at 3, the fourth save overwrites the first, so 3 payments remain and only
        // the oldest is gone.
        String oldest = Phone.save("881234567", "3");
        String second = Phone.save("881234567", "4");
        String third = Phone.save("881234567", "5");
        String fourth = Phone.save("881234567", "6");
        assertEquals(3, PayStore.loadAll().length);
        assertNull(Phone.payment(oldest));
        assertNotNull(Phone.payment(second));
        assertNotNull(Phone.payment(third));
        assertNotNull(Phone.payment(fourth));
    }

    @Test
    public void cleanUpDeletesTheUnsentTheSentOrAllPayments() {
        cleanUp(2);
        String unsent = Phone.save("881234567", "3");
        String sent = Phone.topUp("881234567", "4");
        // Mode 0 removes only the payment that save left unsent and keeps the one that topUp sent.
        cleanUp(0);
        assertNull(Phone.payment(unsent));
        assertNotNull(Phone.payment(sent));

        unsent = Phone.save("881234567", "5");
        cleanUp(1);
        assertNull(Phone.payment(sent));
        assertNotNull(Phone.payment(unsent));

        cleanUp(2);
        // An empty journal loads as null, and opening the journal from the main menu (s183) gives
        // alert s65 instead of a list.
        assertNull(PayStore.loadAll());
        Phone.open(183);
        assertEquals(Phone.text(183) + "|" + Phone.text(65), Phone.waitAlert());

        // deleting the journal's last payment closes the journal
        sent = Phone.topUp("881234567", "6");
        TransactionListForm list = Phone.journal();
        ResultItem row = Phone.row(list, sent);
        // Focusing the row makes s105 delete that payment.
        Phone.ui(() -> list.focus(row));
        Phone.press(Phone.text(105));
        assertEquals(Phone.text(94) + "|" + Phone.text(65), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
        assertNull(PayStore.loadAll());
    }

    /** Settings, journal storage (s247). */
    private static JournalStorageForm options() {
        SettingsScreen settings = Phone.settings();
        Phone.choose(settings, Phone.entry(settings, 247));
        return Phone.waitScreen(JournalStorageForm.class);
    }

    /** Chooses the delete mode (0 unsent, 1 sent, 2 all) and applies it. */
    private static void cleanUp(int mode) {
        JournalStorageForm form = options();
        ChoiceGroup modes = (ChoiceGroup) form.get(3);
        Phone.ui(() -> modes.setSelectedItem(mode, true));
        Phone.fire(form.get(4));
        Phone.waitScreen(SettingsScreen.class);
    }
}
