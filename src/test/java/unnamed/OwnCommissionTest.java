/*
 * Sets an own commission percent through the settings screens and checks it in two places:
 * CommissionStore, keyed by provider id with the percent in column 1, and the payable amount on
 * the catalogue and top-up forms. The helpers chain: categories() calls options(), which reaches
 * the commission settings through Phone.settings(), then switches own commission on with "2"
 * before opening the category menu. Choosing a category then leads either to ProviderEntryScreen
 * for the whole category or to ServiceListForm for single providers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Own commission (Service, Settings, commission settings): CommissionSettingsScreen, CommissionCategoryMenu,
 * ServiceListForm, ProviderEntryScreen; the payable amount then uses the own percent instead of
 * the provider's, until own commission is switched off.
 */
public class OwnCommissionTest {

    @Test
    public void ownPercentForOneProviderIsUsedForItsPayableAmount() {
        // Category 1 lists providers one by one; entry 0 of that list is s143, so providers start
        // at index 1.
        Phone.choose(categories(), 1);
        ServiceListForm providers = Phone.waitScreen(ServiceListForm.class);
        assertEquals(Phone.text(143), providers.getItemText(0));
        assertEquals("Babilon-T Internet", providers.getItemText(1));
        Phone.choose(providers, 1);
        ProviderEntryScreen entry = Phone.waitScreen(ProviderEntryScreen.class);
        assertEquals("Babilon-T Internet", entry.getTitle());
        Phone.keys("2");
        Phone.press(Phone.text(123));
        Phone.waitScreen(ServiceListForm.class);
        // Confirming with s123 stores the percent and sets the global flag in one step.
        assertEquals("2", CommissionStore.find("418")[1]);
        assertTrue(AppSettings.ownCommission);

        // the catalogue: 100 less the own 2 % (Babilon-T Internet's is 3 %)
        Phone.choose(Phone.catalogue(0), 0);
        ItemDetails form = Phone.waitScreen(ItemDetails.class);
        Phone.keys("1234567890");
        // DOWN leaves the account field for the amount field; item 3 then shows the payable amount
        // as a double.
        Phone.key(Canvas.DOWN);
        Phone.keys("100");
        assertEquals("98.0", Phone.text(form, 3));
    }

    @Test
    public void ownPercentForAllOperatorsIsUsedUntilSwitchedOff() {
        // Category 0 applies one percent to every operator, so several provider ids get a record
        // at once.
        Phone.choose(categories(), 0);
        Phone.waitScreen(ProviderEntryScreen.class);
        Phone.keys("1");
        Phone.press(Phone.text(123));
        Phone.waitScreen(CommissionCategoryMenu.class);
        assertEquals("1", CommissionStore.find("424")[1]);
        assertEquals("1", CommissionStore.find("509")[1]);
        // 10 less the own 1 % (Megafon's is 1.5 %)
        assertEquals("9.9", topUpPayable());

        // Typing "1" in the commission settings and confirming switches own commission off,
        // removes the stored percents and returns to the settings list.
        options();
        Phone.keys("1");
        Phone.press(Phone.text(123));
        Phone.waitScreen(SettingsScreen.class);
        assertFalse(AppSettings.ownCommission);
        assertNull(CommissionStore.find("424"));
        // Back to Megafon's own 1.5 %: 10 - 0.15 = 9.85.
        assertEquals("9.85", topUpPayable());
    }

    @Test
    public void noOwnPercentIsTakenWhenNotANumberOrForTheLottery() {
        CommissionCategoryMenu categories = categories();
        Phone.choose(categories, 0);
        Phone.waitScreen(ProviderEntryScreen.class);
        Phone.keys("*");
        Phone.press(Phone.text(123));
        // A non-digit percent is refused with the s94|s58 alert, and the entry screen stays for
        // another try.
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(ProviderEntryScreen.class);
        Phone.press(Phone.text(100));

        categories = Phone.waitScreen(CommissionCategoryMenu.class);
        // The category is found by the prefix of s225, not by position.
        Phone.choose(categories, Phone.entry(categories, 225));
        ServiceListForm providers = Phone.waitScreen(ServiceListForm.class);
        Phone.choose(providers, 1);
        assertEquals("Lottery|" + Phone.text(53), Phone.waitAlert());
        Phone.waitScreen(ServiceListForm.class);
        // No record is written for the refused provider id.
        assertNull(CommissionStore.find("760"));
    }

    /** The payable amount the top-up form shows for 10 to a Megafon number. */
    private static String topUpPayable() {
        TopUpForm form = Phone.topUpForm();
        Phone.keys("881234567");
        Phone.keys("10");
        // Item 4 of the top-up form holds the payable amount once the number and the amount are
        // typed.
        return Phone.text(form, 4);
    }

    /** Settings, commission settings (s145). */
    private static void options() {
        SettingsScreen settings = Phone.settings();
        // Phone.entry finds the index by text prefix, so a reordered settings list still works.
        Phone.choose(settings, Phone.entry(settings, 145));
        Phone.waitScreen(CommissionSettingsScreen.class);
    }

    /** Own commission switched on (2) in the commission settings: the categories to set it for. */
    private static CommissionCategoryMenu categories() {
        options();
        Phone.keys("2");
        Phone.press(Phone.text(112));
        return Phone.waitScreen(CommissionCategoryMenu.class);
    }
}
