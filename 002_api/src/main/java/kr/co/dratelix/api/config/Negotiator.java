/*
 * Chooses a request mode from a key/value map and turns the matching configuration into outgoing
 * bytes. validate rebuilds its helpers and derives two lookup keys from codeTable. It reads the
 * values under those keys into procCode and trCode, then sets activeMode to 3, 6 or 5 by matching
 * procCode against more table-built strings, or to 0 when a key is absent. It passes the mode and
 * map to ResponseBuilder.configure. makeRequest then builds bytes from the builder's own mode, and
 * parseResponse hands the stored mode and procCode to FrameParser.
 */
package kr.co.dratelix.api.config;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.transport.PacketCrypter;

/**
 * Picks the frame mode from the first key of the request and builds the request frame
 * through {@link ResponseBuilder}.
 */
public final class Negotiator implements PacketCrypter {
    /**
     * This field is never read; takeKey and validate only use codeTable.
     */
    private static int counter = 0;

    private PacketUtils codec;
    /**
     * Holds the configuration loaded by configure and writes every part of the outgoing bytes.
     */
    private ResponseBuilder builder;
    private FrameParser verifier;

    private int activeMode;
    /**
     * Value under the first key, encoded with the platform default charset; a validate call that
     * finds a key missing leaves the earlier value in place.
     */
    private byte[] procCode;
    private byte[] trCode;

    /**
     * Source bytes for takeKey, which rebuilds each lookup string from a start value plus a run of
     * these entries.
     */
    private static final byte[] codeTable;
    static {
        codeTable = new byte[]{12, -36, 9, 65, 8, -9, 14, 22, -1, 11, 12, 7, -2, 6, 14, 22, -1, 11, -11, 10, 10, 11, 14, -22, 10, 10, 10, 18, -11, 10, 10, 11, 13, -22, 10, 10, 10, 16, -22, 10, 10, 10, 17, -22, 10, 10, 10, 14, -22, 10, 10, 10, 15, -22, 10, 10, 10, 12, -22, 10, 10, 10, 13, -22, 10, 10, 10, 10, -22, 10, 10, 10, 11, -11, 10, 10, 10, 15, -11, 10, 10, 10, 12, -11, 10, 10, 10, 14, -11, 10, 10, 10, 13};
    }

    // codeTable 에서 키 문자열 복원
    private static String takeKey(int start, byte len, int arrIdx) {
        // Builds len + 6 characters: the first is 0x74 - start, and each next one adds
        // codeTable[idx] - 10 to the previous, with idx starting at arrIdx + 5. With len 3 the
        // result has 9 characters and reads codeTable[arrIdx + 5] through codeTable[arrIdx + 12].
        int length = len + 6;
        byte[] arr = codeTable;
        byte[] buffer = new byte[length];
        int currentByte = (0x74 - start);
        int idx = arrIdx + 4;
        int pos = 0;
        while (true) {
            idx++;
            int dataIdx = pos + 1;
            buffer[pos] = (byte) (currentByte);
            if (dataIdx == length) {
                break;
            }
            pos = dataIdx;
            currentByte = arr[idx] + currentByte - 10;
        }
        // The String(byte[], int) constructor maps each byte to one char by its unsigned value, so
        // no charset is involved; intern returns the pooled instance.
        return new String(buffer, 0).intern();
    }


