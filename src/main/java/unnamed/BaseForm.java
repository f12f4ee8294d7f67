/*
 * Custom-drawn form that stacks its items top to bottom under a title band wrapped to the screen
 * width, with a 2-pixel margin and gap. layout() recomputes each item's top and height into
 * parallel arrays, which indexAt, moveFocus, scrollToFocus and paint read, so each of them calls
 * it first. A key goes to the focused item first, then to UP/DOWN focus movement, then to the base
 * screen's key handlers. afterEvent then brings the soft-key commands, scroll position and
 * painting back in step. The soft keys follow the focused item's chain of commands by comparing
 * against the set added last time.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A virtual screen with a title bar and a vertical list of items. One interactive item has the
 * focus: it gets the keys first, its commands are on the soft keys, and the list scrolls to keep
 * it in view.
 */
public class BaseForm extends BaseScreen {
    private static final int MARGIN = 2;
    private static final int GAP = 2;
    private static final int BACKGROUND_COLOR = 0xFFFFFF;
    private static final int TITLE_COLOR = 0xD8E4F0;
    private static final int TITLE_TEXT_COLOR = 0x000000;
    private static final int FOCUS_COLOR = 0xE4EEF8;
    private static final int FOCUS_BORDER_COLOR = 0x3060A0;

    public ItemStyle style;
    public int width;

    /**
     * Items in display order; after layout() their indexes match itemTops and itemHeights.
     */
    private final ObjectList items = new ObjectList();
    private Container focusedItem;
    /**
     * Returned by gainFocus and handed back to loseFocus when the focus moves on.
     */
    private ItemStyle focusedItemStyle;
    /**
     * Commands this form last added to the display for the focused item; updateItemCommands
     * compares the new set against it.
     */
    private ObjectList itemCommands = new ObjectList();
    private ItemAction itemAction;
    /**
     * Pixels of content scrolled above the view, kept by clampScroll between 0 and contentHeight
     * minus the view height.
     */
    private int scrollY;
    /**
     * Sum of all item heights plus one GAP after each item, the last included.
     */
    private int contentHeight;
    /**
     * Parallel arrays filled by layout(); reallocated only when the item count changes.
     */
    private int[] itemTops = new int[0];
    private int[] itemHeights = new int[0];

    public BaseForm(String title) {
        this(title, null);
    }

    public BaseForm(String title, ItemStyle style) {
        this.title = title;
        this.style = style;
    }

    // ------------------------------------------------------------------ items

    public void append(Container item) {
        this.items.add(item);
        item.screen = this;
        // An item added to a shown form gets onShow at once and takes the focus if none is held;
        // before showing, onShow() does this for all items.
        if (this.shown) {
            item.onShow();
            if (this.focusedItem == null && item.isInteractive()) {
                setFocus(item, 0);
            }
            repaint();
        }
    }

    public void append(Container item, ItemStyle itemStyle) {
        // A null style leaves the item's own style as it is.
        if (itemStyle != null) {
            item.style = itemStyle;
            item.applyStyle(itemStyle, true);
        }
        append(item);
    }

    public void appendText(String text, ItemStyle itemStyle) {
        append(new InfoItem(null, text), itemStyle);
    }

    public void delete(int index) {
        Container item = (Container) this.items.remove(index);
        // Dropping the focus first calls loseFocus and takes the item's commands off the soft
        // keys.
        if (item == this.focusedItem) {
            setFocus(null, 0);
        }
        if (this.shown) {
            item.onHide();
            repaint();
        }
    }

    public void deleteAll() {
        // With the focus cleared up front, no delete below needs to move it; removing from the
        // last index keeps the remaining indexes unchanged.
        setFocus(null, 0);
        while (this.items.size() > 0) {
            delete(this.items.size() - 1);
        }
        this.scrollY = 0;
    }

    public int size() {
        return this.items.size();
    }

    public Container get(int index) {
        return (Container) this.items.get(index);
    }

    // ------------------------------------------------------------------ focus

