/*
 * Maps a code string to a standard code string and to a number, with every string it compares or
 * returns rebuilt at run time from the byte table index by decodeText. toStandardCode and
 * toPortNumber each run an if/else chain of equals checks against decoded strings, and the first
 * match wins. toPortNumber first branches on the public static field region, which callers must
 * assign beforehand. decodeText interns its results, so strIndexTitle can be compared by identity
 * with another interned string, as ConsoleLog.printLine does. index and indexOfffset are declared
 * above strIndexTitle, so both are initialized before its decodeText call runs during class
 * initialization.
 */
package kr.co.dratelix.api.codec;

/**
 * Constants and code lookups.
 */
public final class ResultCodes {

    private static int codeOffsetA = -3;

    private static int codeOffsetB = -4;

    private static int codeOffsetC = -5;

    private static int codeOffsetD = -6;

    private static int codeOffsetE = -7;

    private static int codeOffsetF = -8;

    private static int codeOffsetG = -9;

    private static int codeOffsetH = -10;

    private static int codeOffsetI = -11;

    private static int codeOffsetJ = -12;

    private static int codeOffsetK = -13;

    private static int codeOffsetL = -14;

    private static int codeOffsetM = -15;

    private static int codeOffsetN = -16;

    private static int codeOffsetO = -17;

    private static int codeOffsetP = -18;

    private static int codeOffsetQ = -19;

    private static int codeOffsetR = -20;

    private static int codeOffsetS = -21;

    private static int codeOffsetT =  0;

    private static int codeOrdinalU = 1;

    private static int codeOrdinalV = 2;

    private static int codeOrdinalW = 3;

    private static int codeOrdinalX = 4;

    private static int codeOrdinalY = 5;

    private static int codeOrdinalZ = 6;

    private static String errorCode11 = "E00011";

    private static String errorCode12 = "E00012";

    private static String errorCode13 = "E00013";

    private static String errorCode14 = "E00014";

    private static String errorCode15 = "E00015";

    private static String errorCode16 = "E00016";

    private static String pointCode0 = "P00000";

    private static String pointCode1 = "P00001";

    private static String pointCode2 = "P00002";

    private static String pointCode3 = "P00003";

    private static String pointCode4 = "P00004";

    private static String pointCode5 = "P00005";

    private static String pointCode6 = "P00006";

    private static String pointCode7 = "P00007";

    private static String pointCode8 = "P00008";

    private static byte byteCodeP = 0x02;

    private static byte byteCodeQ = 0x03;

    private static byte byteCodeR = 0x05;

    private static byte byteCodeS = 0x04;

    private static byte byteCodeT = 0x06;

    private static byte byteCodeU = 0x15;

    private static byte byteCodeV = 0x0;

    private static byte byteCodeW = 0x1C;

    private static byte byteCodeX = 0x0D;

    private static byte byteCodeY = 0x0a;

    /**
     * 10000 milliseconds is ten seconds.
     */
    private static int timeoutMillis = 10000;

    private static String docCodeD01000 = "D01000";

    private static String docCodeD03000 = "D03000";

    private static String docCodeD04000 = "D04000";

    private static String docCodeD05000 = "D05000";

    private static String docCodeD06000 = "D06000";

    private static String authCodeA01001 = "A01001";

    private static String authCodeA01021 = "A01021";

    private static String authCodeA01000 = "A01000";

    private static String authCodeA02000 = "A02000";

    private static String authCodeA02001 = "A02001";

    private static String chargeCodeC01000 = "C01000";

    private static String chargeCodeC06000 = "C06000";

    private static String memberCodeM01000 = "M01000";

    private static String memberCodeM02000 = "M02000";

    private static String payCodeP01000 = "P01000";

    private static String payCodeP02000 = "P02000";

    private static String errorCode1 = "E00001";

    private static String errorCode2 = "E00002";

    private static String errorCode3 = "E00003";

    private static String errorCode4 = "E00004";

    private static String errorCode5 = "E00005";

    private static String errorCode6 = "E00006";

