/*
 * Reads a four-byte integer seed from a record store, then deletes the store. The field
 * initializer opens or creates the store before the constructor body runs. The constructor reads
 * record 1, or stores and returns a clock-derived value when the store is empty, and then deletes
 * the store.
 */
package knight;

import javax.microedition.rms.RecordStore;

public class SaveStore
{  
    public int seed;
    public long timestamp;
    String storeName = "dataNd";
    /**
     * Opened during field initialization; this is null if opening fails.
     */
    RecordStore store = openStore(storeName);
    public SaveStore()
    {
        seed = readSeed(store, 1);
        deleteStore(storeName);
    }
    public RecordStore openStore(String recordStoreName)
    {
        // Names over 32 characters, the record store limit, return null instead of throwing.
        if (recordStoreName.length() > 32)
        {
           return null;
        }
        try
        {
            return RecordStore.openRecordStore(recordStoreName, true);
        }
        catch (Exception exception)
        {
           return null;
        }

    }
    public boolean deleteStore(String recordStoreName)
    {
        if (recordStoreName.length() > 32)
        {
            return false;
        }
        try
        {
            RecordStore.deleteRecordStore(recordStoreName);
            return true;
        }
        catch (Exception exception)
        {
            return false;
        }

    }
    public int appendInt(RecordStore rs, int val)
    {        
        // Writes val big-endian as a new record and returns its record id, or -1 on failure; for
        // example, 300 is stored as bytes 00 00 01 2C.
        byte[] buf = new byte[4];
        buf[0] = (byte)(0xFF & (val >> 24));
        buf[1] = (byte)(0xFF & (val >> 16));
        buf[2] = (byte)(0xFF & (val >> 8));
        buf[3] = (byte)(0xFF & (val >> 0));
        try
        {
            return rs.addRecord(buf, 0, buf.length);
        }
        catch (Exception exception )
        {
            return -1;
        }
    }
    public int readSeed(RecordStore rs, int startIndex)
    {        
        byte[] verifyBuf = new byte[4];
        int retVal = 0;
        int n = 0;        
        try
        {
            n = rs.getNumRecords();
        }
        catch (Exception exception)        {            
        }
        if(n==0){
            // no stored seed yet: derive one from the clock and store it
            timestamp = (short)(System.currentTimeMillis());
            if (timestamp < 0)
            { 
                timestamp = -timestamp;
            }
            appendInt(rs, (int)timestamp);        
            return (int)timestamp;
        }
        else{
            try        {            
                verifyBuf = rs.getRecord(startIndex);            
            }
            catch (Exception exception)        {            
            }
            // Rebuilds the big-endian int; only byte 0 keeps its sign, so bytes 00 00 01 2C give
            // 300.
            retVal = ((((verifyBuf[0] << 8) + (verifyBuf[1] & 0xFF)) << 8) +         
                (verifyBuf[2] & 0xFF)) << 8;            
            retVal = retVal + (verifyBuf[3] & 0xFF);
            return retVal;
        }
    }
    public void resetStore()
    {
        // Reopens the store, overwrites record 1 with zero, then deletes the whole store.
        byte[] buf = new byte[4];
        int val = 0; 
        buf[0] = (byte)(0xFF & (val >> 24));
        buf[1] = (byte)(0xFF & (val >> 16));
        buf[2] = (byte)(0xFF & (val >> 8));
        buf[3] = (byte)(0xFF & (val >> 0));
        store = openStore(storeName);
        try        {            
            store.setRecord(1, buf, 0, buf.length);        
        }
        catch (Exception exception)        {            
        }
        deleteStore(storeName);
    }
 }
