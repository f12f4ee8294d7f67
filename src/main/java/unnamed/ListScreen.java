/*
 * Wraps a single ChoiceGroup, appended as the form's only item. Every method forwards to it by
 * index. setItemAt restyles an entry only when it is given a style, then replaces the entry's text
 * and image.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A list screen: its entries (text and image) live in one ChoiceGroup. Activating an entry of an
 * implicit list (type 3) issues defaultCommand to the screen listener, which reads
 * getSelectedIndex().
 */
public class ListScreen extends BaseForm {
    /**
     * One static command with an empty label, shared by every list screen, so listeners recognise
     * it by identity.
     */
    public static Command defaultCommand = new Command("", Command.SCREEN, 0);

    private final ChoiceGroup list;

    public ListScreen(String title, int listType) {
        this(title, listType, new String[0], null);
    }

    public ListScreen(String title, int listType, String[] texts, Image[] images) {
        super(title);
        this.list = new ChoiceGroup(null, listType, texts, images, null, listType == Choice.IMPLICIT);
        append(this.list);
    }

    public void append(String text, Image image) {
        this.list.appendItem(text, image, null);
    }

    public void append(String text, Image image, ItemStyle style) {
        this.list.appendItem(text, image, style);
    }

    public void setItemAt(int index, String text, Image image) {
        setItemAt(index, text, image, null);
    }

    public void setItemAt(int index, String text, Image image, ItemStyle style) {
        CheckItem item = this.list.getItem(index);
        // The style is stored on the entry and then applied; without a style the entry keeps its
        // current look.
        if (style != null) {
            item.style = style;
            item.applyStyle(style, true);
        }
        item.setText(text);
        item.setImage(image);
    }

    public int getSelectedIndex() {
        return this.list.getSelectedIndex();
    }

    public void setSelectedIndex(int index, boolean selected) {
        this.list.setSelectedItem(index, selected);
    }

    public String getItemText(int index) {
        return this.list.getItem(index).getText();
    }
}
