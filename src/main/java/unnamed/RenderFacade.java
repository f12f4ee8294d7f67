/*
 * Keeps one shared image renderer behind static methods. setVisible, setImage, setPoint and
 * setHandler change its state, and paint draws it. The visibility and point setters notify the
 * renderer as needed and ask the DisplayManager to repaint. paint draws nothing while hidden, and
 * it uses the stored point only after setPoint has been called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A facade class controlling the display and rendering of images.
 * All the methods are static and are called on the RenderFacade class
 */
public class RenderFacade {
    public static Container renderer = new ImageRenderer(null, null, AppContext.imageStyle);
    /**
     * Starts visible, so paint draws before any setVisible call.
     */
    private static boolean visible = true;
    private static int pointX;
    private static int pointY;
    private static boolean pointSet;

    private RenderFacade() {
    }

    public static void setVisible(boolean flag) {
        if (flag) {
            // The renderer hears about the change before visible is stored and the repaint is
            // requested.
            renderer.onShow();
        } else {
            renderer.onHide();
        }
        visible = flag;
        repaintScreen();
    }

    public static boolean isVisible() {
        return visible;
    }

    private static void repaintScreen() {
        DisplayManager dm = DisplayManager.getInstance();
        // When no DisplayManager instance exists yet, the state still changes and the repaint is
        // simply skipped.
        if (dm != null) {
            dm.repaint();
        }
    }

    /**
     * The cast holds as long as renderer still holds the ImageRenderer it starts with.
     */
    public static void setImage(Image image) {
        ((ImageRenderer) renderer).setImage(image);
    }

    public static void setPoint(int x, int y) {
        pointX = x;
        pointY = y;
        renderer.offsetX = x;
        renderer.offsetY = y;
        // Nothing clears this flag, so once a point is set, every later paint uses the stored
        // point.
        pointSet = true;
        repaintScreen();
    }

    public static void setHandler(BaseForm screen) {
        renderer.screen = screen;
    }

    /**
     * paints the renderer if visible.
     */
    public static void paint(Graphics g, int w, int h) {
        if (!visible) {
            return;
        }
        if (pointSet) {
            renderer.paintAt(pointX, pointY, pointX, w, g);
        } else {
            renderer.paintAt(0, 0, 0, w, g);
        }
    }
}
