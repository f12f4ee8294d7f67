package unnamed;

/**
 * Link of the profile form: stores its three fields as the agent's credentials and closes the form.
 */
class SubmitAction
	implements CommandListener
{
	private final ProfileForm owner;


	SubmitAction( ProfileForm owner )
	{
		this.owner = owner;
	}


	public void route( Command command, Container widget )
	{
		AgentInfo.terminalNum = owner.codeField.getString();
		AgentInfo.login = owner.loginField.getString();
		AgentInfo.password = owner.passwordField.getString();
		AgentInfo.save();
		ScreenNavigator.popScreen();
	}

}
