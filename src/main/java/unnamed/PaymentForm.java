package unnamed;

public class PaymentForm extends BaseForm implements ScreenEventListener {

	public TextInputField nameField;
	public TextInputField amountField;
	public TextInputField noteField;
	private Md5Digest callback;
	private String key;
	private Command submitCommand = new Command(StringTable.text(100), 2, 5);
	public Command cancelCommand;
	
	public PaymentForm() {
		super(StringTable.text(98), UiConstants.FORM_STYLE);
		cancelCommand = new Command(StringTable.text(109), 2, 5);
		
		buildFields();
		setListener(this);
		
		buildCommands();
		
		if (AgentInfo.hasRecord()) {
			nameField.setText2(AgentInfo.userId);
			amountField.setText2(AgentInfo.userName);
			noteField.setText2(AgentInfo.userPhone);
		}
	}
	
	protected void buildCommands() {
		addCommand(submitCommand);
		
		TextLabel sendButton = new TextLabel(null, StringTable.text(123), 2, UiConstants.LABEL_STYLE);
		sendButton.setCommand(new Command(StringTable.text(123), 4, 1));
		sendButton.setListener(new SubmitAction(this));
		append(sendButton);
	}
	
	protected void buildFields() {
		
		nameField = new TextInputField(StringTable.text(99), "", 10, 2);
		amountField = new TextInputField(StringTable.text(96), "", 20, 0);
		noteField = new TextInputField(StringTable.text(97), "", 20, 65536);
		
		append(nameField);
		append(amountField);
		append(noteField);
	}
	
	public void handleEvent(Command command, Event source) {
		if (command == submitCommand) {
			ScreenNavigator.popScreen();
		}
	}
}
