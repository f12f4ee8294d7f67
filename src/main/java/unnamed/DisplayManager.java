package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one real canvas. It paints the active virtual screen, hands it the key and pointer events,
 * and turns the native commands of the canvas into the screen's executeCommand. Native screens
 * (CommandForm, InputTextBox, Alert) are put on the display through the wrapper instead.
 */
public class DisplayManager extends Canvas implements javax.microedition.lcdui.CommandListener {
    /**
     * Set by create; the static helpers below fail until create has run.
     */
    private static DisplayManager instance;

    private final NativeDisplay nativeDisplay;
    BaseScreen activeScreen;
    private ScreenEventListener screenListener;
    private int progress;
    private boolean running;
    private final ClipRegion frameRegion = new ClipRegion();

    private DisplayManager(NativeDisplay nativeDisplay) {
        this.nativeDisplay = nativeDisplay;
        setCommandListener(this);
        // Ten frames a second, run on the event thread: the focused item's per-frame hook ends a
        // multi-tap entry after its pause and blinks the caret.
        new java.util.Timer().schedule(new java.util.TimerTask() {
            public void run() {
                DisplayManager.this.nativeDisplay.runLater(new Runnable() {
                    public void run() {
                        nextFrame();
                    }
                });
            }
        }, 100, 100);
    }

    private void nextFrame() {
        // Frames are skipped unless a form is active and both it and the canvas are showing, for
        // example while an alert or native screen covers it.
        if (this.activeScreen instanceof BaseForm && this.activeScreen.isShown() && isShown()) {
            Container item = ((BaseForm) this.activeScreen).getFocusedItem();
            if (item != null) {
                // The same region is reused every frame, so it is reset before the item uses it.
                this.frameRegion.reset();
                item.onFrame(System.currentTimeMillis(), this.frameRegion);
            }
        }
    }

    /**
     * Each call builds a new manager, with its own frame timer, and makes it the shared instance.
     */
    public static DisplayManager create(MIDlet midlet) {
        instance = new DisplayManager(DisplayWrapper.create(midlet));
        return instance;
    }

    public static DisplayManager getInstance() {
        return instance;
    }

    public static int getDisplayWidth() {
        return instance.getWidth();
    }

    public static void setBacklight(boolean on) {
        // On asks for the longest duration an int allows; off passes 0.
        instance.nativeDisplay.flashBacklight(on ? Integer.MAX_VALUE : 0);
    }

    static void setProgress(DisplayManager displayManager, int progress) {
        displayManager.progress = progress;
    }

    static void setRunning(DisplayManager displayManager, boolean running) {
        displayManager.running = running;
    }

    /**
     * A virtual screen becomes the active one and the canvas goes on the display; a native screen
     * goes on the display itself. Null is ignored.
     */
    public void show(SizeChangeListener screen) {
        if (screen == null) {
            return;
        }
        if (screen instanceof BaseScreen) {
            activate((BaseScreen) screen);
            // The canvas goes on the display only after activation, so its first paint uses the
            // new screen.
            this.nativeDisplay.showCanvas(this);
            repaint();
        } else {
            this.nativeDisplay.setDisplayable(screen);
        }
    }

    /**
     * Shows the alert, and after it the next screen. With no next screen the display returns to
     * whatever was shown before the alert.
     */
    public void show(Alert alert, SizeChangeListener next) {
        if (next instanceof BaseScreen) {
            activate((BaseScreen) next);
            this.nativeDisplay.showAlert(alert, this);
            repaint();
        } else if (next != null) {
            this.nativeDisplay.showAlert(alert, (Displayable) next);
        } else {
            this.nativeDisplay.setDisplayable(alert);
        }
    }

    private void activate(BaseScreen next) {
        BaseScreen previous = this.activeScreen;
        // hideScreen reads activeScreen as the next screen, so it is set first.
        this.activeScreen = next;
        AppContext.currentScreen = next;
        if (previous != null) {
            previous.hideScreen();
        }
        next.showScreen();
    }

    /**
     * Shows the screen that holds the item and moves the focus to it.
     */
    void focus(Container item) {
        BaseForm screen = item.getScreen();
        // A screen that is already active is not hidden and shown again.
        if (screen != this.activeScreen) {
            show(screen);
        }
        screen.focus(item);
    }

    public void setScreenListener(ScreenEventListener listener) {
        this.screenListener = listener;
    }

    public void repaintArea(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }

    public void repaintAll() {
        repaint();
    }

    public int getColor(int colorSpecifier) {
        return this.nativeDisplay.getColor(colorSpecifier);
    }

    public void refresh() {
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        // This needs an active screen; the canvas is only put on the display after activate has
        // set one. RenderFacade paints on top.
        this.activeScreen.paint(g);
        RenderFacade.paint(g, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode) {
        this.activeScreen.onKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        this.activeScreen.onKeyReleased(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        this.activeScreen.onKeyRepeated(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        this.activeScreen.onPointerPressed(x, y);
    }

    protected void pointerReleased(int x, int y) {
        this.activeScreen.onPointerReleased(x, y);
    }

    protected void pointerDragged(int x, int y) {
        this.activeScreen.onPointerDragged(x, y);
    }

    protected void sizeChanged(int width, int height) {
        // A size change can come before any screen is active.
        if (this.activeScreen != null) {
            this.activeScreen.sizeChanged(width, height);
            repaint();
        }
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        // Only this program's Command type is routed. Forms run their own command; other virtual
        // screens go to the listener from setScreenListener.
        if (command instanceof Command) {
            if (this.activeScreen instanceof BaseForm) {
                ((BaseForm) this.activeScreen).executeCommand((Command) command);
            } else if (this.screenListener != null) {
                this.screenListener.handleEvent((Command) command, this.activeScreen);
            }
        }
    }
}
