package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Searches the payments made to one account. The reply is shown by PaymentHistoryHandler as a
 * FoundPaymentsForm, or as an alert when nothing was found.
 */
public class PaymentView extends BaseForm implements ScreenEventListener {
    public Command searchCommand = new Command(StringTable.get(114), Command.OK, 1);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);
    private TextInputField accountInput;

    public PaymentView() {
        super(StringTable.get(187), AppContext.formStyle);
        // At most 20 characters, numeric only.
        accountInput = new TextInputField(StringTable.get(146), "", 20, TextField.NUMERIC);
        append(accountInput);
        setListener(this);
        addCommand(searchCommand);
        addCommand(backCommand);
    }

    public void handleEvent(Command command, SizeChangeListener event) {
        if (command == backCommand) {
            // Opened from the main menu or from the reports menu; the main menu is refreshed.
            ScreenNavigator.discardScreen();
            // The reports menu is shown again as it is; any other screen beneath must be the main
            // menu, or the cast throws ClassCastException.
            if (ScreenNavigator.currentScreen() instanceof ReportsMenu) {
                ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
            } else {
                ((MainMenu) ScreenNavigator.currentScreen()).refreshItems();
            }
        } else if (command == searchCommand) {
            // The typed account goes into the request exactly as typed, even when empty.
            PaymentHistoryHandler handler = new PaymentHistoryHandler(this, RequestBuilder.searchPaymentRequest(accountInput.getString()));
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), handler));
        }
    }
}
