/*
 * Lists transaction rows followed by a totals item, and keeps the figures it shows in static
 * fields. With a non-empty row vector it builds a TransactionRow for each String[] row and sums
 * columns 2 and 3; otherwise it parses the summary and both totals passed in as strings.
 * TotalsItem reads them through the static getters, so a later TotalsForm replaces what an earlier
 * one shows.
 */
package unnamed;

import java.util.Vector;

public class TotalsForm extends BaseForm implements ItemAction, ScreenEventListener {
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    private static Vector rows;
    private static double firstTotal = 0.0D;
    private static double secondTotal = 0.0D;
    private static String summaryText;

    public TotalsForm(Vector rows, String summary, String firstTotal, String secondTotal) {
        super(StringTable.get(135), AppContext.formStyle);
        TotalsForm.rows = rows;
        if(rows != null && rows.size() != 0) {
            TotalsForm.secondTotal = 0.0D;
            TotalsForm.firstTotal = 0.0D;

            for(int i = 0; i < rows.size(); ++i) {
                String[] rowData = (String[])rows.elementAt(i);
                // Columns are passed reordered as 1, 0, 3, 2; a non-numeric column 2 or 3 throws
                // NumberFormatException.
                TransactionRow row = new TransactionRow(rowData[1], rowData[0], rowData[3], rowData[2]);
                this.append(row);
                TotalsForm.firstTotal += Double.parseDouble(rowData[2]);
                TotalsForm.secondTotal += Double.parseDouble(rowData[3]);
            }

            // round to four decimal places
            TotalsForm.firstTotal = (long)((TotalsForm.firstTotal + 0.00005D) * 10000.0D) / 10000.0D;
            // Example of this rounding: 1.23456 + 0.00005 = 1.23461, times 10000 truncates to
            // 12346, giving 1.2346.
            TotalsForm.secondTotal = (long)((TotalsForm.secondTotal + 0.00005D) * 10000.0D) / 10000.0D;
            // With rows, the summary is the row count, e.g. "3" for three rows.
            summaryText = String.valueOf(rows.size());
            // The statics are set before TotalsItem is created, so it reads this form's values.
            this.addTotalsItem();
        } else {
            summaryText = summary;
            TotalsForm.secondTotal = Double.parseDouble(secondTotal);
            TotalsForm.firstTotal = Double.parseDouble(firstTotal);
            this.addTotalsItem();
        }

        this.setItemAction(this);
        this.setListener(this);
        this.addCommand(this.backCommand);
    }

    public final void addTotalsItem() {
        TotalsItem item = new TotalsItem(this, "");
        this.append(item);
    }

    public void onItemSelected(Container item) {
        if(item instanceof TransactionRow) {
            TransactionRow rowView = (TransactionRow)item;
        }

    }

    public void handleEvent(Command command, SizeChangeListener event) {
        if(command == this.backCommand) {
            ScreenNavigator.popScreen();
        }

    }

    static String getSummaryText() {
        return summaryText;
    }

    static double getSecondTotal() {
        return secondTotal;
    }

    static double getFirstTotal() {
        return firstTotal;
    }
}
