/*
 * Checks that a language change reaches both new screens and the screens built before it. shown()
 * walks the same screens in a fixed order and collects their entry texts and field command labels.
 * texts() resolves SHOWN through Phone.text, and the two lists are compared before and after the
 * switch. The second test counts PING requests to check that only the newest main menu keeps
 * pinging.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Settings -> Language: Tajik chosen, the app comes back on a new main menu in Tajik, and the
 * screens opened before the change show their entries and item commands in Tajik too.
 */
public class LanguageTest {

    /** What {@link #shown} reads: Reports, its reports and statement, Payment, journal storage, commission settings. */
    private static final int[] SHOWN = {212, 213, 214, 215, 216, 217, 351, 364, 297, 130, 131, 133, 134, 136,
        137, 297, 297, 208, 207, 198, 202, 203, 197, 220, 221, 222, 223, 224, 225, 298, 245, 244, 243, 142, 141,
        220, 221, 222, 223, 224, 225};

    @Test
    public void choosingTajikOpensANewMainMenuInTajik() {
        MainMenu menu = Phone.mainMenu();
        // opened once in Russian first, so a text read only once would stay Russian
        List<String> russian = shown(menu);
        // texts() resolves SHOWN in the current language, so this equality checks the Russian
        // pass, and the same call below checks the Tajik one.
        assertEquals(texts(), russian);

        // The path to the language screen is the main menu's s189 entry, the Service menu's entry
        // 1 and the settings' s180 entry; choice 0 is selected before the change.
        Phone.choose(menu, Phone.entry(menu, 189));
        Phone.choose(Phone.waitScreen(ServiceMenu.class), 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, Phone.entry(settings, 180));
        LanguageScreen languages = Phone.waitScreen(LanguageScreen.class);
        ChoiceGroup choice = (ChoiceGroup) languages.get(0);
        assertEquals(0, choice.getSelectedIndex());

        // Selecting index 1 and submitting with s123 sets AppSettings.language to 1 and ends on a
        // different MainMenu instance.
        Phone.ui(() -> choice.setSelectedItem(1, true));
        Phone.press(Phone.text(123));

        MainMenu tajik = Phone.waitScreen(MainMenu.class);
        assertTrue(tajik != menu);
        assertEquals(1, AppSettings.language);
        // Literal strings guard the check, since a Phone.text that went wrong would still match
        // texts().
        assertEquals("Менюи асосӣ", tajik.getTitle());
        assertEquals("Дар бораи барнома", tajik.getItemText(Phone.entry(tajik, 188)));

        Phone.choose(tajik, Phone.entry(tajik, 189));
        // the Service menu built after the change is in Tajik too
        ServiceMenu service = Phone.waitScreen(ServiceMenu.class);
        assertEquals("Хизматрасонӣ", service.getTitle());
        assertEquals("Профил", service.getItemText(0));
        assertEquals("Танзимот", service.getItemText(1));
        Phone.press(Phone.text(100));

        // Reading the same screens again must give the Tajik texts in SHOWN's order; index 0 is
        // the first Reports entry.
        List<String> shown = shown(Phone.waitScreen(MainMenu.class));
        assertEquals(texts(), shown);
        assertEquals("Дафтари пардохтҳо", shown.get(0));
    }

    @Test
    public void theMenuBeforeTheChangeSendsNoMorePing() {
        // Each pass submits the language screen and ends on a main menu, so two menus are
        // replaced.
        for (int i = 0; i < 2; i++) {
            SettingsScreen settings = Phone.settings();
            Phone.choose(settings, Phone.entry(settings, 180));
            Phone.waitScreen(LanguageScreen.class);
            Phone.press(Phone.text(123));
            Phone.waitScreen(MainMenu.class);
        }
        // The count is taken after both replacements, so only pings sent during the wait below are
        // added.
        int pings = Phone.requests(" PING ");
        // the newest menu's PING after 10 s; the menus it replaced send none
        Phone.sleep(11000);
        assertEquals(pings + 1, Phone.requests(" PING "));
    }

