/*
 * Rebuilds a caller-supplied LinkedHashMap from a single integer mode, writing three entries and
 * making one FileLogger.writeLog call per invocation. Every branch of fillParams empties the map
 * and puts values under keys produced by the same three decode calls, so only the values and the
 * two logger strings change with the mode. decode turns a running sum over the shared encoded
 * table into characters, starting from a seed and a table offset, so every string here comes from
 * that one array and the static key. Nothing is cached between calls; each fillParams call decodes
 * its strings again, and interning makes repeated results share one String instance.
 */
package kr.co.dratelix.api.codec;

import java.util.LinkedHashMap;

/**
 * modeId 값에 따라 파라미터 맵을 세 항목으로 다시 채우고, 인코딩된 문자열 두 개로 로그를 남긴다.
 */
public final class ParamTable {

    /**
     * Shared source table for decode: each entry is a signed step added to a running character
     * code, so one string occupies a run of consecutive entries and different strings may start at
     * overlapping offsets. Reordering, inserting or deleting any entry shifts every string whose
     * run crosses that position, and fillParams also reads single entries by fixed index (190, 23,
     * 40 and others) to derive lengths and offsets.
     */
    private static final short[] encoded = {53, -124, -92, 65, -39, -84, -83, -92, -85, -66, -167, -45, -56, -75, -80, -83,
            -122, -75, -83, -83, -112, -32, -65, -70, -79, -100, -70, -116, -47, -99, -70, -76, -172, -45, -88, -75,
            -80, -83, -83, -112, -33, -64, -85, -64, -133, -54, -64, -102, -148, -45, -88, -75, -80, -127, -75, -54,
            -73, -78, -126, -83, -122, -82, -83, -122, -83, -83, -114, -83, -83, -122, -80, -83, -122, -81, -83, -122,
            -78, -83, -83, -112, -33, -64, -87, -80, -112, -57, -66, -99, -84, -77, -85, -152, -45, -88, -75, -80, -83,
            -122, -79, -83, -122, -76, -83, -122, -77, -7419, 6385, -663, 12401, -14927, -3359, 18045, -72, -93, -96,
            -69, -89, -77, -95, -136, -39, -84, -83, -92, -85, -66, -167, -31, -94, -79, -91, -73, -77, -84, -83, -121,
            -84, -96, -69, -89, -77, -95, -137, -83, -121, -85, 1681, 16140, -12939, -3247, -83, -83, -112, -33, -64,
            -85, -64, -133, -54, -64, -102, -148, -45, -88, -75, -80, -127, -75, -58, -81, -75, -117, -3247, 15937,
            -14983, -2239, 16973, -10782, -3888, 14421, -14815, -3338, -83, -123, -82, -5295, 5308, -3359, 17557,
            -16278, 1, 16028, -15759, 4081, -83, -123, -81, -5295, 4828, -3359, -83, -83, -112, -37, -60, -68, -119,
            -49, -86, -78, -88, -95, -71, -86, -159, -36, -87, -96, -69, -103, -79, -82, -7419, 6385, -663, 12401,
            -14927, -3359, 18045, -74, -91, -99, -91, -70, -118, -66, -71, -92, -66, -72, -91, -70, -131, -17723, 3021,
            14453, -17503, -1243, -7419, 6385, -663, 12401, -14927, -3359, 18045, -73, -92, -100, -92, -66, -120, -66,
            -65, -84, -79, -73, -91, -70, -17771, 3021, 14453, -17503, -1243, -7419, 6385, -663, 12401, -14927, -3359,
            18045, -69, -96, -83, -83, -112, -32, -65, -74, -93, -115, -54, -64, -102, -148, -45, -88, -75, -80, -83,
            -122, -84, -83, -83, -112, -46, -68, -100, -118, -45, -88, -75, -80, -83, -83, -112, -35, -49, -86, -78,
            -88, -95, -71, -86, -159, -45, -88, -75, -80, -39, -84, -83, -92, -85, -66, -167, -46, -64, -104, -81, -72,
            -79, -94, -77, -84, -5295, 5308, -3359, 17557, -14927, -3359, -83, -83, -112, -33, -64, -85, -64, -133, -54,
            -64, -102, -148, -45, -88, -75, -80, -127, -75, -47, -90, -74, -120, -83, -83, -112, -48, -39, -84, -83,
            -92, -85, -66, -167, -45, -88, -75, -80, 1681, 3284, -3247, -83, -83, -112, -37, -60, -68, -119, -49, -86,
            -78, -88, -95, -71, -86, -159, -45, -88, -75, -80, -127, -75, -58, -81, -75, -117, -83, -83, -112, -33, -64,
            -85, -64, -133, -54, -64, -102, -148, -45, -88, -75, -80, -127, -75, -47, -77, -98, -109, -71, -84, -98,
            -69, -81, -94, -82, -83, -83, -112, -48, -39, -84, -83, -92, -85, -66, -167, -45, -88, -75, -80, -127, -75,
            -39, -94, -79, -91, -73, -77, -84, -126, -46, -77, -98, -70, -83, -80, -88, -79, -98, -84, -114, -32, -104,
            -81, -72, -79, -94, -77, -84, -83, -83, -112, -38, -63, -73, -89, -101, -54, -94, -85, -150, -45, -88, -75,
            -80, -7419, 6385, -663, 12401, -14927, -3359, 18045, -70, -95, 5048, -3247, 15937, -15759, 4081, -83, -83,
            -112, -48, -39, -84, -83, -92, -85, -66, -167, -45, -88, -75, -80, -127, -75, -54, -64, -104, -81, -72, -79,
            -94, -77, -84, -120, -94, -84, -79, -121, -66, -71, -92, -66, -72, -83, -83, -112, -33, -64, -85, -64, -133,
            -54, -64, -102, -148, -45, -88, -75, -80, -127, -75, -45, -96, -73, -117, 8765, 12045, -14927, -3359, -39,
            -84, -83, -92, -85, -66, -167, -14927, -3359, -83, -121, -82, -83, -121, -83, -83, -121, -80, -83, -121,
            -81, -3880, 15597, -15759, 4081, -83, -121, -78, -83, -121, -79, -5295, 19716, -77, -98, -118, -14927,
            -3359, -7419, 6385, -663, 12401, -14927, -3359, 18045, -71, -94, -100, -92, -66, -120, -66, -70, -91, -70,
            -70, 1478, 13088, -19715, 5041, 2409, 11933, -10782, -3888, 14421, -14815, -3338, -83, -83, -112, -48, -46,
            -86, -85, -75, -107, -54, -94, -85, -150, -45, -88, -75, -80, -3880, 753, -3359, -83, -83, -112, -33, -64,
            -85, -64, -133, -54, -64, -102, -148, -45, -88, -75, -80, -2015, -2483, 602, 4040, 1318, -3888, 14421,
            -14815, -3338, 1685, -3059, 4765, -5379, 6981, 1478, -6544, 5041, 2409, 1234, -3888, 14421, -14815, -3338};
    /**
     * Mixed into lengths, seeds and offsets through bit masks; with 147, key & 14 is 2, key & 15
     * is 3, key & 124 is 16 and key & 127 is 19, giving decoded lengths of 6, 7, 20 and 23
     * characters. It is not final, so assigning it anywhere would change every string fillParams
     * builds.
     */
    private static int key = 147;

