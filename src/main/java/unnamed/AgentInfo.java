/*
 * Reads the user profile into static fields and writes it back. The static block opens the store
 * once and fills the fields. hasRecord and save then reuse the store handle that load keeps. save
 * writes the seven fields in exactly the order load reads them, and every field must keep that
 * position on both sides. When the store holds several records, load ends up with the last one
 * enumerated, and save overwrites each of them with the same bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Static holder of the single user profile, kept as one record of seven UTF strings in the record
 * store "zaldania.dstore.user".
 */
public class AgentInfo
{
  public static String terminalNum="";
  public static String login="";
  public static String password="";
  public static String userEmail="";
  public static String accessCode="";
  public static String agentId="";
  public static String name="";
  private static RecordStore store;
  static {
      // Runs once, when the class is first used, so every field holds the stored values or an
      // empty string before any caller can read it.
      load();
  }
  public static void load()
  {
    RecordEnumeration re;
    try
    {
        // The true flag creates the store if it is absent. The handle is kept because hasRecord
        // and save need an open store.
        store = RecordStore.openRecordStore("zaldania.dstore.user",true);
        if(store.getNumRecords() > 0)
        {
            try
            {
              DataInputStream dis = null;
              int recordId = 0;

              re = store.enumerateRecords(null,null,false);
              // Each record overwrites all seven fields. A record holding fewer than seven strings
              // makes readUTF throw inside the inner try. The fields read before the throw keep
              // their new values and the rest keep their old ones.
              while (re.hasNextElement())
              {
                  recordId = re.nextRecordId();
                  dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
                  terminalNum = dis.readUTF();
                  login = dis.readUTF();
                  password = dis.readUTF();
                  userEmail = dis.readUTF();
                  accessCode = dis.readUTF();
                  agentId = dis.readUTF();
                  name = dis.readUTF();
              }
              re.destroy();
              dis.close();
            }
            catch (Exception ex)
            {
            }
        }
    }
    catch(RecordStoreException ex)
    {
        ex.printStackTrace();
    }
  }
  public static boolean hasRecord()
  {
      try {
        // A store that is no longer open counts as having no record.
        return (store.getNumRecords() != 0);
      }
      catch (RecordStoreNotOpenException ex)
      {
        return false;
      }
  }
  public static void save()
  {
      try
      {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(baos);
          // The write order must match the readUTF order in load. Moving one field on only one
          // side shifts every field after it.
          dos.writeUTF(terminalNum);
          dos.writeUTF(login);
          dos.writeUTF(password);
          dos.writeUTF(userEmail);
          dos.writeUTF(accessCode);
          dos.writeUTF(agentId);
          dos.writeUTF(name);
          dos.flush();

          byte[] data = baos.toByteArray();
          // With one existing record, the store still has exactly one record after save. With
          // several, each one gets the same bytes.
          if (hasRecord()) {
              try
              {
                RecordEnumeration re = store.enumerateRecords(null, null, false);

                while (re.hasNextElement())
                {
                    int recordId = re.nextRecordId();

                    store.setRecord(recordId, data, 0, data.length);
                }
                re.destroy();
              } catch (RecordStoreException ex) {
              }
          }
          else
          {
            // Only the first save adds a record. After it, hasRecord returns true and later saves
            // update in place.
            store.addRecord(data, 0, data.length);
          }

          baos.reset();
          baos.close();
          dos.close();
      }
      catch(Exception ex)
      {
      }
  }
}
