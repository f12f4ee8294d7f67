/*
 * Parses a report response into four-string rows of label, count, payfrom and realpay, one row per
 * rep element. The rows are shown in a PaymentSummaryForm, or an info alert appears when there are
 * none. A non-zero resultCode throws, and every failure is rethrown unchecked to the caller.
 */
package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

class ReportHistoryHandler extends Task {
	private final StatementForm parent;
	ReportHistoryHandler(StatementForm parent, String request) {
		super(request);
		this.parent = parent;
	}

	public void parseXml(XmlParser parser) {

		try {

			Vector payments = new Vector();
			while (true) {
				int type = parser.next();
				String name = parser.getName();
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if ((type == XmlPullParser.START_TAG) && (name.equals("resultCode"))) {
					parser.next();
					if (!parser.getText().equals("0")) {
						throw new Exception(StringTable.get(52));
					}
				}

				if ((type == XmlPullParser.START_TAG) && (name.equals("rep"))) {
					String[] payment = new String[4];
					// Rows without a name attribute are labelled by their date instead, so column
					// 0 holds either.
					if (parser.getAttribute("name") == null) {
						payment[0] = parser.getAttribute("date");
						payment[1] = parser.getAttribute("count");
						payment[2] = parser.getAttribute("payfrom");
						payment[3] = parser.getAttribute("realpay");
					} else {
						payment[0] = parser.getAttribute("name");
						payment[1] = parser.getAttribute("count");
						payment[2] = parser.getAttribute("payfrom");
						payment[3] = parser.getAttribute("realpay");
					}
					payments.addElement(payment);
				}
				// A short-message setting in the response is stored and persisted immediately.
				if ((type == XmlPullParser.START_TAG) && (name.equals("isShortMessage"))) {
					parser.next();
					AppSettings.shortMessage = parser.getText();
					AppSettings.save();
				}
			}

			if (payments.size() != 0) {
				ScreenNavigator.pushScreen(new PaymentSummaryForm(payments));
			} else {
				// Three-second info alert shown over the current screen.
				ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(76), 3000, AlertType.INFO);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any exception unchecked, without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
