/*
 * Form for entering a numeric code, a login and a password. buildFields adds the three inputs, and
 * buildCommands adds a back command plus a save button whose action is a SubmitAction given this
 * form. handleEvent pops the screen on back, and a stored AgentInfo record is copied into the
 * fields.
 */
package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class ProfileForm extends BaseForm implements ScreenEventListener {

	public TextInputField codeField;
	public TextInputField loginField;
	public TextInputField passwordField;
	private Md5Digest callback;
	private String key;
	private Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
	public Command exitCommand;
	
	public ProfileForm() {
		super(StringTable.get(98), AppContext.formStyle);
		exitCommand = new Command(StringTable.get(109), Command.BACK, 5);
		
		// Must run before the stored values are copied in, since it creates the fields.
		buildFields();
		setListener(this);
		
		buildCommands();
		
		if (AgentInfo.hasRecord()) {
			codeField.setString(AgentInfo.terminalNum);
			loginField.setString(AgentInfo.login);
			passwordField.setString(AgentInfo.password);
		}
	}
	
	protected void buildCommands() {
		addCommand(backCommand);
		
		InfoItem saveButton = new InfoItem(null, StringTable.get(123), Item.BUTTON, AppContext.labelStyle);
		saveButton.setDefaultCommand(new Command(StringTable.get(123), Command.OK, 1));
		saveButton.setListener(new SubmitAction(this));
		append(saveButton);
	}
	
	protected void buildFields() {
		
		// Lengths are capped at 10, 20 and 20 characters.
		codeField = new TextInputField(StringTable.get(99), "", 10, TextField.NUMERIC);
		loginField = new TextInputField(StringTable.get(96), "", 20, TextField.ANY);
		passwordField = new TextInputField(StringTable.get(97), "", 20, TextField.PASSWORD);
		
		append(codeField);
		append(loginField);
		append(passwordField);
	}
	
	public void handleEvent(Command command, SizeChangeListener source) {
		if (command == backCommand) {
			ScreenNavigator.popScreen();
		}
	}
}
