package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Row of the cash history (ResultsForm): fields 0 and 1 on the first line (field 1 on a line of
 * its own when they do not fit side by side), fields 4, 3 and 2 on the last, so field 3 (summed
 * as the count) and field 2 (summed as the amount) stand over the totals of the StatusItem below.
 * Colors switch while the row is selected.
 */
public class SummaryItem extends BaseItem {

    private boolean selected = false;
    private Font bodyFont;
    private Font titleFont;

    private String[] fields;

    public SummaryItem(String first, String second, String third, String fourth, String fifth) {
        super(null);
        fields = new String[] { first, second, third, fourth, fifth };
        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    protected int getContentHeight(int width) {
        // Two title-height lines, with 2 px above, between and below. With a 14 px font that is
        // 34, or 50 when field 1 needs its own line.
        return titleFont.getHeight() * 2 + 6 + (fitsFirstLine(width) ? 0 : titleFont.getHeight() + 2);
    }

    /**
     * Fields 0 and 1 share the first line when they fit side by side; otherwise field 1 gets a
     * line of its own under field 0.
     */
    private boolean fitsFirstLine(int width) {
        // The 8 px covers the two 2 px side margins and a 4 px gap.
        return titleFont.stringWidth(text(0)) + bodyFont.stringWidth(text(1)) + 8 <= width;
    }

    protected int getContentWidth(int height) {
        // The row spans the screen width whatever height is offered.
        return new BaseForm(null).getScreenWidth();
    }

    protected void paintContent(Graphics g, int width, int height) {
        // Colors are 0xRRGGBB values written in decimal; the fill covers the whole row before the
        // text.
        g.setColor(selected ? 3250943 : 16777215);
        g.fillRect(0, 0, width, height);

        int x = 2, y = 2;
        g.setColor(selected ? 16777215 : 6527702);
        g.setFont(titleFont);
        g.drawString(text(0), x, y, Graphics.LEFT | Graphics.TOP);
        g.setFont(bodyFont);
        if (!fitsFirstLine(width)) {
            y += titleFont.getHeight() + 2;
        }
        g.drawString(text(1), width - x, y, Graphics.RIGHT | Graphics.TOP);

        y += titleFont.getHeight() + 2;
        g.drawString(text(4), x, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(3381504);
        // Centred at width / 2 - 2, between field 4 on the left and field 2 on the right.
        g.drawString(text(3), width / 2 - x, y, Graphics.HCENTER | Graphics.TOP);
        g.setColor(13369395);
        g.drawString(text(2), width - x, y, Graphics.RIGHT | Graphics.TOP);
    }

    private String text(int index) {
        // Null fields are drawn and measured as empty text.
        return fields[index] == null ? "" : fields[index];
    }

    /**
     * Entering the row by traversal marks it selected.
     */
    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        invalidate();
        selected = true;
        // The flag is set before the repaint, so the new colors are the ones painted.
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
