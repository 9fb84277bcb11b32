/*
 * Reads a caller-supplied LinkedHashMap of settings, turns each value into a byte array through
 * PacketUtils.toBytes, stores it in a field and rejects the load when a value is longer than that
 * field's limit. Each map key is built at run time by decodeString from the static encodedTable
 * and an offset, not written as a literal. loadKeys must run first, because it stores the map that
 * every later lookup reads and fills the two key fields. loadSection then reads one group of
 * fields picked by its level argument, and subclasses read the results through the protected final
 * getters. For most fields a missing key yields an empty array, and an over-long value stops the
 * group and returns false.
 */
package kr.co.dratelix.api.config;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;

/**
 * 맵에서 값을 읽어 항목별 길이를 검사하고 내부 변수로 보관하는 클래스
 */
public abstract class ConfigReader {

    /**
     * Signed byte values that decodeString walks to rebuild every map key this class looks up.
     * Each key uses a window of consecutive entries that starts at its offset plus 4. Changing,
     * inserting or removing any entry can therefore change several keys at once, including keys
     * whose call arguments are themselves read from this table. The array must stay long enough
     * for the largest offset plus its string length, or decodeString throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final byte[] encodedTable = {
            33, -77, -121, -29, -20, 2, -13, -19, -29, -24, -19, -19, 4, -37, -7, -34,
            4, -7, -15, -24, -19, -2, -20, -12, -43, -6, -32, -17, 0, -32, -18, -1,
            -34, -16, -11, -22, -23, -19, -19, 4, -30, -14, -22, -8, -23, 3, -22, -14,
            -36, 2, 2, -40, 8, -19, -29, -24, -19, -19, 4, -21, -18, -19, -19, 4,
            -34, -16, -21, -22, -21, 8, -22, -33, -21, 8, -38, -22, -8, -6, -22, -22,
            3, -31, -19, -16, -4, -29, -13, -23, -5, 36, -4, -29, -13, -23, -5, 37,
            -19, -19, 4, -31, -23, -5, -11, -20, -4, -29, -15, -22, -7, -34, -16, -22,
            9, -19, -29, -24, -19, -9, -3, -23, -16, -17, -33, -12, -22, 4, -19, -29,
            -24, -7, -15, -24, -18, -18, -21, -4, -31, -3, -30, -21, 0, -16, -11, -20,
            -4, -34, -19, -8, -11, -19, -4, -29, -13, -23, -5, 34, -4, -29, -13, -23,
            -5, 35, -11, -20, -4, -24, -23, -20, -25, -15, 2, -21, -29, -6, -18, -7,
            -15, -24, -2, -27, -21, -11, -19, -14, -5, -13, -21, -29, -6, -18, -29, -24,
            -12, -18, -21, -19, -19, 4, -35, -21, 3, -28, -14, -28, -22, -19, -9, -3,
            -25, -12, -29, 43, -20, -6, -9, -19, -29, -24, -19, -9, -3, -25, -12, -29,
            44, -19, -19, -12, -18, -21, -19, -19, -10, -23, -5, 37, -19, -19, -10, -23,
            -5, 36, -19, -19, -10, -23, -5, 35, -19, -19, -10, -23, -5, 34, -19, -9,
            -3, -25, -12, -29, 41, -19, -9, -3, -25, -12, -29, 42, -2, -30, -12, -3,
            -27, -12, -2, -35, -17, 3, -41, 2, -11, -20, -4, -21, -32, -4, -16, -22,
            -28, 4, -22, -33, -19, -9, -3, -37, -18, -1, -33, -19, -19, 4, -34, -2,
            -36, -5, -32, -17, 0, -32, -18, -30, -25, 8, -24, -23, -6, -23, -11, -20,
            -4, -21, -29, -6, -18
    };
    /**
     * Mixed by bitwise OR into several decodeString offsets, for example 9 | 0xa2 = 171, 9 | 0x30
     * = 57 and 9 | 0xd4 = 221. It is static and not final but is never reassigned in this class,
     * so those offsets stay fixed. Changing it would move every key that uses it, and all
     * instances would be affected because it is shared.
     */
    private static int seedValue = 9;
    /**
     * Each byte[] field below that the load methods touch is set from the map value for its key,
     * or to a new empty array when the key is missing. The field stays null until the group that
     * owns it has run, so a getter called before the matching loadSection level returns null.
     */
    private byte[] tokenBytes;
    private byte[] nonceBytes;
    private byte[] keyBytes;
    private byte[] digestBytes;
    private byte[] spareE;
    private byte[] flagCode;
    private byte[] spareG;
    private byte[] blobLarge;
    private byte[] rowKeyA;
    private byte[] rowKeyB;
    private byte[] rowKeyC;
    private byte[] rowKeyD;
    private byte[] rowFlagA;
    private byte[] rowFlagB;
    private byte[] rowFlagC;
    private byte[] rowFlagD;
    private byte[] rowCountA;
    private byte[] rowCountB;
    private byte[] rowFlagE;
    private byte[] payloadA;
    private byte[] payloadB;
    private byte[] payloadC;
    private byte[] payloadD;
    private byte[] indexCode;
    private byte[] checkCode;
    private byte[] largeBlob;
    /**
     * Set only by loadKeys, which stores the caller's map reference itself. Every lookup in the
     * group readers and in loadSection reads this field. It is null until loadKeys runs, so
     * calling loadSection first throws NullPointerException at the first get.
     */
    private LinkedHashMap valueMap;
    private byte[] pendingBytes;
    private byte[] extraA;
    private byte[] extraB;
    private byte[] extraC;
    private byte[] extraD;
    private byte[] extraE;
    private byte[] extraF;
    private byte[] markerBytes;
    private PacketUtils codec;
    /**
     * Together with secondaryKey, filled only by loadKeys, and only when both of their keys are
     * present in the map.
     */
    private byte[] primaryKey;
    private byte[] secondaryKey;
    private byte[] versionCode;
    private byte[] authBytes;
    private byte[] saltBytes;
    private byte[] hashBytes;
    private byte[] mirrorBytes;
    private byte[] sessionId;
    private byte[] spareK;
    private byte[] spareL;
    private byte[] clientTag;
    private byte[] deviceInfo;
    private byte[] pageSizeInfo;
    private byte[] localeCode;
    private byte[] regionCode;
    private byte[] timezoneCode;
    private byte[] colorCode;
    private byte[] fontCode;
    private byte[] layoutCode;
    private byte[] themeCode;
    private byte[] sizeCode;
    private byte[] densityCode;
    private byte[] vendorCode;
    private byte[] modelCode;

