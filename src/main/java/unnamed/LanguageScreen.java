/*
 * Lists two languages and preselects the one matching AppSettings.language. Apply stores the
 * chosen index in AppSettings and GTerm.langId and saves it. It then loads the matching
 * localization resource into StringTable, clears the navigator and pushes a fresh MainMenu, so the
 * screens are built again from the new strings.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;

import zaldania.app.graphic.GTerm;

public class LanguageScreen extends BaseForm implements ScreenEventListener {  
    private Command applyButton   = new Command(StringTable.get(123), Command.OK, 1);
    private Command backButton = new Command(StringTable.get(100), Command.BACK, 5);
    private final String[] languageNames = {StringTable.get(179), StringTable.get(181)};
    
    private ChoiceGroup languageList = new ChoiceGroup(null, Choice.EXCLUSIVE, AppContext.choiceStyle);

    public LanguageScreen() {
        super(StringTable.get(180), AppContext.screenStyle);

        for (int i = 0; i < languageNames.length; i++) {
            languageList.appendItem(languageNames[i], null, AppContext.choiceItemStyle);
        }

        // Any stored value other than 0 selects index 1; for example, 2 maps to 1.
        int lang = (AppSettings.language == 0) ? 0 : 1;
        
        languageList.setSelectedItem(lang, true);
        append(languageList);
        append(new InfoItem(null, "---------------------"), AppContext.labelStyle);
        appendText(StringTable.get(177), AppContext.textStyle);
        setListener(this);
        addCommand(backButton);
        addCommand(applyButton);
    }

    public void handleEvent(Command command, SizeChangeListener displayable) { 
        if (command == backButton) {
            ScreenNavigator.popScreen();
        }

        // This is a separate if rather than else-if, but back and apply are distinct objects, so
        // at most one branch runs.
        if (command == applyButton) {
            try {

                int lang = languageList.getSelectedIndex();
                AppSettings.language = lang;
                GTerm.langId = lang;
                // Settings are saved before the resource loads. If the load fails, the new
                // language stays stored while the current screens remain unchanged.
                AppSettings.save();

                switch (lang) {
                    case 0:
                        StringTable.load("/ru_RU.loc");
                        break;
                    case 1:
                        StringTable.load("/tj_TJ.loc");
                        break;
                }

                // Clearing drops screens whose labels came from the old table; the new MainMenu
                // reads the reloaded strings.
                ScreenNavigator.clearScreens();
                ScreenNavigator.pushScreen(new MainMenu());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
