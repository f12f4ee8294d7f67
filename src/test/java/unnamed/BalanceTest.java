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
        Phone.open(185);
        BalanceScreen balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals(Phone.text(268), balance.get(0).getLabel());
        // The screen shows "5000.0" while the stored balance keeps "5000.00".
        assertEquals("5000.0", Phone.text(balance, 0));
        assertEquals("5000.00", BalanceStore.balance);
        Phone.press(Phone.text(100));
        Phone.waitScreen(MainMenu.class);

        Phone.report(1);
        balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals("5000.0", Phone.text(balance, 0));
        Phone.press(Phone.text(100));
        Phone.waitScreen(ReportsMenu.class);
        // Two requests, one per opening: the screen fetches the balance each time it opens.
        assertEquals(2, Phone.requests("GET_BALANCE terminal=1001 login=agent -> 0"));
    }
}
