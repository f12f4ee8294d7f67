package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A style record: font, colour, default alignment, the fills and padding the item base paints
 * with, and a table of numbered attributes that the items read (for example 388 alignment,
 * 150 single scrolling line, 369 line limit, 29 inline text editing, -17 text colour).
 */
public class ItemStyle {
    public int defaultAlign;
    /** fill behind the item, -1 for none */
    public int background = -1;
    /** frame around the content, -1 for none */
    public int border = -1;
    /** fill while the item is pressed */
    public int activeBackground;
    /** space left and right of the content, and between an image and the text */
    public int paddingX;
    /** space above and below the content */
    public int paddingY;
    public int lineGap;

    private final Font font;
    private final int color;
    private final Hashtable attributes = new Hashtable();

    public ItemStyle(Font font, int color) {
        this.font = font;
        this.color = color;
        // The default pressed fill. The other fills start at -1, meaning none.
        activeBackground = 0xB4CDEB;
    }

    /**
     * Sets one attribute and returns the style, so a style can be built in one expression.
     */
    public ItemStyle set(int key, Object value) {
        // Keys are boxed as Integer, so equal ints find the same entry. Hashtable refuses a null
        // value with NullPointerException.
        attributes.put(new Integer(key), value);
        return this;
    }

    public Object getObject(int key) {
        return attributes.get(new Integer(key));
    }

    /**
     * The typed getters return null both when the key is absent and when it holds another type.
     */
    public Integer getInt(int key) {
        Object value = getObject(key);
        return value instanceof Integer ? (Integer) value : null;
    }

    public Boolean getBoolean(int key) {
        Object value = getObject(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public String getString(int key) {
        Object value = getObject(key);
        return value instanceof String ? (String) value : null;
    }

    public CodedValue getCodedValue(int key) {
        Object value = getObject(key);
        return value instanceof CodedValue ? (CodedValue) value : null;
    }

    public Font getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }
}
