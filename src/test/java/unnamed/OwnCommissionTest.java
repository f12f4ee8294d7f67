package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Own commission (Service, Settings, commission settings): OptionsScreen, TransactionMenuScreen,
 * ServiceListForm, ProviderEntryScreen; the payable amount then uses the own percent instead of
 * the provider's, until own commission is switched off.
 */
public class OwnCommissionTest {

    @Test
    public void ownPercentForOneProviderIsUsedForItsPayableAmount() {
        openOptions();
        keys("2");
        Phone.press(Phone.text(112));
        TransactionMenuScreen categories = Phone.waitScreen(TransactionMenuScreen.class);
        Phone.choose(categories, 1);
        ServiceListForm providers = Phone.waitScreen(ServiceListForm.class);
        assertEquals(Phone.text(143), providers.getItemText(0));
        assertEquals("Babilon-T Internet", providers.getItemText(1));
        Phone.choose(providers, 1);
        ProviderEntryScreen entry = Phone.waitScreen(ProviderEntryScreen.class);
        assertEquals("Babilon-T Internet", entry.getTitle());
        keys("2");
        Phone.press(Phone.text(123));
        Phone.waitScreen(ServiceListForm.class);
        assertEquals("2", CommissionStore.find("418")[1]);
        assertTrue(ShortMessageState.enabled);

        // the catalogue: 100 less the own 2 % (Babilon-T Internet's is 3 %)
        assertEquals("98.0", payable(0, "1234567890", "100"));
    }

    @Test
    public void ownPercentForAllOperatorsIsUsedUntilSwitchedOff() {
        openOptions();
        keys("2");
        Phone.press(Phone.text(112));
        TransactionMenuScreen categories = Phone.waitScreen(TransactionMenuScreen.class);
        Phone.choose(categories, 0);
        Phone.waitScreen(ProviderEntryScreen.class);
        keys("1");
        Phone.press(Phone.text(123));
        Phone.waitScreen(TransactionMenuScreen.class);
        assertEquals("1", CommissionStore.find("424")[1]);
        assertEquals("1", CommissionStore.find("509")[1]);
        // 10 less the own 1 % (Megafon's is 1.5 %)
        assertEquals("9.9", topUpPayable("881234567", "10"));

        openOptions();
        keys("1");
        Phone.press(Phone.text(123));
        Phone.waitScreen(SettingsScreen.class);
        assertFalse(ShortMessageState.enabled);
        assertNull(CommissionStore.find("424"));
        assertEquals("9.85", topUpPayable("881234567", "10"));
    }

    @Test
    public void noOwnPercentIsTakenWhenEmptyOrForTheLottery() {
        openOptions();
        keys("2");
        Phone.press(Phone.text(112));
        TransactionMenuScreen categories = Phone.waitScreen(TransactionMenuScreen.class);
        Phone.choose(categories, 0);
        Phone.waitScreen(ProviderEntryScreen.class);
        Phone.press(Phone.text(123));
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(ProviderEntryScreen.class);
        Phone.press(Phone.text(100));

        categories = Phone.waitScreen(TransactionMenuScreen.class);
        Phone.choose(categories, entry(categories, Phone.text(225)));
        ServiceListForm providers = Phone.waitScreen(ServiceListForm.class);
        Phone.choose(providers, 1);
        assertEquals("Lottery|" + Phone.text(53), Phone.waitAlert());
        Phone.waitScreen(ServiceListForm.class);
        assertNull(CommissionStore.find("760"));
    }

    private static String topUpPayable(String phone, String amount) {
        MainMenu menu = mainMenu();
        Phone.choose(menu, entry(menu, Phone.text(210)));
        TopUpForm form = Phone.waitScreen(TopUpForm.class);
        keys(phone);
        keys(amount);
        String payable = ((InfoItem) form.get(4)).getText();
        Phone.press(Phone.text(100));
        return payable;
    }

    private static String payable(int provider, String account, String amount) {
        MainMenu menu = mainMenu();
        Phone.choose(menu, entry(menu, Phone.text(182)));
        SettingsMenu catalogue = Phone.waitScreen(SettingsMenu.class);
        Phone.choose(catalogue, 0);
        RecordListScreen providers = Phone.waitScreen(RecordListScreen.class);
        Phone.choose(providers, provider);
        ItemDetails form = Phone.waitScreen(ItemDetails.class);
        keys(account);
        Phone.key(Canvas.DOWN);
        keys(amount);
        return ((InfoItem) form.get(3)).getText();
    }

    private static OptionsScreen openOptions() {
        MainMenu menu = mainMenu();
        Phone.choose(menu, entry(menu, Phone.text(189)));
        HomeMenuScreen service = Phone.waitScreen(HomeMenuScreen.class);
        Phone.choose(service, 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, entry(settings, Phone.text(145)));
        return Phone.waitScreen(OptionsScreen.class);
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

    /** Presses the number keys, as the user types into the focused field or list. */
    private static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            int key = digits.charAt(i);
            Phone.ui(() -> {
                Phone.canvas().keyPressed(key);
                Phone.canvas().keyReleased(key);
            });
        }
    }
}
