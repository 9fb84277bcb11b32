/*
 * An exception carrying a short code plus a detail message, with the detail also serving as the
 * standard exception message. A null code is replaced by a four-character code that defaultCode
 * builds from encodedTable.
 */
package kr.co.dratelix.api.crypto;

public final class CryptoException extends Exception
{
  private static final long serialVersionUID = 5793749513449176607L;

  private String code;
  private String detail;
  private static final byte[] encodedTable = { 18, 22, -111, -112, 21, -21, -15, 21, -21, -14, 21, -21, -13, 21, -21, -12 };
  private static int counter = 0;

  private static String errorCode0 = "EXA0";
  private static String errorCode1 = "EXA1";
  private static String errorCode2 = "EXA2";
  private static String errorCode3 = "EXA3";

  public CryptoException(String code, String detail)
  {
    super(detail);
    if (code != null) {
      this.code = code;
    }
    else {
      this.code = defaultCode().intern();
    }
    this.detail = detail;
  }

  private void setCode(String code) {
    this.code = code;
  }

  private String getCode() {
    return this.code;
  }

  private String getDetail() {
    return this.detail;
  }

  // Builds the four-character default code from the encoded table.
  private static String defaultCode() {
    // Starts from 69 and reads table positions 4 to 6, adding each entry minus 2 to the previous
    // byte. The loop returns after the fourth byte, so no later entries are read.
    int index = -1;
    byte[] table = encodedTable;
    int pos = 3;
    int value = 0;
    value += 69;
    byte[] out = new byte[4];
    while(true) {
      index++;
      pos++;
      out[index] = (byte)value;
      if(index == 3) {
        return new String(out, 0);
      }

      value = value + table[pos] - 2;
    }
  }
}
