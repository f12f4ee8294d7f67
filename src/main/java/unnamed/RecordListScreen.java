/*
 * Lists records as an implicit list after sorting the rows by column 7. Each list entry is
 * labelled with column 2. Selecting an entry pushes an ItemDetails for the matching row, and back
 * pops this screen.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

public final class RecordListScreen extends ListScreen implements ScreenEventListener {
  private String[][] records = null;

  public Command backButton = new Command(StringTable.get(100), Command.BACK, 5);

  public RecordListScreen(String[][] recs) {
    super(StringTable.get(229), Choice.IMPLICIT);

    // Sorting happens before the loop so list index i and records[i] refer to the same row. The
    // caller's array is reordered in place and kept.
    records = sortRecords(recs);
    for (int i = 0; i < records.length; i++) {
      append(records[i][2], (Image) null);
    }
    setListener(this);
    addCommand(backButton);
  }

  // Bubble sort of the rows by the numeric value in column 7
  public String[][] sortRecords(String[][] recs) {
    String[] tmp = new String[12];
    for (int i = 0; i < recs.length; i++) {
      // The inner pass swaps adjacent rows whose column 7 keys are out of order. Keys 30, 5, 12
      // become 5, 12, 30. A key that is not an integer throws out of the constructor.
      for (int j = 0; j < recs.length - 1; j++) {
        if (Integer.parseInt(recs[j][7]) > Integer.parseInt(recs[j + 1][7])) {
          // A whole row is swapped one column at a time through tmp.
          for (int c = 0; c < tmp.length; c++) {
            tmp[c] = recs[j][c];
            recs[j][c] = recs[j + 1][c];
            recs[j + 1][c] = tmp[c];
          }
        }
      }
    }
    return recs;
  }

  public void handleEvent(Command command, SizeChangeListener event) {
    if (command == backButton) {
      ScreenNavigator.popScreen();
    } else if (event == this) {
      int index = getSelectedIndex();
      // Only columns 1, 2, 3, 5, 6, 8, 9 and 10 reach the details screen.
      ScreenNavigator.pushScreen(new ItemDetails(records[index][2], records[index][1], records[index][3], records[index][5], records[index][6], records[index][8], records[index][9], records[index][10]));
    }
  }
}
