package unnamed;

/**
 * The "please wait" screen shown while a task runs. With a task it offers Cancel, which goes to
 * the task; the task then shows the current screen again. It is shown, never pushed.
 */
public class Dialog extends BaseForm {

    public Dialog(String title, String text, Task task) {
        super(title);
        appendText(text, null);
        // Without a task the dialog gets neither a Cancel command nor a listener.
        if (task != null) {
            addCommand(new Command(StringTable.get(296), Command.CANCEL, 1));
            setListener(task);
        }
    }
}
