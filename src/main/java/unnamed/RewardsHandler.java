/*
 * Parses a rewards reply and aborts with a localized error when resultCode is not "0". Each reward
 * element's date, com and rew attributes are collected as a three-string row in a Vector.
 * isShortMessage is stored and saved in AppSettings. After the end of the document a
 * MonthlyReportForm is pushed with the rows, but only if there is at least one. Any Throwable is
 * rethrown unchecked through rethrow.
 */
package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

class RewardsHandler extends Task {
    private final ReportsMenu owner;
    
    RewardsHandler(ReportsMenu form, String request) {
        super(request);
        owner = form;
    }
    
    public void parseXml(XmlParser parser) { 
        
        try {           
            Vector rewards = new Vector();
            
             do {
                 int eventType = parser.next();
                 String tagName = parser.getName();

                 if(eventType == XmlPullParser.END_DOCUMENT) {
                     break;
                 }
                 
                 if(eventType == XmlPullParser.START_TAG) {
                     if(tagName.equals("resultCode")) {
                         parser.next();
                         if(!parser.getText().equals("0")) 
                             throw new Exception(StringTable.get(52));                
                     }
                 }

                if (eventType == XmlPullParser.START_TAG) {
                    if(tagName.equals("reward")) {
                        // The attributes are read from the reward start tag itself, with no
                        // parser.next() first. Row order is date, then com, then rew.
                        String[] result = new String[3];
                        result[0] = parser.getAttribute("date"); 
                        result[1] = parser.getAttribute("com"); 
                        result[2] = parser.getAttribute("rew"); 
                        rewards.addElement(result);
                    }
                }
                
                if (eventType == XmlPullParser.START_TAG) {
                    if(tagName.equals("isShortMessage")) {
                        parser.next();
                        AppSettings.shortMessage   =  parser.getText();
                        AppSettings.save();               
                    }
                }
            } while(true);
            
            // With no reward rows nothing is pushed and the current screen stays.
            if(!rewards.isEmpty()) {
                ScreenNavigator.pushScreen(new MonthlyReportForm(rewards));
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }     
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable propagates without a throws
        // clause.
        throw (T) thrown;
    }
}
