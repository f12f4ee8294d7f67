/*
 * Draws one message row: a read-state icon, a bold title and a plain subtitle on a background that
 * changes color while the row has focus. readState 0 or 1 picks the icon; any other value or a
 * failed image load leaves no icon, and a non-numeric readState makes the constructor throw
 * NumberFormatException. The row spans the screen width and is two title lines plus 6 pixels tall.
 * Focus changes reach it through BaseItem's traversal hooks, which set highlighted and repaint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageItem extends BaseItem {
    private Image statusIcon;
    private Font bodyFont;
    private Font titleFont;
    private String title;
    private String subtitle;
    private int readState;
    private String messageId;
    private boolean highlighted = false;

    public MessageItem(String readState, String messageId, String title, String content) {
        super(null);
        this.readState = Integer.parseInt(readState);
        this.title = title;
        this.subtitle = content;
        this.messageId = messageId;
        this.bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        try {
            switch(this.readState) {
                case 0:
                    this.statusIcon = Image.createImage("/not_read.png");
                    break;
                case 1:
                    this.statusIcon = Image.createImage("/read.png");
                    break;
            }
        } catch (IOException e) {
            this.statusIcon = null;
        }

    }

    /**
     * Example: a title font 12 pixels high gives 6 + 24 = 30.
     */
    protected int getRowHeight() {
        return 6 + this.titleFont.getHeight() * 2;
    }

    protected int getContentHeight(int width) {
        return this.getRowHeight();
    }

    /**
     * Ignores height and asks a new BaseForm for the screen width; BaseItem.layout clamps that to
     * the offered width.
     */
    protected int getContentWidth(int height) {
        return new BaseForm(null).getScreenWidth();
    }

    public String getMessageId() {
        return this.messageId;
    }

    protected void paintContent(Graphics graphics, int width, int height) {
        ScreenNavigator.getDisplayManager();

        int backgroundColor = this.highlighted ? 0x319AFF : 0xffffff;
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(this.bodyFont);
        int anchor = Graphics.LEFT | Graphics.TOP;
        int color = this.highlighted ? 0xffffff : 0x639AD6;
        int titleStartX = 2;

        // Text starts 2 pixels right of the icon's width, or at x 4 without an icon; e.g. a
        // 16-pixel icon puts the text at 18. The subtitle sits one body-font line plus 4 pixels
        // down.
        if(this.statusIcon != null) {
            graphics.drawImage(this.statusIcon, 0, 2, anchor);
            titleStartX = this.statusIcon.getWidth();
        }

        graphics.setColor(color);
        graphics.setFont(this.titleFont);
        graphics.drawString(this.title, 2 + titleStartX, 2, anchor);

        graphics.setFont(this.bodyFont);
        graphics.drawString(this.subtitle, 2 + titleStartX, 2 + this.bodyFont.getHeight() + 2, anchor);
    }

    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        // Highlights the row and sets actionHandled through repaint. The inherited result
        // false keeps traversal from staying inside the row.
        this.invalidate();
        this.highlighted = true;
        this.repaint();
        return super.onTraverse(direction, width, height, bounds);
    }

    protected void onTraverseOut() {
        // Runs when the row loses focus (BaseItem.loseFocus), so the highlight goes with it.
        this.invalidate();
        this.highlighted = false;
        this.repaint();
        super.onTraverseOut();
    }
}
