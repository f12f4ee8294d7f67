package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Timer job of the main menu: each run sends PING, stores the unread message count the server
 * gives back and, when the menu is on display, rewrites its message entry.
 */
class ScoreTask extends TimerTask {
    private final MainMenu menu;

    ScoreTask(MainMenu menu) {
        this.menu = menu;
    }

    public void run() {
        new PingTask(menu, RequestBuilder.pingRequest());
    }

    static class PingTask extends Task {
        private final MainMenu menu;

        PingTask(MainMenu menu, String request) {
            super(request);
            this.menu = menu;
        }

        public void parseXml(XmlParser parser) {
            while (true) {
                int type = parser.next();
                String name = parser.getName();
                if (type == 1) {
                    break;
                }
                if (type == 2 && name.equals("isShortMessage")) {
                    parser.next();
                    ShortMessageState.shortMessage = parser.getText();
                    ShortMessageState.save();
                }
            }

            // refreshItems shows the menu, so it runs only while the menu is the screen in view (an
            // alert or native editor over the canvas keeps it from running).
            DisplayManager displayManager = ScreenNavigator.getDisplayManager();
            if (Display.getDisplay(ScreenNavigator.getMidlet()).getCurrent() == displayManager && displayManager.activeScreen == menu) {
                menu.refreshItems();
            }
        }
    }
}
