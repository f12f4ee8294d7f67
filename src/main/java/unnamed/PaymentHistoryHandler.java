/*
 * Parses a payment-history response, collecting each payment element's attributes into an
 * eight-string row. The rows are shown in a FoundPaymentsForm, or an info alert appears when none
 * came back. A non-zero resultCode aborts parsing by throwing, and that or any other failure is
 * rethrown unchecked to the caller.
 */
package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

class PaymentHistoryHandler extends Task {

	private final PaymentView parent;

	PaymentHistoryHandler(PaymentView parent, String request) {
		super(request);
		this.parent = parent;
	}

	public void parseXml(XmlParser parser) {
		try {
			Vector payments = new Vector();
			while (true) {
				int type = parser.next();
				String name = parser.getName();
				// getName is read before this check, but it is only compared when the event is a
				// start tag.
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if ((type == XmlPullParser.START_TAG) && (name.equals("resultCode"))) {
					parser.next();
					if (!parser.getText().equals("0")) {
						throw new Exception(StringTable.get(52));
					}
				}

				if ((type == XmlPullParser.START_TAG) && (name.equals("payment"))) {
					// Field order here is the order FoundPaymentsForm reads: provider, account, from,
					// to, transaction, result, time, channel.
					String[] payment = new String[8];
					payment[0] = parser.getAttribute("prv");
					payment[1] = parser.getAttribute("account");
					payment[2] = parser.getAttribute("payfrom");
					payment[3] = parser.getAttribute("payto");
					payment[4] = parser.getAttribute("trn");
					payment[5] = parser.getAttribute("resultCode");
					payment[6] = parser.getAttribute("timeget");
					payment[7] = parser.getAttribute("cnl");
					payments.addElement(payment);
				}
				// The isShortMessage text is stored in settings and persisted as soon as it is
				// read.
				if ((type == XmlPullParser.START_TAG) && (name.equals("isShortMessage"))) {
					parser.next();
					AppSettings.shortMessage = parser.getText();
					AppSettings.save();
				}
			}
			if (payments.size() > 0) {
				if (payments.size() > 0) {
					ScreenNavigator.pushScreen(new FoundPaymentsForm(payments));
				}

			} else {
				// Three-second info alert shown over the current screen.
				ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(69), 3000, AlertType.INFO);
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
