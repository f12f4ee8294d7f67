package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Commission: view and pay out (Reports idx 7): the accrued commission from GET_BALANCE, then
 * COMISSION_DONE moves it to the balance.
 */
public class CommissionTest {

    @Test
    public void accruedCommissionIsPaidOutToTheBalance() throws Exception {
        MainMenu menu = Phone.login();
        Phone.choose(menu, entry(menu, Phone.text(184)));
        HomeScreen reports = Phone.waitScreen(HomeScreen.class);
        Phone.choose(reports, 7);
        MainMenuScreen2 commission = Phone.waitScreen(MainMenuScreen2.class);
        assertEquals("12.5", ((InfoItem) commission.get(1)).getText());

        Phone.fire(commission.get(2));
        Phone.waitScreen(ConfirmScreen.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(365) + "|" + Phone.text(366), Phone.waitAlert());
        commission = Phone.waitScreen(MainMenuScreen2.class);
        assertEquals("0.0", ((InfoItem) commission.get(1)).getText());
        assertTrue(Phone.serverLog().contains("COMISSION_DONE terminal=1001 login=agent -> 0"));

        // nothing left to pay out: the link opens no confirmation
        Phone.fire(commission.get(2));
        assertSame(commission, Phone.waitScreen(MainMenuScreen2.class));

        // the server moved it to the balance
        Phone.press(Phone.text(100));
        reports = Phone.waitScreen(HomeScreen.class);
        Phone.choose(reports, 1);
        BalanceScreen balance = Phone.waitScreen(BalanceScreen.class);
        assertEquals("5012.5", ((InfoItem) balance.get(0)).getText());
    }

    private static int entry(ListScreen list, String label) {
        int i = 0;
        while (!list.getItemText(i).equals(label)) {
            i++;
        }
        return i;
    }
}
