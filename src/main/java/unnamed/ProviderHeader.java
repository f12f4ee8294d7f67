/*
 * The header row above the payments list. It draws string 146 and then column 1 of the first row
 * in providers, in a small bold font. Like HeaderItem, it highlights when traversed into, clears
 * when traversed out, and takes its width from a fresh BaseForm.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class ProviderHeader extends BaseItem {
    private boolean selected;
    private Font font;
    private final Vector providers;
    private final FoundPaymentsForm owner;
    ProviderHeader(FoundPaymentsForm owner,String label, Vector providers) {
        super(label);
        this.owner = owner;
        this.providers = providers;
        selected = false;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
    }

    protected int getRowHeight() {
        // The text drawn at y = 2 and 2 px below it. A 15 px font gives 19.
        return font.getHeight() + 2 + 2;
    }

    protected int getContentHeight(int width) {
        return getRowHeight();
    }

    protected int getContentWidth(int height) {
		// A throwaway form is built only to read the screen width.
		return new BaseForm(null).getScreenWidth();
    }

    protected void paintContent(Graphics g, int width, int height) {
        ScreenNavigator.getDisplayManager();
        int bgColor;
        if (selected) {
        	bgColor = 3250943;
        }
        else {
        	bgColor = 16777215;
        }
        g.setColor(bgColor);
        g.fillRect(0, 0, width, height);

        // Set the font and starting location.
        g.setFont(font);
        int x = 2,y = 2,u;
        String providerName;
         
        // The text color follows the focus state, the same as the background chosen above.
        int color = (selected ? 16777215 : 6527702);
        
            // u adds 2 px of indent, so the text starts at x = 4.
            u = 2;
            // Only the first row is read. On an empty vector, elementAt(0) throws
            // ArrayIndexOutOfBoundsException.
            providerName = " " + ((String[]) providers.elementAt(0))[1];
        // Draw the label followed by the first provider's name.
        g.setColor(color);
        g.setFont(font);
        g.drawString(StringTable.get(146)+providerName, x+u, y, Graphics.LEFT | Graphics.TOP);

	}

    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        invalidate();
        // The highlight is set before BaseItem handles the traversal, and BaseItem's result is
        // returned.
        selected = true;
        repaint();
        return super.onTraverse(direction, width, height, bounds);
    }

    /**
     * Leaving the item clears the selection.
     */
    protected void onTraverseOut() {
        invalidate();
        // The highlight is cleared before BaseItem's traversal-out handling runs.
        selected = false;
        repaint();
        super.onTraverseOut();
    }


}
