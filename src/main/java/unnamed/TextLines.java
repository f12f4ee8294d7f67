/*
 * Keeps wrapped text lines in a Vector and their pixel widths in a parallel int array. Width i
 * belongs to line i for each index below size(). add appends to both and doubles the array when it
 * is full, and removeLine shifts the later widths down one slot so the pairs stay matched.
 */
package unnamed;

import java.util.Vector;

/**
 * The lines of a wrapped text, each with its width in pixels.
 */
public class TextLines {
    private final Vector lines = new Vector();
    /**
     * Starts with room for 4 widths and grows only in add; slots at or past size() are never read
     * by width().
     */
    private int[] widths = new int[4];

    public void add(String line, int width) {
        int n = lines.size();
        // Full when the count equals the capacity: the 5th line grows the array from 4 to 8 slots
        // after copying the first 4 widths.
        if (n == widths.length) {
            int[] grown = new int[n * 2];
            System.arraycopy(widths, 0, grown, 0, n);
            widths = grown;
        }
        lines.addElement(line);
        widths[n] = width;
    }

    public int size() {
        return lines.size();
    }

    public void clear() {
        lines.removeAllElements();
    }

    public Object[] toArray() {
        Object[] array = new Object[lines.size()];
        lines.copyInto(array);
        return array;
    }

    public String getLine(int index) {
        return (String) lines.elementAt(index);
    }

    public int getLineWidth(int index) {
        return widths[index];
    }

    public void setLine(int index, String line, int width) {
        lines.setElementAt(line, index);
        widths[index] = width;
    }

    /**
     * Replaces the text of a line and keeps its width.
     */
    public void setLine(int index, String line) {
        lines.setElementAt(line, index);
    }

    public void removeLine(int index) {
        lines.removeElementAt(index);
        // After the removal size() is n-1, so n-1-index widths move down one slot; removing index
        // 1 of 3 lines copies widths[2] to widths[1].
        System.arraycopy(widths, index + 1, widths, index, lines.size() - index);
    }

    /**
     * The width of the widest line.
     */
    public int width() {
        // Starting at 0 makes an empty text 0 wide.
        int max = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (widths[i] > max) {
                max = widths[i];
            }
        }
        return max;
    }
}
