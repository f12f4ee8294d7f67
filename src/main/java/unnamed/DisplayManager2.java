package unnamed;

public interface DisplayManager2 {
    int getState(int whichPopup);
    
    void showPopup(DisplayManager popup);
    
    void setDisplayable(SizeChangeListener form);
    
    void runLater(Runnable r);
    
    boolean isActive(int location);
}
