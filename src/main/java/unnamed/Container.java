package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item. It keeps the label, style, commands and geometry, lays out and paints the
 * label around the content hooks layout and paint, and gives the default focus, key and pointer
 * handling: the fire key on an interactive item with a default command runs that command through
 * the screen.
 *
 * Sizes: contentWidth/contentHeight are set by the layout hook, itemWidth/itemHeight are the outer
 * size with label and padding, and contentX/contentY place the content inside the item. The
 * internal rectangle (internalX..internalHeight, relative to the content) marks the part that has
 * to stay visible, such as a caret line or a focused child; internalHeight 0 means the whole item.
 */
public class Container implements FrameListener {
    /** font of the label rows above the content */
    protected static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public String label;
    public ItemStyle style;
    /** false until the style has been applied; the next layout applies it */
    public boolean styleApplied;
    /** appearance mode: 0 plain, 1 hyperlink, 2 button, 3 interactive entry */
    public int mode;
    public int flags;
    public Container parent;
    public BaseForm screen;
    /** the item's command listener */
    public CommandListener commandListener;
    public Command defaultCommand;
    public ObjectList commands;

    /** label item shown on the same row as the content; the label takes its own row here */
    public Container icon;
    public boolean hasIcon;

    public boolean centered;
    public boolean rightAligned;
    /** the item takes the whole available width */
    public boolean widthFixed;

    public int contentWidth;
    public int contentHeight;
    public int itemWidth;
    public int itemHeight;
    public int availHeight;
    public int contentX;
    public int contentY;
    /** position inside the parent container */
    public int offsetX;
    public int offsetY;
    public int internalX;
    public int internalY;
    public int internalWidth;
    public int internalHeight;
    public int preferredWidth;
    public int preferredHeight;
    /** horizontal padding */
    public int indent;
    /** gap between text lines */
    public int lineGap;
    public int spacingTop;
    public int spacingBottom;
    public int borderTop;
    public int borderBottom;

    public boolean initialized;
    public boolean shown;
    public boolean focused;
    /** pressed: the fire key or pointer is down on the item */
    public boolean active;
    public ItemView view;

    private int labelHeight;
    /** the label wrapped to the item's width, one row per line */
    private final TextLines labelLines = new TextLines();
    /**
     * -1 matches no width, so the first measure always lays out.
     */
    private int lastWidth = -1;

    public Container() {
        this(null, 0, 0, null);
    }

    public Container(ItemStyle style) {
        this(null, 0, 0, style);
    }

    public Container(String label, int flags, int mode, ItemStyle style) {
        this.label = label;
        this.flags = flags;
        this.mode = mode;
        this.style = style;
    }

    // ------------------------------------------------------------------ listener, label, commands

    /**
     * The screen the item is on; an item inside another one reaches it through its parent.
     */
    public BaseForm getScreen() {
        // With no screen and no parent this returns null. isSelectKey and the release handlers use
        // the result directly, so they need the item placed on a screen.
        if (screen == null && parent != null) {
            return parent.getScreen();
        }
        return screen;
    }

    public String getLabel() {
        return label;
    }

    public ItemStyle getStyle() {
        return style;
    }

    public void addCommand(Command command) {
        if (commands == null) {
            commands = new ObjectList();
        }
        // A command is held once however often it is added, yet the screen is told on every call.
        if (!commands.contains(command)) {
            commands.add(command);
        }
        if (screen != null) {
            screen.itemCommandsChanged(this);
        }
    }

    public void removeCommand(Command command) {
        if (commands != null) {
            commands.remove(command);
        }
        // Removing the default command also clears it, so the fire key stops running it.
        if (command == defaultCommand) {
            defaultCommand = null;
        }
        if (screen != null) {
            screen.itemCommandsChanged(this);
        }
    }

