/*
 * Selects stored records by reading each one as three UTF strings and testing them by the mode
 * given at construction; modes 0 and 1 require the first string to equal the mode itself.
 */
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
  
  public RecordFieldFilter(int mode, int secondValue, int thirdValue)
  {
    this.mode = mode;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
  }
  
  public boolean matches(byte[] candidate)
  {
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(candidate));
    try
    {
      String first = dis.readUTF();
      String second = dis.readUTF();
      String third = dis.readUTF();
      switch (this.mode)
      {
      case 0: 
        if ((first.equals(String.valueOf(this.mode))) && (second.equals(String.valueOf(this.secondValue)))) {
          return true;
        }
        return false;
      case 1: 
        if (first.equals(String.valueOf(this.mode))) {
          return true;
        }
        return false;
      case -1: 
        if (third.equals(String.valueOf(this.thirdValue))) {
          return true;
        }
        return false;
      case -2: 
        // Second must parse as a positive int other than 180 or 181; a non-numeric value throws
        // NumberFormatException, which the IOException handler does not catch.
        if ((Integer.parseInt(second) > 0) && (Integer.parseInt(second) != 180) && (Integer.parseInt(second) != 181)) {
          return true;
        }
        return false;
      }
      return false;
    }
    catch (IOException e) {}
    return false;
  }
}
