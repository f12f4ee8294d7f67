package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The access code set in the settings locks the next start of the app. */
public class LockScreenTest {

    @Test
    public void accessCodeFromSettingsLocksTheNextStart() {
        MainMenu menu = Phone.login();
        Phone.choose(menu, entry(menu, 189));
        Phone.choose(Phone.waitScreen(HomeMenuScreen.class), 1);
        SettingsScreen settings = Phone.waitScreen(SettingsScreen.class);
        Phone.choose(settings, entry(settings, 160));
        InputTextBox cancelled = codeBox();
        Phone.ui(() -> cancelled.setString("9999"));
        pressNative(cancelled, AppContext.cancelCommand);
        Phone.waitScreen(SettingsScreen.class);
        assertEquals("", AgentInfo.accessCode);

        Phone.choose(settings, entry(settings, 160));
        InputTextBox box = codeBox();
        Phone.ui(() -> box.setString("4321"));
        pressNative(box, AppContext.submitCommand);
        Phone.waitScreen(SettingsScreen.class);
        assertEquals("4321", AgentInfo.accessCode);

        Phone.restart();
        PasswordScreen lock = Phone.waitScreen(PasswordScreen.class);
        Container enter = lock.get(lock.size() - 1);
        Phone.fire(enter);
        assertEquals(Phone.text(94) + "|" + Phone.text(58), Phone.waitAlert());
        Phone.waitScreen(PasswordScreen.class);

        Phone.type(lock.codeField, "1111");
        Phone.fire(enter);
        assertEquals(Phone.text(93) + "|" + Phone.text(78), Phone.waitAlert());
        Phone.waitScreen(PasswordScreen.class);
        assertEquals("", lock.codeField.getText2());

        Phone.type(lock.codeField, "4321");
        Phone.fire(enter);
        Phone.waitScreen(MainMenu.class);
    }

    /** The index of the list entry whose text starts with the string of that index. */
    static int entry(ListScreen list, int text) {
        int[] found = {-1};
        Phone.ui(() -> {
            for (int i = 0; found[0] < 0 && i < ((MenuBar) list.get(0)).getItemCount(); i++) {
                if (list.getItemText(i).startsWith(Phone.text(text))) {
                    found[0] = i;
                }
            }
        });
        return found[0];
    }

    private static InputTextBox codeBox() {
        Phone.waitUntil("the access-code box", () -> Phone.display().getCurrent() instanceof InputTextBox);
        return (InputTextBox) Phone.display().getCurrent();
    }

    /** Chooses a command of a native screen, as its soft key would. */
    private static void pressNative(Displayable screen, Command command) {
        Phone.ui(() -> {
            try {
                Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
                listener.setAccessible(true);
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
