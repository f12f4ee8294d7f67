/*
 * Keeps a record store of message ids, each record holding the id as UTF followed by the time it
 * was saved as a long. saveMessage skips ids that are already stored, which containsMessage checks
 * by loading every record. removeMessage deletes every record with a matching id, clearMessages
 * deletes all records, and getRecordCount returns 0 when the store cannot be opened. Each method
 * opens and closes the store itself; the static recordStore only holds the handle between those
 * calls.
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

public class MessageIdStore {
    private static RecordStore recordStore = null;

    public static void saveMessage(String msgId) {
        // Duplicates are ignored. containsMessage opens and closes the store before it is reopened
        // below.
        if(containsMessage(msgId)) return;

        // Only this method opens with create set to true; the others pass false, so they fail with
        // a RecordStoreException until a first save creates the store.
        try{
            //save message
            recordStore = RecordStore.openRecordStore("zaldania.dstore.MesID", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream serializer = new DataOutputStream(out);

            // loadMessages and removeMessage read fields back in this order, UTF first and then
            // the long.
            serializer.writeUTF(msgId);
            serializer.writeLong(System.currentTimeMillis());
            serializer.flush();

            byte[] b = out.toByteArray();
            recordStore.addRecord(b, 0, b.length);
            recordStore.closeRecordStore();

            out.reset();

            out.close();
            serializer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e){
            e.printStackTrace();
        }
    }

    private static String[][] loadMessages() {
        String[][] records = null;
        try {
            // A missing store throws here; the exception is caught below and null is returned.
            recordStore = RecordStore.openRecordStore("zaldania.dstore.MesID", false);

            if (recordStore.getNumRecords() > 0) {
                try {
                    DataInputStream in = null;
                    RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
                    // Rows are sized from the enumeration count and filled in enumeration order.
                    // Column 1 holds the millisecond time as a decimal string.
                    records = new String[recordEnum.numRecords()][2];
                    int i = 0;
                    while (recordEnum.hasNextElement()) {
                        int id = recordEnum.nextRecordId();
                        in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));

                        records[i][0] = in.readUTF();
                        records[i][1] = String.valueOf(in.readLong());

                        i++;
                    }

                    recordEnum.destroy();
                    // Any exception while reading is swallowed, and the store is still closed
                    // below.
                    in.close();
                } catch (Exception ex) {
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        return records;
    }

    public static void removeMessage(String msgId) {
        try {
            recordStore = RecordStore.openRecordStore("zaldania.dstore.MesID", false);
            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);

            DataInputStream in = null;

            int id = 0;

            if (recordStore.getNumRecords() > 0) {
                while (recordEnum.hasNextElement()) {
                    id = recordEnum.nextRecordId();
                    in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
                    // Every record is checked, so all records with this id are deleted, not just
                    // the first.
                    if(msgId.equals(in.readUTF())){
                        recordStore.deleteRecord(id);
                    }
                }
            }
            recordEnum.destroy();
            recordStore.closeRecordStore();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static void clearMessages() {
        try {
            recordStore = RecordStore.openRecordStore("zaldania.dstore.MesID", false);

            if (recordStore.getNumRecords() > 0) {
                try {
                    RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);

                    while (recordEnum.hasNextElement()) {
                        int id = recordEnum.nextRecordId();
                        recordStore.deleteRecord(id);
                    }

                    recordEnum.destroy();
                } catch (RecordStoreException e) {
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public static int getRecordCount() {
        try {
            recordStore = RecordStore.openRecordStore("zaldania.dstore.MesID", false);
            // Counts records of any content, including ids saved in separate calls.
            int count = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            return count;
        } catch (RecordStoreException e) {
            return 0;
        }
    }

    /**
     * Each call reads and decodes the whole store.
     */
    public static boolean containsMessage(String msgId){
        String[][] contentMessages = loadMessages();

        // Null means the store is missing, empty or could not be opened.
        if(contentMessages == null) return false;

        for (int i = 0; i < contentMessages.length; i++) {
            if (contentMessages[i][0].equals(msgId)) {
                return true;
            }
        }

        return false;
    }
}
