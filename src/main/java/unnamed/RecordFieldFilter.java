package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public class RecordFieldFilter
  implements RecordFilter
{
  private int mode;
  private int secondValue;
  private int thirdValue;
  
  public RecordFieldFilter(int fil3, int x1, int x2)
  {
    this.mode = fil3;
    this.secondValue = x1;
    this.thirdValue = x2;
  }
  
  /**
   * A record must start with three writeUTF strings. A shorter or malformed record raises
   * IOException and is rejected.
   */
  public boolean matches(byte[] candidate)
  {
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(candidate));
    try
    {
      String t0 = dis.readUTF();
      String t1 = dis.readUTF();
      String t2 = dis.readUTF();
      switch (this.mode)
      {
      case 0: 
        // Mode 0 compares the first field with "0", the mode itself, and the second field with
        // secondValue.
        if ((t0.equals(String.valueOf(this.mode))) && (t1.equals(String.valueOf(this.secondValue)))) {
          return true;
        }
        return false;
      case 1: 
        // Mode 1 matches any record whose first field is "1", ignoring the other values.
        if (t0.equals(String.valueOf(this.mode))) {
          return true;
        }
        return false;
      case -1: 
        // Mode -1 compares only the third field with thirdValue.
        if (t2.equals(String.valueOf(this.thirdValue))) {
          return true;
        }
        return false;
      case -2: 
        // Mode -2 needs a numeric second field. A non-numeric one throws NumberFormatException,
        // which is not caught here.
        if ((Integer.parseInt(t1) > 0) && (Integer.parseInt(t1) != 180) && (Integer.parseInt(t1) != 181)) {
          return true;
        }
        return false;
      }
      // Any other mode matches nothing.
      return false;
    }
    catch (IOException e) {}
    return false;
  }
}
