/*
 * Checked exception that carries a code and a description besides the message. A null code is
 * replaced by a four-character default rebuilt from the byte table by decodeDefaultCode and
 * interned.
 */
package kr.co.dratelix.api.crypto;

public final class ApiException extends Exception
{
    private static final long serialVersionUID = 5793749513449176607L;
    private String code;
    private String desc;
    private static String errorCode0 = "EXA0";
    private static String errorCode1 = "EXA1";
    private static String errorCode2 = "EXA2";
    private static String errorCode3 = "EXA3";

    private String getCode()
    {
        return code;
    }

    private void setCode(String code)
    {
        this.code = code;
    }

    private String getDescription()
    {
        return desc;
    }

    public ApiException(String code, String message)
    {
        super(message);

        if (null != code)
            this.code = code;
        else
            this.code = decodeDefaultCode().intern();

        this.desc = message;
    }

    /**
     * Starts from 69 and derives each later byte by subtracting table[index] and 2, reading table
     * positions 4 to 6, so the result always has four characters.
     */
    private static String decodeDefaultCode()
    {
        byte[] table = stringTable;
        byte[] chars = new byte[4];
        int value = 69; int index = 4; int pos = 0;
        while (true) {
            chars[pos] = (byte) value;
            pos++; if (pos == 4) break;
            value = value - table[index] - 2; index++;
        }
        // This constructor puts 0 in each char's high byte, so every byte maps to exactly one
        // char.
        return new String(chars, 0);
    }
	private static int instanceCounter;
	private static final byte[] stringTable = new byte[] {
		(byte) 78,
		(byte) 68,
		(byte) 32,
		(byte) 23,
		(byte) -21,
		(byte) 21,
		(byte) 15,
		(byte) -21,
		(byte) 21,
		(byte) 14,
		(byte) -21,
		(byte) 21,
		(byte) 13,
		(byte) -21,
		(byte) 21,
		(byte) 12
	};
}
