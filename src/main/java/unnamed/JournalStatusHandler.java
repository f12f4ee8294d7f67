package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles the payment status reply of the journal: each "payment" element gives the server's
 * result code for one stored trn, which is written into that record; then the journal is shown
 * again from the store.
 */
class JournalStatusHandler extends Task {

   JournalStatusHandler(TransactionListForm owner, String request) {
      super(request);
   }

   public void parseXml(XmlParser parser) throws Exception {
      while (true) {
         int type = parser.next();
         String name = parser.getName();
         if (type == XmlPullParser.END_DOCUMENT) {
            break;
         }
         if (type == XmlPullParser.START_TAG && name.equals("resultCode")) {
            parser.next();
            if (!parser.getText().equals("0")) {
               throw new Exception(StringTable.get(52));
            }
         }
         if (type == XmlPullParser.START_TAG && name.equals("payment")) {
            // queryRecords with -1 writes the code into the record with this trn. A non-integer
            // resultCode or trn throws NumberFormatException, and the parse stops.
            PayStore.queryRecords(-1, Integer.parseInt(parser.getAttribute("resultCode")), Integer.parseInt(parser.getAttribute("trn")));
         }
         if (type == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
            parser.next();
            AppSettings.shortMessage = parser.getText();
            AppSettings.save();
         }
      }

      // The journal is read again after all updates. A null result closes the screen and shows an
      // error instead of an empty list.
      String[][] records = PayStore.queryRecords(1, 90, 0);
      if (records == null) {
         ScreenNavigator.popScreen();
         ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(65), 3000, AlertType.ERROR);
      }
      else {
         ScreenNavigator.replaceScreen(new TransactionListForm(records));
      }
   }
}
