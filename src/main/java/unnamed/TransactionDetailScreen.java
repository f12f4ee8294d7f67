/*
 * Builds a read-only form for one transaction. The caller passes the values, and the constructor
 * loads the provider record for providerId, turns a millisecond timestamp into display text, maps
 * the numeric result code to a message and picks which follow-up commands to offer. The
 * constructor stores the transaction id in a shared static field and, only when resend is offered,
 * keeps the payment values in instance fields. The constructor also registers this object as the
 * listener, so handleEvent receives the chosen command and hands control to the navigator to go
 * back, open a cancel screen or open a resend screen with those stored values.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Detail view of one stored transaction. It shows the type, account, amounts, date, transaction id
 * and a status message for the response code, and offers follow-up commands that depend on that
 * code.
 */
public class TransactionDetailScreen
  extends BaseForm
  implements ScreenEventListener
{
  private String account;
  private String typeLabel = "";
  /**
   * The three commands are compared by identity in handleEvent, so the instances created here are
   * the ones that must be added to the form.
   */
  public Command resendCommand = new Command(StringTable.get(122), Command.OK, 1);
  public Command cancelCommand = new Command(StringTable.get(102), Command.OK, 1);
  public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
  public static String transactionId;
  private String providerId;
  private String amount;
  private String creditAmount;
  private String dateText;
  /**
   * Scratch value shared by both date conversions: it first holds the record's month and is then
   * overwritten with today's, so after construction it holds the current month.
   */
  private int month;
  
  public TransactionDetailScreen(String laba, String providerId, String account, String amount, String creditAmount, String transactionId, String resultCode, String date, boolean dateInMillis, boolean canResend)
  {
    super(StringTable.get(196), AppContext.formStyle);
    
    // Static, so each new screen overwrites the transaction id seen by every other user of this
    // field.
    TransactionDetailScreen.transactionId = transactionId;
    if (dateInMillis)
    {
      Calendar cal = Calendar.getInstance();
      Date dateValue = new Date();
      // When dateInMillis is set, date must be epoch milliseconds as a decimal string. Anything
      // else throws NumberFormatException.
      dateValue.setTime(Long.parseLong(date));
      
      cal.setTime(dateValue);
      
      String yearText = "";
      String monthText = "";
      yearText = String.valueOf(cal.get(Calendar.YEAR));
      // Calendar.MONTH counts from 0, so adding 1 gives the calendar month number; a zero-based 2
      // becomes 3 and is padded to "03".
      this.month = cal.get(Calendar.MONTH);
      this.month += 1;
      if (this.month < 10) {
        monthText = "0" + this.month;
      } else {
        monthText = String.valueOf(this.month);
      }
      String dayText = "";
      // Each part is zero-padded to two digits so the text has a fixed width and compares as a
      // string; for example hour 9, minute 5 and second 0 become "09", "05" and "00".
      if (cal.get(Calendar.DATE) < 10) {
        dayText = "0" + cal.get(Calendar.DATE);
      } else {
        dayText = String.valueOf(cal.get(Calendar.DATE));
      }
      String hourText = "";
      if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
        hourText = "0" + cal.get(Calendar.HOUR_OF_DAY);
      } else {
        hourText = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
      }
      String minuteText = "";
      if (cal.get(Calendar.MINUTE) < 10) {
        minuteText = "0" + cal.get(Calendar.MINUTE);
      } else {
        minuteText = String.valueOf(cal.get(Calendar.MINUTE));
      }
      String secondText = "";
      if (cal.get(Calendar.SECOND) < 10) {
        secondText = "0" + cal.get(Calendar.SECOND);
      } else {
        secondText = String.valueOf(cal.get(Calendar.SECOND));
      }
      String todayYear = "";
      todayYear = "";
      String todayMonth = "";
      
      // The same Date and Calendar are reused for the current time, which is harmless because
      // every part of the record's time has already been copied into strings.
      dateValue.setTime(System.currentTimeMillis());
      
      cal.setTime(dateValue);
      
      todayYear = String.valueOf(cal.get(Calendar.YEAR));
      this.month = cal.get(Calendar.MONTH);
      this.month += 1;
      if (this.month < 10) {
        todayMonth = "0" + this.month;
      } else {
        todayMonth = String.valueOf(this.month);
      }
      String todayDay = "";
      if (cal.get(Calendar.DATE) < 10) {
        todayDay = "0" + cal.get(Calendar.DATE);
      } else {
        todayDay = String.valueOf(cal.get(Calendar.DATE));
      }
      // When year, month and day match the device's current date, both taken in the default time
      // zone, only the time is shown, as "Today 09:05:00". Any other day shows year.MM.dd
      // HH:mm:ss.
      if ((yearText.equals(todayYear)) && (monthText.equals(todayMonth)) && (dayText.equals(todayDay))) {
        this.dateText = ("Today " + hourText + ":" + minuteText + ":" + secondText);
      } else {
        this.dateText = (yearText + "." + monthText + "." + dayText + " " + hourText + ":" + minuteText + ":" + secondText);
      }
    }
    else
    {
      // Without dateInMillis, the caller's date text is shown as given.
      this.dateText = date;
    }
    // Only row 0 of the result is read, using column 10 for the account label, column 2 for the
    // first info line and column 4 for the cancel test. If no row comes back, indexing row 0
    // throws, and a non-numeric column 10 or 4 throws NumberFormatException.
    String[][] providerRows = ProviderStore.loadRecords(-1, providerId);
    // A value outside 0 to 9 leaves typeLabel empty, so the account is shown with a blank label.
    switch (Integer.parseInt(providerRows[0][10]))
    {
    case 0: 
      this.typeLabel = StringTable.get(284);
      break;
    case 1: 
      this.typeLabel = StringTable.get(261);
      break;
    case 2: 
      this.typeLabel = StringTable.get(274);
      break;
    case 3: 
      this.typeLabel = StringTable.get(260);
      break;
    case 4: 
      this.typeLabel = StringTable.get(253);
      break;
    case 5: 
      this.typeLabel = StringTable.get(254);
      break;
    case 6: 
      this.typeLabel = StringTable.get(255);
      break;
    case 7: 
      this.typeLabel = StringTable.get(279);
      break;
    case 8: 
      this.typeLabel = StringTable.get(264);
      break;
    case 9: 
      this.typeLabel = StringTable.get(259);
    }
    // Column 2 of the record is shown under its own label, ahead of the account.
    append(new InfoItem(StringTable.get(278), providerRows[0][2]), AppContext.labelStyle);
    
    // Rows appear in append order: column 2, account, amount, credit amount, date, transaction id
    // and finally the status line.
    append(new InfoItem(this.typeLabel, account), AppContext.labelStyle);
    append(new InfoItem(StringTable.get(270), amount), AppContext.labelStyle);
    
    append(new InfoItem(StringTable.get(285), creditAmount), AppContext.labelStyle);
    append(new InfoItem(StringTable.get(269), this.dateText), AppContext.labelStyle);
    
    append(new InfoItem(StringTable.get(272), transactionId), AppContext.labelStyle);
    // Map the response code to its status message
    String resultText = "";
    // resultCode must parse as an int. A code not listed here leaves resultText empty, which gives
    // a blank status line.
    switch (Integer.parseInt(resultCode))
    {
    case 0: 
      resultText = StringTable.get(1);
      break;
    case 1: 
      resultText = StringTable.get(21);
      break;
    case 2: 
      resultText = StringTable.get(35);
      break;
    case -90: 
      resultText = StringTable.get(0);
      break;
    case 300: 
      resultText = StringTable.get(36);
      break;
    case 130: 
      resultText = StringTable.get(5);
      break;
    case 193: 
      resultText = StringTable.get(18);
      break;
    case 215: 
      resultText = StringTable.get(25);
      break;
    case 10: 
      resultText = StringTable.get(2);
      break;
    case 210: 
      resultText = StringTable.get(22);
      break;
    case 150: 
      resultText = StringTable.get(9);
      break;
    case 11: 
      resultText = StringTable.get(3);
      break;
    case 12: 
      resultText = StringTable.get(4);
      break;
    case 245: 
      resultText = StringTable.get(31);
      break;
    case 4: 
      resultText = StringTable.get(37);
      break;
    case 270: 
      resultText = StringTable.get(32);
      break;
    case 195: 
      resultText = StringTable.get(20);
      break;
    case 240: 
      resultText = StringTable.get(27);
      break;
    case 13: 
      resultText = StringTable.get(7);
      break;
    case 7: 
      resultText = StringTable.get(42);
      break;
    case 14: 
      resultText = StringTable.get(8);
      break;
    case 90: 
      resultText = StringTable.get(48);
      break;
    case 180: 
      resultText = StringTable.get(10);
      break;
    case 87: 
      resultText = StringTable.get(46);
      break;
    case 77: 
      resultText = StringTable.get(41);
      break;
    case 183: 
      resultText = StringTable.get(12);
      break;
    case 271: 
      resultText = StringTable.get(33);
      break;
    case 184: 
      resultText = StringTable.get(13);
      break;
    case 185: 
      resultText = StringTable.get(14);
      break;
    case 86: 
      resultText = StringTable.get(45);
      break;
    case 5: 
      resultText = StringTable.get(39);
      break;
    case 212: 
      resultText = StringTable.get(24);
      break;
    case 85: 
      resultText = StringTable.get(44);
      break;
    case 241: 
      resultText = StringTable.get(28);
      break;
    case 220: 
      resultText = StringTable.get(26);
      break;
    case 181: 
      resultText = StringTable.get(11);
      break;
    case 186: 
      resultText = StringTable.get(15);
      break;
    case 133: 
      resultText = StringTable.get(6);
      break;
    case 8: 
      resultText = StringTable.get(47);
      break;
    case 194: 
      resultText = StringTable.get(19);
      break;
    case 244: 
      resultText = StringTable.get(30);
      break;
    case 187: 
      resultText = StringTable.get(16);
      break;
    case 50: 
      resultText = StringTable.get(38);
      break;
    case 242: 
      resultText = StringTable.get(29);
      break;
    case 280: 
      resultText = StringTable.get(34);
      break;
    case 84: 
      resultText = StringTable.get(43);
      break;
    case 188: 
      resultText = StringTable.get(17);
      break;
    case 76: 
      resultText = StringTable.get(40);
    }
    // The status line has no label, only the message chosen above.
    append(new InfoItem(null, resultText), AppContext.labelStyle);
    
    // Registering this form as its own listener is what routes the commands added below to
    // handleEvent.
    setListener(this);
    // Back is always offered; at most one of cancel and resend is added after it.
    addCommand(this.backCommand);
    // Column 4 equal to 1 together with resultCode 0 offers the cancel command. In that case the
    // resend command is never added, even when canResend is set.
    if ((Integer.parseInt(providerRows[0][4]) == 1) && (Integer.parseInt(resultCode) == 0))
    {
      addCommand(this.cancelCommand);
    }
    else if ((canResend) && (Integer.parseInt(resultCode) != 1) && (Integer.parseInt(resultCode) != 90) && (Integer.parseInt(resultCode) != 180) && (Integer.parseInt(resultCode) != 181) && (Integer.parseInt(resultCode) != 183) && (Integer.parseInt(resultCode) != 184) && (Integer.parseInt(resultCode) != 185) && (Integer.parseInt(resultCode) != 186) && (Integer.parseInt(resultCode) != 187) && (Integer.parseInt(resultCode) != 188))
    {
      // These fields are filled only in this branch. They are read only through resendCommand,
      // which exists only when this branch runs.
      this.amount = amount;
      this.creditAmount = creditAmount;
      this.providerId = providerId;
      this.account = account;
      // Reached only when canResend is set and resultCode is none of 1, 90, 180, 181 and 183 to
      // 188; for example code 2 with column 4 not equal to 1 adds resend, while code 184 adds
      // nothing beyond back.
      addCommand(this.resendCommand);
    }
  }
  
  /**
   * Dispatches by comparing the command with this screen's own command objects; the item argument
   * is not used and any other command is ignored.
   */
  public void handleEvent(Command command, SizeChangeListener item)
  {
    if (command == this.backCommand) {
      ScreenNavigator.popScreen();
    } else if (command == this.cancelCommand) {
      // Cancel opens a new screen built without arguments from this form.
      ScreenNavigator.getDisplayManager().show(new CancelPaymentScreen());
    } else if (command == this.resendCommand) {
      // Reuses the fields captured when the resend command was added.
      ScreenNavigator.getDisplayManager().show(new ResendPaymentScreen(this.amount, this.creditAmount, this.providerId, this.account));
    }
  }
}
