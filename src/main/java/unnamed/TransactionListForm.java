/*
 * Lists stored payment records and lets the user view, delete or re-check them. The record array
 * is held in a static field, so the delete and details handlers work on whatever was last stored
 * there. The selected row is tracked by the title of the ResultItem most recently reported as
 * selected.
 */
package unnamed;

public class TransactionListForm extends BaseForm implements ItemAction, ScreenEventListener {
   private Command reloadCommand = new Command(StringTable.get(120), Command.OK, 1);
   private Command deleteCommand = new Command(StringTable.get(105), Command.OK, 2);
   private Command detailsCommand = new Command(StringTable.get(111), Command.OK, 3);      
   private Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
   public static String[][] records;
   
   /**
    * Set by onItemSelected. The details handler compares it with column 2, and the delete handler
    * passes it to PayStore.
    */
   private String selectedId;

   public TransactionListForm(String[][] aRecords) {
      super(StringTable.get(183), AppContext.formStyle);
      setItemAction(this);
      setListener(this);
      addCommand(backCommand);
      addCommand(reloadCommand);
      addCommand(deleteCommand);
      records = aRecords;
      fillList(records);
   }

   public void fillList(String[][] records) {                   
      // The loop bound comes from the stored records, the rows from the argument
      for (int i = 0; i < TransactionListForm.records.length; i++) {
            // The item arguments use columns 1, 2, 6, 3, 4 and 7, in that order.
            ResultItem resultItem = new ResultItem(records[i][1], records[i][2], records[i][6], records[i][3], records[i][4], records[i][7], true);
         resultItem.setDefaultCommand(detailsCommand);
         append(resultItem);
         // Selecting the first item up front sets selectedId before the user moves, so delete and
         // details work at once; with no rows it stays null.
         if (i == 0) {
            onItemSelected(resultItem);  
         }
      }
   }

   public void onItemSelected(Container item) {
      if (item instanceof ResultItem) {
        selectedId = ((ResultItem)item).getTitle();
      }      
   }

   public void handleEvent(Command cmd, SizeChangeListener evt) {
      if (cmd == backCommand) {
         // The screen below must be a ReportsMenu or a MainMenu; anything else fails the cast.
         ScreenNavigator.discardScreen();         
         if (ScreenNavigator.currentScreen() instanceof ReportsMenu) {
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
         }
         else {
            ((MainMenu)ScreenNavigator.currentScreen()).refreshItems();
         }
         
      }
      else if (cmd == reloadCommand) {
         // If nothing is loaded, the command does nothing. Otherwise every record is re-queried
         // with a status request whose count is the record count.
         String[][] loadedRecords = PayStore.loadAll();
         if (loadedRecords != null) {
            records = loadedRecords;
            String payCount = String.valueOf(records.length);
            JournalStatusHandler reqHandler = new JournalStatusHandler( this, RequestBuilder.statusRequest(records, payCount));
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), reqHandler));                        
         }         
      }
      else if (cmd == deleteCommand) {
        PayStore.removeByReference(selectedId);
        // Reloads from PayStore after the removal. A null result closes the list and shows an
        // error alert for 3000 ms; otherwise the form is rebuilt in place.
        records = PayStore.queryRecords(1, 90, 0);        
        if (records == null) {
           ScreenNavigator.popScreen();
           ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(65), 3000, AlertType.ERROR);
        }
        else {
           ScreenNavigator.replaceScreen(new TransactionListForm(records));
        }                      
      }
      else if (cmd == detailsCommand) {
         // Every record whose column 2 matches the selection opens a detail screen, so duplicates
         // push several. The last argument is true when column 1 is not "0".
         for (int i = 0; i < records.length; i++) {
            if (selectedId.equals(records[i][2])) {                
               ScreenNavigator.pushScreen(new TransactionDetailScreen(records[i][6], records[i][5], records[i][6], records[i][3], records[i][4], records[i][2], records[i][1], records[i][7], true, !records[i][1].equals("0")));
            }
         }     
      }
   }
}
