/*
 * Turns configuration loaded through ConfigReader into the byte runs Negotiator sends. configure
 * stores the mode, then loads the keys and that mode's section. In mode 6, writeResponse picks one
 * fixed command sequence by comparing the primary key with strings rebuilt from table. Modes 3 and
 * 5 share the 46-byte header from setMarkerBytes. Mode 3 follows it with buildBody's
 * 0x1C-separated field list, and mode 5 with writeSection's key-dependent group. buildFrame
 * repeats the whole assembly from this object's mode.
 */
package kr.co.dratelix.api.config;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;

public final class ResponseBuilder extends ConfigReader {
    /**
     * Source bytes for takeKey, which steps a start value down through a run of these entries.
     */
    private static final byte[] table;
    /**
     * In this class it is only read, in setMarkerBytes; at 221, counter & 3 is 1 and counter &
     * 0x2a is 8.
     */
    private static int counter = 221;
    /**
     * Set only by configure. Negotiator.makeRequest reads it directly to pick the frame path.
     */
    int mode;

    static {
        table = new byte[]{114, -38, 75, 76, 10, -11, -11, -12, -11, 10, -11, -11, -12, -10, 10, -11, -11, -12, -13, 21, -11, -11, -11, -19, 21, -11, -11, -11, -17, 21, -11, -11, -11, -18, 21, -11, -11, -11, -16, 21, -11, -11, -11, -13, 21, -11, -11, -11, -14, 21, -11, -11, -11, -11, 21, -11, -11, -11, -12, 10, -11, -11, -11, -19, 10, -11, -11, -11, -20};
    }


    /**
     * Produces the same raw or framed bytes as Negotiator.makeRequest, using this object's mode
     * and its own 2048-byte buffer.
     */
    private byte[] buildFrame() {
        byte[] msg = new byte[2048];
        int offset = 0;
        byte[] result = null;

        if(this.mode==6){
            int dataLength = writeResponse(msg);
            result = new byte[dataLength];
            System.arraycopy(msg, 0, result, 0, dataLength);
        }else{
            offset = this.setMarkerBytes(msg);
            if (this.mode == 3) {
                offset = this.buildBody(msg, offset);

            } else if (this.mode == 5) {
                offset = this.writeSection(msg, offset);
            }
            offset = PacketUtils.writeByteField(msg, offset, (byte) 0x03);
            // ETX 까지만 계산
            int frameLength = offset - 3;
            msg[1] = (byte) (frameLength >> 8);
            msg[2] = (byte) frameLength;
            offset = PacketUtils.appendChecksum(msg, offset);
            result = new byte[offset];
            System.arraycopy(msg, 0, result, 0, offset);
        }

        return result;
    }

    private static int getCounter() {
        return 0;
    }

    // table 에서 키 문자열 복원
    private static String takeKey(int start, short len, int arrIdx) {

        // Builds 6 - 5 * start characters, so start 0 gives 6 and start 1 gives 1. The first is
        // arrIdx + 0x45; each next is the previous minus table[idx] minus 11, with idx starting at
        // 0x45 - 5 * len. With len 4 reads begin at table[49]; a one-character result reads no
        // entries.
        int length = 6 - start * 5;
        byte[] arr = table;
        byte[] buffer = new byte[length];
        int mark = length - 1;
        int idx = 0x45 - len * 5;
        int currentByte = (arrIdx + 0x45);
        int pos = 0;
        while (true) {
            buffer[pos] = (byte) (currentByte);
            if (pos == mark) {
                break;
            }
            pos++;
            currentByte = currentByte - arr[idx];
            idx++;
            currentByte = currentByte - 11;
        }
        // The String(byte[], int) constructor maps each byte to one char by its unsigned value;
        // intern returns the pooled instance.
        return new String(buffer, 0).intern();
    }

