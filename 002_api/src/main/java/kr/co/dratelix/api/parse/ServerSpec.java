/*
 * Checks a request map and stores its fields as byte arrays. bindFields stores the map and reads
 * two identity values. validateStage looks up a fixed set of keys, converts each present value
 * with PacketUtils.toBytes, and returns false on the first value whose byte length is over its
 * limit. prepareSession then patches some captured values and copies caller data in. Map keys are
 * not literals: decodeKey rebuilds each one on every lookup from the shared keyTable deltas, and
 * some call sites also use the mutable static seed. The getters return the stored arrays
 * themselves, so the order bindFields, validateStage, prepareSession decides which getters still
 * return null.
 */
package kr.co.dratelix.api.parse;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;

/**
 * Base for the server request: a subclass passes the request map to bindFields, runs validateStage,
 * and then reads the fields through the protected final accessors. Every field is stored as a byte
 * array. All state lives in plain instance fields that are written without synchronization, so one
 * instance should handle one request at a time.
 */
public abstract class ServerSpec
{
    /**
     * Set by bindFields from the string form of its map value. prepareSession may then overwrite
     * its first 4 bytes in place, so the array keeps its length.
     */
    private byte[] sessionKey;
    /**
     * Set by bindFields. prepareSession compares it with a fixed key string and then writes byte 4
     * in place, so it must hold at least 5 bytes.
     */
    private byte[] userId;
    /**
     * shortCode through version are the required fields of the common check in validateStage. Each
     * stays null until the check reaches it, because a missing key ends the check before any later
     * key is read.
     */
    private byte[] shortCode;
    private byte[] key;
    private byte[] token;
    private byte[] hash;
    private byte[] port;
    private byte[] ipAddr;
    private byte[] kind;
    private byte[] serial;
    private byte[] version;
    /**
     * tag and flag are optional in the common check: a present value may hold at most 1 byte, and
     * an absent one becomes an empty array.
     */
    private byte[] tag;
    private byte[] flag;
    /**
     * Written by stage 1 and stage 2 with the same key and limit but different defaults: stage 1
     * uses an empty array, stage 2 uses 10 zero bytes.
     */
    private byte[] payDate;
    /**
     * Written with one key by stage 1 (limit 6) and stage 3 (limit 256), so the limit applied
     * depends on which stage ran.
     */
    private byte[] period;
    /**
     * Shared by stage 2 (limit 20) and stage 3 (limit 16), which both read it from the same map
     * key.
     */
    private byte[] approvalCode;
    /**
     * lengthBytes and ctrlBuf are written only by stage 2, which defaults them to zero-filled
     * arrays of 2 and 512 bytes when their keys are absent.
     */
    private byte[] lengthBytes;
    private byte[] ctrlBuf;
    private byte[] reserved;
    private byte[] padding;
    /**
     * trailer and emvTags are written only by stage 1 and default to empty arrays.
     */
    private byte[] trailer;
    private byte[] emvTags;
    private byte[] cvm;
    private byte[] tlvRaw;
    private byte[] deviceTag;
    /**
     * Read by stage 3, limit 32. When userId matches a fixed value, prepareSession forces its
     * second byte to '1', padding it to two bytes if needed.
     */
    private byte[] branchCode;
    private byte[] terminalNo;
    private byte[] merchantNo;
    private byte[] cardSeq;
    private byte[] trackCode;
    private byte[] issuerCode;
    private byte[] acquirerCode;
    private byte[] bankCode;
    /**
     * Stage 3 reads it with a limit of 6. prepareSession then replaces it with the first 6 bytes
     * of its headerData argument.
     */
    private byte[] cardData;
    /**
     * Stage 3 reads it with a limit of 12. prepareSession replaces it with a full copy of
     * requestData, which may be of any length.
     */
    private byte[] requestBody;
    private byte[] responseBody;
    private byte[] accountNo;
    private byte[] receipt;
    private byte[] amount;
    private byte[] currency;
    private byte[] statusCode;
    private byte[] authCode;
    private byte[] errorCode;
    private byte[] batchNo;
    private byte[] zipCode;
    private byte[] expiry;
    private byte[] serviceCode;
    private byte[] slipText;
    /**
     * The common check empties it as soon as the ack key is found, stage 3 may refill it with up
     * to 1700 bytes, and prepareSession empties it again.
     */
    private byte[] extraData;
    private byte[] pinBlock;
    private byte[] ksn;
    private byte[] tid;
    private byte[] mid;
    private byte[] traceNo;
    private byte[] ticket;
    /**
     * Required by the common check with at most 1 byte. setAck can later replace it with an array
     * of any length.
     */
    private byte[] ack;
    /**
     * Raw map given to bindFields. Every lookup goes through it with a rebuilt String key, so
     * validateStage throws NullPointerException if bindFields has not run or clearFields has
     * emptied it.
     */
    private LinkedHashMap fieldMap;
    /**
     * Replaced with a new PacketUtils on each bindFields call; the conversions in this class call
     * the static PacketUtils.toBytes.
     */
    private PacketUtils decoder;

    private int cursor = 0;

