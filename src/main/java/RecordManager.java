/*
 * Wraps the MIDP record store named "source", which open() opens or creates and close() releases;
 * callers open, read or write, then close. Each record holds one int written as four bytes through
 * DataOutputStream. Every store error is caught and dropped, so loadRecord and recordCount then
 * return 0 and writes do nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordManager {
  RecordStore store ;

    public RecordManager() {
    }

  public final void open() {
    try {
      this.store = RecordStore.openRecordStore("source" , true);
    } catch(Exception e) {
    }

  }

  public final void saveRecord(int value , int recordId) {
    try {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      dataStream.writeInt(value);
      dataStream.flush();
      byte[] data = byteStream.toByteArray();
      this.store.setRecord(recordId, data, 0, data.length);
    } catch(Exception e) {
      
    }

  }

  /**
   * Returns 0 when the id does not exist, the store is not open, or the record is shorter than
   * four bytes.
   */
  public final int loadRecord(int recordId) {
    byte[] data = null;
    int value = 0;

    try {
      data = this.store.getRecord(recordId);
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);
      value = dataStream.readInt();
    } catch(Exception e) {
      
    }

    return value;
  }

  public final void addRecord(int value) {
    
    // Stays 4 only when the add fails; it feeds nothing but the log line below.
    int recordId = 4;
    try {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      dataStream.writeInt(value);
      dataStream.flush();
      byte[] data = byteStream.toByteArray();
      recordId = this.store.addRecord(data, 0, data.length);
    } catch(Exception e) {
      
    }

     System.out.println("this recprd is no" + recordId);
  }

  public final int recordCount() {
    int count = 0;

    try {
      count = this.store.getNumRecords();
    } catch(Exception e) {
      
    }

    return count;
  }

  public final void close() {
    try {
      this.store.closeRecordStore();
    } catch(Exception e) {
     
    }

  }
}
