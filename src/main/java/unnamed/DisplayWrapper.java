package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// Wraps the Display class
public class DisplayWrapper implements NativeDisplay {
  /**
   * Every method delegates to this Display, which is fetched once per MIDlet in the constructor.
   */
  Display display;

  protected DisplayWrapper(MIDlet midlet) {
    display = Display.getDisplay(midlet);
  }

  public void runLater(Runnable r) {
    // callSerially queues r to run later on the UI event thread, after pending repaints.
    display.callSerially(r);
  }

  public boolean flashBacklight(int duration) {
    // flashBacklight returns false when the device cannot control the backlight.
    return display.flashBacklight(duration);
  }

  public int getColor(int colorSpecifier) {
    return display.getColor(colorSpecifier);
  }

  public void showCanvas(DisplayManager canvas) {
    display.setCurrent(canvas);
  }

  // Shows the alert, then the next Displayable once the alert is dismissed. setCurrent of a
  // Displayable is queued on the event thread, so the alert is queued too: a screen shown just
  // before would otherwise come up over it.
  public void showAlert(final Alert alert, final Displayable next) {
    display.callSerially(new Runnable() {
      public void run() {
        display.setCurrent(alert, next);
      }
    });
  }

  public void setDisplayable(SizeChangeListener listener) {
    // Throws ClassCastException if the listener is not also a Displayable.
    Displayable displayable = (Displayable)listener;
    display.setCurrent(displayable);
  }

  // Sets the current Displayable on the display
  public void setCurrent(Displayable next) {
    display.setCurrent(next);
  }
  
  public static DisplayWrapper create(MIDlet midlet) {
    return new DisplayWrapper(midlet);
  }
}