    /**
     * Delta table read by decodeKey. Every map key and comparison string comes from a run of
     * consecutive entries here, so changing, removing or inserting an entry changes every key
     * whose run covers it. Single entries are also read directly as lengths, starts and offsets,
     * so their positions matter too.
     */
    private static final byte[] keyTable = {21, 35, 79, -76, 10, 2, -7, -2, 15, -3, 5, -26, 11, -8, 5, -2, 2, 2, -5, 19, -10, 3, 6, 4, -12, 6, -20, 26, -23, 17, -13, 13, -14, 14, -13, -4, 17, 1, 0, 1, 0, -19, 2, 10, 10, -4, -1, 6, -3, 13, -17, -2, 9, 6, -2, -5, -3, 12, -5, 3, -19, 15, -5, -3, 12, -2, -12, -7, -1, 2, 2, 1, 1, 0, -5, -3, 12, -21, -5, 9, 11, -4, 25, -21, -5, 9, 11, 13, 4, -3, -1, -13, 19, -20, 5, 1, -13, 3, 12, -4, -1, -8, -9, 23, -12, 6, -20, 26, -5, -16, 2, 1, 0, 10, 2, -7, 15, -10, -4, 6, -8, -9, 23, -5, 3, -19, 19, 13, 4, -3, -1, -13, 19, -23, 17, -13, 15, -15, 11, -13, 6, 7, -14, 0, 15, -13, 5, 14, -10, 5, -4, 24, -4, -2, -13, -2, 6, -3, 13, -4, -12, 11, -1, -3, 19, 4, -2, -12, -7, -15, 0, 17, -15, -1, 16, -17, 1, 6, -5, -6, -6, 20, -5, 3, -19, 19, -5, -4, 25, -5, -16, -5, -3, 12, -15, -1, -5, -2, -5, 1, 21, -6, -9, 11, 6, -3, 13, -12, 2, -5, 10, -17, 1, -5, 26, -2, -12, -7, -17, 13, 4, 2, -15, -1, 19, -1, 1, 0, 0, 2, -6, 21, -14, -6, 20, -5, 3, -19, 19, 2, 19, -4, -12, 11, -1, -8, -9, 23, -5, 3, -19, 19, 2, -5, -16, 2, 17, -2, -2, 6, -15, -1, -4, 2, 2, -2, 3, 12, 4, -4, -12, 11, -1, 1, -4, 20, -20, 5, 13, 4, -3, -1, -13, 19, -4, -2, -13, -2, 15, -18, 0, 20, -24, 19, -15, 0, 17, -15, -1, -13, -8, 25, -7, -6, 11, -6, -5, -3, 12, -10, 5, 12, 6, -20, 26, -10, 5, -20, 19, -23, 25, -2, -12, -7, -19, 2, 10, 10, -15, -1, -5, -5, 20, -14, -2, 1, 2, 14, -13, 19, -5, 3, -19, 19, 5, -5, 21, -2, -12, -7, -3, 2, 2, 5, -11, 0, 10, 1, -2, -8, 6, -3, 13, -7, -6, -3, -8, -4, 24, -23, 17, -13, -7, 11, -6, 12, -26, 11, -1, 1, 0, -3, 11, 8, -2, -12, -7, 1, 6, -5, -6, 21, -2, -12, -7, 6, -3, 13, -4, -15, 13, 1, -5, -11, 21, -5, -16, -5, -3, 12, -2, -2, 0};
    /**
     * Not final. Several key computations mask, offset or OR this value, so changing it changes
     * which map keys those lookups use.
     */
    private static int seed = 73;

