/*
 * Lists payment rows and keeps their summed amount and fee in static fields, which other code
 * reads through the package getters.
 */
package unnamed;

import java.util.Vector;

public class PaymentSummaryForm extends BaseForm implements ScreenEventListener {
   public Command okCommand = new Command(StringTable.get(100), Command.BACK, 5);
   private Vector items;
   /**
    * Static, so these hold the totals of the most recently built form; the constructor resets both
    * before summing.
    */
   private static double totalFee = 0;
   private static double totalAmount = 0;

   public PaymentSummaryForm(Vector inputItems) {
      super(StringTable.get(206), AppContext.formStyle);
      items = inputItems;
      totalFee = 0;
      totalAmount = 0;
      for (int i =0; i < items.size(); i++) {
         String[] row = (String[])items.elementAt(i);
         append( new TransactionRow(row[0], row[1], row[2], row[3]));
         // Column 2 is the amount and column 3 the fee. A non-numeric value throws out of the
         // constructor.
         totalAmount += Double.parseDouble(row[2]);
         totalFee += Double.parseDouble(row[3]);     
      }
      // Round to two decimals
      totalFee = ((int) ((totalFee + 0.00005) * 100))  / 100.0;
      // Adding 0.00005 before truncating absorbs float error, so 0.29999999 becomes 0.3, while
      // 12.345 still truncates to 12.34.
      totalAmount = ((int) ((totalAmount + 0.00005) * 100))  / 100.0;
      append(new PaymentTableItem(this, "", inputItems));
      setListener(this);      
      addCommand(okCommand);
   }

   public void handleEvent(Command cmd, SizeChangeListener evt) {
      if (cmd == okCommand) {          
          ScreenNavigator.popScreen();
      }
   }
   
   static double getTotalAmount() {
       return totalAmount;
   }
   
   static double getTotalFee() {
       return totalFee;
   }
}
