/*
 * A focusable item with no label. Its first row shows the title and amount and its second row the
 * status and date. Traversing in sets selected and traversing out clears it. Both then repaint and
 * hand off to BaseItem, so the colors chosen in paintContent follow focus. Its height comes from
 * the bold font and its width from a fresh BaseForm's screen width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HeaderItem extends BaseItem {
    
    private boolean selected = false;
    private Font bodyFont;
   private Font titleFont;

    private String title,amount,date,status;

    public HeaderItem(String title,String amount,String status, String date) {

        super(null);
 	
        this.title = title;
        this.amount = amount;
        this.status = status;
        this.date = date;
        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
    }

    protected int getRowHeight() {
        // Two bold text rows plus 6 pixels of spacing. With a 15 px font this gives 15 * 2 + 6 =
        // 36.
        return titleFont.getHeight()*2 + 6;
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

        // Use either the focused or unfocused colors.
        int bgColor;
        // Background and title colors depend on selected, which only the traversal methods change.
        if (selected) {
        	bgColor = 3250943;
        }
        else {
        	bgColor = 16777215;
        }

        // Paint the background with the proper color.
        g.setColor(bgColor);
        g.fillRect(0, 0, width, height);

        // Set the font and starting location.
        g.setFont(bodyFont);
        int x = 2,y = 2;
        
        // Draw the title and amount on the first row.
        g.setColor((selected ? 16777215 : 6527702));
        g.setFont(titleFont);
        g.drawString(title,x,y,Graphics.LEFT | Graphics.TOP);
        g.setFont(bodyFont);
        // The amount follows string 199 and is right-aligned 2 px in from the edge.
        g.drawString(StringTable.get(199)+amount,width-x,y,Graphics.RIGHT | Graphics.TOP);
        // Draw the date and status on the second row.
        y += bodyFont.getHeight() + 2;
        g.setColor(10027059);
        g.drawString(date,width-x,y,Graphics.RIGHT | Graphics.TOP);
	    g.setColor(3381504);
        g.drawString(status,x,y,Graphics.LEFT | Graphics.TOP);

	}

    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        invalidate();
        selected = true;
        repaint();
        // The highlight is set first. The traversal result returned is BaseItem's.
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