    /**
     * The default command runs on the fire key; it is also one of the item's commands.
     */
    public void setDefaultCommand(Command command) {
        Command previous = defaultCommand;
        defaultCommand = command;
        // The old default is dropped from the list, even when it was also added with addCommand.
        if (commands != null && previous != null && previous != command) {
            commands.remove(previous);
        }
        if (command != null) {
            addCommand(command);
        } else if (screen != null) {
            screen.itemCommandsChanged(this);
        }
    }

    public Command getDefaultCommand() {
        return defaultCommand;
    }

    public void setListener(CommandListener listener) {
        commandListener = listener;
    }

    public CommandListener getCommandListener() {
        return commandListener;
    }

    /**
     * Hands a command the item carries to its listener when that is another object; returns true
     * when the command went out.
     */
    protected boolean handleCommand(Command command) {
        // An item that is its own listener gets false here and handles the command itself.
        if (commandListener != null && commandListener != this
            && (command == defaultCommand || (commands != null && commands.contains(command)))) {
            commandListener.route(command, this);
            return true;
        }
        return false;
    }

    /**
     * Tells the screen's item action that this item changed its value.
     */
    protected void refreshState() {
        BaseForm form = getScreen();
        if (form != null) {
            form.itemChanged(this);
        }
    }

    public void setValue(Object value) {
    }

    // ------------------------------------------------------------------ layout

    public int measureWidth(int firstWidth, int availWidth, int availHeight) {
        // Layout is cached per availWidth. A change in firstWidth or availHeight alone reuses the
        // old result until invalidate.
        if (!initialized || availWidth != lastWidth) {
            layoutChildren(firstWidth, availWidth, availHeight);
        }
        return itemWidth;
    }

    public int measureHeight(int firstWidth, int availWidth, int availHeight) {
        if (!initialized || availWidth != lastWidth) {
            layoutChildren(firstWidth, availWidth, availHeight);
        }
        return itemHeight;
    }

    /**
     * Applies the style when that is still due, places the label rows and lays out the content in
     * the width that is left after the padding. A task may lay out the screen it shows on its own
     * thread while the event thread paints it, so one thread at a time lays out an item.
     */
    public synchronized void layoutChildren(int firstWidth, int availWidth, int availHeight) {
        if (!styleApplied) {
            styleApplied = true;
            // With no style, AppContext.defaultStyle is applied. reset takes padding and line gap
            // from it.
            setStyle(style != null ? style : AppContext.defaultStyle, true);
        }
        this.availHeight = availHeight;
        int pad = indent;
        int labelWidth = 0;
        labelHeight = 0;
        if (label != null && label.length() > 0) {
            labelLines.clear();
            // The row limit is unbounded, so a label is never cut. For example, 2 rows of a 14 px
            // font with lineGap 2 give labelHeight 30.
            TextWrapper.wrapText(label, labelFont, availWidth - 2 * pad, availWidth - 2 * pad, Integer.MAX_VALUE, null, 0, labelLines);
            labelWidth = labelLines.width();
            labelHeight = labelLines.size() * labelFont.getHeight() + lineGap;
        }
        int width = availWidth - 2 * pad;
        if (width < 0) {
            width = 0;
        }
        // With a label, the content starts on a fresh row with the full width. Without one it
        // continues the row with firstWidth less padding.
        int first = labelHeight > 0 ? width : firstWidth - 2 * pad;
        if (first < 0) {
            first = 0;
        }
        // Reset before the hook, so a layout that sets no rectangle means the whole item.
        internalHeight = 0;
        // The height passed on is not clamped and can be negative.
        layout(first, width, availHeight - labelHeight - spacingTop - spacingBottom);
        contentX = pad;
        contentY = spacingTop + labelHeight;
        int w = contentWidth > labelWidth ? contentWidth : labelWidth;
        itemWidth = w + 2 * pad;
        // Capped at availWidth, and widthFixed takes it even for narrow content. For example,
        // content 130 with indent 4 gives 138, which a width of 120 caps to 120.
        if (widthFixed || itemWidth > availWidth) {
            itemWidth = availWidth;
        }
        // For example, spacingTop 2, label 30, content 20 and spacingBottom 2 give contentY 32 and
        // itemHeight 54.
        itemHeight = contentY + contentHeight + spacingBottom;
        lastWidth = availWidth;
        initialized = true;
    }

