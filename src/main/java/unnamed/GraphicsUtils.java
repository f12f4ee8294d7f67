package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    /**
     * Colours from startColor to endColor, one per step; the last entry is endColor.
     */
    public static int[] createGradient(int startColor, int endColor, int steps) {
        if (steps <= 0) {
            return new int[0];
        }
        int[] colors = new int[steps];
        // Only the low 24 bits are read, and the results always carry an alpha byte of 0.
        int r1 = (startColor >> 16) & 0xFF, g1 = (startColor >> 8) & 0xFF, b1 = startColor & 0xFF;
        int r2 = (endColor >> 16) & 0xFF, g2 = (endColor >> 8) & 0xFF, b2 = endColor & 0xFF;
        // This is at least 1, so a single step divides by 1 instead of 0.
        int last = steps > 1 ? steps - 1 : 1;
        for (int i = 0; i < steps; i++) {
            // Integer division truncates: 255 down to 0 in 3 steps gives 255, 128, 0.
            int r = r1 + (r2 - r1) * i / last;
            int g = g1 + (g2 - g1) * i / last;
            int b = b1 + (b2 - b1) * i / last;
            colors[i] = (r << 16) | (g << 8) | b;
        }
        return colors;
    }

    /**
     * Draws a width by height block of ARGB pixels at (x, y).
     */
    public static void drawRgb(int[] pixels, int x, int y, int width, int height, boolean processAlpha, Graphics g) {
        g.drawRGB(pixels, 0, width, x, y, width, height, processAlpha);
    }
}
