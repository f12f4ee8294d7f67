/*
 * A form that asks for one date and, on save, builds a cash-history request for that day with
 * RequestBuilder.historyCashRequest and shows a Dialog holding its HistoryRequestHandler. Back
 * pops the screen, and saving with no date shows a three-second info alert instead.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;

public class DateForm extends BaseForm implements ScreenEventListener {
    public Command saveCommand = new Command(StringTable.get(114), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private DateItem dateItem;
    private Date currentDate;
    
    public DateForm() {
        super(
        StringTable.get(154),
        AppContext.defaultStyle);
        setListener(this);
        addCommand(saveCommand);
        addCommand(backCommand);
        dateItem = new DateItem(StringTable.get(151),
        DateField.DATE);
        append(dateItem);
        // The field starts at the current time, so getDate is non-null unless the user clears it.
        currentDate = new Date(System.currentTimeMillis());
        dateItem.setDate(currentDate);
    }
    
    /**
     * Any command other than back is treated as save.
     */
    public void handleEvent(Command c, SizeChangeListener event) {
        if (c ==  backCommand) {
            ScreenNavigator.popScreen();
        } else if (dateItem.getDate() == null) {
            ScreenNavigator.showAlert(StringTable.get(151), StringTable.get(58), 3000, AlertType.INFO);
        } else {//  save
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateItem.getDate());
            String day = "";
            String month = "";
            String year = "";
            year = (String.valueOf(cal.get(Calendar.YEAR)));
            // Calendar.MONTH counts from zero, so it is incremented, and month and day are padded
            // to two digits; e.g. month index 2 becomes 3 and then "03", and day 5 becomes "05",
            // giving year-03-05.
            int imonth = cal.get(Calendar.MONTH);
            imonth++;
            if (imonth < 10) {
                month = "0" + imonth;
            } else {
                month = String.valueOf(imonth);
            }
            if (cal.get(Calendar.DATE) < 10) {
                day = "0" + cal.get(Calendar.DATE);
            } else {
                day = String.valueOf(cal.get(Calendar.DATE));
            }
            String dateRequest = year + "-" + month + "-" + day;
            //request building
            HistoryRequestHandler handler = new HistoryRequestHandler(
            this, RequestBuilder.historyCashRequest(dateRequest));
            // The dialog takes the handler, which was built with this form and the request string.
            ScreenNavigator.getDisplayManager().show(new Dialog(
            StringTable.get(293),
            StringTable.get(291), handler));
        }
    }
    
}
