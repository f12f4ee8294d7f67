/*
 * Static access to one named RMS record store. Each public method opens the store, works on it and
 * closes it again. The reading methods decode each record's eight UTF strings into rows of the
 * shared records array. saveRecord encodes the static fields and appends, overwrites or updates a
 * record according to its mode string. currentRecordId is shared state: every enumeration loop
 * sets it, and saveRecord's update and overwrite paths read it, so the fields and that id must be
 * set before a save.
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
 * Keeps payment records in one record store. Each record holds eight UTF strings in a fixed order:
 * status, result code, reference, date, payee, note, code, timestamp. The public static fields hold the one
 * record being read or written.
 */
public class PayStore 
{
    /**
     * Each public method reopens the store, and findOldestId uses the store that saveRecord has
     * open.
     */
    private static RecordStore store;
    /**
     * Holds the id of the record just read and is used by saveRecord's update mode. It therefore
     * links the last query to the next save.
     */
    private static int  currentRecordId;
    
    /**
     * These fields are the input of saveRecord and are refilled by queryRecords mode -1. All of
     * them must be non-null before a save, since writeUTF then throws a NullPointerException,
     * which neither of saveRecord's catches handles.
     */
    public static String status;
    public static String resultCode;
    public static String reference;
    public static String date;
    public static String payee;
    public static String note;
    public static String code;
    public static String timestamp;
    /**
     * Each reading method assigns a new array here, so an array returned earlier is not changed by
     * later calls.
     */
    private static String[][] records;
    /**
     * Set by deleteByOrder just before it builds its filter, which takes no argument.
     */
    public static String orderId;
    
