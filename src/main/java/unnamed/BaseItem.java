/*
 * Turns a Container into a custom item whose subclasses supply only size, painting and input
 * hooks. layout asks the subclass for its content size, clamps the width to the offered width and
 * reports new sizes through onSizeChanged. paint clips and translates the graphics so that
 * paintContent draws from the origin. Key and pointer events go to the subclass hooks first, and a
 * hook marks an event as consumed by calling repaint, which sets actionHandled; an event the hook
 * leaves unconsumed reaches the container only for interactive items. Traversal inside the item
 * runs through onTraverse, which gets the clip size recorded at the last paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseItem extends Container {
    private static final Font defaultFont = Font.getDefaultFont();

    /**
     * Rectangle as x, y, width, height that onTraverse may rewrite; handleKeyPressed resets it to
     * the whole content before each call.
     */
    private int[] traversalBounds = new int[4];
    /**
     * Clip size of the caller's graphics at the last paint, before it was narrowed to the content;
     * it is passed to onTraverse.
     */
    private int clipHeight;
    private int clipWidth;
    /**
     * Result of onTraverse when focus was gained; only when it is true can arrow keys move
     * traversal inside the item.
     */
    private boolean traversalActive;
    /**
     * Cleared before each hook call and set by either repaint, so a hook that repaints counts as
     * having consumed the event.
     */
    protected boolean actionHandled;
    /**
     * Size last handed to layout, so onSizeChanged runs once per new size rather than on every
     * layout.
     */
    private int cachedWidth;
    private int cachedHeight;

    protected BaseItem(String label) {
        this(label, null);
    }

    protected BaseItem(String label, ItemStyle style) {
        super(label, 0, 3, style);
        traversalBounds = new int[4];
    }

    protected abstract int getContentWidth(int height);

    protected abstract int getContentHeight(int width);

    protected void onSizeChanged(int width, int height) {
    }

    protected abstract void paintContent(Graphics graphics, int width, int height);

    /**
     * The default false means the item has no internal traversal, so arrow keys go on to
     * onKeyPressed and the container.
     */
    protected boolean onTraverse(int direction, int width, int height, int[] bounds) {
        return false;
    }

    protected void onTraverseOut() {
    }

    protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onKeyRepeated(int keyCode) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    protected String getTypeName() {
        return "customitem";
    }

    protected void layout(int firstWidth, int width, int height) {
        // 1 while onSizeChanged still has to be told about the final size
        int changed = width == this.cachedWidth && height == this.cachedHeight ? 0 : 1;
        // A new offered size is recorded and reported at once; changed then drops to 0, so the
        // second report below happens only when the width is clamped.
        if(changed != 0) {
            this.cachedWidth = width;
            this.cachedHeight = height;
            onSizeChanged(width, height);
            changed = 0;
        }

        // The preferred width keeps the unclamped value, but the item is clamped to the given
        // width and its height is asked for that clamped width. For example, content 120 in width
        // 100 gives contentWidth 100 and height getContentHeight(100).
        int contentWidth = getContentWidth(height);
        preferredWidth = contentWidth;
        if(contentWidth > width) {
            contentWidth = width;
            changed = 1;
        }

        int contentHeight = getContentHeight(contentWidth);
        preferredHeight = contentHeight;
        if(changed != 0) {
            onSizeChanged(contentWidth, contentHeight);
        }

        // This runs only when the item shrinks inside a MenuBar. It must stay before contentHeight is
        // overwritten, because the test needs the old height.
        if(this.contentHeight > contentHeight && parent instanceof MenuBar) {
            ((MenuBar) parent).scrollRegion(0, 0, offsetY, contentWidth, contentHeight, true);
        }

        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    /**
     * Saves the caller's clip, narrows it to the content rectangle at x, y and translates there,
     * so paintContent draws from 0, 0 with black, a solid stroke and the default font. Translation
     * and clip are then restored.
     */
    protected void paint(int x, int y, int left, int right, Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
        graphics.clipRect(x, y, this.contentWidth, this.contentHeight);
        graphics.translate(x, y);
        graphics.setColor(0);
        graphics.setStrokeStyle(0);
        graphics.setFont(defaultFont);
        this.paintContent(graphics, this.contentWidth, this.contentHeight);
        graphics.translate(-x, -y);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected void loseFocus(ItemStyle style) {
        super.loseFocus(style);
        this.onTraverseOut();
    }

    protected ItemStyle gainFocus(ItemStyle style, int direction) {
        this.traversalActive = this.onTraverse(direction, this.clipWidth, this.clipHeight, this.traversalBounds);
        return super.gainFocus(style, direction);
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        // game actions not produced by the numeric keys 2, 4, 8 and 6 may move the traversal inside the item
        if(this.traversalActive && (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2 || gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 || gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8 || gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)) {
            // The subclass starts from the whole content. If it accepts the move, the rectangle it
            // leaves becomes the internal area and the key is consumed; otherwise the key goes to
            // onKeyPressed below.
            this.traversalBounds[0] = 0;
            this.traversalBounds[1] = 0;
            this.traversalBounds[2] = this.contentWidth;
            this.traversalBounds[3] = this.contentHeight;
            if(this.onTraverse(gameAction, this.clipWidth, this.clipHeight, this.traversalBounds)) {
                this.internalX = this.traversalBounds[0];
                this.internalY = this.traversalBounds[1];
                this.internalWidth = this.traversalBounds[2];
                this.internalHeight = this.traversalBounds[3];
                return true;
            }
        }

        this.actionHandled = false;
        this.onKeyPressed(keyCode);
        // Non-interactive items report every key as handled; interactive ones pass the key on only
        // when the hook did not repaint.
        return !this.actionHandled && this.isInteractive() ? super.handleKeyPressed(keyCode, gameAction) : true;
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        this.actionHandled = false;
        this.onKeyRepeated(keyCode);
        return !this.actionHandled && this.isInteractive() ? super.handleKeyRepeated(keyCode, gameAction) : true;
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        this.actionHandled = false;
        this.onKeyReleased(keyCode);
        return !this.actionHandled && this.isInteractive() ? super.handleKeyReleased(keyCode, gameAction) : true;
    }

    /**
     * Positions outside the content go straight to the container; inside it the hook gets them
     * relative to the content origin, e.g. x 30 with contentX 10 arrives as 20.
     */
    protected boolean handlePointerPressed(int x, int y) {
        if(!isInContentArea(x, y)) {
            return super.handlePointerPressed(x, y);
        } else {
            this.actionHandled = false;
            this.onPointerPressed(x - contentX, y - contentY);
            return this.actionHandled || !this.isInteractive() ? true : super.handlePointerPressed(x, y);
        }
    }

    protected boolean handlePointerDragged(int x, int y) {
        if(!isInContentArea(x, y)) {
            return super.handlePointerDragged(x, y);
        } else {
            this.actionHandled = false;
            this.onPointerDragged(x - contentX, y - contentY);
            return this.actionHandled || !this.isInteractive() ? true : super.handlePointerDragged(x, y);
        }
    }

    protected boolean handlePointerReleased(int x, int y) {
        if(!isInContentArea(x, y)) {
            return super.handlePointerReleased(x, y);
        } else {
            this.actionHandled = false;
            this.onPointerReleased(x - contentX, y - contentY);
            return this.actionHandled || !this.isInteractive() ? true : super.handlePointerReleased(x, y);
        }
    }

    /**
     * Any repaint requested while a hook runs marks the current event as consumed.
     */
    protected void repaint() {
        this.actionHandled = true;
        super.repaint();
    }

    protected void repaint(int x, int y, int width, int height) {
        this.actionHandled = true;
        super.repaint(x, y, width, height);
    }
}
