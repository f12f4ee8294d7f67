package unnamed;

import java.util.Calendar;
import java.util.Vector;

/**
 * Shows commission for the current and previous month from records whose index 0 starts yyyy?MM.
 */
public class MonthlyReportForm extends BaseForm implements ScreenEventListener {
    public Command okCommand = new Command(StringTable.getString(100), 2, 5);    
    
    public MonthlyReportForm(Vector items) {
        super(StringTable.getString(351), UiConstants.FORM_STYLE);
        addCommand(okCommand);
        setScreenListener(this);
        
        TextLabel currentMonth = new TextLabel(null, "- - -", UiConstants.LABEL_STYLE);
        TextLabel currentCommissionPaid = new TextLabel(StringTable.getString(354) + ":", "- - -", UiConstants.LABEL_STYLE);
        TextLabel currentTotalAccrued = new TextLabel(StringTable.getString(263), "- - -", UiConstants.LABEL_STYLE);
        TextLabel currentBalance = new TextLabel(StringTable.getString(273), "- - -", UiConstants.LABEL_STYLE);
        
        TextLabel previousMonth = new TextLabel(null, "- - -", UiConstants.LABEL_STYLE);
        TextLabel previousCommissionPaid = new TextLabel(StringTable.getString(354) + ":", "- - -", UiConstants.LABEL_STYLE);
        TextLabel previousTotalAccrued = new TextLabel(StringTable.getString(263), "- - -", UiConstants.LABEL_STYLE);
        TextLabel previousBalance = new TextLabel(StringTable.getString(273), "- - -", UiConstants.LABEL_STYLE);
        
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonthNumber = cal.get(Calendar.MONTH) + 1;
        
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String[] rec = (String[])items.elementAt(i);     
                
                // Characters 0-3 are the year and 5-6 the month, e.g. "2024-03" gives 2024 and 3.
                int year = Integer.parseInt(rec[0].substring(0, 4));                
                int month = Integer.parseInt(rec[0].substring(5, 7));                  
                
                if (year == currentYear && month == currentMonthNumber) {    
                    // The balance shown is index 1 plus index 2.
                    double currentBalanceValue = Double.parseDouble(rec[1]) + Double.parseDouble(rec[2]);
                    currentMonth.setText(formatMonth(rec[0]));                    
                    currentCommissionPaid.setText(rec[1]);
                    currentTotalAccrued.setText(rec[2]);
                    currentBalance.setText(currentBalanceValue + "");
                }
                else if (month == (currentMonthNumber - 1)) {
                    double previousBalanceValue = Double.parseDouble(rec[1]) + Double.parseDouble(rec[2]);
                    previousMonth.setText(formatMonth(rec[0]));                    
                    previousCommissionPaid.setText(rec[1]);                    
                    previousTotalAccrued.setText(rec[2]);
                    previousBalance.setText(previousBalanceValue + "");
                } 
            } 
        }        

        appendStyled(new TextLabel(null, StringTable.getString(352)), UiConstants.LABEL_STYLE);        
        append(currentMonth);        
        append(currentCommissionPaid);
        append(currentTotalAccrued);
        append(currentBalance);
        appendStyled(new TextLabel(null, "---------------------"), UiConstants.SEPARATOR_STYLE);
        appendStyled(new TextLabel(null, StringTable.getString(353)), UiConstants.LABEL_STYLE);        
        append(previousMonth);        
        append(previousCommissionPaid);
        append(previousTotalAccrued);
        append(previousBalance);
    }
    
    /**
     * Returns the year plus the localized month name; out-of-range months keep their two-digit
     * number.
     */
    private String formatMonth(String rawMonth) {
        String year = rawMonth.substring(0, 4);       
        System.out.println("year ->" + year);
        
        String month = rawMonth.substring(5, 7);
        System.out.println("month ->" + month);
                        
        switch (Integer.parseInt(month)) {
            case 1:
                month = StringTable.getString(339); 
                break;
            case 2:
                month = StringTable.getString(343);
                break;
            case 3:
                month = StringTable.getString(344);
                break;
            case 4:
                month = StringTable.getString(345);
                break;
            case 5:
                month = StringTable.getString(346);
                break;
            case 6:
                month = StringTable.getString(347);
                break;
            case 7:
                month = StringTable.getString(348);
                break;
            case 8:
                month = StringTable.getString(349);
                break;
            case 9:
                month = StringTable.getString(350);
                break;
            case 10:
                month = StringTable.getString(340);
                break;
            case 11:
                month = StringTable.getString(341);
                break;
            case 12:
                month = StringTable.getString(342);
                break;
            default:
                break;
        }

        return (year + " " + month);
    }
  
    public void handleEvent(Command cmd, Event evt) {
        if (cmd == okCommand) {
            ScreenNavigator.popScreen();
        }
    }
}
