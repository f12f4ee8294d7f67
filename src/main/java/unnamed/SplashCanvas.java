package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas with an empty paint method, so it draws nothing itself.
 */
final class SplashCanvas extends Canvas {
    protected void paint(Graphics g) { 	}
}
