package unnamed;

/**
 * About screen: program name and version, and a command that runs the update check.
 */
public class AboutForm extends BaseForm implements ScreenEventListener {

    /**
     * OK with priority 1 ranks ahead of back at priority 5 where the device orders soft-key
     * commands.
     */
    public Command updateCommand = new Command(StringTable.get(120), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    public AboutForm() {
        super(StringTable.get(188), AppContext.formStyle);
        setListener(this);
        appendText("Terminal", AppContext.headerStyle);
        appendText(StringTable.get(358) + " 4.4.0", AppContext.textStyle);
        addCommand(backCommand);
        addCommand(updateCommand);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == backCommand) {
            ScreenNavigator.popScreen();
        } else if (command == updateCommand) {
            // The check runs off the event thread; it shows its own progress screen and result.
            new UpdateCheckThread(this).start();
        }
    }
}
