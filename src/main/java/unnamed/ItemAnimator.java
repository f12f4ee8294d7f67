package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Steps the running gauges: every 50 ms each started gauge gets animate(), and is repainted when
 * that returns true. The timer runs only while a gauge is started.
 */
final class ItemAnimator {
    private static final Vector items = new Vector();
    private static Timer timer;

    private ItemAnimator() {
    }

    /**
     * Starting a gauge twice keeps one entry. The first start creates the timer, with a 50 ms
     * delay and a 50 ms period.
     */
    static synchronized void start(GaugeItem item) {
        if (!items.contains(item)) {
            items.addElement(item);
        }
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    tick();
                }
            }, 50, 50);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and start
     * creates a new one.
     */
    static synchronized void stop(GaugeItem item) {
        items.removeElement(item);
        if (items.isEmpty() && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Synchronized with start and stop, so the list cannot change during the loop.
     */
    private static synchronized void tick() {
        for (int i = 0; i < items.size(); i++) {
            GaugeItem item = (GaugeItem) items.elementAt(i);
            if (item.animate()) {
                item.repaint();
            }
        }
    }
}
