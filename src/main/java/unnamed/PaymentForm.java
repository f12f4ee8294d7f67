package unnamed;

public class PaymentForm extends BaseForm implements ScreenEventListener {

	public TextInputField nameField;
	public TextInputField amountField;
	public TextInputField noteField;
	private Md5Digest callback;
	private String key;
	private Command submitCommand = new Command(StringTable.get(100), 2, 5);
	public Command cancelCommand;
	
	public PaymentForm() {
		super(StringTable.get(98), AppContext.formStyle);
		cancelCommand = new Command(StringTable.get(109), 2, 5);
		
		buildFields();
		setListener(this);
		
		buildCommands();
		
		if (AgentInfo.hasRecord()) {
			nameField.setText2(AgentInfo.terminalNum);
			amountField.setText2(AgentInfo.login);
			noteField.setText2(AgentInfo.password);
		}
	}
	
	protected void buildCommands() {
		addCommand(submitCommand);
		
		InfoItem sendButton = new InfoItem(null, StringTable.get(123), 2, AppContext.labelStyle);
		sendButton.setCommand(new Command(StringTable.get(123), 4, 1));
		sendButton.setListener(new SubmitAction(this));
		append(sendButton);
	}
	
	protected void buildFields() {
		
		nameField = new TextInputField(StringTable.get(99), "", 10, 2);
		amountField = new TextInputField(StringTable.get(96), "", 20, 0);
		noteField = new TextInputField(StringTable.get(97), "", 20, 65536);
		
		append(nameField);
		append(amountField);
		append(noteField);
	}
	
	public void handleEvent(Command command, SizeChangeListener source) {
		if (command == submitCommand) {
			ScreenNavigator.popScreen();
		}
	}
}