    /**
     * Resolves each SHOWN id in order, so repeated ids such as 297 and 220 to 225 appear as often
     * as shown() reads them.
     */
    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (int text : SHOWN) {
            texts.add(Phone.text(text));
        }
        return texts;
    }

    /** Opens the screens from the main menu and reads their entries and the first command of a date or text field. */
    private static List<String> shown(MainMenu menu) {
        // The order of reads must match SHOWN exactly: Reports entries, the daily report, the
        // statement, payment categories, journal storage, commission settings, then commission
        // categories.
        List<String> shown = new ArrayList<>();
        Phone.choose(menu, Phone.entry(menu, 184));
        ReportsMenu reports = Phone.waitScreen(ReportsMenu.class);
        entries(reports, 0, shown);
        // Reports entries 3 and 4 open the daily report and the statement, and each of their date
        // and text fields adds its first command's label.
        Phone.choose(reports, 3);
        DailyReportForm report = Phone.waitScreen(DailyReportForm.class);
        items(report, shown);
        Phone.press(Phone.text(100));
        Phone.choose(Phone.waitScreen(ReportsMenu.class), 4);
        StatementForm statement = Phone.waitScreen(StatementForm.class);
        items(statement, shown);
        Phone.press(Phone.text(100));
        Phone.waitScreen(ReportsMenu.class);
        Phone.press(Phone.text(100));

        menu = Phone.waitScreen(MainMenu.class);
        Phone.choose(menu, Phone.entry(menu, 182));
        entries(Phone.waitScreen(PaymentCategoryMenu.class), 0, shown);
        Phone.press(Phone.text(100));

        menu = Phone.waitScreen(MainMenu.class);
        Phone.choose(menu, Phone.entry(menu, 189));
        Phone.choose(Phone.waitScreen(ServiceMenu.class), 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, Phone.entry(settings, 247));
        items(Phone.waitScreen(JournalStorageForm.class), shown);
        Phone.press(Phone.text(100));
        Phone.choose(Phone.waitScreen(SettingsScreen.class), Phone.entry(settings, 145));
        CommissionSettingsScreen options = Phone.waitScreen(CommissionSettingsScreen.class);
        items(options, shown);
        // itemChanged is called directly after the selection so the form reacts as it would to a
        // user change before s112 opens the category menu.
        Phone.ui(() -> ((ChoiceGroup) options.get(0)).setSelectedItem(1, true));
        Phone.ui(() -> options.itemChanged(options.get(0)));
        Phone.press(Phone.text(112));
        // entry 0 is the header, read when the screen is built
        entries(Phone.waitScreen(CommissionCategoryMenu.class), 1, shown);
        // Each back waits for its screen, so the next call always starts on the main menu.
        Phone.press(Phone.text(100));
        Phone.waitScreen(CommissionSettingsScreen.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(SettingsScreen.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(ServiceMenu.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(MainMenu.class);
        return shown;
    }

    /**
     * Reads on the UI thread from index first up to the item count of the MenuBar at item 0.
     */
    private static void entries(ListScreen list, int first, List<String> shown) {
        Phone.ui(() -> {
            for (int i = first; i < ((MenuBar) list.get(0)).getItemCount(); i++) {
                shown.add(list.getItemText(i));
            }
        });
    }

    private static void items(BaseForm form, List<String> shown) {
        Phone.ui(() -> {
            for (int i = 0; i < form.size(); i++) {
                Container item = form.get(i);
                // Only date items, text fields and choice groups add texts, in form order: the
                // first command's label for the first two, and each InfoItem's text for a choice
                // group.
                if (item instanceof DateItem || item instanceof TextInputField) {
                    shown.add(((Command) item.commands.get(0)).getLabel());
                } else if (item instanceof ChoiceGroup) {
                    for (int j = 0; j < ((ChoiceGroup) item).getItemCount(); j++) {
                        shown.add(((InfoItem) ((ChoiceGroup) item).getItem(j)).getText());
                    }
                }
            }
        });
    }
}
