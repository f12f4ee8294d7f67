package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The style sheet of the application (one ItemStyle per kind of item or screen), the commands of
 * the native editors, and the screen to go back to after a native editor.
 */
public class AppContext {
    private static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Colours are 0xRRGGBB values as Graphics.setColor takes them.
     */
    private static final int TEXT = 0x000000;
    private static final int LINK = 0x0033AA;
    private static final int MUTED = 0x808080;

    // screens (the font is the title font)
    public static final ItemStyle screenStyle = new ItemStyle(boldFont, TEXT);
    public static final ItemStyle formStyle = new ItemStyle(boldFont, TEXT);
    public static final ItemStyle menuScreenStyle = new ItemStyle(boldFont, TEXT);

    // text
    public static final ItemStyle defaultStyle = padded(new ItemStyle(plainFont, TEXT)).set(29, Boolean.TRUE);
    /** also the input mode indicator of the text fields, which it keeps apart from the text */
    public static final ItemStyle labelStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle textStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle messageStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle infoStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle fieldStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle noteStyle = new ItemStyle(smallFont, MUTED);
    public static final ItemStyle separatorStyle = new ItemStyle(smallFont, MUTED).set(388, new Integer(3));
    public static final ItemStyle headerStyle = new ItemStyle(boldFont, TEXT).set(388, new Integer(3));
    public static final ItemStyle titleStyle = new ItemStyle(titleFont, TEXT).set(388, new Integer(3));
    public static final ItemStyle headerItemStyle = new ItemStyle(boldFont, TEXT);
    public static final ItemStyle negativeValueStyle = new ItemStyle(boldFont, 0xCC0000);
    public static final ItemStyle positiveValueStyle = new ItemStyle(boldFont, 0x007700);

    // buttons and links
    public static final ItemStyle linkStyle = new ItemStyle(plainFont, LINK);
    public static final ItemStyle actionStyle = new ItemStyle(boldFont, LINK).set(388, new Integer(3));
    public static final ItemStyle buttonStyle = new ItemStyle(boldFont, LINK).set(388, new Integer(3));

    // input: the text fields edit inline with the phone keys
    public static final ItemStyle inputStyle = editable(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle textFieldStyle = editable(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle wholePartStyle = editable(new ItemStyle(plainFont, TEXT)).set(388, new Integer(2));
    public static final ItemStyle fractionStyle = editable(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle dateStyle = border(new ItemStyle(plainFont, TEXT));

    // choices, lists and menus
    public static final ItemStyle choiceStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle choiceGroupStyle = new ItemStyle(plainFont, TEXT);
    public static final ItemStyle choiceItemStyle = padded(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle menuItemStyle = padded(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle LIST_STYLE = padded(new ItemStyle(plainFont, TEXT));
    public static final ItemStyle MENU = background(new ItemStyle(plainFont, TEXT), 0xF0F0F0);
    public static final ItemStyle PRIMARY_STYLE = new ItemStyle(boldFont, TEXT);
    public static final ItemStyle PENDING_STYLE = new ItemStyle(plainFont, MUTED);

    // images
    public static final ItemStyle imageStyle = new ItemStyle(plainFont, TEXT).set(388, new Integer(3));
    public static final ItemStyle logoStyle = new ItemStyle(plainFont, TEXT).set(388, new Integer(3));

    /** OK of the date editor */
    public static final Command okCommand = new TableCommand(123, Command.OK, 1);
    /** OK of the text editor */
    public static final Command submitCommand = new TableCommand(123, Command.OK, 2);
    public static final Command cancelCommand = new TableCommand(296, Command.CANCEL, 1);

    /** the screen to go back to when a native editor closes; DisplayManager.show keeps it */
    public static BaseScreen currentScreen;

    /**
     * Only "title" is registered, so get returns null for every other name.
     */
    private static final Hashtable styles = new Hashtable();

    static {
        // Static initializers run in textual order, so labelStyle already exists here. Labels get
        // 3 pixels of horizontal padding and no vertical padding.
        labelStyle.paddingX = 3;
        styles.put("title", titleStyle);
    }

    /**
     * Returns null for an unknown name.
     */
    public static ItemStyle get(String name) {
        return (ItemStyle) styles.get(name);
    }

    /**
     * Loads an image from the jar; the owner and the cache flag are not needed for that.
     */
    public static Image loadImage(String url, Object owner, boolean cache) throws IOException {
        // Image.createImage throws IOException when the resource is not in the jar.
        return Image.createImage(url);
    }

    private static ItemStyle background(ItemStyle style, int color) {
        style.background = color;
        return style;
    }

    private static ItemStyle border(ItemStyle style) {
        // A framed style is always padded too, so frame and content keep 2 pixels apart.
        style.border = MUTED;
        return padded(style);
    }

    /**
     * Entries and fields keep 2 pixels around their content (and between an image and the text).
     */
    private static ItemStyle padded(ItemStyle style) {
        // This mutates the style and returns the same object, so the helpers chain on one
        // instance.
        style.paddingX = 2;
        style.paddingY = 2;
        return style;
    }

    /**
     * Text fields: a framed box and inline editing (29) with the phone keys.
     */
    private static ItemStyle editable(ItemStyle style) {
        // The result is border, then 2-pixel padding, then inline editing.
        return border(style).set(29, Boolean.TRUE);
    }

    /**
     * A command whose label is read from the string table when it is shown: this class is set up
     * before the table is loaded.
     */
    static class TableCommand extends Command {
        private final int text;

        TableCommand(int text, int commandType, int priority) {
            // No label is stored. getLabel reads the table on every call, so a reloaded table
            // changes the shown text.
            super(null, commandType, priority);
            this.text = text;
        }

        public String getLabel() {
            return StringTable.get(text);
        }
    }
}