    /**
     * Mode -1 rewrites each matching record in place and returns null. An empty store, or any
     * other negative mode except -2, returns null and changes nothing. Otherwise the filtered
     * records come back as rows of eight strings, and any failure also gives null.
     */
    public static String[][] queryRecords(int mode, int result, int trn)
    {
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            if ((store.getNumRecords() <= 0) || (mode < 0 && mode != -2)) 
            {
                if (mode == -1) 
                {
                    try 
                    {
                        RecordEnumeration  enumeration = null;
                        DataInputStream in = null;
                        RecordFieldFilter filter = new RecordFieldFilter(mode,result,trn);
                        enumeration =  store.enumerateRecords(filter, null, false);
                        while (enumeration.hasNextElement()) 
                        {
                            // saveRecord("UpDate") below overwrites exactly the record whose id is
                            // in currentRecordId, so this id must be set first.
                            currentRecordId = enumeration.nextRecordId();
                            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                            status = in.readUTF();
                            resultCode = in.readUTF();
                            reference = in.readUTF();
                            date = in.readUTF();
                            payee = in.readUTF();
                            note = in.readUTF();
                            code = in.readUTF();
                            timestamp = in.readUTF();
                            // Status "0" becomes "1"; in both cases the result code is set to result.
                            if ("0".equals(status))
                            {
                                status = "1";
                                resultCode = String.valueOf(result);
                            }
                            else if ("1".equals(status)) 
                            {
                                resultCode = String.valueOf(result);
                            }
                            // saveRecord opens and closes the same store while it is still open
                            // here. RMS counts opens, so this handle stays usable for the rest of
                            // the enumeration.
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
                    DataInputStream in = null;
                    RecordFieldFilter filter = new RecordFieldFilter(mode,result,trn);
                    enumeration =  store.enumerateRecords(filter, null, false);
                    // The array is sized from the filtered enumeration, so there is one row per
                    // matching record.
                    records = new String[enumeration.numRecords()][8];
                    int row = 0;
                    while (enumeration.hasNextElement()) 
                    {
                        currentRecordId = enumeration.nextRecordId();
                        in = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                        records[row][0] = in.readUTF();
                        records[row][1] = in.readUTF();
                        records[row][2] = in.readUTF();
                        records[row][3] = in.readUTF();
                        records[row][4] = in.readUTF();
                        records[row][5] = in.readUTF();
                        records[row][6] = in.readUTF();
                        records[row][7] = in.readUTF();
                        row++;
                    }
                    enumeration.destroy();
                    store.closeRecordStore();
                    in.close();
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

    /**
     * Decodes like queryRecords but uses AllRecordsFilter and has no mode logic. Any exception,
     * including one from a record with fewer than eight strings, gives null.
     */
    public static String[][] loadAll() 
    {
        DataInputStream in = null;
        RecordEnumeration  enumeration = null;
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            AllRecordsFilter filter =new AllRecordsFilter() ;
            enumeration =  store.enumerateRecords(filter, null, false);
            records=new String[enumeration.numRecords()][8];
            int row=0;
            while (enumeration.hasNextElement()) 
            {
                currentRecordId = enumeration.nextRecordId();
                in=new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[row][0] = in.readUTF();
                records[row][1] = in.readUTF();
                records[row][2] = in.readUTF();
                records[row][3] = in.readUTF();
                records[row][4] = in.readUTF();
                records[row][5] = in.readUTF();
                records[row][6] = in.readUTF();
                records[row][7] = in.readUTF();
                row++;
            }
            enumeration.destroy();
            store.closeRecordStore();
            in.close();
           return records;
        }
         catch (Exception ex)
         {  }
   return null;
    }        
    
    /**
     * The mode picks the action: write appends or overwrites the oldest record, DelLast removes
     * the newest record and ignores the encoded data, and UpDate overwrites currentRecordId. Any
     * other string only opens and closes the store.
     */
    public static void saveRecord(String mode) 
    {
        try 
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(bytes);
            dataOutput.writeUTF(status);
            dataOutput.writeUTF(resultCode);
            dataOutput.writeUTF(reference);
            dataOutput.writeUTF(date);
            dataOutput.writeUTF(payee);
            dataOutput.writeUTF(note);
            dataOutput.writeUTF(code);
            dataOutput.writeUTF(timestamp);
            dataOutput.flush();
            byte[] data = bytes.toByteArray();

            // Example with maxRecords 50: with 49 records the save appends the 50th, and with 50
            // records the next save overwrites one instead, so the count stops at 50.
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
                    // Record ids are positive, so once any record is enumerated lastId holds a
                    // real id.
                    int lastId = 0;
                    while (enumeration.hasNextElement()) {
                        lastId = Math.max(lastId, enumeration.nextRecordId());
                    }
                    enumeration.destroy();
                    store.deleteRecord(lastId);
                }
            }

            if ("UpDate".equals(mode)) {


                // The update is skipped on an empty store. Otherwise currentRecordId must name an
                // existing record.
                if (store.getNumRecords() > 0) {
                    store.setRecord(currentRecordId, data, 0, data.length);
                }
            }
            store.closeRecordStore();
            bytes.reset();
            bytes.close();
            dataOutput.close();
        } 

        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        } 

        catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * Opens the store without creating it, so if it is missing the open throws and the catch
     * returns without changes.
     */
    public static void deleteByOrder(int order)
    {
        try
        {
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", false);
            if (store.getNumRecords() > 0) 
            {
                RecordEnumeration enumeration = null;
                try 
                {
                    int id;
                    orderId = String.valueOf(order);
                    SuffixRecordFilter filter = new SuffixRecordFilter();
                    // The enumeration is not kept updated, so deleting each record as it is
                    // reached does not change the ids still to be returned.
                    enumeration = store.enumerateRecords(filter, null, false);
                    while (enumeration.hasNextElement()) 
                    {
                        id = enumeration.nextRecordId();
                        store.deleteRecord(id);
                    }
                    enumeration.destroy();
                }
                catch(RecordStoreException e)
                {}
            }
            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {}
    }

    /**
     * Deletes every record one by one. The store itself remains, and RMS does not reuse ids, so
     * new records get fresh ids.
     */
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
                    int id;
                    enumeration = store.enumerateRecords(null, null, false);
                    while (enumeration.hasNextElement()) 
                    {
                        id = enumeration.nextRecordId();
                        store.deleteRecord(id);
                    }
                    enumeration.destroy();
                }
                catch(RecordStoreException e)
                {
                }
            }
            store.closeRecordStore();
        }  
        catch (RecordStoreException recordStoreException)
        {}
    }

    /**
     * Scans every record and deletes those whose third field, the reference, equals ref. Every row
     * is still copied into records. A null ref matches nothing.
     */
    public static void removeByReference(String ref)
    {
        DataInputStream in = null;
        RecordEnumeration  enumeration = null;
        try 
        {
            // saveRecord closes the store, so it is opened here rather than taken from an earlier
            // call.
            store = RecordStore.openRecordStore("zaldania.dstore.PAY", true);
            enumeration =  store.enumerateRecords(null, null, false);
            records = new String[enumeration.numRecords()][8];
            int row = 0;
            while (enumeration.hasNextElement()) 
            {
                currentRecordId = enumeration.nextRecordId();
                in=new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[row][0] = in.readUTF();
                records[row][1] = in.readUTF();
                records[row][2] = in.readUTF();
                records[row][3] = in.readUTF();
                records[row][4] = in.readUTF();
                records[row][5] = in.readUTF();
                records[row][6] = in.readUTF();
                records[row][7] = in.readUTF();
                if (records[row][2].equals(ref))
                {
                    store.deleteRecord(currentRecordId);
                }
                row++;
            }
            enumeration.destroy();
            store.closeRecordStore();
            in.close();
        } 
        catch (Exception e)
        {}
    }

    /**
     * The oldest record is taken to be the one whose timestamp field, read as milliseconds, is
     * smallest. Starting from the current time means any record dated later is never picked.
     */
    private static int findOldestId() {
        // Needs the store already open, as saveRecord leaves it. Returns 0 when no record's
        // timestamp is below the current time.
        long oldestTime = System.currentTimeMillis();
        int oldestId = 0;

        try 
        {
            DataInputStream in = null;
            RecordEnumeration  enumeration = null;


            enumeration =  store.enumerateRecords(null, null, false);
            records = new String[enumeration.numRecords()][8];
            int row = 0;
            while (enumeration.hasNextElement()) {
                currentRecordId = enumeration.nextRecordId();
                in = new DataInputStream(new ByteArrayInputStream(store.getRecord(currentRecordId)));
                records[row][0] = in.readUTF();
                records[row][1] = in.readUTF();
                records[row][2] = in.readUTF();
                records[row][3] = in.readUTF();
                records[row][4] = in.readUTF();
                records[row][5] = in.readUTF();
                records[row][6] = in.readUTF();
                records[row][7] = in.readUTF();
                // A timestamp that is not a number stops the scan, and the best id found so far is
                // returned.
                if (Long.parseLong(records[row][7]) < oldestTime) {
                    oldestTime = Long.parseLong(records[row][7]);
                    oldestId = currentRecordId;
                }
                row++;
            }
            enumeration.destroy();
            in.close();
        } 
        catch (Exception e) {
        }
        return oldestId;
    }


}
