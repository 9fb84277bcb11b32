/*
 * Base class for a framed request/response exchange over a TCP socket. A subclass calls
 * setEndpoint, then open, then exchanges frames with send, sendSignal and the receive* methods,
 * and finally calls close. All of these share the socket and stream fields, so open must succeed
 * before the others. Each receive* method wraps receive, which polls for bytes on a schedule
 * chosen by response type and returns 2 or a negative code, and then checks the frame's first
 * byte.
 */
package kr.co.dratelix.api.net3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.strings.DebugLog;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.PacketCodec;

public abstract class SocketConnection
{
  private Socket socket;
  private InetSocketAddress address; 
  private String host = "";
  private int port;
  private OutputStream output;
  private InputStream input;
  private PacketCodec dpc;
  private static final byte[] encodedTable;

  static
  {
    byte[] table = { 65, -86, 27, 63, 6, -22, -1, -5, -7, -16, 14, 30, -32, -22, 16, 1, -47, -2, -3, 6, -1, -20, 30, -31, 9, -11, 3, -18, 81, -50, 1, -29, 23, 14, 6, -20, 34, -20, -16, 5, -16, -16, -47, -2, -3, 6, -1, -20, 30, -31, 9, -11, 3, -18, 81, -29, 23, -80, 11, -23, 1, 9, -11, 3, 15, -38, 1, 79, -76, -13, 80, -81, -10, 6, -3 };

    encodedTable = table;
  }

  private static int counter = 0;

  public final void setEndpoint(String endpointHost, int endpointPort)
  {
    // Drops any earlier socket and streams without closing them, so close must be called first
    // when reusing a connected instance.
    this.socket = null;
    this.output = null;
    this.input = null;
    this.address = null;
    this.dpc = new PacketCodec();

    this.host = endpointHost;
    this.port = endpointPort;
  }

  protected final int open()
  {
    try {
      this.socket = new Socket();
      if (this.socket == null) {
        FileLogger.writeLog(decodeString((byte)(encodedTable[2] + 1), (byte)(encodedTable[15] - 1), (byte)((encodedTable[15] - 1) | 0x18)), decodeString((byte)37, (byte)(encodedTable[32] + 1), (byte)(encodedTable[15] - 1)));

        return -4;
      }

      this.address = new InetSocketAddress(this.host, this.port);

      // The connect waits at most 10 seconds and reports a timeout as -5. Each later read blocks
      // at most 15 seconds. Any other failure, such as an unresolvable host, returns -6.
      this.socket.connect(this.address, 10000);

      this.socket.setSoTimeout(15000);

      this.input = this.socket.getInputStream();
      this.output = this.socket.getOutputStream();
    }
    catch (SocketTimeoutException stex)
    {
      return -5;
    } catch (Exception ex) {
      return -6;
    }
    FileLogger.writeLog(decodeString((byte)(encodedTable[2] + 1), (byte)(encodedTable[15] - 1), (byte)((encodedTable[15] - 1) | 0x18)), decodeString((byte)encodedTable[58], (byte)(encodedTable[32] + 1), (byte)-encodedTable[27]));

    return 1;
  }

  protected final boolean close()
  {
    // Each resource is closed in its own try, so one failure, or a null field after a failed open,
    // does not stop the others. The result is always true.
    try {
      this.input.close();
    }
    catch (Exception ex) {
    }
    finally
    {
      this.input = null;
    }
    try {
      this.output.close();
    } catch (Exception ex) {
    } finally {
      this.output = null;
    }
    try {
      this.socket.close();
    } catch (Exception ex) {
    } finally {
      this.socket = null;
    }
    return true;
  }

