/*
 * Lists commission categories and, on the next command, loads the stored provider records for the
 * selected index. Index 0 is styled as a header and always opens a ProviderEntryScreen, even when
 * no records come back. Indexes 1 to 6 open a ServiceListForm, or show a three-second error alert
 * when no records are stored. Back pops the screen.
 */
package unnamed;

import javax.microedition.lcdui.Choice;

public class CommissionCategoryMenu
	extends ListScreen
	implements ScreenEventListener
{
	public Command nextCommand;

	public Command backCommand;

	private boolean initialized;


	// Entry n lists category n: entry 0 (category 0, the operators) holds the header, and the
	// names of categories 1 to 6 follow it.
	public CommissionCategoryMenu()
	{
		super( StringTable.get( 145 ), Choice.IMPLICIT, new String[] {
				StringTable.get( 143 ),
				StringTable.get( 220 ),
				StringTable.get( 221 ),
				StringTable.get( 222 ),
				StringTable.get( 223 ),
				StringTable.get( 224 ),
				StringTable.get( 225 ),
		}, null );
		nextCommand = new Command( StringTable.get( 112 ), Command.OK, 1 );
		backCommand = new Command( StringTable.get( 100 ), Command.BACK, 5 );
		initialized = false;
		setItemAt( 0, StringTable.get( 143 ), null, AppContext.headerItemStyle );
		setSelectedIndex( 0, true );
		initCommands();
	}

	protected void initCommands()
	{
		setListener( this );
		addCommand( backCommand );
		addCommand( nextCommand );
	}


	public void handleEvent( Command command, SizeChangeListener item )
	{
		// The selected index doubles as the category key: it goes to ProviderStore.loadRecords as
		// is and to the next screen as a string.
		int category = getSelectedIndex();

		if( command == backCommand )
		{
			ScreenNavigator.popScreen();
		}
		else
		{
			String[][] records = ProviderStore.loadRecords( category, null );
			if( records == null && category > 0 )
			{
				ScreenNavigator.showAlert( getItemText( getSelectedIndex() ), StringTable.get( 64 ), 3000, AlertType.ERROR );
			}
			else if( category > 0 )
			{
				ScreenNavigator.pushScreen( new ServiceListForm( records, String.valueOf( category ), getItemText( getSelectedIndex() ) ) );
			}
			else
			{
				ScreenNavigator.pushScreen( new ProviderEntryScreen( getItemText( getSelectedIndex() ), null, String.valueOf( category ), records ) );
			}
		}
	}

}
