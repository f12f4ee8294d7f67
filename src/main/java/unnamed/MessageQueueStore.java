/*
 * Keeps a persistent list of message strings in an MIDP record store, each record holding the
 * message and the time it was saved. saveMessage first asks containsMessage, which reads every
 * record through loadRecords, so a string already present is not stored again. Each method opens
 * the store by name, does its work and closes it, using the static store field only to hold the
 * open store during that call. clearRecords deletes the records.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MessageQueueStore
{
    private static RecordStore store;
    
    /**
     * Stores the message as modified UTF-8 followed by the save time in milliseconds, the layout
     * loadRecords reads back; I/O and store errors are only printed.
     */
    public static void saveMessage(final String message) {
        if (containsMessage(message)) {
            return;
        }
        try {
            // Create set to true makes the store on the first save.
            MessageQueueStore.store = RecordStore.openRecordStore("zaldania.dstore.QMesID", true);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final DataOutputStream dataOut = new DataOutputStream(out);
            final long timeInMillis = System.currentTimeMillis();
            dataOut.writeUTF(message);
            dataOut.writeLong(timeInMillis);
            dataOut.flush();
            final byte[] byteArray = out.toByteArray();
            MessageQueueStore.store.addRecord(byteArray, 0, byteArray.length);
            MessageQueueStore.store.closeRecordStore();
            out.reset();
            out.close();
            dataOut.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Reads records into rows of {message, saved time as a decimal string}. Returns null when the
     * store can't be opened or is empty; opening with create false means a store never saved to
     * counts as absent.
     */
    private static String[][] loadRecords() {
        String[][] records = null;
        try {
            MessageQueueStore.store = RecordStore.openRecordStore("zaldania.dstore.QMesID", false);
            if (MessageQueueStore.store.getNumRecords() <= 0) {
                MessageQueueStore.store.closeRecordStore();
                return records;
            }
            try {
                DataInputStream inputStream = null;
                final RecordEnumeration recordEnumeration = MessageQueueStore.store.enumerateRecords(null, null, false);
                records = new String[recordEnumeration.numRecords()][2];
                int n = 0;
                while (recordEnumeration.hasNextElement()) {
                    final int nextRecordId = recordEnumeration.nextRecordId();
                    inputStream = new DataInputStream(new ByteArrayInputStream(MessageQueueStore.store.getRecord(nextRecordId)));
                    records[n][0] = inputStream.readUTF();
                    records[n][1] = String.valueOf(inputStream.readLong());
                    ++n;
                }
                recordEnumeration.destroy();
                MessageQueueStore.store.closeRecordStore();
                inputStream.close();
                return records;
            }
            catch (Exception ex) {
                return records;
            }
        }
        catch (RecordStoreException ex2) {
            return records;
        }
    }
    
    /**
     * Deletes the records QueueClearFilter accepts, which is all of them. All errors are ignored.
     */
    public static void clearRecords() {
        try {
            MessageQueueStore.store = RecordStore.openRecordStore("zaldania.dstore.QMesID", false);
            if (MessageQueueStore.store.getNumRecords() <= 0) {
                MessageQueueStore.store.closeRecordStore();
                return;
            }
            try {
                final QueueClearFilter recordFilter = new QueueClearFilter();
                final RecordEnumeration recordEnumeration = MessageQueueStore.store.enumerateRecords(recordFilter, null, false);
                while (recordEnumeration.hasNextElement()) {
                    final int nextRecordId = recordEnumeration.nextRecordId();
                    // The enumeration was built with keepUpdated false, so these deletes don't
                    // change the ids it goes on returning.
                    MessageQueueStore.store.deleteRecord(nextRecordId);
                }
                recordEnumeration.destroy();
            }
            catch (RecordStoreException ex) {}
            MessageQueueStore.store.closeRecordStore();
        }
        catch (RecordStoreException ex2) {}
    }
    
    /**
     * Exact, case-sensitive match against each stored message, reading the whole store on every
     * call; an absent or empty store gives false.
     */
    public static boolean containsMessage(final String message) {
        final String[][] records = loadRecords();
        if (records == null) {
            return false;
        }
        for (int i = 0; i < records.length; ++i) {
            if (records[i][0].equals(message)) {
                return true;
            }
        }
        return false;
    }
}
