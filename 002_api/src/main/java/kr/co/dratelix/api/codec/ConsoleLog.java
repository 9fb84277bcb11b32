package kr.co.dratelix.api.codec;

/**
 * 콘솔 로그 출력.
 */
public final class ConsoleLog {

    private static int sequence;

    /**
     * Table the label is built from.
     */
    private static final byte key[] = {97, -23, -88, 113, -24, 12, -10, 23};

    /**
     * Build label.
     *
     * @return the string
     */
    private static String buildLabel() {
        byte abyte0[] = key;
        byte abyte1[] = new byte[5];
        int i = 68;
        int j = 0;
        int k = 4;
        do {
            // After the first value 68, each byte is the previous one minus key[k] plus 9, so only
            // key[4] to key[7] are read.
            abyte1[j++] = (byte) i;
            if (j == 5) {
                return new String(abyte1, 0);
            }
            i -= abyte0[k++];
            i += 9;
        } while (true);
    }

    /**
     * Prints the two strings joined, but only when the title matches the label.
     *
     * @param s  the leading text
     * @param s1 the text appended to it
     */
    public static void printLine(String s, String s1) {
        // Both sides are interned strings, so == compares content here; without intern() on the
        // label this would never print.
        if (ResultCodes.strIndexTitle == buildLabel().intern()) {
            System.out.println(s + s1);
        }
    }
}
