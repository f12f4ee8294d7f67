package unnamed;

public class DataUpdateScreen
        extends BaseForm implements ScreenEventListener
{
    private Command startButton;
    private Command infoButton;

    public DataUpdateScreen()
    {
        super(StringTable.get(129), AppContext.formStyle);
        startButton = new Command(StringTable.get(100), Command.BACK, 5);
        infoButton = new Command(StringTable.get(121), Command.OK, 1);

        setListener(this);
        addCommand2(startButton);
        addCommand2(infoButton);

        InfoItem infoItem = new InfoItem(StringTable.get(282), null);
        append(infoItem, AppContext.infoStyle);
    }

    public void handleEvent(Command c, SizeChangeListener e)
    {
        if (c == startButton) {
            // Start pushes the current screen again.
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        } else if (c == infoButton) {
            // Info opens the bank info form, which holds this screen and a config request.
            PaymentResponseHandler holder = new PaymentResponseHandler(this, RequestBuilder.getConfigRequest());
            Dialog form = new Dialog(StringTable.get(293), StringTable.get(291), holder);
            ScreenNavigator.getDisplayManager().show(form);
        }
    }
}
