/*
 * Builds the main list of nine entries, in one of two orders with different icon sets depending on
 * whether high resolution is on, and maps a selected index to a screen or a network task.
 * refreshItems rewrites the unread-message entry and the title entry below the list, then shows
 * the menu. It runs on construction and again when screens such as the payment category list
 * return here. Each construction starts a repeating ping task and cancels the previous menu's
 * timer through the shared static field.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

public class MainMenu extends ListScreen implements ScreenEventListener {

    public Command exitCommand = new Command(StringTable.get(109), Command.BACK, 5);
    /**
     * Holds the last balance or message task started from the menu.
     */
    private Task activeTask;
    public Image messagesImage = null;
    /**
     * Copied once from AppSettings.useHighRes, so the index mapping in handleEvent and
     * refreshItems matches the order this instance was built with, even if the setting later
     * changes.
     */
    private boolean highRes;
    /** The timer of the menu built last, the one on the screen stack. */
    private static Timer pingTimer;

    public MainMenu() {
        super(StringTable.get(190), Choice.IMPLICIT);

        this.highRes = AppSettings.useHighRes;

        Image img1 = null, img2 = null, img3 = null, img4 = null, img5 = null, img6 = null, img7 = null, img8 = null;

        if (AppSettings.useHighRes) {
            // One IOException ends the loading, so the failing image and every later one in this
            // block stay null and those entries show no icon.
            try {
                img1 = Image.createImage("/mmG_0.png");
                img2 = Image.createImage("/mmG_1.png");
                img3 = Image.createImage("/mmG_2.png");
                img4 = Image.createImage("/mmG_3.png");
                img5 = Image.createImage("/mmG_4.png");
                messagesImage = Image.createImage("/mmG_5.png");
                img6 = Image.createImage("/mmG_6.png");
                img7 = Image.createImage("/mmG_7.png");
                img8 = Image.createImage("/mmG_8.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the high-resolution layout applies the menu screen style and per-entry item
            // styles.
            RenderUtil.applyAndRefresh(this, AppContext.menuScreenStyle);

            // This order differs from the low-resolution one, e.g. string 183 is entry 5 here and
            // entry 2 below; handleEvent follows both orders, so each text opens the same screen.
            append(StringTable.get(210), img1, AppContext.menuItemStyle);
            append(StringTable.get(182), img2, AppContext.menuItemStyle);
            append(StringTable.get(184), img4, AppContext.menuItemStyle);
            append(StringTable.get(185), img5, AppContext.menuItemStyle);
            // The bracketed count is shortMessage minus stored ids, e.g. "12" with 9 records
            // shows [ 3 ]; parseInt throws NumberFormatException if shortMessage is not a decimal
            // integer.
            append(StringTable.get(186) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount()) + " ]", messagesImage, AppContext.menuItemStyle);
            append(StringTable.get(183), img3, AppContext.menuItemStyle);
            append(StringTable.get(188), img7, AppContext.menuItemStyle);
            append(StringTable.get(189), img8, AppContext.menuItemStyle);
            append(StringTable.get(187), img6, AppContext.menuItemStyle);

        } else {
            try {
                img1 = Image.createImage("/mm_0.png");
                img2 = Image.createImage("/mm_1.png");
                img3 = Image.createImage("/mm_2.png");
                img4 = Image.createImage("/mm_3.png");
                img5 = Image.createImage("/mm_4.png");
                messagesImage = Image.createImage("/mm_5.png");
                img6 = Image.createImage("/mm_6.png");
                img7 = Image.createImage("/mm_7.png");
                img8 = Image.createImage("/mm_8.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Low-resolution entries take no style, and their icons come from the /mm_ set instead
            // of /mmG_.
            append(StringTable.get(210), img1);
            append(StringTable.get(182), img2);
            append(StringTable.get(183), img3);
            append(StringTable.get(184), img4);
            append(StringTable.get(185), img5);
            append(StringTable.get(186) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount()) + " ]", messagesImage);
            append(StringTable.get(187), img6);
            append(StringTable.get(188), img7);
            append(StringTable.get(189), img8);
        }

        setListener(this);
        addCommand(exitCommand);

        // refreshItems replaces entry 4 or 5 in place, so it has to run after all nine appends; it
        // also adds the title entry and shows the menu.
        refreshItems();

        // The theme and the ping timer start only after the list, the title and the first show are
        // done.
        Theme.apply();
        startPingTimer();
    }

    public void refreshItems() {
        if (this.highRes) {
            // The messages entry is index 4 in the high-resolution order and 5 in the low one.
            setItemAt(4, StringTable.get(186) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount()) + " ]", messagesImage, AppContext.menuItemStyle);
        } else {
            setItemAt(5, StringTable.get(186) + " [ " + (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount()) + " ]", messagesImage);
        }

        ItemStyle titleStyle = AppContext.get("title");
        // The title entry sits after the entry list (form item 0); the one from the last call is
        // replaced, so the menu keeps one.
        if (size() > 1) {
            delete(1);
        }
        // The title carries /msg.png only while the unread count is positive, e.g. shortMessage
        // "5" with 5 records gives 0 and no icon.
        if (Integer.parseInt(AppSettings.shortMessage) - MessageIdStore.getRecordCount() > 0) {
            try {
                // The title entry is built from the selected item's text.
                append(new ImageRenderer(getItemText(getSelectedIndex()), Image.createImage("/msg.png"), titleStyle));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without unread messages the title entry is still added, only without an icon.
            append(new ImageRenderer(getItemText(getSelectedIndex()), null, titleStyle));
        }

        // Shows the menu on every call, including the call from the constructor.
        ScreenNavigator.getDisplayManager().show(this);
    }

    public void handleEvent(Command command, SizeChangeListener eventSource) {
        if (command == exitCommand) {
            ScreenNavigator.pushScreen(new ExitForm());
        } else {
            // Read when the event arrives, so it is whichever entry is selected when the command
            // fires.
            int selectedIndex = getSelectedIndex();

            if (this.highRes) {
                switch (selectedIndex) {
                    case 0:
                        ScreenNavigator.pushScreen(new TopUpForm());
                        break;
                    case 1:
                        ScreenNavigator.pushScreen(new PaymentCategoryMenu());
                        break;
                    case 2:
                        ScreenNavigator.pushScreen(new ReportsMenu());
                        break;
                    case 3:
                        // Network requests run as a task inside a progress Dialog built with
                        // string-table texts 293 and 291; the task gets this menu and the request.
                        activeTask = new BalanceParser(this, RequestBuilder.getBalanceRequest());
                        ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), activeTask));
                        break;
                    case 4:
                        activeTask = new MessageListParser(this, RequestBuilder.getShortMessageRequest());
                        ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), activeTask));
                        break;
                    case 5:
                        // A null result shows a three-second alert titled with the entry's text
                        // instead of opening the list.
                        String[][] data = PayStore.queryRecords(1, 90, 0);
                        if (data == null) {
                            ScreenNavigator.showAlert(getItemText(selectedIndex), StringTable.get(65), 3000, AlertType.INFO);
                        } else {
                            ScreenNavigator.pushScreen(new TransactionListForm(data));
                        }
                        break;
                    case 6:
                        ScreenNavigator.pushScreen(new AboutForm());
                        break;
                    case 7:
                        ScreenNavigator.pushScreen(new ServiceMenu());
                        break;
                    case 8:
                        ScreenNavigator.pushScreen(new PaymentView());
                        break;
                }
            } else {
                // Low-resolution order: the same screens as above, matched by entry text rather
                // than by position.
                switch (selectedIndex) {
                    case 0:
                        ScreenNavigator.pushScreen(new TopUpForm());
                        break;
                    case 1:
                        ScreenNavigator.pushScreen(new PaymentCategoryMenu());
                        break;
                    case 2:
                        String[][] data = PayStore.queryRecords(1, 90, 0);
                        if (data == null) {
                            ScreenNavigator.showAlert(getItemText(selectedIndex), StringTable.get(65), 3000, AlertType.INFO);
                        } else {
                            ScreenNavigator.pushScreen(new TransactionListForm(data));
                        }
                        break;
                    case 3:
                        ScreenNavigator.pushScreen(new ReportsMenu());
                        break;
                    case 4:
                        activeTask = new BalanceParser(this, RequestBuilder.getBalanceRequest());
                        ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), activeTask));
                        break;
                    case 5:
                        activeTask = new MessageListParser(this, RequestBuilder.getShortMessageRequest());
                        ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), activeTask));
                        break;
                    case 6:
                        ScreenNavigator.pushScreen(new PaymentView());
                        break;
                    case 7:
                        ScreenNavigator.pushScreen(new AboutForm());
                        break;
                    case 8:
                        ScreenNavigator.pushScreen(new ServiceMenu());
                        break;
                }
            }
        }
    }

    /**
     * First run after 10 seconds, then every 300 seconds (5 minutes); the timer of the menu built
     * before, which this one replaces, is cancelled.
     */
    private void startPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        pingTimer = new Timer();
        // The task gets this menu, so the running task holds the menu built last.
        pingTimer.schedule(new PingTimerTask(this), 10000L, 300000L);
    }
}
