/*
 * Fills a caller-supplied ordered map with up to three string entries and makes one log call,
 * choosing the strings by an integer status code. The keys, the values (apart from a few empty
 * literals) and both log arguments come from decode. decode rebuilds each string from the short
 * table, using a length, a start index and a key that are themselves derived from the static
 * offset, from table entries or from literals. populateSettings is the only public entry point: it
 * clears the map, selects a branch, puts three entries and then logs. Both methods read the same
 * static table and offset, and decoded results are interned, so equal arguments yield the same
 * String instance on every call.
 */
package kr.co.dratelix.api.strings;

import java.util.LinkedHashMap;

/**
 * All members are static, and populateSettings is the only public one.
 */
public final class StringTable {
    /**
     * Read in two ways: decode walks runs of consecutive entries as per-character deltas, and
     * populateSettings reads single entries (indices such as 1, 44, 45, 190 and 436) as start
     * indices, lengths or keys. Editing one value can therefore change a string's text and also
     * where other strings are read from.
     */
    private static final short[] encodedData = {124, 60, 121, -37, 39, 84, 83, 92, 85, 66, 167, 45, 56, 75, 80, 83, 122, 75, 83, 83, 112, 32, 65, 70, 79, 100, 70, 116, 47, 99, 70, 76, 172, 45, 88, 75, 80, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 127, 75, 54, 73, 78, 126, 83, 122, 82, 83, 122, 83, 83, 114, 83, 83, 122, 80, 83, 122, 81, 83, 122, 78, 83, 83, 112, 33, 64, 87, 80, 112, 57, 66, 99, 84, 77, 85, 152, 45, 88, 75, 80, 83, 122, 79, 83, 122, 76, 83, 122, 77, 7419, -6385, 663, -12401, 14927, 3359, -18045, 72, 93, 96, 69, 89, 77, 95, 136, 39, 84, 83, 92, 85, 66, 167, 31, 94, 79, 91, 73, 77, 84, 83, 121, 84, 96, 69, 89, 77, 95, 137, 83, 121, 85, -1681, -16140, 12939, 3247, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 127, 75, 58, 81, 75, 117, 3247, -15937, 14983, 2239, -16973, 10782, 3888, -14421, 14815, 3338, 83, 123, 82, 5295, -5308, 3359, -17557, 16278, -1, -16028, 15759, -4081, 83, 123, 81, 5295, -4828, 3359, 83, 83, 112, 37, 60, 68, 119, 49, 86, 78, 88, 95, 71, 86, 159, 36, 87, 96, 69, 103, 79, 82, 7419, -6385, 663, -12401, 14927, 3359, -18045, 74, 91, 99, 91, 70, 118, 66, 71, 92, 66, 72, 91, 70, 131, 17723, -3021, -14453, 17503, 1243, 7419, -6385, 663, -12401, 14927, 3359, -18045, 73, 92, 100, 92, 66, 120, 66, 65, 84, 79, 73, 91, 70, 17771, -3021, -14453, 17503, 1243, 7419, -6385, 663, -12401, 14927, 3359, -18045, 69, 96, 83, 83, 112, 32, 65, 74, 93, 115, 54, 64, 102, 148, 45, 88, 75, 80, 83, 122, 84, 83, 83, 112, 46, 68, 100, 118, 45, 88, 75, 80, 83, 83, 112, 35, 49, 86, 78, 88, 95, 71, 86, 159, 45, 88, 75, 80, 39, 84, 83, 92, 85, 66, 167, 46, 64, 104, 81, 72, 79, 94, 77, 84, 5295, -5308, 3359, -17557, 14927, 3359, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 127, 75, 47, 90, 74, 120, 83, 83, 112, 48, 39, 84, 83, 92, 85, 66, 167, 45, 88, 75, 80, -1681, -3284, 3247, 83, 83, 112, 37, 60, 68, 119, 49, 86, 78, 88, 95, 71, 86, 159, 45, 88, 75, 80, 127, 75, 58, 81, 75, 117, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 127, 75, 47, 77, 98, 109, 71, 84, 98, 69, 81, 94, 82, 83, 83, 112, 48, 39, 84, 83, 92, 85, 66, 167, 45, 88, 75, 80, 127, 75, 39, 94, 79, 91, 73, 77, 84, 126, 46, 77, 98, 70, 83, 80, 88, 79, 98, 84, 114, 32, 104, 81, 72, 79, 94, 77, 84, 83, 83, 112, 38, 63, 73, 89, 101, 54, 94, 85, 150, 45, 88, 75, 80, 7419, -6385, 663, -12401, 14927, 3359, -18045, 70, 95, -5048, 3247, -15937, 15759, -4081, 83, 83, 112, 48, 39, 84, 83, 92, 85, 66, 167, 45, 88, 75, 80, 127, 75, 54, 64, 104, 81, 72, 79, 94, 77, 84, 120, 94, 84, 79, 121, 66, 71, 92, 66, 72, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 127, 75, 45, 96, 73, 117, -8765, -12045, 14927, 3359, 39, 84, 83, 92, 85, 66, 167, 14927, 3359, 83, 121, 82, 83, 121, 83, 83, 121, 80, 83, 121, 81, 3880, -15597, 15759, -4081, 83, 121, 78, 83, 121, 79, 5295, -19716, 77, 98, 118, 14927, 3359, 7419, -6385, 663, -12401, 14927, 3359, -18045, 71, 94, 100, 92, 66, 120, 66, 70, 91, 70, 70, -1478, -13088, 19715, -5041, -2409, -11933, 10782, 3888, -14421, 14815, 3338, 83, 83, 112, 48, 46, 86, 85, 75, 107, 54, 94, 85, 150, 45, 88, 75, 80, 3880, -753, 3359, 83, 83, 112, 33, 64, 85, 64, 133, 54, 64, 102, 148, 45, 88, 75, 80, 2015, 2483, -602, -4040, -1318, 3888, -14421, 14815, 3338, -1685, 3059, -4765, 5379, -6981, -1478, 6544, -5041, -2409, -1234, 3888, -14421, 14815, 3338};
    /**
     * Added to, or-ed into or masked into most decode arguments, so a different value would shift
     * many lengths, starts and keys at once. With 18, (byte)(offset + 4) is 22, which gives a
     * 6-char string, and (byte)(offset + 3) is 21, which gives 7 chars. It is static and not
     * final, but nothing shown assigns it.
     */
    private static int offset = 18;

