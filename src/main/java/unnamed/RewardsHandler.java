package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

class RewardsHandler extends Task {
    private final HomeScreen owner;
    
    RewardsHandler(HomeScreen form, String text) {
        super(text);
        owner = form;
    }
    
    public void parseXml(XmlParser parser) { 
        
        try {           
            InputStreamReader input = new InputStreamReader(
                    new ByteArrayInputStream(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>0</resultCode><requestNum>DEALER_REWARDS</requestNum><rewards><reward  date=\"2013-12-01\" com=\"5.0000\" rew=\"6.0000\" /><reward  date=\"2013-11-01\" com=\"0.0000\" rew=\"0.0000\" /></rewards></response>?".getBytes("UTF-8")), "UTF-8");
            XmlParser parser2 = new XmlParser(input);
            
            Vector rewards = new Vector();
            
             // event type 1: end of document, 2: start tag
             do {
                 int eventType = parser2.next();
                 String tagName = parser2.getName();

                 if(eventType == 1) {
                     break;
                 }
                 
                 if(eventType == 2) {
                     if(tagName.equals("resultCode")) {
                         parser2.next();
                         if(!parser2.getText().equals("0")) 
                             throw new Exception(StringTable.get(52));                
                     }
                 }

                if (eventType == 2) {
                    if(tagName.equals("reward")) {
                        String[] result = new String[3];
                        result[0] = parser2.getAttribute("date"); 
                        result[1] = parser2.getAttribute("com"); 
                        result[2] = parser2.getAttribute("rew"); 
                        rewards.addElement(result);
                    }
                }
                
                if (eventType == 2) {
                    if(tagName.equals("isShortMessage")) {
                        parser2.next();
                        ShortMessageState.shortMessage   =  parser2.getText();
                        ShortMessageState.save();               
                    }
                }
            } while(true);
            
            if(!rewards.isEmpty()) {
                ScreenNavigator.pushScreen(new MonthlyReportForm(rewards));
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }     
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
