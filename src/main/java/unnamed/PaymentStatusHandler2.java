package unnamed;

class PaymentStatusHandler2 extends Task
{
    private final TransactionForm form;
    
    PaymentStatusHandler2(final TransactionForm form, final String s) {
        super(s);
        this.form = form;
    }
    
    /**
     * Scans events until event 1. Only after the whole document has been read are PayStore saved,
     * the screen popped and the alert shown.
     */
    @Override
    public void parseXml(final XmlParser xmlParser) {
        try {
            String s = "";
            while (true) {
                final int nextEvent = xmlParser.next();
                final String name = xmlParser.getName();
                if (nextEvent == 1) {
                    break;
                }
                if (nextEvent == 2 && name.equals("resultCode")) {
                    xmlParser.next();
                    final String text = xmlParser.getText();
                    // Any resultCode other than "0" aborts before anything is saved or popped.
                    if (!text.equals("0")) {
                        throw new Exception(StringTable.get(52));
                    }
                    continue;
                }
                else {
                    // Only the payment whose trn matches this form's transactionId updates PayStore.
                    if (nextEvent == 2 && name.equals("payment") && xmlParser.getAttribute("trn").equals(this.form.transactionId)) {
                        s = xmlParser.getAttribute("resultCode");
                        PayStore.status = "1";
                        PayStore.amount = s;
                    }
                    if (nextEvent == 2 && name.equals("isShortMessage")) {
                        xmlParser.next();
                        ShortMessageState.shortMessage = xmlParser.getText();
                        ShortMessageState.save();
                    }
                    continue;
                }
            }
            PayStore.saveRecord("write");
            ScreenNavigator.popScreen();
            // If no payment matched, this tests whatever PayStore.amount held before.
            if (PayStore.amount.equals("90")) {
                ScreenNavigator.showAlert("", StringTable.get(75), -2, AlertType.INFO);
            }
            else if (!s.equals("")) {
                ScreenNavigator.showAlert(StringTable.get(94), this.codeToMessage(s), -2, AlertType.INFO);
            }
        }
        catch (Throwable thrown) {
            // All failures, including the resultCode one, reach the caller unwrapped.
            throw rethrow(thrown);
        }
    }
    
    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
