/*
 * Reads two entries from the caller's map, picks a request mode from the first entry's value, and
 * passes that mode and the map to a ReceiptBuilder, which then supplies the bytes of the outgoing
 * request. validate must run first, because it creates the builder and the parser that makeRequest
 * and parseResponse use; before that, those fields are null. The chosen mode is read back through
 * getMode and makeRequest, and it is passed to PacketParser when a reply is parsed. The two raw
 * entries come back through getProcCode and getTrCode.
 */
package kr.co.dratelix.api.packet;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.net2.Codec;
import kr.co.dratelix.api.strings.PacketCodec;

public final class PrintSession implements Codec {

  /**
   * A new instance of each of these three is created on every validate call, so a second validate
   * drops any state left in the earlier builder and parser.
   */
  private PacketCodec writer;
  private ReceiptBuilder builder;
  private PacketParser verifier;

  /**
   * Holds 0 when a required entry is missing, otherwise 3, 5 or 6. It is passed to builder.open
   * and the parser, and returned by getMode.
   */
  private int state;
  /**
   * Bytes of the first map entry; they are matched against the decoded codes in validate, handed
   * to the parser, and returned by getProcCode.
   */
  private byte[] response;
  /**
   * The validate parameter has the same name and hides this field, which is why the assignment in
   * validate goes through this.payload.
   */
  private byte[] payload;

  // encoded string table read by decodeKey
  private static final byte[] dataTable = {
    19, -31, 101, -35, 11, -10, -10, -12, -9, 11, -10, -10, -11, -16, -8, 9, -14, -22,
    1, -11, 11, -10, -10, -11, -18, 11, -10, -10, -11, -17, -12, -7, 2, -6, -14, -22, 1, -11, 11, -10, -10, -11,
    -14, 22, -10, -10, -10, -18, 11, -10, -10, -11, -13, 22, -10, -10, -10, -16, 22, -10, -10, -10, -17, 22,
    -10, -10, -10, -14, 22, -10, -10, -10, -15, 22, -10, -10, -10, -12, 22, -10, -10, -10, -13, 22, -10, -10,
    -10, -10, 22, -10, -10, -10, -11, 11, -10, -10, -10, -15, 11, -10, -10, -10, -12, 11, -10, -10, -10, -14,
    11, -10, -10, -10, -13
  };
  /**
   * Combined with masks such as 0x36, 0x3f and 0x17a to build decodeKey arguments. It is never
   * reassigned in this class.
   */
  private static int seed = 237;

