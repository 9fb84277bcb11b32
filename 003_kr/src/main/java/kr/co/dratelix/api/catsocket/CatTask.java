/*
 * Runs one exchange with the terminal on a worker thread. It connects, picks a dialogue by mode,
 * always closes, and completes the future with the result code and the 1024-byte response buffer.
 * Mode 3 sends, waits for ACK and answers it, then reads a reply; if that reply's status is "0000"
 * it sends another ACK and waits for EOT. Mode 6 only sends, and other modes send and read one
 * packet. Success is 3.
 */
package kr.co.dratelix.api.catsocket;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.common.Define;
import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;

public class CatTask extends CatSocket implements Runnable {
    private CatFutureData future;
    private String ip;
    // ACK frame sent back to the terminal
    private byte[] ackFrame = new byte[]{2, 0, 2, 6, 3, 39};
    private int mode;
    private String portText;
    private byte[] request;
    private byte[] response;
    private Util util;

    public final void configure(String ip, int port, byte[] data, int mode, CatFutureData future) {
        super.setTarget(ip, port);
        this.mode = mode;
        this.request = data;
        // Fixed 1024 bytes; readReply and readPacket return -19 for frames longer than this.
        this.response = new byte[1024];
        this.future = future;
        this.util = new Util();
        this.ip = ip;
        this.portText = Integer.toString(port);
    }

    @Override
    public void run() {
        // On a failed connect, -5 or -6 is handed on to the future as is.
        int result = super.openSocket();
        if (result == 1) {
            MakeLog.writeLog("[JAR->KCP]", "ConnectSocket OK [IP : " + this.ip + " PORT : " + this.portText + "]");
            if (this.mode == 3) {
                result = sendWithAck();
            } else if (this.mode == 6) {
                result = sendOnly();
            } else {
                result = sendAndReceive();
            }
        } else {
            MakeLog.writeLog("[JAR->CAT]", "=== Connect FAIL [IP : " + this.ip + " PORT : " + this.portText + "]");
        }
        // The future completes only after the socket is closed, so a waiting receive wakes with
        // the connection already released.
        super.closeSocket();
        MakeLog.writeLog("[JAR->KCP]", "=== CloseSocket OK");
        this.future.complete(result, this.response, this.mode);
    }

    private int sendWithAck() {
        if (writeData(this.request, this.request.length)) {
            byte[] originalData = new byte[this.request.length];
            System.arraycopy(this.request, 0, originalData, 0, this.request.length);
            byte[] logData = originalData;
            // In Release builds only the logged copy has its fields masked; the bytes already sent
            // are unchanged.
            if (this.mode == 3 && Define.buildType.equals("Release")) {
                logData = Util.maskFields(originalData, originalData.length, 2);
            }
            try {
                MakeLog.writeLog("[JAR->CAT]", "=== SendData OK [" + new String(logData, "EUC-KR") + "]");
            } catch (UnsupportedEncodingException e) {
            }
            int ackResult = readAck();
            // A NAK (-13) is reported as -20; any other ACK failure is reported as -11.
            if (ackResult == -13) {
                MakeLog.writeLog("[CAT->JAR]", "=== ReadNAK FAIL");
                return -20;
            } else if (ackResult != 2) {
                MakeLog.writeLog("[CAT->JAR]", "=== ReadACK FAIL");
                return -11;
            } else {
                MakeLog.writeLog("[CAT->JAR]", "=== ReadACK OK");
                if (writeData(this.ackFrame, this.ackFrame.length)) {
                    MakeLog.writeLog("[JAR->CAT]", "=== SendACK OK");
                    int replyResult = readReply(this.response);
                    if (replyResult == 2) {
                        int dataLen = Util.findEndMarkerIndex(this.response);
                        if (dataLen < 0 || dataLen > this.response.length) {
                            MakeLog.writeLog("[JAR->CAT]", "=== ReadData FAIL");
                            return -19;
                        }
                        byte[] readData = new byte[dataLen];
                        System.arraycopy(this.response, 0, readData, 0, dataLen);
                        if (this.mode == 3 && Define.buildType.equals("Release")) {
                            readData = Util.maskFields(readData, dataLen, 7);
                        }
                        try {
                            MakeLog.writeLog("[CAT->JAR]", "=== ReadData OK [" + new String(readData, "EUC-KR") + "]");
                        } catch (UnsupportedEncodingException e2) {
                        }
                        // Field 1 of the reply is the status. Any value other than "0000" returns
                        // 3 at once, with no second ACK or EOT.
                        byte[] statusCode = Util.getField(this.response, this.response.length, 1);
                        if (!new String(statusCode).equals("0000")) {
                            return 3;
                        }
                        if (writeData(this.ackFrame, this.ackFrame.length)) {
                            MakeLog.writeLog("[JAR->CAT]", "=== SendACK OK");
                            int eotResult = readEot();
                            if (eotResult != 2) {
                                MakeLog.writeLog("[CAT->JAR]", "=== ReadEOT FAIL");
                                // CatFutureData.receive turns this -21 into 3 for some transaction
                                // codes.
                                return -21;
                            }
                            MakeLog.writeLog("[CAT->JAR]", "=== ReadEOT OK");
                            return 3;
                        }
                        MakeLog.writeLog("[JAR->CAT]", "=== SendACK FAIL");
                        return -14;
                    }
                    MakeLog.writeLog("[JAR->CAT]", "=== ReadData FAIL");
                    return replyResult;
                }
                MakeLog.writeLog("[JAR->CAT]", "=== SendACK FAIL");
                return -14;
            }
        }
        MakeLog.writeLog("[JAR->CAT]", "=== SendData FAIL");
        return -14;
    }

    private int sendAndReceive() {
        if (writeData(this.request, this.request.length)) {
            try {
                MakeLog.writeLog("[JAR->CAT]", "=== SendData OK [" + new String(this.request, "EUC-KR") + "]");
            } catch (UnsupportedEncodingException e) {
            }
            // Single packet read in mode 5, with no ACK exchange.
            int packetResult = readPacket(this.response);
            if (packetResult != 2) {
                MakeLog.writeLog("[JAR->CAT]", "=== ReadData FAIL");
                return packetResult;
            }
            MakeLog.writeLog("[JAR->CAT]", "=== ReadData OK");
            return 3;
        }
        MakeLog.writeLog("[JAR->CAT]", "=== SendData FAIL");
        return -14;
    }

    private int sendOnly() {
        if (writeData(this.request, this.request.length)) {
            try {
                MakeLog.writeLog("[JAR->CAT]", "=== SendData OK [" + new String(this.request, "EUC-KR") + "]");
            } catch (UnsupportedEncodingException e) {
            }
            // Counts as success as soon as the write succeeds; this.response stays empty.
            return 3;
        }
        MakeLog.writeLog("[JAR->CAT]", "=== SendData FAIL");
        return -14;
    }
}
