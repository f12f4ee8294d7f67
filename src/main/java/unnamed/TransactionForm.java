/*
 * Confirms one payment: it shows the provider name, account, amount, credit amount and commission
 * percent, plus a button whose default command saves. Send and save both copy the payment into
 * PayStore's static fields. Send then posts a payment request through a Dialog that runs
 * TransactionPaymentHandler, while save writes a PayStore record and pops this form. Refresh runs
 * AbonentInfoHandler in a Dialog, and back re-shows the navigator's current screen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Item;

public class TransactionForm extends BaseForm implements ScreenEventListener {
    public Command sendCommand;
    public Command saveCommand;
    public Command backCommand;
    public Command refreshCommand;

    /**
     * Only send sets payCount, always to "1", before passing it to the request.
     */
    String payCount;
    String totalSum;
    String transactionId;
    String amount;
    String creditAmount;
    String providerId;
    String account;
    /**
     * receipt goes into the payment request but not into PayStore.
     */
    String receipt;
    /**
     * Milliseconds since the epoch as a decimal string; send parses it with Long.parseLong, which
     * throws on anything else, while save stores it unparsed.
     */
    String timestamp;

    /**
     * commissionPercent is only displayed, with " %" appended.
     */
    public TransactionForm(String providerName, String totalSum, String transactionId, String amount, String creditAmount, String providerId, String account, String receipt, String timestamp, String commissionPercent) {
        super(StringTable.get(229), AppContext.formStyle);
        this.sendCommand = new Command(StringTable.get(114), Command.OK, 1);
        // Not added with addCommand; it is reachable only as the save button's default command.
        this.saveCommand = new Command(StringTable.get(117), Command.OK, 1);
        this.backCommand = new Command(StringTable.get(100), Command.BACK, 5);
        // Has the same type and priority as backCommand; handleEvent tells the two apart by
        // identity.
        this.refreshCommand = new Command(StringTable.get(103), Command.BACK, 5);
        this.totalSum = totalSum;
        this.transactionId = transactionId;
        this.amount = amount;
        this.creditAmount = creditAmount;
        this.providerId = providerId;
        this.account = account;
        this.receipt = receipt;
        this.timestamp = timestamp;
        this.appendText(providerName, AppContext.titleStyle);
        this.append(new InfoItem(null, account), AppContext.noteStyle);
        this.append(new InfoItem(StringTable.get(271), amount), AppContext.fieldStyle);
        this.append(new InfoItem(StringTable.get(286), creditAmount), AppContext.fieldStyle);
        this.append(new InfoItem(StringTable.get(263), commissionPercent + " %"), AppContext.fieldStyle);
        InfoItem saveItem = new InfoItem(null, StringTable.get(117), Item.BUTTON);
        saveItem.setDefaultCommand(this.saveCommand);
        this.append(saveItem, AppContext.linkStyle);
        this.setListener(this);
        this.addCommand(this.refreshCommand);
        this.addCommand(this.sendCommand);
        this.addCommand(this.backCommand);
    }

    /**
     * Commands are distinct objects compared by identity, so at most one block runs per event.
     */
    public void handleEvent(Command command, SizeChangeListener event) {
        if(command == this.backCommand) {
            // Re-displays whatever ScreenNavigator holds as current, without popping.
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        }

        if(command == this.sendCommand) {
            // Send and save fill PayStore the same way, including status "0" and result code "-90".
            // Keep both blocks in step.
            this.payCount = "1";
            PayStore.status = "0";
            PayStore.resultCode = "-90";
            // PayStore fields are filled under their own names: reference from transactionId, date
            // from amount, payee from creditAmount, note from providerId and code from account.
            PayStore.reference = this.transactionId;
            PayStore.date = this.amount;
            PayStore.payee = this.creditAmount;
            PayStore.note = this.providerId;
            PayStore.code = this.account;
            PayStore.timestamp = this.timestamp;
            Calendar calendar = Calendar.getInstance();
            // Calendar uses the default time zone, so the digits are local time; e.g. hour 9
            // becomes "09".
            Date date = new Date();
            date.setTime(Long.parseLong(this.timestamp));
            calendar.setTime(date);
            String year = "";
            String month = "";
            String day = "";
            String hour = "";
            String minute = "";
            String second = "";
            year = String.valueOf(calendar.get(Calendar.YEAR));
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

            if(calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                hour = new StringBuffer().append("0").append(calendar.get(Calendar.HOUR_OF_DAY)).toString();
            }
            else {
                hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            }

            if(calendar.get(Calendar.MINUTE) < 10) {
                minute = new StringBuffer().append("0").append(calendar.get(Calendar.MINUTE)).toString();
            }
            else {
                minute = String.valueOf(calendar.get(Calendar.MINUTE));
            }

            if(calendar.get(Calendar.SECOND) < 10) {
                second = new StringBuffer().append("0").append(calendar.get(Calendar.SECOND)).toString();
            }
            else {
                second = String.valueOf(calendar.get(Calendar.SECOND));
            }

            // The request gets the millisecond value in timestamp as fourteen digits: a four-digit
            // year followed by five two-digit fields. For example, month index 2 becomes "03".
            String time = new StringBuffer().append(year).append(month).append(day).append(hour).append(minute).append(second).toString();
            TransactionPaymentHandler paymentHandler = new TransactionPaymentHandler(this, RequestBuilder.paymentRequest(((String[][])null), this.payCount, this.totalSum, this.transactionId, this.amount, this.creditAmount, this.providerId, this.account, this.receipt, time));
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), paymentHandler));
        }

        if(command == this.saveCommand) {
            PayStore.status = "0";
            PayStore.resultCode = "-90";
            PayStore.reference = this.transactionId;
            PayStore.date = this.amount;
            PayStore.payee = this.creditAmount;
            PayStore.note = this.providerId;
            PayStore.code = this.account;
            PayStore.timestamp = this.timestamp;
            // Writes a record from the PayStore fields just set, so they must be assigned first.
            PayStore.saveRecord("write");
            // The form is popped before the alert, whose title is read from this form.
            ScreenNavigator.popScreen();
            ScreenNavigator.showAlert(this.getTitle(), StringTable.get(71), 3000, AlertType.INFO);
        }

        if(command == this.refreshCommand) {
            // The request asks for the subscriber of the account at this provider.
            AbonentInfoHandler refreshTask = new AbonentInfoHandler(this, RequestBuilder.abonentInfoRequest(this.account, this.providerId));
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), refreshTask));
        }
    }
}
