/*
 * Turns a raw response buffer into named text entries in a LinkedHashMap supplied by the caller.
 * parse stores the type bytes in an instance field, always reads a fixed-offset header through
 * parseHeader, and then reads one of three tag-based bodies through PacketUtils.extractField,
 * chosen by the flag argument. Every map key, every charset name and every type literal compared
 * against is built at run time by decodeString from the shared byte table. The type field must be
 * set by parse before the typed and extended body readers run, because both branch on it.
 */
package kr.co.dratelix.api.parse;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.crypto.KeyDecoder;

public final class ResponseParser {

    /**
     * Shared source for decodeString, which reads consecutive entries as character steps, and for
     * the callers, which read single entries at fixed indexes as arguments. Changing any entry
     * changes every decoded string whose window covers it. That includes map keys, the charset
     * name used for every value and the type literals, so entries must not be edited or reordered.
     */
    private static final byte[] lookupTable = {29, 73, -65, -17, 13, 19, 11, 6, 32, -1, 26, 6, 18, 0, -39, -1, 26, 6, 18, 0, -40,
            -1, 26, 6, 18, 0, -41, -1, 26, 6, 18, 0, -42, -1, 26, -8, 16, 13, 2, 10, 19, -3, 35, -9, 23, 21, -4, 31, 10,
            2, 2, 16, 13, -7, 14, 8, 17, 9, 31, -7, 10, 15, 22, 15, 0, 20, 19, -3, 19, 14, 13, -8, 18, 6, 12, 12, 14, 9,
            0, 8, 16, 13, 12, 8, 27, -1, 24, 4, -2, 27, -1, 24, 4, 14, 8, 16, 24, 1, 13, 13, 19, 11, 6, 32, -14, 25, 9,
            22, 13, -8, 17, 7, 12, 12, -4, 27, -1, 24, 4, 14, 14, -9, 16, 13, -1, 8, 15, 13, 25, -7, 32, 7, 11, 16, -8,
            26, 14, 1, 13, 11, 25, 9, 0, 16, 13, 16, -13, 17, 28, -7, 14, 8, 15, 22, 15, 0, 20, 20, 21, -11, 19, 27, 3,
            12, 3, 17, 13, 19, 0, 6, 32, 10, 29, -2, 7, 20, 7, 24, -5, 25, 2, 23, 10, -1, 21, 3, 30, -12, 25, 9, 22, 13,
            20, 21, -11, 17, 9, 31, -7, -1, 8, 15, 13, 25, -7, 35, -5, 25, -3, 25, 7, -2, 22, 7, 16, -12, 16, 14, 25,
            14, -1, 21, 3, 30, 10, -5, 25, 17, -8, 16, 13, -20, 13, 11, 12, 12, 12, 8, 16, 13, 15, -7, 8, 14, 24, 19,
            27, 12, -5, 27, 13, -4, 29, 11, 6, 17, 18, 18, -8, 17, 9, 31, -7, 4, 25, 12, 11, 15, 14, 14, 8, 27, -1, 24,
            4, -1, 21, 3, 30, -12, 17, 28, 29, -3, 19, 14, 13, 2, 17, 24, -9, 27, 13, 29, 11, 17, -14, 14, 24, 19, 4,
            25, 5, 19, -8, 16, 8, 12, 12, -1, 29, -5, 25, 16, -5, 11, 5, 30, 1, 10, -5, 14, 14, 6, 27, 13, 11, 25, 9, 0,
            27, 13, -8, 15, 9, 12, 12, 20, 21, -11, 24, 6, 32, -14, 17, 22, 21, 1, 8, 24, 6, 32, 20, 21, -11, 17, 9, 31,
            -7, 10, 17, 22, 11, 16, -8, 32, 7, 31, -9, 33, 17, 3, 1, 14, 14, 5, 18, 0, -42, -1, 8, 15, 13, 25, -7, 16,
            14, 25, 14, 14, 14, 5, 18, 0, -41, 14, 14, 5, 18, 0, -40, 14, 14, 5, 18, 0, -39, 28, -6, -10, 42, 19, 20,
            21, -11, 17, 9, 31, -7, 10, 15, 22, 15, 0, 20, 27, 12, -5, 27, 13, 25, 20, -13, 19, 18, 1, 18, 0, 6, 32,
            -14, 22, 7, 32, -7, 35, -13, 14, 24, 19, 17, 17, -8, 26, 14, 11, -20, 14, 10, 12, 12, 10, -2, 25, -7, 17, 9,
            31, -7, 7, 17, -9, 14, 24, 19, 16, -12, 35, -5, 25, 16, -13, 27, 13, 19, 1, 18, 0, 38, 1, 15, 1, 4, 14, 24,
            19, 11, 6, 17, 18, -9, 14, 24, 19, -2, 14, 15, 12, 26};

