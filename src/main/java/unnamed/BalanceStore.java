/*
 * Keeps the balance, limit and last update time as strings in a MIDP record store so they survive
 * restarts. A static initializer reads them back once, when the class is first used, and
 * saveBalance writes them out in the same three-field UTF order. Each path opens the store by
 * name, works on it and closes it again. Failures are swallowed, so the fields keep whatever
 * values they had, "0" by default.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BalanceStore {        
     
    /**
     * Shared values that other code reads and sets. Only balance, limit and lastUpdate are stored;
     * reserveBalance and reserveLimit are never loaded or saved here.
     */
    public static String balance = "0";    
    public static String limit = "0";
    public static String lastUpdate = "0";   
    public static String reserveBalance = "0";
    public static String reserveLimit = "0";
    
    /**
     * Reopened by each load or save rather than held open between them.
     */
    private static RecordStore store;
               
    public BalanceStore() {
    }
    
    static {        
        try {
            store = RecordStore.openRecordStore("zaldania.dstore.balance", true);
            
            if (store.getNumRecords() > 0) {
                DataInputStream dis = null;    
                try {
                    // Reads every record. If several exist, the last one enumerated sets the
                    // fields, and with no comparator that order is not fixed; this is why
                    // saveBalance writes the same bytes into every record.
                    RecordEnumeration enumeration = store.enumerateRecords(null, null, false); 
                    while (enumeration.hasNextElement()) {  
                        int recordId = enumeration.nextRecordId();                 
                        ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(recordId));                
                        dis = new DataInputStream(bis);                
                        // The read order must match the writes in saveBalance: balance, limit,
                        // lastUpdate.
                        balance = dis.readUTF();
                        limit = dis.readUTF();                            
                        lastUpdate = dis.readUTF();                                                               
                    }                
                    enumeration.destroy(); 
                    dis.close();
                } catch (Exception e) {
                }
            }            
            store.closeRecordStore();
        } catch (RecordStoreException ex) {           
        }      
    }
    
    public static void saveBalance() {    
        try {
            store = RecordStore.openRecordStore("zaldania.dstore.balance", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);        
            dos.writeUTF(balance);
            dos.writeUTF(limit);
            dos.writeUTF(lastUpdate);
                        
            dos.flush();
            byte[] b = bos.toByteArray();        
            
            // Overwrite existing records, otherwise add the first one
            if (store.getNumRecords() > 0) {
                try {
                    RecordEnumeration recEnumeration = store.enumerateRecords(null, null, false);
                    while (recEnumeration.hasNextElement()) {
                        int nextId = recEnumeration.nextRecordId(); 
                        // Every record gets identical bytes, so whichever one the loader reads
                        // last yields the same values.
                        store.setRecord(nextId, b, 0, b.length);
                    }
                    recEnumeration.destroy();
                }
                catch (RecordStoreException rse) { 
                }
            } else {    
                store.addRecord(b, 0, b.length);
            }
            store.closeRecordStore();
          
            bos.reset();
            bos.close();
            dos.close();
        } catch (Exception ex) {
        }        
    }  
}
