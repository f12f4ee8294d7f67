package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the COMISSION_DONE reply: the commission left ("ac_com") and the balance replace the
 * stored values, the commission screen is rebuilt with them and an alert tells that it was paid.
 */
class CommissionDoneHandler extends Task {

  CommissionDoneHandler(ConfirmScreen owner, String request) {
    super(request);
  }

  public void parseXml(XmlParser parser) throws Exception {
    while (true) {
      int type = parser.next();
      // Text events have no name. Each check tests for a start tag first, so equals is reached
      // only when a name is present.
      String name = parser.getName();
      if (type == XmlPullParser.END_DOCUMENT) {
        break;
      }
      if (type == XmlPullParser.START_TAG && name.equals("resultCode")) {
        parser.next();
        // Any resultCode other than "0" throws. Values read earlier in the document are already
        // set in memory.
        if (!parser.getText().equals("0")) {
          throw new Exception(StringTable.get(52));
        }
      }
      if (type == XmlPullParser.START_TAG && name.equals("ac_com")) {
        parser.next();
        BalanceStore.reserveLimit = parser.getText();
      }
      if (type == XmlPullParser.START_TAG && name.equals("balance")) {
        parser.next();
        BalanceStore.balance = parser.getText();
      }
      if (type == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
        parser.next();
        AppSettings.shortMessage = parser.getText();
        // The setting is saved at once, unlike the balance, which is saved after the whole
        // document.
        AppSettings.save();
      }
    }

    // Reached only when no error reply threw, so a failure leaves the stored balance as it was.
    BalanceStore.saveBalance();
    // The commission screen is the top of the stack; the confirmation was only shown over it.
    CommissionScreen commissionScreen = new CommissionScreen();
    ScreenNavigator.replaceScreen(commissionScreen);
    ScreenNavigator.showAlertOn(StringTable.get(365), StringTable.get(366), 3000, AlertType.INFO, commissionScreen);
  }
}
