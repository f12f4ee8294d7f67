package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the reply to DONE_SHORT_MESSAGE. From the message list it deletes the selected message;
 * from DeleteReadMessagesScreen it deletes every message marked read. The message list is then reloaded.
 */
class DoneMessageTask extends Task {
    private final Object owner;

    DoneMessageTask(Object owner, String request) {
        super(request);
        this.owner = owner;
    }

    /**
     * A non-zero result throws before anything is deleted, so deletions follow only a complete,
     * successful reply.
     */
    public void parseXml(XmlParser parser) throws Exception {
        while (true) {
            int type = parser.next();
            String name = parser.getName();
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type == XmlPullParser.START_TAG && name.equals("resultCode")) {
                parser.next();
                if (!parser.getText().equals("0")) {
                    throw new Exception(StringTable.get(52));
                }
            }
            if (type == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
                parser.next();
                AppSettings.shortMessage = parser.getText();
                AppSettings.save();
            }
        }

        // The message list is the top screen under the dialog in both cases.
        MessageListScreen list = (MessageListScreen) ScreenNavigator.currentScreen();
        if (owner instanceof MessageListScreen) {
            // The selected id is read from the list when the reply arrives.
            MessageStore.deleteMessage(list.getSelectedId());
        } else {
            String[][] rows = MessageListScreen.items;
            for (int i = 0; i < rows.length; i++) {
                // Column 0 is the read flag and column 1 the id, matching the count
                // DeleteReadMessagesScreen sent.
                if ("1".equals(rows[i][0])) {
                    MessageStore.deleteMessage(rows[i][1]);
                }
            }
        }
        list.reload();
        // The list is shown again only while it is still the top screen.
        if (ScreenNavigator.currentScreen() == list) {
            ScreenNavigator.getDisplayManager().show(list);
        }
    }
}
