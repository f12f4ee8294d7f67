package unnamed;

/**
 * The native display: shows the canvas and the native screens, and gives the device colours and
 * backlight.
 */
public interface NativeDisplay {
    int getColor(int colorSpecifier);
    
    void showCanvas(DisplayManager canvas);
    
    void setDisplayable(SizeChangeListener screen);
    
    void showAlert(Alert alert, javax.microedition.lcdui.Displayable next);
    
    void runLater(Runnable r);
    
    boolean flashBacklight(int duration);
}
