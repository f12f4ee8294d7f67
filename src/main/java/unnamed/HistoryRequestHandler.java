package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the HISTORY_CASH reply of DateForm: each "payment" element becomes a five-field row
 * (time, account, paid in, paid out, trn) of the cash history form.
 */
class HistoryRequestHandler extends Task {

    /**
     * The parent form is not stored; only the request text is passed on.
     */
    HistoryRequestHandler(DateForm parent, String request) {
        super(request);
    }

    public void parseXml(XmlParser parser) throws Exception {
        Vector rows = new Vector();
        while (true) {
            int type = parser.next();
            // getName is null for events that are not tags, so every check below tests the type
            // first and name.equals never runs on null.
            String name = parser.getName();
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type == XmlPullParser.START_TAG && name.equals("resultCode")) {
                // Moves to the text inside resultCode. Any value but "0" aborts the whole parse
                // with an exception, so no form is shown.
                parser.next();
                if (!parser.getText().equals("0")) {
                    throw new Exception(StringTable.get(52));
                }
            }
            if (type == XmlPullParser.START_TAG && name.equals("payment")) {
                // ResultsForm sums fields 2 and 3, so payfrom and payto must be numbers.
                String[] row = new String[5];
                row[0] = parser.getAttribute("timeget");
                row[1] = parser.getAttribute("account");
                row[2] = parser.getAttribute("payfrom");
                row[3] = parser.getAttribute("payto");
                row[4] = parser.getAttribute("trn");
                rows.addElement(row);
            }
            if (type == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
                parser.next();
                AppSettings.shortMessage = parser.getText();
                AppSettings.save();
            }
        }

        // A reply with no payment rows shows an info alert for 3 seconds instead of an empty form.
        if (rows.size() > 0) {
            ScreenNavigator.pushScreen(new ResultsForm(rows));
        } else {
            ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(69), 3000, AlertType.INFO);
        }
    }
}
