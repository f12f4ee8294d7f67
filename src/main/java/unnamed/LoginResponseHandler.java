/*
 * Handles the login reply. It rebuilds the provider list from the prv elements and stores the
 * balance, agent name, agent id and short-message count from their tags. After the document ends,
 * it records the client version and then branches on resultCode. Code 0 saves the balance and
 * opens the main menu, with an alert if there are pending short messages. Codes 12 and 13 return
 * to the login screen with their own alerts, and any other code shows a general error there.
 */
package unnamed;

import javax.microedition.lcdui.Alert;

import org.xmlpull.v1.XmlPullParser;

class LoginResponseHandler extends Task {
    private final EnterAction owner;
    
    LoginResponseHandler(EnterAction action, String request) {
        super(request);
        owner = action;
    }
    
    public void parseXml(XmlParser parser) { 
        // Clearing first means the stored providers come only from this reply, one saveProvider
        // call per prv element.
        ProviderStore.clearRecords();
        // Used when no resultCode tag appears; "150" then falls into the default branch.
        String resultCode = "150";
        
         do {
             int eventType = parser.next();
             String tagName = parser.getName();
             
             if(eventType == XmlPullParser.END_DOCUMENT) {
                 break;
             }
             
             if(eventType == XmlPullParser.START_TAG) {
                 if(tagName.equals("resultCode")) {
                     parser.next();
                     resultCode = parser.getText();
                     // On success the agent record is persisted as soon as the code is read,
                     // before later tags are parsed.
                     if(parser.getText().equals("0")) 
                         AgentInfo.save();                 
                 }
             }

            if (eventType == XmlPullParser.START_TAG) {
                if(tagName.equals("prv")) {
                    parser.next();                    
                    ProviderStore.productId    = parser.getAttribute("pid");
                    ProviderStore.productName  = parser.getAttribute("pname");
                    ProviderStore.terminalId   = parser.getAttribute("tid");
                    ProviderStore.cmsCode      = parser.getAttribute("cms");
                    ProviderStore.channel      = parser.getAttribute("cnl");
                    ProviderStore.minSum       = parser.getAttribute("minsum");
                    ProviderStore.maxSum       = parser.getAttribute("maxsum");
                    ProviderStore.sorting      = parser.getAttribute("sorting");
                    ProviderStore.formatFlag   = parser.getAttribute("lf");
                    ProviderStore.listType     = parser.getAttribute("lt");
                   
                    // saveProvider persists the current static fields, so each prv must be saved
                    // before the next one overwrites them.
                    ProviderStore.saveProvider();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG) {
                if(tagName.equals("balance")) {
                    parser.next();                    
                    BalanceStore.balance   = parser.getText();
                }
            }
            
            if (eventType == XmlPullParser.START_TAG) {
                if(tagName.equals("name")) {
                    parser.next();                    
                    AgentInfo.name   = parser.getText();
                    // Saved immediately, so the name persists even when the result code is not 0.
                    AgentInfo.save();
                }
            }
                        
            if (eventType == XmlPullParser.START_TAG) {
                if(tagName.equals("id_agent")) {
                    parser.next();                    
                    AgentInfo.agentId   = parser.getText();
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
         
        // Runs for every result code, successful or not.
        AppSettings.version = RequestBuilder.version;
        AppSettings.save();
        
        // Integer.parseInt throws NumberFormatException if the code text is not numeric.
        switch(Integer.parseInt(resultCode)) {
            case 0:
                {
                    BalanceStore.saveBalance();
                    // If the reply had no isShortMessage tag, this reads whatever value
                    // AppSettings already held.
                    if(Integer.parseInt(AppSettings.shortMessage) > 0 ) {
                        MainMenu mainMenu = new MainMenu();
                        // The menu replaces the top screen and the alert is shown over it. For
                        // example, shortMessage "3" yields string 83 followed by " 3".
                        ScreenNavigator.replaceScreen(mainMenu);
                        ScreenNavigator.showAlertOn(StringTable.get(94), StringTable.get(83) + " " + AppSettings.shortMessage, Alert.FOREVER, AlertType.INFO, mainMenu);
                    } else {   
                        ScreenNavigator.pushScreen(new MainMenu());
                    }
                }
                break;
            case 12:
                {
                    LoginScreen.display(EnterAction.getScreen(owner));
                    ScreenNavigator.showAlert(StringTable.get(92), StringTable.get(50), 3000, AlertType.INFO);
                }
                break;
                
            case 13: 
                {
                    LoginScreen.display(EnterAction.getScreen(owner));
                    ScreenNavigator.showAlert(StringTable.get(92), StringTable.get(79), 3000, AlertType.INFO);
                }
                break;

            // 150 shares the default branch with every unlisted code.
            case 150:
            default:
                {
                    LoginScreen.display(EnterAction.getScreen(owner));
                    ScreenNavigator.showAlert(StringTable.get(49), StringTable.get(52), Alert.FOREVER, AlertType.INFO);
                }
                break;
                
        }
    }
}
