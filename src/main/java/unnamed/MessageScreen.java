package unnamed;

public class MessageScreen extends BaseForm implements ScreenEventListener {

    public Command backButton = new Command(StringTable.get(100), 2, 5);

    public MessageScreen(String id, String name, String message) {
        super(name, AppContext.screenStyle);
        append(new InfoItem("", message));
        MessageStore.updateCurrent(id);
        addCommand(backButton);
        setListener(this);
    }

    public void handleEvent(Command command, SizeChangeListener d) {
        ProviderListScreen requestList = (ProviderListScreen)ScreenNavigator.currentScreen();
        requestList.reload();
        ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
    }
}
