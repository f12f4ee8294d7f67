package unnamed;

public interface DisplayManager2 {
    int getState(int whichPopup);
    
    void showPopup(DisplayManager popup);
    
    void setDisplayable(SizeChangeListener form);
    
    void showAlert(Alert alert, javax.microedition.lcdui.Displayable next);
    
    void runLater(Runnable r);
    
    boolean isActive(int location);
}
