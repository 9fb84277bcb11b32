/*
 * Runs one client-side exchange with a server on a worker thread. configure stores the address,
 * the outgoing bytes, the mode and the listener. run then opens the connection inherited from
 * SocketClient, drives one of two exchanges, closes, and reports a status code with the 1024-byte
 * response buffer to the listener. Both exchanges wait for readEnq to return 2 before sending the
 * payload. Mode 4 then takes a single acknowledgement from readAck, while every other mode reads a
 * verified response, may answer with sendNak, and ends by writing 0x06 0x04 and waiting on
 * readEot.
 */
package kr.co.dratelix.api.net;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.codec.ResultCodes;

/**
 * Worker for a single session. Sends the payload to the server, reads the
 * response into the buffer and hands the result to the listener.
 * Mode 4 uses a shorter exchange than the other modes.
 */
public final class SessionTask extends SocketClient implements Runnable {

    // Obfuscated diagnostic strings are decoded by decodeString(...).
    private static final byte[] ENCODED_STRINGS = {
        78,11,63,123,12,12,-17,62,31,8,15,-5,41,1,10,-55,58,-1,22,12,12,-17,62,31,8,15,-19,22,17,-40,50,7,20,15,12,12,-17,47,53,15,16,-2,-6,40,0,20,6,27,-72,59,8,-5,3,29,-25,29,25,4,25,25,12,12,-17,47,56,11,12,3,10,29,-72,50,7,20,15,12,12,-17,58,35,27,-21,30,21,2,-5,41,1,10,-55,59,8,-31,71,12,12,-17,58,35,27,-21,30,21,2,-5,41,1,10,-55,50,7,20,15,12,12,-17,62,31,8,15,-5,41,1,10,-55,59,8,-31,71,12,12,-17,62,31,8,15,-5,41,1,10,-55,50,7,20,15,12,12,-17,62,31,8,15,-23,14,20,-31,59,8,12,12,-17,62,31,8,15,-19,21,15,-37,50,7,20,15,12,12,-17,63,30,21,2,-20,41,31,-7,-53,50,7,20,15,12,12,-17,62,31,8,15,-19,21,15,-37,59,8,12,12,-17,63,41,1,10,-4,30,21,2,-56,59,8,-31,71,12,12,-17,63,30,21,2,-23,14,20,6,22,17,-40,59,8,12,12,-17,63,30,21,2,-23,14,20,6,22,17,-40,50,7,20,15,28,-6,-10,42,19,12,12,-17,62,31,8,15,-19,22,17,-40,59,8,12,12,-17,62,31,8,15,-23,14,20,-31,50,7,20,15,12,12,-17,62,31,8,15,-5,41,1,10,-55,56,18,-3,31,19,5,8,30,-2,12,12,-17,62,31,8,15,-5,41,1,10,-55,51,6,29,-4,11,18,10
    };
    /**
     * Selects the exchange in run (4 means executeLegacy, any other value executeSession) and is
     * passed back to the listener unchanged.
     */
    private int mode;
    /**
     * Bytes written as-is to the socket; the masked variants built below are separate copies used
     * only for logging.
     */
    private byte[] payload;
    /**
     * Receive area of 1024 bytes allocated by configure; readVerified fills it in executeSession,
     * and the same array, not a trimmed copy, goes to the listener.
     */
    private byte[] buffer;
    /**
     * Holds openConnection's result (1 means connected) and then the exchange's return code, where
     * 3 marks a finished exchange and negative values mark failures.
     */
    private int status;
    private PacketUtils codec;
    private ResponseReader listener;

    /**
     * States of the loop in executeSession: send the payload, read the response, done.
     */
    private final int STEP_ONE = 1;
    private final int STEP_TWO = 2;
    private final int STEP_THREE = 3;

    public SessionTask() {
    }

