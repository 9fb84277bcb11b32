/*
 * Runs one request/response exchange with a server on its own thread and hands the outcome to a
 * FutureData. start stores the host, port, request bytes, mode and FutureData, so it must be
 * called before run. run connects, then sends the request by one of two paths. Mode 4 uses
 * transferNet, which only waits for an ACK. Every other mode uses transferSpec, which also reads a
 * checksummed reply packet, answers with ACK and EOT, and waits for the server's EOT. Both paths
 * start by reading an ENQ and return 3 on success or the negative code of the failing step.
 */
package kr.co.dratelix.api.serversocket;

import java.io.UnsupportedEncodingException;

import kr.co.dratelix.api.common.Define;
import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;

/**
 * @File : ServerTask.java
 * @Class : ServerTask
 * @Description 요청전문 전송 모듈
 */
public class ServerTask extends ServerSocket implements Runnable {

    /**
     * [개요] 요청전문 전송 전 기본 설정 메소드
     *
     * @param String host
     * @param int port
     * @param byte[] spec
     * @param int mode
     * @param Object future
     */
    public final void start(String host, int port, byte[] spec, int mode, FutureData future) {
        super.configure(host, port);
        this.mode = mode;
        this.spec = spec;
        // readPacket returns -19 when a reply's end marker index exceeds this 2048-byte length;
        // this array is handed to deliver even when no reply was read.
        this.recvBuffer = new byte[2048];
        this.future = future;
    }

    /**
     * [개요] 서버 접속 후 전문 송수신 및 결과 전달 메소드
     */
    @Override
    public void run() {
        int result;

        // This field is separate from the private util that configure sets in ServerSocket;
        // transferNet uses it to mask fields in the logged request.
        util = new Util();

        // KCP 서버 접속
        if ((result = super.connect()) == 1) {
            // 요청전문 송신 및 응답전문 수신
            if (mode != 4) {
                try{
                    result = transferSpec();
                } catch (UnsupportedEncodingException e) {
                    // The exception can only come from decoding the logged bytes as EUC-KR, so -3
                    // can be delivered even after the request was sent.
                    result = -3;
                }
            } else { // 요청전문 송신 후 ACK 수신
                result = transferNet();
            }
        } else {
            // result keeps the code from connect, -5 for a connect timeout or -6 for any other
            // failure, and that code is what gets delivered.
            MakeLog.writeLog("[JAR->KCP]", "=== Connect FAIL");

        }
        // Disconnect and deliver run on every returned path, including connect failure, so a
        // reader blocked in FutureData.receive receives a result.
        super.disconnect();
        MakeLog.writeLog("[JAR->KCP]", "=== CloseSocket OK");
        future.deliver(result, recvBuffer, mode);
    }

