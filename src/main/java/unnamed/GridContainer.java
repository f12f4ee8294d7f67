package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Items in a grid of equal columns, such as a row of two text fields side by side. The cells are
 * children of the container: the focused cell gets the keys first, LEFT and RIGHT move the focus
 * to the next cell in the row and UP and DOWN to the cell above or below; at the edge the keys are
 * left to the screen.
 */
public class GridContainer extends MenuBar {
    private final int columns;
    private final Container[] cells;
    private int spacing;
    private int cellWidth;

    public GridContainer(int columns, int rows) {
        super(false);
        this.columns = columns;
        // Cells are stored row by row: with 2 columns, column 1 of row 1 is index 3.
        this.cells = new Container[columns * rows];
    }

    /**
     * Puts the item into the given column and row.
     */
    public void setCell(int column, int row, Object cell) {
        // The column must be below columns, or the item lands in a later row.
        cells[row * columns + column] = (Container) cell;
        // items is rebuilt in cell order, so a replaced cell drops out and focus order follows the
        // rows.
        items.clear();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                cells[i].parent = this;
                items.add(cells[i]);
            }
        }
        invalidate();
    }

    /**
     * The gap between two columns and between two rows.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    /**
     * The cells' commands are handled by the focused cell's listener.
     */
    public CommandListener getCommandListener() {
        if (focusedItem != null) {
            return focusedItem.getCommandListener();
        }
        return super.getCommandListener();
    }

    protected void layout(int firstWidth, int availWidth, int availHeight) {
        int rows = cells.length / columns;
        // For example, width 100, 2 columns and spacing 4 give cells 48 wide at x 0 and 52; any
        // remainder stays unused at the right.
        cellWidth = (availWidth - spacing * (columns - 1)) / columns;
        int y = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int column = 0; column < columns; column++) {
                Container cell = cells[row * columns + column];
                if (cell != null) {
                    cell.measureHeight(cellWidth, cellWidth, availHeight);
                    cell.offsetX = column * (cellWidth + spacing);
                    cell.offsetY = y;
                    if (cell.itemHeight > rowHeight) {
                        rowHeight = cell.itemHeight;
                    }
                }
            }
            y += rowHeight;
            // Spacing goes only between rows: two rows 20 high with spacing 4 make 44.
            if (row < rows - 1) {
                y += spacing;
            }
        }
        contentWidth = availWidth;
        contentHeight = y;
        ready = true;
        if (focusedItem != null) {
            updateItem(0, focusedItem, false);
        }
    }

    protected void paint(int x, int y, int left, int right, Graphics g) {
        for (int i = 0; i < cells.length; i++) {
            Container cell = cells[i];
            if (cell != null) {
                int cellX = x + cell.offsetX;
                cell.paintAt(cellX, y + cell.offsetY, cellX, cellX + cellWidth, g);
            }
        }
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        Container item = focusedItem;
        if (item != null && item.handleKeyPressed(keyCode, gameAction)) {
            return true;
        }
        return moveFocus(keyCode, gameAction);
    }

    protected boolean handleKeyRepeated(int keyCode, int gameAction) {
        Container item = focusedItem;
        if (item != null && item.handleKeyRepeated(keyCode, gameAction)) {
            return true;
        }
        return moveFocus(keyCode, gameAction);
    }

    /**
     * Moves the focus to the next interactive cell in the key's direction; false at the edge.
     */
    private boolean moveFocus(int keyCode, int gameAction) {
        int step;
        // Digit keys 4, 6, 2 and 8 never move the focus, even where they map to a direction.
        if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4) {
            step = -1;
        } else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
            step = 1;
        } else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            step = -columns;
        } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            step = columns;
        } else {
            return false;
        }
        int index = -1;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null && cells[i] == focusedItem) {
                index = i;
            }
        }
        if (index == -1) {
            return false;
        }
        // The step is a flat index step, so LEFT from the first column reaches the previous row's
        // last cell; empty and non-interactive cells are skipped.
        for (int i = index + step; i >= 0 && i < cells.length; i += step) {
            if (cells[i] != null && cells[i].isInteractive()) {
                // selectItem takes the position in items, which differs from the cell index when
                // cells are empty.
                selectItem(items.indexOf(cells[i]), cells[i], gameAction, false);
                return true;
            }
        }
        return false;
    }
}
