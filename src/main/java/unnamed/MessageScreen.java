/*
 * Shows one message's text under its name and marks it current in MessageStore when built. Any
 * command reloads the MessageListScreen and shows it again.
 */
package unnamed;

public class MessageScreen extends BaseForm implements ScreenEventListener {

    public Command backButton = new Command(StringTable.get(100), Command.BACK, 5);

    public MessageScreen(String id, String name, String message) {
        super(name, AppContext.screenStyle);
        append(new InfoItem("", message));
        MessageStore.updateCurrent(id);
        addCommand(backButton);
        setListener(this);
    }

    public void handleEvent(Command command, SizeChangeListener d) {
        // The cast requires a MessageListScreen on top of the navigator stack; any other screen
        // throws ClassCastException.
        MessageListScreen messageList = (MessageListScreen)ScreenNavigator.currentScreen();
        messageList.reload();
        ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
    }
}
