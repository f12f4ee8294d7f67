package unnamed;

import javax.microedition.lcdui.Choice;

/**
 * Payment category list of six entries; entry n loads the providers of category n plus one.
 */
public class PaymentCategoryMenu extends ListScreen implements ScreenEventListener {

    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    public PaymentCategoryMenu() {
        // The position of each label fixes its category id; reordering them changes which
        // providers load.
        super(StringTable.get(229), Choice.IMPLICIT, new String[]{
            StringTable.get(220),
            StringTable.get(221),
            StringTable.get(222),
            StringTable.get(223),
            StringTable.get(224),
            StringTable.get(225)
        }, null);
        setListener(this);
        addCommand(backCommand);
    }

    /**
     * Only the back command and selections in this list are acted on; everything else is ignored.
     */
    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == backCommand) {
            // Discards this screen first so the cast below sees the main menu; this only works
            // when the main menu is directly beneath.
            ScreenNavigator.discardScreen();
            ((MainMenu) ScreenNavigator.currentScreen()).refreshItems();

        } else if (eventSource == this) {
            int selectedIndex = getSelectedIndex();
            // Category ids are 1-based, e.g. the first entry loads id 1.
            int categoryId = selectedIndex + 1;
            String[][] records = ProviderStore.loadRecords(categoryId, null);

            // Null means there are no providers in that category, which shows a three-second alert.
            if (records == null) {
                // The alert title is the label of the selected category.
                ScreenNavigator.showAlert(getItemText(getSelectedIndex()), StringTable.get(64), 3000, AlertType.INFO);
            } else {
                ScreenNavigator.pushScreen(new RecordListScreen(records));
            }
        }
    }
}
