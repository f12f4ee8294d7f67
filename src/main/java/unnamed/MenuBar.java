package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An item that holds other items one under the other. One child at a time has the focus: UP and
 * DOWN move it among the interactive children, and keys and pointer events go to it first. With a
 * maximum height the children scroll inside it; scrollShift is that scroll (0 or negative). The
 * internal rectangle is kept on the focused child, so the screen can scroll it into view.
 */
public class MenuBar extends Container {
    public final ObjectList items = new ObjectList();
    /**
     * -1 means no child has the focus; otherwise this is the index of focusedItem in items.
     */
    public int focusIndex = -1;
    public Container focusedItem;
    /** a menu keeps a focused child even while it does not hold the focus itself */
    protected boolean focusFirst;
    /** -1 for no limit */
    public int maxHeight = -1;
    public int scrollShift;
    public int scrollStep = 20;
    public ScrollBar scrollBar;
    /** the bar a pop-up menu belongs to */
    public Container parentBar;
    /** an entry a new menu starts with */
    public Container initialItem;
    public boolean selecting;
    /** true once the children have been laid out */
    protected boolean ready;
    /** focus pendingIndex when the container next gains the focus */
    protected boolean autoFocus;
    protected int pendingIndex = -1;
    protected Container pendingItem;
    protected boolean touchActive;
    protected int touchStartY;
    private int touchY;
    private int fullHeight;
    private ItemStyle itemStyle;

    public MenuBar(boolean focusFirst) {
        this(null, focusFirst, null, -1);
    }

    public MenuBar(boolean focusFirst, ItemStyle style) {
        this(null, focusFirst, style, -1);
    }

    public MenuBar(String label, boolean focusFirst, ItemStyle style, int maxHeight) {
        super(label, 0, 0, style);
        this.focusFirst = focusFirst;
        this.maxHeight = maxHeight;
    }

    // ------------------------------------------------------------------ children

    public void addItem(Container item) {
        item.parent = this;
        items.add(item);
        invalidate();
    }

    public void insertItem(int index, Container item) {
        item.parent = this;
        items.insert(index, item);
        // Inserting at or before the focused child pushes it down one place, so the index moves
        // with it.
        if (focusIndex >= index) {
            focusIndex++;
        }
        invalidate();
    }