    // Rebuilds an encoded string by applying successive deltas from keyTable
    private static String decodeKey(byte length, int start, short offset)
    {
        // The result has length+3 characters, so a length of 3 gives a 6-byte array and uses 5
        // table entries. Because length is a byte, a length below -3 gives a negative size and
        // throws NegativeArraySizeException.
        byte[] b = new byte[length + 2 + 1];
        // The first character code is start plus 48. Each later code is the previous value minus
        // the next table entry.
        int value = start + 48;
        // k starts at 407 minus offset, so a larger offset starts earlier in the table. The run
        // 407-offset through 407-offset+length+1 must lie inside keyTable, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for(int i=0,k=407-offset;;)
        {
            // The cast keeps only the low 8 bits, while value stays an int, so each stored byte
            // wraps but the running sum is not truncated.
            b[i] = (byte)value;
            // The exit test comes before the subtraction, so the entry after the last written byte
            // is never read. String(byte[], 0) maps each byte to the char with the same low 8
            // bits, and intern returns the pooled copy; map lookups still match keys by equals.
            if(i==(b.length-1)) return new String(b, 0).intern();
            // Subtracting the delta, not adding it, is part of the encoding: reversing the sign
            // would change every key.
            value -= keyTable[k];
            i++;
            k++;
        }
    }
    /**
     * Runs the same required-field check as the first part of validateStage, written as nested ifs
     * instead of a loop with breaks. It returns true only when every required key is present
     * within its limit and the ack value is present with at most 1 byte. Fields read before a
     * failing test keep the values just written.
     */
    private boolean validateCore()
    {
        // Every field follows the same pattern: decode the key for the null test, decode it again
        // to read the value, then test the byte length.
        if(fieldMap.get(decodeKey(keyTable[23], 50, (short)366))!=null)
        {
            shortCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)366)));
            // Limits are inclusive: a 4-byte value passes here and a 5-byte value fails.
            if(shortCode.length<=4)
            {
                if(fieldMap.get(decodeKey(keyTable[22], 66, (short)320))!=null)
                {
                    key = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], 66, (short)320)));
                    if(key.length<=16)
                    {
                        // The start argument is masked from seed and cast to byte, so this key
                        // depends on seed as well as on keyTable.
                        if(fieldMap.get(decodeKey(keyTable[21], (byte)(seed&0x1f0), (short)134))!=null)
                        {
                            token = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(seed&0x1f0), (short)134)));
                            if(token.length<=16)
                            {
                                if(fieldMap.get(decodeKey(keyTable[383], 66, (short)129))!=null)
                                {
                                    hash = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], 66, (short)129)));
                                    if(hash.length<=12)
                                    {
                                        if(fieldMap.get(decodeKey(keyTable[141], 66, (short)280))!=null)
                                        {
                                            port = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 66, (short)280)));
                                            if(port.length<=4)
                                            {
                                                if(fieldMap.get(decodeKey(keyTable[23], 67, (short)257))!=null)
                                                {
                                                    ipAddr = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 67, (short)257)));
                                                    if(ipAddr.length<=12)
                                                    {
                                                        if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x40), (short)40))!=null)
                                                        {
                                                            kind = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x40), (short)40)));
                                                            if(kind.length<=4)
                                                            {
                                                                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)263))!=null)
                                                                {
                                                                    serial = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)263)));
                                                                    if(serial.length<=15)
                                                                    {
                                                                        if(fieldMap.get(decodeKey(keyTable[10], (byte)(seed-5), (short)152))!=null)
                                                                        {
                                                                            version = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(seed-5), (short)152)));
                                                                            if(version.length<=6)
                                                                            {
                                                                                if(fieldMap.get(decodeKey(keyTable[10], 51, (short)108))!=null)
                                                                                {
                                                                                    tag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)108)));
                                                                                    // An optional field that is present but over its
                                                                                    // limit still fails the whole check, while an absent
                                                                                    // one only takes the empty default.
                                                                                    if(tag.length>1) return false;
                                                                                } else
                                                                                {
                                                                                    tag = new byte[0];
                                                                                }
                                                                                if(fieldMap.get(decodeKey(keyTable[23], 57, (short)keyTable[1]))!=null)
                                                                                {
                                                                                    flag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 57, (short)keyTable[1])));
                                                                                    if(flag.length>1) return false;
                                                                                } else
                                                                                {
                                                                                    flag = new byte[0];
                                                                                }
                                                                                if(fieldMap.get(decodeKey(keyTable[141], 67, (short)403))!=null)
                                                                                {
                                                                                    ack = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 67, (short)403)));
                                                                                    // extraData is emptied before the ack length test,
                                                                                    // so it ends up empty even when the ack value is too
                                                                                    // long.
                                                                                    extraData = new byte[0];
                                                                                    if(ack.length<=1) return true;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any required key is missing, any value is too long, or the ack key is
        // absent.
        return false;
    }
    /**
     * Applies the stage 1 checks of validateStage to four optional fields. Absent keys give empty
     * arrays, and the first value over its limit returns false, leaving earlier fields already
     * set.
     */
    private boolean validateHeader()
    {
        if(fieldMap.get(decodeKey(keyTable[23], 50, (short)83))!=null)
        {
            payDate = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)83)));
            // A payDate of up to 10 bytes is kept as given; no padding is added, so its length
            // varies with the input.
            if(payDate.length>10) return false;
        } else
        {
            payDate = new byte[0];
        }
        // Stage 1 caps period at 6 bytes, much tighter than the 256 used by validateAll for the
        // same key.
        if(fieldMap.get(decodeKey(keyTable[10], 66, (short)376))!=null)
        {
            period = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 66, (short)376)));
            if(period.length>6) return false;
        } else
        {
            period = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], 49, (short)189))!=null)
        {
            trailer = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 49, (short)189)));
            if(trailer.length>4) return false;
        } else
        {
            trailer = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], 50, (short)312))!=null)
        {
            emvTags = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)312)));
            if(emvTags.length>10) return false;
        } else
        {
            emvTags = new byte[0];
        }
        return true;
    }
    /**
     * Applies the stage 2 checks. Absent fields become zero-filled arrays at their maximum width,
     * except approvalCode, which becomes empty.
     */
    private boolean validateTrailer()
    {
        if(fieldMap.get(decodeKey(keyTable[23], 50, (short)83))!=null)
        {
            payDate = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)83)));
            if(payDate.length>10) return false;
        } else
        {
            // An absent payDate becomes 10 zero bytes here, instead of the empty array used by
            // validateHeader, so callers get a 10-byte field.
            payDate = new byte[10];
        }
        if(fieldMap.get(decodeKey(keyTable[12], (byte)(seed&0x1f0), (short)389))!=null)
        {
            // A present lengthBytes value may be 0 to 2 bytes long; only the absent case is fixed
            // at 2 bytes.
            lengthBytes = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[12], (byte)(seed&0x1f0), (short)389)));
            if(lengthBytes.length>2) return false;
        } else
        {
            lengthBytes = new byte[2];
        }
        if(fieldMap.get(decodeKey(keyTable[22], 57, (short)211))!=null)
        {
            ctrlBuf = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], 57, (short)211)));
            if(ctrlBuf.length>512) return false;
        } else
        {
            // The 512-byte zero default only applies when the key is absent. A present value is
            // kept at its own length, up to 512.
            ctrlBuf = new byte[512];
        }
        // Allows up to 20 bytes here, while validateAll allows only 16 for the same key.
        if(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394))!=null)
        {
            approvalCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394)));
            if(approvalCode.length>20) return false;
        } else
        {
            approvalCode = new byte[0];
        }
        return true;
    }
    /**
     * Applies the stage 3 checks to the remaining optional fields. Each absent key gives an empty
     * array, and the first value over its limit returns false. Fields checked before that value
     * keep what was just written.
     */
    private boolean validateAll()
    {
        // Both the start and the offset are derived from keyTable[23], so changing that one entry
        // moves both parts of this key.
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)|0x102)))!=null)
        {
            cvm = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)|0x102))));
            if(cvm.length>2) return false;
        } else
        {
            cvm = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394))!=null)
        {
            approvalCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394)));
            if(approvalCode.length>16) return false;
        } else
        {
            approvalCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x39), (short)227))!=null)
        {
            // The value is converted with toString() first, so toBytes receives its String form
            // rather than the raw map object.
            tlvRaw = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x39), (short)227)).toString());
            if(tlvRaw.length>70) return false;
        } else
        {
            tlvRaw = new byte[0];
        }
        // Reads its length from keyTable[383], well past the entries most other keys use.
        if(fieldMap.get(decodeKey(keyTable[383], (byte)(seed&0x1f0), (short)178))!=null)
        {
            deviceTag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], (byte)(seed&0x1f0), (short)178)));
            if(deviceTag.length>70) return false;
        } else
        {
            deviceTag = new byte[0];
        }
        // The offset is built by OR-ing the same masked seed used as the start, so this key moves
        // whenever seed changes.
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(seed&0x1f0), (short)((byte)(seed&0x1f0)|0x37)))!=null)
        {
            branchCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(seed&0x1f0), (short)((byte)(seed&0x1f0)|0x37))));
            if(branchCode.length>32) return false;
        } else
        {
            branchCode = new byte[0];
        }
        // The offset is seed plus 4, so this lookup also depends on the current seed value.
        if(fieldMap.get(decodeKey(keyTable[23], 57, (short)(seed+4)))!=null)
        {
            terminalNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 57, (short)(seed+4))));
            if(terminalNo.length>2) return false;
        } else
        {
            terminalNo = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)-5)))!=null)
        {
            merchantNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)-5))));
            if(merchantNo.length>9) return false;
        } else
        {
            merchantNo = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x3b), (short)keyTable[27]))!=null)
        {
            cardSeq = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x3b), (short)keyTable[27])));
            if(cardSeq.length>9) return false;
        } else
        {
            cardSeq = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], 52, (short)196))!=null)
        {
            trackCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 52, (short)196)));
            if(trackCode.length>9) return false;
        } else
        {
            trackCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], 67, (short)244))!=null)
        {
            issuerCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 67, (short)244)));
            if(issuerCode.length>9) return false;
        } else
        {
            issuerCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)(seed|0x10)))!=null)
        {
            acquirerCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)(seed|0x10))));
            if(acquirerCode.length>9) return false;
        } else
        {
            acquirerCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)keyTable[181]))!=null)
        {
            bankCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)keyTable[181])));
            if(bankCode.length>9) return false;
        } else
        {
            bankCode = new byte[0];
        }
        // cardData allows at most 6 bytes, the same width prepareSession later copies in from
        // headerData.
        if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x3c), (short)(seed|0x94)))!=null)
        {
            cardData = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x3c), (short)(seed|0x94))));
            if(cardData.length>6) return false;
        } else
        {
            cardData = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[21], 49, (short)113))!=null)
        {
            requestBody = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], 49, (short)113)));
            if(requestBody.length>12) return false;
        } else
        {
            requestBody = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[52], 49, (short)238))!=null)
        {
            responseBody = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[52], 49, (short)238)));
            if(responseBody.length>12) return false;
        } else
        {
            responseBody = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], 54, (short)54))!=null)
        {
            accountNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 54, (short)54)));
            if(accountNo.length>2) return false;
        } else
        {
            accountNo = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x30), (short)287))!=null)
        {
            receipt = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x30), (short)287)));
            // receipt has one of the largest limits here, 1024 bytes; only extraData allows more.
            if(receipt.length>1024) return false;
        } else
        {
            receipt = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[141], 53, (short)306))!=null)
        {
            amount = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 53, (short)306)));
            if(amount.length>6) return false;
        } else
        {
            amount = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[383], 53, (short)162))!=null)
        {
            currency = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], 53, (short)162)));
            if(currency.length>6) return false;
        } else
        {
            currency = new byte[0];
        }
        // statusCode, authCode and errorCode share the same length and start. Only the offset
        // differs, and each comes from seed or from the start value itself.
        if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0x82)))!=null)
        {
            statusCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0x82))));
            if(statusCode.length>1) return false;
        } else
        {
            statusCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0xb2)))!=null)
        {
            authCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0xb2))));
            if(authCode.length>1) return false;
        } else
        {
            authCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)((byte)(keyTable[10]|0x3a)&0xef)))!=null)
        {
            errorCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)((byte)(keyTable[10]|0x3a)&0xef))));
            if(errorCode.length>8) return false;
        } else
        {
            errorCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[22], (byte)(keyTable[22]|0x39), (short)360))!=null)
        {
            batchNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(keyTable[22]|0x39), (short)360)));
            if(batchNo.length>9) return false;
        } else
        {
            batchNo = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[4], (byte)(keyTable[4]|0x35), (short)keyTable[57]))!=null)
        {
            zipCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[4], (byte)(keyTable[4]|0x35), (short)keyTable[57])));
            if(zipCode.length>6) return false;
        } else
        {
            zipCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x42), (short)96))!=null)
        {
            expiry = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x42), (short)96)));
            if(expiry.length>2) return false;
        } else
        {
            expiry = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)271))!=null)
        {
            serviceCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)271)));
            if(serviceCode.length>4) return false;
        } else
        {
            serviceCode = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed-4), (short)((byte)(seed-4)+2)))!=null)
        {
            // slipText also goes through toString() before conversion, like tlvRaw.
            slipText = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed-4), (short)((byte)(seed-4)+2))).toString());
            if(slipText.length>256) return false;
        } else
        {
            slipText = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], 67, (short)294))!=null)
        {
            extraData = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 67, (short)294)));
            // At up to 1700 bytes, extraData is the largest field accepted.
            if(extraData.length>1700) return false;
        } else
        {
            extraData = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], 51, (short)(seed|0x104)))!=null)
        {
            pinBlock = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)(seed|0x104))));
            if(pinBlock.length>1) return false;
        } else
        {
            pinBlock = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)216))!=null)
        {
            ksn = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)216)));
            if(ksn.length>16) return false;
        } else
        {
            ksn = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], 51, (short)(seed|0x110)))!=null)
        {
            tid = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 51, (short)(seed|0x110))));
            if(tid.length>8) return false;
        } else
        {
            tid = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[10], 51, (short)352))!=null)
        {
            mid = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)352)));
            if(mid.length>6) return false;
        } else
        {
            mid = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[23], 51, (short)keyTable[38]))!=null)
        {
            traceNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 51, (short)keyTable[38])));
            if(traceNo.length>6) return false;
        } else
        {
            traceNo = new byte[0];
        }
        if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)101))!=null)
        {
            ticket = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)101)));
            if(ticket.length>13) return false;
        } else
        {
            ticket = new byte[0];
        }
        // period is read again with a 256-byte limit, replacing any shorter value kept by the
        // stage 1 checks.
        if(fieldMap.get(decodeKey(keyTable[10], 66, (short)376))!=null)
        {
            period = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 66, (short)376)));
            if(period.length>256) return false;
        } else
        {
            period = new byte[0];
        }
        return true;
    }
    /**
     * Drops the map reference. A later validateStage or validate call throws NullPointerException
     * until bindFields sets a new map; the captured field arrays are kept.
     */
    private void clearFields()
    {
        fieldMap = null;
    }
    /**
     * Constant helpers; emptyBytes and nullPayload both return null rather than an array, so any
     * caller has to handle null.
     */
    private static int zero() {return 0;}
    private static byte[] emptyBytes() {return null;}
    private static byte[] nullPayload() {return null;}

    /**
     * These getters return the stored arrays without copying, so a subclass that changes an
     * element changes the stored field. Each is null until the stage that sets it has run: stage 3
     * for cardSeq through slipText and pinBlock through ticket.
     */
    protected final byte[] getCardSeq() { return cardSeq; }
    protected final byte[] getTrackCode() { return trackCode; }
    protected final byte[] getIssuerCode() { return issuerCode; }
    protected final byte[] getAcquirerCode() { return acquirerCode; }
    protected final byte[] getBankCode() { return bankCode; }
    protected final byte[] getCardData() { return cardData; }
    protected final byte[] getRequestBody() { return requestBody; }
    protected final byte[] getResponseBody() { return responseBody; }
    protected final byte[] getAccountNo() { return accountNo; }
    protected final byte[] getReceipt() { return receipt; }
    protected final byte[] getAmount() { return amount; }
    protected final byte[] getCurrency() { return currency; }
    protected final byte[] getStatusCode() { return statusCode; }
    protected final byte[] getAuthCode() { return authCode; }
    protected final byte[] getErrorCode() { return errorCode; }
    protected final byte[] getBatchNo() { return batchNo; }
    protected final byte[] getZipCode() { return zipCode; }
    protected final byte[] getExpiry() { return expiry; }
    protected final byte[] getServiceCode() { return serviceCode; }
    protected final byte[] getSlipText() { return slipText; }

    /**
     * extraData is emptied by the common check when ack is present, and refilled only by stage 3.
     * flag and ack come from the common check.
     */
    protected final byte[] getExtraData() { return extraData; }
    protected final byte[] getPinBlock() { return pinBlock; }
    protected final byte[] getKsn() { return ksn; }
    protected final byte[] getTid() { return tid; }
    protected final byte[] getMid() { return mid; }
    protected final byte[] getTraceNo() { return traceNo; }
    protected final byte[] getTicket() { return ticket; }
    protected final byte[] getFlag() { return flag; }
    protected final byte[] getAck() { return ack; }
    /**
     * Stores the given reference as is, with none of the 1-byte limit that validateStage applies
     * to ack.
     */
    protected final void setAck(byte[] ack) { this.ack = ack; }

    // Runs the common checks, then the group of checks selected by stage (1, 2 or 3)
    protected final boolean validateStage(int stage)
    {
        // rc becomes true only at the ack step, the last required check, so any earlier exit
        // leaves it false.
        boolean rc = false;
        // The do/while(true) runs exactly once. Any break jumps straight to the rc test from any
        // nesting depth, and the final break ends the single pass.
        do
        {
            if(fieldMap.get(decodeKey(keyTable[23], 50, (short)366))!=null)
            {
                shortCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)366)));
                // A required field that is present but too long breaks out at once. An absent one
                // skips everything nested inside it, which leaves rc false just the same.
                if(shortCode.length>4) break;
                if(fieldMap.get(decodeKey(keyTable[22], 66, (short)320))!=null)
                {
                    key = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], 66, (short)320)));
                    // key and token (next) both allow up to 16 bytes.
                    if(key.length>16) break;
                    if(fieldMap.get(decodeKey(keyTable[21], (byte)(seed&0x1f0), (short)134))!=null)
                    {
                        token = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(seed&0x1f0), (short)134)));
                        if(token.length>16) break;
                        if(fieldMap.get(decodeKey(keyTable[383], 66, (short)129))!=null)
                        {
                            hash = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], 66, (short)129)));
                            if(hash.length>12) break;
                            if(fieldMap.get(decodeKey(keyTable[141], 66, (short)280))!=null)
                            {
                                port = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 66, (short)280)));
                                // port allows up to 4 bytes and ipAddr (next) up to 12; these are
                                // byte counts of the converted value, not parsed numbers.
                                if(port.length>4) break;
                                if(fieldMap.get(decodeKey(keyTable[23], 67, (short)257))!=null)
                                {
                                    ipAddr = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 67, (short)257)));
                                    if(ipAddr.length>12) break;
                                    if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x40), (short)40))!=null)
                                    {
                                        kind = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x40), (short)40)));
                                        if(kind.length>4) break;
                                        if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)263))!=null)
                                        {
                                            serial = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)263)));
                                            // serial allows up to 15 bytes, the longest limit in
                                            // the common check.
                                            if(serial.length>15) break;
                                            if(fieldMap.get(decodeKey(keyTable[10], (byte)(seed-5), (short)152))!=null)
                                            {
                                                version = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(seed-5), (short)152)));
                                                if(version.length>6) break;
                                                if(fieldMap.get(decodeKey(keyTable[10], 51, (short)108))!=null)
                                                {
                                                    tag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)108)));
                                                    // tag and flag are optional: a present value must be
                                                    // 0 or 1 bytes long, and an absent one defaults to
                                                    // an empty array.
                                                    if(tag.length>1) break;
                                                } else
                                                {
                                                    tag = new byte[0];
                                                }
                                                if(fieldMap.get(decodeKey(keyTable[23], 57, (short)keyTable[1]))!=null)
                                                {
                                                    flag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 57, (short)keyTable[1])));
                                                    if(flag.length>1) break;
                                                } else
                                                {
                                                    flag = new byte[0];
                                                }
                                                // ack is required even though this is not a break:
                                                // without its key, rc stays false and the whole call
                                                // returns false.
                                                if(fieldMap.get(decodeKey(keyTable[141], 67, (short)403))!=null)
                                                {
                                                    ack = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 67, (short)403)));
                                                    // extraData is emptied here even if the ack test
                                                    // below then fails.
                                                    extraData = new byte[0];
                                                    if(ack.length>1) break;
                                                    rc = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
        } while(true);

        // The stage groups run only after the common checks pass, so a failing common check never
        // touches the stage fields.
        if(!rc) return false;

        // Stage values other than 1, 2 or 3 match no case and reach the final return true, so only
        // the common checks apply to them.
        switch(stage)
        {
            // Stage 1: four optional fields, each defaulting to an empty array when absent.
            case 1:
            {
                if(fieldMap.get(decodeKey(keyTable[23], 50, (short)83))!=null)
                {
                    payDate = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)83)));
                    if(payDate.length>10) return false;
                } else
                {
                    payDate = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 66, (short)376))!=null)
                {
                    period = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 66, (short)376)));
                    // Stage 1 caps period at 6 bytes, while stage 3 allows up to 256 bytes.
                    if(period.length>6) return false;
                } else
                {
                    period = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 49, (short)189))!=null)
                {
                    trailer = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 49, (short)189)));
                    if(trailer.length>4) return false;
                } else
                {
                    trailer = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 50, (short)312))!=null)
                {
                    emvTags = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)312)));
                    if(emvTags.length>10) return false;
                } else
                {
                    emvTags = new byte[0];
                }
                return true;
            }
            // Stage 2: absent payDate, lengthBytes and ctrlBuf get zero-filled arrays of 10, 2 and
            // 512 bytes; an absent approvalCode gets an empty array.
            case 2:
            {
                if(fieldMap.get(decodeKey(keyTable[23], 50, (short)83))!=null)
                {
                    payDate = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 50, (short)83)));
                    if(payDate.length>10) return false;
                } else
                {
                    // The zero-filled default gives a fixed 10-byte width when the key is absent.
                    // A present value may be shorter.
                    payDate = new byte[10];
                }
                if(fieldMap.get(decodeKey(keyTable[12], (byte)(seed&0x1f0), (short)389))!=null)
                {
                    lengthBytes = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[12], (byte)(seed&0x1f0), (short)389)));
                    if(lengthBytes.length>2) return false;
                } else
                {
                    lengthBytes = new byte[2];
                }
                if(fieldMap.get(decodeKey(keyTable[22], 57, (short)211))!=null)
                {
                    ctrlBuf = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], 57, (short)211)));
                    if(ctrlBuf.length>512) return false;
                } else
                {
                    // The 512-byte zero buffer is allocated on each stage 2 call that lacks this
                    // key.
                    ctrlBuf = new byte[512];
                }
                if(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394))!=null)
                {
                    approvalCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394)));
                    // approvalCode allows up to 20 bytes in stage 2 and up to 16 in stage 3 (case
                    // 3 below).
                    if(approvalCode.length>20) return false;
                } else
                {
                    approvalCode = new byte[0];
                }
                return true;
            }
            // Stage 3: every field is optional and defaults to an empty array. The first value
            // over its limit returns false, and fields already read keep their new values.
            case 3:
            {
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)|0x102)))!=null)
                {
                    cvm = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)|0x102))));
                    if(cvm.length>2) return false;
                } else
                {
                    cvm = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394))!=null)
                {
                    approvalCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[38], (byte)(keyTable[38]|0x3b), (short)394)));
                    if(approvalCode.length>16) return false;
                } else
                {
                    approvalCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x39), (short)227))!=null)
                {
                    // tlvRaw is converted through toString() first, unlike most fields, which pass
                    // the map value as it is.
                    tlvRaw = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x39), (short)227)).toString());
                    if(tlvRaw.length>70) return false;
                } else
                {
                    tlvRaw = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[383], (byte)(seed&0x1f0), (short)178))!=null)
                {
                    deviceTag = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], (byte)(seed&0x1f0), (short)178)));
                    if(deviceTag.length>70) return false;
                } else
                {
                    deviceTag = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(seed&0x1f0), (short)((byte)(seed&0x1f0)|0x37)))!=null)
                {
                    branchCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(seed&0x1f0), (short)((byte)(seed&0x1f0)|0x37))));
                    // branchCode allows up to 32 bytes here; prepareSession may later rewrite its
                    // second byte.
                    if(branchCode.length>32) return false;
                } else
                {
                    branchCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 57, (short)(seed+4)))!=null)
                {
                    terminalNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 57, (short)(seed+4))));
                    if(terminalNo.length>2) return false;
                } else
                {
                    terminalNo = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)-5)))!=null)
                {
                    merchantNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)((byte)(keyTable[23]|0x40)-5))));
                    if(merchantNo.length>9) return false;
                } else
                {
                    merchantNo = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x3b), (short)keyTable[27]))!=null)
                {
                    cardSeq = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x3b), (short)keyTable[27])));
                    if(cardSeq.length>9) return false;
                } else
                {
                    cardSeq = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 52, (short)196))!=null)
                {
                    trackCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 52, (short)196)));
                    if(trackCode.length>9) return false;
                } else
                {
                    trackCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 67, (short)244))!=null)
                {
                    issuerCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 67, (short)244)));
                    if(issuerCode.length>9) return false;
                } else
                {
                    issuerCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)(seed|0x10)))!=null)
                {
                    acquirerCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)(seed|0x10))));
                    if(acquirerCode.length>9) return false;
                } else
                {
                    acquirerCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)keyTable[181]))!=null)
                {
                    bankCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)keyTable[181])));
                    if(bankCode.length>9) return false;
                } else
                {
                    bankCode = new byte[0];
                }
                // cardData is limited to 6 bytes here, and prepareSession later replaces it with 6
                // bytes taken from headerData.
                if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x3c), (short)(seed|0x94)))!=null)
                {
                    cardData = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x3c), (short)(seed|0x94))));
                    if(cardData.length>6) return false;
                } else
                {
                    cardData = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[21], 49, (short)113))!=null)
                {
                    // requestBody is capped at 12 bytes here, but prepareSession replaces it with
                    // a copy of requestData that has no limit.
                    requestBody = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], 49, (short)113)));
                    if(requestBody.length>12) return false;
                } else
                {
                    requestBody = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[52], 49, (short)238))!=null)
                {
                    responseBody = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[52], 49, (short)238)));
                    if(responseBody.length>12) return false;
                } else
                {
                    responseBody = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 54, (short)54))!=null)
                {
                    accountNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 54, (short)54)));
                    if(accountNo.length>2) return false;
                } else
                {
                    accountNo = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x30), (short)287))!=null)
                {
                    receipt = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x30), (short)287)));
                    // receipt allows up to 1024 bytes.
                    if(receipt.length>1024) return false;
                } else
                {
                    receipt = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[141], 53, (short)306))!=null)
                {
                    amount = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[141], 53, (short)306)));
                    if(amount.length>6) return false;
                } else
                {
                    amount = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[383], 53, (short)162))!=null)
                {
                    currency = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[383], 53, (short)162)));
                    if(currency.length>6) return false;
                } else
                {
                    currency = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0x82)))!=null)
                {
                    statusCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0x82))));
                    // statusCode, authCode and errorCode (next two) allow 1, 1 and 8 bytes.
                    if(statusCode.length>1) return false;
                } else
                {
                    statusCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0xb2)))!=null)
                {
                    authCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)(seed|0xb2))));
                    if(authCode.length>1) return false;
                } else
                {
                    authCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)((byte)(keyTable[10]|0x3a)&0xef)))!=null)
                {
                    errorCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x3a), (short)((byte)(keyTable[10]|0x3a)&0xef))));
                    if(errorCode.length>8) return false;
                } else
                {
                    errorCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[22], (byte)(keyTable[22]|0x39), (short)360))!=null)
                {
                    batchNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(keyTable[22]|0x39), (short)360)));
                    if(batchNo.length>9) return false;
                } else
                {
                    batchNo = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[4], (byte)(keyTable[4]|0x35), (short)keyTable[57]))!=null)
                {
                    zipCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[4], (byte)(keyTable[4]|0x35), (short)keyTable[57])));
                    if(zipCode.length>6) return false;
                } else
                {
                    zipCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x42), (short)96))!=null)
                {
                    expiry = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], (byte)(keyTable[10]|0x42), (short)96)));
                    if(expiry.length>2) return false;
                } else
                {
                    expiry = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)271))!=null)
                {
                    serviceCode = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)271)));
                    if(serviceCode.length>4) return false;
                } else
                {
                    serviceCode = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed-4), (short)((byte)(seed-4)+2)))!=null)
                {
                    // slipText also goes through toString() before conversion.
                    slipText = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed-4), (short)((byte)(seed-4)+2))).toString());
                    if(slipText.length>256) return false;
                } else
                {
                    slipText = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 67, (short)294))!=null)
                {
                    extraData = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 67, (short)294)));
                    // Refills extraData, which the common check emptied, with up to 1700 bytes.
                    if(extraData.length>1700) return false;
                } else
                {
                    extraData = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 51, (short)(seed|0x104)))!=null)
                {
                    pinBlock = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)(seed|0x104))));
                    // pinBlock allows at most 1 byte and ksn (next) up to 16.
                    if(pinBlock.length>1) return false;
                } else
                {
                    pinBlock = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)216))!=null)
                {
                    ksn = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)216)));
                    if(ksn.length>16) return false;
                } else
                {
                    ksn = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 51, (short)(seed|0x110)))!=null)
                {
                    tid = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 51, (short)(seed|0x110))));
                    if(tid.length>8) return false;
                } else
                {
                    tid = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 51, (short)352))!=null)
                {
                    mid = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 51, (short)352)));
                    if(mid.length>6) return false;
                } else
                {
                    mid = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[23], 51, (short)keyTable[38]))!=null)
                {
                    traceNo = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], 51, (short)keyTable[38])));
                    if(traceNo.length>6) return false;
                } else
                {
                    traceNo = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)101))!=null)
                {
                    ticket = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[21], (byte)(keyTable[21]|0x30), (short)101)));
                    if(ticket.length>13) return false;
                } else
                {
                    ticket = new byte[0];
                }
                if(fieldMap.get(decodeKey(keyTable[10], 66, (short)376))!=null)
                {
                    period = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[10], 66, (short)376)));
                    // period is read again with a 256-byte limit, the widest limit it gets in any
                    // stage.
                    if(period.length>256) return false;
                } else
                {
                    period = new byte[0];
                }
            }
        }
        // Reached after case 3 completes and for any stage value with no matching case.
        return true;
    }
    /**
     * Stores the map reference itself, so changes made to the map later show up in later lookups.
     * It returns true only when both identity keys are present.
     */
    protected final boolean bindFields(LinkedHashMap map)
    {
        fieldMap = map;
        decoder = new PacketUtils();
        // If either key is absent, it returns false and userId and sessionKey keep whatever an
        // earlier bind stored, or null.
        if(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)142))!=null&&fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)168))!=null)
        {
            // Both identity values are converted from their toString() form.
            userId = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[22], (byte)(seed&0x1f0), (short)142)).toString());
            sessionKey = PacketUtils.toBytes(fieldMap.get(decodeKey(keyTable[23], (byte)(keyTable[23]|0x40), (short)168)).toString());
            return true;
        }
        return false;
    }

    /**
     * Needs a successful bindFields first, since userId and sessionKey are read directly. When
     * userId matches the fixed key, branchCode must be non-null too, which needs stage 3. It
     * always returns true; bad input shows up as exceptions instead.
     */
    protected final boolean prepareSession(byte[] requestData, byte[] headerData)
    {
        // new String(userId) decodes with the platform default charset before the comparison.
        if(new String(userId).equals(decodeKey(keyTable[21], keyTable[19], (short)(keyTable[19]|0xa4))))
        {
            byte[] tmp = new byte[2];
            // Forces branchCode to at least 2 bytes with '1' second. For example, one byte 'A'
            // becomes "A1", an empty array becomes "01", and a longer array is changed in place at
            // index 1.
            if(branchCode.length==1)
            {
                tmp[0] = branchCode[0];
                tmp[1] = 0x31;
                branchCode = tmp;
            } else
            if(branchCode.length<2)
            {
                tmp[0] = 0x30;
                tmp[1] = 0x31;
                branchCode = tmp;
            } else
            {
                branchCode[1] = 0x31;
            }
        }
        // Changes userId in place for every caller, not only on the match above. It throws
        // ArrayIndexOutOfBoundsException if userId has fewer than 5 bytes.
        userId[4] = 0x31;
        // extraData is emptied here whatever stage 3 stored, so getExtraData returns an empty
        // array after this call.
        extraData = new byte[0];
        // Compares sessionKey with four fixed strings in turn; only the first match applies. The
        // matching case copies 4 bytes of a paired string over the start of sessionKey in place,
        // so both must have at least 4 bytes.
        if(new String(sessionKey).equals(decodeKey(keyTable[37], keyTable[38], (short)(keyTable[38]|0x1d))))
        {
            // getBytes uses the platform default charset, so the 4 bytes copied depend on that
            // charset for any non-ASCII character.
            System.arraycopy(decodeKey(keyTable[37], keyTable[38], (short)(keyTable[38]|0x91)).getBytes(), 0, sessionKey, 0, 4);
        } else
        if(new String(sessionKey).equals(decodeKey(keyTable[37], keyTable[37], (short)(keyTable[37]|0x170))))
        {
            System.arraycopy(decodeKey(keyTable[37], keyTable[37], (short)(keyTable[37]|0x38)).getBytes(), 0, sessionKey, 0, 4);
        } else
        if(new String(sessionKey).equals(decodeKey(keyTable[37], keyTable[5], (short)336)))
        {
            System.arraycopy(decodeKey(keyTable[37], keyTable[5], (short)392).getBytes(), 0, sessionKey, 0, 4);
        } else
        if(new String(sessionKey).equals(decodeKey(keyTable[37], keyTable[21], (short)297)))
        {
            System.arraycopy(decodeKey(keyTable[37], keyTable[21], (short)(keyTable[21]|0x150)).getBytes(), 0, sessionKey, 0, 4);
        }
        // A new array is allocated, so later changes to the caller's requestData do not reach
        // requestBody.
        requestBody = new byte[requestData.length];
        System.arraycopy(requestData, 0, requestBody, 0, requestData.length);
        // Always 6 bytes. It throws IndexOutOfBoundsException if headerData is shorter than 6.
        cardData = new byte[6];
        System.arraycopy(headerData, 0, cardData, 0, 6);
        return true;
    }

    /**
     * Both arrays are the ones prepareSession changes in place, so reads before and after that
     * call can differ.
     */
    protected final byte[] getSessionKey() { return sessionKey; }
    protected final byte[] getUserId() { return userId; }

    /**
     * These return the stored arrays directly. shortCode through version are set by the common
     * check and tag by the optional step after it. payDate and period come from stage 1 or 2,
     * lengthBytes and ctrlBuf from stage 2, and the rest from stages 2 and 3.
     */
    protected final byte[] getShortCode() { return shortCode; }
    protected final byte[] getKey() { return key; }
    protected final byte[] getToken() { return token; }
    protected final byte[] getHash() { return hash; }
    protected final byte[] getPort() { return port; }
    protected final byte[] getIpAddr() { return ipAddr; }
    protected final byte[] getKind() { return kind; }
    protected final byte[] getSerial() { return serial; }
    protected final byte[] getVersion() { return version; }
    protected final byte[] getTag() { return tag; }
    protected final byte[] getPayDate() { return payDate; }
    protected final byte[] getPeriod() { return period; }
    protected final byte[] getLengthBytes() { return lengthBytes; }
    protected final byte[] getCtrlBuf() { return ctrlBuf; }
    protected final byte[] getTrailer() { return trailer; }
    protected final byte[] getEmvTags() { return emvTags; }
    protected final byte[] getCvm() { return cvm; }
    protected final byte[] getApprovalCode() { return approvalCode; }
    protected final byte[] getTlvRaw() { return tlvRaw; }
    protected final byte[] getDeviceTag() { return deviceTag; }
    protected final byte[] getBranchCode() { return branchCode; }
    protected final byte[] getTerminalNo() { return terminalNo; }
    protected final byte[] getMerchantNo() { return merchantNo; }

    }
