/*
 * Builds a request packet in a 2048-byte scratch buffer and returns a copy trimmed to its final
 * length. build writes a fixed-width header and then one body chosen by the mode: identity fields
 * for 1, optional fields for 2, footer fields for 3 or 4. It then patches the body length into the
 * header. Field values come from the inherited ServerSpec accessors, which configure fills through
 * loadParams, so configure must run before build. Built-in strings come from decodeString reading
 * the static table.
 */
package kr.co.dratelix.api.handshake;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.crypto.Digester;
import kr.co.dratelix.api.strings.PacketCodec;

public final class RequestBuilder extends ServerSpec {

    private PacketCodec codec = new PacketCodec();
    /**
     * Set by configure. It picks the body writer in build and gates encodeRequest; any other value
     * leaves the packet with only the header.
     */
    private int mode;

    /**
     * Read by decodeString as a chain of byte steps, and indexed directly by callers to supply
     * decodeString arguments.
     */
    private static final byte[] table = {
            47, 1, 82, 0, 11, 35, 4, -35, 5, 12, 19, 24, -1, 11, 5, 5, 25, 1, 9, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 25, -1, 11, 5, 5, 19, 7, -13, 25, 0,
            10, 5, 5, 22, -8
    };

    /**
     * The mode is stored before the params are checked, so it stays recorded even when loadParams
     * rejects them and false is returned.
     */
    public final boolean configure(int mode, LinkedHashMap<?, ?> params) {
        this.mode = mode;
        if (!super.loadParams(params)) return false;
        return super.checkMode(mode);
    }

    /**
     * Returns null unless the mode is 3. Otherwise buf and key are passed to the inherited update
     * before the packet is rebuilt, so the new packet includes them.
     */
    public final byte[] encodeRequest(byte[] buf, byte[] key) {
        if (mode != 3) return null;
        update(buf, key);
        return build();
    }


    /**
     * The header leaves pos at its end, and the mode-specific body is appended from there.
     */
    public final byte[] build() {
        byte[] result = new byte[2048];
        byte[] tmp = new byte[1024];
        int pos = writeHeader(result);

        if (mode == 1) {
            pos = writeIdentity(result, pos);
        } else if (mode == 2) {
            pos = writeOptional(result, pos);
        } else if (mode == 3 || mode == 4) {
            pos = writeFooter(result, pos);
        }

        // Write the body length into the header
        PacketCodec.fillNumber(tmp, Integer.toString(pos - 16).getBytes(), 4);
        // Offset 11 is the 4-byte placeholder writeHeader left at 1+4+1+4+1 = 11. The header ends
        // at offset 16, so a pos of 200 stores "184" as the body length. The returned position is
        // ignored on purpose.
        PacketCodec.put(result, 11, tmp, 4);
        // finish's return value is taken as the total length, and the packet is cut to exactly
        // that many bytes.
        byte[] packet = new byte[pos = PacketCodec.finish(result, pos)];
        System.arraycopy(result, 0, packet, 0, packet.length);

        return packet;
    }

