package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Report row of four values: the first (bold) and second on the first line, the third and fourth
 * on the second, where the totals footer below shows the sums of the third and fourth. Colors
 * switch while the row is selected.
 */
public class TransactionRow extends BaseItem {

    private boolean selected = false;
    private Font bodyFont;
    private Font titleFont;

    /**
     * These are set once in the constructor and never changed.
     */
    private String first, second, third, fourth;

    public TransactionRow(String first, String second, String third, String fourth) {
        super(null);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    protected int getContentHeight(int width) {
        // This matches the footer's height formula: two bold-font heights plus 6, so 30 for a
        // 12-pixel font. The second line uses the body font but keeps this space.
        return titleFont.getHeight() * 2 + 6;
    }

    protected int getContentWidth(int height) {
        // Always the full screen width, like the footer, so the columns line up.
        return new BaseForm(null).getScreenWidth();
    }

    protected void paintContent(Graphics g, int width, int height) {
        g.setColor(selected ? 3250943 : 16777215);
        g.fillRect(0, 0, width, height);

        // Same 2-pixel padding and anchors as TotalsItem, so the footer's totals sit under the
        // third and fourth values.
        int x = 2, y = 2;
        g.setColor(selected ? 16777215 : 6527702);
        g.setFont(titleFont);
        g.drawString(text(first), x, y, Graphics.LEFT | Graphics.TOP);
        g.setFont(bodyFont);
        g.drawString(text(second), width - x, y, Graphics.RIGHT | Graphics.TOP);

        // The step uses the bold font height because the first line's left text is bold.
        y += titleFont.getHeight() + 2;
        g.setColor(3381504);
        g.drawString(text(third), x, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(13369395);
        g.drawString(text(fourth), width - x, y, Graphics.RIGHT | Graphics.TOP);
    }

    private static String text(String value) {
        // Null values draw as empty text.
        return value == null ? "" : value;
    }

    /**
     * Entering the row by traversal marks it selected.
     */
    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        invalidate();
        selected = true;
        repaint();
        return super.onTraverse(direction, width, height, bounds);
    }

    /**
     * Leaving the item clears the selection.
     */
    protected void onTraverseOut() {
        invalidate();
        selected = false;
        repaint();
        super.onTraverseOut();
    }
}
