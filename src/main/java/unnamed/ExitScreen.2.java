package unnamed;

import zaldania.app.graphic.GTerm;

public class ExitScreen
  extends BaseScreen
  implements ScreenEventListener
{
  public ExitScreen()
  {
    this.titleLabel.setText("");
  }
  
  private void showSelf()
  {
    ScreenNavigator.getDisplayManager().show(this);
  }
  
  /**
   * Adds the exit command and a link whose activation is handled by LoginAction.
   */
  protected void refreshItems()
  {
    addCommand(this.exitCommand);
    
    InfoItem tLabel = new InfoItem(null, StringTable.get(110), 2, AppContext.linkStyle);
    
    tLabel.setCommand(new Command(StringTable.get(110), 4, 1));
    tLabel.setListener(new LoginAction(this));
    addItem(tLabel);
  }
  
  public void handleEvent(Command command, SizeChangeListener item)
  {
    // The cast requires the running MIDlet to be a GTerm. Any other MIDlet throws
    // ClassCastException.
    if (command == this.exitCommand) {
      ((GTerm)ScreenNavigator.getMidlet()).exitMIDlet();
    }
  }
  
  /**
   * Static entry point that pushes the given screen onto the display.
   */
  static void show(ExitScreen screen)
  {
    screen.showSelf();
  }
}
