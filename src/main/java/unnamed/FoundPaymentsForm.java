/*
 * Lists found payments: one ProviderHeader, then one ResultItem per row of the payments vector,
 * where each row is a String array. Focus changes call onItemSelected, which shows the select
 * command only while a payment row is focused and stores that row's title. When select is pressed,
 * handleEvent compares that title with column 4 of every row and opens a TransactionDetailScreen
 * for each match. Back pops the screen.
 */
package unnamed;

import java.util.Vector;

public class FoundPaymentsForm extends BaseForm implements ItemAction, ScreenEventListener {

    public Command selectCommand = new Command(StringTable.get(111), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private Vector payments;
    private String selectedTitle;

    public FoundPaymentsForm(Vector payments)
    {
        super(StringTable.get(147), AppContext.formStyle);

        
        this.payments = payments;
        // The header reads column 1 of the first row when it paints, so payments must hold at
        // least one row.
        this.append(new ProviderHeader(this,"",payments));
        for (int i=0; i < payments.size(); i++)
        {
          
          String[] row = (String[])payments.elementAt(i);
       		// The item receives columns 5, 4, 1, 2, 3 and 6 in that order. Column 0 is not passed.
       		append(new ResultItem(row[5],row[4],row[1],row[2],row[3],row[6],false));
        }
        setItemAction(this);
        setListener(this); 
        this.addCommand(backCommand);
    }

	public void onItemSelected(Container item) {

        if (item instanceof ResultItem) {
			
            // The select command is offered only while a payment row has focus. Focusing the
            // header removes it.
            addCommand(selectCommand);
            // Stored as text because the match is made against column 4 of each row, not by
            // position in the list.
            selectedTitle = ((ResultItem)item).getTitle();
        }
        else {
            removeCommand(selectCommand);
        }
	}

    public void handleEvent(Command command, SizeChangeListener displayable)
    {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }
        else if (command == selectCommand) {
            
          for (int i=0; i < payments.size(); i++)
          {
          	String[] row = (String[])payments.elementAt(i);
            // The loop does not stop at the first match: two rows with the same column 4 each push
            // a screen.
            if(selectedTitle.equals(row[4]))
          	{
            	ScreenNavigator.pushScreen(
                    new TransactionDetailScreen(row[1],
                                      row[0],
                                      row[1],
                                      row[2],
                                      row[3],
                                      row[4],
                                      row[5],
                                      row[6],
                                      false,
                                      false));
        	}
        }        }
    }
}