    public Container getItem(int index) {
        return (Container) items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public Container[] getChildren() {
        Container[] children = new Container[items.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getItem(i);
        }
        return children;
    }

    public int indexOf(Container item) {
        return items.indexOf(item);
    }

    public Container removeItem(int index) {
        Container item = (Container) items.remove(index);
        // Removing the focused child clears the focus; removing one above it moves the index up by
        // one.
        if (index == focusIndex) {
            if (item.focused) {
                item.loseFocus(itemStyle);
            }
            focusIndex = -1;
            focusedItem = null;
        } else if (index < focusIndex) {
            focusIndex--;
        }
        item.parent = null;
        invalidate();
        return item;
    }

    public void reset() {
        // The focused child is told it lost the focus before the list is cleared, so it does not
        // keep showing it.
        if (focusedItem != null && focusedItem.focused) {
            focusedItem.loseFocus(itemStyle);
        }
        items.clear();
        focusIndex = -1;
        focusedItem = null;
        scrollShift = 0;
        invalidate();
    }

    // ------------------------------------------------------------------ focus

    public Container getFocusedItem() {
        return focusedItem;
    }

    public int getSelected() {
        return focusIndex;
    }

    /**
     * Focuses the child at index; -1 takes the focus from the children.
     */
    public void setSelected(int index) {
        // Any index out of range, including -1, clears the focus instead of throwing.
        if (index < 0 || index >= items.size()) {
            selectItem(-1, null, 0, false);
        } else {
            selectItem(index, (Container) items.get(index), 0, false);
        }
    }

    /**
     * Moves the focus to the given child, coming from the given direction, and scrolls it into
     * view. The child shows the focus while this container holds it (a menu always).
     */
    public void selectItem(int index, Container item, int direction, boolean force) {
        Container old = focusedItem;
        boolean show = focused || focusFirst;
        // Nothing to do when the child is unchanged, not forced, and already shows the focus as it
        // should; forcing repeats the scroll into view.
        if (old == item && !force && (item == null || item.focused == show)) {
            return;
        }
        // a child that keeps the focus keeps its state (a pressed entry stays pressed)
        if (old != null && old.focused && old != item) {
            old.loseFocus(itemStyle);
        }
        // The index becomes -1 whenever item is null, whatever index was passed.
        focusIndex = item == null ? -1 : index;
        focusedItem = item;
        if (item != null) {
            if (show && !item.focused) {
                // The value gainFocus returns is kept so the same value goes back to loseFocus
                // later.
                itemStyle = item.gainFocus(null, direction);
            }
            updateItem(direction, item, force);
        }
        repaint();
    }

    /**
     * The focus goes to the pending index when one is set; coming with UP it goes to the last
     * interactive child, coming with DOWN to the first, and otherwise back to the child focused
     * before (or the first).
     */
    protected ItemStyle gainFocus(ItemStyle focusStyle, int direction) {
        ItemStyle previous = super.gainFocus(focusStyle, direction);
        int n = items.size();
        int index = focusIndex;
        // The pending index is used once: autoFocus is cleared so the next gain follows the
        // direction rules.
        if (autoFocus && pendingIndex >= 0 && pendingIndex < n) {
            index = pendingIndex;
            autoFocus = false;
        } else if (direction == Canvas.UP) {
            // Starting from n makes the search begin at the last child, n - 1.
            index = nextInteractive(n, -1);
        } else if (direction == Canvas.DOWN || index < 0 || index >= n || !getItem(index).isInteractive()) {
            index = nextInteractive(-1, 1);
        }
        if (index != -1) {
            // Forced, so the child shows the focus and scrolls into view even when it was already
            // focusedItem.
            selectItem(index, getItem(index), direction, true);
        }
        return previous;
    }

    protected void loseFocus(ItemStyle previous) {
        // A menu leaves its child showing the focus after the menu itself loses it.
        if (!focusFirst && focusedItem != null && focusedItem.focused) {
            focusedItem.loseFocus(itemStyle);
        }
        super.loseFocus(previous);
    }

    /**
     * A container takes the focus when one of its children can.
     */
    protected boolean isInteractive() {
        for (int i = 0; i < items.size(); i++) {
            if (getItem(i).isInteractive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from the child after 'from' in the direction of step and stops at either end
     * without wrapping; from -1 with step 1 checks index 0 first.
     */
    private int nextInteractive(int from, int step) {
        for (int i = from + step; i >= 0 && i < items.size(); i += step) {
            if (getItem(i).isInteractive()) {
                return i;
            }
        }
        return -1;
    }

    private boolean moveFocus(int step) {
        int index = nextInteractive(focusIndex, step);
        // At the first or last interactive child the key stays unhandled, so an outer container
        // can use it.
        if (index == -1) {
            return false;
        }
        selectItem(index, getItem(index), step < 0 ? Canvas.UP : Canvas.DOWN, false);
        return true;
    }

    /**
     * While it holds the focus a choice can move the focus to a new selection at once.
     */
    protected boolean isOpen() {
        return focused;
    }

    /**
     * Sets whether pendingIndex gets the focus the next time the container gains it.
     */
    protected void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    protected void setPendingItem(Container item) {
        pendingItem = item;
    }

    // ------------------------------------------------------------------ layout and scrolling

    protected void layout(int firstWidth, int availWidth, int availHeight) {
        // Children are stacked in order: heights 30, 40 and 50 give offsets 0, 30 and 70 and a
        // full height of 120. With maxHeight 100, contentHeight becomes 100.
        int y = 0;
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            Container item = getItem(i);
            item.measureHeight(availWidth, availWidth, availHeight);
            item.offsetX = 0;
            item.offsetY = y;
            y += item.itemHeight;
            if (item.itemWidth > width) {
                width = item.itemWidth;
            }
        }
        fullHeight = y;
        contentWidth = width;
        contentHeight = maxHeight > 0 && y > maxHeight ? maxHeight : y;
        // Set before updateItem, which does nothing until the children have been laid out.
        ready = true;
        if (focusedItem != null) {
            updateItem(0, focusedItem, false);
        }
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        invalidate();
    }

    /**
     * Scrolls the given child (its internal rectangle when it has one) into view.
     */
    public void updateItem(int direction, Container item, boolean force) {
        // Before the first layout the offsets are not set, so there is nothing to scroll to.
        if (!ready) {
            return;
        }
        if (item.internalHeight > 0) {
            scrollRegion(direction, item.offsetX + item.contentX + item.internalX,
                item.offsetY + item.contentY + item.internalY, item.internalWidth, item.internalHeight, force);
        } else {
            scrollRegion(direction, item.offsetX, item.offsetY, item.itemWidth, item.itemHeight, force);
        }
    }

    /**
     * Scrolls so that the rectangle (relative to the unscrolled children) is visible and makes it
     * the internal rectangle, which an outer container or the screen then scrolls into view.
     */
    public void scrollRegion(int direction, int x, int y, int width, int height, boolean force) {
        // Scrolls only when the children are taller than maxHeight. With maxHeight 100, a region
        // at y 150 of height 30 and a shift of 0, the shift becomes 100 - 30 - 150 = -80, so the
        // region shows from 70 to 100.
        if (maxHeight > 0 && fullHeight > maxHeight) {
            int shift = scrollShift;
            if (y + shift < 0) {
                shift = -y;
            } else if (y + height + shift > maxHeight) {
                shift = maxHeight - height - y;
                // A region taller than maxHeight keeps its top edge visible.
                if (y + shift < 0) {
                    shift = -y;
                }
            }
            scrollTo(shift, false);
        }
        internalX = x;
        // Uses the shift after scrollTo has clamped it, so internalY is in visible coordinates.
        internalY = y + scrollShift;
        internalWidth = width;
        internalHeight = height;
        // Each enclosing MenuBar in turn scrolls the same rectangle into view.
        if (parent instanceof MenuBar) {
            ((MenuBar) parent).updateItem(direction, this, force);
        }
        repaint();
    }

    /**
     * Sets the scroll of the children (0 or negative), kept inside the children's height.
     */
    public void scrollTo(int shift, boolean animated) {
        // Clamps the shift to the range from maxHeight - fullHeight up to 0; a full height of 120
        // and a maxHeight of 100 allow -20 to 0. When the children fit, the shift is always 0.
        int min = maxHeight > 0 && fullHeight > maxHeight ? maxHeight - fullHeight : 0;
        if (shift < min) {
            shift = min;
        }
        if (shift > 0) {
            shift = 0;
        }
        scrollShift = shift;
        repaint();
    }

    public void scrollBy(int amount) {
        scrollTo(scrollShift + amount, false);
    }

    public int getScrollX() {
        return 0;
    }

    // ------------------------------------------------------------------ painting and state

    protected void paint(int x, int y, int left, int right, Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Limits painting to the visible height so scrolled children do not draw outside it; the
        // caller's clip is restored afterwards.
        g.clipRect(left, y, right - left, contentHeight);
        int top = g.getClipY();
        int bottom = top + g.getClipHeight();
        for (int i = 0; i < items.size(); i++) {
            Container item = getItem(i);
            int itemY = y + scrollShift + item.offsetY;
            // Only children that overlap the clip are painted.
            if (itemY + item.itemHeight > top && itemY < bottom) {
                item.paintAt(x + item.offsetX, itemY, left, right, g);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected void onShow() {
        super.onShow();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onShow();
        }
    }

    protected void onHide() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onHide();
        }
        super.onHide();
    }

    public void onFrame(long time, ClipRegion region) {
        super.onFrame(time, region);
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onFrame(time, region);
        }
    }

    // ------------------------------------------------------------------ keys

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        Container item = focusedItem;
        // The focused child gets each key first; only UP and DOWN that it leaves unhandled move
        // the focus.
        if (item != null && item.handleKeyPressed(keyCode, gameAction)) {
            return true;
        }
        // The digit keys 2 and 8 may report UP and DOWN as game actions, so they are excluded and
        // typing those digits does not move the focus.
        if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            return moveFocus(-1);
        }
        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            return moveFocus(1);
        }
        // While a child has the focus, any other key stays unhandled instead of going to the
        // superclass.
        return item == null && super.handleKeyPressed(keyCode, gameAction);
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        Container item = focusedItem;
        if (item != null && item.handleKeyRepeated(keyCode, gameAction)) {
            return true;
        }
        if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            return moveFocus(-1);
        }
        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            return moveFocus(1);
        }
        return false;
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        Container item = focusedItem;
        if (item != null && item.handleKeyReleased(keyCode, gameAction)) {
            return true;
        }
        return super.handleKeyReleased(keyCode, gameAction);
    }

    // ------------------------------------------------------------------ pointer

    /**
     * True when the point (relative to the scrolled children) lies on the item.
     */
    protected boolean isInItem(int x, int y, Container item) {
        // The right and bottom edges are exclusive.
        return item != null && x >= item.offsetX && y >= item.offsetY
            && x < item.offsetX + item.itemWidth && y < item.offsetY + item.itemHeight;
    }

    protected int getTouchY() {
        return touchY;
    }

    protected boolean handlePointerPressed(int x, int y) {
        touchActive = true;
        touchStartY = y;
        touchY = y;
        // Converts to the coordinates of the unscrolled children: with contentY 10, scrollShift
        // -20 and y 50, cy is 60.
        int cx = x - contentX;
        int cy = y - contentY - scrollShift;
        for (int i = 0; i < items.size(); i++) {
            Container item = getItem(i);
            if (isInItem(cx, cy, item)) {
                if (item.isInteractive()) {
                    if (item != focusedItem) {
                        selectItem(i, item, 0, false);
                    }
                    item.handlePointerPressed(cx - item.offsetX, cy - item.offsetY);
                    return true;
                }
                // A hit on a child that takes no focus ends the search, and the superclass handles
                // the press.
                break;
            }
        }
        return super.handlePointerPressed(x, y);
    }

    protected boolean handlePointerDragged(int x, int y) {
        touchY = y;
        // Drags and releases go to the focused child rather than the child under the pointer, so a
        // gesture stays with the child where it began.
        Container item = focusedItem;
        if (item != null) {
            return item.handlePointerDragged(x - contentX - item.offsetX, y - contentY - scrollShift - item.offsetY);
        }
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        touchActive = false;
        Container item = focusedItem;
        if (item != null && item.handlePointerReleased(x - contentX - item.offsetX, y - contentY - scrollShift - item.offsetY)) {
            return true;
        }
        return super.handlePointerReleased(x, y);
    }
}
