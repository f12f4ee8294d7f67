package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Detail view of one stored transaction. It shows the type, amount, accounts, date, payee and a
 * status message for the response code, and offers follow-up commands that depend on that code.
 */
public class TransactionDetailScreen
  extends BaseForm
  implements ScreenEventListener
{
  private String amount;
  private String typeLabel = "";
  public Command sendCommand = new Command(StringTable.get(122), Command.OK, 1);
  public Command menuCommand = new Command(StringTable.get(102), Command.OK, 1);
  public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
  public static String payee;
  private String recordKey;
  private String accountId;
  private String accountName;
  private String dateText;
  private int month;
  
  public TransactionDetailScreen(String laba, String recordKey, String amt, String cuentaIDP, String cuentaIP, String benef, String rtc, String date, boolean laboras, boolean log)
  {
    super(StringTable.get(196), AppContext.formStyle);
    
    // Static, so each new screen overwrites the payee seen by every other user of this field.
    payee = benef;
    if (laboras)
    {
      Calendar cal = Calendar.getInstance();
      Date cals = new Date();
      // When laboras is set, date must be epoch milliseconds as a decimal string. Anything else
      // throws NumberFormatException.
      cals.setTime(Long.parseLong(date));
      
      cal.setTime(cals);
      
      String data_hora = "";
      String data = "";
      String data1 = "";
      data1 = "";
      String data_ano = "";
      String data_mes = "";
      data_ano = String.valueOf(cal.get(Calendar.YEAR));
      // Calendar months are zero-based, so one is added. For example, March gives 2, then 3, then
      // "03".
      this.month = cal.get(Calendar.MONTH);
      this.month += 1;
      // Each date part is zero-padded to two digits so the text keeps a fixed width.
      if (this.month < 10) {
        data_mes = "0" + this.month;
      } else {
        data_mes = String.valueOf(this.month);
      }
      String data_dia = "";
      if (cal.get(Calendar.DATE) < 10) {
        data_dia = "0" + cal.get(Calendar.DATE);
      } else {
        data_dia = String.valueOf(cal.get(Calendar.DATE));
      }
      String data_h = "";
      if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
        data_h = "0" + cal.get(Calendar.HOUR_OF_DAY);
      } else {
        data_h = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
      }
      String data_min = "";
      if (cal.get(Calendar.MINUTE) < 10) {
        data_min = "0" + cal.get(Calendar.MINUTE);
      } else {
        data_min = String.valueOf(cal.get(Calendar.MINUTE));
      }
      String data_seg = "";
      if (cal.get(Calendar.SECOND) < 10) {
        data_seg = "0" + cal.get(Calendar.SECOND);
      } else {
        data_seg = String.valueOf(cal.get(Calendar.SECOND));
      }
      String data_ano_req = "";
      data_ano_req = "";
      String data_mes_req = "";
      
      cals.setTime(System.currentTimeMillis());
      
      cal.setTime(cals);
      
      data_ano_req = String.valueOf(cal.get(Calendar.YEAR));
      this.month = cal.get(Calendar.MONTH);
      this.month += 1;
      if (this.month < 10) {
        data_mes_req = "0" + this.month;
      } else {
        data_mes_req = String.valueOf(this.month);
      }
      String data_dia_req = "";
      if (cal.get(Calendar.DATE) < 10) {
        data_dia_req = "0" + cal.get(Calendar.DATE);
      } else {
        data_dia_req = String.valueOf(cal.get(Calendar.DATE));
      }
      if ((data_ano.equals(data_ano_req)) && (data_mes.equals(data_mes_req)) && (data_dia.equals(data_dia_req))) {
        this.dateText = ("Today " + data_h + ":" + data_min + ":" + data_seg);
      } else {
        // Produces yyyy.MM.dd HH:mm:ss in the device's default time zone.
        this.dateText = (data_ano + "." + data_mes + "." + data_dia + " " + data_h + ":" + data_min + ":" + data_seg);
      }
    }
    else
    {
      // Without laboras, the caller's date text is shown as given.
      this.dateText = date;
    }
    // Only the first returned row is used. An empty result throws ArrayIndexOutOfBoundsException,
    // and column 10 must hold an integer.
    String[][] ops = ProviderStore.loadRecords(-1, recordKey);
    // A value outside 0 to 9 leaves typeLabel empty, so the amount is shown with a blank label.
    switch (Integer.parseInt(ops[0][10]))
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
    // Column 2 of the record is shown under its own label, ahead of the amount.
    append(new InfoItem(StringTable.get(278), ops[0][2]), AppContext.labelStyle);
    
    append(new InfoItem(this.typeLabel, amt), AppContext.labelStyle);
    append(new InfoItem(StringTable.get(270), cuentaIDP), AppContext.labelStyle);
    
    append(new InfoItem(StringTable.get(285), cuentaIP), AppContext.labelStyle);
    append(new InfoItem(StringTable.get(269), this.dateText), AppContext.labelStyle);
    
    append(new InfoItem(StringTable.get(272), benef), AppContext.labelStyle);
    // Map the response code to its status message
    String resp = "";
    // rtc must parse as an int. A code not listed here leaves resp empty, which gives a blank
    // status line.
    switch (Integer.parseInt(rtc))
    {
    case 0: 
      resp = StringTable.get(1);
      break;
    case 1: 
      resp = StringTable.get(21);
      break;
    case 2: 
      resp = StringTable.get(35);
      break;
    case -90: 
      resp = StringTable.get(0);
      break;
    case 300: 
      resp = StringTable.get(36);
      break;
    case 130: 
      resp = StringTable.get(5);
      break;
    case 193: 
      resp = StringTable.get(18);
      break;
    case 215: 
      resp = StringTable.get(25);
      break;
    case 10: 
      resp = StringTable.get(2);
      break;
    case 210: 
      resp = StringTable.get(22);
      break;
    case 150: 
      resp = StringTable.get(9);
      break;
    case 11: 
      resp = StringTable.get(3);
      break;
    case 12: 
      resp = StringTable.get(4);
      break;
    case 245: 
      resp = StringTable.get(31);
      break;
    case 4: 
      resp = StringTable.get(37);
      break;
    case 270: 
      resp = StringTable.get(32);
      break;
    case 195: 
      resp = StringTable.get(20);
      break;
    case 240: 
      resp = StringTable.get(27);
      break;
    case 13: 
      resp = StringTable.get(7);
      break;
    case 7: 
      resp = StringTable.get(42);
      break;
    case 14: 
      resp = StringTable.get(8);
      break;
    case 90: 
      resp = StringTable.get(48);
      break;
    case 180: 
      resp = StringTable.get(10);
      break;
    case 87: 
      resp = StringTable.get(46);
      break;
    case 77: 
      resp = StringTable.get(41);
      break;
    case 183: 
      resp = StringTable.get(12);
      break;
    case 271: 
      resp = StringTable.get(33);
      break;
    case 184: 
      resp = StringTable.get(13);
      break;
    case 185: 
      resp = StringTable.get(14);
      break;
    case 86: 
      resp = StringTable.get(45);
      break;
    case 5: 
      resp = StringTable.get(39);
      break;
    case 212: 
      resp = StringTable.get(24);
      break;
    case 85: 
      resp = StringTable.get(44);
      break;
    case 241: 
      resp = StringTable.get(28);
      break;
    case 220: 
      resp = StringTable.get(26);
      break;
    case 181: 
      resp = StringTable.get(11);
      break;
    case 186: 
      resp = StringTable.get(15);
      break;
    case 133: 
      resp = StringTable.get(6);
      break;
    case 8: 
      resp = StringTable.get(47);
      break;
    case 194: 
      resp = StringTable.get(19);
      break;
    case 244: 
      resp = StringTable.get(30);
      break;
    case 187: 
      resp = StringTable.get(16);
      break;
    case 50: 
      resp = StringTable.get(38);
      break;
    case 242: 
      resp = StringTable.get(29);
      break;
    case 280: 
      resp = StringTable.get(34);
      break;
    case 84: 
      resp = StringTable.get(43);
      break;
    case 188: 
      resp = StringTable.get(17);
      break;
    case 76: 
      resp = StringTable.get(40);
    }
    append(new InfoItem(null, resp), AppContext.labelStyle);
    
    setListener(this);
    addCommand2(this.backCommand);
    // Column 4 equal to 1 together with rtc 0 offers the main menu. In that case the send command
    // is never added, even when log is set.
    if ((Integer.parseInt(ops[0][4]) == 1) && (Integer.parseInt(rtc) == 0))
    {
      addCommand2(this.menuCommand);
    }
    else if ((log) && (Integer.parseInt(rtc) != 1) && (Integer.parseInt(rtc) != 90) && (Integer.parseInt(rtc) != 180) && (Integer.parseInt(rtc) != 181) && (Integer.parseInt(rtc) != 183) && (Integer.parseInt(rtc) != 184) && (Integer.parseInt(rtc) != 185) && (Integer.parseInt(rtc) != 186) && (Integer.parseInt(rtc) != 187) && (Integer.parseInt(rtc) != 188))
    {
      // These fields are filled only in this branch. They are read only through sendCommand, which
      // exists only when this branch runs.
      this.accountId = cuentaIDP;
      this.accountName = cuentaIP;
      this.recordKey = recordKey;
      this.amount = amt;
      addCommand2(this.sendCommand);
    }
  }
  
  /**
   * Matches commands by identity against this screen's own instances.
   */
  public void handleEvent(Command command, SizeChangeListener item)
  {
    if (command == this.backCommand) {
      ScreenNavigator.popScreen();
    } else if (command == this.menuCommand) {
      ScreenNavigator.getDisplayManager().show(new CancelPaymentScreen());
    } else if (command == this.sendCommand) {
      // Reuses the fields captured when the send command was added.
      ScreenNavigator.getDisplayManager().show(new WriteRequestScreen(this.accountId, this.accountName, this.recordKey, this.amount));
    }
  }
}
