package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * "Delete read messages" (inbox s107 -> DeleteReadMessagesScreen -> s125): with none read it says so; after
 * reading one, that one goes from the inbox, the stores and the server. Then deleting the other two
 * one by one (s105) ends on the main menu. Its own class: it takes messages off the server.
 */
public class MessagesDeleteReadTest {

    @Test
    public void deletingTheReadMessagesThenTheLastOnesEmptiesTheInboxHereAndOnTheServer() throws IOException {
        MainMenu menu = Phone.login();
        Phone.choose(menu, 4);
        MessageListScreen inbox = Phone.waitScreen(MessageListScreen.class);
        assertEquals(3, inbox.size());

        Phone.press(Phone.text(107));
        Phone.waitScreen(DeleteReadMessagesScreen.class);
        Phone.press(Phone.text(125));
        // With nothing read, an alert says so and the inbox stays.
        assertEquals(Phone.text(139) + "|" + Phone.text(68), Phone.waitAlert());
        Phone.waitScreen(MessageListScreen.class);

        // This keeps the first message's id, to check later that it is gone.
        String read = MessageListScreen.items[0][1];
        Phone.fire(inbox.get(0));
        Phone.waitScreen(MessageScreen.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(MessageListScreen.class);
        Phone.press(Phone.text(107));
        Phone.waitScreen(DeleteReadMessagesScreen.class);
        Phone.press(Phone.text(125));
        // The wait is on both the new size and the canvas being current, since the inbox reloads
        // after the request.
        Phone.waitUntil("the reloaded inbox", () -> inbox.size() == 2 && Phone.display().getCurrent() == Phone.canvas());
        assertTrue(Phone.serverLog().contains("DONE_SHORT_MESSAGE terminal=1001 login=agent -> 0"));
        assertEquals(2, MessageStore.loadAll().length);
        // The read-id store is emptied together with the read message.
        assertEquals(0, MessageIdStore.getRecordCount());
        // shortMessage follows the remaining count: "2" here, "1" after the next delete.
        assertEquals("2", AppSettings.shortMessage);

        Phone.press(Phone.text(100));
        menu = Phone.waitScreen(MainMenu.class);
        assertEquals(Phone.text(186) + " [ 2 ]", menu.getItemText(4));
        Phone.choose(menu, 4);
        MessageListScreen again = Phone.waitScreen(MessageListScreen.class);
        assertEquals(2, MessageListScreen.items.length);
        // The read message is in neither remaining entry.
        assertTrue(!read.equals(MessageListScreen.items[0][1]) && !read.equals(MessageListScreen.items[1][1]));

        // deleting one (s105) takes the focused one from the store and the server; deleting the
        // last one leaves the empty inbox for the main menu
        String kept = MessageListScreen.items[0][1];
        // The second entry is focused, so the first one is the one kept.
        Phone.ui(() -> again.focus(again.get(1)));
        Phone.press(Phone.text(105));
        Phone.waitUntil("the reloaded inbox", () -> again.size() == 1 && Phone.display().getCurrent() == Phone.canvas());
        assertEquals(kept, MessageStore.loadAll()[0][1]);
        assertEquals("1", AppSettings.shortMessage);
        Phone.press(Phone.text(105));
        // Deleting the last message gives the same alert as opening an empty inbox, and the main
        // menu comes back.
        assertEquals(Phone.text(193) + "|" + Phone.text(67), Phone.waitAlert());
        assertEquals(menu, Phone.waitScreen(MainMenu.class));
        assertEquals(Phone.text(186) + " [ 0 ]", menu.getItemText(4));
    }
}
