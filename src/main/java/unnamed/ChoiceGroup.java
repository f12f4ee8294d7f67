/*
 * A list of check entries built on MenuBar, whose type code follows
 * javax.microedition.lcdui.Choice: 1 exclusive, 2 multiple, 3 implicit (automatic selection) and 4
 * popup. Key, pointer and command handlers change the selection through setSelectedItem or
 * setItemSelected. These keep each entry's mark, selectedIndex and, in multiple groups, each
 * entry's check or uncheck command in step. A pointer press that counts is replayed as a fire
 * press and sets pendingRefresh, which the next release consumes by replaying a fire release.
 * Commands reach the group through route, and those handleCommand does not consume go on to the
 * screen's listener.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ChoiceGroup extends MenuBar implements CommandListener {
    public static Command checkCommand = new Command(StringTable.get(302), Command.ITEM, 9);
    public static Command uncheckCommand = new Command(StringTable.get(308), Command.ITEM, 9);
    /**
     * Starts at the int default 0 and reset sets it to -1; getSelectedIndex returns it except
     * while an automatic-selection group has focus.
     */
    private int selectedIndex;
    private boolean multiple;
    protected int type;
    /**
     * Set only for type 3; getSelectedIndex then follows focus, and a selection executes the
     * select command on the screen.
     */
    private boolean autoSelect;
    /**
     * Set by setDefaultCommand; handleCommand treats it like checkCommand, and automatic selection
     * executes it, or ListScreen.defaultCommand when it is null.
     */
    private Command selectCommand;
    private CommandListener listener;
    /**
     * Set by a pointer press that counted as a fire press, and cleared by the next release that is
     * not a drag, which then replays a fire release.
     */
    private boolean pendingRefresh;

    public ChoiceGroup(String label, int type) {
        // Starts empty with autoSelect false, so type 3 through this constructor throws
        // IllegalArgumentException.
        this(label, type, new String[0], null, null, false);
    }

    public ChoiceGroup(String label, int type, ItemStyle itemStyle) {
        this(label, type, new String[0], null, itemStyle, false);
    }

    public ChoiceGroup(String label, int type, String[] names, Image[] images, ItemStyle itemStyle, boolean autoSelect) {
        this(
            label,
            type,
            buildItems(names, images, type, itemStyle),
            itemStyle,
            autoSelect
        );
    }

    public ChoiceGroup(String label, int type, CheckItem[] items, ItemStyle itemStyle, boolean autoSelect) {
        super(label, false, itemStyle, -1);

        // Types 1 and 4 pass as they are, 2 turns on multiple selection, 3 is accepted only with
        // autoSelect true, and any other value, e.g. 0 or 5, throws IllegalArgumentException.
        if (type != 1 && type != 4) {
            if (type == 2) {
                this.multiple = true;
            } else {
                if (type != 3 || !autoSelect) {
                    throw new IllegalArgumentException();
                }
                this.autoSelect = true;
                this.setAutoFocus(true);
            }
        }

        this.type = type;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                this.appendItem(items[i]);
            }
        }
    }

    protected static CheckItem[] buildItems(String[] labels, Image[] images, int type, ItemStyle itemStyle) {
        // Images, when given, must pair one to one with labels; otherwise IllegalArgumentException
        // is thrown.
        if (images != null && images.length != labels.length) {
            throw new IllegalArgumentException();
        }

        CheckItem[] result = new CheckItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            Image img = null;
            if (images != null) {
                img = images[i];
            }
            result[i] = new CheckItem(labels[i], img, type, itemStyle);
        }
        return result;
    }

    public CheckItem getItem(int index) {
        return (CheckItem) items.get(index);
    }

    public int appendItem(String label, Image icon, ItemStyle itemStyle) {
        return appendItem(new CheckItem(label, icon, type, itemStyle), itemStyle);
    }

    public int appendItem(CheckItem item) {
        return appendItem(item, null);
    }

    public int appendItem(CheckItem item, ItemStyle itemStyle) {
        addItem(item);
        // An item given an explicit style gets it applied at its next layout.
        if (itemStyle != null) {
            item.style = itemStyle;
            item.styleApplied = false;
        }

        int index = items.size() - 1;

        // A preselected entry in an exclusive group takes over: e.g. appending a selected third
        // entry while the first is marked clears the first and moves selectedIndex from 0 to 2.
        if (type == 1 && item.selected) {
            if (this.selectedIndex != -1) {
                getItem(this.selectedIndex).setSelected(false);
            }
            this.selectedIndex = index;
        }
        // the selected entry shows its mark: a preselected one, or the first, which a new group
        // reports as selected until another is chosen
        if (type == 1 && index == this.selectedIndex) {
            item.setSelected(true);
        }

        // Multiple groups sync the entry's check or uncheck command with its state and make the
        // group its listener, so the entry's commands come back here.
        if (multiple) {
            setItemSelected(item, item.selected);
            item.setListener((CommandListener) this);
        }

        return index;
    }

    public void setItem(int index, CheckItem item) {
        insertItem(index, item);
    }

    public void reset() {
        this.selectedIndex = -1;
        super.reset();
    }

    public int getSelectedIndex() {
        // Multiple and empty groups report -1; e.g. an automatic-selection group focused on entry
        // 3 reports 3 even when selectedIndex is 1.
        if (multiple || items.size() == 0) {
            return -1;
        }
        return (!autoSelect || focusIndex == -1) ? selectedIndex : focusIndex;
    }

    public void setSelectedItem(int index, boolean value) {
        // A multiple group changes only the given entry; a single group returns at once on false,
        // skipping the repaint and setPendingItem below.
        if (multiple) {
            setItemSelected((CheckItem) items.get(index), value);
        } else {
            if (!value) {
                return;
            }

            // With index -1 the old mark is cleared and nothing else in this branch changes, so no
            // entry shows as marked.
            if (selectedIndex != -1) {
                ((CheckItem) items.get(selectedIndex)).setSelected(false);
            }

            if (index != -1) {
                selectedIndex = index;
                CheckItem item = (CheckItem) items.get(index);
                item.setSelected(true);

                // Before the group is ready only the mark and index change; once ready, an open
                // group moves focus at once and a closed one stores pendingIndex with auto focus
                // on.
                if (ready) {
                    if (isOpen()) {
                        selectItem(index, item, 0, true);
                    } else {
                        setAutoFocus(true);
                        pendingIndex = index;
                    }
                }
            }
        }

        if (isOpen()) {
            invalidate();
            repaint();
        }
        setPendingItem(null);
    }

    protected String getTypeName() {
        return "choicegroup";
    }

    protected boolean handleKeyPressed(int keyCode, int action) {
        if (items.size() == 0) {
            return super.handleKeyPressed(keyCode, action);
        }

        boolean isFireAction = getScreen().isFireKey(keyCode, action);
        int steps = 0;
        boolean consumed = super.handleKeyPressed(keyCode, action);

        // For keys super leaves unconsumed, fire only activates the focused entry; the selection
        // itself happens on release in handleKeyReleased.
        if (!consumed) {
            CheckItem focusedItem = (CheckItem) this.focusedItem;

            if (isFireAction && focusedItem != null) {
                focusedItem.activate();
                return true;
            }

            // number keys '1'..'9' select the matching entry directly
            if (keyCode >= 49 && keyCode <= 57) {
                // E.g. key '3' (code 51) gives index 2; an index past the last entry or a
                // non-interactive entry falls through and returns false.
                int index = keyCode - 49;

                if (index < items.size() && getItem(index).isInteractive()) {
                    setSelectedItem(index, true);

                    if (autoSelect) {
                        BaseForm form = getScreen();
                        if (form != null) {
                            Command cmd = selectCommand != null ? selectCommand : ListScreen.defaultCommand;
                            form.executeCommand(cmd);
                        }
                    } else {
                        refreshState();
                    }

                    activate();
                    return true;
                }
            }
        }

        return consumed;
    }

    protected void setItemSelected(CheckItem item, boolean value) {
        item.setSelected(value);
        // A checked entry offers uncheckCommand as its default and an unchecked one offers
        // checkCommand, so its default command flips its state.
        if (multiple) {
            if (value) {
                item.removeCommand(checkCommand);
                item.setDefaultCommand(uncheckCommand);
            } else {
                item.removeCommand(uncheckCommand);
                item.setDefaultCommand(checkCommand);
            }
        }
    }

    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        // A fire release toggles the focused entry in a multiple group, or selects it in a single
        // group unless it is already the selected one.
        if (getScreen().isFireKey(keyCode, gameAction)) {
            boolean handled = false;
            CheckItem focused = (CheckItem) focusedItem;

            if (focused != null) {
                if (multiple) {
                    setItemSelected(focused, !focused.selected);
                    handled = true;
                } else if (selectedIndex != focusIndex) {
                    setSelectedItem(focusIndex, true);
                    handled = true;
                }

                if (handled && type != 3) {
                    refreshState();
                }

                // Activated by the fire press; an automatic-selection group then executes its
                // command, which counts as handled even with no selection change.
                if (focused.active) {
                    focused.deactivate();
                    if (autoSelect) {
                        BaseForm form = getScreen();
                        if (form != null) {
                            Command cmd = selectCommand != null ? selectCommand : ListScreen.defaultCommand;
                            form.executeCommand(cmd);
                            handled = true;
                        }
                    }
                }
            }

            return handled;

        } else {
            return super.handleKeyReleased(keyCode, gameAction);
        }
    }

    protected boolean handlePointerPressed(int x, int y) {
        int prevFocusIndex = focusIndex;
        boolean handled = super.handlePointerPressed(x, y);

        // The offsets are subtracted crosswise, offsetY from x and offsetX from y, and isInItem in
        // handlePointerReleased uses the same pairing.
        x -= offsetY;
        y -= offsetX;

        if (scrollBar != null) {
            x -= scrollBar.itemWidth;
        }

        // The press counts if super handled it or it hit the focused entry, and, when focus moved,
        // only with no scroll bar or a visible one.
        boolean shouldRefresh = handled || isInItem(x, y, focusedItem);
        shouldRefresh = shouldRefresh && (prevFocusIndex == focusIndex || scrollBar == null || scrollBar.visible);

        if (shouldRefresh) {
            pendingRefresh = true;
            // Replays the press as key code 0 with game action 8, which is Canvas.FIRE in MIDP.
            handled |= handleKeyPressed(0, 8);
        }

        return handled;
    }

    protected boolean handlePointerReleased(int x, int y) {
        // A touch that moved more than 20 pixels vertically is a drag and goes straight to super.
        if (touchActive && Math.abs(getTouchY() - touchStartY) > 20) {
            return super.handlePointerReleased(x, y);
        }

        if (pendingRefresh) {
            pendingRefresh = false;
            boolean handled = false;

            // Drag handling, then the scroll bar, then a hit test on the focused entry are tried
            // in turn; only a hit replays the fire release.
            handled = isDragHandled(x, y);
            if (!handled) {
                if (scrollBar != null) {
                    handled = scrollBar.handlePointerDragged(x, y - scrollShift);
                }
                int itemX = x;
                if (scrollBar != null) {
                    itemX -= scrollBar.itemWidth;
                }

                if (!handled) {
                    handled = isInItem(itemX - offsetY, y - scrollShift - offsetX, focusedItem);
                    if (handled) {
                        handled = handleKeyReleased(0, 8);
                    }
                }
            }

            if (handled) {
                return true;
            }
        }

        return super.handlePointerReleased(x, y);
    }

    public void setDefaultCommand(Command command) {
        if (type == 2) {
            removeCommand(checkCommand);
        }
        addCommand(command);
        this.selectCommand = command;
        defaultCommand = command;
        commandListener = this;
    }

    public void setStyle(ItemStyle itemStyle, boolean force) {
        super.setStyle(itemStyle, force);

        if (type == 2) {
            String checkedLabel = StringTable.get(302);
            // Compared by reference, so a new Command is built whenever the string table returns a
            // different String object, even with equal text.
            if (checkedLabel != checkCommand.getLabel()) {
                checkCommand = new Command(checkedLabel, Command.ITEM, 9);
            }

            String uncheckedLabel = StringTable.get(308);
            if (uncheckedLabel != uncheckCommand.getLabel()) {
                uncheckCommand = new Command(uncheckedLabel, Command.ITEM, 10);
            }
            // the items take the current commands, which handleCommand compares by reference
            for (int i = 0; i < items.size(); i++) {
                setItemSelected(getItem(i), getItem(i).selected);
            }

        }

        commandListener = this;
        applyStyle(itemStyle, true);
    }

    /**
     * A command the group does not consume (handleCommand returns false, as the select command of
     * an automatic-selection list does) goes on to the screen's listener.
     */
    public void route(Command command, Container item) {
        if (item == this || items.contains(item)) {
            if (!handleCommand(command)) {
                BaseForm screen = getScreen();
                if (screen != null && screen.getListener() != null) {
                    screen.getListener().handleEvent(command, screen);
                }
            }
        }
    }

    protected boolean handleCommand(Command command) {
        // Check and select act on the focused entry; returning false for an automatic-selection
        // group makes route pass the command on to the screen's listener.
        if (command == checkCommand || command == selectCommand) {
            if (focusIndex != -1) {
                setSelectedItem(focusIndex, true);
                if (type != 3) {
                    refreshState();
                }
                return !autoSelect;
            }
        } else if (command == uncheckCommand) {
            // A single group's setSelectedItem ignores false, so uncheck changes only multiple
            // groups, yet it is still reported as handled.
            if (focusIndex != -1) {
                setSelectedItem(focusIndex, false);
                if (type != 3) {
                    refreshState();
                }
                return true;
            }
        } else if (listener != null && listener != this) {
            // With no focus, check, select and uncheck skip these branches and fall through to
            // super.
            listener.route(command, this);
            return true;
        }

        return super.handleCommand(command);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }
}