    /**
     * Writes fields at fixed widths, so each field's offset depends on every width before it.
     * Returns the position after the last header field.
     */
    private int writeHeader(byte[] packet) {
        byte[] tmp = new byte[1024];
        int pos = 0;
        // Offset 0 holds the single byte 2, and every body writer ends with the byte 3.
        pos = PacketCodec.putByte(packet, pos, (byte) 2);

        PacketCodec.fill(tmp, headerCode(), 4);
        pos = PacketCodec.put(packet, pos, tmp, 4);

        PacketCodec.fill(tmp, headerFlag(), 1);
        pos = PacketCodec.put(packet, pos, tmp, 1);

        // The decodeString arguments are taken from table entries, and the tag is written at a
        // width of 4.
        short lengthOffset = (byte) table[6];
        short keyOffset = (byte) - table[42];
        short charOffset = 38;
        String headerTag = decodeString(charOffset, lengthOffset, keyOffset);
        pos = PacketCodec.put(packet, pos, headerTag.getBytes(), 4);

        pos = PacketCodec.putByte(packet, pos, (byte) 50);

        // Reserves offsets 11 to 14 with a null-filled number. build overwrites it with the body
        // length once the body size is known.
        PacketCodec.fillNumber(tmp, null, 4);
        pos = PacketCodec.put(packet, pos, tmp, 4);


        // An empty optionFlag falls back to a built-in one-byte default.
        if (optionFlag().length == 0) {
            short defaultLengthOffset = (byte) table[34];
            short defaultCharOffset = 43;
            short defaultKeyOffset = (byte) (table[10] + 1);
            String defaultFlag = decodeString(defaultCharOffset, defaultLengthOffset, defaultKeyOffset);
            PacketCodec.fill(tmp, defaultFlag.getBytes(), 1);
        } else {
            PacketCodec.fill(tmp, optionFlag(), 1);
        }
        // After this field pos is 16, which is the base that build subtracts when computing the
        // body length.
        pos = PacketCodec.put(packet, pos, tmp, 1);


        // The two id fields take 12 bytes each and their suffixes take 4; they are written with
        // fillRight, not fill.
        PacketCodec.fillRight(tmp, firstId(), 12);
        pos = PacketCodec.put(packet, pos, tmp, 12);

        PacketCodec.fillRight(tmp, firstIdSuffix(), 4);
        pos = PacketCodec.put(packet, pos, tmp, 4);

        PacketCodec.fillRight(tmp, secondId(), 12);
        pos = PacketCodec.put(packet, pos, tmp, 12);

        PacketCodec.fillRight(tmp, secondIdSuffix(), 4);
        pos = PacketCodec.put(packet, pos, tmp, 4);

        PacketCodec.fill(tmp, headerField(), 4);
        pos = PacketCodec.put(packet, pos, tmp, 4);


        // Byte 3 of serviceCode's array is set before 6 bytes of it are written, so the array must
        // hold at least 6 bytes. If optionCode matches either built-in string, the byte is 50
        // ('2'). If it matches neither, the byte is 50 when extraData is longer than one byte and
        // 51 ('3') otherwise.
        byte[] n_attr = serviceCode();
        if (!new String(optionCode()).equals(decodeString((byte) (seed & 0xa0), (byte) table[34], (byte) (table[10] + 1))) && !new String(optionCode()).equals(decodeString((byte) table[3], (byte) table[34], (byte) table[8]))) {
            if (extraData().length > 1) {
                n_attr[3] = 50;
                // In that case optionCode is replaced with the first built-in string, so later
                // reads of the option see the matching value.
                updateOption(decodeString((byte) (seed & 0xa0), (byte) table[34], (byte) (table[10] + 1)).getBytes());
            } else {
                n_attr[3] = 51;
            }
        } else {
            n_attr[3] = 50;
        }
        pos = PacketCodec.put(packet, pos, n_attr, 6);


        PacketCodec.fill(tmp, headerId(), 10);
        pos = PacketCodec.put(packet, pos, tmp, 10);

        // Two 16-byte blocks follow the 10-byte header id. headerNumber closes the header as a
        // 6-wide number written through putField.
        PacketCodec.fill(tmp, firstHeaderBlock(), 16);
        pos = PacketCodec.put(packet, pos, tmp, 16);

        PacketCodec.fill(tmp, secondHeaderBlock(), 16);
        pos = PacketCodec.put(packet, pos, tmp, 16);

        PacketCodec.fillNumber(tmp, headerNumber(), 6);
        pos = PacketCodec.putField(packet, pos, tmp, 6);

        return pos;
    }

    /**
     * Writes the identity code at 10 bytes, then both identity parts at their own lengths, then a
     * built-in prefix joined to trailerText, and finally the terminator.
     */
    private int writeIdentity(byte[] packet, int pos) {
        byte[] n_attr = new byte[1024];

        PacketCodec.fill(n_attr, identityCode(), 10);
        pos = PacketCodec.putField(packet, pos, n_attr, 10);

        pos = PacketCodec.putField(packet, pos,  identityFirstPart(), identityFirstPart().length);
        pos = PacketCodec.putField(packet, pos, identitySecondPart(), identitySecondPart().length);

        byte[] k = new StringBuilder(decodeString((byte) table[5], (byte) table[8], (byte) table[3])).append(new String(trailerText())).toString().getBytes();
        pos = PacketCodec.put(packet, pos, k, k.length);
        pos = PacketCodec.putByte(packet, pos, (byte) 3);
        return pos;
    }

