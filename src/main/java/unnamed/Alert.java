package unnamed;

/**
 * A native alert that the display manager can show like the other native screens.
 */
public class Alert extends javax.microedition.lcdui.Alert implements SizeChangeListener {

    public Alert(String title) {
        super(title);
    }

    public void setMessage(String message) {
        setString(message);
    }

    /**
     * The wrapper maps to the native type, which picks the icon and sound.
     */
    public void setType(AlertType type) {
        setType(type.type);
    }

    /**
     * The listener receives this alert's own commands together with the alert.
     */
    public void setHandler(ScreenEventListener listener) {
        setCommandListener(new CommandAdapter(listener, this));
    }

    /**
     * The native alert lays itself out, so there is nothing to recompute.
     */
    public void sizeChanged(int width, int height) {
    }
}
