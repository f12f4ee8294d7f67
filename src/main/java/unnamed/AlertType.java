package unnamed;

/**
 * The kind of an alert; it only picks the icon and sound of the native alert.
 */
public final class AlertType {
    public static final AlertType INFO = new AlertType(javax.microedition.lcdui.AlertType.INFO);
    public static final AlertType ERROR = new AlertType(javax.microedition.lcdui.AlertType.ERROR);
    public static final AlertType WARNING = new AlertType(javax.microedition.lcdui.AlertType.WARNING);

    final javax.microedition.lcdui.AlertType type;

    /**
     * The constructor is private, so only the three constants exist and identity comparison is
     * enough.
     */
    private AlertType(javax.microedition.lcdui.AlertType type) {
        this.type = type;
    }
}