    /**
     * Chooses fields by the first three characters of serviceCode, so serviceCode must hold at
     * least 3 characters or substring throws. Two built-in prefixes get two blank fields of 2 and
     * 6 bytes. Any other prefix gets the identity code and option type, and a third prefix also
     * adds the 512-byte optionBody and the extension.
     */
    private int writeOptional(byte[] packet, int pos) {
        byte[] n_attr = new byte[1024];
        String buffer = new String(serviceCode());
        if (buffer.substring(0, 3).equals(decodeString((short) 53, (byte) (table[1] + 1), (byte) table[8]).substring(0, 3)) || buffer.substring(0, 3).equals(decodeString((short) 53, (byte) (table[1] + 1), (byte) - table[35]).substring(0, 3))) {
            PacketCodec.fill(n_attr, null, 2);
            pos = PacketCodec.putField(packet, pos, n_attr, 2);

            PacketCodec.fill(n_attr, null, 6);
            pos = PacketCodec.putField(packet, pos, n_attr, 6);
        } else {
            PacketCodec.fill(n_attr, identityCode(), 10);
            pos = PacketCodec.putField(packet, pos, n_attr, 10);

            PacketCodec.fill(n_attr, optionType(), 2);
            pos = PacketCodec.putField(packet, pos, n_attr, 2);

            if (buffer.substring(0, 3).equals(decodeString((short) 53, (byte) (table[1] + 1), (byte) table[16]).substring(0, 3))) {
                PacketCodec.fill(n_attr, optionBody(), 512);
                pos = PacketCodec.putField(packet, pos, n_attr, 512);

                pos = PacketCodec.putField(packet, pos, extension(), extension().length);
            }
        }
        pos = PacketCodec.putByte(packet, pos, (byte) 3);
        return pos;
    }