    /**
     * Mode 6 output is written from offset 0. A primary key that matches no branch, including the
     * last, empty one, returns 0, so makeRequest sends an empty array.
     */
    public final int writeResponse(byte[] buf) {
        int dataLength = 0;
        // Every key in this chain uses start 0 and the same arrIdx, so all are six characters with
        // one shared first character; only len, and so the table range read, separates them. The
        // primary key is decoded with the default charset on each test.
        if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 4, -table[5]))) {
            // Writes 0x1B then 0x40 at offsets 0 and 1, giving a length of 2.
            dataLength = PacketUtils.writeByteField(buf, 0, (byte) 0x1B);
            dataLength = PacketUtils.writeByteField(buf, dataLength, (byte) 0x40);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 3, -table[5]))) {
            dataLength = this.writeFooter(buf);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 6, -table[5]))) {
            dataLength = this.writeHeader(buf);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 5, -table[5]))) {
            dataLength = this.writeInfo(buf);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 7, -table[5]))) {
            // The CR LF run starts at offset 0, so the length is twice the count in extraF.
            dataLength = this.skipBlocks(buf, 0);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 9, -table[5]))) {
            dataLength = PacketUtils.writeByteField(buf, 0, (byte) 0x1B);
            dataLength = PacketUtils.writeByteField(buf, dataLength, (byte) 0x69);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, (short) 8, -table[5]))) {
            dataLength = writeStatus(buf);
        } else if (new String(this.getPrimaryKey()).equals(takeKey(0, table[4], -table[5]))) {
        }
        return dataLength;
    }

    /**
     * Writes 0x1B then 0x40 at the start of buf and returns the end offset, the same pair as
     * writeResponse's first branch.
     */
    private static int findFirstBlock(byte[] buf) {
        int idx = 0;
        byte mk = 0x40;
        byte[] marker = new byte[1];
        marker[0] = mk;
        idx = PacketUtils.writeByteField(buf, 0, (byte) 0x1B);
        idx = PacketUtils.writeByteField(buf, idx, marker[0]);
        return idx;
    }

    private int skipBlocks(byte[] buf, int length) {
        // extraF must parse as a decimal integer or NumberFormatException is thrown; a count of
        // zero or less writes nothing and returns length unchanged.
        int time = Integer.parseInt(new String(this.getExtraF()));
        int idx = length;
        byte cr = 0x0D;
        byte[] carrage = new byte[1];
        carrage[0] = cr;
        byte nl = 0x0A;
        byte[] newline = new byte[1];
        newline[0] = nl;
        // time 개수만큼 CR NL 반복
        for (int b = 0; b < time; b++) {
            idx = PacketUtils.writeByteField(buf, idx, carrage[0]);
            idx = PacketUtils.writeByteField(buf, idx, newline[0]);
        }
        return idx;
    }

    /**
     * Writes from offset 0: 0x1B, 0x21, a rowFlagE byte, extraA, then three CR LF pairs, 9 bytes
     * plus the length of extraA.
     */
    private int writeFooter(byte[] buf) {
        int datasize = 0;
        byte mk = 0x21;
        byte[] marker = new byte[1];
        marker[0] = mk;

        // Parsed as a decimal integer and narrowed to a byte, so 200 becomes -56 (0xC8);
        // non-numeric text throws NumberFormatException.
        byte block = (byte) Integer.parseInt(new String(this.getRowFlagE()));
        byte[] footer = this.getExtraA();

        byte stxMarker = 0x1B;
        byte[] stx = new byte[1];
        stx[0] = stxMarker;

        byte cr = 0x0D;
        byte[] carrage = new byte[1];
        carrage[0] = cr;

        byte nl = 0x0A;
        byte[] newline = new byte[1];
        newline[0] = nl;

        datasize = PacketUtils.writeByteField(buf, 0, stx[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, marker[0]); // marker
        datasize = PacketUtils.writeByteField(buf, datasize, block);
        datasize = PacketUtils.writeBytesField(buf, datasize, footer, footer.length);
        datasize = PacketUtils.writeByteField(buf, datasize, carrage[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, newline[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, carrage[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, newline[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, carrage[0]);
        datasize = PacketUtils.writeByteField(buf, datasize, newline[0]);
        return datasize;
    }

    /**
     * Writes fixed command bytes from offset 0, with three numeric settings clamped or mapped
     * along the way. Then come extraA behind a one-byte length, a CR LF pair, and the closing
     * 0x1B, 0x61, 0x00.
     */
    private int writeHeader(byte[] buf) {
        int dataSize = 0;
        byte stxMarker = 0x1B;
        byte[] stx = new byte[1];
        stx[0] = stxMarker;

        byte mk = 0x61;
        byte[] marker = new byte[1];
        marker[0] = mk;

        byte subTechMark = 0x01;
        byte[] subTech = new byte[1];
        subTech[0] = subTechMark;

        byte actDirMark = 0x1D;
        byte[] actDir = new byte[1];
        actDir[0] = actDirMark;

        byte obisMark = 0x48;
        byte[] obis = new byte[1];
        obis[0] = obisMark;

        dataSize = PacketUtils.writeByteField(buf, 0, stx[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, marker[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, subTech[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, actDir[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, obis[0]);

        String obisCountExtra = new String(this.getExtraB());
        // extraB must parse as a decimal integer; values outside 0 to 3 are written as 0.
        int obisCount = Integer.parseInt(obisCountExtra);

        if (obisCount < 0 || obisCount > 3) {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x00);
        } else {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) obisCount);
        }

        byte obisLenMark = 0x68;
        byte[] obisLen = new byte[1];
        obisLen[0] = obisLenMark;

        dataSize = PacketUtils.writeByteField(buf, dataSize, actDir[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, obisLen[0]);

        String obisSizeExtra0 = new String(this.getExtraC());
        // Values 1 to 255 pass through; 0, negatives and anything above 255 fall back to 0x64.
        int obisSize = Integer.parseInt(obisSizeExtra0);

        if (obisSize <= 0 || obisSize > 255) {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x64);
        } else {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) obisSize);
        }

        byte sizeMark = 0x6B;
        byte[] sizeTax = new byte[1];
        sizeTax[0] = sizeMark;

        dataSize = PacketUtils.writeByteField(buf, dataSize, actDir[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, sizeTax[0]);

        // 1 gives 0x45, 2 gives 0x48, and any other number gives 0x49.
        int layout = Integer.parseInt(new String(this.getRowFlagE()));

        if (layout == 1) {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x45);
        } else if (layout == 2) {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x48);
        } else {
            dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x49);
        }

        int lsSize = this.getExtraA().length;
        // Narrowed to one byte, so 300 bytes of extraA are announced as 44 while all 300 are still
        // written.
        dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) lsSize);
        dataSize = PacketUtils.writeBytesField(buf, dataSize, this.getExtraA(), this.getExtraA().length);

        byte carrage = 0x0D;
        byte[] rin = new byte[1];
        rin[0] = carrage;

        byte nl = 0x0A;
        byte[] newline = new byte[1];
        newline[0] = nl;

        dataSize = PacketUtils.writeByteField(buf, dataSize, rin[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, newline[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, stx[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, marker[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) 0x00); // 고정값 Byte

        return dataSize;
    }


    /**
     * Writes from offset 0: 0x1B, 0x61, the extraB byte, 0x1C, 0x51, the extraD and extraC bytes,
     * a two-byte extraA length, extraA, and a closing 0x1B, 0x61, 0x00.
     */
    private int writeInfo(byte[] buf) {
        int dataSize = 0;
        byte marker1 = (byte) 0x1B;
        byte[] stx = new byte[1];
        stx[0] = marker1;

        byte mk = 0x61;
        byte[] marker = new byte[1];
        marker[0] = mk;

        byte subTechMark = 0x1C;
        byte[] subTech = new byte[1];
        subTech[0] = subTechMark;

        byte actDirMark = 0x51;
        byte[] actDir = new byte[1];
        actDir[0] = actDirMark;

        // extraB, extraD and extraC are each parsed as decimal integers and narrowed to a byte, so
        // 255 becomes -1 (0xFF).
        byte obisMark = (byte) Integer.parseInt(new String(this.getExtraB()));
        byte[] obis = new byte[1];
        obis[0] = obisMark;

        byte obisLenMark = (byte) Integer.parseInt(new String(this.getExtraD()));
        byte[] obisLen = new byte[1];
        obisLen[0] = obisLenMark;

        byte sizeMark = (byte) Integer.parseInt(new String(this.getExtraC()));
        byte[] sizeTax = new byte[1];
        sizeTax[0] = sizeMark;

        int fff = this.getExtraA().length;

        dataSize = PacketUtils.writeByteField(buf, 0, stx[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, marker[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, obis[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, subTech[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, actDir[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, obisLen[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, sizeTax[0]);
        // Low byte first: 300 bytes are written as 0x2C then 0x01; above 65535 the second byte
        // keeps only the low 8 bits of fff / 256.
        dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) (fff % 256));
        dataSize = PacketUtils.writeByteField(buf, dataSize, (byte) (fff / 256));
        dataSize = PacketUtils.writeBytesField(buf, dataSize, this.getExtraA(), this.getExtraA().length);

        byte marker2 = (byte) 0x61;
        byte[] m = new byte[1];
        m[0] = marker2;

        byte marker3 = (byte) 0x00;
        byte[] n = new byte[1];
        n[0] = marker3;

        dataSize = PacketUtils.writeByteField(buf, dataSize, stx[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, m[0]);
        dataSize = PacketUtils.writeByteField(buf, dataSize, n[0]);

        return dataSize;
    }

    /**
     * Writes 0x1B then 0x69 from offset 0 and returns the end offset, the same pair as
     * writeResponse's 0x69 branch.
     */
    private static int writeEnd(byte[] buf) {
        int idx = 0;

        byte mk = 0x69;
        byte[] marker = new byte[1];
        marker[0] = mk;

        byte stxMarker = 0x1B;
        byte[] stx = new byte[1];
        stx[0] = stxMarker;

        idx = PacketUtils.writeByteField(buf, 0, stx[0]);
        idx = PacketUtils.writeByteField(buf, idx, marker[0]);

        return idx;
    }

    /**
     * Writes the fixed bytes 0x1B, 0x70, 0x01, 0x32, 0x32 from offset 0 and reads no
     * configuration.
     */
    private static int writeStatus(byte[] buf) {
        int offset = 0;

        byte marker = 0x1B;
        byte[] stx = new byte[1];
        stx[0] = marker;

        byte mk = 0x70;
        byte[] marker2 = new byte[1];
        marker2[0] = mk;

        byte tech = 0x01;
        byte[] techIs = new byte[1];
        techIs[0] = tech;

        byte code01 = 0x32;
        byte mk32 = 0x32;
        byte[] s = new byte[1];
        s[0] = code01;

        byte[] marker32 = new byte[1];
        marker32[0] = mk32;

        offset = PacketUtils.writeByteField(buf, 0, stx[0]);
        offset = PacketUtils.writeByteField(buf, offset, marker2[0]);
        offset = PacketUtils.writeByteField(buf, offset, techIs[0]);
        offset = PacketUtils.writeByteField(buf, offset, s[0]);
        offset = PacketUtils.writeByteField(buf, offset, marker32[0]);

        return offset;
    }

    /**
     * mode is stored first, so it is set even when loading fails; loadSection runs only after
     * loadKeys succeeds, and a failed loadKeys returns false.
     */
    public final boolean configure(int newMode, LinkedHashMap kv) {
        this.mode = newMode;
        boolean configured = super.loadKeys(kv);
        return configured ? super.loadSection(newMode) : false;
    }

    /**
     * Always writes from index 0 and returns the offset after the header; one scratch array is
     * refilled for each fixed-width field before it is copied out.
     */
    public final int setMarkerBytes(byte[] msg) {
        byte[] zero = new byte[2048];
        // The layout is STX at 0, length at 1 and 2 (filled in later by makeRequest), 0xD0 at 3,
        // then 4, 6, 10 and 22-byte fields: 46 bytes in all.
        int offset = PacketUtils.writeByteField(msg, 0, (byte) 0x02); // STX
        PacketUtils.padWithZeros(zero, null, 2);
        // The two bytes after STX are placeholders that makeRequest and buildFrame later overwrite
        // with the frame length.
        offset = PacketUtils.writeByteField(msg, PacketUtils.writeBytesField(msg, offset, zero, 2), (byte) 0xD0);
        PacketUtils.fillField(zero, this.getSecondaryKey(), 4);
        offset = PacketUtils.writeBytesField(msg, offset, zero, 4);
        // In mode 3 index 3 of the primary key array may be set to 0x32 before writing, so the key
        // needs at least four bytes then.
        byte[] dnTwo = this.getPrimaryKey();
        if (this.mode == 3) {
            // With counter at 221 both comparison strings have start 1, so each is one character;
            // the nested test sets the byte when the option flag equals either.
            if (!new String(this.getOptionFlag()).equals(takeKey((byte) (counter & 3), (byte) (counter & 0x2a), (byte) -table[68]))) {
                byte first = (byte) (counter & 3);
                byte second = (byte) (first - 1);
                if (new String(this.getOptionFlag()).equals(takeKey(first, second, (byte) (second | 0x34)))) {
                    dnTwo[3] = 0x32;
                }
            } else {
                dnTwo[3] = 0x32;
            }
        }
        PacketUtils.fillField(zero, dnTwo, 6);
        offset = PacketUtils.writeBytesField(msg, offset, zero, 6);
        PacketUtils.fillField(zero, this.getHeaderCode(), 10);
        offset = PacketUtils.writeBytesField(msg, offset, zero, 10);
        PacketUtils.fillField(zero, null, 22);
        offset = PacketUtils.writeBytesField(msg, offset, zero, 22);
        return offset;
    }

    /**
     * Appends the mode 3 field list at offset, starting with a 0x1C byte, and returns the offset
     * after the last field.
     */
    public final int buildBody(byte[] msg, int offset) {
        byte[] zero = new byte[2048];
        int i = offset;
        byte start = 0x1C;
        i = PacketUtils.writeByteField(msg, i, start);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getClientTag(), this.getClientTag().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getDeviceInfo(), this.getDeviceInfo().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getPageSizeInfo(), this.getPageSizeInfo().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getLocaleCode(), this.getLocaleCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getVersionCode(), this.getVersionCode().length);
        // 빈 값이면 구분자만 기록
        if (this.getRegionCode().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getRegionCode(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        if (this.getTimezoneCode().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getTimezoneCode(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        if (this.getColorCode().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getColorCode(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        if (this.getFontCode().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getFontCode(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        if (this.getLayoutCode().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getLayoutCode(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getThemeCode(), this.getThemeCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getSizeCode(), this.getSizeCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getDensityCode(), this.getDensityCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getVendorCode(), this.getVendorCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getModelCode(), this.getModelCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getTokenBytes(), this.getTokenBytes().length);
        // The nonce follows the same empty-or-nine-byte rule as the five optional fields above.
        if (this.getNonceBytes().length == 0) {
            i = PacketUtils.writeByteField(msg, i, start);
        } else {
            PacketUtils.padWithZeros(zero, this.getNonceBytes(), 9);
            i = PacketUtils.writeBytesWithSeparator(msg, i, zero, 9);
        }
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getKeyBytes(), this.getKeyBytes().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getFlagCode(), this.getFlagCode().length);
        // Written here as raw text, while writeFooter and writeHeader parse the same bytes as a
        // number.
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getRowFlagE(), this.getRowFlagE().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getPayloadA(), this.getPayloadA().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getPayloadB(), this.getPayloadB().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getPayloadC(), this.getPayloadC().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getPayloadD(), this.getPayloadD().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getIndexCode(), this.getIndexCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getCheckCode(), this.getCheckCode().length);
        i = PacketUtils.writeBytesWithSeparator(msg, i, this.getLargeBlob(), this.getLargeBlob().length);
        // 마지막 필드는 구분자 없이 기록
        i = PacketUtils.writeBytesField(msg, i, this.getBlobLarge(), this.getBlobLarge().length);
        return i;
    }

    /**
     * Appends the mode 5 group chosen by the primary key; a key matching no group writes nothing
     * and returns offset unchanged, so only the end byte follows the header.
     */
    public final int writeSection(byte[] msg, int offset) {
        String nexy = new String(this.getPrimaryKey());
        // Writes 0x1C, marker bytes B to F through the separator call, and G through the plain
        // call.
        if (nexy.equals(takeKey(0, (byte) -table[18], 0))) {
            byte start = 0x1C;
            offset = PacketUtils.writeByteField(msg, offset, start);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getMarkerBytesB(), this.getMarkerBytesB().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getMarkerBytesC(), this.getMarkerBytesC().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getMarkerBytesD(), this.getMarkerBytesD().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getMarkerBytesE(), this.getMarkerBytesE().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getMarkerBytesF(), this.getMarkerBytesF().length);
            offset = PacketUtils.writeBytesField(msg, offset, this.getMarkerBytesG(), this.getMarkerBytesG().length);
        } else if (nexy.equals(takeKey(0, (short) 2, 0))
                || nexy.equals(takeKey(0, (short) 1, 0)) ||
                nexy.equals(takeKey(0, (byte) -table[7], 0))) {

            // Any of these three keys writes 0x1C, row keys A to D through the separator call, and
            // device info through the plain call.
            byte start = 0x1C;
            offset = PacketUtils.writeByteField(msg, offset, start);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getRowKeyA(), this.getRowKeyA().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getRowKeyB(), this.getRowKeyB().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getRowKeyC(), this.getRowKeyC().length);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getRowKeyD(), this.getRowKeyD().length);
            offset = PacketUtils.writeBytesField(msg, offset, this.getDeviceInfo(), this.getDeviceInfo().length);
        } else if (nexy.equals(takeKey(0, (byte) -table[5], 0))) {
            // Writes 0x1C and the page size info through the separator call.
            offset = PacketUtils.writeByteField(msg, offset, (byte) 0x1C);
            offset = PacketUtils.writeBytesWithSeparator(msg, offset, this.getPageSizeInfo(), this.getPageSizeInfo().length);
        }
        return offset;
    }
}
