/*
 * Lists services. The first entry is string 143, followed by column 2 of each service row, after
 * the rows are sorted by column 7. Choosing the first entry opens ProviderEntryScreen with the
 * whole table. Choosing a service opens it with that row's column 1 id, except for ids 3014 and
 * 760, which show an info alert. Back pops the screen, and any other command counts as choosing
 * the selected entry.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

public final class ServiceListForm extends ListScreen implements ScreenEventListener
{
	public Command okCommand = new Command(StringTable.get(112), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    private String[][] services;
    private String categoryId;
    /** Standard constructor. */
    public ServiceListForm(String[][] services, String categoryId, String title)
    {
        super(title, Choice.IMPLICIT);
        // Sorting swaps entries inside the caller's rows and returns the same array.
        this.services = sortServices(services);
        this.categoryId = categoryId;
        append(StringTable.get(143), null, AppContext.LIST_STYLE);
        for (int i=0; i<this.services.length; i++) 
        	append(this.services[i][2], (Image)null);
        
        setListener(this);
 
        addCommand(backCommand);
        addCommand(okCommand);

    }
    
    /** Bubble-sorts the rows by the numeric value in column 7. */
    public String[][] sortServices(String[][] rows)
    {
    	// The swap copies only columns 0 through 9, so each row needs at least 10 entries.
    	String[] temp = new String[12];
        for(int i=0;i<rows.length;i++)
        {
        	// n passes of adjacent swaps. Equal keys are never swapped, so their order is kept.
        	// For example, keys 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the first pass.
        	for(int j=0;j<rows.length-1;j++)
            {
            	// Column 7 must parse as an int, or parseInt throws NumberFormatException.
            	int s1 = Integer.parseInt(rows[j][7]);
            	int s2 = Integer.parseInt(rows[j+1][7]);
                if(s1>s2)
                {
                	for(int k = 0;k<10;k++)
                	{
                		temp[k] = rows[j][k];
                		rows[j][k] = rows[j+1][k];
                		rows[j+1][k] = temp[k];
                	}
                	
                }
            }
        }
    	return rows;
    }

    /** Called when user clicks on an command. */
    public void handleEvent(Command command, SizeChangeListener displayable)
    {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        }
        else {
        	int row = getSelectedIndex();
        	// Row 0 opens ProviderEntryScreen with the whole service table instead of a single service.
        	if (row > 0) {
                // Steps past the extra first entry so that row indexes services.
                row--;
        		if(!"3014".equals(services[row][1]) && 
        				!"760".equals(services[row][1])) {
        			ScreenNavigator.pushScreen(new ProviderEntryScreen(services[row][2], services[row][1], categoryId, (String[][]) null));
        		}
        		else {
        			ScreenNavigator.showAlert(services[row][2], StringTable.get(53), 3000, AlertType.INFO);
        		}
        	}
        	else {
        		// Passes a null id and the full table, with the extra entry's text as the title.
        		ScreenNavigator.pushScreen(new ProviderEntryScreen(getItemText(getSelectedIndex()), null, String.valueOf(categoryId), services));
        	}
        }
    }
}