    /**
     * Writes the footer fields in a fixed order, including seven 9-wide numbers. The check value
     * is either a digest or footerCheckValue, depending on serviceCode's prefix. An 8-byte marker
     * then tells whether extraData is present, followed by extraData itself and the terminator.
     */
    private int writeFooter(byte[] packet, int pos) {
        byte[] n_attr = new byte[1024];
        String current_state = new String(serviceCode());

        PacketCodec.fill(n_attr, footerType(), 2);
        pos = PacketCodec.putField(packet, pos, n_attr, 2);

        pos = PacketCodec.putField(packet, pos, extension(), extension().length);
        pos = PacketCodec.putField(packet, pos, footerFirstPart(), footerFirstPart().length);
        pos = PacketCodec.putField(packet, pos, footerSecondPart(), footerSecondPart().length);
        pos = PacketCodec.putField(packet, pos, footerThirdPart(), footerThirdPart().length);

        PacketCodec.fill(n_attr, footerSubType(), 2);
        pos = PacketCodec.putField(packet, pos, n_attr, 2);

        PacketCodec.fillNumber(n_attr, firstNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        PacketCodec.fillNumber(n_attr, secondNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        PacketCodec.fillNumber(n_attr, thirdNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        PacketCodec.fillNumber(n_attr, fourthNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        PacketCodec.fillNumber(n_attr, fifthNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        PacketCodec.fillNumber(n_attr, sixthNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        pos = PacketCodec.putField(packet, pos, footerFourthPart(), footerFourthPart().length);
        pos = PacketCodec.putField(packet, pos, footerFifthPart(), footerFifthPart().length);
        pos = PacketCodec.putField(packet, pos, footerSixthPart(), footerSixthPart().length);
        pos = PacketCodec.putField(packet, pos, footerSeventhPart(), footerSeventhPart().length);

        // The digest input is exactly 50 bytes: 1 prefix byte at offset 0, a 16-byte id at 1, an
        // 8-wide number at 17, two 6-byte codes at 25 and 31, and a 13-byte tail at 37. The
        // 16-byte buf is reused for every piece.
        if (current_state.substring(0, 3).equals(decodeString((short) 54, 2, (short) 30).substring(0, 3))) {
            // Replace the check value with a digest over fixed-width fields
            String wallet;
            Digester digester = new Digester();
            byte[] digest = new byte[50];
            byte[] buf = new byte[16];

            // Only the first byte of digestPrefix is used, so an empty array would throw.
            PacketCodec.putByte(digest, 0, digestPrefix()[0]);

            PacketCodec.fill(buf, digestId(), 16);
            PacketCodec.put(digest, 1, buf, 16);

            PacketCodec.fillNumber(buf, digestNumber(), 8);
            PacketCodec.put(digest, 17, buf, 8);

            PacketCodec.fill(buf, digestFirstCode(), 6);
            PacketCodec.put(digest, 25, buf, 6);

            PacketCodec.fill(buf, digestSecondCode(), 6);
            PacketCodec.put(digest, 31, buf, 6);

            PacketCodec.fill(buf, digestTail(), 13);
            PacketCodec.put(digest, 37, buf, 13);

            wallet = digester.digest(digest);
            // The digest string's own length sets the field width.
            pos = PacketCodec.putField(packet, pos,  wallet.getBytes(), wallet.length());
        } else {
            pos = PacketCodec.putField(packet, pos, footerCheckValue(), footerCheckValue().length);
        }

        pos = PacketCodec.putField(packet, pos, footerEighthPart(), footerEighthPart().length);

        pos = PacketCodec.putField(packet, pos, footerNinthPart(), footerNinthPart().length);

        pos = PacketCodec.putField(packet, pos, footerTenthPart(), footerTenthPart().length);

        pos = PacketCodec.putField(packet, pos, footerEleventhPart(), footerEleventhPart().length);

        pos = PacketCodec.putField(packet, pos, footerTwelfthPart(), footerTwelfthPart().length);

        PacketCodec.fillNumber(n_attr, seventhNumber(), 9);
        pos = PacketCodec.putField(packet, pos, n_attr, 9);

        pos = PacketCodec.putField(packet, pos, footerThirteenthPart(), footerThirteenthPart().length);
        pos = PacketCodec.putField(packet, pos, footerFourteenthPart(), footerFourteenthPart().length);
        pos = PacketCodec.putField(packet, pos, footerFifteenthPart(), footerFifteenthPart().length);
        pos = PacketCodec.putField(packet, pos, footerSixteenthPart(), footerSixteenthPart().length);
        pos = PacketCodec.putField(packet, pos, trailerText(), trailerText().length);

        // Which built-in 8-byte marker is written depends only on whether extraData is empty.
        if (extraData().length > 0) {
            byte[] length = decodeString((short) 37, (byte) table[3], (byte) (((byte) table[3]) | 0x25)).getBytes();
            pos = PacketCodec.putField(packet, pos, length, 8);
        } else {
            byte[] length = decodeString((short) 89, (byte) table[3], (byte) (((byte) table[3]) | 0x14)).getBytes();
            pos = PacketCodec.putField(packet, pos, length, 8);
        }

        // extraData is written with put rather than putField, and it is the last field before the
        // terminator.
        pos = PacketCodec.put(packet, pos, extraData(), extraData().length);

        pos = PacketCodec.putByte(packet, pos, (byte) 3);

        return pos;
    }

    /**
     * Only read through bit masks that produce decodeString arguments.
     */
    private static int seed = 120;

    /**
     * Decodes a string from the obfuscation table.
     */
    private static String decodeString(short findByte, int index, short keyOffset) {
        int size = 8 - index;
        byte b = (byte) (121 - findByte);
        int keyIndex = 40 - keyOffset;
        int result = -1;
        byte[] ww = table;

        byte[] byteResult = new byte[size];
        int sizeLess = size - 1;
        while (true) {
            keyIndex++;
            result++;
            byteResult[result] = b;
            if (result == sizeLess) {
                break;
            }

            short key = (byte) ww[keyIndex];
            b = (byte) (((b - key) + 5));
        }
        return new String(byteResult, 0).intern();
    }

}
