package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Balance (MainMenu s185, Reports idx 1): GET_BALANCE and the balance screen with the server's
 * balance; its back returns to the menu that opened it.
 */
public class BalanceTest {

    @Test
    public void balanceShowsTheServersBalanceFromBothMenus() throws Exception {
        MainMenu menu = Phone.login();
        Phone.choose(menu, entry(menu, Phone.text(185)));
        BalanceScreen balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals(Phone.text(268), balance.get(0).getLabel());
        assertEquals("5000.0", ((InfoItem) balance.get(0)).getText());
        assertEquals("5000.00", BalanceStore.balance);
        Phone.press(Phone.text(100));
        menu = Phone.waitScreen(MainMenu.class);

        Phone.choose(menu, entry(menu, Phone.text(184)));
        HomeScreen reports = Phone.waitScreen(HomeScreen.class);
        Phone.choose(reports, 1);
        balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals("5000.0", ((InfoItem) balance.get(0)).getText());
        Phone.press(Phone.text(100));
        Phone.waitScreen(HomeScreen.class);
        assertEquals(2, count(Phone.serverLog(), "GET_BALANCE terminal=1001 login=agent -> 0"));
    }

    private static int entry(ListScreen list, String label) {
        int i = 0;
        while (!list.getItemText(i).equals(label)) {
            i++;
        }
        return i;
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
