package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Top up a phone (MainMenu s210): the operator found from the number's prefix, the payable amount,
 * the limits, and the confirmation form's send, refresh and save. Only the first test pays, so the
 * balance it expects is the data file's less its own payment.
 */
public class TopUpTest {

    @Test
    public void topUpPaysThePhoneKeepsItInTheJournalAndLowersTheBalance() throws Exception {
        TopUpForm form = openTopUp();
        keys("921234567");
        keys("20");
        assertEquals("Tcell", ((InfoItem) form.get(0)).getText());
        assertEquals("19.7", ((InfoItem) form.get(4)).getText());
        Phone.press(Phone.text(114));
        TransactionForm confirm = Phone.waitScreen(TransactionForm.class);
        assertEquals("19.7", ((InfoItem) confirm.get(3)).getText());
        Phone.press(Phone.text(114));
        assertEquals("|" + Phone.text(75), Phone.waitAlert());
        MainMenu menu = Phone.waitScreen(MainMenu.class);

        String[] row = journalRow("921234567");
        assertNotNull("journal row", row);
        assertEquals("1", row[0]);
        assertEquals("90", row[1]);
        assertEquals("20.0", row[3]);
        assertEquals("19.7", row[4]);
        assertEquals("509", row[5]);
        assertTrue(Phone.serverLog().contains("PAY terminal=1001 login=agent -> 0"));

        // the server took the amount from the balance: Reports, balance
        Phone.choose(menu, entry(menu, Phone.text(184)));
        HomeScreen reports = Phone.waitScreen(HomeScreen.class);
        Phone.choose(reports, 1);
        BalanceScreen balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals("4980.0", ((InfoItem) balance.get(0)).getText());
    }

    @Test
    public void refreshNamesTheSubscriberAndSaveKeepsThePaymentForLater() throws Exception {
        openTopUp();
        keys("881234567");
        keys("5");
        Phone.press(Phone.text(114));
        TransactionForm confirm = Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(103));
        assertEquals(Phone.text(94) + "|881234567\nIvanov Ivan", Phone.waitAlert());
        assertTrue(Phone.serverLog().contains("ABONENT_INFO terminal=1001 login=agent -> 0"));
        Phone.waitScreen(TransactionForm.class);

        int paid = count(Phone.serverLog(), " PAY ");
        Phone.fire(confirm.get(confirm.size() - 1));
        assertEquals(Phone.text(229) + "|" + Phone.text(71), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
        String[] row = journalRow("881234567");
        assertNotNull("journal row", row);
        assertEquals("0", row[0]);
        assertEquals("-90", row[1]);
        assertEquals("5.0", row[3]);
        assertEquals("424", row[5]);
        assertEquals(paid, count(Phone.serverLog(), " PAY "));
    }

    @Test
    public void refreshOfAnAccountTheServerDoesNotKnowSaysSo() {
        openTopUp();
        keys("889999999");
        keys("5");
        Phone.press(Phone.text(114));
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(103));
        assertEquals(Phone.text(94) + "|889999999\n" + Phone.text(39), Phone.waitAlert());
        Phone.waitScreen(TransactionForm.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(TopUpForm.class);
        Phone.press(Phone.text(100));
    }

    @Test
    public void operatorComesFromTheLongestPrefix() {
        TopUpForm form = openTopUp();
        keys("998123456");
        assertEquals("TajikMobile", ((InfoItem) form.get(0)).getText());
        Phone.press(Phone.text(100));
        form = openTopUp();
        keys("918123456");
        assertEquals("Babilon-M", ((InfoItem) form.get(0)).getText());
        Phone.press(Phone.text(100));
    }

    @Test
    public void shortNumberAndAmountsOutsideTheLimitsAreRefused() {
        // a number shorter than the operator's length (9)
        openTopUp();
        keys("88");
        Phone.key(Canvas.DOWN);
        keys("10");
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(284) + "|" + Phone.text(59), Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);
        Phone.press(Phone.text(100));

        // 0.50 less Megafon's 1.5 % is 0.49, below its minimum 1
        TopUpForm form = openTopUp();
        keys("881234567");
        keys("0");
        Phone.key(Canvas.RIGHT);
        keys("50");
        assertEquals("0.49", ((InfoItem) form.get(4)).getText());
        Phone.press(Phone.text(114));
        assertEquals(Phone.text(270) + "|" + Phone.text(81) + "1.0", Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);
        Phone.press(Phone.text(100));

        // the digit that takes the payable amount over the maximum 5000 is taken back
        form = openTopUp();
        keys("881234567");
        keys("6000");
        assertEquals(Phone.text(270) + "|" + Phone.text(82) + " 5000.0", Phone.waitAlert());
        Phone.waitScreen(TopUpForm.class);
        TextInputField whole = (TextInputField) ((MenuBar) form.get(3)).getItem(0);
        assertEquals("600", whole.getText2());
        assertEquals("591.0", ((InfoItem) form.get(4)).getText());
        Phone.press(Phone.text(100));
    }

    @Test
    public void upFromTheAmountReachesAFullPhoneNumberToMendIt() {
        TopUpForm form = openTopUp();
        Container phone = form.get(1);
        keys("881234567");
        assertSame(form.get(3), form.getFocusedItem());
        Phone.key(Canvas.UP);
        assertSame(phone, form.getFocusedItem());
        Phone.ui(() -> {
            Phone.canvas().keyPressed(-8);
            Phone.canvas().keyReleased(-8);
        });
        keys("8");
        assertEquals("881234568", ((TextInputField) phone).getText2());
        assertSame(form.get(3), form.getFocusedItem());
        Phone.press(Phone.text(100));
    }

    private static TopUpForm openTopUp() {
        MainMenu menu = mainMenu();
        Phone.choose(menu, entry(menu, Phone.text(210)));
        return Phone.waitScreen(TopUpForm.class);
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

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
