/*
 * Builds an implicit list of report entries with icons and acts on the focused entry when any
 * command other than back arrives. Entry 0 reads stored records from PayStore and lists them in
 * TransactionListForm. Entries 1, 6 and 7 start network requests shown in a Dialog, and entries 2
 * to 5 push their own forms. Back discards this screen and refreshes the MainMenu expected beneath
 * it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * Eight-entry menu. handleEvent maps the selected position to an action, so positions must match
 * the order of append.
 */
public class ReportsMenu extends ListScreen implements ScreenEventListener {
    public Command backCommand;
    private final String[] menuLabels;
    private String[][] records;

    public ReportsMenu() {
        super(StringTable.get(218), Choice.IMPLICIT);
        this.backCommand = new Command(StringTable.get(100), Command.BACK, 5);
        this.setListener(this);
        Image img1 = null;
        Image img2 = null;
        Image img3 = null;
        Image img4 = null;
        Image img5 = null;
        Image img6 = null;
        Image img7 = null;
        Image img8 = null;
        // An IOException stops loading at the failing image, so that image and every later one
        // stay null; the entries are appended anyway.
        try {
            img1 = Image.createImage("/rm_1.png");
            img2 = Image.createImage("/rm_2.png");
            img3 = Image.createImage("/rm_3.png");
            img4 = Image.createImage("/rm_4.png");
            img5 = Image.createImage("/rm_5.png");
            img6 = Image.createImage("/rm_6.png");
            img7 = Image.createImage("/rm_7.png");
            img8 = Image.createImage("/rm_2.png");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // menuLabels is filled by the instance initializer, which runs after super and before this
        // body.
        this.append(menuLabels[0], img1);
        this.append(menuLabels[1], img2);
        this.append(menuLabels[2], img3);
        this.append(menuLabels[3], img4);
        this.append(menuLabels[4], img5);
        this.append(menuLabels[5], img6);
        this.append(menuLabels[6], img7);
        this.append(menuLabels[7], img8);
        this.addCommand(this.backCommand);
    }

    public void handleEvent(Command command, SizeChangeListener event) {
        if(command == this.backCommand) {
            ScreenNavigator.discardScreen();
            ((MainMenu)ScreenNavigator.currentScreen()).refreshItems();
        }
        else {
            // Any command other than back is taken as selection of the focused entry; positions
            // outside 0 to 7 do nothing.
            int selectedIndex = this.getSelectedIndex();
            switch (selectedIndex)
            {
                case 0:
                    // The query result is kept in records; null leads to an alert titled with the
                    // entry's own text, shown for 3000 ms.
                    this.records = PayStore.queryRecords(1, 90, 0);
                    if(this.records != null) {
                        ScreenNavigator.pushScreen(new TransactionListForm(this.records));
                    } else {
                        ScreenNavigator.showAlert(this.getItemText(selectedIndex), StringTable.get(65), 3000, AlertType.INFO);
                    }
                    break;
                case 1:
                    BalanceParser balanceParser = new BalanceParser(this, RequestBuilder.getBalanceRequest());
                    ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), balanceParser));
                    break;
                case 2:
                    ScreenNavigator.pushScreen(new PaymentView());
                    break;
                case 3:
                    ScreenNavigator.pushScreen(new DailyReportForm());
                    break;
                case 4:
                    ScreenNavigator.pushScreen(new StatementForm());
                     break;
                case 5:
                    ScreenNavigator.pushScreen(new DateForm());
                     break;
                case 6:
                    RewardsHandler rewardsHandler = new RewardsHandler(this, RequestBuilder.dealerRewardsRequest());

                    ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), rewardsHandler));
                    break;
                case 7:
                    // Sends the same balance request as entry 1 but reads the reply with
                    // CommissionHandler.
                    CommissionHandler commissionHandler = new CommissionHandler(this, RequestBuilder.getBalanceRequest());
                    ScreenNavigator.getDisplayManager().show(new Dialog(StringTable.get(293), StringTable.get(291), commissionHandler));
                    break;
                default:
                    break;
            }
        }
    }

    {
        menuLabels = new String[] {StringTable.get(212), StringTable.get(213), StringTable.get(214), StringTable.get(215), StringTable.get(216), StringTable.get(217), StringTable.get(351), StringTable.get(364)};
    }


}
