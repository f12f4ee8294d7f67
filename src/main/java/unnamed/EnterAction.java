package unnamed;

/**
 * The enter link of the login form: the three fields become the agent's credentials and the
 * configuration request logs in with them. StatusResponseHandler shows the result.
 */
class EnterAction
	implements CommandListener
{
	private final LoginScreen owner;


	EnterAction( LoginScreen owner2 )
	{
		owner = owner2;
	}


	public void route( Command command, Container widget )
	{
		if( owner.codeField.getText2().equals( "" ) || owner.loginField.getText2().equals( "" ) || owner.passwordField.getText2().equals( "" ) )
		{
			ScreenNavigator.showAlert( StringTable.get( 94 ), StringTable.get( 58 ), 3000, AlertType.ERROR );
		}
		else
		{
			AgentInfo.terminalNum = owner.codeField.getText2();
			AgentInfo.login = owner.loginField.getText2();
			AgentInfo.password = owner.passwordField.getText2();

			StatusResponseHandler handler = new StatusResponseHandler( this, RequestBuilder.getConfigRequest() );
			ScreenNavigator.getDisplayManager().show( new Dialog( StringTable.get( 293 ), StringTable.get( 291 ), handler ) );
		}
	}


	static LoginScreen getScreen( EnterAction action )
	{
		return action.owner;
	}

}
