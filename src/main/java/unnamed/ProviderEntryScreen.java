package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Own commission percent for one provider (pid) or, when pid is null, for every provider in rows.
 * Saving it switches own commissions on, so TopUpForm uses them.
 */
public class ProviderEntryScreen extends BaseForm implements ScreenEventListener {

    public Command okCommand = new Command(StringTable.get(123), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private TextInputField percentField;
    private String pid;
    private String[][] rows;

    public ProviderEntryScreen(String name, String pid, String catId, String[][] rows) {
        super(name, AppContext.formStyle);
        this.pid = pid;
        this.rows = rows;
        percentField = new TextInputField(StringTable.get(263), "", 5, TextField.DECIMAL, AppContext.textFieldStyle);
        // Only a single provider is prefilled; the all-providers form always starts empty.
        if (pid != null && CommissionStore.find(pid) != null) {
            percentField.setString(CommissionStore.find(pid)[1]);
        }
        append(percentField);
        setListener(this);
        addCommand(backCommand);
        addCommand(okCommand);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == okCommand) {
            String percent = percentField.getString();
            // TopUpForm parses the stored percent, so one that is not a number is not saved.
            try {
                // An empty field fails here too, so an empty percent is never saved.
                Double.parseDouble(percent);
            } catch (NumberFormatException e) {
                ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(58), 3000, AlertType.INFO);
                // Returning keeps the form open for correction; only the other paths pop it.
                return;
            }
            if (pid != null) {
                CommissionStore.save(pid, percent);
            } else {
                for (int i = 0; i < rows.length; i++) {
                    // Column 1 of each row is taken as the provider id, the same id a
                    // single-provider save uses.
                    CommissionStore.save(rows[i][1], percent);
                }
            }
            // Set after every accepted save, single or bulk.
            AppSettings.ownCommission = true;
            AppSettings.save();
        }
        ScreenNavigator.popScreen();
    }
}
