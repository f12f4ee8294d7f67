package unnamed;

import java.util.Vector;

public class FoundPaymentsForm extends BaseForm implements ItemAction, ScreenEventListener {

    public Command selectCommand = new Command(StringTable.get(111), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private Vector providers;
    private String selectedName;

    public FoundPaymentsForm(Vector providers)
    {
        super(StringTable.get(147), AppContext.formStyle);

        
        this.providers = providers;
        this.append(new ProviderHeader(this,"",providers));
        for (int i=0; i < providers.size(); i++)
        {
          
          // Each row needs at least seven entries. Index 4 is the title that selection is matched
          // against.
          String[] j = (String[])providers.elementAt(i);
       		append(new ResultItem(j[5],j[4],j[1],j[2],j[3],j[6],false));
        }
        setItemAction(this);
        setListener(this); 
        this.addCommand2(backCommand);
    }

	public void onItemSelected(Container item) {

        if (item instanceof ResultItem) {
			
            // The select command is offered only while a provider row has focus. Focusing the
            // header removes it.
            addCommand2(selectCommand);
            selectedName = ((ResultItem)item).getTitle();
        }
        else {
            removeCommand2(selectCommand);
        }
	}

    public void handleEvent(Command command, SizeChangeListener displayable)
    {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }
        else if (command == selectCommand) {
            
          for (int i=0; i < providers.size(); i++)
          {
          	String[] j = (String[])providers.elementAt(i);
            // Matching is by title, so every row with that title pushes a screen.
            if(selectedName.equals(j[4]))
          	{
            	ScreenNavigator.pushScreen(
                    new TransactionDetailScreen(j[1],
                                      j[0],
                                      j[1],
                                      j[2],
                                      j[3],
                                      j[4],
                                      j[5],
                                      j[6],
                                      false,
                                      false));
        	}
        }        }
    }
}
