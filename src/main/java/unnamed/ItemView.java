package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Alternate renderer of an item: it sizes and paints the item's content in place of the item's
 * own hooks. parentItem is the item it renders; contentWidth and contentHeight are the size it
 * computed in initContent.
 */
public abstract class ItemView {
    protected Container parentItem;
    protected int contentWidth;
    protected int contentHeight;
    protected int padding;
    protected int mode;
    protected boolean fillWidth = true;

    protected abstract void initContent(Container item, int firstWidth, int availWidth, int availHeight);

    protected abstract void paintContent(Container item, int x, int y, int leftBorder, int rightBorder, Graphics g);

    protected void setStyle(ItemStyle style) {
    }

    /**
     * Whether this view can render the item.
     */
    protected abstract boolean accepts(Container item, ItemStyle style);

    public void animate(long time, ClipRegion clip) {
    }

    /**
     * Adds the item's area to the region repainted after this frame.
     */
    protected void addRepaintArea(Container item, ClipRegion clip) {
        clip.include(item.offsetX, item.offsetY, item.itemWidth, item.itemHeight);
    }

    protected boolean isFullWidth() {
        return fillWidth;
    }

    public boolean handlePointerPressed(int x, int y) {
        return false;
    }

    public boolean handlePointerDragged(int x, int y, ClipRegion clip) {
        return false;
    }
}