    /**
     * 인코딩된 배열에서 (len + 4)자 길이의 문자열을 복원한다.
     */
    private static String decode(short len, int seed, short warmup) {
        // Four is added to every requested length, so a length of 8 yields 12 characters; len + 4
        // must be at least 1, because a zero-length array makes the first store below throw
        // ArrayIndexOutOfBoundsException.
        int n = len + 4;

        // Starts at -1 because the loop increments before storing, so the first write lands at
        // index 0.
        int pos = -1;
        short[] data = encoded;
        // The first character comes straight from the seed before any table entry is read, so a
        // larger seed gives a smaller starting code.
        int cur = 54532 - seed;
        // Table offset where this string's steps begin; a warmup of 480 starts reading at 697 -
        // 480 = 217. The run must fit, with idx + n - 2 below encoded.length, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int idx = 697 - warmup;

        char[] chars = new char[n];
        // Index of the final slot; the loop stops after filling it, so a string of n characters
        // consumes only n - 1 table entries.
        int last = n - 1;

        // Each pass stores the current code, then advances it by the next table entry plus a
        // constant 83. The cast to char keeps only the low 16 bits, so running sums outside
        // 0..65535 wrap instead of failing. For n = 3 it stores cur, then cur + data[idx] + 83,
        // then that plus data[idx + 1] + 83.
        while (true) {
            pos++;
            chars[pos] = (char) cur;
            // Checked after the store and before the update, which is why the last character never
            // reads a table entry.
            if (pos == last) break;
            cur = cur + data[idx] + 83;
            idx++;
        }
        // intern returns the pooled instance, so the identical key strings produced on every
        // fillParams call are the same object.
        return new String(chars).intern();
    }

