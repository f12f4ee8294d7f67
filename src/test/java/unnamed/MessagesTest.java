/*
 * Drives the real inbox through the Phone helpers and checks that three places agree: the static
 * MessageListScreen.items rows, the MessageStore and MessageIdStore records, and the count in the
 * inbox title and the main menu entry. Rows carry a read flag in column 0 ("0" unread, "1" read)
 * and the message id in column 1. Both tests run in one JVM and share the record stores. Ids read
 * by one test therefore stay in MessageIdStore for the other, so the second test reads the read-id
 * count rather than assuming zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * Short messages from the main menu (s186): reading one, and the unread count in the menu entry
 * (server count minus read ids), also as the menu's PING timer task refreshes it. The server's
 * three messages stay on it.
 */
public class MessagesTest {
    /**
     * Expected server messages as {id, title, text}; seeded() looks a row up by id to compare it
     * with the opened message.
     */
    private static final String[][] SEEDED = {
        {"1", "Welcome", "Welcome to the agent terminal."},
        {"2", "Tariffs", "Megafon commission is now 1.5%."},
        {"3", "Maintenance", "Payments to Cable TV may be delayed tonight."},
    };

    /**
     * Needs at least one unread row, or firstUnread fails before anything is opened.
     */
    @Test
    public void readingAMessageShowsItsTextMarksItReadAndLowersTheUnreadCount() {
        MessageListScreen inbox = inbox();
        int unread = unread(MessageListScreen.items);
        int at = firstUnread(inbox);
        String id = MessageListScreen.items[at][1];
        // Phone.fire moves the focus to that row on the event thread, then presses fire, as a user
        // would.
        Phone.fire(inbox.get(at));
        MessageScreen message = Phone.waitScreen(MessageScreen.class);
        assertEquals(seeded(id)[1], message.getTitle());
        assertEquals(seeded(id)[2], Phone.text(message, 0));
        // Opening the message is enough to mark it read: the stored flag becomes "1" and its id is
        // recorded, before any navigation.
        assertEquals("1", stored(id)[0]);
        assertTrue(MessageIdStore.containsMessage(id));

        Phone.press(Phone.text(100));
        Phone.waitScreen(MessageListScreen.class);
        assertEquals(unread - 1, unread(MessageListScreen.items));
        // The title carries the same count as the menu entry; for example, 3 unread before reading
        // gives "s191 [ 2 ]".
        assertEquals(Phone.text(191) + " [ " + (unread - 1) + " ]", inbox.getTitle());
        Phone.press(Phone.text(100));
        MainMenu menu = Phone.waitScreen(MainMenu.class);
        assertEquals(entry(unread - 1), menu.getItemText(4));
        // Reopening the inbox must not set the stored flag back to unread.
        Phone.choose(menu, 4);
        Phone.waitScreen(MessageListScreen.class);
        assertEquals("1", stored(id)[0]);

        // the app ends on the inbox; the next start fetches the same messages again
        Phone.restart();
        // After the restart the list again holds every server message, read or not.
        assertEquals(SEEDED.length, inbox().size());
        Phone.press(Phone.text(100));
    }

    @Test
    public void theMenusTimerTaskPutsTheServersCountInTheMessageEntry() throws IOException {
        MessageListScreen inbox = inbox();
        int onServer = inbox.size();
        Phone.press(Phone.text(100));
        MainMenu menu = Phone.waitScreen(MainMenu.class);
        // Resetting the stored server count to "0" on the event thread exposes the subtraction:
        // with one id read, the entry shows "[ -1 ]".
        Phone.ui(() -> {
            AppSettings.shortMessage = "0";
            menu.refreshItems();
        });
        int read = MessageIdStore.getRecordCount();
        assertEquals(entry(-read), menu.getItemText(4));

        // Runs on the test thread, and the entry is then polled rather than checked at once; for
        // example, three messages on the server with one read gives "[ 2 ]".
        new PingTimerTask(menu).run();
        Phone.waitUntil("the refreshed entry", () -> entry(onServer - read).equals(menu.getItemText(4)));
        // The PING reply's count is kept as a string in AppSettings.shortMessage.
        assertEquals(String.valueOf(onServer), AppSettings.shortMessage);
        assertTrue(Phone.serverLog().contains("PING terminal=1001 login=agent -> 0"));

        // a refused PING keeps the stored count and the entry
        AgentInfo.password = "wrong";
        // The finally block restores the password so later requests in this JVM can log in even if
        // the alert never comes.
        try {
            new PingTimerTask(menu).run();
            assertEquals(Phone.text(93) + "|" + Phone.text(52), Phone.waitAlert());
        } finally {
            AgentInfo.password = "secret";
        }
        assertEquals(String.valueOf(onServer), AppSettings.shortMessage);
        assertEquals(entry(onServer - read), menu.getItemText(4));
    }

    /** The inbox (main menu s186). Each test leaves it with its back command, which empties the message store. */
    private static MessageListScreen inbox() {
        Phone.open(186);
        return Phone.waitScreen(MessageListScreen.class);
    }

    /**
     * Menu entry text; for example, entry(2) is s186 followed by " [ 2 ]".
     */
    private static String entry(int count) {
        return Phone.text(186) + " [ " + count + " ]";
    }

    /**
     * Counts rows whose flag column is "0"; an empty array gives 0.
     */
    private static int unread(String[][] rows) {
        int n = 0;
        for (int i = 0; i < rows.length; i++) {
            if ("0".equals(rows[i][0])) {
                n++;
            }
        }
        return n;
    }

    private static int firstUnread(MessageListScreen inbox) {
        for (int i = 0; i < MessageListScreen.items.length; i++) {
            if ("0".equals(MessageListScreen.items[i][0])) {
                return i;
            }
        }
        throw new AssertionError("no unread message in the inbox");
    }

    /**
     * MessageStore rows hold the read flag in column 0 and the id in column 1; a null from loadAll
     * counts as no rows, and the test then fails.
     */
    private static String[] stored(String id) {
        String[][] rows = MessageStore.loadAll();
        for (int i = 0; rows != null && i < rows.length; i++) {
            if (rows[i][1].equals(id)) {
                return rows[i];
            }
        }
        throw new AssertionError("message " + id + " not stored");
    }

    private static String[] seeded(String id) {
        for (String[] m : SEEDED) {
            if (m[0].equals(id)) {
                return m;
            }
        }
        throw new AssertionError("no seeded message " + id);
    }
}
