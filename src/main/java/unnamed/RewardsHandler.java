package unnamed;

import java.util.Vector;

class RewardsHandler extends Task {
    private final ReportsMenu owner;
    
    RewardsHandler(ReportsMenu form, String text) {
        super(text);
        owner = form;
    }
    
    public void parseXml(XmlParser parser) { 
        
        try {           
            Vector rewards = new Vector();
            
             // event type 1: end of document, 2: start tag
             do {
                 int eventType = parser.next();
                 String tagName = parser.getName();

                 if(eventType == 1) {
                     break;
                 }
                 
                 if(eventType == 2) {
                     if(tagName.equals("resultCode")) {
                         parser.next();
                         if(!parser.getText().equals("0")) 
                             throw new Exception(StringTable.get(52));                
                     }
                 }

                if (eventType == 2) {
                    if(tagName.equals("reward")) {
                        String[] result = new String[3];
                        result[0] = parser.getAttribute("date"); 
                        result[1] = parser.getAttribute("com"); 
                        result[2] = parser.getAttribute("rew"); 
                        rewards.addElement(result);
                    }
                }
                
                if (eventType == 2) {
                    if(tagName.equals("isShortMessage")) {
                        parser.next();
                        ShortMessageState.shortMessage   =  parser.getText();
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
