/*
 * Confirms deleting read messages. It counts the rows of MessageListScreen.items whose first
 * column is "1". If there are any, it builds a done-short-message request from the full array and
 * that count, and shows a Dialog that runs DeleteReadMessagesTask. With no list, or no read rows,
 * it shows an info alert instead.
 */
package unnamed;

public class DeleteReadMessagesScreen extends BaseForm implements ScreenEventListener {

    public Command confirmButton = new Command(StringTable.get(125), Command.OK, 1);
    public Command cancelButton = new Command(StringTable.get(113), Command.EXIT, 5);

    private String[] cachedResults = null;

    public DeleteReadMessagesScreen() {
        super(StringTable.get(139), AppContext.screenStyle);
        setListener(this);
        appendText(StringTable.get(195), AppContext.headerStyle);
        addCommand(confirmButton);
        addCommand(cancelButton);
    }

    public void handleEvent(Command command, SizeChangeListener displayable) {
        if (command == cancelButton) {
            // Redisplays the navigator's current screen without popping the stack.
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        } else if (command == confirmButton) {

            String[][] savedMessages = MessageListScreen.items;
            int readCount = 0;

            // A null list pops and alerts. A non-null but empty array matches neither branch and
            // leaves this screen showing.
            if (savedMessages == null) {
                ScreenNavigator.popScreen();
                ScreenNavigator.showAlert(getTitle(), StringTable.get(68), 3000, AlertType.INFO);
            } else if (savedMessages.length > 0) {
                for (int i = 0; i < savedMessages.length; i++) {
                    String readFlag = savedMessages[i][0];
                    // Comparing from the literal side means a null flag simply counts as unread.
                    if ("1".equals(readFlag)) {
                        readCount++;
                    }
                }

                if (readCount > 0) {
                    // For example, flags "1", "0", "1" give readCount 2, and the whole three-row
                    // array is passed along with that count.
                    DeleteReadMessagesTask reportTask = new DeleteReadMessagesTask(this, RequestBuilder.doneShortMessageRequest(savedMessages, null, readCount));
                    ScreenNavigator.getDisplayManager().show(
                            new Dialog(StringTable.get(293), StringTable.get(291), reportTask));
                } else {
                    ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
                    ScreenNavigator.showAlert(getTitle(), StringTable.get(68), 3000, AlertType.INFO);
                }
                return;
            }
        }
    }
}
