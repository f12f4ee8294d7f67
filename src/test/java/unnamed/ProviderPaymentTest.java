package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        RecordListScreen providers = openCategory(0);
        assertEquals("Babilon-T Internet", providers.getItemText(0));
        assertEquals("Intercom Internet", providers.getItemText(1));
        Phone.choose(providers, 1);
        ItemDetails form = Phone.waitScreen(ItemDetails.class);
        assertEquals("Intercom Internet", form.getTitle());
        keys("1234567890");
        Phone.key(Canvas.DOWN);
        keys("100");
        assertEquals("97.0", ((InfoItem) form.get(3)).getText());
        Phone.press(Phone.text(114));
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(114));
        assertEquals("|" + Phone.text(75), Phone.waitAlert());
        Phone.waitScreen(RecordListScreen.class);

        String[] row = journalRow("1234567890");
        assertNotNull("journal row", row);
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
        RecordListScreen providers = openCategory(3);
        assertEquals("Loan repayment", providers.getItemText(0));
        Phone.choose(providers, 0);
        Phone.waitScreen(ItemDetails.class);
        keys("123456789012");
        Phone.key(Canvas.DOWN);
        keys("6000");
        Phone.press(Phone.text(114));
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(94) + "|" + Phone.text(26), Phone.waitAlert());
        Phone.waitScreen(RecordListScreen.class);
        String[] row = journalRow("123456789012");
        assertNotNull("journal row", row);
        assertEquals("1", row[0]);
        assertEquals("220", row[1]);
    }

    @Test
    public void accountAndAmountAreCheckedAgainstTheProvidersLimits() {
        RecordListScreen providers = openCategory(0);
        Phone.choose(providers, 0);
        Phone.waitScreen(ItemDetails.class);
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(261) + "|" + Phone.text(59), Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        keys("1234567890");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        // 4 less Babilon-T Internet's 3 % is 3.88, below its minimum 5
        Phone.key(Canvas.DOWN);
        keys("4");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(81) + "5.0", Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        // 40000 less 3 % is over its maximum 10000
        keys("0000");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(82) + " 10000.0", Phone.waitAlert());
        Phone.waitScreen(ItemDetails.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(RecordListScreen.class);
    }

    private static RecordListScreen openCategory(int index) {
        MainMenu menu = mainMenu();
        Phone.choose(menu, entry(menu, Phone.text(182)));
        SettingsMenu catalogue = Phone.waitScreen(SettingsMenu.class);
        Phone.choose(catalogue, index);
        return Phone.waitScreen(RecordListScreen.class);
    }

    /** Logs in on the first call (the first-run login form), otherwise goes back to the main menu. */
    private static MainMenu mainMenu() {
        if (Phone.screen() instanceof ExitScreen) {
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

    private static int entry(ListScreen list, String label) {
        int i = 0;
        while (!list.getItemText(i).equals(label)) {
            i++;
        }
        return i;
    }

    /** Presses the number keys, as the user types into the focused field. */
    private static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            int key = digits.charAt(i);
            Phone.ui(() -> {
                Phone.canvas().keyPressed(key);
                Phone.canvas().keyReleased(key);
            });
        }
    }

    private static String[] journalRow(String account) {
        String[][] rows = PayStore.loadAll();
        for (int i = 0; rows != null && i < rows.length; i++) {
            if (account.equals(rows[i][6])) {
                return rows[i];
            }
        }
        return null;
    }
}
