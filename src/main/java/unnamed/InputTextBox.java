/*
 * Wraps a TextBox so its commands reach a ScreenEventListener through CommandAdapter, and ignores
 * size changes.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;

public class InputTextBox extends TextBox implements SizeChangeListener {

    public InputTextBox(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    public void addButton(Command button) {
        super.addCommand(button);
    }

    public void setListener(ScreenEventListener listener) {
        // A Displayable holds one CommandListener, so each call replaces the previous listener.
        super.setCommandListener(new CommandAdapter(listener, this));
    }

    public void sizeChanged(int width, int height) {
        
    }
}
