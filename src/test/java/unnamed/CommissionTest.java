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
        Phone.report(7);
        CommissionScreen commission = Phone.waitScreen(CommissionScreen.class);
        // The accrued commission as the server reports it.
        assertEquals("12.5", Phone.text(commission, 1));

        Phone.fire(commission.get(2));
        Phone.waitScreen(ConfirmScreen.class);
        Phone.press(Phone.text(125));
        // Alerts are compared as "title|message".
        assertEquals(Phone.text(365) + "|" + Phone.text(366), Phone.waitAlert());
        commission = Phone.waitScreen(CommissionScreen.class);
        assertEquals("0.0", Phone.text(commission, 1));
        assertTrue(Phone.serverLog().contains("COMISSION_DONE terminal=1001 login=agent -> 0"));

        // nothing left to pay out: the link opens no confirmation
        Phone.fire(commission.get(2));
        // assertSame: the same screen stays current, with no confirmation and no rebuilt screen.
        assertSame(commission, Phone.waitScreen(CommissionScreen.class));

        // the server moved it to the balance
        Phone.press(Phone.text(100));
        Phone.choose(Phone.waitScreen(ReportsMenu.class), 1);
        // The balance of 5000 plus the paid-out 12.5.
        assertEquals("5012.5", Phone.text(Phone.waitScreen(BalanceScreen.class), 0));
    }
}
