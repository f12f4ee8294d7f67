package unnamed;

class LoginAction
	implements CommandListener
{
	private final PasswordScreen owner;


	LoginAction( PasswordScreen owner2 )
	{
		owner = owner2;
	}


	/**
	 * An empty code and a wrong code both clear the input before the alert; only a match with the
	 * stored access code opens the main menu.
	 */
	public void handleCommand( Command command, Container widget )
	{
		if( owner.codeField.getText().equals( "" ) )
		{
			PasswordScreen.clearInput( owner );
			ScreenNavigator.showAlert( Texts.get( 94 ), Texts.get( 58 ), 3000, AlertType.error );
		}
		else
		{
			if( !AgentInfo.accessCode.equals( owner.codeField.getText() ) )
			{
				PasswordScreen.clearInput( owner );
				ScreenNavigator.showAlert( Texts.get( 93 ), Texts.get( 78 ), 3000, AlertType.warning );
			}
			else
			{
				ScreenNavigator.pushScreen( new MainMenu() );
			}

		}

	}

}
