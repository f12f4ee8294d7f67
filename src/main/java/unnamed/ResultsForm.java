/*
 * Turns each five-field string entry into a SummaryItem, sums fields 2 and 3 into totals read
 * through the static getters, and ends with a status row. The entries and totals are static, so
 * building a new form replaces those of the previous one.
 */
package unnamed;

import java.util.Vector;

public class ResultsForm extends BaseForm implements ItemAction, ScreenEventListener {

    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private static Vector entries = null;
    private static double totalAmount = 0.0;
    private static double totalCount = 0.0;

    static double getTotalCount() {
        return totalCount;
    }

    static double getTotalAmount() {
        return totalAmount;
    }

    public ResultsForm(Vector entries) {
        super(StringTable.get(154), AppContext.formStyle);
        ResultsForm.entries = entries;

        // Reset because the totals are static and would otherwise carry the sums of an earlier
        // form.
        totalAmount = 0.0;
        totalCount = 0.0;

        for (int i = 0; i < entries.size(); i++) {
            String[] entry = (String[]) entries.elementAt(i);
            append(new SummaryItem(entry[0], entry[1], entry[2], entry[3], entry[4]));

            // Each field must parse as a number, or parseDouble throws NumberFormatException and
            // the form is not built.
            totalAmount += Double.parseDouble(entry[2]);
            totalCount += Double.parseDouble(entry[3]);
        }

        // round to four decimal places
        totalAmount = (long) ((totalAmount + 0.00005D) * 10000.0D) / 10000.0D;
        totalCount = (long) ((totalCount + 0.00005D) * 10000.0D) / 10000.0D;

        addSummaryRow();
        setItemAction(this);
        setListener(this);
        addCommand(backCommand);
    }

    public void addSummaryRow() {
        append(new StatusItem(this, ""));
    }

    public void onItemSelected(Container item) {
        if (item instanceof SummaryItem) {
            SummaryItem summaryItem = (SummaryItem) item;
        }
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }
    }
}
