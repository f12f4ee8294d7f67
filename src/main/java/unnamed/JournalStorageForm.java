/*
 * Edits the stored maximum record count and clears stored payment records by a chosen mode. The
 * back command and the commands of both buttons reach handleEvent. There, save checks the field
 * before writing AppSettings, and clear reads the mode group's index.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class JournalStorageForm extends BaseForm implements ScreenEventListener {
    private Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private Command clearCommand = new Command(StringTable.get(108), Command.OK, 1);
    private Command saveCommand = new Command(StringTable.get(123), Command.OK, 1);
    private TextInputField maxRecordsField;
    private ChoiceGroup modeGroup;
    private final String[] modeNames = new String[] {
        StringTable.get(245),
        StringTable.get(244),
        StringTable.get(243)
    };

    public JournalStorageForm() {
        super(StringTable.get(247), AppContext.formStyle);
        setListener(this);
        addCommand(backCommand);

        // Numeric, at most 3 characters, and prefilled with the current AppSettings.maxRecords.
        maxRecordsField = new TextInputField(StringTable.get(246), "", 3, TextField.NUMERIC, AppContext.textFieldStyle);
        maxRecordsField.setString(String.valueOf(AppSettings.maxRecords));
        append(maxRecordsField);

        InfoItem saveButton = new InfoItem(null, StringTable.get(123), Item.BUTTON, AppContext.buttonStyle);
        saveButton.setDefaultCommand(saveCommand);
        append(saveButton);
        append(new InfoItem(null, "---------------------"), AppContext.separatorStyle);

        // An exclusive group, so the first mode is marked and reported by getSelectedIndex until
        // another is chosen.
        modeGroup = new ChoiceGroup(StringTable.get(242), Choice.EXCLUSIVE, AppContext.choiceGroupStyle);
        for (int i = 0; i < modeNames.length; i++) {
            modeGroup.appendItem(modeNames[i], null, AppContext.choiceItemStyle);
        }
        append(modeGroup);

        InfoItem clearButton = new InfoItem(null, StringTable.get(108), Item.BUTTON, AppContext.buttonStyle);
        clearButton.setDefaultCommand(clearCommand);
        append(clearButton);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        // The checks are not chained with else, but each compares with a different command, so at
        // most one branch runs.
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }

        if (command == clearCommand) {
            // Index 0 or 1 goes to PayStore.deleteByOrder as it is; the third entry (index 2)
            // clears everything.
            if (modeGroup.getSelectedIndex() != 2) {
                PayStore.deleteByOrder(modeGroup.getSelectedIndex());
            } else {
                PayStore.clearAll();
            }
            ScreenNavigator.popScreen();
        }

        if (command == saveCommand) {
            // An empty field or non-digits are refused; only values from 3 to 99 inclusive are
            // saved and persisted.
            try {
                // Parsed here only as a check: an empty field throws, shows a three-second alert
                // and leaves the form open.
                Integer.parseInt(maxRecordsField.getString());
            } catch (NumberFormatException e) {
                ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(58), 3000, AlertType.INFO);
                return;
            }
            // E.g. "150" is refused as too large, "2" as too small, and "45" is saved, after which
            // the form closes.
            if (Integer.parseInt(maxRecordsField.getString()) > 99) {
                ScreenNavigator.showAlert(
                    StringTable.get(94),
                    StringTable.get(62),
                    3000,
                    AlertType.INFO
                );
            } else if (Integer.parseInt(maxRecordsField.getString()) < 3) {
                ScreenNavigator.showAlert(
                    StringTable.get(94),
                    StringTable.get(63),
                    3000,
                    AlertType.INFO
                );
            } else {
                AppSettings.maxRecords = Integer.parseInt(maxRecordsField.getString());
                AppSettings.save();
                ScreenNavigator.popScreen();
            }
        }
    }
}
