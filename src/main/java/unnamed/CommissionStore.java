/*
 * Keeps a commission percent per provider in one RMS record store, each record holding the
 * operator code and the percent as two UTF strings. find walks every record and returns the pair
 * whose code matches. save serializes the new pair first, then scans for a record with the same
 * code and either overwrites it or appends a new one. clear deletes every record. Each method
 * opens the store itself with create set, so none depends on another having run first, and each
 * stores the handle in the shared static field.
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

/**
 * The agent's own commission per provider, one record per provider: writeUTF(operator code) then
 * writeUTF(percent).
 */
public class CommissionStore {
    private static RecordStore recordStore = null;

    /**
     * Returns {operator code, percent} for the provider, or null when none is stored.
     */
    public static String[] find(String operatorCode) {
        try {
            // Passing true creates the store when it is missing, so on a fresh device find returns
            // null instead of failing.
            recordStore = RecordStore.openRecordStore("zaldania.dstore.com", true);
            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
            String[] found = null;
            while (recordEnum.hasNextElement()) {
                int id = recordEnum.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
                String code = in.readUTF();
                String percent = in.readUTF();
                in.close();
                // There is no break, so with duplicate codes the match enumerated last wins.
                if (code.equals(operatorCode)) {
                    found = new String[] { code, percent };
                }
            }
            recordEnum.destroy();
            return found;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O or record store error, which the caller sees the same as "not
        // stored".
        return null;
    }

    /**
     * Stores the percent for the provider, replacing the one stored before.
     */
    public static void save(String operatorCode, String percent) {
        try {
            recordStore = RecordStore.openRecordStore("zaldania.dstore.com", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream serializer = new DataOutputStream(out);
            serializer.writeUTF(operatorCode);
            serializer.writeUTF(percent);
            serializer.flush();
            byte[] b = out.toByteArray();

            // RMS record ids start at 1, so 0 can mean that no record matched.
            int existing = 0;
            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
            while (recordEnum.hasNextElement()) {
                int id = recordEnum.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
                // Only the code is read back, since the percent is not needed to find the record.
                if (operatorCode.equals(in.readUTF())) {
                    existing = id;
                }
                in.close();
            }
            recordEnum.destroy();

            if (existing != 0) {
                recordStore.setRecord(existing, b, 0, b.length);
            } else {
                recordStore.addRecord(b, 0, b.length);
            }
            out.close();
            serializer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        try {
            recordStore = RecordStore.openRecordStore("zaldania.dstore.com", true);
            RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
            while (recordEnum.hasNextElement()) {
                // Built with keepUpdated false, the enumeration walks the ids it held when
                // created, so deleting records during the walk does not change its order.
                recordStore.deleteRecord(recordEnum.nextRecordId());
            }
            recordEnum.destroy();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
