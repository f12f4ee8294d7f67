package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Totals footer of PaymentSummaryForm: the total amount on the left and the total fee on the right
 * of the second line, under the amount and fee columns of the rows above.
 */
class PaymentTableItem extends BaseItem {
    private boolean selected;
    private Font font;

    PaymentTableItem(PaymentSummaryForm form, String label, Vector rows) {
        super(label);
        selected = false;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    protected int getContentHeight(int width) {
        return font.getHeight() * 2 + 6;
    }

    protected int getContentWidth(int height) {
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
        int y = paddingY + (font.getHeight() + 2);
        g.setColor(3381504);
        g.drawString(String.valueOf(PaymentSummaryForm.getTotalAmount()), paddingX, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(13369395);
        g.drawString(String.valueOf(PaymentSummaryForm.getTotalFee()), w - paddingX, y, Graphics.RIGHT | Graphics.TOP);
    }

    protected boolean onTraverse(int dir, int w, int h, int[] visRect_inout) {
        invalidate();
        selected = true;
        repaint();
        return super.onTraverse(dir, w, h, visRect_inout);
    }

    protected void onStateChanged() {
        invalidate();
        selected = false;
        repaint();
        super.onStateChanged();
    }
}
