package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import zaldania.app.graphic.GTerm;

/**
 * Lock screen shown at start when an access code is stored; LoginAction compares the typed code
 * with it.
 */
public class PasswordScreen
  extends BaseForm
  implements ScreenEventListener
{
  public Command exitCommand = new Command(StringTable.get(109), Command.BACK, 5);
  public TextInputField codeField;

  public PasswordScreen()
  {
    super(null, AppContext.formStyle);
    setTitle("");
    // At most 10 characters, numeric only and masked as typed.
    codeField = new TextInputField(StringTable.get(160), "", 10, TextField.NUMERIC | TextField.PASSWORD, AppContext.inputStyle);
    append(codeField);
    buildCommands();
    setListener(this);
  }
  
  private void showSelf()
  {
    ScreenNavigator.getDisplayManager().show(this);
  }
  
  /**
   * Adds the exit command and a link whose activation is handled by LoginAction.
   */
  protected void buildCommands()
  {
    addCommand(this.exitCommand);
    
    // The link's default command has the same label; its activation goes to LoginAction, not to
    // handleEvent.
    InfoItem enterLink = new InfoItem(null, StringTable.get(110), Item.BUTTON, AppContext.linkStyle);
    
    enterLink.setDefaultCommand(new Command(StringTable.get(110), Command.OK, 1));
    enterLink.setListener(new LoginAction(this));
    append(enterLink);
  }
  
  /**
   * Only the exit command is handled here; any other command is ignored.
   */
  public void handleEvent(Command command, SizeChangeListener item)
  {
    // The cast requires the running MIDlet to be a GTerm. Any other MIDlet throws
    // ClassCastException.
    if (command == this.exitCommand) {
      ((GTerm)ScreenNavigator.getMidlet()).exitMIDlet();
    }
  }
  
  /**
   * Static entry point that shows the given screen on the display.
   */
  static void show(PasswordScreen screen)
  {
    screen.showSelf();
  }
  
  /**
   * Empties the typed code, as LoginAction does after an empty or wrong code.
   */
  static void clearInput(PasswordScreen screen)
  {
    // Only the field is emptied; the screen is not shown again here.
    screen.codeField.setString("");
  }
}
