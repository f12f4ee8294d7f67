/*
 * Checks the access code typed on a PasswordScreen. Empty input clears the field and shows an
 * error alert for three seconds. A code different from AgentInfo.accessCode does the same with a
 * warning alert. A match pushes the main menu.
 */
package unnamed;

class LoginAction
	implements CommandListener
{
	private final PasswordScreen owner;


	LoginAction( PasswordScreen owner )
	{
		this.owner = owner;
	}


	public void route( Command command, Container widget )
	{
		if( owner.codeField.getString().equals( "" ) )
		{
			PasswordScreen.clearInput( owner );
			ScreenNavigator.showAlert( StringTable.get( 94 ), StringTable.get( 58 ), 3000, AlertType.ERROR );
		}
		else
		{
			if( !AgentInfo.accessCode.equals( owner.codeField.getString() ) )
			{
				PasswordScreen.clearInput( owner );
				ScreenNavigator.showAlert( StringTable.get( 93 ), StringTable.get( 78 ), 3000, AlertType.WARNING );
			}
			else
			{
				ScreenNavigator.pushScreen( new MainMenu() );
			}

		}

	}

}