    private static String errorCode7 = "E00007";

    private static String errorCode8 = "E00008";

    private static String errorCode9 = "E00009";

    private static String errorCode10 = "E00010";

    /**
     * Table the encoded strings are built from.
     */
    private static final byte index[] = {
            0x5f, 0x10, -57, -37, -32, 0x1, -1, 0, 0, -13, -4, 0xb, 0x13, -44, 0x14, -20, 0x5,
            -5, 0, 0, -1, 0, -1, -17, 0x1, -1, 0x2, -1, -20, 0x1, -1, 0, 0, -15, 0xe, 0x1, 0xb,
            -19, -11, 0xd, -19, 0x6, -6, 0, 0, -15, 0xe, 0x1, 0xb, -8, -14, 0x9, -13, -2, 0x3,
            -5, 0x4, 0x1, 0x5, -10, 0x5, 0x3, -8, 0x3, 0x4, 0x1, -2, 0x3, -5, 0x4, 0x1, 0x5,
            -10, 0x5, 0x3, -8, 0x3, 0x4, -3, -32, 0x2, -2, 0, 0, -15, 0xe, 0x1, 0xb, -17, -9,
            0x12, -11, -11, 0xd, -15, 0xe, 0x1, 0xb, -8, -14, -3, 0x3, 0, 0, -1, -13, -4, 0xb,
            0x13, -19, -11, 0xd, -20, 0x4, -4, 0, 0, 0x2d, -10, 0xe, -3, -6, -5, -13, -4, 0xb,
            0x13, -8, -14, -3, 0x3, 0, -1, 0, -19, 0x1, -1, 0, 0, -29, 0x1, -1, 0, 0, -15, 0xe,
            0x1, 0xb, -44, 0x14, -17, 0x1, -1, 0, 0, -2, -1, 0, -17, 0x1, -1, 0, 0x1, -21, 0,
            0, 0x1, 0x5, -1, -1, -2, 0x4, -2, 0x6, -8, 0x3, -1, 0x4, -6, 0x3, 0x4, 0x1, -20,
            0x3, -3, 0, 0, -21, 0, 0, 0x1, 0, -21, 0, 0, 0x1, -1, -21, 0, 0, 0x1, 0x2, -21, 0,
            0, 0x1, 0x1, -21, 0, 0, 0x1, 0x4, -32, 0, 0, 0, 0x8, -2, 0x1, 0x5, -6, 0x5, -2, -3,
            0x1, -1, 0, -21, 0, 0, 0x1, 0x3, -32, 0, 0, 0, 0x6, -32, 0, 0, 0, 0x7, -32, 0, 0, 0, 0x4,
            0x5, 0x2, -10, 0x4, -2, 0, -2, 0x4, 0, 0x1, -5, 0x3, 0x4, -3, -32, 0, 0, 0, 0x5,
            -32, 0, 0, 0, 0x2, -32, 0, 0, 0, 0x3, -32, 0, 0, 0, 0, 0x13, 0x7, -7, -4, 0x12,
            -14, -32, 0, 0, 0, 0x1, -29, 0x2, -2, 0, 0, -20, 0x6, -6, 0, 0, -1, -1, 0, -17,
            0x2, -2, 0, 0x1, -21, 0, 0, 0, 0x6, -21, 0, 0, 0, 0x5, -2, 0, -1, -21, 0, 0, 0, 0x8,
            -17, 0x2, -2, 0, 0, -21, 0, 0, 0, 0x7, -21, 0, 0, 0, 0x9, -21, 0, 0, 0, 0x2, -21, 0,
            0, 0, 0x1, 0x1, 0, -1, -21, 0, 0, 0, 0x4, -21, 0, 0, 0, 0x3
    };

    /**
     * Offset used in the lookups.
     */
    private static int indexOfffset = 0xc;

