/*
 * Painter that fills the given rectangle with the colour its coded value resolves to at each
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area with one colour.
 */
public class BarRenderer extends Painter {
    private CodedValue color;

    public BarRenderer(CodedValue color) {
        this.color = color;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color.resolveValue());
        g.fillRect(x, y, width, height);
    }
}
