/*
 * Shows a two-section report for the current and the previous calendar month, built from the rows
 * given to the constructor. Each row is a String array whose first entry starts with four year
 * digits and has two month digits at offsets 5 to 6. Entries 1 and 2 fill the commission-paid and
 * total-accrued items, and their sum is shown as the balance. Rows for other months are ignored,
 * and a section with no matching row keeps its "- - -" placeholders.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public class MonthlyReportForm extends BaseForm implements ScreenEventListener {
    public Command okCommand = new Command(StringTable.get(100), Command.BACK, 5);    
    
    public MonthlyReportForm(Vector items) {
        super(StringTable.get(351), AppContext.formStyle);
        addCommand(okCommand);
        setListener(this);
        
        InfoItem currentMonth = new InfoItem(null, "- - -", AppContext.labelStyle);
        InfoItem currentCommissionPaid = new InfoItem(StringTable.get(354) + ":", "- - -", AppContext.labelStyle);
        InfoItem currentTotalAccrued = new InfoItem(StringTable.get(263), "- - -", AppContext.labelStyle);
        InfoItem currentBalance = new InfoItem(StringTable.get(273), "- - -", AppContext.labelStyle);
        
        InfoItem previousMonth = new InfoItem(null, "- - -", AppContext.labelStyle);
        InfoItem previousCommissionPaid = new InfoItem(StringTable.get(354) + ":", "- - -", AppContext.labelStyle);
        InfoItem previousTotalAccrued = new InfoItem(StringTable.get(263), "- - -", AppContext.labelStyle);
        InfoItem previousBalance = new InfoItem(StringTable.get(273), "- - -", AppContext.labelStyle);
        
        // Calendar.MONTH is zero-based, hence the +1 so it compares with the two-digit month in
        // the rows. The device's default time zone decides which month is current.
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonthNumber = cal.get(Calendar.MONTH) + 1;
        
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String[] rec = (String[])items.elementAt(i);     
                
                // A first entry that is too short or not numeric at these offsets throws out of
                // the constructor.
                int year = Integer.parseInt(rec[0].substring(0, 4));                
                int month = Integer.parseInt(rec[0].substring(5, 7));                  
                
                // If several rows fall in the same month, the last one in the Vector wins.
                if (year == currentYear && month == currentMonthNumber) {    
                    // The sum is rendered with Java's double formatting, so "10" and "2.5" give
                    // "12.5", and "10" and "2" give "12.0".
                    double currentBalanceValue = Double.parseDouble(rec[1]) + Double.parseDouble(rec[2]);
                    currentMonth.setText(formatMonth(rec[0]));                    
                    currentCommissionPaid.setText(rec[1]);
                    currentTotalAccrued.setText(rec[2]);
                    currentBalance.setText(currentBalanceValue + "");
                }
                else if (year * 12 + month == currentYear * 12 + currentMonthNumber - 1) {
                    double previousBalanceValue = Double.parseDouble(rec[1]) + Double.parseDouble(rec[2]);
                    previousMonth.setText(formatMonth(rec[0]));                    
                    previousCommissionPaid.setText(rec[1]);                    
                    previousTotalAccrued.setText(rec[2]);
                    previousBalance.setText(previousBalanceValue + "");
                } 
            } 
        }        

        append(new InfoItem(null, StringTable.get(352)), AppContext.labelStyle);        
        append(currentMonth);        
        append(currentCommissionPaid);
        append(currentTotalAccrued);
        append(currentBalance);
        append(new InfoItem(null, "---------------------"), AppContext.separatorStyle);
        append(new InfoItem(null, StringTable.get(353)), AppContext.labelStyle);        
        append(previousMonth);        
        append(previousCommissionPaid);
        append(previousTotalAccrued);
        append(previousBalance);
    }
    
    /**
     * Turns the leading year and month digits into "year month-text". Months 1 to 12 map to
     * StringTable entries that are not in month order: 1 uses 339, 10 to 12 use 340 to 342, and 2
     * to 9 use 343 to 350. Any other number leaves the two digits unchanged, so "13" is shown as
     * it is.
     */
    private String formatMonth(String rawMonth) {
        String year = rawMonth.substring(0, 4);       
        System.out.println("year ->" + year);
        
        String month = rawMonth.substring(5, 7);
        System.out.println("month ->" + month);
                        
        switch (Integer.parseInt(month)) {
            case 1:
                month = StringTable.get(339); 
                break;
            case 2:
                month = StringTable.get(343);
                break;
            case 3:
                month = StringTable.get(344);
                break;
            case 4:
                month = StringTable.get(345);
                break;
            case 5:
                month = StringTable.get(346);
                break;
            case 6:
                month = StringTable.get(347);
                break;
            case 7:
                month = StringTable.get(348);
                break;
            case 8:
                month = StringTable.get(349);
                break;
            case 9:
                month = StringTable.get(350);
                break;
            case 10:
                month = StringTable.get(340);
                break;
            case 11:
                month = StringTable.get(341);
                break;
            case 12:
                month = StringTable.get(342);
                break;
            default:
                break;
        }

        return (year + " " + month);
    }
  
    /**
     * Only okCommand is handled; it pops this form off the navigator stack.
     */
    public void handleEvent(Command cmd, SizeChangeListener evt) {
        if (cmd == okCommand) {
            ScreenNavigator.popScreen();
        }
    }
}
