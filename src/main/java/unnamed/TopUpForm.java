/*
 * Top-up entry form: the user types a phone number and an amount split into whole and fractional
 * fields, and onItemSelected reacts to each change. A two- or three-digit phone prefix selects an
 * operator code, whose stored provider record supplies the label, phone length, amount limits and
 * default commission; an own commission can override that commission. The payable amount is the
 * entered amount less the commission, cut to cents, and confirm is offered only while it stays
 * within the maximum. On confirm, handleEvent validates the inputs and passes the values with a
 * generated transaction id to a TransactionForm.
 */
package unnamed;

import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.TextField;

public class TopUpForm extends BaseForm implements ItemAction, ScreenEventListener {

    private TextInputField phoneInput;
    private TextInputField wholePartInput;
    private TextInputField fractionInput;
    private InfoItem payableLabel;
    public Command confirmCommand = new Command(StringTable.get(114), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private InfoItem providerLabel = new InfoItem("", " ", AppContext.infoStyle);

    /**
     * Percentage taken off the entered amount. It comes from the provider record, or from
     * CommissionStore when AppSettings.ownCommission is set and an entry is found.
     */
    private double commissionPercent;
    private double minimumAmount;
    private double maximumAmount;
    private double payableAmount;
    private double enteredAmount;
    private String amountText;
    private String transactionId;
    private String amountDisplay;
    private String payableText;
    private String operatorCode;
    private String phoneNumber;
    private String comment;
    private String timestamp;
    private String operatorName;
    /**
     * Read from the same record column as the phone field's maximum size, so the confirm check
     * requires the full length.
     */
    private int minPhoneLength;
    /**
     * Last phone text seen, so a repeated event with the same nine digits does not move focus
     * again.
     */
    private String phoneText = "";
    /**
     * When set, clearing the phone field deletes the form's last item and resets the flag.
     */
    public boolean resetPending = false;

    public TopUpForm() {
        super(StringTable.get(210), AppContext.formStyle);

        // Accepts up to 9 digits until a provider record changes the maximum size.
        phoneInput = new TextInputField(StringTable.get(284), "", 9, TextField.NUMERIC);
        wholePartInput = new TextInputField(null, "", 5, TextField.NUMERIC, AppContext.wholePartStyle);
        fractionInput = new TextInputField(null, "", 4, TextField.NUMERIC, AppContext.fractionStyle);

        // The whole and fractional amount fields sit side by side in a two-column grid.
        GridContainer fractionRow = new GridContainer(2, 1);
        fractionRow.setCell(0, 0, wholePartInput);
        fractionRow.setCell(1, 0, fractionInput);
        fractionRow.setSpacing(10);

        payableLabel = new InfoItem(StringTable.get(286), "- - -", AppContext.labelStyle);

        append(providerLabel);
        append(phoneInput);
        appendText(StringTable.get(270), AppContext.labelStyle);
        append(fractionRow);
        append(payableLabel, AppContext.labelStyle);

        setItemAction(this);
        setListener(this);

        addCommand(backCommand);
    }

    /**
     * Runs for every item change. The phone handling applies only to a non-empty or emptied phone
     * field, but the amount recalculation at the end runs whatever the source.
     */
    public void onItemSelected(Container source) {
        if (source == phoneInput && !"".equals(phoneInput.getString()) && phoneInput.getString() != null) {
            int operatorId = 0;
            String[][] info = null;
            if (phoneInput.getString().length() >= 2) {

                // Tries a three-digit prefix first, then a two-digit one
                for(int i=3;i>1 && operatorId == 0;i--)
                {
                    // With a two-digit entry both passes test the same two digits. With longer
                    // input the first pass tests the first three digits and the second the first
                    // two, and it stops once a case sets operatorId. For example, "505..." matches
                    // on three digits, while "93..." misses 930 and then matches 93.
                    switch (phoneInput.getString().length()==2? Integer.parseInt(phoneInput.getString().substring(0, 2)) : Integer.parseInt(phoneInput.getString().substring(0, i))) {

                        case 10:
                        case 20:
                        case 22:
                        case 30:operatorId = 460;operatorCode = String.valueOf(operatorId);operatorName="O Mobile";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 92:
                        case 505:
                        case 506:
                        case 507:
                        case 508:
                        case 509:operatorId = 509;operatorCode = String.valueOf(operatorId);operatorName="Tcell";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 318:
                        case 328:
                        case 338:
                        case 378:
                        case 998:operatorId = 601;operatorCode = String.valueOf(operatorId);operatorName="TajikMobile";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 40:
                        case 80:
                        case 919:
                        case 915:
                        case 917:
                        case 911:operatorId = 438;operatorCode = String.valueOf(operatorId);operatorName="ZET-MOBILE";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 0:
                        case 55:
                        case 97:
                        case 60:
                        case 41:
                        case 90:
                        case 88:operatorId = 424;operatorCode = String.valueOf(operatorId);operatorName="Megafon";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 11:
                        case 70:
                        case 77:
                        case 99:
                        case 93:
                        case 500:
                        case 501:
                        case 502:
                        case 503:
                        case 504:operatorId = 474;operatorCode = String.valueOf(operatorId);operatorName="Tcell";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 17:
                        case 98:
                        case 71:
                        case 94:
                        case 918:operatorId = 416;operatorCode = String.valueOf(operatorId);operatorName="Babilon-M";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 44:operatorId = 417;operatorCode = String.valueOf(operatorId);operatorName="Babilon-T (NGN)";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 43:operatorId = 1202;operatorCode = String.valueOf(operatorId);operatorName="Eastera (NGN)";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 42:operatorId = 768;operatorCode = String.valueOf(operatorId);operatorName="Intercom (NGN)";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 61:operatorId = 810;operatorCode = String.valueOf(operatorId);operatorName=" Unicorp (NGN)";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;

                        case 48:operatorId = 684;operatorCode = String.valueOf(operatorId);operatorName="Telecom Technology (NGN)";
                            info = ProviderStore.loadRecords(-1, operatorCode);
                            break;


                    }}



                // Integer.parseInt needs operatorCode to hold a number here. The switch has only a
                // default branch, so its body runs every time.
                switch (Integer.parseInt(operatorCode)) {
                    // Only a number just completed moves on to the amount, not the focus coming back.
                    default: {if (phoneInput.getString().length() == 9 && !phoneInput.getString().equals(phoneText)) {
                        ScreenNavigator.getDisplayManager().focus(wholePartInput);
                    }
                    // Updated on every phone event, including shorter ones, so deleting and
                    // retyping the ninth digit moves focus again.
                    phoneText = phoneInput.getString();
                    } break;
                }

            }
            // Only the first record is read. Column 2 is the label, 3 the default commission, 5
            // the minimum, 6 the maximum and 8 the phone length.
            if (info != null) {
                providerLabel.setText(info[0][2]);

                phoneInput.setMaxSize(Integer.parseInt(info[0][8])); // Max. phone no. length

                minimumAmount = Double.parseDouble(info[0][5]);
                maximumAmount = Double.parseDouble(info[0][6]);
                minPhoneLength = Integer.parseInt(info[0][8]);

                String[] commission = null;
                if (AppSettings.ownCommission) {
                    commission = CommissionStore.find(operatorCode);
                }
                if (commission == null || commission[1] == null) {
                    commissionPercent = Double.parseDouble(info[0][3]);   // Commission %
                } else {
                    commissionPercent = Double.parseDouble(commission[1]);
                }
            } else {
            	// With no record for the prefix, the label becomes a single space and the pending
            	// transaction fields are cleared. The one-character label also stops the amount
            	// from being recalculated below.
            	providerLabel.setText(" ");
                transactionId = null;
                amountText = null;
                amountDisplay = null;
                payableText = null;
                phoneNumber = null;
                comment = null;
                timestamp = null;
            }
        } else if ("".equals(phoneInput.getString())) {
            // An emptied phone field blanks the provider label and sets operatorCode to "0".
            providerLabel.setText(" ");
            if (resetPending) {
                delete(size() - 1);
                resetPending = false;
            }

            operatorCode = "0";
        }

        if ("".equals(wholePartInput.getString()) && "".equals(fractionInput.getString())) {    // Showing "- - -" if Amount empty
            payableLabel.setText("- - -");
            removeCommand(confirmCommand);
        } else if (providerLabel.getText().length() > 1) {
        	// Recalculates only while the provider label is longer than one character. Blank parts
        	// count as 0 and the two fields are joined as text, so whole 12 and fraction 5 give
        	// 12.5, not 12.05.
        	String s1,s2;s1 = wholePartInput.getString().equals("")?"0":wholePartInput.getString(); s2 = fractionInput.getString().equals("")?"0":fractionInput.getString();
            enteredAmount = Double.parseDouble(s1 + "." + s2);
            // With 12.5 entered and a 2% commission, the payable amount is 12.5 - 0.25 = 12.25.
            payableAmount = enteredAmount - enteredAmount * commissionPercent / 100.0;

            // Adding 0.00005 before truncating to cents keeps a value such as 12.2499999 from
            // dropping to 12.24; (12.25 + 0.00005) * 100 truncates to 1225, giving 12.25.
            payableAmount = ((int)((payableAmount+0.00005)*100)) / 100.0;
            
            // Over the maximum, one character is cut from the end of the amount field that
            // changed, or nothing is cut when the phone field triggered the event. An alert shows
            // the limit for 3000 ms, and the label and commands keep their previous state.
            if (payableAmount > maximumAmount) {
                if (source == wholePartInput) {
                    String s = wholePartInput.getString().substring(0, wholePartInput.getSize() - 1);
                    wholePartInput.setString(s);
                } else if (source == fractionInput) {
                    String s = fractionInput.getString().substring(0, fractionInput.getSize() - 1);
                    fractionInput.setString(s);
                }

                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(82) + " " + maximumAmount, 3000, AlertType.INFO);

            } else {
                // Within the limit, the rounded amount is shown and the confirm command is added.
                payableLabel.setText(Double.toString(payableAmount));
                addCommand(confirmCommand);
            }
        }
    }

