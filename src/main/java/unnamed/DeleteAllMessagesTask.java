/*
 * Reads an XML reply to the request given to Task and clears local message data. A resultCode of
 * "0" empties MessageStore and MessageIdStore, resets AppSettings.shortMessage to "0" and saves
 * the settings, while "150" aborts with a localized exception. Reaching the end of the document
 * returns to the main menu and shows an alert with Alert.FOREVER as its timeout. Any throwable
 * leaves parseXml unchecked.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class DeleteAllMessagesTask extends Task {
    private final ConfirmForm owner;

    DeleteAllMessagesTask(ConfirmForm owner, String request) {
        super(request);
        this.owner = owner;
    }

    public void parseXml(XmlParser parser) {
        try {
            int eventType = 0;

            while(true) {
                eventType = parser.next();
                String tagName = parser.getName();
                // The end of the document is the only normal exit. It clears messages, drops the top
                // screen and expects a MainMenu below it.
                if(eventType == XmlPullParser.END_DOCUMENT) {
                    MessageStore.clearAll();
                    ScreenNavigator.discardScreen();
                    ((MainMenu)ScreenNavigator.currentScreen()).refreshItems();
                    ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(55), Alert.FOREVER, AlertType.INFO);
                    return;
                }

                if(eventType == XmlPullParser.START_TAG && tagName.equals("resultCode")) {
                    // Moves onto the text inside resultCode; other codes are ignored and parsing
                    // continues.
                    parser.next();
                    if(parser.getText().equals("0")) {
                        MessageStore.clearAll();
                        MessageIdStore.clearMessages();
                        AppSettings.shortMessage = "0";
                        AppSettings.save();
                    }
                    else if(parser.getText().equals("150")) {
                        throw new Exception(StringTable.get(52));
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so a checked exception passes undeclared;
        // the return type lets callers write throw.
        throw (T) thrown;
    }
}
