/*
 * Pays catalogue providers through the phone harness and checks the screens and the journal row
 * that follows. One test pays within the limits and finds code 90 in the journal. One is refused
 * by AgentServer on the balance and keeps code 220. One walks the app's own account and amount
 * checks, which alert before anything is sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Pay a provider from the service catalogue (MainMenu s182): category, provider, account and amount
 * within the provider's limits, then the confirmation form's send.
 */
public class ProviderPaymentTest {

    @Test
    public void catalogueProviderIsPaid() throws Exception {
        // Category 0 lists its providers in this order; choosing index 1 opens the second one.
        RecordListScreen providers = Phone.catalogue(0);
        assertEquals("Babilon-T Internet", providers.getItemText(0));
        assertEquals("Intercom Internet", providers.getItemText(1));
        Phone.choose(providers, 1);
        ItemDetails form = Phone.waitScreen(ItemDetails.class);
        assertEquals("Intercom Internet", form.getTitle());
        // Keys go to the focused field: the account first, then DOWN moves to the amount.
        Phone.keys("1234567890");
        Phone.key(Canvas.DOWN);
        Phone.keys("100");
        // Item 3 shows the payable amount: 100 less a 3 % commission is 97.0.
        assertEquals("97.0", Phone.text(form, 3));
        Phone.press(Phone.text(114));
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(114));
        // A successful send gives an alert whose part before the bar is empty, and the provider
        // list comes back.
        assertEquals("|" + Phone.text(75), Phone.waitAlert());
        Phone.waitScreen(RecordListScreen.class);

        // Field 0 is 1 after a send, field 1 holds AgentServer's code, and fields 3 and 4 hold the
        // amount paid and the amount credited.
        String[] row = Phone.lastPayment("1234567890");
        assertEquals("1", row[0]);
        assertEquals("90", row[1]);
        assertEquals("100.0", row[3]);
        assertEquals("97.0", row[4]);
        assertEquals("1200", row[5]);
        assertTrue(Phone.serverLog().contains("PAY terminal=1001 login=agent -> 0"));
    }

    @Test
    public void paymentTheServerRefusesKeepsItsCodeInTheJournal() throws Exception {
        // 6000 for a loan is within the provider's limits but over the agent's balance (5000)
        RecordListScreen providers = Phone.catalogue(3);
        assertEquals("Loan repayment", providers.getItemText(0));
        Phone.choose(providers, 0);
        Phone.waitScreen(ItemDetails.class);
        Phone.keys("123456789012");
        Phone.key(Canvas.DOWN);
        Phone.keys("6000");
        Phone.press(Phone.text(114));
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(114));
        // AgentServer.pay answers 220 when the balance is below the amount paid, and the row still
        // records it as sent with that code.
        assertEquals(Phone.text(94) + "|" + Phone.text(26), Phone.waitAlert());
        Phone.waitScreen(RecordListScreen.class);
        String[] row = Phone.lastPayment("123456789012");
        assertEquals("1", row[0]);
        assertEquals("220", row[1]);
    }

    @Test
    public void accountAndAmountAreCheckedAgainstTheProvidersLimits() {
        RecordListScreen providers = Phone.catalogue(0);
        Phone.choose(providers, 0);
        Phone.waitScreen(ItemDetails.class);
        // With an empty account the account alert comes first; the amount is checked only once an
        // account is typed.
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(261) + "|" + Phone.text(59), Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        Phone.keys("1234567890");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        // 4 less Babilon-T Internet's 3 % is 3.88, below its minimum 5
        Phone.key(Canvas.DOWN);
        Phone.keys("4");
        Phone.press(Phone.text(114));
        // The minimum is appended as 5.0 with no space, while the maximum alert below has one.
        assertEquals(Phone.text(270) + "|" + Phone.text(81) + "5.0", Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        // 40000 less 3 % is over its maximum 10000
        Phone.keys("0000");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(82) + " 10000.0", Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        // This command leaves the form and returns to the provider list.
        Phone.press(Phone.text(100));
        Phone.waitScreen(RecordListScreen.class);
    }
}