    /**
     * Evaluates to 144 and is mixed with constants by OR, AND or shifts to produce pos arguments
     * for decodeString. It is not final, but nothing in this class assigns it, so those derived
     * positions stay fixed.
     */
    private static int seed = (23 * 6) + 6;

    /**
     * Text form of the type bytes given to parse. parseTypedFields and parseExtendedFields compare
     * it against decoded literals to choose which tags to read. It is overwritten on every parse
     * call, so those readers always see the type of the latest call on this object.
     */
    private String type;
    private PacketUtils reader = new PacketUtils();

    /**
     * Reads a fixed layout in which each field sits at a hard-coded offset and width. The offsets
     * are 1, 5, 10 and 15, followed by a contiguous run from 16 up to byte 105. A buffer shorter
     * than 106 bytes makes System.arraycopy throw ArrayIndexOutOfBoundsException part-way through,
     * so the entries already put stay in the map.
     */
    private static int parseHeader(byte[] _payload, LinkedHashMap _map)
            throws UnsupportedEncodingException {
        byte[] _field = new byte[4];

        // Bytes 1 to 4 become the first entry. Byte 0 is never read by this method.
        System.arraycopy(_payload, 1, _field, 0, 4);

        // The value is decoded with a charset name that decodeString rebuilds on every call, using
        // the same three arguments. An unknown name raises the UnsupportedEncodingException that
        // parse catches.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x28), (byte) lookupTable[186]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[1];

        // Single-byte fields follow at offsets 5, 10 and 15. Bytes 6 to 9 and 11 to 14 are
        // skipped.
        System.arraycopy(_payload, 5, _field, 0, 1);

        _map.put(ResponseParser.decodeString((byte) lookupTable[87], 426, (byte) lookupTable[47]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[1];

        System.arraycopy(_payload, 10, _field, 0, 1);

        // The pos argument here is seed & 0x3e0, which is 144 & 992 = 128.
        _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (seed & 0x3e0), (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[1];

        System.arraycopy(_payload, 15, _field, 0, 1);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 480, (byte) (lookupTable[488] - 1)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[12];

        // From offset 16 onward the fields are back to back: 16+12 gives 28, 28+4 gives 32, and so
        // on up to 100+6.
        System.arraycopy(_payload, 16, _field, 0, 12);

        _map.put(ResponseParser.decodeString((byte) lookupTable[111], (short) (lookupTable[111] | 0x170), (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[4];

        System.arraycopy(_payload, 28, _field, 0, 4);

        _map.put(ResponseParser.decodeString((byte) lookupTable[7], 195, (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[12];

        System.arraycopy(_payload, 32, _field, 0, 12);

        // The pos argument is seed | 0x42, which is 0x90 | 0x42 = 0xD2 = 210.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) (seed | 0x42), (short) 47),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[4];

        System.arraycopy(_payload, 44, _field, 0, 4);

        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x1d5), (short) 47),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[4];

        System.arraycopy(_payload, 48, _field, 0, 4);

        _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xd8), (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[6];

        System.arraycopy(_payload, 52, _field, 0, 6);

        // The pos argument is seed >>> 1 = 72.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) (seed >>> 1), (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[10];

        System.arraycopy(_payload, 58, _field, 0, 10);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 204, (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[16];

        System.arraycopy(_payload, 68, _field, 0, 16);

        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x164), (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[16];

        System.arraycopy(_payload, 84, _field, 0, 16);

        _map.put(ResponseParser.decodeString((byte) lookupTable[302], 120, (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = new byte[6];

        System.arraycopy(_payload, 100, _field, 0, 6);

        _map.put(ResponseParser.decodeString((byte) lookupTable[87], 315, (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        // 106 is one past the last byte read (offset 100 plus width 6). parse ignores this return
        // value.
        return 106;
    }

    // Rebuilds an obfuscated string: each character is the previous one plus a step taken from the lookup table.
    private static String decodeString(short _size, int pos, short _len) {
        // The output has _size + 4 bytes, so a _size of 3 yields 7 characters. A length of 0 fails
        // when index 0 is written, and a negative length throws NegativeArraySizeException.
        int length = _size + 4;
        byte[] table = lookupTable;
        byte[] _inner = new byte[length];
        int last = length - 1;
        // The step window starts four entries after pos and reads length - 1 entries. pos + 4 +
        // length - 2 must therefore be a valid table index, or ArrayIndexOutOfBoundsException is
        // thrown.
        int tableIndex = pos + 4;
        // The first character code is _len + 68, so a _len of 46 gives 114.
        int value = _len + 68;
        int index = 0;
        while (true) {
            // Only the low 8 bits of the running sum are stored, so a value of 300 is kept as 300
            // - 256 = 44.
            _inner[index] = (byte) value;
            // The end check comes before a step is read, so exactly length - 1 table entries are
            // consumed and none past the window.
            if (index == last) {
                // The deprecated hibyte constructor with 0 makes each char equal to byte & 0xff,
                // independent of the platform charset. intern returns one canonical instance, so
                // every call with equal arguments yields the same String. This is why repeated key
                // expressions in different methods name the same map entry.
                return new String(_inner, 0).intern();
            }
            byte step = table[tableIndex];
            index++;
            // Each table byte is offset by 12. An entry of 15 adds 3, 12 leaves the code
            // unchanged, and -1 subtracts 13.
            value = value + step - 12;
            tableIndex++;
        }
    }

    /**
     * Static because it does not depend on the type. It reads tags 1 to 9, 0x0b to 0x0e, 0x12 and
     * 0x13 in that order, and never reads tags 0x0a or 0x0f to 0x11. Each value goes into the map
     * under its own decoded key. The full buffer length is passed, so the search covers the whole
     * buffer, header bytes included.
     */
    private static boolean parsePlainFields(byte[] _payload, LinkedHashMap _map) throws UnsupportedEncodingException {

        int length = _payload.length;
        byte[] _field = PacketUtils.extractField(_payload, length, 0x01);

        // The first five keys here also open parseTypedFields and parseExtendedFields with
        // identical arguments. All three bodies therefore fill the same five entries.
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) lookupTable[0], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x02);
        short key = (short) lookupTable[44];
        // The table byte serves as pos and, doubled, as _len. The byte cast keeps only the low 8
        // bits of key << 1.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], key, (byte) (key << 0x01)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x03);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[56], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x04);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[6], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x05);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[302], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x06);

        // These arguments also name typed-branch tag 0x07 and extended tag 0x0c. Different tags
        // can therefore land under the same key depending on the body that runs.
        _map.put(ResponseParser.decodeString((byte) lookupTable[97], (short) (lookupTable[97] | 0x8c), (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x07);

        // _len is the negated table byte, so a negative entry becomes a positive starting offset.
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], 84, (byte) -lookupTable[26]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x08);

        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x6c), (byte) (lookupTable[410] + 1)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x09);

        // pos is seed | 0x164, which is 0x090 | 0x164 = 0x1F4 = 500.
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (seed | 0x164), (byte) -lookupTable[26]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0b);
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x114), (byte) lookupTable[47]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0c);
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x3c), (byte) -lookupTable[26]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0d);
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x84), (byte) lookupTable[186]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0e);
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 322, (byte) lookupTable[186]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x12);
        // pos is seed | 0x121, which is 0x090 | 0x121 = 0x1B1 = 433.
        _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (seed | 0x121), (short) 51),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x13);
        _map.put(ResponseParser.decodeString((byte) lookupTable[13], (short) (lookupTable[13] | 0xa4), (short) 51),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
        // Always true. parse ignores the result, and only an exception can interrupt the sequence.
        return true;
    }

    /**
     * Instance method because it reads type. It fills the five shared entries, then adds tags
     * chosen by comparing type against four decoded literals. If none match, only the five shared
     * entries are written.
     */
    private boolean parseTypedFields(byte[] _payload, LinkedHashMap _map)
            throws UnsupportedEncodingException {

        int length = _payload.length;
        byte[] _field = PacketUtils.extractField(_payload, length, 0x01);

        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) lookupTable[0], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x02);
        short key = (short) lookupTable[44];
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], key, (byte) (key << 0x01)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x03);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[56], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x04);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[6], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x05);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[302], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        // The four type literals share _size and _len and differ only in pos (328, 300, 105 and
        // lookupTable[38] | 0x41). new String(type) has the same content as type, so equals
        // behaves as it would on type itself.
        if (new String(type).equals(ResponseParser.decodeString((byte) lookupTable[38], 328, (byte) lookupTable[13]))) {
            _field = PacketUtils.extractField(_payload, length, 0x06);
            short num19 = (short) (lookupTable[38] | 0xac);
            // _len is num19 & 0x7f, the low 7 bits of the same value used as pos.
            _map.put(ResponseParser.decodeString((byte) lookupTable[38], num19, (byte) (num19 & 0x7f)),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x07);
            // _len is seed >>> 2 = 36.
            _map.put(ResponseParser.decodeString((byte) lookupTable[13], (short) (lookupTable[13] | 0x138), (byte) (seed >>> 2)),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x08);
            short num24 = (short) (lookupTable[42] - 1);
            // pos is one less than a table byte, and _len ORs 0xd into it, forcing its low bits 0,
            // 2 and 3 on.
            _map.put(ResponseParser.decodeString((byte) lookupTable[7], num24, (byte) (num24 | 0xd)),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        } else if (new String(type).equals(ResponseParser.decodeString((byte) lookupTable[38], 300, (byte) lookupTable[13]))) {
            // For this type only tag 0x06 is read beyond the shared five.
            _field = PacketUtils.extractField(_payload, length, 0x06);
            _map.put(ResponseParser.decodeString((byte) lookupTable[162], 342, (byte) lookupTable[369]),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
        } else if (new String(type).equals(ResponseParser.decodeString((byte) lookupTable[38], 105, (byte) lookupTable[13]))) {
            // This type reads tags 0x06 to 0x0c, seven more entries.
            _field = PacketUtils.extractField(_payload, length, 0x06);
            _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xa3), (byte) lookupTable[47]),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x07);
            _map.put(ResponseParser.decodeString((byte) lookupTable[97], (short) (lookupTable[97] | 0x8c), (short) 48),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x08);
            _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) lookupTable[13], (byte) lookupTable[8]),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x09);
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[111], (short) (lookupTable[111] | 0x58), (byte) lookupTable[8]),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x0a);
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0x10b), (short) 46),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x0b);
            // pos is seed | 0x48, which is 0x90 | 0x48 = 0xD8 = 216.
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[97], (short) (seed | 0x48), (short) 46),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            _field = PacketUtils.extractField(_payload, length, 0x0c);
            // pos is seed | 0x23, which is 0x90 | 0x23 = 0xB3 = 179.
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[7], (short) (seed | 0x23), (short) 46),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        } else {
            String typeName = new String(type);
            // The fourth type is checked only after the other three fail. Its tags 0x06 to 0x0b
            // map to a different set of keys.
            if (typeName.equals(ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x41), (byte) lookupTable[13]))) {
                _field = PacketUtils.extractField(_payload, length, 0x06);
                _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xa3), (byte) lookupTable[47]),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
                _field = PacketUtils.extractField(_payload, length, 0x07);
                _map.put(ResponseParser.decodeString((byte) lookupTable[97], (short) (lookupTable[97] | 0x8c), (short) 48),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
                _field = PacketUtils.extractField(_payload, length, 0x08);
                // This key is tag 0x0a in the previous branch but tag 0x08 here, so the same entry
                // name holds different tags depending on type.
                _map.put(ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0x10b), (short) 46),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
                _field = PacketUtils.extractField(_payload, length, 0x09);
                // pos is seed + 1 = 145.
                _map.put(
                        ResponseParser.decodeString((byte) lookupTable[302], (short) (seed + 1), (short) 48),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
                _field = PacketUtils.extractField(_payload, length, 0x0a);
                _map.put(
                        ResponseParser.decodeString((byte) lookupTable[39], 49, (short) 48),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
                _field = PacketUtils.extractField(_payload, length, 0x0b);
                // pos is seed | 0x108, which is 0x090 | 0x108 = 0x198 = 408.
                _map.put(
                        ResponseParser.decodeString((byte) lookupTable[39], (short) (seed | 0x108), (byte) lookupTable[369]),
                        new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
            }
        }
        // Returned whether or not any branch matched.
        return true;
    }

    /**
     * Reads tags 0x01 to 0x25 in increasing order, each once, for 37 entries. Tag 0x1b may be
     * transformed depending on type, which is why this method is not static.
     */
    private boolean parseExtendedFields(byte[] _payload, LinkedHashMap _map)
            throws UnsupportedEncodingException {

        int length = _payload.length;
        byte[] _field = PacketUtils.extractField(_payload, length, 0x01);

        // 0x191 is 401 written in hex, so the charset name here is the same one every other value
        // uses.
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], (short) lookupTable[0], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x191), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x02);
        short key = (short) lookupTable[44];
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], key, (byte) (key << 0x01)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x03);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[56], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x04);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[6], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x05);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) lookupTable[302], (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x06);

        // pos is seed | 0x6d, which is 0x90 | 0x6d = 0xFD = 253.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], (short) (seed | 0x6d), (byte) -lookupTable[26]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x191), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x07);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 89, (byte) lookupTable[0]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x08);

        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 265, (byte) lookupTable[0]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x09);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[97], 232, (byte) lookupTable[47]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0a);
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], 78, (byte) lookupTable[47]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0b);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x118), (byte) -lookupTable[26]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0c);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[97], (short) (lookupTable[97] | 0x8c), (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0d);
        // pos is seed | 0x14c, which is 0x090 | 0x14c = 0x1DC = 476.
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[97], (short) (seed | 0x14c), (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0e);
        // pos is seed | 0x12e = 0x1BE = 446, and _len is one less than a table byte.
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (seed | 0x12e), (byte) (lookupTable[488] - 1)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x0f);
        // pos is seed | 0x141 = 0x1D1 = 465. The value charset again uses the hex form of 401.
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (seed | 0x141), (short) 48),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x191), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x10);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], 486, (byte) (lookupTable[410] + 1)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x11);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[87], 289, (byte) lookupTable[8]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x12);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], 236, (short) 47),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x13);
        short num69 = (short) (seed | 0x128);
        // Worked out, num69 is 0x090 | 0x128 = 0x1B8 = 440, and _len is 440 & 0x74 = 0x30 = 48.
        _map.put(ResponseParser.decodeString((byte) lookupTable[162], num69, (byte) (num69 & 0x74)),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x14);
        _map.put(ResponseParser.decodeString((byte) lookupTable[302], 492, (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x15);
        _map.put(ResponseParser.decodeString((byte) lookupTable[38], 421, (byte) lookupTable[0]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        // The tag is written in decimal: 22 is 0x16, which keeps the sequence contiguous.
        _field = PacketUtils.extractField(_payload, length, 22);
        // pos is seed | 0x62, which is 0x90 | 0x62 = 0xF2 = 242.
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[55], (short) (seed | 0x62), (byte) lookupTable[0]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x17);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0x71), (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x18);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x168), (byte) lookupTable[0]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x19);
        // This key also names tag 0x06 in two of the parseTypedFields branches.
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xa3), (byte) lookupTable[47]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x1a);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[55], (short) (lookupTable[55] | 0x91), (byte) lookupTable[369]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x1b);
        // For two particular response types this field is passed through the key decoder first
        if (!ResponseParser.decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 0xe1), (byte) lookupTable[74]).equals(new String(type))
                && !ResponseParser.decodeString((byte) lookupTable[38], 452, (byte) lookupTable[74]).equals(new String(type))) {
            // This is the path for every other type: the text is stored as read.
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xb8), (byte) lookupTable[369]),
                    new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
        } else {
            // A new decoder is created on each call. Its result is stored through toString under
            // the same key as the raw branch, so the entry name never depends on the path taken.
            KeyDecoder decoder = new KeyDecoder();
            _map.put(
                    ResponseParser.decodeString((byte) lookupTable[87], (short) (lookupTable[87] | 0xb8), (byte) lookupTable[369]),
                    decoder.decode(new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97]))).toString());
        }

        _field = PacketUtils.extractField(_payload, length, 0x1c);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[7], 333, (byte) lookupTable[369]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x1d);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[111], 348, (byte) lookupTable[369]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x1e);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[302], 457, (short) 49),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x1f);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], 369, (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x20);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], 385, (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x21);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x184), (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x22);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], 397, (short) 44),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x23);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[97], 296, (byte) -lookupTable[14]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x24);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[162], (short) (lookupTable[162] | 0x100), (byte) -lookupTable[14]),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));

        _field = PacketUtils.extractField(_payload, length, 0x25);
        _map.put(
                ResponseParser.decodeString((byte) lookupTable[87], 305, (short) 46),
                new String(_field, decodeString((byte) lookupTable[38], (short) (lookupTable[38] | 401), (byte) lookupTable[97])));
        // Always true, like the other body readers.
        return true;
    }

    /**
     * flag 1 reads the plain body, 2 the type-dependent body and 3 the extended body. Any other
     * flag reads only the header yet still returns true. _map is written in place, and existing
     * entries with matching keys are overwritten.
     */
    public final boolean parse(final byte[] buffer, final LinkedHashMap _map, final int flag, final byte[] _dat) {
        boolean _success = false;
        // Built with the platform default charset, unlike the field values, which use the decoded
        // charset name. It must be set before the body readers run because they compare against
        // it.
        this.type = new String(_dat);
        try {
            // The header always runs first, so its keys precede body keys in the map's iteration
            // order unless a key was already present, in which case it keeps its earlier position.
            parseHeader(buffer, _map);
            if (flag == 2) {
                parseTypedFields(buffer, _map);
            } else if (flag == 3) {
                parseExtendedFields(buffer, _map);
            } else if (flag == 1) {
                parsePlainFields(buffer, _map);
            }
            // Reached only when nothing threw. Only UnsupportedEncodingException is caught. Index
            // errors from a short buffer propagate to the caller, and the entries put before the
            // failure remain in _map.
            _success = true;
        } catch (final UnsupportedEncodingException _e) {
            // an unsupported charset leaves the result false
        }
        // false means a charset name was rejected part-way, so _map may hold only some of the
        // fields.
        return _success;
    }
}
