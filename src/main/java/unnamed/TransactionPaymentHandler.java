package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Task for a TransactionForm's payment reply. It updates PayStore for the matching payment and
 * stores the short-message flag, then pops the screen and alerts.
 */
class TransactionPaymentHandler extends Task
{
    private final TransactionForm form;
    
    TransactionPaymentHandler(final TransactionForm form, final String request) {
        super(request);
        this.form = form;
    }
    
    /**
     * Scans events until the end of the document. Only after the whole document has been read are
     * PayStore saved, the screen popped and the alert shown.
     */
    @Override
    public void parseXml(final XmlParser xmlParser) {
        try {
            String resultCode = "";
            while (true) {
                final int nextEvent = xmlParser.next();
                // The name is read on every event and may be null off start tags. Each equals call
                // below comes after the START_TAG test, so it is never reached then.
                final String name = xmlParser.getName();
                if (nextEvent == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (nextEvent == XmlPullParser.START_TAG && name.equals("resultCode")) {
                    // This moves onto the text inside the tag. A tag with no text gives "", which
                    // also counts as not "0" and aborts.
                    xmlParser.next();
                    // Any resultCode other than "0" aborts before anything is saved or popped.
                    if (!xmlParser.getText().equals("0")) {
                        throw new Exception(StringTable.get(52));
                    }
                    continue;
                }
                else {
                    // Only the payment whose trn matches this form's transactionId updates PayStore.
                    if (nextEvent == XmlPullParser.START_TAG && name.equals("payment") && xmlParser.getAttribute("trn").equals(this.form.transactionId)) {
                        // This keeps the matched payment's code for the alert. If nothing matched
                        // it stays "" and no code alert is shown.
                        resultCode = xmlParser.getAttribute("resultCode");
                        PayStore.status = "1";
                        PayStore.resultCode = resultCode;
                    }
                    if (nextEvent == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
                        // This moves onto the tag's text, as for resultCode.
                        xmlParser.next();
                        AppSettings.shortMessage = xmlParser.getText();
                        AppSettings.save();
                    }
                    continue;
                }
            }
            PayStore.saveRecord("write");
            ScreenNavigator.popScreen();
            // If no payment matched, this tests whatever PayStore.resultCode held before.
            if (PayStore.resultCode.equals("90")) {
                // Code "90" gets its own untitled alert and never the code message below.
                ScreenNavigator.showAlert("", StringTable.get(75), Alert.FOREVER, AlertType.INFO);
            }
            else if (!resultCode.equals("")) {
                ScreenNavigator.showAlert(StringTable.get(94), this.codeToMessage(resultCode), Alert.FOREVER, AlertType.INFO);
            }
        }
        catch (Throwable thrown) {
            // All failures, including the resultCode one, reach the caller unwrapped.
            throw rethrow(thrown);
        }
    }
    
    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown as it is. The
        // return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