    /**
     * Moves the focus to the item, or to the item of this form that holds it.
     */
    public void focus(Container item) {
        // Only top-level items of this form take the focus, so a nested item gives the focus to
        // its outermost container.
        while (item.parent != null) {
            item = item.parent;
        }
        setFocus(item, 0);
        repaint();
    }

    public Container getFocusedItem() {
        return this.focusedItem;
    }

    private void setFocus(Container item, int direction) {
        if (item == this.focusedItem) {
            return;
        }
        if (this.focusedItem != null) {
            this.focusedItem.loseFocus(this.focusedItemStyle);
        }
        this.focusedItem = item;
        this.focusedItemStyle = null;
        if (item != null) {
            // direction is the game action that moved the focus (UP or DOWN), or 0 when the focus
            // is set directly, by pointer or on show.
            this.focusedItemStyle = item.gainFocus(null, direction);
        }
        updateItemCommands();
        if (item != null) {
            scrollToFocus();
            itemChanged(item);
        }
    }

    public void setItemAction(ItemAction itemAction) {
        this.itemAction = itemAction;
    }

    /**
     * Tells the item action that the item changed or got the focus.
     */
    public void itemChanged(Container item) {
        if (this.itemAction != null) {
            this.itemAction.onItemSelected(item);
        }
    }

    /**
     * Called by an item after its commands changed, so that the soft keys stay right.
     */
    public void itemCommandsChanged(Container item) {
        updateItemCommands();
    }

    /**
     * The soft keys carry the commands of the focused item and of the focused items inside it,
     * while this form is shown.
     */
    private void updateItemCommands() {
        // Each pass adds the item's commands and default command; a MenuBar passes on to its own
        // focused item, so nested menus add their commands in turn. While hidden, the set stays
        // empty.
        ObjectList next = new ObjectList();
        if (this.shown) {
            Container item = this.focusedItem;
            while (item != null) {
                if (item.commands != null) {
                    Object[] commandArray = item.commands.toArray();
                    for (int i = 0; i < commandArray.length; i++) {
                        next.add(commandArray[i]);
                    }
                }
                if (item.getDefaultCommand() != null) {
                    next.add(item.getDefaultCommand());
                }
                item = item instanceof MenuBar ? ((MenuBar) item).getFocusedItem() : null;
            }
        }

        DisplayManager displayManager = DisplayManager.getInstance();
        Object[] previous = this.itemCommands.toArray();
        for (int i = 0; i < previous.length; i++) {
            // A command leaves the display only if it is no longer wanted and is not also in this
            // screen's commands list.
            if (!next.contains(previous[i]) && (this.commands == null || !this.commands.contains(previous[i]))) {
                displayManager.removeCommand((Command) previous[i]);
            }
        }
        Object[] current = next.toArray();
        for (int i = 0; i < current.length; i++) {
            // Only new commands are added, so one kept across a focus change is not added twice.
            if (!this.itemCommands.contains(current[i])) {
                displayManager.addCommand((Command) current[i]);
            }
        }
        this.itemCommands = next;
    }

    public void executeCommand(Command command) {
        command.dispatch(this.focusedItem, this);
    }

    // ------------------------------------------------------------------ show and hide

