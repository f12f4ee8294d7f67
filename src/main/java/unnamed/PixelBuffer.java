/*
 * Fills a rectangle with one ARGB color by drawing an int array with alpha. Normally it keeps a
 * single row as wide as the rectangle and lets drawRGB repeat that row on every line. In fallback
 * mode, chosen at construction from Platform.isRgbBroken or entered for good after drawRGB throws,
 * it keeps a full width times height array and draws through GraphicsUtils.drawRgb. The arrays are
 * rebuilt only when the needed size changes, and onShow drops the array so that the next paint
 * builds a new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PixelBuffer extends Painter {
    private int colorValue;
    private transient int[] pixelBuffer;
    private transient int bufferWidth;
    private int bufferHeight;
    private boolean useFallback;

    public PixelBuffer(int colorValue) {
        this.useFallback = Platform.isRgbBroken();
        this.colorValue = colorValue;
    }

    public void paint(int x, int y, int width, int height, Graphics graphics) {
        if(this.useFallback) {
            if(width != this.bufferWidth || height != this.bufferHeight) {
                this.bufferWidth = width;
                this.bufferHeight = height;
                int[] array = new int[width * height];
                int i;
                for(i = array.length - 1; i >= 0; --i) {
                    array[i] = this.colorValue;
                }

                this.pixelBuffer = array;
            }
        }
        else if(width != this.bufferWidth) {
            this.bufferWidth = width;
            int[] array = new int[width];
            int i;
            for(i = array.length - 1; i >= 0; --i) {
                array[i] = this.colorValue;
            }

            this.pixelBuffer = array;
        }

        if(this.useFallback) {
            GraphicsUtils.drawRgb(this.pixelBuffer, x, y, width, height, true, graphics);
            return;
        }

        // drawRGB gets no negative origin: the overhang is cut from the size, e.g. x -10 with
        // width 50 becomes x 0 with width 40, and nothing is drawn when no size is left. The
        // cached row stays at least as wide as the trimmed width.
        if(x < 0) {
            width += x;
            x = 0;
        }
        if(width <= 0) {
            return;
        }
        if(y < 0) {
            height += y;
            y = 0;
        }
        if(height <= 0) {
            return;
        }

        try {
            // a scan length of 0 repeats the single buffered row on every line
            graphics.drawRGB(this.pixelBuffer, 0, 0, x, y, width, height, true);
        } catch (Exception e) {
            // From here on every paint takes the fallback path; its array is sized to the trimmed
            // rectangle.
            e.printStackTrace();
            this.useFallback = true;
            this.bufferWidth = width;
            this.bufferHeight = height;
            int[] array = new int[width * height];
            for (int i = array.length - 1; i >= 0; --i) {
                array[i] = this.colorValue;
            }

            this.pixelBuffer = array;
            GraphicsUtils.drawRgb(this.pixelBuffer, x, y, this.bufferWidth, this.bufferHeight, true, graphics);
        }
    }

    public void onShow() {
        this.pixelBuffer = null;
        this.bufferWidth = 0;
    }

    public PixelBuffer() {
    }
}
