/*
 * Shows the reserve limit taken from BalanceStore.reserveLimit and a link that leads to
 * ConfirmScreen. Selecting the link fires transferButton through handleEvent. The limit is parsed
 * again at that moment, and the next screen opens only when the value is above zero.
 */
package unnamed;

import javax.microedition.lcdui.Item;

public class CommissionScreen extends BaseForm implements ScreenEventListener {
  public Command transferButton = new Command(StringTable.get(365), Command.OK, 1);
  public Command backButton = new Command(StringTable.get(100), Command.BACK, 5);
  InfoItem commissionLabel = new InfoItem(null, "- - -", AppContext.labelStyle);

  public CommissionScreen() {
    super(StringTable.get(364), AppContext.formStyle);

    setListener(this);

    addCommand(backButton);

    // Throws if reserveLimit is not numeric, and the exception leaves the constructor.
    double reserveLimit = Double.parseDouble(BalanceStore.reserveLimit);
    // Concatenation shows the double's own text form, so a stored "150" is displayed as "150.0".
    commissionLabel.setText("" + reserveLimit);
    InfoItem limitLabel = new InfoItem(null, StringTable.get(362));
    append(limitLabel, AppContext.labelStyle);
    append(commissionLabel);

    InfoItem transferLink = new InfoItem(null, StringTable.get(365), Item.BUTTON, AppContext.linkStyle);
    // The default command makes selecting the link deliver transferButton to handleEvent, the same
    // as choosing the command.
    transferLink.setDefaultCommand(transferButton);
    append(transferLink);
  }

  public void handleEvent(Command command, SizeChangeListener event) {
    if (command == backButton) {
      // Once this screen is discarded, a ReportsMenu is shown again. Any other screen must be a
      // MainMenu, or the cast fails.
      ScreenNavigator.discardScreen();
      if (ScreenNavigator.currentScreen() instanceof ReportsMenu) {
        ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
      } else {
        ((MainMenu) ScreenNavigator.currentScreen()).refreshItems();
      }
    } else if (command == transferButton) {
      // The limit is read again here rather than kept from the constructor, so the check uses the
      // value at the time of the press.
      double reserveLimit = Double.parseDouble(BalanceStore.reserveLimit);
      // A zero or negative limit leaves the user on this screen with no feedback.
      if (reserveLimit <= 0) {
        return;
      }
      ScreenNavigator.getDisplayManager().show(new ConfirmScreen());
    }
  }
}