    protected void onShow() {
        this.width = getScreenWidth();
        for (int i = 0; i < this.items.size(); i++) {
            get(i).onShow();
        }
        // A focus kept from before is left; otherwise the first interactive item gets it.
        if (this.focusedItem == null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (get(i).isInteractive()) {
                    setFocus(get(i), 0);
                    break;
                }
            }
        }
        // Also covers a focus kept from before, which setFocus above does not touch.
        updateItemCommands();
    }

    protected void onHide() {
        for (int i = 0; i < this.items.size(); i++) {
            get(i).onHide();
        }
        updateItemCommands();
    }

    // ------------------------------------------------------------------ keys

    public boolean isFireKey(int keyCode, int gameAction) {
        // A soft key whose game action is also FIRE does not count as FIRE.
        return gameAction == Canvas.FIRE && !isMappedKey(keyCode, gameAction);
    }

    /**
     * Soft keys: -6 on the left and -7 on the right.
     */
    public boolean isMappedKey(int keyCode, int gameAction) {
        return isInLeftKeyArea(keyCode, gameAction) || isInRightKeyArea(keyCode, gameAction);
    }

    public boolean isInLeftKeyArea(int keyCode, int gameAction) {
        return keyCode == -6;
    }

    public boolean isInRightKeyArea(int keyCode, int gameAction) {
        return keyCode == -7;
    }

    public boolean hasKeyboard() {
        return false;
    }

    /**
     * Only the first handler that accepts the key stops the chain; afterEvent runs whether or not
     * the key was handled.
     */
    protected boolean onKeyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        boolean handled = this.focusedItem != null && this.focusedItem.handleKeyPressed(keyCode, gameAction);
        if (!handled) {
            handled = moveFocus(keyCode, gameAction);
        }
        if (!handled) {
            keyPressed(keyCode);
        }
        afterEvent();
        return handled;
    }

    protected boolean onKeyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
        boolean handled = this.focusedItem != null && this.focusedItem.handleKeyRepeated(keyCode, gameAction);
        if (!handled) {
            handled = moveFocus(keyCode, gameAction);
        }
        if (!handled) {
            keyRepeated(keyCode);
        }
        afterEvent();
        return handled;
    }

    protected boolean onKeyReleased(int keyCode) {
        int gameAction = getGameAction(keyCode);
        boolean handled = this.focusedItem != null && this.focusedItem.handleKeyReleased(keyCode, gameAction);
        if (!handled) {
            keyReleased(keyCode);
        }
        afterEvent();
        return handled;
    }

    /**
     * UP and DOWN go to the previous or next interactive item when it is at least partly in view,
     * otherwise they scroll the form by half a screen.
     */
    private boolean moveFocus(int keyCode, int gameAction) {
        // Soft keys and any action other than UP or DOWN are left for the caller.
        if (isMappedKey(keyCode, gameAction) || (gameAction != Canvas.UP && gameAction != Canvas.DOWN)) {
            return false;
        }
        int step = gameAction == Canvas.DOWN ? 1 : -1;
        layout();
        int viewHeight = getViewHeight();
        int index = this.items.indexOf(this.focusedItem);
        // With no focused item in the list, DOWN starts from -1 so item 0 is tried first, and UP
        // starts past the end so the last item is tried first.
        if (index < 0 && step < 0) {
            index = this.items.size();
        }
        // Only the nearest interactive item in the direction counts: the loop breaks after it
        // whether or not it is in view, so the focus never jumps past it.
        for (int i = index + step; i >= 0 && i < this.items.size(); i += step) {
            Container item = get(i);
            if (item.isInteractive()) {
                // DOWN needs the item's top above the view's bottom, UP its bottom below the
                // view's top. Example: scrollY 100 and view 200, so DOWN takes an item whose top
                // is under 300.
                boolean inView = step > 0
                        ? this.itemTops[i] < this.scrollY + viewHeight
                        : this.itemTops[i] + this.itemHeights[i] > this.scrollY;
                if (inView) {
                    setFocus(item, gameAction);
                    return true;
                }
                break;
            }
        }
        // No reachable item: scroll half a view, e.g. 100 pixels for a 200-pixel view; at the
        // limit it returns false and the key falls through to keyPressed.
        return scrollBy(step * viewHeight / 2);
    }

    private boolean scrollBy(int delta) {
        int old = this.scrollY;
        this.scrollY = clampScroll(this.scrollY + delta);
        // True only if the scroll moved, so a key at either end counts as unhandled.
        return this.scrollY != old;
    }

    /**
     * After an event the focused item may have moved its own focus or changed its commands.
     */
    private void afterEvent() {
        if (this.shown) {
            updateItemCommands();
            scrollToFocus();
            repaint();
        }
    }

    // ------------------------------------------------------------------ pointer

    protected boolean onPointerPressed(int x, int y) {
        // Taps on the title band or on the gaps between items find no item and go unhandled.
        int index = indexAt(y);
        if (index < 0) {
            return false;
        }
        Container item = get(index);
        // A tap focuses an interactive item before the item gets the press.
        if (item.isInteractive()) {
            setFocus(item, 0);
        }
        // Coordinates become item-relative: x minus the margin, y minus the title plus the scroll
        // minus the item's top. Example: title 20, scrollY 50, item top 100, tap at y 80 gives 80
        // - 20 + 50 - 100 = 10.
        boolean handled = item.handlePointerPressed(x - MARGIN, y - getTitleHeight() + this.scrollY - this.itemTops[index]);
        afterEvent();
        return handled;
    }

    protected boolean onPointerReleased(int x, int y) {
        int index = indexAt(y);
        if (index < 0) {
            return false;
        }
        // Release and drag go to the item under the point, which need not be the focused one.
        boolean handled = get(index).handlePointerReleased(x - MARGIN, y - getTitleHeight() + this.scrollY - this.itemTops[index]);
        afterEvent();
        return handled;
    }

    protected boolean onPointerDragged(int x, int y) {
        int index = indexAt(y);
        if (index < 0) {
            return false;
        }
        boolean handled = get(index).handlePointerDragged(x - MARGIN, y - getTitleHeight() + this.scrollY - this.itemTops[index]);
        afterEvent();
        return handled;
    }

    private int indexAt(int y) {
        layout();
        // Screen y to content y: with title 20 and scrollY 30, y 25 maps to content 35.
        int contentY = y - getTitleHeight() + this.scrollY;
        if (y < getTitleHeight()) {
            return -1;
        }
        for (int i = 0; i < this.items.size(); i++) {
            // Ranges are half-open, so the GAP pixels after each item belong to none.
            if (contentY >= this.itemTops[i] && contentY < this.itemTops[i] + this.itemHeights[i]) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ layout and paint

    public int getHeight() {
        return DisplayManager.getInstance().getHeight();
    }

    public int getTitleHeight() {
        // Line count times font height plus 4 pixels of padding; 0 with no title, so the view gets
        // the whole screen.
        return this.title == null ? 0 : getTitleLines().size() * getTitleFont().getHeight() + 4;
    }

    /**
     * The title wrapped to the screen width, one row per line.
     */
    private TextLines getTitleLines() {
        TextLines lines = new TextLines();
        // Screen width less the margin and 2 pixels of padding on each side, matching the x where
        // paint draws each line.
        int titleWidth = getScreenWidth() - 2 * (MARGIN + 2);
        // Unbounded line count: a long title keeps wrapping and the view below it shrinks.
        TextWrapper.wrapText(this.title, getTitleFont(), titleWidth, titleWidth, Integer.MAX_VALUE, null, 0, lines);
        return lines;
    }

    private int getViewHeight() {
        return getHeight() - getTitleHeight();
    }

    private Font getTitleFont() {
        // Falls back to the bold medium system font when there is no style or it gives no font.
        Font font = this.style == null ? null : this.style.getFont();
        if (font == null) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        return font;
    }

    /**
     * Measures every item (the items cache their sizes) and keeps their tops within the content.
     */
    private void layout() {
        this.width = getScreenWidth();
        int itemWidth = this.width - 2 * MARGIN;
        int viewHeight = getViewHeight();
        int count = this.items.size();
        if (this.itemTops.length != count) {
            this.itemTops = new int[count];
            this.itemHeights = new int[count];
        }
        int y = 0;
        for (int i = 0; i < count; i++) {
            this.itemTops[i] = y;
            this.itemHeights[i] = get(i).measureHeight(itemWidth, itemWidth, viewHeight);
            // Example: heights 30 and 20 give tops 0 and 32 and contentHeight 54.
            y += this.itemHeights[i] + GAP;
        }
        this.contentHeight = y;
    }

    private int clampScroll(int value) {
        // max is negative when the content fits, so the last check pins the scroll to 0; content
        // 150 in a 200 view gives max -50, then 0.
        int max = this.contentHeight - getViewHeight();
        if (value > max) {
            value = max;
        }
        return value < 0 ? 0 : value;
    }

    /**
     * Scrolls so that the focused item, or the part of it that has the inner focus, is in view.
     */
    private void scrollToFocus() {
        int index = this.items.indexOf(this.focusedItem);
        if (index < 0) {
            return;
        }
        layout();
        int top = this.itemTops[index];
        int bottom = top + this.itemHeights[index];
        // An item that reports an inner focus area (internalHeight above 0) is kept in view by
        // that area alone, offset by its contentY and internalY.
        if (this.focusedItem.internalHeight > 0) {
            top += this.focusedItem.contentY + this.focusedItem.internalY;
            bottom = top + this.focusedItem.internalHeight;
        }
        int viewHeight = getViewHeight();
        // Bottom is checked before top, so an area taller than the view ends with its top shown.
        if (bottom > this.scrollY + viewHeight) {
            this.scrollY = bottom - viewHeight;
        }
        if (top < this.scrollY) {
            this.scrollY = top;
        }
        this.scrollY = clampScroll(this.scrollY);
    }

    protected void paint(Graphics g) {
        // Layout and clamping run on each paint, so items removed or resized since the last one
        // cannot leave the scroll past the content.
        layout();
        int screenHeight = getHeight();
        int titleHeight = getTitleHeight();
        int viewHeight = screenHeight - titleHeight;
        this.scrollY = clampScroll(this.scrollY);

        g.setClip(0, 0, this.width, screenHeight);
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, this.width, screenHeight);

        for (int i = 0; i < this.items.size(); i++) {
            int y = titleHeight + this.itemTops[i] - this.scrollY;
            // Items wholly above or below the view are skipped.
            if (y + this.itemHeights[i] < titleHeight || y > screenHeight) {
                continue;
            }
            Container item = get(i);
            // The clip keeps item drawing out of the title band.
            g.setClip(0, titleHeight, this.width, viewHeight);
            int focusY = y;
            int focusHeight = this.itemHeights[i];
            // The highlight spans the full width behind the item, or only its inner focus area
            // when it reports one.
            if (item == this.focusedItem) {
                if (item.internalHeight > 0) {
                    focusY += item.contentY + item.internalY;
                    focusHeight = item.internalHeight;
                }
                g.setColor(FOCUS_COLOR);
                g.fillRect(0, focusY, this.width, focusHeight);
            }
            item.paintAt(MARGIN, y, MARGIN, this.width - MARGIN, g);
            if (item == this.focusedItem) {
                // Set again because the item's paint may have changed the clip.
                g.setClip(0, titleHeight, this.width, viewHeight);
                g.setColor(FOCUS_BORDER_COLOR);
                g.drawRect(0, focusY, this.width - 1, focusHeight - 1);
            }
        }

        g.setClip(0, 0, this.width, screenHeight);
        if (this.contentHeight > viewHeight) {
            // a thin bar on the right shows where the view is within the content
            int barHeight = Math.max(4, viewHeight * viewHeight / this.contentHeight);
            // Position scales scrollY over the scroll range, the divisor kept at least 1; scrollY
            // 100 of a range 200 puts the bar 50 pixels down.
            int barY = titleHeight + (viewHeight - barHeight) * this.scrollY / Math.max(1, this.contentHeight - viewHeight);
            g.setColor(FOCUS_BORDER_COLOR);
            g.fillRect(this.width - 2, barY, 2, barHeight);
        }

        if (this.title != null) {
            Font font = getTitleFont();
            g.setColor(TITLE_COLOR);
            g.fillRect(0, 0, this.width, titleHeight);
            g.setColor(TITLE_TEXT_COLOR);
            g.setFont(font);
            TextLines lines = getTitleLines();
            for (int i = 0; i < lines.size(); i++) {
                // Each line is one font height below the last, starting 2 pixels down and MARGIN +
                // 2 from the left.
                g.drawString(lines.getLine(i), MARGIN + 2, 2 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void apply(ItemStyle style) {
        // The title font is read from this style at the next layout or paint.
        this.style = style;
    }

    public void refresh() {
        repaint();
    }
}
