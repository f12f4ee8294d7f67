/*
 * Parses the XML reply to a payment status request for one transaction and reports the outcome. A
 * resultCode element whose text is not "0" aborts parsing with an exception. A payment element
 * whose trn attribute matches the expected id stores its resultCode in PayStore and queries
 * records with it. An isShortMessage element updates and saves AppSettings.shortMessage. At the
 * end of the document the top screen is popped and one of two alerts is shown, chosen by whether
 * PayStore.resultCode equals "90".
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class PaymentStatusHandler extends Task {

    private final String expectedTrn;
    private final ResendPaymentScreen owner;

    PaymentStatusHandler(ResendPaymentScreen owner, String request, String trnId) {
        super(request);
        this.owner = owner;
        this.expectedTrn = trnId;
    }

    public void parseXml(XmlParser xmlParser) {
        try {
            while (true) {
                int type = xmlParser.next();
                String tagName = xmlParser.getName();
                if (type == XmlPullParser.END_DOCUMENT) {
                    ScreenNavigator.popScreen();
                    // PayStore.resultCode is static, so with no matching payment in this reply it
                    // still holds whatever was last stored there.
                    if (!PayStore.resultCode.equals("90")) {
                        ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(73), Alert.FOREVER, AlertType.INFO);
                    } else {
                        ScreenNavigator.showAlert("", StringTable.get(75), Alert.FOREVER, AlertType.INFO);
                    }
                    break;
                }

                if (type == XmlPullParser.START_TAG && tagName.equals("resultCode")) {
                    xmlParser.next();
                    // next() moves onto the element's text, so getText here returns the body of
                    // resultCode.
                    if (!xmlParser.getText().equals("0")) {
                        throw new Exception(StringTable.get(52));
                    }
                }

                // Each payment element must carry a trn attribute, because its value is compared
                // directly. The stored code and the expected id are both parsed as integers for
                // the query.
                if (type == XmlPullParser.START_TAG && tagName.equals("payment") && xmlParser.getAttribute("trn").equals(this.expectedTrn)) {
                    PayStore.resultCode = xmlParser.getAttribute("resultCode");
                    PayStore.queryRecords(-1, Integer.parseInt(PayStore.resultCode), Integer.parseInt(this.expectedTrn));
                }
                if (type == XmlPullParser.START_TAG && tagName.equals("isShortMessage")) {
                    xmlParser.next();
                    AppSettings.shortMessage = xmlParser.getText();

                    AppSettings.save();
                }
            }

            return;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Generic rethrow that lets parseXml pass checked exceptions out without a throws clause. The
     * unchecked cast means the original throwable reaches the caller, not a wrapper.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
