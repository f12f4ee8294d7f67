package unnamed;

class CommissionHandler extends Task {
    private final ReportsMenu owner;
    
    CommissionHandler(ReportsMenu form, String text) {
        super(text);
        owner = form;
    }
    
    public void parseXml(XmlParser parser) { 
        
        try {           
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
                    if(tagName.equals("ac_com")) {
                        parser.next();
                        BalanceStore.reserveLimit = parser.getText();
                    }
                }
            } while(true);
             
             ScreenNavigator.pushScreen(new CommissionScreen());
         } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
