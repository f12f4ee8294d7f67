package unnamed;

class PaymentStatusHandler extends Task {

    private final String getExpectedTrn;
    private final ResendPaymentScreen callback;

    PaymentStatusHandler(ResendPaymentScreen callback, String method, String trnId) {
        super(method);
        this.callback = callback;
        this.getExpectedTrn = trnId;
    }

    public void parseXml(XmlParser xmlParser) {
        try {
            while (true) {
                int type = xmlParser.next();
                String tagName = xmlParser.getName();
                if (type == 1) {
                    ScreenNavigator.popScreen();
                    if (!PayStore.amount.equals("90")) {
                        ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(73), -2, AlertType.INFO);
                    } else {
                        ScreenNavigator.showAlert("", StringTable.get(75), -2, AlertType.INFO);
                    }
                    break;
                }

                if (type == 2 && tagName.equals("resultCode")) {
                    xmlParser.next();
                    if (!xmlParser.getText().equals("0")) {
                        throw new Exception(StringTable.get(52));
                    }
                }

                if (type == 2 && tagName.equals("payment") && xmlParser.getAttribute("trn").equals(this.getExpectedTrn)) {
                    PayStore.amount = xmlParser.getAttribute("resultCode");
                    PayStore.queryRecords(-1, Integer.parseInt(PayStore.amount), Integer.parseInt(this.getExpectedTrn));
                }
                if (type == 2 && tagName.equals("isShortMessage")) {
                    xmlParser.next();
                    ShortMessageState.shortMessage = xmlParser.getText();

                    ShortMessageState.save();
                }
            }

            return;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
