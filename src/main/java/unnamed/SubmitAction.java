package unnamed;

/**
 * Link of the profile form: stores its three fields as the agent's credentials and closes the form.
 */
class SubmitAction
	implements CommandListener
{
	private final ProfileForm owner;


	SubmitAction( ProfileForm owner2 )
	{
		owner = owner2;
	}


	public void route( Command command, Container widget )
	{
		AgentInfo.terminalNum = owner.codeField.getText2();
		AgentInfo.login = owner.loginField.getText2();
		AgentInfo.password = owner.passwordField.getText2();
		AgentInfo.save();
		ScreenNavigator.popScreen();
	}

}
