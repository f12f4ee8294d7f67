/*
 * Shows a two-option exclusive list whose starting selection and soft key follow
 * AppSettings.ownCommission: index 1 with Next when it is true, index 0 with Save otherwise.
 * Changing the selection swaps Save and Next. Next opens CommissionCategoryMenu. Save with index 0
 * clears the flag, persists it, applies the settings and returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Choice;

public class CommissionSettingsScreen extends BaseForm implements ItemAction, ScreenEventListener {

    public Command saveButton = new Command(StringTable.get(123), Command.OK, 1);
    public Command nextButton = new Command(StringTable.get(112), Command.OK, 1);
    public Command backButton = new Command(StringTable.get(100), Command.BACK, 5);
    /**
     * Order matters: index 0 is the choice that clears ownCommission, and index 1 is the one that
     * leads on through Next.
     */
    private final String[] options = {StringTable.get(142), StringTable.get(141)};
    private ChoiceGroup optionList = new ChoiceGroup("", Choice.EXCLUSIVE, AppContext.choiceStyle);

    public CommissionSettingsScreen() {
        super(StringTable.get(145), AppContext.screenStyle);

        for (int i = 0; i < options.length; i++) {
            optionList.appendItem(options[i], null, AppContext.choiceItemStyle);
        }

        append(optionList);

        // Only one of Save and Next is added here, matching the selection, so onItemSelected
        // always starts from one of the two.
        if (AppSettings.ownCommission) {
            optionList.setSelectedItem(1, true);
            addCommand(nextButton);
        } else {
            optionList.setSelectedItem(0, true);
            addCommand(saveButton);
        }

        setItemAction(this);
        setListener(this);
        addCommand(backButton);
    }

    public void onItemSelected(Container container) {
        // Also called when the list gains the focus; a command already held is not added again,
        // since the screen counts each add and one remove would then leave it on the soft keys.
        if (container == optionList) {
            if (optionList.getSelectedIndex() > 0) {
                removeCommand(saveButton);
                if (!commands.contains(nextButton)) {
                    addCommand(nextButton);
                }
            } else {
                removeCommand(nextButton);
                if (!commands.contains(saveButton)) {
                    addCommand(saveButton);
                }
            }
        }
    }

    public void handleEvent(Command command, SizeChangeListener d) {
        if (command == backButton) {
            ScreenNavigator.popScreen();
        } else if (command == nextButton) {
            ScreenNavigator.pushScreen(new CommissionCategoryMenu());
        } else if (command == saveButton) {
            // Only index 0 writes settings. AppSettings.save() persists the flag before
            // SettingsStore.apply() runs.
            if (optionList.getSelectedIndex() == 0) {
                AppSettings.ownCommission = false;
                AppSettings.save();
                SettingsStore.apply();
            }
            // Pops whether or not anything was written.
            ScreenNavigator.popScreen();
        }
    }
}
