package kr.co.dratelix.api.serversocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.common.Debug;
import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.common.Util;

/**
 * @File : ServerSocket.java
 * @Class : ServerSocket
 * @Description 서버소켓 생성 및 관리 모듈
 */
public abstract class ServerSocket {

    /**
     * [개요] 접속 IP, PORT 설정 메소드
     *
     * @param String host
     * @param int port
     */
    public final void configure(String host, int port) {
        socket = null;
        output = null;
        input = null;
        address = null;

        util = new Util();

        this.host = host;
        this.port = port;
    }

    /**
     * [개요] 서버 접속 처리 메소드
     *
     * @return int result
     */
    protected final int connect() {
        try {
            socket = new Socket();
            address = new InetSocketAddress(host, port);
            // Connect waits up to 10 s and later reads time out after 15 s; a connect timeout
            // returns -5, any other failure -6, success 1.
            socket.connect(address , 10000); // 10s
            socket.setSoTimeout(15000); // 15s
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (SocketTimeoutException e) {
            return -5;
        } catch (Exception e) {
            return -6;
        }

        MakeLog.writeLog("[JAR->KCP]", "ConnectSocket OK");
        return 1;
    }

    /**
     * [개요] 서버 접속 종료 메소드
     *
     * @return boolean true
     */
    protected final boolean disconnect() {
        // Each close is tried on its own with errors ignored, so a null or closed stream does not
        // stop the others from closing.
        try {
            input.close();
        } catch (Exception e) {

        } finally {
            input = null;
        }

        try {
            output.close();
        } catch (Exception e) {

        } finally {
            output = null;
        }

        try {
            socket.close();
        } catch (Exception e) {

        } finally {
            socket = null;
        }
        return true;
    }

    /**
     * [개요] 수신 데이터 처리 메소드
     *
     * @param byte[] buff
     * @param int kind 프로토콜 각 시퀀스
     * @return
     */
    private int receive(byte[] buff, int kind) {
        int packet,
            retry,
            maxlen;
        boolean isLoop = true;

        // Each retry sleeps 100 ms, so ENQ waits about 5 s (50 tries), ACK and EOT about 3 s (30),
        // and a data packet about 15 s (150); maxlen caps the accepted available byte count.
        if (kind == 1) { // ENQ
            retry = 50;
            maxlen = 500;
        } else if (kind == 2 || kind == 4) { // ACK, EOT
            retry = 30;
            maxlen = 500;
        } else {
            retry = 150;
            maxlen = 4000;
        }

        packet = 0;

        try {
            // 데이터 수신 준비 여부 판단
            while (isLoop) {
                packet = input.available();
                Debug.debugLog("[ReceiveData]", Integer.toString(packet) + " : " + Integer.toString(retry));
                // retry-- is checked only when no bytes are available, so data seen on the last
                // poll still counts; the 100 ms sleep runs even after data appears.
                if (packet > 0 || retry-- <= 0) {
                    isLoop = false;
                }
                Thread.sleep(100);
            }

            // No bytes gives -8, a count at or above maxlen gives -19, a leading NAK (21) gives
            // -13; otherwise 2.
            if (packet <= 0) {
                return -8;
            }

            if (packet >= maxlen) {
                return -19;
            }

            // Reads the bytes available at that moment; a frame that arrives in several segments is
            // read on, within the same wait, until its ETX and LRC are in.
            int total = input.read(buff, 0, packet);
            while (buff[0] == 2 && (Util.findEndMarkerIndex(buff) == -19 || Util.findEndMarkerIndex(buff) > total) && retry-- > 0) {
                Thread.sleep(100);
                total += input.read(buff, total, Math.min(input.available(), buff.length - total));
            }

            if (buff[0] == 21) {
                return -13;
            }
        } catch (IOException e){
            return -8;
        } catch (InterruptedException e) {
            return -8;
        }
        return 2;
    }

    /**
     * [개요] 데이터 전송 메소드
     *
     * @param byte[] buff
     * @param int len
     * @return boolean
     */
    protected final boolean send(byte[] buff, int len) {
        if (buff == null) {
            return false;
        }
        try {
            output.write(buff, 0, len);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * [개요] NAK 메세지 전송 메소드
     *
     * @param byte nak
     * @return boolean
     */
    protected final boolean sendNak(byte nak) {
        try {
            output.write(21);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * [개요] Read ENQ 메소드 Server -> Client
     *
     * @return
     */
    protected final int readEnq() {
        int result;
        // receive reads up to maxlen - 1 (499) bytes
        byte[] buff = new byte[500];

        if ((result = receive(buff, 1)) != 2) {
            return result;
        }

        // ENQ is 5 in ASCII; anything else is -7.
        if (buff[0] != 5){
            return -7;
        }
        return 2;
    }

    /**
     * [개요] Read ACK 메소드 Server -> Client
     *
     * @return
     */
    protected final int readAck() {
        int result;
        byte[] buff = new byte[1024];

        if ((result = receive(buff, 4)) != 2) {
            return result;
        }

        // ACK is 6 in ASCII; anything else is -11.
        if (buff[0] != 6) {
            return -11;
        }
        return 2;
    }

    /**
     * [개요] Read EOT 메소드 Server -> Client
     *
     * @return
     */
    protected final int readEot() {
        byte[] buff = new byte[1024];

        receive(buff, 2);

        // EOT is 4 in ASCII; anything else is -12.
        if (buff[0] != 4) {
            return -12;
        }
        return 2;
    }

    /**
     * [개요] Read Packet 메소드 Server -> Client
     *
     * @param byte[] buffer
     * @return
     */
    protected final int readPacket(byte[] buffer) {
        int result,
            size;
        byte b1, b2;
        byte[] buff = new byte[4096];

        if ((result = receive(buff, 3)) != 2) {
            return result;
        }

        // The last byte of the first size bytes is the checksum, compared with one computed over
        // the bytes before it; for size 10, bytes 0 to 8 are checked against byte 9.
        if ((size = util.findEndMarkerIndex(buff)) == -19) {
            return -19;
        }

        // Keeps size - 1 a valid index and the copy within both buffers.
        if (size < 1 || size > buff.length || size > buffer.length) {
            return -19;
        }

        b1 = buff[size - 1];
        b2 = util.computeChecksum(buff, size - 1);
        // The packet is copied before the checksum check, so buffer holds it even when -10 is
        // returned.
        System.arraycopy(buff, 0, buffer, 0, size);

        if (b2 != b1) {
            return -10;
        }
        return 2;
    }

    private Socket socket = null;

    private SocketAddress address = null;

    private String host = "";

    private int port = 0;

    private OutputStream output = null;

    private InputStream input = null;

    private Util util;
}