    /**
     * Maps a code to its standard code.
     *
     * @param s the code
     * @return the standard code
     */
    public static final String toStandardCode(String s) {
        // Every branch of the chain below assigns s1, and each chain ends in an else, so s1 is
        // always set when it is returned.
        String s1;
        // s is dereferenced before any comparison, so a null code throws NullPointerException
        // instead of reaching the default. The offset here is 0x80 | 12 = 140, so decodeText reads
        // the table from index 144 on.
        if (s.equals(decodeText((short) (0x80 | indexOfffset), (byte) index[216], (byte) index[7]))) {
            // The same offset-243 call appears in two other branches, so all three matched inputs
            // map to one identical interned result.
            byte byte0 = (byte) index[7];
            s1 = decodeText((short) 243, byte0, (byte) (byte0 | 0x23));
        } else if (s.equals(decodeText((short) 90, (byte) index[41], (byte) index[7]))) {
            // Offset 49 with these arguments is shared with the fourth branch, so both of those
            // inputs give the same standard code.
            s1 = decodeText((short) 49, (byte) index[5], (byte) 34);
        } else if (s.equals(decodeText((short) index[16], (byte) index[216], (byte) index[26]))) {
            byte byte0 = (byte) index[7];
            s1 = decodeText((short) 243, byte0, (byte) (byte0 | 0x23));
        } else if (s.equals(decodeText((short) -index[139], (byte) index[241], (byte) index[7]))) {
            s1 = decodeText((short) 49, (byte) index[5], (byte) 34);
        } else if (!s.equals(decodeText((short) 101, (byte) index[241], (byte) index[26]))
                && !s.equals(decodeText((short) 119, (byte) index[41], (byte) index[26]))) {
            // This point is reached only when s matched none of the earlier checks and also
            // neither of the two codes tested just above. Those two codes fall to the outer else
            // and get the default instead.
            if (s.equals(decodeText((short) 41, (byte) index[41], (byte) index[7]))) {
                byte byte0 = (byte) index[7];
                s1 = decodeText((short) 243, byte0, (byte) (byte0 | 0x23));
            } else if (s.equals(decodeText((short) 80, (byte) index[56], (byte) index[7]))) {
                byte byte0 = (byte) index[7];
                // This branch differs from the offset-243 branches in two ways: it reads from
                // offset 164, and its start argument is byte0 | 0x22 rather than byte0 | 0x23.
                s1 = decodeText((short) 164, byte0, (byte) (byte0 | 0x22));
            } else {
                // indexOfffset | 0x32 is 12 | 50 = 62, so the default text is read from index 66
                // on. The outer else makes the identical call.
                s1 = decodeText((short) (indexOfffset | 0x32), (byte) index[5], (byte) 34);
            }
        } else {
            s1 = decodeText((short) (indexOfffset | 0x32), (byte) index[5], (byte) 34);
        }
        return s1;
    }

    /**
     * Decode text.
     *
     * @param i the offset into the table, read from i + 4 on
     * @param j the length of the text is 15 - j
     * @param k the first character is 0x54 - k
     * @return the string
     */
    private static String decodeText(short i, int j, byte k) {
        // The result has 15 - j characters. The first is 0x54 - k, and each later one adds the
        // next table entry to the running value. For example, j = 12 gives 3 characters, built
        // from the start value plus index[i+4], then plus index[i+5].
        byte abyte0[] = index;
        // j = 15 makes an empty array, and the first write below then throws
        // ArrayIndexOutOfBoundsException. A j above 15 makes the array size negative and throws
        // NegativeArraySizeException.
        byte abyte1[] = new byte[15 - j];
        int l = (15 - j) - 1;
        int i1 = 0;
        // value is an int running sum, and only its low 8 bits are kept when each character byte
        // is stored.
        int value = 0x54 - k;
        // The loop has no condition and leaves only through the return, so the table must hold at
        // least 15 - j - 1 entries from i + 4 on.
        for (int j1 = i + 4; ; j1++) {
            abyte1[i1] = (byte) value;
            if (i1 == l) {
                // The String(byte[], int) constructor uses 0 as every character's high byte, so
                // each character equals its byte value from 0 to 255. intern() makes equal results
                // the same object, so callers may compare them with ==.
                return new String(abyte1, 0).intern();
            }
            i1++;
            // The add follows the write and is skipped after the last character, so a text of n
            // characters consumes exactly n - 1 table entries.
            value += abyte0[j1];
        }
    }

