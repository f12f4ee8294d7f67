package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import org.xmlpull.v1.XmlPullParser;

/**
 * Timer job of the main menu: each run sends PING, stores the unread message count the server
 * gives back and, when the menu is on display, rewrites its message entry.
 */
class PingTimerTask extends TimerTask {
    /**
     * Kept so the refresh below changes only this menu, and only while it is the active screen.
     */
    private final MainMenu menu;

    PingTimerTask(MainMenu menu) {
        this.menu = menu;
    }

    public void run() {
        // Each run builds a fresh request and a new task, so no parser state carries from one PING
        // to the next.
        new PingTask(menu, RequestBuilder.pingRequest());
    }

    static class PingTask extends Task {
        private final MainMenu menu;

        PingTask(MainMenu menu, String request) {
            super(request);
            this.menu = menu;
        }

        public void parseXml(XmlParser parser) throws Exception {
            while (true) {
                int type = parser.next();
                // getName can be null for events that are not tags, so every name check tests
                // START_TAG before calling equals.
                String name = parser.getName();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // A refused PING keeps the stored count.
                if (type == XmlPullParser.START_TAG && name.equals("resultCode")) {
                    // Moves to the element's content; the code reads the value as that content's
                    // text.
                    parser.next();
                    if (!parser.getText().equals("0")) {
                        // The throw also skips the rest of the response and the menu refresh
                        // below.
                        throw new Exception(StringTable.get(52));
                    }
                }
                if (type == XmlPullParser.START_TAG && name.equals("isShortMessage")) {
                    parser.next();
                    AppSettings.shortMessage = parser.getText();
                    AppSettings.save();
                }
            }

            // refreshItems shows the menu, so it runs on the event thread and only while the menu is
            // the screen in view (an alert or native editor over the canvas keeps it from running).
            final Display display = Display.getDisplay(ScreenNavigator.getMidlet());
            display.callSerially(new Runnable() {
                public void run() {
                    DisplayManager displayManager = ScreenNavigator.getDisplayManager();
                    if (display.getCurrent() == displayManager && displayManager.activeScreen == menu) {
                        menu.refreshItems();
                    }
                }
            });
        }
    }
}
