package unnamed;

public class ConfirmScreen extends BaseForm implements ScreenEventListener {
  public MenuCommand confirmButton = new MenuCommand(StringTable.get(125), 4, 1);
  public MenuCommand cancelButton = new MenuCommand(StringTable.get(113), 7, 5);

  public ConfirmScreen() {
    super(StringTable.get(365), AppContext.formStyle);

    setListener( (ScreenEventListener) this);

    appendText(StringTable.get(367), AppContext.messageStyle);

    addCommand(confirmButton);
    addCommand(cancelButton);
  }

  public void handleEvent(MenuCommand command, SizeChangeListener event) {
    if (command == cancelButton) {
      // Cancel simply shows the navigator's current screen again.
      ScreenNavigator.getDisplayManager().setDisplayable(ScreenNavigator.currentScreen());
    } else {
      Callback callback = new Callback(this, RequestBuilder.comissionDoneRequest());
      ScreenNavigator.getDisplayManager().setDisplayable((SizeChangeListener)
        new Dialog(StringTable.get(293), StringTable.get(291), callback));
    }
  }
}
