/*
 * Loads and stores a fixed set of application settings in a device record store. The static block
 * opens the store when the class is first used, creating it if needed, and reads any saved record
 * into the public static fields. save() writes the fields back in the same order. That shared
 * field order is the only record format, so any field added or moved must change both methods at
 * the same position. All errors are swallowed, and the defaults below stay in place for anything
 * that could not be read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AppSettings {

  private static RecordStore recordStore;

  public static int language = 0;
  public static String shortMessage = "0";
  public static boolean ownCommission = false;
  public static int maxRecords = 50;
  public static boolean useHighRes = true;
  public static int maxLevel = 20;
  public static String version = "";
  public static String latestVersion = "";
  public static long versionCheckTime = 0;


  static {
    // open the record store
    try {
      // The store handle is kept for the class's lifetime and reused by save(); if opening fails
      // it stays null.
      recordStore = RecordStore.openRecordStore("zaldania.dstore.sys", true);
      if (recordStore.getNumRecords() > 0) {
        try {
          // there is a saved record
          DataInputStream dis = null;
          RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
          // Every record is read in turn into the same fields, so when several records exist, the
          // one the enumeration returns last decides the values.
          while (re.hasNextElement()) {
            int recordId = re.nextRecordId();
            ByteArrayInputStream bis = new ByteArrayInputStream(recordStore.getRecord(recordId));
            dis = new DataInputStream(bis);
            // If a read throws partway through, the fields read so far keep their loaded values
            // and the rest keep their defaults.
            language = dis.readInt();
            shortMessage = dis.readUTF();
            ownCommission = dis.readBoolean();
            maxRecords = dis.readInt();
            useHighRes = dis.readBoolean();
            maxLevel = dis.readInt();
            version = dis.readUTF();
            latestVersion = dis.readUTF();
            versionCheckTime = dis.readLong();
          }
          re.destroy();
          dis.close();
        }
        catch (Exception ex) {
        } // end try
      }
    }
    catch (RecordStoreException ex1) {
    }
  }

  public AppSettings() {
  }

  public static void save() {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);

      dos.writeInt(language);
      dos.writeUTF(shortMessage);
      dos.writeBoolean(ownCommission);
      dos.writeInt(maxRecords);
      dos.writeBoolean(useHighRes);
      dos.writeInt(maxLevel);
      dos.writeUTF(version);
      dos.writeUTF(latestVersion);
      dos.writeLong(versionCheckTime);

      dos.flush();
      byte[] record = bos.toByteArray();
      // Every existing record is overwritten with the same bytes, so the store keeps its record
      // count and the loader reads the same values whichever record comes last.
      if (recordStore.getNumRecords() > 0) {
        try {
          // overwrite the existing record
          RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
          while (re.hasNextElement()) {
            int recordId = re.nextRecordId();
            recordStore.setRecord(recordId, record, 0, record.length);
          }
          re.destroy();
        }
        catch (RecordStoreException ex) {
        }
      }
      else {
        // no record saved yet
        recordStore.addRecord(record, 0, record.length);
      }

      bos.reset();
      bos.close();
      dos.close();
    }
    catch (Exception ex) {
    }
  }
}
