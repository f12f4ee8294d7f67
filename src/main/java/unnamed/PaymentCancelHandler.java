/*
 * Parses the server's XML reply to a payment-cancel request and tells the user the outcome. A
 * resultCode element whose text is not 0 aborts with an exception. A payment element provides the
 * transaction number and its own result code. At the end of the document that code picks the alert
 * message, the current screen is closed and the alert shown.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class PaymentCancelHandler
		extends Task
{
	PaymentCancelHandler(CancelPaymentScreen owner, String request) {
		super(request);
		this.owner = owner;
	}

	public void parseXml(XmlParser xml) throws Exception {
		String resultCode = "";
		String trn = "";
		while(true) {
			int type = xml.next();
			String name = xml.getName();
			if(type == XmlPullParser.END_DOCUMENT) {
				String message = null;
				// Codes other than the five listed leave the message null. Code 181 also queries
				// the stored records for that result code and transaction number before showing
				// its message.
				switch(Integer.parseInt(resultCode)) {
				case 181:
					PayStore.queryRecords(-1, Integer.parseInt(resultCode), Integer.parseInt(trn));
					message = StringTable.get(85);
					break;

				case 185:
					message = StringTable.get(86);
					break;

				case 186:
					message = StringTable.get(84);
					break;

				case 187:
					message = StringTable.get(88);
					break;

				case 188:
					message = StringTable.get(87);
					break;
				}
				ScreenNavigator.popScreen();
				// Alert.FOREVER keeps the alert up until the user dismisses it.
				ScreenNavigator.showAlert("", message, Alert.FOREVER,
						AlertType.ERROR);
				return;
			}
			if(type == XmlPullParser.START_TAG && name.equals("resultCode")) {
				xml.next();
				if(!xml.getText().equals("0")) {
					throw new Exception(StringTable.get(52));
				}
			}
			if(type == XmlPullParser.START_TAG && name.equals("payment")) {
				xml.next();
				trn = xml.getAttribute("trn");
				resultCode = xml.getAttribute("resultCode");
			}
		}
	}

	private final CancelPaymentScreen owner;
}