    /**
     * 맵에서 값을 읽어 길이를 검사하는 메소드
     */

    private boolean validateHeaderFields() {
        // bRet is never set to true, so every early return reports failure and only reaching the
        // final statement returns true.
        boolean bRet = false;
        // The key string is decoded twice per field, once for the null test and once for the
        // fetch. decodeString is deterministic and interns its result, so both calls produce the
        // same String instance. A key that maps to null is treated the same as a missing key.
        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 264)) != null) {
            sessionId = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 264)));
            // sessionId may hold at most 15 bytes: a 15-byte value passes and a 16-byte value
            // fails. On failure the field already holds the rejected bytes and is not reset.
            if (sessionId.length > 15) {
                return bRet;
            }
        } else {
            // An empty array rather than null, so callers can test length without a null check.
            sessionId = new byte[0];
        }

        // The marker must be at most 1 byte when present in the map.
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) encodedTable[45], (short) -encodedTable[6])) != null) {
            markerBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) encodedTable[45], (short) -encodedTable[6])));
            if (markerBytes.length > 1) {
                return bRet;
            }
        } else {
            // When the marker key is missing, the default comes from another decoded string
            // converted with String.getBytes, which uses the platform default charset. Its length
            // therefore depends on that string and on the charset, and it is not held to the
            // 1-byte limit applied to values taken from the map.
            markerBytes = new byte[1];
            markerBytes = decodeString((byte) -encodedTable[74], (byte) -encodedTable[23], (short) (seedValue | 0xa2)).getBytes();
        }

        return true;
    }

    /**
     * Reads the meta group in a fixed order, clientTag through largeBlob, each with its own byte
     * limit. The first value over its limit ends the method with false. Fields checked earlier
     * keep their new values, and fields later in the order keep whatever they held before, so on
     * failure the object holds a mix of old and new data.
     */
    private boolean validateMetaFields() {
        boolean bRet = false;
        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 68)) != null) {
            // clientTag allows at most 2 bytes.
            clientTag = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 68)));
            if (clientTag.length > 2) {
                return bRet;
            }
        } else {
            clientTag = new byte[0];
        }

        // deviceInfo allows up to 70 bytes. validateRowFields and both loadSection groups read the
        // same key with the same limit, so whichever group runs last decides the stored value.
        if (valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])) != null) {
            deviceInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])));
            if (deviceInfo.length > 70) {
                return bRet;
            }
        } else {
            deviceInfo = new byte[0];
        }
        // The offset here is built at run time from a table entry OR'd with a constant. Editing
        // that entry moves this key along with every other key that uses it as an argument.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x108))) != null) {
            pageSizeInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x108))));
            // pageSizeInfo allows up to 33 bytes: 33 passes, 34 fails.
            if (pageSizeInfo.length > 33) {
                return bRet;
            }
        } else {
            pageSizeInfo = new byte[0];
        }

        // localeCode allows at most 2 bytes.
        if (valueMap.get(decodeString((byte) -encodedTable[34], (byte) -encodedTable[25], 74)) != null) {
            localeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[34], (byte) -encodedTable[25], 74)));
            if (localeCode.length > 2) {
                return bRet;
            }
        } else {
            localeCode = new byte[0];
        }
        // checkCode and versionCode below each allow a single byte.
        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 186)) != null) {
            checkCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 186)));
            if (checkCode.length > 1) {
                return bRet;
            }
        } else {
            checkCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[27], (byte) -encodedTable[88], 307)) != null) {
            versionCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[27], (byte) -encodedTable[88], 307)));
            if (versionCode.length > 1) {
                return bRet;
            }
        } else {
            versionCode = new byte[0];
        }

        // regionCode, timezoneCode, colorCode, fontCode and layoutCode all share a 9-byte limit: a
        // 9-byte value passes, a 10-byte value fails.
        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x71))) != null) {
            regionCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x71))));
            if (regionCode.length > 9) {
                return bRet;
            }
        } else {
            regionCode = new byte[0];
        }

        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[25], 208)) != null) {
            timezoneCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[25], 208)));
            if (timezoneCode.length > 9) {
                return bRet;
            }
        } else {
            timezoneCode = new byte[0];
        }

        if (valueMap.get(decodeString((byte) -encodedTable[33], (byte) -encodedTable[88], (short) (seedValue | 0x60))) != null) {
            colorCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[33], (byte) -encodedTable[88], (short) (seedValue | 0x60))));
            if (colorCode.length > 9) {
                return bRet;
            }
        } else {
            colorCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) encodedTable[28])) != null) {
            fontCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) encodedTable[28])));
            if (fontCode.length > 9) {
                return bRet;
            }
        } else {
            fontCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x28))) != null) {
            layoutCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x28))));
            if (layoutCode.length > 9) {
                return bRet;
            }
        } else {
            layoutCode = new byte[0];
        }
        // themeCode allows up to 6 bytes. sizeCode and densityCode below allow up to 12 each.
        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[14], (short) (-encodedTable[14] | 0x38))) != null) {
            themeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[14], (short) (-encodedTable[14] | 0x38))));
            if (themeCode.length > 6) {
                return bRet;
            }
        } else {
            themeCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 302)) != null) {
            sizeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 302)));
            if (sizeCode.length > 12) {
                return bRet;
            }
        } else {
            sizeCode = new byte[0];
        }

        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[31], (short) -encodedTable[35])) != null) {
            densityCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[31], (short) -encodedTable[35])));
            if (densityCode.length > 12) {
                return bRet;
            }
        } else {
            densityCode = new byte[0];
        }
        // indexCode allows a single byte. vendorCode and modelCode below allow 2 each.
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) (seedValue | 0x74))) != null) {
            indexCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) (seedValue | 0x74))));
            if (indexCode.length > 1) {
                return bRet;
            }
        } else {
            indexCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 98)) != null) {
            vendorCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 98)));
            if (vendorCode.length > 2) {
                return bRet;
            }
        } else {
            vendorCode = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 314)) != null) {
            modelCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 314)));
            if (modelCode.length > 2) {
                return bRet;
            }
        } else {
            modelCode = new byte[0];
        }

        // tokenBytes and nonceBytes allow up to 9 bytes each. keyBytes below allows up to 6.
        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 158)) != null) {
            tokenBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 158)));
            if (tokenBytes.length > 9) {
                return bRet;
            }
        } else {
            tokenBytes = new byte[0];
        }

        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[12], 138)) != null) {
            nonceBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[12], 138)));
            if (nonceBytes.length > 9) {
                return bRet;
            }
        } else {
            nonceBytes = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[28], (short) (encodedTable[28] | 0x114))) != null) {
            keyBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[28], (short) (encodedTable[28] | 0x114))));
            if (keyBytes.length > 6) {
                return bRet;
            }
        } else {
            keyBytes = new byte[0];
        }
        // flagCode allows one byte.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], 52)) != null) {
            flagCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], 52)));
            if (flagCode.length > 1) {
                return bRet;
            }
        } else {
            flagCode = new byte[0];
        }

        // In this group rowFlagE is limited to 1 byte, while validateItemFields and the level 6
        // branch allow 3. A 2-byte value therefore passes the item group and fails here.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))) != null) {
            rowFlagE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))));
            if (rowFlagE.length > 1) {
                return bRet;
            }
        } else {
            rowFlagE = new byte[0];
        }
        // The four payload fields use consecutive keys and share a 48-byte limit: 48 passes, 49
        // fails.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 226)) != null) {
            payloadA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 226)));
            if (payloadA.length > 48) {
                return bRet;
            }
        } else {
            payloadA = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 232)) != null) {
            payloadB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 232)));
            if (payloadB.length > 48) {
                return bRet;
            }
        } else {
            payloadB = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0xe8))) != null) {
            payloadC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0xe8))));
            if (payloadC.length > 48) {
                return bRet;
            }
        } else {
            payloadC = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 244)) != null) {
            payloadD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 244)));
            if (payloadD.length > 48) {
                return bRet;
            }
        } else {
            payloadD = new byte[0];
        }

        // blobLarge has the largest limit, 1700 bytes. Its offset, 9 | 0xa2 = 171, is the same as
        // the default-marker string's, but the first-character and length arguments differ, so the
        // decoded text can differ too.
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xa2))) != null) {
            blobLarge = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xa2))));
            if (blobLarge.length > 1700) {
                return bRet;
            }
        } else {
            blobLarge = new byte[0];
        }
        // largeBlob allows up to 100 bytes.
        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[88], 131)) != null) {
            largeBlob = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[88], 131)));
            if (largeBlob.length > 100) {
                return bRet;
            }
        } else {
            largeBlob = new byte[0];
        }
        // Reached only when every present field is within its limit. Missing fields have already
        // been set to empty arrays.
        return true;
    }

    /**
     * Reads the row group: four row keys of up to 16 bytes each, four one-byte flags, two counts
     * of up to 12 bytes and deviceInfo again. It stops at the first over-limit value with the same
     * partial-update behaviour as the meta group.
     */
    private boolean validateRowFields() {
        boolean bRet = false;
        // The rowKeyA offset comes from a table entry OR'd with 0x50, while rowKeyB uses the
        // literal 80, which is 0x50. The two keys differ only if that entry adds bits outside
        // 0x50, so editing it could make them collide.
        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x50))) != null) {
            rowKeyA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x50))));
            if (rowKeyA.length > 16) {
                return bRet;
            }
        } else {
            rowKeyA = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 80)) != null) {
            rowKeyB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 80)));
            if (rowKeyB.length > 16) {
                return bRet;
            }
        } else {
            rowKeyB = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 152)) != null) {
            rowKeyC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 152)));
            if (rowKeyC.length > 16) {
                return bRet;
            }
        } else {
            rowKeyC = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 146)) != null) {
            rowKeyD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 146)));
            if (rowKeyD.length > 16) {
                return bRet;
            }
        } else {
            rowKeyD = new byte[0];
        }

        // All four row flags share the same first-character and length arguments and differ only
        // in offset. Each allows exactly 0 or 1 byte.
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 214)) != null) {
            rowFlagA = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 214)));
            if (rowFlagA.length > 1) {
                return bRet;
            }
        } else {
            rowFlagA = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xc0))) != null) {
            rowFlagB = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xc0))));
            if (rowFlagB.length > 1) {
                return bRet;
            }
        } else {
            rowFlagB = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 257)) != null) {
            rowFlagC = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 257)));
            if (rowFlagC.length > 1) {
                return bRet;
            }
        } else {
            rowFlagC = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 250)) != null) {
            rowFlagD = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 250)));
            if (rowFlagD.length > 1) {
                return bRet;
            }
        } else {
            rowFlagD = new byte[0];
        }

        // rowCountA and rowCountB each allow up to 12 bytes: 12 passes, 13 fails.
        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 288)) != null) {
            rowCountA = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 288)));
            if (rowCountA.length > 12) {
                return bRet;
            }
        } else {
            rowCountA = new byte[0];
        }

        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 112)) != null) {
            rowCountB = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 112)));
            if (rowCountB.length > 12) {
                return bRet;
            }
        } else {
            rowCountB = new byte[0];
        }
        if (valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])) != null) {
            deviceInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])));
            if (deviceInfo.length > 70) {
                return bRet;
            }
        } else {
            deviceInfo = new byte[0];
        }
        return true;
    }

    /**
     * Reads the item group. extraA allows 48 bytes, extraB and extraD 1, extraC and extraF 3, and
     * rowFlagE 3. The same sequence is repeated in loadSection level 6, so a limit changed in one
     * place does not change the other.
     */
    private boolean validateItemFields() {
        boolean bRet = false;
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 92)) != null) {
            extraA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 92)));
            if (extraA.length > 48) {
                return bRet;
            }
        } else {
            extraA = new byte[0];
        }
        // The offset 9 | 0x30 evaluates to 57.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (seedValue | 0x30))) != null) {
            extraB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (seedValue | 0x30))));
            if (extraB.length > 1) {
                return bRet;
            }
        } else {
            extraB = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) -encodedTable[25])) != null) {
            extraC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) -encodedTable[25])));
            if (extraC.length > 3) {
                return bRet;
            }
        } else {
            extraC = new byte[0];
        }
        // Unlike its neighbours, this key takes its length argument and part of its offset from
        // the same table entry, so editing that entry changes both.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[5], (short) (encodedTable[5] | 0xbd))) != null) {
            extraD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[5], (short) (encodedTable[5] | 0xbd))));
            if (extraD.length > 1) {
                return bRet;
            }
        } else {
            extraD = new byte[0];
        }
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) (-encodedTable[88] | 0x122))) != null) {
            extraE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) (-encodedTable[88] | 0x122))));
        } else {
            extraE = new byte[0];
        }
        // The offset is a table entry used directly, not a literal.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) encodedTable[0])) != null) {
            extraF = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) encodedTable[0])));
            if (extraF.length > 3) {
                return bRet;
            }
        } else {
            extraF = new byte[0];
        }
        // Here rowFlagE allows 3 bytes, while the meta group allows 1. Offset 9 | 0xd4 is 221.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))) != null) {
            rowFlagE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))));
            if (rowFlagE.length > 3) {
                return bRet;
            }
        } else {
            rowFlagE = new byte[0];
        }
        return true;
    }

    private static byte[] emptyPayload() {
        return null;
    }

    /**
     * 인코딩 테이블의 차분 값으로 문자열을 복원하는 메소드
     */
    private static String decodeString(byte baseCode, int lengthCode, int tableOffset) {
        // Rebuilds one key. The character count is 13 minus lengthCode, the first character code
        // is 116 minus baseCode, and each following code is the previous code minus the next table
        // entry minus 17. Reading starts at tableOffset + 4, so a string of L characters reads L -
        // 1 entries, ending at tableOffset + L + 2. For example, with lengthCode 10 the key has 3
        // characters and reads two entries.
        byte[] decodeTable = encodedTable;
        // lengthCode must be below 13. At 13 the buffer is empty and the first write throws
        // ArrayIndexOutOfBoundsException. Above 13 the length is negative and the allocation
        // throws NegativeArraySizeException.
        int length = 13 - lengthCode;
        byte[] decodeBuffer = new byte[length];

        // Kept as an int so the running subtraction can go below zero. Only the low 8 bits are
        // stored in each slot.
        int value = (116 - baseCode);
        int decodeIndex = tableOffset + 4;
        int position = 0;
        // The first character is written before any table read, so a one-character key reads no
        // table entries at all.
        while (true) {
            decodeBuffer[position] = (byte) value;
            if (++position == length) {
                // The String(byte[], int hibyte) constructor builds each char as hibyte shifted
                // left by 8 OR the byte's low 8 bits. With hibyte 0 each byte maps straight to a
                // char from 0 to 255 whatever the default charset, so a stored byte of -1 becomes
                // char 255. intern returns the canonical instance for equal text.
                return new String(decodeBuffer, 0).intern();
            }
            // The constant 17 is subtracted at every step along with the table entry. Removing it
            // or changing it would shift every character after the first.
            value = value - decodeTable[decodeIndex] - 17;
            decodeIndex++;
        }
    }

    private void setMarkerBytes(byte[] bytes) {
        markerBytes = bytes;
    }

    private static byte[] unusedBytesAa() {
        return null;
    }
    private static byte[] unusedBytesAb() {
        return null;
    }
    private static byte[] unusedBytesAc() {
        return null;
    }
    private static byte[] unusedBytesAd() {
        return null;
    }
    private static byte[] unusedBytesAe() {
        return null;
    }
    private static byte[] unusedBytesAf() {
        return null;
    }
    private static byte[] unusedBytesAg() {
        return null;
    }
    private byte[] getExtraE() {
        return extraE;
    }

    /**
     * Each getter returns the field's own array, not a copy, so a caller that writes into it
     * changes what later getters return. A getter returns null if its group has not been loaded
     * yet.
     */
    protected final byte[] getRowKeyD() {
        return rowKeyD;
    }

    protected final byte[] getRowFlagA() {
        return rowFlagA;
    }

    protected final byte[] getRowFlagB() {
        return rowFlagB;
    }

    protected final byte[] getRowFlagC() {
        return rowFlagC;
    }

    protected final byte[] getRowFlagD() {
        return rowFlagD;
    }

    protected final byte[] getRowCountA() {
        return rowCountA;
    }

    protected final byte[] getRowCountB() {
        return rowCountB;
    }

    protected final byte[] getRowFlagE() {
        return rowFlagE;
    }

    protected final byte[] getPayloadA() {
        return payloadA;
    }

    protected final byte[] getPayloadB() {
        return payloadB;
    }

    protected final byte[] getPayloadC() {
        return payloadC;
    }

    protected final byte[] getPayloadD() {
        return payloadD;
    }

    protected final byte[] getIndexCode() {
        return indexCode;
    }

    protected final byte[] getCheckCode() {
        return checkCode;
    }

    protected final byte[] getLargeBlob() {
        return largeBlob;
    }

    protected final byte[] getExtraA() {
        return extraA;
    }

    protected final byte[] getExtraB() {
        return extraB;
    }

    protected final byte[] getExtraC() {
        return extraC;
    }

    protected final byte[] getExtraD() {
        return extraD;
    }

    protected final byte[] getExtraF() {
        return extraF;
    }

    protected final byte[] getMarkerBytes() {
        return markerBytes;
    }

    /**
     * Reads one group chosen by level. Level 6 reads the item group only. Any other level first
     * reads the header fields sessionId and marker, then the meta group for level 3 or the row
     * group for level 5. Any other level stops after the header and succeeds. The result is true
     * only when every field read was within its limit, and loadKeys must already have stored the
     * map.
     */
    protected final boolean loadSection(int level) {
        boolean ok = false;
        // Level 6 skips the header completely, so sessionId and markerBytes keep their earlier
        // values.
        if (level == 6) {
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 92)) != null) {
                extraA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 92)));
                if (extraA.length > 48) {
                    return ok;
                }
            } else {
                extraA = new byte[0];
            }
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (seedValue | 0x30))) != null) {
                extraB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (seedValue | 0x30))));
                if (extraB.length > 1) {
                    return ok;
                }
            } else {
                extraB = new byte[0];
            }
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) -encodedTable[25])) != null) {
                extraC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) -encodedTable[25])));
                if (extraC.length > 3) {
                    return ok;
                }
            } else {
                extraC = new byte[0];
            }
            // The extraD key takes its length argument and part of its offset from the same table
            // entry, as in validateItemFields.
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[5], (short) (encodedTable[5] | 0xbd))) != null) {
                extraD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[5], (short) (encodedTable[5] | 0xbd))));
                if (extraD.length > 1) {
                    return ok;
                }
            } else {
                extraD = new byte[0];
            }
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) (-encodedTable[88] | 0x122))) != null) {
                extraE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) (-encodedTable[88] | 0x122))));
            } else {
                extraE = new byte[0];
            }
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) encodedTable[0])) != null) {
                extraF = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[88], (short) encodedTable[0])));
                if (extraF.length > 3) {
                    return ok;
                }
            } else {
                extraF = new byte[0];
            }
            // rowFlagE allows 3 bytes on this path but only 1 on the level 3 path.
            if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))) != null) {
                rowFlagE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))));
                if (rowFlagE.length > 3) {
                    return ok;
                }
            } else {
                rowFlagE = new byte[0];
            }
            // Reached only when all six checked item fields fit.
            ok = true;
        } else {
            // Unlike ok, bRet starts true. It records whether the header passed and gates the
            // later steps rather than being returned directly.
            boolean bRet = true;
            if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 264)) != null) {
                sessionId = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 264)));
                // Clears the flag instead of returning. Control then skips both nested blocks and
                // reaches the final return with ok still false, so a 16-byte sessionId fails the
                // whole call.
                if (sessionId.length > 15) {
                    bRet = false;
                }
            } else {
                sessionId = new byte[0];
            }

            if (bRet) {
                if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) encodedTable[45], (short) -encodedTable[6])) != null) {
                    markerBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) encodedTable[45], (short) -encodedTable[6])));
                    if (markerBytes.length > 1) {
                        bRet = false;
                    }

                } else {
                    // When the marker key is missing, the marker ends up as the bytes of a decoded
                    // default string in the platform charset, not as an empty array.
                    markerBytes = new byte[1];
                    markerBytes = decodeString((byte) -encodedTable[74], (byte) -encodedTable[23], (short) (seedValue | 0xa2)).getBytes();
                }
                // Runs only when both header fields passed.
                if (bRet) {
                    // Level 3 repeats the meta group in the same order and with the same limits as
                    // validateMetaFields, returning false at the first over-limit value.
                    if (level == 3) {
                        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 68)) != null) {
                            clientTag = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 68)));
                            // A return here leaves ok false and the earlier fields in this branch
                            // already updated.
                            if (clientTag.length > 2) {
                                return ok;
                            }
                        } else {
                            clientTag = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])) != null) {
                            deviceInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])));
                            if (deviceInfo.length > 70) {
                                return ok;
                            }
                        } else {
                            deviceInfo = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x108))) != null) {
                            pageSizeInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x108))));
                            if (pageSizeInfo.length > 33) {
                                return ok;
                            }
                        } else {
                            pageSizeInfo = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[34], (byte) -encodedTable[25], 74)) != null) {
                            localeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[34], (byte) -encodedTable[25], 74)));
                            if (localeCode.length > 2) {
                                return ok;
                            }
                        } else {
                            localeCode = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 186)) != null) {
                            checkCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 186)));
                            if (checkCode.length > 1) {
                                return ok;
                            }
                        } else {
                            checkCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[27], (byte) -encodedTable[88], 307)) != null) {
                            versionCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[27], (byte) -encodedTable[88], 307)));
                            if (versionCode.length > 1) {
                                return ok;
                            }
                        } else {
                            versionCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x71))) != null) {
                            regionCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x71))));
                            if (regionCode.length > 9) {
                                return ok;
                            }
                        } else {
                            regionCode = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[25], 208)) != null) {
                            timezoneCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[25], 208)));
                            if (timezoneCode.length > 9) {
                                return ok;
                            }
                        } else {
                            timezoneCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[33], (byte) -encodedTable[88], (short) (seedValue | 0x60))) != null) {
                            colorCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[33], (byte) -encodedTable[88], (short) (seedValue | 0x60))));
                            if (colorCode.length > 9) {
                                return ok;
                            }
                        } else {
                            colorCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) encodedTable[28])) != null) {
                            fontCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) encodedTable[28])));
                            if (fontCode.length > 9) {
                                return ok;
                            }
                        } else {
                            fontCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x28))) != null) {
                            layoutCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x28))));
                            if (layoutCode.length > 9) {
                                return ok;
                            }
                        } else {
                            layoutCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[14], (short) (-encodedTable[14] | 0x38))) != null) {
                            themeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[14], (short) (-encodedTable[14] | 0x38))));
                            if (themeCode.length > 6) {
                                return ok;
                            }
                        } else {
                            themeCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 302)) != null) {
                            sizeCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[14], 302)));
                            if (sizeCode.length > 12) {
                                return ok;
                            }
                        } else {
                            sizeCode = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[31], (short) -encodedTable[35])) != null) {
                            densityCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[7], (byte) -encodedTable[31], (short) -encodedTable[35])));
                            if (densityCode.length > 12) {
                                return ok;
                            }
                        } else {
                            densityCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) (seedValue | 0x74))) != null) {
                            indexCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[25], (short) (seedValue | 0x74))));
                            if (indexCode.length > 1) {
                                return ok;
                            }
                        } else {
                            indexCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 98)) != null) {
                            vendorCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 98)));
                            if (vendorCode.length > 2) {
                                return ok;
                            }
                        } else {
                            vendorCode = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 314)) != null) {
                            modelCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 314)));
                            if (modelCode.length > 2) {
                                return ok;
                            }
                        } else {
                            modelCode = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 158)) != null) {
                            tokenBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) -encodedTable[88], 158)));
                            if (tokenBytes.length > 9) {
                                return ok;
                            }
                        } else {
                            tokenBytes = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[12], 138)) != null) {
                            nonceBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[12], 138)));
                            if (nonceBytes.length > 9) {
                                return ok;
                            }
                        } else {
                            nonceBytes = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[28], (short) (encodedTable[28] | 0x114))) != null) {
                            keyBytes = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[88], (byte) encodedTable[28], (short) (encodedTable[28] | 0x114))));
                            if (keyBytes.length > 6) {
                                return ok;
                            }
                        } else {
                            keyBytes = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], 52)) != null) {
                            flagCode = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], 52)));
                            if (flagCode.length > 1) {
                                return ok;
                            }
                        } else {
                            flagCode = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))) != null) {
                            rowFlagE = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[14], (short) (seedValue | 0xd4))));
                            if (rowFlagE.length > 1) {
                                return ok;
                            }
                        } else {
                            rowFlagE = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 226)) != null) {
                            payloadA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 226)));
                            if (payloadA.length > 48) {
                                return ok;
                            }
                        } else {
                            payloadA = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 232)) != null) {
                            payloadB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 232)));
                            if (payloadB.length > 48) {
                                return ok;
                            }
                        } else {
                            payloadB = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0xe8))) != null) {
                            payloadC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0xe8))));
                            if (payloadC.length > 48) {
                                return ok;
                            }
                        } else {
                            payloadC = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 244)) != null) {
                            payloadD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) -encodedTable[25], 244)));
                            if (payloadD.length > 48) {
                                return ok;
                            }
                        } else {
                            payloadD = new byte[0];
                        }

                        // Offset 171 again, shared with the default marker but with different
                        // first-character and length arguments.
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xa2))) != null) {
                            blobLarge = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xa2))));
                            if (blobLarge.length > 1700) {
                                return ok;
                            }
                        } else {
                            blobLarge = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[88], 131)) != null) {
                            largeBlob = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[88], 131)));
                            if (largeBlob.length > 100) {
                                return ok;
                            }
                        } else {
                            largeBlob = new byte[0];
                        }

                        // Set only after all meta fields from clientTag to largeBlob have passed.
                        ok = true;
                    } else if (level == 5) {
                        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x50))) != null) {
                            rowKeyA = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], (short) (-encodedTable[25] | 0x50))));
                            // Row keys allow up to 16 bytes: 16 passes, 17 fails.
                            if (rowKeyA.length > 16) {
                                return ok;
                            }
                        } else {
                            rowKeyA = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 80)) != null) {
                            rowKeyB = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 80)));
                            if (rowKeyB.length > 16) {
                                return ok;
                            }
                        } else {
                            rowKeyB = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 152)) != null) {
                            rowKeyC = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 152)));
                            if (rowKeyC.length > 16) {
                                return ok;
                            }
                        } else {
                            rowKeyC = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 146)) != null) {
                            rowKeyD = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[5], (byte) -encodedTable[25], 146)));
                            if (rowKeyD.length > 16) {
                                return ok;
                            }
                        } else {
                            rowKeyD = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 214)) != null) {
                            rowFlagA = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 214)));
                            if (rowFlagA.length > 1) {
                                return ok;
                            }
                        } else {
                            rowFlagA = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xc0))) != null) {
                            rowFlagB = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], (short) (seedValue | 0xc0))));
                            if (rowFlagB.length > 1) {
                                return ok;
                            }
                        } else {
                            rowFlagB = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 257)) != null) {
                            rowFlagC = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 257)));
                            if (rowFlagC.length > 1) {
                                return ok;
                            }
                        } else {
                            rowFlagC = new byte[0];
                        }
                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 250)) != null) {
                            rowFlagD = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 250)));
                            if (rowFlagD.length > 1) {
                                return ok;
                            }
                        } else {
                            rowFlagD = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 288)) != null) {
                            rowCountA = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 288)));
                            if (rowCountA.length > 12) {
                                return ok;
                            }
                        } else {
                            rowCountA = new byte[0];
                        }

                        if (valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 112)) != null) {
                            rowCountB = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[31], (byte) -encodedTable[88], 112)));
                            if (rowCountB.length > 12) {
                                return ok;
                            }
                        } else {
                            rowCountB = new byte[0];
                        }
                        // deviceInfo is read on this path too, so loading level 3 and then level 5
                        // reads the same key twice and stores the later result.
                        if (valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])) != null) {
                            deviceInfo = PacketUtils.toBytes(valueMap.get(decodeString((byte) -encodedTable[14], (byte) -encodedTable[25], (short) -encodedTable[51])));
                            if (deviceInfo.length > 70) {
                                return ok;
                            }
                        } else {
                            deviceInfo = new byte[0];
                        }

                        // Reached only when every row field fits.
                        ok = true;
                    } else {
                        ok = true;
                    }
                }
            }
        }

        // Still false when the header failed or any checked field exceeded its limit.
        return ok;
    }

    /**
     * Must be called before loadSection, because it stores the map that all later lookups use. A
     * null map throws NullPointerException at the first get. The map is kept by reference, so
     * later changes to it are seen by later loadSection calls.
     */
    protected final boolean loadKeys(LinkedHashMap map) {
        valueMap = map;
        // Replaced with a new PacketUtils instance on every call.
        codec = new PacketUtils();

        boolean ok;
        // Both keys must be present. If either is missing, the method returns false and leaves
        // primaryKey and secondaryKey unchanged, although valueMap has already been replaced by
        // the new map.
        if (valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[12], 178)) != null &&
                valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 165)) != null) {
            // No length limit is applied to either key, unlike the group fields.
            primaryKey = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[12], (byte) encodedTable[12], 178)));
            secondaryKey = PacketUtils.toBytes(valueMap.get(decodeString((byte) encodedTable[28], (byte) -encodedTable[25], 165)));
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Returns the stored versionCode array, which stays null until a level 3 load has reached it.
     */
    protected final byte[] getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the array stored by the last successful loadKeys, or null if none has succeeded.
     */
    protected final byte[] getSecondaryKey() {
        return secondaryKey;
    }

    protected final byte[] getPrimaryKey() {
        return primaryKey;
    }

    /**
     * sessionId is set by every loadSection level except 6.
     */
    protected final byte[] getSessionId() {
        return sessionId;
    }

    /**
     * The remaining getters return the stored arrays as they are. Each is null until the group
     * that fills it has run and reached it, and an empty array when its key was missing.
     */
    protected final byte[] getClientTag() {
        return clientTag;
    }

    protected final byte[] getDeviceInfo() {
        return deviceInfo;
    }

    protected final byte[] getPageSizeInfo() {
        return pageSizeInfo;
    }

    protected final byte[] getLocaleCode() {
        return localeCode;
    }

    protected final byte[] getRegionCode() {
        return regionCode;
    }

    protected final byte[] getTimezoneCode() {
        return timezoneCode;
    }

    protected final byte[] getColorCode() {
        return colorCode;
    }

    protected final byte[] getFontCode() {
        return fontCode;
    }

    protected final byte[] getLayoutCode() {
        return layoutCode;
    }

    protected final byte[] getThemeCode() {
        return themeCode;
    }

    protected final byte[] getSizeCode() {
        return sizeCode;
    }

    protected final byte[] getDensityCode() {
        return densityCode;
    }

    protected final byte[] getVendorCode() {
        return vendorCode;
    }

    protected final byte[] getModelCode() {
        return modelCode;
    }

    protected final byte[] getTokenBytes() {
        return tokenBytes;
    }

    protected final byte[] getNonceBytes() {
        return nonceBytes;
    }

    protected final byte[] getKeyBytes() {
        return keyBytes;
    }

    protected final byte[] getFlagCode() {
        return flagCode;
    }

    protected final byte[] getBlobLarge() {
        return blobLarge;
    }

    protected final byte[] getRowKeyA() {
        return rowKeyA;
    }

    protected final byte[] getRowKeyB() {
        return rowKeyB;
    }

    protected final byte[] getRowKeyC() {
        return rowKeyC;
    }
}
