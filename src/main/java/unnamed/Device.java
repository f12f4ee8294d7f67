package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * What the text fields need to know about the phone.
 */
public class Device {

    /**
     * The key that switches the input mode of a text field.
     */
    public static int getModeKey() {
        return Canvas.KEY_POUND;
    }

    /**
     * The phone model number; 0 is a phone with a standard keypad.
     */
    public static int getType() {
        // Always 0, so every phone is treated as having a standard keypad.
        return 0;
    }
}