  @Override
  public final boolean validate(final LinkedHashMap<String, String> payload) {
    this.writer = new PacketCodec();
    this.builder = new ReceiptBuilder();
    this.verifier = new PacketParser();
    String value;

    // keyOf4D and keyOf6D below are built with the same arguments as these two keys, and decodeKey
    // interns its result, so the same two map entries are read again.
    String keyOf1D = decodeKey((byte)(dataTable[18] - 1), (byte)((byte)(dataTable[18] - 1) | 0x4e), (byte)((byte)((byte)(dataTable[18] - 1) | 0x4e) & 0x15));
    String keyOf2D = decodeKey((byte)dataTable[32], (byte)((byte)dataTable[32] | 0x5c), (byte)(dataTable[18] - 1));
    // If either entry is absent, the mode becomes 0 and validate returns false without reaching
    // builder.open.
    if (payload.get(keyOf1D) != null && payload.get(keyOf2D) != null) {
      String keyOf4D = decodeKey((byte)(dataTable[18] - 1), (byte)((byte)(dataTable[18] - 1) | 0x4e), (byte)((byte)((byte)(dataTable[18] - 1) | 0x4e) & 0x15));
      // getBytes encodes with the platform default charset, so the bytes of non-ASCII values
      // depend on the JVM's setting.
      response = payload.get(keyOf4D).toString().getBytes();
      String keyOf6D = decodeKey((byte)dataTable[32], (byte)((byte)dataTable[32] | 0x5c), (byte)(dataTable[18] - 1));
      this.payload = payload.get(keyOf6D).toString().getBytes();
      value = new String(this.response);
      // The candidates are tested in order and the first match sets the mode. Codes in the groups
      // that set 3 lead to a framed packet with a body. Codes in the groups that set 6 lead to a
      // bare printer command.
      if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(-dataTable[5]), (byte)((byte)(-dataTable[5]) | 0x25)))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)((byte)(dataTable[32] + 1) - 3), (byte)((byte)((byte)(dataTable[32] + 1) - 3) | 0x2f)))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)((byte)(dataTable[32] + 1) + 2), (byte)((byte)((byte)(dataTable[32] + 1) + 2) | 0x2a)))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(-dataTable[72]), (byte)((byte)(-dataTable[72]) | 0x20)))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 60, 47))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 70, 47))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)((byte)(dataTable[32] + 1) | 0x60), 47))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)((byte)(dataTable[32] + 1) | 0x50), 47))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 88, 47))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(seed & 0x17a), 47))) {
        state = 3;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(dataTable[0] + 1), (byte)(seed & 0x36)))) {
        state = 6;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(-dataTable[3]), (byte)((byte)(-dataTable[3]) + 1)))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 30, (byte)(seed & 0x36)))) {
        state = 6;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(seed & 0x3f), (byte)((byte)(seed & 0x3f) & 0xf6)))) {
        state = 6;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(seed & 0x3a), (byte)((byte)(seed & 0x3a) - 4)))) {
        state = 6;
      }
      else if (value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)((byte)(dataTable[32] + 1) | 0x34), (byte)((byte)((byte)(dataTable[32] + 1) | 0x34) & 0xec)))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 50, (byte)(seed & 0x36)))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), (byte)(seed & 0x153), (byte)(seed & 0x36)))
              || value.equals(decodeKey((byte)(dataTable[32] + 1), 25, (byte)(seed & 0x36)))) {
        state = 6;
      }
      else {
        // Any other non-null value selects mode 5, which frames the packet with the encodeMode
        // section.
        state = 5;
      }
    } else {
      state = 0;
      return (false);
    }

    // open copies the same mode into builder.mode, so makeRequest branches on the value chosen
    // here.
    if (!builder.open(state, payload)) {
      return (false);
    }

    return (true);
  }

  /**
   * Builds a string of 9 - lengthKey chars; lengthKey must stay below 9 or the array size is
   * invalid. The first char is 116 - startKey, and each later char is the previous one minus
   * dataTable[pos] minus 10. pos starts at 108 - offsetKey and steps by one, so lengthKey 6 gives
   * 3 chars, reading dataTable[108 - offsetKey] and dataTable[109 - offsetKey]. The hibyte-0
   * String constructor maps each byte to one char from 0 to 255.
   */
  private static String decodeKey(short lengthKey, int offsetKey, int startKey) {
    byte[] dataTable = PrintSession.dataTable;
    int value = 116 - startKey;
    int index = 0;
    int pos = 107 - offsetKey;
    int last = 9 - lengthKey;
    byte[] temp = new byte[last];
    last--;
    while (true) {
      pos++;
      temp[index] = (byte) value;
      if (index == last) {
        return new String(temp, 0).intern();
      }
      index++;
      value = value - dataTable[pos] - 10;
    }
  }


  @Override
  public final byte[] makeRequest() {
    // Every section must fit in these 2048 bytes before the result is trimmed to the real length.
    byte[] out = new byte[2048];
    // mode 6 sends a bare printer command without the packet frame
    if (builder.mode == 6) {
      int len = builder.encodeByType(out);
      byte[] result = new byte[len];
      System.arraycopy(out, 0, result, 0, len);
      return result;
    }
    // encodeHeader writes two placeholder bytes at offsets 1 and 2, which are filled in below once
    // the end of the packet is known.
    int pos = builder.encodeHeader(out);
    if (builder.mode == 3)
      pos = builder.encodeBody(out, pos);
    else if (builder.mode == 5)
      pos = builder.encodeMode(out, pos);
    pos = PacketCodec.writeByteOrSpace(out, pos, (byte) 3);
    // The length excludes the first three bytes, meaning the start byte and the two length bytes,
    // and is stored high byte first. For example, pos 100 gives bodyLen 97, so out[1] = 0 and
    // out[2] = 97.
    int bodyLen = pos - 3;
    out[1] = (byte) (bodyLen >> 8);
    out[2] = (byte) bodyLen;
    // appendChecksum returns the full length including the checksum, which sets the size of the
    // returned copy.
    int tcpLen = PacketCodec.appendChecksum(out, pos);
    byte[] result = new byte[tcpLen];
    System.arraycopy(out, 0, result, 0, tcpLen);
    return result;
  }

  @Override
  public final byte[] makeFollowUpRequest(final byte[] bytes, final byte[] bytes2) {
    // There is no follow-up request for this codec; callers always get null.
    return (null);
  }

  @Override
  public final boolean parseResponse(final byte[] bytes,
                                     final LinkedHashMap<String, String> bytes2) {
    // The parser receives the mode and first-entry bytes from the last validate call.
    return (verifier.parse(bytes, bytes2, state, response));
  }

  @Override
  public final byte[] getResultCode(final byte[] bytes) {
    return (null);
  }

  @Override
  public final int getMode() {
    return (state);
  }

  @Override
  public final byte[] getProcCode() {
    return (response);
  }

  @Override
  public final byte[] getTrCode() {
    return (payload);
  }
}
