/*
 * Implements Codec by wrapping a RequestBuilder and a ResponseParser. validate must be called
 * first because it creates both and sets the shared mode and request-type bytes. validate reads
 * two params whose keys come from decodeString and keeps their bytes. It then maps the request
 * type to builder mode 1, 2 or 3 and configures the builder. Building and parsing calls are passed
 * on, with parseResponse getting the stored mode and request type.
 */
package kr.co.dratelix.api.handshake;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.net2.Codec;
import kr.co.dratelix.api.strings.PacketCodec;

public final class SecureSession implements Codec {

    private PacketCodec codec;
    private int mode;
    private RequestBuilder builder;
    private ResponseParser verifier;
    private byte[] payload;
    private byte[] header;

    /**
     * Holds the step values that decodeString adds one by one; entries 11, 15, 42, 47, 50 and 65
     * also serve directly as arguments.
     */
    private static final byte[] table = {
            67, -65, -70, -113, -12, 9, 7, 8, 8, -11, 14, 2, 8, 8, -12, 12, 4, 8, 8, -11,
            9, 7, 8, 8, -21, 9, 7, 8, 8, -9, 9, 7, 8, 8, -9, 9, 7, 8,
            9, 6, -11, 12, 20, -3, 9, -12, 11, 5, 8, 8, 10, 5, -4, 4, 12, 20,
            -3, 9, -12, 14, 2, 8, 8, -12, 13, 3, 8, 8, -9, 9, 7, 10,
            7, -21, 10, 6, 8, 8, -9, 10, 6, 8, 8, -9, 9, 7, 11, 5
    };

    @Override
    public final boolean validate(LinkedHashMap<String, String> params) {
        codec = new PacketCodec();
        builder = new RequestBuilder();
        verifier = new ResponseParser();
        // Both params must be present. If either is missing, mode is reset to 0 and false is
        // returned without configuring the builder.
        if (params.get(decodeString((short) 46, (byte) 47, (byte) table[65])) != null && params.get(decodeString((short) 35, (byte) 51, 1)) != null) {
            // The request-type bytes are kept: getProcCode returns them and the response check
            // receives them.
            payload = (params.get(decodeString((short) 46, (byte) 47, (byte) table[65]))).toString().getBytes();
            header = (params.get(decodeString((short) 35, (byte) 51, 1))).toString().getBytes();
            String status = new String(payload);
            // Map the request type to a builder mode
            if (status.equals(decodeString((short) 0, (byte) table[65], (byte) (((byte) table[65]) - 3)))) {
                mode = 1;
            } else if (status.equals(decodeString((short) 41, (byte) table[65], (byte) (((byte) table[65]) - 3)))) {
                mode = 2;
            } else if (status.equals(decodeString((short) table[50], (byte) table[65], (byte) (((byte) table[65]) - 3)))) {
                mode = 2;
            } else if (status.equals(decodeString((short) 59, (byte) table[65], (byte) (((byte) table[65]) - 3)))) {
                mode = 2;
            } else if (status.equals(decodeString((short) 54, (byte) table[65], (byte) (((byte) table[65]) - 3)))) {
                mode = 2;
            } else if (status.equals(decodeString((byte) (salt & 0x3e), (byte) 0, (byte) 0))) {
                mode = 3;
            } else if (status.equals(decodeString((byte) (salt & 0x39), (byte) 0, (byte) 0))) {
                mode = 3;
            } else if (status.equals(decodeString((byte) (salt & 0x160), (byte) 0, (byte) 0))) {
                mode = 3;
            } else if (status.equals(decodeString((byte) (salt & 0x2f), (byte) table[11], (byte) (((byte) table[11]) - 2)))) {
                mode = 3;
            } else if (status.equals(decodeString((byte) table[47], (byte) table[11], (byte) (((byte) table[11]) - 2))) ||
                    status.equals(decodeString((byte) table[42], (byte) table[15], (byte) 0)) ||
                    status.equals(decodeString((byte) (salt & 0x165), (byte) table[15], (byte) 0)) ||
                    status.equals(decodeString((byte) (salt & 0x16a), (byte) 0, (byte) 0)) ||
                    status.equals(decodeString((byte) (salt & 0x16a), (byte) 0, (byte) 0)) ||
                    status.equals(decodeString((byte) (salt & 0x16f), (byte) 0, (byte) 0))) {
                mode = 3;
            }
            // The whole params map goes on to the builder, which loads its field values from it.
            return builder.configure(mode, params);
        }
        mode = 0;
        return false;
    }

    @Override
    public final byte[] makeRequest() {
        return builder.build();
    }

    @Override
    public final byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt) {
        return builder.encodeRequest(appNo, txDt);
    }

    @Override
    public final boolean parseResponse(byte[] response, LinkedHashMap<String, String> params) {
        // The mode and request type used here come from the last validate call.
        return verifier.parse(response, params, mode, payload);
    }

    @Override
    public final byte[] getResultCode(byte[] bytes) {
        // Passes the full array length together with the value 1.
        return PacketCodec.decode(bytes, bytes.length, 1);
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final byte[] getProcCode() {
        return payload;
    }

    @Override
    public final byte[] getTrCode() {
        return header;
    }

    /**
     * Only read through bit masks that produce decodeString arguments.
     */
    private static int salt = 223;

    /**
     * Decodes a string from the obfuscation table.
     */
    private static String decodeString(short findByte, byte offset, int len) {
        int b = offset + 65;
        len = len + 6;
        int keyIndex = findByte + 4;
        int result = 0;
        byte[] ww = table;

        byte[] byteResult = new byte[len];

        int lenMinus = len - 1;
        while (true) {
            byteResult[result] = (byte) b;
            if (result++ == lenMinus) {
                break;
            }
            short key = ww[keyIndex];
            keyIndex++;
            b = (b + key) - 8;
        }
        return new String(byteResult, 0).intern();
    }

}
