package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Settings -> Language: Tajik chosen, the app comes back on a new main menu in Tajik. */
public class LanguageTest {

    @Test
    public void choosingTajikOpensANewMainMenuInTajik() {
        MainMenu menu = Phone.login();
        Phone.choose(menu, LockScreenTest.entry(menu, 189));
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, LockScreenTest.entry(settings, 180));
        LanguageScreen languages = Phone.waitScreen(LanguageScreen.class);
        ChoiceGroup choice = (ChoiceGroup) languages.get(0);
        assertEquals(0, choice.getSelectedIndex());

        Phone.ui(() -> choice.setSelectedItem(1, true));
        Phone.press(Phone.text(123));

        MainMenu tajik = Phone.waitScreen(MainMenu.class);
        assertTrue(tajik != menu);
        assertEquals(1, ShortMessageState.language);
        assertEquals("Менюи асосӣ", tajik.getTitle());
        assertEquals("Дар бораи барнома", tajik.getItemText(LockScreenTest.entry(tajik, 188)));

        Phone.choose(tajik, LockScreenTest.entry(tajik, 189));
        // the Service menu built after the change is in Tajik too
        HomeMenuScreen service = Phone.waitScreen(HomeMenuScreen.class);
        assertEquals("Хизматрасонӣ", service.getTitle());
        assertEquals("Профил", service.getItemText(0));
        assertEquals("Танзимот", service.getItemText(1));
    }
}
