package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * "Delete all messages" (inbox s106 -> ConfirmForm -> s125): back on the main menu with alert s55,
 * empty stores, a zero count, and nothing left on the server. Its own class: it empties the
 * server's inbox.
 */
public class MessagesDeleteAllTest {

    @Test
    public void deletingAllMessagesEmptiesTheStoresAndTheServer() throws IOException {
        MainMenu menu = Phone.login();
        Phone.choose(menu, 4);
        MessageListScreen inbox = Phone.waitScreen(MessageListScreen.class);
        // One message is read first, so the read-id store holds a record for delete-all to clear.
        Phone.fire(inbox.get(0));
        Phone.waitScreen(MessageScreen.class);
        Phone.press(Phone.text(100));
        Phone.waitScreen(MessageListScreen.class);
        assertEquals(1, MessageIdStore.getRecordCount());

        Phone.press(Phone.text(106));
        Phone.waitScreen(ConfirmForm.class);
        Phone.press(Phone.text(125));
        assertEquals(Phone.text(94) + "|" + Phone.text(55), Phone.waitAlert());
        // Delete-all returns to the same main menu instance.
        assertEquals(menu, Phone.waitScreen(MainMenu.class));
        assertTrue(Phone.serverLog().contains("DELETE_ALL_MESSAGE terminal=1001 login=agent -> 0"));
        assertNull(MessageStore.loadAll());
        assertEquals(0, MessageIdStore.getRecordCount());
        // The inbox entry's count drops to " [ 0 ]".
        assertEquals(Phone.text(186) + " [ 0 ]", menu.getItemText(4));

        Phone.choose(menu, 4);
        // Opening an empty inbox gives an alert and stays on the main menu.
        assertEquals(Phone.text(193) + "|" + Phone.text(67), Phone.waitAlert());
        Phone.waitScreen(MainMenu.class);
    }
}
