package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area with bands side by side: band i has colour colors[i] and width sizes[i] (resolved
 * against the area width); the bands repeat until the area is covered.
 */
public class CompositeRenderer extends Painter {
    private CodedValue[] colors;
    private SizeValue[] sizes;

    public CompositeRenderer(CodedValue[] colors, SizeValue[] sizes) {
        this.colors = colors;
        this.sizes = sizes;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        int end = x + width;
        int i = 0;
        while (x < end) {
            // Each band is resolved against the full width, not the width left.
            int band = sizes[i].resolve(width);
            // A zero or negative width is raised to 1 so that the loop always advances.
            if (band <= 0) {
                band = 1;
            }
            // The last band is cut to fit the area.
            if (x + band > end) {
                band = end - x;
            }
            g.setColor(colors[i].resolveValue());
            g.fillRect(x, y, band, height);
            x += band;
            // sizes is indexed by the colour cycle, so it needs at least as many entries as
            // colors.
            i = (i + 1) % colors.length;
        }
    }
}