    /**
     * Picks the number for a code; the choice depends on the region.
     *
     * @param s the code
     * @return the number
     */
    public static final int toPortNumber(String s) {
        int number;
        // region is tested first, and equals is called on it directly, so region must be non-null
        // before this method runs. Within each region branch, codes are checked in order and the
        // first match decides the number.
        if (region.equals(decodeText((short) 113, (byte) index[216], (byte) index[12]))) {
            if (s.equals(decodeText((short) (0x80 | indexOfffset), (byte) index[216], (byte) index[7]))
                    || s.equals(decodeText((short) 80, (byte) index[56], (byte) index[7]))) {
                // Both of these codes share 19977, and so does the code tested next.
                number = 19977;
            } else if (s.equals(decodeText((short) 90, (byte) index[41], (byte) index[7]))) {
                number = 19977;
            } else if (s.equals(decodeText((short) index[16], (byte) index[216], (byte) index[26]))) {
                number = 9977;
            } else if (s.equals(decodeText((short) -index[139], (byte) index[241], (byte) index[7]))) {
                // Inside this region, this code alone gets 19991.
                number = 19991;
            } else if (s.equals(decodeText((short) 101, (byte) index[241], (byte) index[26]))
                    || s.equals(decodeText((short) 119, (byte) index[41], (byte) index[26]))) {
                number = 9977;
            } else if (s.equals(decodeText((short) 41, (byte) index[41], (byte) index[7]))) {
                // Inside this region, this code alone gets 19826.
                number = 19826;
            } else {
                // In this region, any code not matched above gets 9977, the same number as the
                // codes on the third and fifth checks.
                number = 9977;
            }
        } else if (s.equals(decodeText((short) -index[139], (byte) index[241], (byte) index[7]))
                || s.equals(decodeText((short) 80, (byte) index[56], (byte) index[7]))) {
            // For any other region, only these two codes get 19976. Every remaining code,
            // including null-safe matches and unknown values, falls to 9976.
            number = 19976;
        } else {
            s.equals(decodeText((short) 101, (byte) index[241], (byte) index[26]));
            number = 9976;
        }
        return number;
    }

    /**
     * Selects which branch toPortNumber takes. It has no initializer and nothing in this class
     * assigns it, so it stays null until code elsewhere sets it.
     */
    public static String region;

    /**
     * 15000 milliseconds is fifteen seconds, five seconds more than timeoutMillis.
     */
    private static int connectTimeoutMillis = 15000;

    private static int modeOne = 0x1;

    private static int modeTwo = 2;

    private static int modeThree = 3;

    private static int modeFour = 4;

    private static int modeFive = 5;

    private static String versionDate = "20160530";

    private static int typeOne = 1;

    private static int typeTwo = 2;

    private static int typeZero = 0;

    private static int stepOne = 1;

    private static int stepTwo = 2;

    private static int stepThree = 3;

    private static int stepFour = 4;

    private static int stepFive = 5;

    private static int stepSix = 6;

    private static int stepSeven = 7;

    private static int stepEight = 8;

    private static int stepNine = 9;

    private static String statusCode0100 = "0100";

    private static String statusCode1100 = "1100";

    private static String statusCode2100 = "2100";

    private static String statusCode3100 = "3100";

    private static String statusCode0110 = "0110";

    private static String statusCode1110 = "1110";

    private static String statusCode2110 = "2110";

    private static String statusCode3110 = "3110";

    private static int minusOne = -1;

    private static int minusTwo = -2;

    /**
     * The index title.
     */
    public static String strIndexTitle = decodeText((short) 0x115, (byte) index[216], (byte) index[26]);

    /**
     * The salt.
     */
    public static final byte salt[] = {
            0, 0, 0, 0, 0, 0, 0, 0
    };
}