    /**
     * Content layout hook: sets contentWidth and contentHeight for the given widths.
     */
    protected void layout(int firstWidth, int availWidth, int availHeight) {
        contentWidth = 0;
        contentHeight = 0;
    }

    /**
     * Hook for a change of the content width; InfoItem lays its text out again for it.
     */
    protected void fitWidth(int width) {
    }

    /**
     * Hook for a new screen size.
     */
    public void updateSize(int width, int height) {
        invalidate();
    }

    public void invalidate() {
        initialized = false;
        // Invalidation climbs to the parents so that each enclosing item lays out again.
        if (parent != null) {
            parent.invalidate();
        }
    }

    // ------------------------------------------------------------------ painting

    /**
     * Paints the item at x/y; left and right are the horizontal bounds of the row it stands in.
     */
    public void paintAt(int x, int y, int left, int right, Graphics g) {
        if (!initialized) {
            // An item painted before layout uses the row width for both widths and the last
            // availHeight, which is 0 before any layout.
            layoutChildren(right - left, right - left, availHeight);
        }
        ItemStyle style = this.style;
        // The pressed background is filled even when the normal background is -1, which means no
        // fill.
        if (active && style != null) {
            g.setColor(style.activeBackground);
            g.fillRect(left, y, right - left, itemHeight);
        } else if (style != null && style.background != -1) {
            g.setColor(style.background);
            g.fillRect(left, y, right - left, itemHeight);
        }
        if (style != null && style.border != -1) {
            g.setColor(style.border);
            // The border is drawn one pixel outside the content and reaches the right bound less
            // the indent.
            g.drawRect(x + contentX - 1, y + contentY - 1, right - indent - x - contentX + 1, contentHeight + 1);
        }
        if (labelHeight > 0) {
            g.setFont(labelFont);
            g.setColor(style != null ? style.getColor() : 0);
            for (int i = 0; i < labelLines.size(); i++) {
                g.drawString(labelLines.getLine(i), x + indent, y + spacingTop + i * labelFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        // left moves by contentX and right loses the indent, so alignment happens inside the
        // padding.
        paint(x + contentX, y + contentY, left + contentX, right - indent, g);
    }

    /**
     * Content paint hook: x/y is the content origin, left/right the row bounds for alignment.
     */
    protected void paint(int x, int y, int left, int right, Graphics g) {
    }

    /**
     * Asks the screen to paint again while the item is shown.
     */
    protected void repaint() {
        BaseForm form = getScreen();
        if (form != null && form.isShown()) {
            form.repaint();
        }
    }

    protected void repaint(int x, int y, int width, int height) {
        // The rectangle is ignored and the whole screen is painted.
        repaint();
    }

    /**
     * Adds a rectangle of the content to the region painted after the current frame.
     */
    protected void repaint(ClipRegion region, int x, int y, int width, int height) {
        if (region != null) {
            region.include(x, y, width, height);
        }
        repaint();
    }

    // ------------------------------------------------------------------ focus and state

    protected boolean isInteractive() {
        return mode != 0;
    }

    /**
     * The item gains the focus; a focus style, when given, replaces the item's own style. Returns
     * the style to give back to loseFocus.
     */
    protected ItemStyle gainFocus(ItemStyle focusStyle, int direction) {
        ItemStyle previous = style;
        focused = true;
        // The style changes only when a different focus style is given. The returned style is the
        // one held before focus.
        if (focusStyle != null && focusStyle != style) {
            setStyle(focusStyle, false);
            invalidate();
        }
        repaint();
        return previous;
    }

    /**
     * The item loses the focus and gets back the style it had before.
     */
    protected void loseFocus(ItemStyle previous) {
        focused = false;
        active = false;
        if (previous != null && previous != style) {
            setStyle(previous, false);
            invalidate();
        }
        repaint();
    }

    /**
     * Applies a style: first the attributes, then the style itself (with reset the font and
     * colour are taken from it as well).
     */
    public void setStyle(ItemStyle style, boolean reset) {
        applyAttributes(style);
        applyStyle(style, reset);
    }

    public void applyAttributes(ItemStyle style) {
        // A value stored in the style overrides defaultAlign.
        Integer align = style.getInt(388);
        int value = align != null ? align.intValue() : style.defaultAlign;
        // Only the low two bits count: 3 centres, 2 aligns right, and 0 or 1 align left. For
        // example, 7 masks to 3 and centres.
        centered = (value & 3) == 3;
        rightAligned = (value & 3) == 2;
    }

    public void applyStyle(ItemStyle style, boolean reset) {
        this.style = style;
        // Without reset only the style reference changes, so padding and line gap stay as they
        // were.
        if (reset) {
            indent = style.paddingX;
            spacingTop = style.paddingY;
            spacingBottom = style.paddingY;
            lineGap = style.lineGap;
        }
    }

    /**
     * The item goes on screen; its layout may depend on that, so it is laid out again.
     */
    protected void onShow() {
        shown = true;
        invalidate();
    }

    protected void onHide() {
        shown = false;
        active = false;
    }

    /**
     * Called once per animation frame; an item whose animate step changed something is painted
     * again.
     */
    public void onFrame(long time, ClipRegion region) {
        if (animate()) {
            // The whole item rectangle is added, whatever part changed.
            repaint(region, 0, 0, itemWidth, itemHeight);
        }
    }

    protected boolean animate() {
        return false;
    }

    // ------------------------------------------------------------------ keys

    protected boolean isSelectKey(int keyCode, int gameAction) {
        return getScreen().isFireKey(keyCode, gameAction);
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        if (isInteractive() && defaultCommand != null && isSelectKey(keyCode, gameAction)) {
            // The fire key only starts the press. The command runs on release.
            return activate();
        }
        return false;
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        if (active) {
            // A release of any key ends the press and is consumed, but only a fire key release
            // runs the command.
            deactivate();
            if (defaultCommand != null && isSelectKey(keyCode, gameAction)) {
                getScreen().executeCommand(defaultCommand);
            }
            return true;
        }
        return false;
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        return false;
    }

    /**
     * Press start: shows the item pressed.
     */
    public boolean activate() {
        active = true;
        repaint();
        return true;
    }

    /**
     * Press end.
     */
    public void deactivate() {
        active = false;
        repaint();
    }

    // ------------------------------------------------------------------ pointer (item-relative)

    public boolean containsPoint(int x, int y) {
        // Coordinates are relative to the item.
        return x >= 0 && y >= 0 && x < itemWidth && y < itemHeight;
    }

    protected boolean isInContentArea(int x, int y) {
        return x >= contentX && y >= contentY && x < contentX + contentWidth && y < contentY + contentHeight;
    }

    protected boolean handlePointerPressed(int x, int y) {
        if (isInteractive() && defaultCommand != null && containsPoint(x, y)) {
            return activate();
        }
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        if (active) {
            deactivate();
            // A release outside the item ends the press without running the command.
            if (defaultCommand != null && containsPoint(x, y)) {
                getScreen().executeCommand(defaultCommand);
            }
            return true;
        }
        return false;
    }

    protected boolean handlePointerDragged(int x, int y) {
        return false;
    }

    protected boolean handlePointerDragged(int x, int y, ClipRegion region) {
        // The region variant falls back to the plain one.
        return handlePointerDragged(x, y);
    }

    /**
     * True when a drag ending at x/y is taken by the item itself.
     */
    protected boolean isDragHandled(int x, int y) {
        return false;
    }
}
