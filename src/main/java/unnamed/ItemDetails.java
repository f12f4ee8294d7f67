/*
 * Builds the form from the catalogue strings, parsing the limits, the account length and the
 * commission; a non-numeric limit, length or commission string throws from the constructor. The
 * commission comes from CommissionStore when own commission is on and the stored entry has a
 * value, and from the catalogue otherwise. Each item change recomputes the payable amount shown in
 * priceLabel. Confirm then checks the account length, a non-empty amount and the limits, and shows
 * TransactionForm.
 */
package unnamed;

import java.util.Date;
import java.util.Random;

/**
 * Payment to one provider picked in the catalogue: account and amount within the provider's
 * limits, then the same confirmation form as a top-up.
 */
public class ItemDetails extends BaseForm implements ItemAction, ScreenEventListener {

    // Account label by provider category (0-9), as TransactionDetailScreen labels the account.
    private static final int[] accountLabels = {284, 261, 274, 260, 253, 254, 255, 279, 264, 259};

    private TextInputField accountInput;
    private TextInputField wholePartInput;
    private TextInputField fractionInput;
    private InfoItem priceLabel;
    public Command confirmCommand = new Command(StringTable.get(114), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    private String operatorName;
    private String operatorCode;
    private double discountPercent;
    private double minimumAmount;
    private double maximumAmount;
    private double payableAmount;
    private int accountLength;

    public ItemDetails(String pname, String pid, String cms, String minsum, String maxsum, String lf, String lt, String category) {
        super(pname, AppContext.formStyle);
        operatorName = pname;
        operatorCode = pid;
        minimumAmount = Double.parseDouble(minsum);
        maximumAmount = Double.parseDouble(maxsum);
        accountLength = Integer.parseInt(lf);

        String[] commission = null;
        if (AppSettings.ownCommission) {
            commission = CommissionStore.find(operatorCode);
        }
        if (commission == null || commission[1] == null) {
            discountPercent = Double.parseDouble(cms);
        } else {
            discountPercent = Double.parseDouble(commission[1]);
        }

        // The category string must parse to 0-9 to index accountLabels. The provider's account
        // length is passed to the field and is checked again as the minimum length on confirm.
        accountInput = new TextInputField(StringTable.get(accountLabels[Integer.parseInt(category)]), "", accountLength, 2);
        wholePartInput = new TextInputField(null, "", 5, 2, AppContext.wholePartStyle);
        fractionInput = new TextInputField(null, "", 4, 2, AppContext.fractionStyle);

        // The whole and fractional parts of the amount sit side by side in one row of two columns,
        // 10 apart.
        GridContainer amountRow = new GridContainer(2, 1);
        amountRow.setCell(0, 0, wholePartInput);
        amountRow.setCell(1, 0, fractionInput);
        amountRow.setSpacing(10);

        priceLabel = new InfoItem(StringTable.get(286), "- - -", AppContext.labelStyle);

        append(accountInput);
        appendText(StringTable.get(270), AppContext.labelStyle);
        append(amountRow);
        append(priceLabel, AppContext.labelStyle);

        setItemAction(this);
        setListener(this);

        addCommand(confirmCommand);
        addCommand(backCommand);
    }

    private String amountText() {
        // Empty parts become 0, so a whole part of 12 with an empty fraction gives "12.0". A
        // fraction of 5 alone gives "0.5"; the fraction digits are read as written after the
        // point.
        String whole = wholePartInput.getString().equals("") ? "0" : wholePartInput.getString();
        String fraction = fractionInput.getString().equals("") ? "0" : fractionInput.getString();
        return whole + "." + fraction;
    }

    // Payable amount: the entered amount less the commission, cut to two places as TopUpForm does.
    public void onItemSelected(Container source) {
        // Both parts empty resets the label and leaves payableAmount at its last value.
        if ("".equals(wholePartInput.getString()) && "".equals(fractionInput.getString())) {
            priceLabel.setText("- - -");
        } else {
            double enteredAmount = Double.parseDouble(amountText());
            // For example, 100 with a 2.5 percent commission gives 97.5. Adding 0.00005 before the
            // int cast makes the cut to cents tolerate tiny float errors: 97.499999 becomes 97.5,
            // while 12.345 is cut to 12.34.
            payableAmount = enteredAmount - enteredAmount * discountPercent / 100.0;
            payableAmount = (double)((int)((payableAmount+0.00005)*100)) / 100.0;
            priceLabel.setText(Double.toString(payableAmount));
        }
    }

    public void handleEvent(Command source, SizeChangeListener object) {
        if (source == backCommand) {
            ScreenNavigator.popScreen();
        } else if (source == confirmCommand) {
            // The checks run in order and stop at the first failure. The limits are compared with
            // the payable amount from the last recomputation, not with the entered amount.
            if (accountInput.getSize() < accountLength) {
                ScreenNavigator.showAlert(accountInput.getLabel(), StringTable.get(59), -2, AlertType.INFO);
            } else if ("".equals(wholePartInput.getString()) && "".equals(fractionInput.getString())) {
                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(58), -2, AlertType.INFO);
            } else if (payableAmount < minimumAmount) {
                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(81) + minimumAmount, -2, AlertType.INFO);
            } else if (payableAmount > maximumAmount) {
                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(82) + " " + maximumAmount, 3000, AlertType.INFO);
            } else {
                // transactionId is the absolute value of a random int from a generator seeded with
                // the current time; timestamp is the current time in milliseconds.
                String transactionId = Long.toString(Math.abs(new Random(System.currentTimeMillis()).nextInt()));
                String timestamp = String.valueOf(new Date().getTime());
                // The entered amount text is passed twice, the payable amount goes as the price
                // label's text, and the commission goes as its decimal string.
                ScreenNavigator.getDisplayManager().show(new TransactionForm(operatorName, amountText(), transactionId, amountText(), priceLabel.getText(), operatorCode, accountInput.getString(), "", timestamp, String.valueOf(discountPercent)));
            }
        }
    }
}