    // Diagnostic string decoder.
    private static String decodeString(short base, int offset, short lengthKey) {
        byte[] table = ENCODED_STRINGS;
        // Output length is 20 minus lengthKey, so lengthKey must stay below 20; the first output
        // byte is base + 61 and needs no table entry.
        int length = 20 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        int value = base + 61;
        int index = 305 - offset;
        int pos = 0;
        while (true) {
            index++;
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // new String(byte[], int hibyte) puts 0 in each char's high byte, so each output
                // byte becomes one char; interning lets repeated calls share one String.
                return new String(out, 0).intern();
            }
            // Each further byte is the previous one plus a table entry minus 12; because index is
            // raised before each step, the first entry read is at 306 - offset.
            value = table[index] + value - 12;
            pos = next;
        }
    }

    // Run the staged exchange for every mode except 4, including retries and the final 0x06 0x04 write and read.
    private int executeSession() throws UnsupportedEncodingException {
        // Final acknowledgement pair, sent only after a good response and written with an explicit
        // length of 2.
        byte[] ackEot = {0x06, 0x04};
        // readEnq must return 2 before anything is sent; any other code is returned directly as
        // the session result.
        int i = readEnq();
        if (i != 2) {
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (148 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
            return i;
        }
        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (117 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[46]));
        int stage = STEP_ONE;
        // Starts at 1 and is raised before every read, so the third failed read raises it to 4 and
        // ends the session; a -13 resend and the other failed reads share this counter.
        int attempts = 1;
        while (stage != STEP_THREE) {
            switch (stage) {
                case STEP_ONE:
                    // A failed write ends the session at once with -14, with no retry.
                    if (!super.write(payload, payload.length)) {
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (133 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[52]));
                        return -14;
                    }
                    // The log copy is made after the write, so masking never changes the bytes
                    // that were sent.
                    byte[] txPayload = new byte[payload.length];
                    System.arraycopy(payload, 0, txPayload, 0, payload.length);
                    // In mode 3, and only when ResultCodes.title matches a fixed value, fields 2,
                    // 3, 4 and 17 of the log copy pass through maskFieldContents.
                    if (mode == 3 && ResultCodes.title.equals(decodeString((byte) ENCODED_STRINGS[83], (short) ENCODED_STRINGS[46], (byte) (ENCODED_STRINGS[153] - 1)))) {
                        byte[] b = txPayload;
                        b = PacketUtils.maskFieldContents(b, b.length, 2);
                        b = PacketUtils.maskFieldContents(b, b.length, 3);
                        b = PacketUtils.maskFieldContents(b, b.length, 4);
                        txPayload = PacketUtils.maskFieldContents(b, b.length, 17);
                    }
                    FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (104 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[52]) + new String(txPayload, decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[38] + 1), (byte) ENCODED_STRINGS[153])) + decodeString((byte) (ENCODED_STRINGS[8] + 1), (short) (223 | (byte) (ENCODED_STRINGS[8] + 1)), (byte) ENCODED_STRINGS[256]));
                    stage = STEP_TWO;
                    break;
                case STEP_TWO:
                    ++attempts;
                    // readVerified fills buffer: 2 is success, -13 goes back to STEP_ONE to
                    // resend, -19 and -10 send a NAK and read again, and any other code reads
                    // again without a NAK.
                    i = readVerified(buffer);
                    if (i == -13) {
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (302 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
                        if (attempts > 3) {
                            return -13;
                        }
                        stage = STEP_ONE;
                        break;
                    } else if (i == 2) {
                        // findDataStart's result is used as the length of the logged response, so
                        // only the bytes before that position are logged.
                        final int payloadLen = PacketUtils.findDataStart(buffer);
                        byte[] responsePayload = new byte[payloadLen];
                        System.arraycopy(buffer, 0, responsePayload, 0, payloadLen);
                        // Only the logged copy is masked (fields 6 and 27); buffer keeps the full
                        // response for the listener.
                        if (mode == 3) {
                            responsePayload = PacketUtils.maskFieldContents(responsePayload, payloadLen, 6);
                            responsePayload = PacketUtils.maskFieldContents(responsePayload, payloadLen, 27);
                        }
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (193 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[52]) + new String(responsePayload, decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[38] + 1), (byte) ENCODED_STRINGS[153])) + decodeString((byte) (ENCODED_STRINGS[8] + 1), (short) (223 | (byte) (ENCODED_STRINGS[8] + 1)), (byte) ENCODED_STRINGS[256]));
                        stage = STEP_THREE;
                        break;
                    } else if (i == -19) {
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (byte) ENCODED_STRINGS[44], (byte) ENCODED_STRINGS[44]));
                        if (attempts > 3) {
                            return -19;
                        }
                        super.sendNak();
                        break;
                    } else if (i == -10) {
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) ENCODED_STRINGS[83], (byte) ENCODED_STRINGS[57]));
                        if (attempts > 3) {
                            return -19;
                        }
                        super.sendNak();
                        break;
                    } else {
                        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (177 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[52]));
                        if (attempts > 3) {
                            return -8;
                        }
                        break;
                    }
                // Inside the switch, stage is only ever set to STEP_ONE or STEP_TWO, and
                // STEP_THREE ends the loop before the switch runs again.
                default:
                    continue;
            }
        }
        // After a good response the 0x06 0x04 pair is written; a failed write returns -14, and
        // readEot must then return 2 for the session to report 3.
        if (!super.write(ackEot, 2)) {
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (-ENCODED_STRINGS[48]), (byte) ENCODED_STRINGS[13]));
            return -14;
        }
        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (88 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[52]));
        i = readEot();
        if (i != 2) {
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (287 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
            return i;
        }
        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (49 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[46]));
        return 3;
    }

    // Run the mode 4 exchange, resending the payload up to three times while the host answers -13.
    private int executeLegacy() {
        // As in executeSession, nothing is sent until readEnq returns 2.
        int i = readEnq();
        if (i != 2) {
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (148 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
            return i;
        }
        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (117 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[46]));
        int attempts = 0;
        // Up to three sends: each -13 from readAck is logged and followed by a resend, so three
        // -13 answers in a row end with -13; a 2 returns 3 and any other code is returned as is.
        while (attempts < 3) {
            if (!super.write(payload, payload.length)) {
                FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (212 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[44]));
                return -14;
            }
            byte[] b = new byte[payload.length];
            System.arraycopy(payload, 0, b, 0, payload.length);
            // mode is always 4 here because run calls this method only for mode 4, so masking
            // fields 2, 3, 4 and 17 depends only on the ResultCodes.title check.
            if (mode == 4 && ResultCodes.title.equals(decodeString((byte) ENCODED_STRINGS[83], (short) ENCODED_STRINGS[46], (byte) (ENCODED_STRINGS[153] - 1)))) {
                b = PacketUtils.maskFieldContents(b, b.length, 2);
                b = PacketUtils.maskFieldContents(b, b.length, 3);
                b = PacketUtils.maskFieldContents(b, b.length, 4);
                b = PacketUtils.maskFieldContents(b, b.length, 17);
            }
            // An unsupported charset name only skips this log line; the exchange still goes on to
            // readAck.
            try {
                FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (231 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[44]) + new String(b, decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[38] + 1), (byte) ENCODED_STRINGS[153])) + decodeString((byte) (ENCODED_STRINGS[8] + 1), (short) (223 | (byte) (ENCODED_STRINGS[8] + 1)), (byte) ENCODED_STRINGS[256]));
            } catch (UnsupportedEncodingException e) {
                ;
            }
            i = readAck();
            if (i != -13) {
                if (i != 2) {
                    FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (36 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
                    return i;
                }
                FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (161 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[46]));
                return 3;
            }
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (302 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
            ++attempts;
        }
        return -13;
    }

    // Release payload/buffer references.
    private void clearBuffers() {
        // After this, run would fail on payload.length until configure sets payload and a new
        // buffer again.
        payload = null;
        buffer = null;
    }

    /**
     * Must precede run: it sets the server through setServer and allocates a fresh 1024-byte
     * buffer on each call, so a listener from an earlier run keeps its own array.
     */
    public final void configure(String address, int port, byte[] payload, int mode, ResponseReader listener) {
        super.setServer(address, port);
        this.mode = mode;
        this.payload = payload;
        buffer = new byte[1024];
        this.listener = listener;
    }

    @Override
    public final void run() {
        codec = new PacketUtils();
        // openConnection must return 1; otherwise the exchange is skipped and that return code is
        // reported as the status.
        status = super.openConnection();
        if (status != 1) {
            FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (246 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[57]));
        } else {
            if (mode == 4) {
                status = executeLegacy();
            } else {
                try {
                    // An UnsupportedEncodingException raised while building log strings in
                    // executeSession is reported as -3.
                    status = executeSession();
                } catch (UnsupportedEncodingException e) {
                    status = -3;
                }
            }
        }
        // close runs on every path, including a failed open, before the listener is called.
        super.close();
        FileLogger.writeLog(decodeString((byte) ENCODED_STRINGS[82], (short) (0xe1 | (byte) ENCODED_STRINGS[82]), (byte) ENCODED_STRINGS[14]), decodeString((byte) ENCODED_STRINGS[44], (short) (272 | (byte) ENCODED_STRINGS[44]), (byte) ENCODED_STRINGS[84]));
        // The listener gets buffer even when the exchange failed, so status, not the buffer
        // contents, tells whether a response arrived.
        listener.setResponse(status, buffer, mode);
    }
}
