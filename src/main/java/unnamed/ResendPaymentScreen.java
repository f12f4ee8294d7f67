/*
 * Confirms resending a payment. On send it makes a random reference and stores a pending PayStore
 * record. It then formats the current time as yyyyMMddHHmmss and shows a Dialog that runs
 * PaymentStatusHandler with the payment request. Back redisplays the navigator's current screen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ResendPaymentScreen extends BaseForm implements ScreenEventListener {  
    public Command sendButton = new Command(StringTable.get(125), Command.OK, 5);
    public Command backButton = new Command(StringTable.get(100), Command.BACK, 5);
    private String providerId;
    private String account;
    private String amount; 
    private String creditAmount;

    public ResendPaymentScreen(String amount, String creditAmount, String providerId, String account) {        
        super(StringTable.get(128), AppContext.screenStyle);  
        
        this.amount = amount; 
        this.creditAmount = creditAmount;
        this.providerId = providerId;
        this.account = account;
        append(new InfoItem(null, StringTable.get(219)), AppContext.textStyle);  
        setListener(this);      
        addCommand(backButton);
        addCommand(sendButton);
    }

    public void handleEvent(Command command, SizeChangeListener d) 
    {       
        if (command == backButton) {
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        } else if (command == sendButton) {
            
            // A clock-seeded random int is made non-negative in the normal case and printed in
            // decimal. The same string goes into PayStore, the request and the handler.
            String reference =
                Long.toString(Math.abs(new Random(System.currentTimeMillis()).nextInt()));
        
            Date date = new Date();
            
            String ts = String.valueOf(date.getTime());
            
        //save to store as not sent; PaymentStatusHandler writes the server's code
            PayStore.status     = "0";
            PayStore.resultCode = "-90";
            PayStore.reference  = reference;
            // Fields are filled by position as they stand: amount into date, creditAmount into
            // payee, providerId into note, account into code.
            PayStore.date       = amount;
            PayStore.payee      = creditAmount;
            PayStore.note       = providerId;
            PayStore.code       = account;       
            PayStore.timestamp      = ts;
            // The pending record is written before the request is sent.
            PayStore.saveRecord("write");            

        Calendar cal = Calendar.getInstance();      
        // Resets date to the same instant that was stored in timestamp, so both times agree.
        date.setTime(Long.parseLong(ts));
        cal.setTime(date);
        String yyyy,MM,dd,hh,mm,ss;
        yyyy = "";
        MM= "";
        dd = "";
        hh = "";
        mm = "";
        ss = "";
        yyyy = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added. Each single-digit part gains a leading
        // zero; for example, minute 7 becomes "07". A four-digit year therefore gives a
        // 14-character string.
        MM = String.valueOf(cal.get(Calendar.MONTH) + 1);        
        if(MM.length() < 2) MM = "0" + (cal.get(Calendar.MONTH) + 1);   
        dd = String.valueOf(cal.get(Calendar.DATE));
        if(dd.length() < 2) dd = "0" + cal.get(Calendar.DATE);  
        hh = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        if(hh.length() < 2) hh = "0" + cal.get(Calendar.HOUR_OF_DAY);  
        mm = String.valueOf(cal.get(Calendar.MINUTE));
        if(mm.length() < 2) mm = "0" + cal.get(Calendar.MINUTE);  
        ss = String.valueOf(cal.get(Calendar.SECOND));
        if(ss.length() < 2) ss = "0" + cal.get(Calendar.SECOND);  
        String systemTime = yyyy + MM + dd + hh + mm + ss;          
        
        // The handler receives reference separately as well as inside the request.
        PaymentStatusHandler paymentTask = 
                new PaymentStatusHandler
                    (this, RequestBuilder.paymentRequest(null, "1", amount, reference, amount, creditAmount, providerId, account, "", systemTime), reference);            
            // The Dialog runs the task; this screen is passed to the handler as its owner.
            ScreenNavigator.getDisplayManager().show(
              new Dialog(StringTable.get(293), StringTable.get(291), paymentTask)
            );
        }
    }
}
