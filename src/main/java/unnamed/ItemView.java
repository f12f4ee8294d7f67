package unnamed;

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

    /**
     * The default ignores the style; subclasses that need it override this.
     */
    protected void setStyle(ItemStyle style) {
    }

    /**
     * Adds the item's area to the region repainted after this frame.
     */
    protected void addRepaintArea(Container item, ClipRegion clip) {
        clip.include(item.offsetX, item.offsetY, item.itemWidth, item.itemHeight);
    }

    /**
     * fillWidth defaults to true.
     */
    protected boolean isFullWidth() {
        return fillWidth;
    }

    /**
     * By default no pointer input is handled, and false is returned.
     */
    public boolean handlePointerPressed(int x, int y) {
        return false;
    }

    public boolean handlePointerDragged(int x, int y, ClipRegion clip) {
        return false;
    }
}
