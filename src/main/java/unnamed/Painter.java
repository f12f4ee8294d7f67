package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a background or fill into a rectangle.
 */
public abstract class Painter {

    public abstract void paint(int x, int y, int width, int height, Graphics g);

    /**
     * Black or white, whichever reads better on the given RGB colour.
     */
    public static int contrastColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Weighted brightness from 0 to 255. Pure red gives 255 * 299 / 1000 = 76, so white is
        // returned.
        return (r * 299 + g * 587 + b * 114) / 1000 > 128 ? 0x000000 : 0xFFFFFF;
    }
}