    /**
     * Expects a mutable map, and any entries already in it are discarded. Because a LinkedHashMap
     * keeps insertion order, the three keys iterate in the order they are put below, whatever the
     * mode. Any modeId without its own branch, such as -17 and every positive value except 4,
     * takes the final else.
     */
    public static void fillParams(LinkedHashMap params, int modeId) {
        params.clear();
        // The branches are independent equality tests, so their order (for example -19 listed
        // before -15) does not affect which one runs.
        if (modeId == -1) {
            // The first key is decoded with length key & 14 = 2, so it has 6 characters. Its seed
            // 54416 | 2 and offset 480 are the same in every branch, so this key is identical
            // across modes and only the value's offset varies.
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 515));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((short) 8, 3696, (short) 61));
            // Modes -1, -18 and 4 store an empty string under the third key rather than omitting
            // it, so the map always ends with three entries.
            params.put(decode((byte) (key & 15), 54418, (short) 583), "");
            // The first logger argument uses offset -encoded[91], a negated table entry, so it
            // depends on that entry's value as well as on the fixed seed 54441.
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[91])), decode((short) 14, 54471, (short) 50));
        } else if (modeId == -2) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 515));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((short) 8, 3696, (short) 61));
            // Apart from this third value, a 4 + 4 = 8 character string instead of an empty one,
            // the -2 branch matches mode -1.
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 4, 54433, (short) 260));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[91])), decode((short) 14, 54471, (short) 50));
        } else if (modeId == -3) {
            // Offsets can also be built from key: key | 356 is 147 | 356 = 503 here, so reading
            // starts at 697 - 503 = 194.
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (key | 356)));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((short) 6, key | 3360, (short) 512));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 4, 54457, (short) 431));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 440), decode((short) 13, 54471, (short) 209));
        } else if (modeId == -4) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 635));
            // Modes -4 through -14 and -19 share this second value. Its length and seed both
            // derive from encoded[190] - 1, so changing that table entry changes the string's size
            // and its start together.
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, 54465, (short) (-encoded[171])));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 12, 54471, (short) 325));
        } else if (modeId == -5) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 638));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            // Length 11 plus 4 gives 15 characters, read from offset 697 - 577 = 120.
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 11, 54465, (short) 577));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 22, 54471, (short) 253));
        } else if (modeId == -6) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 626));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 13, 54465, (short) 369));
            // key | 32 is 147 | 32 = 179, so this log string starts at table offset 697 - 179 =
            // 518 and runs for 24 + 4 = 28 characters.
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 24, 54471, (short) (key | 32)));
        } else if (modeId == -7) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 629));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            // Here encoded[190] - 1 serves directly as the seed, and the offset ORs that same
            // value with 475, so both depend on one table entry.
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) ((encoded[190] - 1) | 475)));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((short) 13, 54471, (short) 385));
        } else if (modeId == -8) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (encoded[685] - 1)));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 3507, (short) 500));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((short) 13, 54471, (short) 30));
        } else if (modeId == -9) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 623));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((byte) (key & 15), (key & 15) | 3504, (short) 353));
            // key & 127 = 19, so this log string is 23 characters long.
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) 347));
        } else if (modeId == -10) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 595));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 4, key | 3360, (short) (-encoded[208])));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) 282));
        } else if (modeId == -11) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 598));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) ((encoded[190] - 1) | 449)));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) 547));
        } else if (modeId == -12) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 682));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) ((encoded[190] - 1) | 592)));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) 660));
        } else if (modeId == -13) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 554));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) (-encoded[24])));
            // key - 4 = 143 gives a starting offset of 697 - 143 = 554.
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) (key - 4)));
        } else if (modeId == -14) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 563));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) ((encoded[190] - 1) | 193)));
            // key | 268 is 147 | 268 = 415, so this log string is read from offset 697 - 415 =
            // 282.
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 13, 54471, (short) (key | 268)));
        } else if (modeId == -19) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 105));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 847, (short) (-encoded[40])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, encoded[190] - 1, (short) ((encoded[190] - 1) | 424)));
            // key & 124 = 16, so the log string here is 20 characters.
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((byte) (key & 124), 54471, (short) 620));
        } else if (modeId == -15) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 108));
            // Mode -15 uses encoded[190] itself rather than encoded[190] - 1, so its length is one
            // greater than its neighbours' and its seed is formed differently.
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) encoded[190], (byte) encoded[190] | 846, (short) (-encoded[114])));

            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((byte) (key & 124), 54443 | (key & 124), (short) 228));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((byte) (key & 124), 54471, (short) 679));
        } else if (modeId == -16) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (-encoded[29])));
            // key & 14 = 2 serves both as the length term and as the bits ORed into the seed 6949.
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (key & 14), (key & 14) | 6949, (short) 184));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 7, 1820, (short) 525));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 22, 54471, (short) 307));
        } else if (modeId == -18) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (-encoded[47])));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((short) 8, 54465, (short) 693));
            params.put(decode((byte) (key & 15), 54418, (short) 583), "");
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 12, 54471, (short) 325));
        } else if (modeId == 4) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 399));
            // The offset is computed from the seed: (encoded[190] | 6950) masked with 1791, so the
            // start code and table position of this value move together.
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) encoded[190], (byte) encoded[190] | 6950, (short) (((byte) encoded[190] | 6950) & 1791)));
            params.put(decode((byte) (key & 15), 54418, (short) 583), "");
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[23])), decode((short) 14, 54471, (short) 497));
        } else if (modeId == -20) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (-encoded[116])));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (key & 14), 8732, (short) 5));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, 3696, (short) (encoded[190] - 1)));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) (key - 4)));
        } else if (modeId == -21) {
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) (-encoded[2])));
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) (encoded[190] - 1), (byte) (encoded[190] - 1) | 6951, (short) 310));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 6, 1540, (short) 14));
            FileLogger.writeLog(decode((short) 6, 54441, (short) 466), decode((byte) (key & 127), 54471, (short) (key - 4)));
        } else {
            // Fallback for every unlisted modeId. It still writes all three entries and makes one
            // log call, so callers always get a populated map.
            params.put(decode((byte) (key & 14), 54416 | (key & 14), (short) 480), decode((byte) (encoded[190] - 1), 54444 | (byte) (encoded[190] - 1), (short) 632));
            // Seed 9940 and offset -encoded[135] appear only in the fallback branch.
            params.put(decode((byte) (key & 15), 54418, (short) 560), decode((byte) encoded[190], 9940, (short) (-encoded[135])));
            params.put(decode((byte) (key & 15), 54418, (short) 583), decode((short) 5, 54457, (short) 457));
            FileLogger.writeLog(decode((short) 6, 54441, (short) (-encoded[91])), decode((short) 8, 54471, (short) 396));
        }
    }
}