    /**
     * Modifies the map in place and returns nothing. Every branch uses the same three key
     * expressions, so only the values and the two log arguments depend on logCode.
     */
    public static void populateSettings(LinkedHashMap<String, String> map, int logCode) {
        // Entries from an earlier call are dropped here. Because LinkedHashMap keeps insertion
        // order, later iteration follows the put order: the 6-char key, then the two 7-char keys.
        map.clear();
        // Codes are matched by equality, so the order of the branches has no effect. Codes -1 to
        // -16, -18 to -21 and 4 have their own branches, while -17, 0 and all other values fall to
        // the final else.
        if (logCode == -1) {
            // The key uses lengthOffset 22 and start 212, so it is 6 chars built from the deltas
            // at indices 217 to 221. The value has lengthOffset 24, giving 4 chars, and a key of
            // offset | 9, which is 18 | 9 = 27.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 177, offset | 9));
            // The key's start and key arguments are read from encodedData[44] and [45] at run
            // time. The value has (byte)(offset - 2) = 16, giving 12 chars, a start of 16 | 0x267
            // = 631 and a key of 18 | 0xc645 = 0xc657 = 50775.
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset - 2), (short) ((byte) (offset - 2) | 0x267), offset | 0xc645));
            // This value is an empty literal rather than a decoded string. Codes -18 and 4 do the
            // same, so callers can find an empty value under this key.
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), "");
            // The log call runs only after all three puts. Its second argument has lengthOffset
            // 10, giving 18 chars, and takes its deltas from index 647 onward with a key of
            // encodedData[190] + 1.
            LogWriter.writeLog(decode((byte) offset, (short) 540, offset | 12), decode((short) 10, (short) 642, encodedData[190] + 1));
        } else if (logCode == -2) {
            // Matches the -1 branch except that the third value is decoded instead of empty.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 177, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset - 2), (short) ((byte) (offset - 2) | 0x267), offset | 0xc645));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset + 2), (short) 432, encodedData[491]));
            LogWriter.writeLog(decode((byte) offset, (short) 540, offset | 12), decode((short) 10, (short) 642, encodedData[190] + 1));
        } else if (logCode == -3) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 189, offset | 9));
            // The literal key 50964 is not derived from offset, so unlike most other arguments it
            // stays the same if offset changes.
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) offset, (short) 180, 50964));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset + 2), (short) 261, offset - 4));
            LogWriter.writeLog(decode((byte) offset, (short) 252, offset | 12), decode((short) 11, (short) 483, encodedData[190] + 1));
        } else if (logCode == -4) {
            // The start index is itself read from encodedData[85], so the table decides where this
            // value's deltas begin.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[85], offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            // The cast applies before the &. The start is 18 | 0x22d = 575, and the key is 575 & 6
            // = 6.
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) ((byte) offset | 0x22d), (short) ((byte) offset | 0x22d) & 6));
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 12, (short) 367, encodedData[190] + 1));
        } else if (logCode == -5) {
            // The cast binds tighter than >>>, so the entry is widened to int and then shifted. A
            // negative table entry would become a large positive key, so the sign of
            // encodedData[45] matters.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[45], (short) encodedData[45] >>> 1));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            // (byte)(offset - 5) is 13, so this value is 15 chars, and its key is the literal 6.
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset - 5), (short) encodedData[289], 6));
            // (byte)(offset & 0xf) is 18 & 15 = 2, which gives a 26-char log argument starting at
            // 2 | 0x1b5 = 439.
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((byte) (offset & 0xf), (short) ((byte) (offset & 0xf) | 0x1b5), encodedData[190] + 1));
        } else if (logCode == -6) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[9], offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((short) 11, (short) 323, 6));
            // Both the length and the start of this log argument come from encodedData[190] + 1,
            // so the table entry also sets the text length.
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((byte) (encodedData[190] + 1), (short) ((byte) (encodedData[190] + 1) | 0x201), encodedData[190] + 1));
        } else if (logCode == -7) {
            // Masking with 0x5b keeps the key within 0 to 91, whatever value is stored at index
            // 492.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[492], (short) encodedData[492] & 0x5b));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) 217, 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 11, (short) (offset | 0x121), encodedData[190] + 1));
        } else if (logCode == -8) {
            // Masking with 0x3f keeps the key within 0 to 63.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[130], (short) encodedData[130] & 0x3f));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((short) 24, (short) 192, 50964));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 11, (short) (offset | 0x284), encodedData[190] + 1));
        } else if (logCode == -9) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[115], offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset + 3), (short) (offset | 0x141), 50964));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) 345, encodedData[190] + 1));
        } else if (logCode == -10) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) (encodedData[435] - 1), offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset + 2), (short) ((byte) (offset + 2) | 0x24a), 50964));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) (offset | 0x188), encodedData[190] + 1));
        } else if (logCode == -11) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[128], offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) ((byte) offset | 0xe1), 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) 145, encodedData[190] + 1));
        } else if (logCode == -12) {
            // The value uses literals only. Its key of 27 currently equals offset | 9, but it
            // would not follow a change to offset.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 10, 27));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) encodedData[25], 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) encodedData[21], encodedData[190] + 1));
        } else if (logCode == -13) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) (encodedData[142] + 1), offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) 613, 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) 549, encodedData[190] + 1));
        } else if (logCode == -14) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 129, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) ((byte) offset | 0x1e1), 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 11, (short) 277, encodedData[190] + 1));
        } else if (logCode == -19) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 587, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) (offset | 0x281), 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) 268, 54471));
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 8, (short) encodedData[112], encodedData[190] + 1));
        } else if (logCode == -15) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 584, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset + 5), (short) 596, 53624));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((short) 8, (short) 464, 12));
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 8, (short) 13, encodedData[190] + 1));
        } else if (logCode == -16) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 593, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset + 4), (short) 508, 47520));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset - 1), (short) encodedData[10], 52651));
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((byte) (offset & 0xf), (short) 385, encodedData[190] + 1));
        } else if (logCode == -18) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 590, offset | 9));
            // The key is encodedData[190] masked with 6, so it can only be 0, 2, 4 or 6.
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset - 2), (short) encodedData[190], (short) encodedData[190] & 6));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), "");
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 12, (short) 367, encodedData[190] + 1));
        } else if (logCode == 4) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 293, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset + 5), (short) 141, 47520));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), "");
            LogWriter.writeLog(decode((byte) offset, (short) 622, offset | 12), decode((short) 10, (short) 195, encodedData[190] + 1));
        } else if (logCode == -20) {
            // Here the key 27 is a literal, and the next two values also use literal keys, so
            // these strings do not depend on offset.
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 603, 27));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset + 4), (short) 687, 45739));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) 692, offset | 0xc645));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) 549, encodedData[190] + 1));
        } else if (logCode == -21) {
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) 600, offset | 9));
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((short) 24, (short) 382, 47520));
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) offset, (short) 678, 52931));
            LogWriter.writeLog(decode((byte) offset, (short) 226, offset | 12), decode((short) 5, (short) 549, encodedData[190] + 1));
        } else {
            // Every unlisted code lands here, and its value's start comes from encodedData[1].
            map.put(decode((byte) (offset + 4), (short) 212, 53), decode((short) 24, (short) encodedData[1], offset | 9));
            // The start is 18 | 0x229 = 571 and the key is 18 | 0xade1 = 0xadf3 = 44531.
            map.put(decode((byte) (offset + 3), (short) (encodedData[44] - 1), encodedData[45] - 1), decode((byte) (offset + 5), (short) (offset | 0x229), offset | 0xade1));
            // (byte)(offset + 1) is 19, giving a 9-char value, and the key offset - 4 is 14.
            map.put(decode((byte) (offset + 3), (short) encodedData[436], encodedData[45] - 1), decode((byte) (offset + 1), (short) 235, offset - 4));
            LogWriter.writeLog(decode((byte) offset, (short) 540, offset | 12), decode((byte) (offset - 2), (short) 296, encodedData[190] + 1));
        }
    }

    // Builds a string of (28 - lengthOffset) chars; each next char is derived from the previous one and encodedData.
    private static String decode(short lengthOffset, short start, int key) {
        // With the increment at the top of the loop, the first delta read is at start + 5. For
        // start 212 and length 6, the deltas come from indices 217 to 221.
        int srcIdx = start + 4;
        // lengthOffset must stay below 28. A value of 28 gives an empty buffer, and buffer[0] then
        // throws ArrayIndexOutOfBoundsException. Larger values make the size negative and throw
        // NegativeArraySizeException.
        int length = 28 - lengthOffset;
        // The first character code is key + 61 with no table read, so the key alone fixes
        // character 0 and every later character builds on it.
        int cur = key + 61;
        int j = 0;
        short[] s = encodedData;
        // Each call allocates a fresh buffer, so concurrent calls share only the table, which
        // decode only reads.
        char[] buffer = new char[length];
        int last = length - 1;
        while (true) {
            srcIdx++;
            // The cast keeps only the low 16 bits of cur, so running totals outside 0 to 65535
            // wrap rather than fail.
            buffer[j] = (char) cur;
            // The length test comes after the store, so a string of n chars reads n - 1 deltas.
            // The last index read is start + n + 3, which must lie within encodedData.
            if (j == last) {
                // intern returns the pooled instance, so every call with equal arguments gets the
                // same String object back.
                return new String(buffer).intern();
            }
            // The delta is read before j advances, so delta k produces character k + 1. An index
            // past the end of the table throws ArrayIndexOutOfBoundsException.
            short delta = s[srcIdx];
            j++;
            // Each step subtracts the delta and adds 83. An entry of 83 repeats the previous code,
            // smaller entries raise it and larger ones lower it; for example, cur 100 with delta
            // 80 becomes 103.
            cur = cur - delta + 83;
        }
    }
}
