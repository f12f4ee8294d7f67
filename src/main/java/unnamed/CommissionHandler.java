/*
 * Parses a server XML reply for a reports request by walking parser events until the end of the
 * document. A resultCode other than "0" aborts with a localized error. The text of ac_com is
 * stored in BalanceStore.reserveLimit, and a CommissionScreen is pushed once the whole document is
 * read. Any Throwable goes back out unchecked through rethrow, so parseXml needs no throws clause.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

class CommissionHandler extends Task {
    private final ReportsMenu owner;
    
    CommissionHandler(ReportsMenu form, String request) {
        super(request);
        owner = form;
    }
    
    public void parseXml(XmlParser parser) { 
        
        try {           
             do {
                 int eventType = parser.next();
                 String tagName = parser.getName();

                 if(eventType == XmlPullParser.END_DOCUMENT) {
                     break;
                 }
                 
                 if(eventType == XmlPullParser.START_TAG) {
                     if(tagName.equals("resultCode")) {
                         parser.next();
                         // A non-zero code throws before later tags are read, so reserveLimit is
                         // not updated and no screen is pushed.
                         if(!parser.getText().equals("0")) 
                             throw new Exception(StringTable.get(52));                
                     }
                 }

                if (eventType == XmlPullParser.START_TAG) {
                    if(tagName.equals("ac_com")) {
                        parser.next();
                        BalanceStore.reserveLimit = parser.getText();
                    }
                }
            } while(true);
             
             // Reached only after END_DOCUMENT breaks the loop.
             ScreenNavigator.pushScreen(new CommissionScreen());
         } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write "throw rethrow(ex)".
        throw (T) thrown;
    }
}
