/*
 * Hands one response from a sending thread to a reading thread. setResponse stores status, data
 * and a size under the object's lock and wakes any waiters; read blocks until then, copies the
 * data out and returns the status. A status of -12 is never returned as is: it becomes 5 when a
 * control field, the size 3 and a four-byte field at offset 48 all match decoded values, and 3
 * otherwise.
 */
package kr.co.dratelix.api.net3;

import kr.co.dratelix.api.net2.Receiver;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.PacketCodec;

public final class ResponseHandler
  implements Receiver
{
  private int status = -99;
  private int iCtotlSize;
  private byte[] data = null;
  private boolean ready = false;
  private static final byte[] encodedStrings = {
    15, 124, 57, 115, -7, -7, -7, -7, -7, -6, 
    -6, -7, -6, 10, 2, -24, 30, -24, -25, -6, 
    -11, -17, 15, -15, -18, 45, -44, -20, -7, -4, 
    -10, -5, -7, -6, -8, -7, -6 } ;
  private static int keyOffset = 12;

  public final synchronized void setResponse(int status, byte[] data, int iSize)
  {
    this.ready = true;
    this.status = status;
    this.data = data;
    this.iCtotlSize = iSize;

    notifyAll();
  }

  @Override
  public final synchronized int read(byte[] arrByte)
  {
    // An interrupt is logged, kept on the thread, and ends the wait with -99.
    while (!this.ready) {
      try {
        wait();
      } catch (InterruptedException iex) {
        FileLogger.writeLog(decodeString((byte)(keyOffset >>> 2), (byte)((keyOffset >>> 2) | 0x28), (byte) 0), decodeString((byte)-encodedStrings[9], (byte)(((byte)-encodedStrings[9]) | 0x21), (byte) 0));

        iex.printStackTrace();
        Thread.currentThread().interrupt();
        return this.status;
      }
    }
    // arrByte must be at least as long as the stored data. For the -12 check it must also reach
    // past offset 48 by four bytes.
    System.arraycopy(this.data, 0, arrByte, 0, this.data.length);

    if (this.status == -12)
    {
      byte[] arrTmp = new byte[4];

      new PacketCodec();
      byte[] controlCode = PacketCodec.extractField(arrByte, 1024, 1);

      System.arraycopy(arrByte, 48, arrTmp, 0, arrTmp.length);

      if (new String(controlCode).equals(decodeString((byte)0, (short)0, (byte)1)))
      {
        if ((this.iCtotlSize == 3) && (
          (new String(arrTmp).equals(decodeString((byte) encodedStrings[13], (short)0, (byte)1))) || 
          (new String(arrTmp).equals(decodeString((byte)(encodedStrings[14] - 1), (byte)(encodedStrings[14] - 1), (byte)(encodedStrings[14] - 1)))) || 
          (new String(arrTmp).equals(decodeString((byte) encodedStrings[14], (byte) encodedStrings[14], (byte)(encodedStrings[14] - 1)))) || 
          (new String(arrTmp).equals(decodeString((byte)(keyOffset - 3), (byte)(keyOffset >>> 2), (byte)((keyOffset >>> 2) - 2))))))
        {
          this.status = 5;
        }

      }

      if (this.status == -12) {
        this.status = 3;
      }
    }

    return this.status;
  }

  // Builds a string of 10 - 6 * sizeClass characters from the encoded table.
  private static String decodeString(byte start, short base, byte sizeClass)
  {
    int value = base;
    // sizeClass 0 gives ten characters, used for log text, and 1 gives four, the width of arrTmp.
    // Bytes start at base + 48, and each next byte is the previous one minus table[3 * start + 4 +
    // i] minus 7.
    int length = 10 - sizeClass * 6;
    byte[] table = encodedStrings;
    value += 48;
    int pos = 3 * start;
    pos += 4;
    int index = 0;
    byte[] out = new byte[length];
    while(true){
        out[index++] = (byte)value;

        if (index == length) {
            return new String(out, 0).intern();
        }

        value = value - table[pos] - 7;
        pos++;
    }
  }
}