    /**
     * Needs non-null values under both keys; returns builder.configure's result, or false without
     * configuring when either key is missing.
     */
    @Override
    public final boolean validate(LinkedHashMap kv) {
        boolean configured = false;

        // Fresh helpers are created on every call, so parseResponse and makeRequest only work
        // after validate.
        this.codec = new PacketUtils();
        this.builder = new ResponseBuilder();
        this.verifier = new FrameParser();

        String leadKey = takeKey(4, (byte) 3, 5);
        String trailKey = takeKey(codeTable[8] + 1, (byte) -codeTable[8], codeTable[8]);

        if (kv.get(leadKey) != null && kv.get(trailKey) != null) {
            // The default charset is used here, and the same charset is used by the new
            // String(procCode) comparisons below.
            procCode = kv.get(leadKey).toString().getBytes();
            trCode = kv.get(trailKey).toString().getBytes();

            // Any of these six matches selects mode 3; the strings share start and len and differ
            // only in arrIdx.
            if (new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[8] + 1 | 0x49))
                    || new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[8] + 1 | 0x53))
                    || new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[8] + 1 | 0x4e))
                    || new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[8] + 1 | 0x44))
                    || new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[8] + 1 | 0x17))
                    || new String(procCode).equals(takeKey(47, (byte) (codeTable[8] + 1), codeTable[32]))
            ) {
                this.activeMode = 3;
            } else if (new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x3f)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x30)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x35)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x26)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x2b)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x1c)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | 0x21)))
                    || new String(procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), codeTable[27]))
                    || new String(this.procCode).equals(takeKey(-codeTable[1], (byte) (codeTable[8] + 1), (byte) (codeTable[8] + 1 | (byte) 0x3a)))) {
                this.activeMode = 6;
            } else {
                this.activeMode = 5;
            }
            // The builder receives activeMode here, so builder.mode and getMode agree after both
            // keys were found.
            configured = this.builder.configure(this.activeMode, kv);
        } else {
            // The fresh builder is not configured here, so its mode field keeps the int default 0.
            this.activeMode = 0;
        }

        return configured;
    }

    @Override
    public final boolean parseResponse(byte[] payload, LinkedHashMap kv) {
        // This depends on activeMode and procCode from the last validate call.
        return this.verifier.parse(payload, kv, this.activeMode, this.procCode);
    }

    /**
     * Assembles into a 2048-byte scratch array and returns a copy trimmed to the written length,
     * branching on builder.mode rather than activeMode.
     */
    @Override
    public final byte[] makeRequest() {
        byte[] result = null;
        byte[] temporaryBackUP = null;
        byte[] snapshotData = new byte[2 * 1024];
        int dataSize = 0;
        // Mode 6 bytes get no STX, length, end byte or checksum.
        if (this.builder.mode == 6) {
            dataSize = builder.writeResponse(snapshotData);
            temporaryBackUP = new byte[dataSize];
            System.arraycopy(snapshotData, 0, temporaryBackUP, 0, dataSize);
            result = temporaryBackUP;
        } else {
            dataSize = this.builder.setMarkerBytes(snapshotData);
            if (this.builder.mode == 3) {
                dataSize = this.builder.buildBody(snapshotData, dataSize);

            } else if (this.builder.mode == 5) {
                dataSize = this.builder.writeSection(snapshotData, dataSize);
            }
            dataSize = PacketUtils.writeByteField(snapshotData, dataSize, (byte) 0x03);
            // ETX 까지만 계산
            int frameLength = dataSize - 3;
            snapshotData[1] = (byte) (frameLength >> 8);
            snapshotData[2] = (byte) frameLength;
            // The length is written before appendChecksum runs, so the checksum step sees the
            // finished length bytes.
            dataSize = PacketUtils.appendChecksum(snapshotData, dataSize);
            temporaryBackUP = new byte[dataSize];
            System.arraycopy(snapshotData, 0, temporaryBackUP, 0, dataSize);
            result = temporaryBackUP;
        }

        return result;
    }


    @Override
    public final byte[] getResultCode(byte[] payload) {
        return null;
    }

    @Override
    public final byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt) {
        return null;
    }

    @Override
    public final int getMode() {
        // Returns the mode chosen by validate: 0, 3, 5 or 6.
        return this.activeMode;
    }

    /**
     * Returns the field's own array, null until a validate call finds both keys.
     */
    @Override
    public final byte[] getProcCode() {
        return this.procCode;
    }

    @Override
    public final byte[] getTrCode() {
        return this.trCode;
    }
}
