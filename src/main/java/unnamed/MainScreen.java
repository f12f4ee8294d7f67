package unnamed;

public class MainScreen
        extends BaseForm implements CommandHandler
{
    private Command startButton;
    private Command infoButton;

    public MainScreen()
    {
        super(StringTable.get(129), UiConstants.mainFormStyle);
        startButton = new Command(StringTable.get(100), 2, 5);
        infoButton = new Command(StringTable.get(121), 4, 1);

        setCommandHandler(this);
        addCommand(startButton);
        addCommand(infoButton);

        InfoItem infoItem = new InfoItem(StringTable.get(282), null);
        setBody(infoItem, UiConstants.infoTextStyle);
    }

    public void handleEvent(Command c, Event e)
    {
        if (c == startButton) {
            // Start pushes the current screen again.
            AppManager.getDisplayManager().pushScreen(AppManager.currentScreen());
        } else if (c == infoButton) {
            // Info opens the bank info form, which holds this screen and a config request.
            ConfigRequestHolder holder = new ConfigRequestHolder(this, RequestBuilder.getConfigRequest());
            BankInfoForm form = new BankInfoForm(StringTable.get(293), StringTable.get(291), holder);
            AppManager.getDisplayManager().pushScreen((Event) form);
        }
    }
}
