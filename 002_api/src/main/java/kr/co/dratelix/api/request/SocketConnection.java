package kr.co.dratelix.api.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.codec.ConsoleLog;
import kr.co.dratelix.api.codec.PacketUtils;

/**
 * Socket 생성 Abstract Class 부
 */
public abstract class SocketConnection {
    private static int seed = 0x65;
    private static final byte[] keyBytes = {
         58, -97, 41, -23, -7, 21, 0, 4,
         6, 15, -15, -31, 31, 21, -17, -2,
        28, -24,
    };

    /**
     * Result length is 13-len*10 bytes. Each next byte adds the key entry minus 2, starting from
     * d*59+32.
     */
    private static String decodeString(int o, int d, int len) {
        byte[] key = keyBytes;
        int size = 13 - len * 10;
        byte[] rv = new byte[size];
        int last = size - 1;
        int s = d * 59 + 32;
        int ix = 15 - o * 12;
        int p = 0;
        for (;;) {
            rv[p] = (byte) s;
            if (p == last) return new String(rv, 0);
            ix = ix + 1;
            s = key[ix] + s - 2;
            p = p + 1;
        }
    }

    // 서버소켓
    private Socket socket = null;
    private String host;
    private int port;
    private InetSocketAddress socketAddress = null;
    
    // 소켓 입출력 스트림
    private OutputStream outStream = null;
    private InputStream inStream = null;
    
    private PacketUtils packetUtils;

    // 소켓 input 스트림으로부터 데이터 읽기를 기다린다.
    private int readWithRetry(byte[] packetData, int waitType) {
        int nReadCount = 0; // 수신 대기 중인 데이터 크기
        int nMaxLength; // 한번에 수신 가능한 최대 데이터 크기
        int iRequestCount; // 수신 대기 시도 횟수
        long nIntervalTime; // 수신 대기 시도 간격
        // Polling budget by mode, sleeping after every poll. Mode 2 (sync) makes 16 polls of 333
        // ms, about 5.3 s, with limit 500. Mode 5 makes 51 polls of 300 ms, about 15.3 s. Any
        // other mode (ACK 4, reply 3) makes 2001 polls of 30 ms, about 60 s, with limit 4096.
        if(waitType == 2) // Waiting Sync Message...
        {
            nMaxLength = 500;
            iRequestCount = 15;
            nIntervalTime = 333;
        } else if(waitType == 5) // Waiting Reply Message...
        {
            nMaxLength = 4096;
            iRequestCount = 50;
            nIntervalTime = 300;
        } else // Waiting ACK Message...
        {
            nMaxLength = 4096;
            iRequestCount = 2000;
            nIntervalTime = 30;
        }
        boolean bWaiting = true;
        try {
            // 데이터가 수신 될 때까지 대기한다.
            while (bWaiting) {
                // available() is polled instead of blocking on read, so the socket read timeout
                // does not limit this wait.
                nReadCount = inStream.available();

                byte tagKey = (byte) (seed & 3);
                String strTag = decodeString(tagKey, tagKey, keyBytes[6]).intern();
                StringBuilder builder = new StringBuilder(String.valueOf(Integer.toString(nReadCount)));
                byte msgKey = keyBytes[6];
                ConsoleLog.printLine(strTag, builder.append(decodeString(msgKey, msgKey, (byte) (msgKey + 1)).intern())
                        .append(Integer.toString(iRequestCount)).toString());

                if(nReadCount > 0) {
                    bWaiting = false;
                } else {
                    if(iRequestCount <= 0) {
                        bWaiting = false; // 패킷 수신 대기 timeout 발생
                    }
                    iRequestCount--; // 패킷 수신 대기 시도 횟수 감소
                }
                Thread.sleep(nIntervalTime);
            }
        } catch (IOException | InterruptedException e) {
            // Return codes: -8 means nothing received, an I/O error or an interrupt; -19 means too
            // large; -13 means byte 3 is 0x15; 2 means data read.
            return -8;
        }

        if(nReadCount <= 0) {
            return -8; // 수신된 데이터 없음
        }
        try {
            // A count at or above the mode limit is rejected without reading. The bytes are left
            // unread in the stream.
            if(nReadCount >= nMaxLength) { //BUFFER OVERFLOW
                return -19;
            }
            int nTotal = inStream.read(packetData, 0, nReadCount);
            // A frame that arrives in several segments is read on, within the same wait, until its
            // ETX and LRC are in.
            while(packetData[0] == 2 && (PacketUtils.findDataStart(packetData) == -19 || PacketUtils.findDataStart(packetData) > nTotal) && iRequestCount-- > 0) {
                Thread.sleep(nIntervalTime);
                nTotal += inStream.read(packetData, nTotal, Math.min(inStream.available(), packetData.length - nTotal));
            }
            int nDataIndex = PacketUtils.findDataStart(packetData);
            if((nDataIndex == -19) && (nDataIndex < 6)) {
                return -19;
            }
            // Byte 3 carries the packet type. Callers check it again for their own expected value.
            if(packetData[3] == 0x15) //OnTimeOutCheck 전송
            {
                return -13;
            }
            return 2;
        } catch (IOException | InterruptedException e) {
            return -8;
        }
    }


    /**
     * 작업 종료 처리 메소드
     *
     * @return 항상 true
     */
    protected final boolean close() {
        // Each resource is closed independently, with errors ignored. The fields are nulled so a
        // later setEndpoint()/connect() starts fresh.
        try {
            inStream.close(); // 소켓 입력 스트림 종료
        } catch (Exception e) {
        } finally {
            inStream = null;
        }

        try {
            outStream.close(); // 소켓 출력 스트림 종료
        } catch (Exception e) {
        } finally {
            outStream = null;
        }

        try {
            socket.close(); // 소켓 종료
        } catch (Exception e) {
        } finally {
            socket = null;
        }
        return true;
    }

