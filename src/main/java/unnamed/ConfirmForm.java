/*
 * Acts as its own listener, so both commands land in handleEvent, which tells them apart by
 * comparing with cancelCommand alone.
 */
package unnamed;

public class ConfirmForm extends BaseForm implements ScreenEventListener {

    public Command confirmCommand = new Command(StringTable.get(125), Command.OK, 1);
    public Command cancelCommand = new Command(StringTable.get(113), Command.EXIT, 5);

    /**
     * Asks before deleting all messages: confirm sends the delete request, cancel re-shows the
     * current screen.
     */
    public ConfirmForm() {
        super(
            StringTable.get(138),
            AppContext.formStyle
        );

        setListener(this);

        appendText(StringTable.get(194), AppContext.labelStyle);
        addCommand(confirmCommand);
        addCommand(cancelCommand);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == cancelCommand) {
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        } else {
            DeleteAllMessagesTask deleteTask = new DeleteAllMessagesTask(this, RequestBuilder.deleteAllMessageRequest());
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), deleteTask));
        }
    }
}
