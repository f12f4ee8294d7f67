package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * Row 0 is a fixed entry from string 143; rows 1 and up map to services[row - 1].
 */
public final class ServiceListForm extends ListScreen implements ScreenEventListener
{
	public Command okCommand = new Command(StringTable.get(112), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    private String[][] services;
    private String accountNumber;
    /** Standard constructor. */
    public ServiceListForm(String[][] services, String accountNumber, String title)
    {
        super(title, Choice.IMPLICIT);
        // Sorting before the list is filled keeps the row order equal to the services indices used
        // in handleEvent.
        this.services = sortServices(services);
        this.accountNumber = accountNumber;
        append(StringTable.get(143), null, AppContext.LIST_STYLE);
        for (int i=0; i<this.services.length; i++) 
        	append(this.services[i][2], (Image)null);
        
        setListener(this);
 
        addCommand2(backCommand);
        addCommand2(okCommand);

    }
    
    /** Bubble-sorts the rows by the numeric value in column 7. */
    public String[][] sortServices(String[][] a)
    {
    	String[] temp = new String[12];
        for(int i=0;i<a.length;i++)
        {
        	for(int j=0;j<a.length-1;j++)
            {
            	int s1 = Integer.parseInt(a[j][7]);
            	int s2 = Integer.parseInt(a[j+1][7]);
                if(s1>s2)
                {
                	for(int k = 0;k<10;k++)
                	{
                		temp[k] = a[j][k];
                		a[j][k] = a[j+1][k];
                		a[j+1][k] = temp[k];
                	}
                	
                }
            }
        }
    	return a;
    }

    /** Called when user clicks on an command. */
    public void handleEvent(Command command, SizeChangeListener displayable)
    {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }
        else {
        	int item = getSelectedIndex();
        	// Row 0 opens ProviderEntryScreen with the whole service table instead of a single service.
        	if (item > 0) {
                item--;
        		// Services whose column 1 is "3014" or "760" only show an info alert for 3000 ms.
        		if(!"3014".equals(services[item][1]) && 
        				!"760".equals(services[item][1])) {
        			ScreenNavigator.pushScreen(new ProviderEntryScreen(services[item][2], services[item][1], accountNumber, (String[][]) null));
        		}
        		else {
        			ScreenNavigator.showAlert(services[item][2], StringTable.get(53), 3000, AlertType.INFO);
        		}
        	}
        	else {
        		ScreenNavigator.pushScreen(new ProviderEntryScreen(getItemText(getSelectedIndex()), null, String.valueOf(accountNumber), services));
        	}
        }
    }
}