    /**
     * Back discards this form and refreshes the main menu. Confirm checks the phone, the provider,
     * an empty amount and the minimum in that order, and shows an alert for the first check that
     * fails.
     */
    public void handleEvent(Command source, SizeChangeListener object) {
        if (source == backCommand) {
        	
            ScreenNavigator.discardScreen();
            MainMenu mainMenu = (MainMenu) ScreenNavigator.currentScreen();
            mainMenu.refreshItems();

        } else if (source == confirmCommand) {
            // The phone must be at least minPhoneLength characters, which is the record's full
            // length.
            if (" ".equals(phoneInput.getString()) || phoneInput.getSize() < minPhoneLength) {
                ScreenNavigator.showAlert(phoneInput.getLabel(), StringTable.get(59), Alert.FOREVER, AlertType.INFO);
            } else if (" ".equals(providerLabel.getText())) {
            	ScreenNavigator.showAlert(null,StringTable.get(95),Alert.FOREVER,AlertType.INFO);
            } else if ("".equals(wholePartInput.getString()) && "".equals(fractionInput.getString())) {
                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(58), Alert.FOREVER, AlertType.INFO);

            } else if (payableAmount < minimumAmount) {
                // The minimum is compared with the amount after commission, the same value that
                // was checked against the maximum.
                ScreenNavigator.showAlert(StringTable.get(270), StringTable.get(81) + minimumAmount, Alert.FOREVER, AlertType.INFO);

            } else {

                // The transaction id is the absolute value of a random int seeded with the current
                // time. amountText and amountDisplay get the same joined text, and the timestamp
                // is the current time in milliseconds.
                Random random = new Random(System.currentTimeMillis());
                Date date = new Date();
                String s1,s2;
                s1 = wholePartInput.getString().equals("")?"0":wholePartInput.getString(); s2 = fractionInput.getString().equals("")?"0":fractionInput.getString();

                this.transactionId = Long.toString(Math.abs(random.nextInt()));
                this.amountText = s1 + "." + s2;
                this.amountDisplay = s1 + "." + s2;
                this.payableText = payableLabel.getText();
                this.phoneNumber = phoneInput.getString();
                this.comment = "";
                this.timestamp = String.valueOf(date.getTime());

                // The commission goes on as the string form of the double, such as "2.0".
                ScreenNavigator.getDisplayManager().show(new TransactionForm(this.operatorName ,this.amountText,this.transactionId,this.amountDisplay , this.payableText , this.operatorCode , this.phoneNumber , this.comment , this.timestamp , String.valueOf(this.commissionPercent)));
            }
        }
    }
}
