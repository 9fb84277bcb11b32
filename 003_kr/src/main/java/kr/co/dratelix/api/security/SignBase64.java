package kr.co.dratelix.api.security;

public class SignBase64 {

  /**
   * Size of the decode table.
   */
  private static final int tableSize = 0xFF;
  /**
   * Base64 Alphabet Size
   */

  private static final int alphabetSize = 64;
  /**
   * Number of bits in a triplet.
   */
  private static final int bitsPerTriple = 24;

  /**
   * Number of bits in one byte.
   */
  private static final int bitsPerByte = 8;

  /**
   * Number of bits in two byte.
   */
  private static final int twoBytesBits = 16;

  /**
   * Number of characters in a quadruplet.
   */
  private static final int charsPerQuad = 4;

  /**
   * MSB mask.
   */
  private static final int highBitMask = -128;

  /**
   * Pad byte '='
   */

  private static final byte padByte = 61;
  /**
   * The decode table
   */
  private static final byte[] decodeTable = new byte[tableSize];
  /**
   * The encode table
   */
  private static final byte[] encodeTable = new byte[alphabetSize];

  // Initialize decode tables
  static {
    // Init decode table to invalid data
    for (int k = 0; k < tableSize; k++) {
      decodeTable[k] = -1;
    }

    // 'A'-'Z' ==> 0..25
    for (int j = 'Z'; j >= 'A'; j--) {
      decodeTable[j] = (byte) (j - 'A');
    }

    // 'a'-'z' ==> 26..51
    for (int n = 'z'; n >= 'a'; n--) {
      decodeTable[n] = (byte) (n - 'a' + 26);
    }

    // '0'-'9' ==> 52..61
    for (int t = '9'; t >= '0'; t--) {
      decodeTable[t] = (byte) (t - '0' + 52);
    }

    // '+' ==> 62
    decodeTable['+'] = 62;
    // '/' ==> 63
    decodeTable['/'] = 63;

  }

  // Initialize encode tables
  static {
    // 0..25 ==> 'A'..'Z'
    for (int j = 0; j <= 25; j++) {
      encodeTable[j] = (byte) ('A' + j);
    }

    // 26..51 ==> 'a'..'z'
    for (int i = 26, k = 0; i <= 51; i++, k++) {
      encodeTable[i] = (byte) ('a' + k);
    }

    // 52..61 ==> '0'..'9'
    for (int i = 52, k = 0; i <= 61; i++, k++) {
      encodeTable[i] = (byte) ('0' + k);
    }

    // 62 = '+'
    encodeTable[62] = (byte) ('+');
    // '/'
    encodeTable[63] = (byte) ('/');

  }

  /**
   * Hide constructor.
   */

  private SignBase64() {
  }

  /**
   * Test a given byte for being a Base64 valid character
   * 
   * @param octet
   *            the byte to be tested
   * @return True if the byte is the ASCII code of a Base64
   */

