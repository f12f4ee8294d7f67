/*
 * Collects a report date, a period choice and a type choice, and sends a daily report request on
 * confirm. The date picker starts at the current time and both exclusive groups start at their
 * first entry, each group shown below a separator line. Confirm formats the picked date and passes
 * it with both selected positions to RequestBuilder, then shows a Dialog that drives
 * DailyReportParser; back pops the screen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.DateField;

public class DailyReportForm extends BaseForm implements ScreenEventListener {
    public Command confirmCommand = new Command(StringTable.get(114), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private DateItem datePicker;
    private Date selectedDate;
    private ChoiceGroup periodChoice;
    private final String[] periodLabels;
    private ChoiceGroup typeChoice;
    private final String[] typeLabels;

    public DailyReportForm() {
        super(StringTable.get(135), AppContext.formStyle);
        this.setListener(this);
        this.addCommand(this.confirmCommand);
        this.addCommand(this.backCommand);
        this.datePicker = new DateItem(StringTable.get(132), DateField.DATE, AppContext.dateStyle);
        this.append(this.datePicker);
        this.selectedDate = new Date(System.currentTimeMillis());
        this.datePicker.setDate(this.selectedDate);
        this.periodChoice = new ChoiceGroup("", Choice.EXCLUSIVE, AppContext.choiceStyle);

        // periodLabels is final and is filled by the instance initializer at the end of the class,
        // which Java runs after super and before this body, so it is ready here.
        for(int i = 0; i < periodLabels.length; ++i) {
            this.periodChoice.appendItem(periodLabels[i], null, AppContext.choiceItemStyle);
        }

        this.periodChoice.setSelectedItem(0, true);
        this.typeChoice = new ChoiceGroup("", Choice.EXCLUSIVE, AppContext.choiceStyle);

        for(int i = 0; i < typeLabels.length; ++i) {
            this.typeChoice.appendItem(typeLabels[i], null, AppContext.choiceItemStyle);
        }

        this.typeChoice.setSelectedItem(0, true);
        InfoItem textLabel = new InfoItem(null, "---------------------");
        this.append(textLabel, AppContext.separatorStyle);
        this.append(this.periodChoice);
        textLabel = new InfoItem(null, "---------------------");
        this.append(textLabel, AppContext.separatorStyle);
        this.append(this.typeChoice);
    }

    public void handleEvent(Command command, SizeChangeListener event) {
        if(command == this.backCommand) {
            ScreenNavigator.popScreen();
        }

        // A cleared date field gives null; the alert stays for 3000 ms and nothing is sent.
        if(command == this.confirmCommand && this.datePicker.getDate() == null) {
            ScreenNavigator.showAlert(StringTable.get(132), StringTable.get(58), 3000, AlertType.INFO);
        }
        else if(command == this.confirmCommand) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.datePicker.getDate());
            String year = "";
            String month = "";
            String day = "";
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // Calendar months count from 0, so 1 is added. Months and days below 10 get a leading
            // zero; e.g. month index 8 becomes "09" and day 7 becomes "07", giving year-09-07.
            int monthIndex = calendar.get(Calendar.MONTH);
            if(monthIndex + 1 < 10) {
                month = new StringBuffer().append("0").append(monthIndex + 1).toString();
            }
            else {
                month = String.valueOf(monthIndex + 1);
            }

            if(calendar.get(Calendar.DATE) < 10) {
                day = new StringBuffer().append("0").append(calendar.get(Calendar.DATE)).toString();
            }
            else {
                day = String.valueOf(calendar.get(Calendar.DATE));
            }

            String date = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
            // Selected positions are sent as numbers, 0 to 3 for period and 0 to 1 for type, in
            // the order the labels were appended.
            DailyReportParser handler = new DailyReportParser(this, RequestBuilder.dailyReportRequest(date, this.periodChoice.getSelectedIndex(), this.typeChoice.getSelectedIndex()));
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), handler));
        }

    }

    {
        // The order here fixes which index each label sends.
        periodLabels = new String[] {StringTable.get(130), StringTable.get(131), StringTable.get(133), StringTable.get(134)};
        typeLabels = new String[] {StringTable.get(136), StringTable.get(137)};
    }
}
