/*
 * Abstract base for a screen drawn through the shared DisplayManager singleton. Key and pointer
 * events pass from the on* hooks to empty handlers that subclasses override, and paint is left
 * abstract. Each screen keeps its own command list and title. showScreen pushes the commands and
 * title to the display manager and switches to full-screen mode only when both are null;
 * hideScreen takes the commands back off. The shown flag is set by showScreen and cleared by
 * hideScreen. It decides whether addCommand, removeCommand and setTitle update the display at once
 * or only record the change for the next show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen implements SizeChangeListener {

    private ScreenEventListener listener;
    /**
     * True between showScreen and hideScreen; while it is true, command and title changes are
     * mirrored to the display manager at once.
     */
    boolean shown;
    /**
     * Stays null until the first addCommand, and a null list is one of the two conditions for
     * full-screen mode in showScreen. addCommand appends to it even when the command is already
     * listed.
     */
    public ObjectList commands;
    String title;

    protected BaseScreen() {
    }

    public int getKeyCode(int gameAction) {
        return DisplayManager.getInstance().getKeyCode(gameAction);
    }

    public String getKeyName(int keyCode) {
        return DisplayManager.getInstance().getKeyName(keyCode);
    }

    /**
     * Any exception from the display manager is swallowed and mapped to 0.
     */
    public int getGameAction(int keyCode) {
        try {
            return DisplayManager.getInstance().getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Failures from the display manager are ignored, so a backlight change that throws is simply
     * dropped.
     */
    public void setBacklight(boolean on) {
        try {
            DisplayManager.setBacklight(on);
        } catch (Exception e) {
        }

    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    /**
     * Each on* hook forwards to the matching empty handler and reports the event as handled by
     * returning true, so subclasses can override at either level.
     */
    protected boolean onKeyPressed(int keyCode) {
        this.keyPressed(keyCode);
        return true;
    }

    protected boolean onKeyReleased(int keyCode) {
        this.keyReleased(keyCode);
        return true;
    }

    protected boolean onKeyRepeated(int keyCode) {
        this.keyRepeated(keyCode);
        return true;
    }

    protected boolean onPointerPressed(int x, int y) {
        this.pointerPressed(x, y);
        return true;
    }

    protected boolean onPointerReleased(int x, int y) {
        this.pointerReleased(x, y);
        return true;
    }

    protected boolean onPointerDragged(int x, int y) {
        this.pointerDragged(x, y);
        return true;
    }

    /**
     * Repaints only the bounding box held by clip, and does nothing when there is no display
     * manager instance. A clip that was never given an area yields 0, 0, 0, 0.
     */
    public void repaintRegion(ClipRegion clip) {
        DisplayManager displayManager = DisplayManager.getInstance();
        if (displayManager != null) {
            displayManager.repaintArea(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
        }

    }

    public final void repaint() {
        DisplayManager displayManager = DisplayManager.getInstance();
        if (displayManager != null) {
            displayManager.repaintAll();
        }

    }

    public final void serviceRepaints() {
        DisplayManager.getInstance().serviceRepaints();
    }

    protected abstract void paint(Graphics graphics);

    public void sizeChanged(int newWidth, int newHeight) {
    }

    /**
     * Commands are registered before the listener and title are set. shown is set and onShow is
     * called last, so the hook already sees the screen as shown.
     */
    protected void showScreen() {
        DisplayManager displayManager = DisplayManager.getInstance();
        displayManager.setFullScreenMode(this.commands == null && this.title == null);
        if (this.commands != null) {
            Object[] allCommands = this.commands.toArray();

            int index;
            // The scan stops at the first null slot, so entries after a null are not registered.
            for (index = 0; index < allCommands.length; ++index) {
                Command currentCommand = (Command) allCommands[index];
                if (currentCommand == null) {
                    break;
                }

                displayManager.addCommand(currentCommand);
            }

            // The listener is installed only when the screen has commands; without commands, the
            // display's current listener is left in place.
            displayManager.setScreenListener(this.listener);
        }

        displayManager.setTitle(this.title);
        this.shown = true;
        this.onShow();
    }

    /**
     * shown is cleared and onHide is called even when the screen has no commands.
     */
    protected void hideScreen() {
        if (this.commands != null) {
            Object[] commandArray = this.commands.toArray();
            DisplayManager displayManager = DisplayManager.getInstance();
            // Treated as the screen being switched to. When it is null, every listed command is
            // removed.
            BaseScreen nextScreen = displayManager.activeScreen;

            for (int index = 0; index < commandArray.length; ++index) {
                Command currentCommand = (Command) commandArray[index];
                if (currentCommand == null) {
                    break;
                }

                // Commands the next screen also uses stay registered
                if (nextScreen == null || nextScreen.commands == null || !nextScreen.commands.contains(currentCommand)) {
                    displayManager.removeCommand(currentCommand);
                }
            }
        }

        this.shown = false;
        this.onHide();
    }

    /**
     * Hides first and then runs onDismiss, so the dismiss hook sees shown already false.
     */
    protected void dismiss() {
        this.hideScreen();
        this.onDismiss();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onDismiss() {
    }

    public boolean isShown() {
        return this.shown;
    }

    public int getScreenWidth() {
        return DisplayManager.getDisplayWidth();
    }

    public void setListener(ScreenEventListener screenListener) {
        this.listener = screenListener;
    }

    public ScreenEventListener getListener() {
        return this.listener;
    }

    /**
     * The display is told only about a command not already listed, and only while the screen is
     * shown. A repeat add still goes into the list but is not registered with the display a second
     * time.
     */
    public void addCommand(Command command) {
        if (this.commands == null) {
            this.commands = new ObjectList();
        }

        boolean newCommand = !this.commands.contains(command);
        this.commands.add(command);
        if (newCommand && this.shown) {
            DisplayManager displayManager = DisplayManager.getInstance();
            displayManager.addCommand(command);
        }

    }

    /**
     * Removes one listing from the command list. The display registration is dropped only once no
     * copies remain in the list, and only while shown. Before any addCommand this method does
     * nothing.
     */
    public void removeCommand(Command command) {
        if (this.commands != null) {
            this.commands.remove(command);
            if (this.shown && !this.commands.contains(command)) {
                DisplayManager displayManager = DisplayManager.getInstance();
                displayManager.removeCommand(command);
            }

        }
    }

    /**
     * Returns null, not an empty array, for a screen that never had a command.
     */
    public Object[] getCommands() {
        return this.commands == null ? null : this.commands.toArray();
    }

    /**
     * Always stored. It is pushed to the display only while shown; otherwise showScreen applies it
     * later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.shown) {
            DisplayManager displayManager = DisplayManager.getInstance();
            displayManager.setTitle(title);
        }

    }

    public String getTitle() {
        return this.title;
    }
}
