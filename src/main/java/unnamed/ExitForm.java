/*
 * A confirmation screen that is its own listener, so both of its commands come back to
 * handleEvent. Exit ends the program through the MIDlet that ScreenNavigator returns, cast to
 * GTerm, and cancel pops this screen off the navigator.
 */
package unnamed;

import zaldania.app.graphic.GTerm;

/**
 * Asks before leaving the program: confirm exits the MIDlet, cancel returns to the menu.
 */
public class ExitForm extends BaseForm implements ScreenEventListener {

    public Command exitCommand = new Command(StringTable.get(125), Command.OK, 1);
    public Command cancelCommand = new Command(StringTable.get(113), Command.EXIT, 5);

    public ExitForm() {
        super(StringTable.get(140), AppContext.formStyle);
        setListener(this);
        appendText(StringTable.get(192), AppContext.labelStyle);
        addCommand(exitCommand);
        addCommand(cancelCommand);
    }

    /**
     * Commands are matched by identity against the two fields, so any other command is ignored.
     */
    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == exitCommand) {
            ((GTerm) ScreenNavigator.getMidlet()).exitMIDlet();
        } else if (command == cancelCommand) {
            ScreenNavigator.popScreen();
        }
    }
}
