/*
 * A form with one info line and two commands. Back shows ScreenNavigator's current screen again.
 * Update opens a Dialog that carries a ConfigResponseHandler, which is built with the
 * configuration request and this screen as owner.
 */
package unnamed;

public class DataUpdateScreen
        extends BaseForm implements ScreenEventListener
{
    private Command backButton;
    private Command updateButton;

    public DataUpdateScreen()
    {
        super(StringTable.get(129), AppContext.formStyle);
        backButton = new Command(StringTable.get(100), Command.BACK, 5);
        updateButton = new Command(StringTable.get(121), Command.OK, 1);

        setListener(this);
        addCommand(backButton);
        addCommand(updateButton);

        InfoItem infoItem = new InfoItem(StringTable.get(282), null);
        append(infoItem, AppContext.infoStyle);
    }

    /**
     * Commands are matched by identity against the two fields, so any other command is ignored.
     * The second argument is not used.
     */
    public void handleEvent(Command c, SizeChangeListener e)
    {
        if (c == backButton) {
            // Back shows the current screen again.
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        } else if (c == updateButton) {
            // Update requests the configuration under a progress dialog, with this screen as owner.
            ConfigResponseHandler handler = new ConfigResponseHandler(this, RequestBuilder.getConfigRequest());
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), handler));
        }
    }
}
