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
 * Keeps payment records in one record store. Each record holds eight UTF strings in a fixed order:
 * status, result code, reference, date, payee, note, code, timestamp. The public static fields hold the one
 * record being read or written.
 */
public class PayStore 
{
    private static RecordStore store;
    private static int  currentRecordId;
    
    public static String status;
    public static String resultCode;
    public static String reference;
    public static String date;
    public static String payee;
    public static String note;
    public static String code;
    public static String timestamp;
    private static String[][] records;
    public static String orderId;
    
    public static String[][] queryRecords(int mode, int val, int timeOut)
    {
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            // Normal queries run only when the store has records and mode is zero or above, or is
            // -2. Mode -1 instead rewrites every matching record in place.
            if ((store.getNumRecords() <= 0) || (mode < 0 && mode != -2)) 
            {
                if (mode == -1) 
                {
                    try 
                    {
                        RecordEnumeration  enumeration = null;
                        DataInputStream disail = null;
                        RecordFieldFilter filter = new RecordFieldFilter(mode,val,timeOut);
                        enumeration =  store.enumerateRecords(filter, null, false);
                        while (enumeration.hasNextElement()) 
                        {
                            currentRecordId = enumeration.nextRecordId();
                            disail = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                            status = disail.readUTF();
                            resultCode = disail.readUTF();
                            reference = disail.readUTF();
                            date = disail.readUTF();
                            payee = disail.readUTF();
                            note = disail.readUTF();
                            code = disail.readUTF();
                            timestamp = disail.readUTF();
                            // Status "0" becomes "1"; in both cases the result code is replaced by val.
                            if ("0".equals(status))
                            {
                                status = "1";
                                resultCode = String.valueOf(val);
                            }
                            else if ("1".equals(status)) 
                            {
                                resultCode = String.valueOf(val);
                            }
                            // UpDate writes to currentRecordId, which was set just above by the
                            // enumeration.
                            saveRecord("UpDate");
                        }
                    }
                    catch (Exception ex)
                    {}
                }
                store.closeRecordStore();
            }
            else
            {
                try 
                {
                    RecordEnumeration  enumeration = null;
                    DataInputStream disail = null;
                    RecordFieldFilter filter = new RecordFieldFilter(mode,val,timeOut);
                    enumeration =  store.enumerateRecords(filter, null, false);
                    records = new String[enumeration.numRecords()][8];
                    int cc = 0;
                    while (enumeration.hasNextElement()) 
                    {
                        currentRecordId = enumeration.nextRecordId();
                        disail = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                        records[cc][0] = disail.readUTF();
                        records[cc][1] = disail.readUTF();
                        records[cc][2] = disail.readUTF();
                        records[cc][3] = disail.readUTF();
                        records[cc][4] = disail.readUTF();
                        records[cc][5] = disail.readUTF();
                        records[cc][6] = disail.readUTF();
                        records[cc][7] = disail.readUTF();
                        cc++;
                    }
                    enumeration.destroy();
                    store.closeRecordStore();
                    disail.close();
                    return records;
                }
                catch (Exception ex)
                {}
            }
        }
        catch (RecordStoreException ex) 
        {}
        return null;
    }

    public static String[][] loadAll() 
    {
        DataInputStream disail = null;
        RecordEnumeration  enumeration = null;
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            AllRecordsFilter filter =new AllRecordsFilter() ;
            enumeration =  store.enumerateRecords(filter, null, false);
            records=new String[enumeration.numRecords()][8];
            int cc=0;
            while (enumeration.hasNextElement()) 
            {
                currentRecordId = enumeration.nextRecordId();
                disail=new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[cc][0] = disail.readUTF();
                records[cc][1] = disail.readUTF();
                records[cc][2] = disail.readUTF();
                records[cc][3] = disail.readUTF();
                records[cc][4] = disail.readUTF();
                records[cc][5] = disail.readUTF();
                records[cc][6] = disail.readUTF();
                records[cc][7] = disail.readUTF();
                cc++;
            }
            enumeration.destroy();
            store.closeRecordStore();
            disail.close();
           return records;
        }
         catch (Exception ex)
         {  }
   return null;
    }        
    
    public static void saveRecord(String mode) 
    {
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            ByteArrayOutputStream bAndB = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(bAndB);
            dataOutput.writeUTF(status);
            dataOutput.writeUTF(resultCode);
            dataOutput.writeUTF(reference);
            dataOutput.writeUTF(date);
            dataOutput.writeUTF(payee);
            dataOutput.writeUTF(note);
            dataOutput.writeUTF(code);
            dataOutput.writeUTF(timestamp);
            dataOutput.flush();
            byte[] data = bAndB.toByteArray();

            if ("write".equals(mode)) {

                // Appends until the count reaches AppSettings.maxRecords, then replaces the
                // record found by findOldestId.
                if (store.getNumRecords() > 0 && store.getNumRecords() < AppSettings.maxRecords) {
                    store.addRecord(data, 0, data.length);
                } else if (store.getNumRecords() >= AppSettings.maxRecords) {
                    // Store is full: overwrite the oldest record
                    currentRecordId = findOldestId();
                    store.setRecord(currentRecordId, data, 0, data.length);
                } else if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                }
            }

            if ("DelLast".equals(mode)) {
                if (store.getNumRecords() > 0) {
                    // Deletes the existing record with the highest id, the last one added (an overwrite of
                    // the oldest record keeps that record's id).
                    RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
                    int lastId = 0;
                    while (enumeration.hasNextElement()) {
                        lastId = Math.max(lastId, enumeration.nextRecordId());
                    }
                    enumeration.destroy();
                    store.deleteRecord(lastId);
                }
            }

            if ("UpDate".equals(mode)) {


                if (store.getNumRecords() > 0) {
                    store.setRecord(currentRecordId, data, 0, data.length);
                }
            }
            store.closeRecordStore();
            bAndB.reset();
            bAndB.close();
            dataOutput.close();
        } 

        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        } 

        catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    public static void deleteByOrder(int ii)
    {
        try
        {
            // Opens without creating, so when the store does not exist the open fails and nothing
            // is deleted.
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", false);
            if (store.getNumRecords() > 0) 
            {
                RecordEnumeration enumeration = null;
                try 
                {
                    int currentRecordId;
                    orderId = String.valueOf(ii);
                    // The filter reads the order from the static orderId field, so orderId is set
                    // before the enumeration starts.
                    SuffixRecordFilter filter = new SuffixRecordFilter();
                    enumeration = store.enumerateRecords(filter, null, false);
                    while (enumeration.hasNextElement()) 
                    {
                        currentRecordId = enumeration.nextRecordId();
                        store.deleteRecord(currentRecordId);
                    }
                    enumeration.destroy();
                }
                catch(RecordStoreException iR)
                {}
            }
            store.closeRecordStore();
        }
        catch(RecordStoreException iRR)
        {}
    }

    public static void clearAll() 
    {
        try
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", false);
            if (store.getNumRecords() > 0) 
            {
                RecordEnumeration enumeration = null;
                try 
                {
                    int currentRecordId;
                    enumeration = store.enumerateRecords(null, null, false);
                    while (enumeration.hasNextElement()) 
                    {
                        currentRecordId = enumeration.nextRecordId();
                        store.deleteRecord(currentRecordId);
                    }
                    enumeration.destroy();
                }
                catch(RecordStoreException rR)
                {
                }
            }
            store.closeRecordStore();
        }  
        catch (RecordStoreException recordStoreException)
        {}
    }

    public static void removeByReference(String Reference)
    {
        DataInputStream disail = null;
        RecordEnumeration  enumeration = null;
        int t = 0; 
        try 
        {
            // saveRecord closes the store, so it is opened here rather than taken from an earlier
            // call.
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            enumeration =  store.enumerateRecords(null, null, false);
            records = new String[enumeration.numRecords()][8];
            int cc = 0;
            while (enumeration.hasNextElement()) 
            {
                currentRecordId = enumeration.nextRecordId();
                disail=new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[cc][0] = disail.readUTF();
                records[cc][1] = disail.readUTF();
                records[cc][2] = disail.readUTF();
                records[cc][3] = disail.readUTF();
                records[cc][4] = disail.readUTF();
                records[cc][5] = disail.readUTF();
                records[cc][6] = disail.readUTF();
                records[cc][7] = disail.readUTF();
                if (records[cc][2].equals(Reference))
                {
                    store.deleteRecord(currentRecordId);
                }
                cc++;
            }
            enumeration.destroy();
            store.closeRecordStore();
            disail.close();
        } 
        catch (Exception e)
        {}
    }

    /**
     * The oldest record is taken to be the one whose timestamp field, read as milliseconds, is
     * smallest. Starting from the current time means any record dated later is never picked.
     */
    private static int findOldestId() {
        long mTime = System.currentTimeMillis();
        int index = 0;

        try 
        {
            DataInputStream disail = null;
            RecordEnumeration  enumeration = null;


            enumeration =  store.enumerateRecords(null, null, false);
            records = new String[enumeration.numRecords()][8];
            int cc = 0;
            while (enumeration.hasNextElement()) {
                currentRecordId = enumeration.nextRecordId();
                disail = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[cc][0] = disail.readUTF();
                records[cc][1] = disail.readUTF();
                records[cc][2] = disail.readUTF();
                records[cc][3] = disail.readUTF();
                records[cc][4] = disail.readUTF();
                records[cc][5] = disail.readUTF();
                records[cc][6] = disail.readUTF();
                records[cc][7] = disail.readUTF();
                // A timestamp that is not a number stops the scan, and the best id found so far is
                // returned.
                if (Long.parseLong(records[cc][7]) < mTime) {
                    mTime = Long.parseLong(records[cc][7]);
                    index = currentRecordId;
                }
                cc++;
            }
            enumeration.destroy();
            disail.close();
        } 
        catch (Exception iOException) {
        }
        // Returns 0 when nothing qualifies.
        return index;
    }


}
