/*
 * Lists message rows as MessageItem entries sorted by the numeric value in column 5, and tracks
 * the selected message by its id. The constructor and reload both sort the rows, rebuild the
 * items, preselect the first row and make the open command each item's default. The title shows
 * AppSettings.shortMessage minus the count of stored message ids. handleEvent routes the commands:
 * open shows the selected row, delete shows a Dialog carrying a DoneMessageTask for the selected
 * id, and back clears the message store and returns to the main menu.
 */
package unnamed;

public class MessageListScreen extends BaseForm implements ItemAction, ScreenEventListener {
	private String selectedId;

	/**
	 * Never added to the screen's own command list; it only becomes each item's default command.
	 */
	public Command openCommand = new Command(StringTable.get(119), Command.OK, 1);
    public Command deleteCommand = new Command(StringTable.get(105), Command.STOP, 2);
	public Command deleteReadCommand = new Command(StringTable.get(107), Command.STOP, 3);
	public Command deleteAllCommand = new Command(StringTable.get(106), Command.STOP, 4);
    public Command backCommand = new Command(StringTable.get(100), Command.BACK, 5);

    /**
     * Static, so every instance shares the same rows. The constructor and reload both overwrite
     * it, and handleEvent reads it to find the selected message.
     */
    public static String[][] items;

    public MessageListScreen(String[][] items) {
        // The count in the title parses AppSettings.shortMessage as an integer, so a non-numeric
        // setting throws here.
        super(StringTable.get(191) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount())+" ]", AppContext.formStyle);

        // sortRows reorders the passed array in place and returns it, so the caller's array ends
        // up sorted as well.
        this.items = sortRows(items);

        for (int i = 0; i < this.items.length; i++) {
            MessageItem item = new MessageItem(this.items[i][0], this.items[i][1], this.items[i][2], this.items[i][3]);

            // Only the first row is preselected, so selectedId holds the first item's id until the
            // user picks another.
            if (i == 0) {
                onItemSelected(item);
            }

            item.setDefaultCommand(openCommand);
            append(item);
        }

        setItemAction(this);
        setListener(this);
        addCommand(deleteCommand);
		addCommand(deleteReadCommand);
		addCommand(deleteAllCommand);
        addCommand(backCommand);
    }

    /**
     * Bubble sort, ascending by Integer.parseInt of column 5, that swaps the first six cells of
     * adjacent rows. For example, column values 5, 2, 9 end up as 2, 5, 9. Equal values are never
     * swapped. Every row needs at least six cells and a numeric column 5.
     */
    public String[][] sortRows(String[][] rows){
        String[] tmp = new String[6];
        for (int i = 0; i < rows.length; i++) {

            for (int m = 0; m < (rows.length-1); m++) {
                if (Integer.parseInt(rows[m][5]) > Integer.parseInt(rows[m+1][5])) {

                    for (int a = 0; a < tmp.length; a++) {

                        tmp[a] = rows[m][a];
                        rows[m][a] = rows[m+1][a];
                        rows[m+1][a] = tmp[a];
                    }
                }
            }
        }
        return rows;
    }
    /**
     * Reload message list.
     */
    public void reload() {
        // A null result means no messages are left. The screen is discarded, the main menu beneath
        // it is refreshed and an alert is shown.
        items = MessageStore.loadAll();

        if (items == null) {

            ScreenNavigator.discardScreen();
            MainMenu mainMenu = (MainMenu) ScreenNavigator.currentScreen();
            mainMenu.refreshItems();
            ScreenNavigator.showAlert(StringTable.get(193), StringTable.get(67), Alert.FOREVER, AlertType.INFO);

        } else {
            
            setTitle(StringTable.get(191) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount())+" ]");
            this.items = sortRows(MessageStore.loadAll());
            // Existing items are removed before the sorted rows are appended, so the list is
            // rebuilt rather than merged.
            deleteAll();

            for (int i = 0; i < this.items.length; i++) {
                MessageItem item = new MessageItem(this.items[i][0], this.items[i][1], this.items[i][2], this.items[i][3]);
                
                if (i == 0) {
                    onItemSelected(item);
                }

                item.setDefaultCommand(openCommand);
                append(item);
            }
        }
    }

    String getSelectedId() {
        return selectedId;
    }

    /**
     * Called for the first row while the list is built, and as the item action for later
     * selections. A source that is not a MessageItem leaves the selection unchanged.
     */
    public void onItemSelected(Container item) {
        if (item instanceof MessageItem) {
            selectedId = ((MessageItem)item).getMessageId();
           
        }
    }

    public void handleEvent(Command command, SizeChangeListener component) {
        if (command == backCommand) {

            // Clears the message store, then discards this screen and refreshes the main menu that
            // is now current.
            MessageStore.clearAll();
            ScreenNavigator.discardScreen();
            MainMenu mainMenu = (MainMenu) ScreenNavigator.currentScreen();
            mainMenu.refreshItems();

        } else if (command == openCommand) {

            // Matches selectedId against column 1. Each matching row is shown in a MessageScreen
            // and then marked by setting column 0 to "1", and the loop keeps scanning after a
            // match.
            for (int i = 0; i < this.items.length; i++) {
                if (selectedId.equals(this.items[i][1])) {
                    ScreenNavigator.getDisplayManager().show(new MessageScreen(this.items[i][1], this.items[i][3], this.items[i][4]));

                    this.items[i][0] = "1";
                }

            }
        } else if (command == deleteCommand) {
        	// The request is built for the single selected id, and the task is handed to a Dialog
        	// rather than run here.
        	DoneMessageTask task = new DoneMessageTask(this, RequestBuilder.doneShortMessageRequest((String[][]) null , selectedId , 1));
			ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), task));
		} else if (command == deleteReadCommand) {
			ScreenNavigator.getDisplayManager().show(new DeleteReadMessagesScreen());
		} else if (command == deleteAllCommand) {
			ScreenNavigator.getDisplayManager().show(new ConfirmForm());
		}
	}
}