    /**
     * [개요] 요청전문 송신 및 응답전문 수신 처리 메소드
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    private int transferSpec() throws UnsupportedEncodingException{
        int result, sequence, retryCount;
        byte ackEot[] = new byte[2];

        // retryCount starts at 1 and goes up on each receive step, so the counts run 2, 3, 4 and
        // the third failed receive is the one that ends the exchange.
        retryCount = 1;
        ackEot[0] = 6;
        ackEot[1] = 4;

        if ((result = readEnq()) != 2) {
            MakeLog.writeLog("[JAR->KCP]", "=== ReadENQ FAIL");
            return result;
        }

        MakeLog.writeLog("[JAR->KCP]", "=== ReadENQ OK");

        // The loop bottom moves every SEND step to RECEIVE; a NAK reply jumps back to SEND with
        // continue, while break leaves the next step as RECEIVE.
        sequence = STEP_SEND;

        while (sequence != STEP_DONE) {
            switch (sequence) {
                // Message Send
                case STEP_SEND :
                    if (!super.send(spec, spec.length)){
                        MakeLog.writeLog("[JAR->KCP]", "=== SendData FAIL");
                        return -14;
                    }
                    // Only the first 107 bytes of the request (or all of a shorter one) are logged.
                    byte[] sent = new byte[Math.min(107, spec.length)];
                    System.arraycopy(spec, 0, sent, 0, sent.length);
                    MakeLog.writeLog("[JAR->KCP]", "=== SpecSend OK [" + new String(sent, "EUC-KR") + "]");
                    break;
                // Message Recv
                case STEP_RECEIVE :
                    retryCount++;

                    if ((result = readPacket(recvBuffer)) == -13) {
                        MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec NAK");
                        if (retryCount > 3) {
                            return -13;
                        }
                        sequence = STEP_SEND;
                        continue;
                    } else if (result == 2) {
                        // Exactly 107 bytes of recvBuffer are logged, whatever the real reply
                        // length.
                        byte[] received = new byte[107];
                        System.arraycopy(recvBuffer, 0, received, 0, received.length);
                        MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec OK [" + new String(received, "EUC-KR") + "]");
                        sequence = STEP_DONE;
                        continue;
                    } else if (result == -19){
                        MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec GARBAGE");
                        if (retryCount > 3) {
                            return -19;
                        }
                        // After a NAK for a garbled packet, the loop reads again without
                        // resending, expecting the server to retransmit.
                        super.sendNak((byte) 0x15);
                    } else if (result == -10) {
                        MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec LRC");
                        if (retryCount > 3) {
                            return -19;
                        }
                        super.sendNak((byte) 0x15);
                    } else {
                        // Other read failures, such as the -8 timeout, neither resend nor send a
                        // NAK, so the next pass simply reads again.
                        MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec FAIL");
                        if (retryCount > 3) {
                            return -8;
                        }
                    }
                    break;
                default:
                    continue;
            }
            sequence = STEP_RECEIVE;
        }

        // ACK (6) and EOT (4) go out together in one write.
        if (!super.send(ackEot, ackEot.length)) {
            MakeLog.writeLog("[JAR->KCP]", "=== SendACKEOT FAIL");
            return -14;
        }

        MakeLog.writeLog("[JAR->KCP]", "=== SendACKEOT OK");
        // A -12 from a missing EOT is returned, and FutureData.receive can turn it into 5 for some
        // mode 3 replies whose response code is 0000.
        if ((result = readEot()) != 2) {
            MakeLog.writeLog("[JAR->KCP]", "=== ReadEOT FAIL");
            return result;
        }

        MakeLog.writeLog("[JAR->KCP]", "=== ReadEOT OK");

        return 3;
    }

    /**
     * [개요] 요청전문 송신 후 ACK 수신 처리 메소드
     *
     * @return
     */
    private int transferNet() {
        int result,
            retryCount;

        if ((result = readEnq()) != 2) {
            MakeLog.writeLog("[JAR->KCP]", "=== ReadENQ FAIL");
            return result;
        }

        MakeLog.writeLog("[JAR->KCP]", "=== ReadENQ OK");

        // Up to three sends: each NAK resends, and after three NAKs the exchange fails with -13.
        retryCount = 0;

        while(true) {
            if (retryCount < 3) {
                // Data Send
                if (!super.send(spec, spec.length)) {
                    MakeLog.writeLog("[JAR->KCP]", "=== NetSendSpec FAIL");
                    return -14;
                }

                // Masking applies only to this copy for the log in mode 4 release builds; spec
                // itself is sent unchanged.
                byte[] logged = new byte[spec.length];
                System.arraycopy(spec, 0, logged, 0, logged.length);
                if (mode == 4 && Define.buildType.equals("Release")) {
                    logged = util.maskFields(logged, logged.length, 2);
                    logged = util.maskFields(logged, logged.length, 3);
                    logged = util.maskFields(logged, logged.length, 4);
                    logged = util.maskFields(logged, logged.length, 17);
                }
                try{
                    MakeLog.writeLog("[JAR->KCP]", "=== NetSendSpec OK [" + new String(logged, "EUC-KR") + "]");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Data Recv
                if ((result = readAck()) == -13) {
                    MakeLog.writeLog("[JAR->KCP]", "=== ReadSpec NAK");
                    // Each NAK resends on the next pass, so after NAKs at counts 0, 1 and 2 the
                    // count reaches 3 and the next pass returns -13.
                    retryCount++;
                } else if ( result == 2 ) { // 정상처리
                    MakeLog.writeLog("[JAR->KCP]", "=== ReadACK OK");
                    break;
                } else {
                    // Any other readAck result, such as -8, -11 or -19, ends the exchange without
                    // a resend.
                    MakeLog.writeLog("[JAR->KCP]", "=== ReadACK FAIL");
                    return result;
                }
            } else {
                return -13;
            }
        }
        return 3;
    }

    /**
     * [개요] 메모리 클리어 메소드
     */
    private void releaseBuffers() {
        spec = null;
        recvBuffer = null;
    }

    /**
     * These three step values drive the state machine in transferSpec.
     */
    private static final int STEP_SEND = 1;

    private static final int STEP_RECEIVE = 2;

    private static final int STEP_DONE = 3;

    private int mode;

    private byte[] spec;

    private byte[] recvBuffer;

    private Util util;

    private FutureData future;
}
