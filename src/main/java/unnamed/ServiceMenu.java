package unnamed;

import javax.microedition.lcdui.Choice;

public class ServiceMenu
	extends ListScreen
	implements ScreenEventListener
{
	public Command backCommand;

	/**
	 * Entry order fixes the handling: index 0 opens the profile and index 1 opens the settings.
	 * The texts are read on each construction, so they follow a language change.
	 */
	public ServiceMenu()
	{
		super( StringTable.get( 159 ), Choice.IMPLICIT, new String[] {
				StringTable.get( 156 ),
				StringTable.get( 158 )
		}, null );
		backCommand = new Command( StringTable.get( 100 ), Command.BACK, 5 );

		setListener( this );
		addCommand( backCommand );

	}

	public void handleEvent( Command command, SizeChangeListener item )
	{
		if( command == backCommand )
		{
			// Back pops this screen and expects the screen under it to be the main menu.
			ScreenNavigator.discardScreen();
			( (MainMenu)ScreenNavigator.currentScreen() ).refreshItems();
		}
		else
		{
			// Other indexes do nothing.
			switch( getSelectedIndex() )
			{
				case 0:
					// A new form each time, so it shows the credentials as currently stored.
					ScreenNavigator.pushScreen( new ProfileForm() );
					break;
				case 1:
					// A new instance, so its texts follow the current language table.
					ScreenNavigator.pushScreen( new SettingsScreen() );
					break;
			}
		}
	}

}