    /**
     * 서버 연결 처리 메소드
     *
     * @return int: 서버 시작 처리 오류 코드, 연결 성공 코드
     */
    protected final int connect() {
        try {
            socket = new Socket(); // 1. 소켓 생성
            // Returns 1 on success, -5 on connect timeout and -6 on any other failure.
            // setEndpoint() must have set host and port first.
            if (socket == null) return -4; // 소켓 생성 오류:변수에 NULL 할당

            socketAddress = new InetSocketAddress(host, port);// 2. 서버 설정
            // Allows 10 s to connect. After that, blocking reads time out after 15 s.
            socket.connect(socketAddress, 10000); // 3. 접속 시도

            socket.setSoTimeout(15000); // 4. 타임아웃 설정
            inStream = socket.getInputStream(); // 입력 스트림 설정
            outStream = socket.getOutputStream(); // 출력 스트림 설정
        } catch (SocketTimeoutException exceptionT) {
            // This must stay before the generic catch, since SocketTimeoutException is also an
            // Exception.
            return -5; // 5. 접속 타임아웃 오류
        } catch (Exception exception) {
            return -6; // 6. 접속 오류
        }
        return 1; // 7. 서버 접속 성공
    }

    /**
     * 응답 데이터를 수신 메인 프레임으로 전달
     * @param responseData 응답 데이터를 수신 할 응답 데이터 버퍼
     * @return 실패 코드
     */
    protected final int receiveFrame(byte[] responseData) {
        byte[] packetBuffer = new byte[4096];
        byte checkSum;

        // Uses mode 5, about a 15 s wait, where receiveReply() waits about 60 s.
        int result = readWithRetry(packetBuffer, 5);
        if (result == 2) {
            // 현재 수신된 버퍼 데이터에서 유효한 데이터의 index 얻기
            int dataStart = PacketUtils.findDataStart(packetBuffer);
            // The checksum byte sits just before the data start index. It is compared with
            // PacketUtils.checksum() over the bytes before it.
            checkSum = packetBuffer[dataStart - 1];

            // read packet data...
            byte packetCheckSum = PacketUtils.checksum(packetBuffer, dataStart - 1);
            // The bytes are copied out even when the checksum check then fails with -10.
            System.arraycopy(packetBuffer, 0, responseData, 0, dataStart);

            if (packetCheckSum != checkSum) { // Checksum Check
                result = -10;
            }
        }
        return result;
    }

    /**
     * 먼저, 소켓 로컬 변수를 초기화 한 후
     * 파라미터로 서버 이름과, 포트 번호로 속성값을 설정하여 준다.
     *
     * @param strSerKind <code>String</code>
     * @param nServerIdx int
     */
    protected final void setEndpoint(String strSerKind, int nServerIdx) {
        //소켓 로컬 변수 초기화
        socket = null;
        outStream = null;
        inStream = null;

        socketAddress = null;
        // Clears the previous connection state. Host and port are taken directly from the two
        // arguments.
        packetUtils = new PacketUtils();

        host = strSerKind;
        port = nServerIdx;
    }

    /**
     * 데이터를 소켓 출력 스트림으로 전송한다.
     */
    protected final boolean sendBytes(byte[] data, int len) {
        // Returns false for null data or any write failure, including when connect() has not
        // succeeded.
        if (data != null) {
            try {
                outStream.write(data, 0, len); // 데이터 전송
                return true;
            } catch (Exception exception) {
            }
        }
        return false;
    }

    /**
     * ACK 패킷 수신 처리
     *
     * @return 패킷 수신 오류 코드
     */
    protected final int receiveAck() {
        byte[] packetBuffer = new byte[1 * 1024];

        int result = readWithRetry(packetBuffer, 4);
        if (result == 2) {
            // An ACK reply must carry 6 in byte 3, otherwise -11 is returned.
            if (packetBuffer[3] != 6) {
                result = -11;
            }
        }
        return (result);
    }

    /**
     * 응답 데이터를 수신하고 checksum을 확인한다.
     *
     * @param responseData 응답 데이터를 수신 할 응답 데이터 버퍼
     * @return 실패 코드
     */
    protected final int receiveReply(byte[] responseData) {
        byte[] packetBuffer = new byte[4096];
        byte checkSum;

        int result = readWithRetry(packetBuffer, 3);
        if (result == 2) {
            // 현재 수신된 버퍼 데이터에서 유효한 데이터의 index 얻기
            int dataStart = PacketUtils.findDataStart(packetBuffer);
            checkSum = packetBuffer[dataStart - 1];

            // read packet data...
            byte packetCheckSum = PacketUtils.checksum(packetBuffer, /*LENGTH INDEX*/ dataStart - 1);
            System.arraycopy(packetBuffer, 0, responseData, 0, dataStart);

            if (packetCheckSum != checkSum) { // Checksum Check
                result = -10;
            }
        }
        return result;
    }

    /**
     * 거래 준비(SYNC) 데이터 수신
     *
     * @return 패킷 수신 오류 코드
     */
    protected final int receiveSync() {
        byte[] packetBuffer = new byte[1 * 1024];

        int result = readWithRetry(packetBuffer, 2);
        if (result == 2) {
            // A sync reply must carry 4 in byte 3, otherwise -12 is returned.
            if (packetBuffer[3] != 4) {
                result = -12;
            }
        }
        return result;
    }
}
