/*
 * Extends the platform command with its own label, type, priority and style, and routes itself to
 * a listener. The superclass gets an empty label in place of null and SCREEN in place of type 100,
 * while the getters return the values as given. equals and hashCode compare label, type and
 * priority, so two separately built commands with the same three values count as equal. dispatch
 * tries an item-level CommandListener first and falls back to the screen's ScreenEventListener.
 */
package unnamed;

public class Command extends javax.microedition.lcdui.Command {
    private String longLabel;
    private int commandType;
    private int priority;
    private ObjectList items;
    private ItemStyle style;
    private String label;
    private CommandListener handler;
    private ScreenEventListener listener;

    public Command(String label, int commandType, int priority) {
        this(label, label, commandType, priority, null);
    }

    public Command(String label, String longLabel, int commandType, int priority) {
        this(label, longLabel, commandType, priority, null);
    }

    public Command(String label, String longLabel, int commandType, int priority, ItemStyle style) {
        super(orEmpty(label), longLabel, normalizeType(commandType), priority);
        this.label = label;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
        this.style = style;
    }

    /**
     * Type 100 is accepted here but replaced by SCREEN for the superclass; getCommandType still
     * returns 100.
     */
    private static int normalizeType(int commandType) {
        if(commandType == 100) {
            commandType = SCREEN;
        }

        return commandType;
    }

    private static String orEmpty(String text) {
        if(text == null) {
            text = "";
        }

        return text;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLongLabel() {
        return this.longLabel;
    }

    public int getCommandType() {
        return this.commandType;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean equals(Object o) {
        if(!(o instanceof Command)) {
            return false;
        }
        else {
            Command other = (Command)o;
            boolean sameType = other.priority == this.priority && other.commandType == this.commandType;
            boolean same;
            if(other.label != null) {
                same = sameType & other.label.equals(this.label);
            }
            else {
                same = sameType & this.label == null;
            }

            return same;
        }
    }

    /**
     * Fields are merged with OR, so distinct commands may share a hash, and equal commands always
     * do. Example: null label, priority 1 and type OK (4) give 0 | 1 | 32 = 33.
     */
    public int hashCode() {
        int hash = 0;
        if(this.label != null) {
            hash = this.label.hashCode();
        }

        return hash | this.priority | this.commandType << 3;
    }

    /**
     * Returns true once a listener has received the command. The command's own handler wins over
     * the target's listener, and the screen path is tried when there is no item listener or no
     * item in the focus chain holds the command.
     */
    public boolean dispatch(Container target, SizeChangeListener screen) {
        if(target != null) {
            CommandListener commandHandler = this.handler;
            if(commandHandler == null) {
                commandHandler = target.getCommandListener();
            }

            if(commandHandler != null) {
                // descend into focused children until one carries this command
                for(; target instanceof MenuBar && (target.commands == null || !target.commands.contains(this)); target = ((MenuBar)target).getFocusedItem()) {
                }

                // The loop stops at a null focus, at an item that is not a MenuBar, or at a
                // MenuBar that holds the command; that item must list the command or use it as its
                // default command, compared by identity.
                if(target != null && (target.commands != null && target.commands.contains(this) || target.getDefaultCommand() == this)) {
                    commandHandler.route(this, target);
                    return true;
                }
            }
        }

        if(screen != null) {
            ScreenEventListener screenListener = this.listener;
            if(screenListener == null && screen instanceof BaseForm) {
                screenListener = ((BaseForm)screen).getListener();
            }

            if(screenListener != null) {
                screenListener.handleEvent(this, screen);
                return true;
            }
        }

        return false;
    }

    public ItemStyle getStyle() {
        return this.style;
    }

    public boolean hasItems() {
        return this.items != null && this.items.size() > 0;
    }

    public Object[] getItems() {
        return this.items == null ? null : this.items.toArray();
    }
}