  private static boolean isValidChar(final byte octet) {
    if (octet != padByte) {
      if (decodeTable[octet] == -1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Test the input array for holding only Base64 characters
   * 
   * @param base64
   *            array with the data to be tested
   * @return True if _the array holds Base64 valid characters only
   */
  private static boolean isValidBase64(final byte[] base64) {
    int len = base64.length;

    // A zero length array is a valid
    if (len == 0) {
      return true;
    }

    for (int n = 0; n < len; n++) {
      boolean isValid = isValidChar(base64[n]);

      if (!isValid) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns a Base64 encoded version of the byte array passed as param
   * 
   * @param inBytes
   *            the byte array to encode
   * @return a byte array holding an ASCII encoding of the input byte array
   *         encoded into Base64 characters
   */

  public static byte[] encode(final byte[] inBytes) {
    int nrBytes = inBytes.length;
    int nrBits = nrBytes << 3;
    // Bits to be encoded
    int remainingBits = nrBits % bitsPerTriple;
    // Number of whole triplets to encode
    int nrTriplets = nrBits / bitsPerTriple;
    // Number of code words (quadruplets) to output
    int nrQuadruplets = remainingBits != 0 ? nrTriplets + 1 : nrTriplets;
    // Array to hold the Base64 encoded bytes
    byte[] signBase64Bytes = new byte[nrQuadruplets << 2];

    int byte1 = 0;
    int byte2 = 0;
    int byte3 = 0;
    int part1 = 0;
    int part2 = 0;
    int part3 = 0;
    int part4 = 0;
    int opos = 0;

    // 1. encode all the triplets

    int n;
    for (n = 0; n < nrTriplets; n++) {
      // Get the three bytes
      byte1 = inBytes[3 * n];
      byte2 = inBytes[3 * n + 1];
      byte3 = inBytes[3 * n + 2];

      // Calculate the 4 output words (quadruplets)
      part1 = 3 & byte1;
      part2 = 0xF & byte2;
      opos = n << 2;
      // Convert from signed to unsigned
      int tmp = (highBitMask & byte1) == 0
          ? (byte) (byte1 >> 2)
          // Shift 2 since we don't care
          // about the The leftmost bits
          : (byte) (byte1 >> 2 ^ 0xC0); // Logical shift
      signBase64Bytes[opos] = encodeTable[tmp];
      tmp = (highBitMask & byte2) == 0
          ? (byte) (byte2 >> 4)
          // logical shift
          : (byte) (byte2 >> 4 ^ 0xF0); // logical shift and Leftmost bits set
      signBase64Bytes[opos + 1] = encodeTable[part1 << 4 | tmp];
      // 4 bits of part 1
      // and the 4 leftmost
      // bits
      // of the second byte
      tmp = (highBitMask & byte3) == 0
          ? (byte) (byte3 >> 6)
          // shift logical,
          : (byte) (byte3 >> 6 ^ 0xFC); // Two bytes

      signBase64Bytes[opos + 2] = encodeTable[part2 << 2 | tmp];
      // The four bits of byte 2
      signBase64Bytes[opos + 3] = encodeTable[byte3 & 0x3F];
    }

    // 2. Encode the leftover data
    opos = n << 2;
    if (remainingBits == bitsPerByte) {
      byte1 = inBytes[3 * n];
      part1 = (byte) (3 & byte1);

      int tmp = (highBitMask & byte1) == 0
          // Shift 2 since we don't care
          // about the leftmost bits
          ? (byte) (byte1 >> 2)
          // Logical shift
          : (byte) (byte1 >> 2 ^ 0xC0);
      signBase64Bytes[opos] = encodeTable[tmp];
      signBase64Bytes[opos + 1] = encodeTable[part1 << 4];
      signBase64Bytes[opos + 2] = padByte;
      signBase64Bytes[opos + 3] = padByte;
    } else if (remainingBits == twoBytesBits) {
      byte1 = inBytes[3 * n];
      byte2 = inBytes[3 * n + 1];
      part1 = 3 & byte1;
      part2 = 0xF & byte2;
      int tmp1 = (highBitMask & byte1) == 0
          // Shift 2 since we don't care
          // about the leftmost bits
          ? (byte) (byte1 >> 2)
          // Logical shift
          : (byte) (byte1 >> 2 ^ 0xC0);
      int tmp2 = (highBitMask & byte2) == 0
          ? (byte) (byte2 >> 4)
          // Logical shift
          : (byte) (byte2 >> 4 ^ 0xF0);

      signBase64Bytes[opos] = encodeTable[tmp1];
      signBase64Bytes[opos + 1] = encodeTable[part1 << 4 | tmp2];
      signBase64Bytes[opos + 2] = encodeTable[part2 << 2];
      signBase64Bytes[opos + 3] = padByte;
    }

    return signBase64Bytes;
  }

  /**
   * Returns a byte-array from a decoded Base64 string
   * 
   * @param base64
   *            A byte array containing Base64 character data
   * @return a byte array containing binary data
   */

  private static byte[] decode(final byte[] base64) {
    if (base64.length == 0) {
      return new byte[0];
    }

    // Calculate the number of quadruplets
    int nrQuadruplets = base64.length / charsPerQuad;

    byte b1 = 0;
    byte b2 = 0;
    byte b3 = 0;
    byte b4 = 0;
    byte marker0 = padByte;
    byte marker1 = padByte;
    int numberQuadruples = 0;
    int i = 0;
    int actualLen = base64.length;
    int opos = 0;
    int numberTriples = 0;

    // We have to figure out which are all the pads if any
    while (base64[actualLen - 1] == marker0) {
      actualLen--;
      if (actualLen == 0) {
        return new byte[0];
      }
    }
    numberTriples = actualLen - nrQuadruplets;

    byte decodedBase64[] = new byte[numberTriples];

    for (numberQuadruples = 0; numberQuadruples < nrQuadruplets; numberQuadruples++) {

      i = numberQuadruples << 2;
      marker0 = base64[i + 2];
      marker1 = base64[i + 3];

      b1 = decodeTable[base64[i]];
      b2 = decodeTable[base64[i + 1]];

      if (marker0 != padByte && marker1 != padByte) {
        // The last two places where not padding
        b3 = decodeTable[marker0];
        b4 = decodeTable[marker1];

        decodedBase64[opos] = (byte) ((b1 << 2) | (b2 >> 4));
        decodedBase64[opos + 1] = (byte) ((b2 & 0xF) << 4 | (0xF & b3 >> 2));
        decodedBase64[opos + 2] = (byte) ((b3 << 6) | b4);

      } else if (marker0 == padByte) {
        // Two pads were encountered

        decodedBase64[opos] = (byte) ((b1 << 2) | (b2 >> 4));

      } else if (marker1 == padByte) {
        // One pad was encountered

        b3 = decodeTable[marker0];
        decodedBase64[opos] = (byte) ((b1 << 2) | (b2 >> 4));
        decodedBase64[opos + 1] = (byte) ((b2 & 0xF) << 4 | (0xF & b3 >> 2));
      }
      opos += 3;
    }

    return decodedBase64;
  }
}