  private int receive(byte[] inputBuffer, int responseType)
  {
    int len = 0;

    int loop = 1;
    int retry;
    int interval;
    int maxLen;
    // retry is tested before it is decremented, so a count of n allows n + 1 polls. Type 1 polls
    // up to 6 times at 300 ms, types 2 and 4 up to 4 times, and type 3 or any other up to 311
    // times at 30 ms, about 9.3 seconds.
    switch (responseType)
    {
    case 1:
      retry = 5;
      interval = 300;
      maxLen = 500;
      break;
    case 2:
    case 4:
      retry = 3;
      interval = 300;
      maxLen = 500;
      break;
    case 3:
    default:
      retry = 310;
      interval = 30;
      maxLen = 4000;
    }

    try
    {
      while (loop != 0) {
        len = this.input.available();
        DebugLog.log(decodeString((byte)encodedTable[6], (byte)(encodedTable[6] + 1), (byte)((encodedTable[6] + 1) | 0x15)), Integer.toString(len) + decodeString((byte)(encodedTable[2] - 1), (byte)((encodedTable[2] - 1) | 0x21), (byte)-encodedTable[23]) + Integer.toString(retry));

        if ((len > 0) || (retry-- <= 0))
        {
          loop = 0;
        }

        // The sleep also runs after data has been found, which gives the rest of a short frame
        // time to arrive before the read.
        Thread.sleep(interval);
      }

      if (len <= 0) {
        return -8;
      }
      // A single available() burst must fit under both maxLen and the caller's buffer. For
      // receiveHeader's 5-byte buffer, anything over 5 bytes gives -19.
      if (len >= maxLen || len > inputBuffer.length) {
        return -19;
      }
      int total = this.input.read(inputBuffer, 0, len);
      // A frame that arrives in several segments is read on, within the same wait, until its ETX
      // and LRC are in.
      while (inputBuffer[0] == 2 && (PacketCodec.findPacketLength(inputBuffer) == -19 || PacketCodec.findPacketLength(inputBuffer) > total) && retry-- > 0) {
        Thread.sleep(interval);
        total += this.input.read(inputBuffer, total, Math.min(this.input.available(), inputBuffer.length - total));
      }

      // A first byte of 21, the same byte sendSignal writes, gives -13. Any other first byte
      // counts as received, and the callers check the content.
      if (inputBuffer[0] != 21) {
        return 2;
      }
      return -13;
    } catch (IOException e) {
    } catch (InterruptedException e) {
    }
    return -8;
  }

  protected final boolean send(byte[] outputBuffer, int len)
  {
    if (outputBuffer == null) {
      return false;
    }
    try {
      this.output.write(outputBuffer, 0, len);
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  protected final boolean sendSignal()
  {
    try {
      this.output.write(21);
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  protected final int receiveHeader() {
    byte[] sbuf = new byte[5];
    int len;
    if ((len = receive(sbuf, 1)) != 2) {
      return len;
    }
    if (sbuf[0] != 5) {
      return -7;
    }
    return 2;
  }

  protected final int receiveResponse() {
    byte[] sbuf = new byte[1024];
    int len;
    if ((len = receive(sbuf, 4)) != 2) {
      return len;
    }
    if (sbuf[0] != 6) {
      return -11;
    }
    return 2;
  }

  protected final int receiveConfirm()
  {
    byte[] sbuf = new byte[1024];
    // The result of receive is not checked here. On a timeout the buffer stays all zero, so the
    // first-byte test returns -12, the code ResponseHandler.read re-examines.
    receive(sbuf, 2);
    if (sbuf[0] != 4) {
      return -12;
    }
    return 2;
  }

  protected final int receivePacket(byte[] receivedBuf)
  {
    byte[] sbuf = new byte[1024];
    int len;
    if ((len = receive(sbuf, 3)) != 2) {
      return len;
    }
    // The last byte inside the length found here is the checksum, which is compared with a
    // checksum computed over the finalLen - 1 bytes before it.
    int finalLen = PacketCodec.findPacketLength(sbuf);

    if (finalLen == -19 || finalLen < 1 || finalLen > sbuf.length) {
      return -19;
    }
    byte dbcc = sbuf[(finalLen - 1)];

    byte bcc = PacketCodec.computeChecksum(sbuf, finalLen - 1);

    // The frame is copied before the checksum test, so on -10 the caller still gets the received
    // bytes. receivedBuf must hold finalLen bytes.
    System.arraycopy(sbuf, 0, receivedBuf, 0, finalLen);

    if (bcc != dbcc) {
      return -10;
    }
    return 2;
  }

  // Builds a string of 34 - size characters from the encoded table.
  private static String decodeString(byte start, byte base, int size)
  {
    // Produces 34 - size bytes. The first is 91 - base, and each next byte is the previous one
    // minus table[start + 5 + i] minus 3.
    int pos = start;
    pos += 4;
    int index = 0;
    byte[] table = encodedTable;
    int value = 91 - base;
    int length = 34 - size;
    byte[] out = new byte[length];
    length--;
    while(true){
      pos++;
      out[index] = (byte)value;
      if (index++ == length) {
        return new String(out, 0).intern();
      }

      value = value - table[pos] - 3;
    }
  }
}
