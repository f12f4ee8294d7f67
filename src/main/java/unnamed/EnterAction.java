package unnamed;

/**
 * The enter link of the login form: the three fields become the agent's credentials and the
 * configuration request logs in with them. LoginResponseHandler shows the result.
 */
class EnterAction
	implements CommandListener
{
	private final LoginScreen owner;


	EnterAction( LoginScreen owner )
	{
		this.owner = owner;
	}


	public void route( Command command, Container widget )
	{
		// All three fields must be filled; otherwise only an alert is shown and nothing is stored.
		if( owner.codeField.getString().equals( "" ) || owner.loginField.getString().equals( "" ) || owner.passwordField.getString().equals( "" ) )
		{
			ScreenNavigator.showAlert( StringTable.get( 94 ), StringTable.get( 58 ), 3000, AlertType.ERROR );
		}
		else
		{
			// These are stored before the request is built, because the request logs in with them.
			AgentInfo.terminalNum = owner.codeField.getString();
			AgentInfo.login = owner.loginField.getString();
			AgentInfo.password = owner.passwordField.getString();

			LoginResponseHandler handler = new LoginResponseHandler( this, RequestBuilder.getConfigRequest() );
			ScreenNavigator.getDisplayManager().show( new Dialog( StringTable.get( 293 ), StringTable.get( 291 ), handler ) );
		}
	}


	static LoginScreen getScreen( EnterAction action )
	{
		return action.owner;
	}

}
