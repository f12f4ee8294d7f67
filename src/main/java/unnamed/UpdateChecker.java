/*
 * Fetches the newest version string from a remote text file and, when it differs from
 * RequestBuilder.version, offers to open the download. getInstance hands out one shared instance
 * built on first use. checkVersion shows its dialogs and alerts only when not silent, except the
 * update prompt. Choices on that prompt come back through handleEvent: update opens the JAD link
 * through the MIDlet, later returns to the current screen.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

public class UpdateChecker implements ScreenEventListener
{
    public Command updateCommand;
    public Command laterCommand;
    private static UpdateChecker instance;
    
    public UpdateChecker() {
        this.updateCommand = new Command(StringTable.get(120), Command.HELP, 2);
        this.laterCommand = new Command(StringTable.get(113), Command.CANCEL, 2);
    }
    
    /**
     * Synchronized so two first callers can't build two instances.
     */
    public static synchronized UpdateChecker getInstance() {
        if (UpdateChecker.instance == null) {
            UpdateChecker.instance = new UpdateChecker();
        }
        return UpdateChecker.instance;
    }
    
    /**
     * Posts an empty body and returns the reply text; checkVersion treats null as a failed
     * request.
     */
    public String fetchVersion() {
        return new HttpPoster("http://wap.updates.example/products/terminal/version.txt", "").post();
    }
    
    public void checkVersion(final boolean silent) {
        if (!silent) {
            // The progress dialog appears only for a check the user asked for.
            ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), null));
        }
        final String fetchedVersion = this.fetchVersion();
        System.out.println(new StringBuffer().append("Got version from server -> ").append(fetchedVersion).toString());
        // Only an exact match with the app's own version counts as current. Any other string,
        // older or newer, brings up the update prompt. No reply (null) gets the failed-request
        // alert, which also takes the progress screen away.
        if (fetchedVersion == null) {
            if (!silent) {
                ScreenNavigator.showAlert(StringTable.get(93), StringTable.get(54), Alert.FOREVER, AlertType.INFO);
            }
        }
        else if (fetchedVersion.equals(RequestBuilder.version)) {
            if (!silent) {
                ScreenNavigator.showAlert(StringTable.get(94), StringTable.get(357), Alert.FOREVER, AlertType.INFO);
            }
        }
        else {
            // Shown even for a silent check; setHandler(this) routes its two commands to
            // handleEvent.
            final Alert alert = new Alert(StringTable.get(94));
            alert.setMessage(new StringBuffer().append(StringTable.get(356)).append("\n").append(StringTable.get(358)).append(" ").append(RequestBuilder.version).append("\n").append(StringTable.get(355)).append(" ").append(fetchedVersion).toString());
            alert.setHandler(this);
            alert.addCommand(this.updateCommand);
            alert.addCommand(this.laterCommand);
            ScreenNavigator.getDisplayManager().show(alert);
            // The offered version and the time of this check are saved only on this branch.
            AppSettings.latestVersion = fetchedVersion;
            AppSettings.versionCheckTime = System.currentTimeMillis();
            AppSettings.save();
        }
    }
    
    public void openJadDownload() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Terminal4").append("-").append("Generic-AnyPhone");
        final String buildName = sb.toString();
        System.out.println(new StringBuffer().append("Checking update for -> ").append(buildName).toString());
        final String jadName = new StringBuffer().append(buildName).append(".jad").toString();
        try {
            // platformRequest hands the link to the device; if it can't be handled the error is
            // only printed.
            ScreenNavigator.getMidlet().platformRequest(new StringBuffer().append("http://wap.updates.example/products/terminal/").append(jadName).toString());
        }
        catch (ConnectionNotFoundException ex) {
            System.out.println(ex.getMessage());
        }
    }
    
    @Override
    public void handleEvent(final Command command, final SizeChangeListener event) {
        if (command == this.updateCommand) {
            this.openJadDownload();
        }
        else if (command == this.laterCommand) {
            // Redisplays the current screen, dismissing the alert without saving anything.
            ScreenNavigator.getDisplayManager().show(ScreenNavigator.currentScreen());
        }
    }
}
