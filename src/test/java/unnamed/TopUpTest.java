/*
 * Exercises the top-up form through the phone harness: the operator name shown while the number is
 * typed, the payable amount, the limit alerts, and the confirmation form's send, refresh and save.
 * Expected results come from AgentServer, which completes the payment with code 90 and names only
 * stored subscribers. Each case that reaches the confirmation form reads the journal row for the
 * number back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

/**
 * Top up a phone (MainMenu s210): the operator found from the number's prefix, the payable amount,
 * the limits, and the confirmation form's send, refresh and save.
 */
public class TopUpTest {

    @Test
    public void topUpPaysThePhoneAndKeepsItInTheJournal() throws Exception {
        TopUpForm form = Phone.topUpForm();
        // A full nine-digit number moves the focus on by itself, as the last test checks, so the
        // amount keys follow without a key press.
        Phone.keys("921234567");
        Phone.keys("20");
        // Item 0 shows the operator for the prefix; item 4 shows 20 less 1.5 %, which is 19.7.
        assertEquals("Tcell", Phone.text(form, 0));
        assertEquals("19.7", Phone.text(form, 4));
        Phone.press(Phone.text(114));
        TransactionForm confirm = Phone.waitScreen(TransactionForm.class);
        assertEquals("19.7", Phone.text(confirm, 3));
        Phone.press(Phone.text(114));
        assertEquals("|" + Phone.text(75), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);

        // The row reads 1 for sent, code 90, 20.0 paid and 19.7 credited.
        String[] row = Phone.lastPayment("921234567");
        assertEquals("1", row[0]);
        assertEquals("90", row[1]);
        assertEquals("20.0", row[3]);
        assertEquals("19.7", row[4]);
        assertEquals("509", row[5]);
        assertTrue(Phone.serverLog().contains("PAY terminal=1001 login=agent -> 0"));
    }

    @Test
    public void refreshNamesTheSubscriberOrTheUnknownAccountAndSaveKeepsThePaymentForLater() throws Exception {
        Phone.paymentForm("889999999", "5");
        Phone.press(Phone.text(103));
        // AgentServer answers code 5 with an empty name when the prv|account pair has no
        // subscriber, and the alert shows a fixed text after the number.
        assertEquals(Phone.text(94) + "|889999999\n" + Phone.text(39), Phone.waitAlert());
        Phone.waitScreen(TransactionForm.class);

        TransactionForm confirm = Phone.paymentForm("881234567", "5");
        Phone.press(Phone.text(103));
        assertEquals(Phone.text(94) + "|881234567\nIvanov Ivan", Phone.waitAlert());
        assertTrue(Phone.serverLog().contains("ABONENT_INFO terminal=1001 login=agent -> 0"));
        Phone.waitScreen(TransactionForm.class);

        // PAY requests are counted before saving, so the last assertion shows that saving sent
        // none.
        int paid = Phone.requests(" PAY ");
        // The confirmation form's last item saves instead of sending.
        Phone.fire(confirm.get(confirm.size() - 1));
        assertEquals(Phone.text(229) + "|" + Phone.text(71), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
        String[] row = Phone.lastPayment("881234567");
        // The saved row reads 0 for not sent, -90 in the code field, and 5.0 paid.
        assertEquals("0", row[0]);
        assertEquals("-90", row[1]);
        assertEquals("5.0", row[3]);
        assertEquals("424", row[5]);
        assertEquals(paid, Phone.requests(" PAY "));
    }

    @Test
    public void operatorComesFromTheLongestPrefix() throws RecordStoreException {
        TopUpForm form = Phone.topUpForm();
        Phone.keys("998123456");
        // 998 matches a longer prefix than Tcell's 99, so the longer one is chosen.
        assertEquals("TajikMobile", Phone.text(form, 0));
        form = Phone.topUpForm();
        Phone.keys("918123456");
        assertEquals("Babilon-M", Phone.text(form, 0));
        // with no TajikMobile in the provider list, 998 is not Tcell's 99
        RecordStore providers = RecordStore.openRecordStore("zaldania.dstore.conf", false);
        // Deletes the first record the filter finds from the provider store; nextRecordId throws
        // when there is none.
        providers.deleteRecord(providers.enumerateRecords(new ProviderRecordFilter(-1, "601"), null, false).nextRecordId());
        form = Phone.topUpForm();
        Phone.keys("998123456");
        // A single space, not an empty text, marks that no operator was found.
        assertEquals(" ", Phone.text(form, 0));
    }

    @Test
    public void shortNumberAndAmountsOutsideTheLimitsAreRefused() {
        // a number shorter than the operator's length (9)
        Phone.topUpForm();
        // Two digits do not move the focus, so DOWN moves to the amount by hand.
        Phone.keys("88");
        Phone.key(Canvas.DOWN);
        Phone.keys("10");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(284) + "|" + Phone.text(59), Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);

        // 0.50 less Megafon's 1.5 % is 0.49, below its minimum 1
        TopUpForm form = Phone.topUpForm();
        Phone.keys("881234567");
        // The whole part 0 and the fraction 50 go into separate fields; 0.50 less 1.5 % is 0.4925,
        // which shows as 0.49.
        Phone.keys("0");
        Phone.key(Canvas.RIGHT);
        Phone.keys("50");
        assertEquals("0.49", Phone.text(form, 4));
        Phone.press(Phone.text(114));
        // The minimum is appended as 1.0 with no space, unlike the maximum alert below.
        assertEquals(Phone.text(270) + "|" + Phone.text(81) + "1.0", Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);

        // the digit that takes the payable amount over the maximum 5000 is taken back
        form = Phone.topUpForm();
        Phone.keys("881234567");
        // The fourth digit makes 6000, and 6000 less 1.5 % is 5910, over 5000. The alert comes
        // while typing, and the field keeps 600, which shows as 591.0.
        Phone.keys("6000");
        assertEquals(Phone.text(270) + "|" + Phone.text(82) + " 5000.0", Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);
        // Item 3 is a MenuBar whose item 0 is the field for the whole part of the amount.
        TextInputField whole = (TextInputField) ((MenuBar) form.get(3)).getItem(0);
        assertEquals("600", whole.getString());
        assertEquals("591.0", Phone.text(form, 4));
    }

    @Test
    public void upFromTheAmountReachesAFullPhoneNumberToMendIt() {
        TopUpForm form = Phone.topUpForm();
        // The phone field is kept so that identity can be compared after the focus moves.
        Container phone = form.get(1);
        Phone.keys("881234567");
        assertSame(form.get(3), form.getFocusedItem());
        // UP from the amount still reaches a phone field that is already full.
        Phone.key(Canvas.UP);
        assertSame(phone, form.getFocusedItem());
        Phone.ui(() -> {
            Phone.canvas().keyPressed(-8);
            Phone.canvas().keyReleased(-8);
        });
        Phone.keys("8");
        // After these keys the number's last digit is 8, and the full number sends the focus back
        // to the amount.
        assertEquals("881234568", ((TextInputField) phone).getString());
        assertSame(form.get(3), form.getFocusedItem());
    }
}
