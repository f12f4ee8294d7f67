package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Totals footer of TotalsForm: the summary text on the first line; the second total (the rows'
 * column 3) on the left and the first total (column 2) on the right of the second line, under the
 * same columns of the rows above. Other report forms put their own values in the same places.
 */
class TotalsItem extends BaseItem {
    private boolean selected;
    private Font font;

    /**
     * The form argument is not kept; this only delegates to the label constructor.
     */
    TotalsItem(TotalsForm form, String label) {
        this(label);
    }

    TotalsItem(String label) {
        super(label);
        selected = false;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    protected int getContentHeight(int width) {
        // Two lines of the bold font plus 6 pixels: 2 above, 2 between the lines and 2 below. For
        // a 12-pixel font that is 30.
        return font.getHeight() * 2 + 6;
    }

    protected int getContentWidth(int height) {
        // Always the full screen width, whatever height is offered.
        return new BaseForm(null).getScreenWidth();
    }

    protected void paintContent(Graphics g, int w, int h) {
        g.setColor(selected ? 3250943 : 16777215);
        g.fillRect(0, 0, w, h);
        g.setFont(font);
        int paddingX = 2;
        int paddingY = 2;
        g.setColor(selected ? 16777215 : 6527702);
        g.drawString(StringTable.get(273), paddingX, paddingY, Graphics.LEFT | Graphics.TOP);
        String summary = getSummary();
        // A null summary is drawn as empty text.
        g.drawString(summary == null ? "" : summary, w - paddingX, paddingY, Graphics.RIGHT | Graphics.TOP);
        // The second line starts one font height plus 2 pixels below the first line.
        int y = paddingY + (font.getHeight() + 2);
        g.setColor(3381504);
        g.drawString(getLeftTotal(), paddingX, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(13369395);
        g.drawString(getRightTotal(), w - paddingX, y, Graphics.RIGHT | Graphics.TOP);
    }

    protected String getSummary() {
        return TotalsForm.getSummaryText();
    }

    protected String getLeftTotal() {
        return String.valueOf(TotalsForm.getSecondTotal());
    }

    protected String getRightTotal() {
        return String.valueOf(TotalsForm.getFirstTotal());
    }

    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        invalidate();
        // The flag only switches the colors, so the item is invalidated and repainted around the
        // change.
        selected = true;
        repaint();
        return super.onTraverse(direction, width, height, bounds);
    }

    protected void onTraverseOut() {
        invalidate();
        selected = false;
        repaint();
        super.onTraverseOut();
    }
}
