/*
 * Asks the user to confirm the transfer. Cancel reshows whatever ScreenNavigator reports as
 * current. Confirming opens a Dialog that carries a CommissionDoneHandler built from the request
 * RequestBuilder prepares.
 */
package unnamed;

public class ConfirmScreen extends BaseForm implements ScreenEventListener {
  public Command confirmButton = new Command(StringTable.get(125), Command.OK, 1);
  public Command cancelButton = new Command(StringTable.get(113), Command.EXIT, 5);

  public ConfirmScreen() {
    super(StringTable.get(365), AppContext.formStyle);

    setListener(this);

    appendText(StringTable.get(367), AppContext.messageStyle);

    addCommand(confirmButton);
    addCommand(cancelButton);
  }

  public void handleEvent(Command command, SizeChangeListener event) {
    if (command == cancelButton) {
      ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
    } else {
      CommissionDoneHandler handler = new CommissionDoneHandler(this, RequestBuilder.comissionDoneRequest());
      ScreenNavigator.getDisplayManager().show(
        new Dialog(StringTable.get(293), StringTable.get(291), handler));
    }
  }
}
