package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Hands the commands of a native screen to a screen listener, with that screen as the source.
 * Native commands that are not the project's own (the alert dismiss command) are not passed on.
 */
public class CommandAdapter implements javax.microedition.lcdui.CommandListener {
    private final ScreenEventListener listener;
    private final SizeChangeListener source;

    public CommandAdapter(ScreenEventListener listener, SizeChangeListener source) {
        this.listener = listener;
        this.source = source;
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        if (command instanceof Command) {
            // The source handed on is the one given at construction, not the displayable the
            // command came from.
            this.listener.handleEvent((Command) command, this.source);
        }
    }
}
