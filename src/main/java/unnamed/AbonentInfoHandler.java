package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the ABONENT_INFO reply for the payment confirmation: the "info" element names the
 * subscriber of the account, and an alert shows it over the confirmation form.
 */
class AbonentInfoHandler extends Task {
    private final TransactionForm form;

    /**
     * The request is passed on to Task; this handler only parses the reply to it.
     */
    AbonentInfoHandler(TransactionForm form, String request) {
        super(request);
        this.form = form;
    }

    public void parseXml(XmlParser parser) throws Exception {
        // Both start empty, so the alert shows blank lines if the reply has no info element.
        String account = "";
        String name = "";
        while (true) {
            int type = parser.next();
            String tagName = parser.getName();
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            // The type test comes first, so tagName is only compared on a start tag.
            if (type == XmlPullParser.START_TAG && tagName.equals("resultCode")) {
                // Moves to the element's text. Any code but "0" aborts the reply with that
                // message, and no alert is shown.
                parser.next();
                if (!parser.getText().equals("0")) {
                    throw new Exception(StringTable.get(52));
                }
            }
            if (type == XmlPullParser.START_TAG && tagName.equals("info")) {
                account = parser.getAttribute("account");
                name = parser.getAttribute("name");
                // An account the server does not know comes with its code instead of a name.
                if (!"0".equals(parser.getAttribute("resultCode"))) {
                    name = codeToMessage(parser.getAttribute("resultCode"));
                }
            }
            if (type == XmlPullParser.START_TAG && tagName.equals("isShortMessage")) {
                parser.next();
                // The flag is saved at once, even if the alert is never reached.
                AppSettings.shortMessage = parser.getText();
                AppSettings.save();
            }
        }

        // The form was shown over the stack, so the alert returns to it directly.
        ScreenNavigator.showAlertOn(StringTable.get(94), account + "\n" + name, Alert.FOREVER, AlertType.INFO, form);
    }
}
