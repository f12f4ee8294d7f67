/*
 * A settings list whose selected index picks the screen to open. The access code entry opens an
 * InputTextBox whose events come back to this same handleEvent, told apart because the event
 * source is codeBox. The indexes in the switch must follow the order of the texts given to the
 * constructor.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.TextField;

/**
 * Settings list. Entry order fixes the handling: language, journal storage, own commission,
 * data update, access code.
 */
public class SettingsScreen extends ListScreen implements ScreenEventListener {

    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    /**
     * Set anew each time entry 4 is chosen, so handleEvent can recognise events coming from the
     * box.
     */
    private InputTextBox codeBox;

    public SettingsScreen() {
        super(StringTable.get(158), Choice.IMPLICIT, new String[] {
            StringTable.get(180),
            StringTable.get(247),
            StringTable.get(145),
            StringTable.get(129),
            StringTable.get(160)
        }, null);
        setListener(this);
        addCommand(backCommand);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        // Checked before the other branches, because the box's commands would otherwise reach the
        // switch, where the list still has entry 4 selected.
        if (eventSource == codeBox) {
            // The typed code locks the program at start; an empty one removes the lock.
            if (command == AppContext.submitCommand) {
                AgentInfo.accessCode = codeBox.getString();
                AgentInfo.save();
            }
            // Submit and cancel both return to this list; only submit stores the code.
            ScreenNavigator.getDisplayManager().show(this);
        } else if (command == backCommand) {
            ScreenNavigator.popScreen();
        } else {
            switch (getSelectedIndex()) {
                case 0:
                    ScreenNavigator.pushScreen(new LanguageScreen());
                    break;
                case 1:
                    ScreenNavigator.pushScreen(new JournalStorageForm());
                    break;
                case 2:
                    ScreenNavigator.pushScreen(new CommissionSettingsScreen());
                    break;
                case 3:
                    // Shown, not pushed: its back shows the current screen again.
                    ScreenNavigator.getDisplayManager().show(new DataUpdateScreen());
                    break;
                case 4:
                    // Pre-filled with the stored code and limited to 10 masked digits.
                    codeBox = new InputTextBox(getItemText(4), AgentInfo.accessCode, 10, TextField.NUMERIC | TextField.PASSWORD);
                    codeBox.addButton(AppContext.submitCommand);
                    codeBox.addButton(AppContext.cancelCommand);
                    codeBox.setListener(this);
                    ScreenNavigator.getDisplayManager().show(codeBox);
                    break;
            }
        }
    }
}
