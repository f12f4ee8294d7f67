/*
 * A focusable list item that summarizes ResultsForm totals in two rows. The first row shows three
 * labels at the left, centre and right. The second row shows the total count under the centre
 * label and the total amount under the right label. Both totals come from static ResultsForm
 * methods on every paint. Traversing into the item sets selected and traversing out clears it, and
 * each change repaints, which swaps the background and header colours.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class StatusItem extends BaseItem {
  private final ResultsForm stats;
  private boolean selected;
  private Font font;

  StatusItem(ResultsForm resultsForm, String label) {
    super(label);
    stats = resultsForm;
    selected = false;
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
  }

  protected int getItemHeight() {
    // Two text lines plus 6 pixels of padding; a 14-pixel font gives 34.
    return font.getHeight() * 2 + 6;
  }

  protected int getContentHeight(int width) {
    return getItemHeight();
  }

  protected int getContentWidth(int height) {
    // Takes the full screen width reported by a BaseForm instance.
    return (new BaseForm(null)).getScreenWidth();
  }

  protected void paintContent(Graphics g, int w, int h) {
    ScreenNavigator.getDisplayManager();
    g.setColor(selected ? 3250943 : 16777215);
    g.fillRect(0, 0, w, h);
    g.setFont(font);
    int paddingX = 2;
    int paddingY = 2;
    g.setColor(selected ? 16777215 : 6527702);
    g.drawString(StringTable.get(273), paddingX, paddingY, Graphics.LEFT | Graphics.TOP);
    g.drawString(StringTable.get(152), w / 2 - paddingX, paddingY, Graphics.HCENTER | Graphics.TOP);
    g.drawString(StringTable.get(150), w - paddingX, paddingY, Graphics.RIGHT | Graphics.TOP);
    // The second row starts below the header line plus a 2-pixel gap; a 14-pixel font puts it at y
    // = 18.
    int y = paddingY + (font.getHeight() + 2);
    g.setColor(3381504);
    g.drawString(String.valueOf(ResultsForm.getTotalCount()), w / 2 - paddingX, y, Graphics.HCENTER | Graphics.TOP);
    g.setColor(13369395);
    g.drawString(String.valueOf(ResultsForm.getTotalAmount()), w - paddingX, y, Graphics.RIGHT | Graphics.TOP);
  }

  protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
    invalidate();
    selected = true;
    repaint();
    // The highlight is set first, and the traversal result comes from BaseItem.
    return super.onTraverse(direction, width, height, bounds);
  }

  protected void onTraverseOut() {
    invalidate();
    selected = false;
    repaint();
    super.onTraverseOut();
  }
}
