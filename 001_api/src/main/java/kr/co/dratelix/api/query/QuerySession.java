package kr.co.dratelix.api.query;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.net2.Codec;
import kr.co.dratelix.api.net2.Receiver;
import kr.co.dratelix.api.net2.Transport;
import kr.co.dratelix.api.handshake.SecureSession;
import kr.co.dratelix.api.packet.PrintSession;
import kr.co.dratelix.api.net3.SessionStarter;
import kr.co.dratelix.api.strings.Config;
import kr.co.dratelix.api.strings.FileLogger;
import kr.co.dratelix.api.strings.StringTable;
import kr.co.dratelix.api.net.ResponseWorker;

/**
 * One query round trip: initialize, then execute, then release. Error codes are both returned and
 * written into the caller's result map.
 */
public final class QuerySession
{
    // 질의 파라메터
    private LinkedHashMap<String, String> params;
    // 결과값 저장소
    private LinkedHashMap<String, String> result;
    // 전송 Thread
    private Thread worker;
    // 전송 Codec
    private Codec codec;
    // 전송 Transport
    private Transport transport;
    // 접속 호스트
    private String host;
    // 접속 포트
    private int port;
    // 전송 데이터 버전
    private int mode;
    // 응답 수신기
    private Receiver response;
    // 응답 수신 세션값
    private String trCode;

    // 문자열 복원용 데이터
    private static final byte[] ENCODED = {67, -65, -70, -113, -19, -19, 10, -64, -39, -29, -13, 0, -38, -33, 19, -39, -34,
            61, -66, -15, -23, 6, -24, -35, -19, -19, 10, -54, -56, -16, -17, -27, 5, -48, -8, -17, 48, -66, -15, -31,
            -18, -4, -33, -21, -8, -20, -19, -19, 10, -70, -37, -32, -23, -2, -32, 14, -55, -3, -32, -26, 70, -66, -15,
            -31, -18, -4, -29, -24, -11, -28, 43, -31, -18, -4, -29, -24, -11, -28, 42, -8, -18, -23, 19, -36, -31, -10,
            -36, -30, -5, -32, -10, -11, -30, -19, -19, 10, -64, -39, -29, -13, -1, -48, -8, -17, 48, -66, -15, -2, -10,
            -36, 18, -36, -32, -11, -32, -32, -34, -19, -2, -34, -20};
    /**
     * Only used as arithmetic inside decode arguments in execute. Changing it changes which
     * strings those calls rebuild.
     */
    private static int decodeBase = 113;

    // 세션 초기화
    public final int initialize(LinkedHashMap<String, String> p_params,
                                LinkedHashMap<String, String> m_result,
                                boolean m_isSecure) {

        int m_exec = 0;
        String target = null;

        // 입력값들을 초기화 해준다.
        this.params = p_params;
        // Kept by reference, so populateSettings writes codes straight into the caller's map.
        this.result = m_result;

        // 보안 지불 거래 처리 여부에 따라서 분기한다.
        if (m_isSecure) {

            // 보안 지불 거래 처리시 세션 초기화를 설정한다.
            this.codec = new SecureSession();
            // Secure mode takes host and port from Config keyed by target, not from params.
            this.transport = new SessionStarter();

            // 필수 값이 없으면 오류를 반환한다.
            if (this.params.get(decode((byte) 77, (byte) -ENCODED[57], (byte) -ENCODED[12])) == null) {

                // Missing target key: result gets -1 before returning.
                StringTable.populateSettings(this.result,
                        -1);

                return -1;
            }

            // 분기 처리를 수행해준다.
            target = this.params.get(decode((byte) 77, (byte) -ENCODED[57], (byte) -ENCODED[12])).toString();

            // 접속 아아피를 설정한다.
            this.host = Config.getHost(target);

            // 접속 포트를 설정한다.
            this.port = Config.getPort(target);

        } else {

            // 일반 지불 거래 처리 수행시, 기본값이 있는지 확인한다.
            if (this.params.get(decode((byte) 77, (byte) -ENCODED[57], (byte) -ENCODED[12])) == null ||
                this.params.get(decode((byte) 53, (byte) -ENCODED[41], (byte) -ENCODED[12])) == null ||
                this.params.get(decode((byte) 45, (byte) -ENCODED[41], (byte) -ENCODED[12])) == null) {

                // General mode needs all three keys. Any null yields -1 with nothing built.
                StringTable.populateSettings(this.result,
                        -1);

                return -1;
            }

            // 상태별 분기 처리를 수행한다.
            target = this.params.get(decode((byte) 77, (byte) -ENCODED[57], (byte) -ENCODED[12])).toString();

            // 접속 대상을 설정한다.
            this.host = this.params.get(decode((byte) 53, (byte) -ENCODED[41], (byte) -ENCODED[12])).toString();
            // Integer.parseInt throws NumberFormatException for a non-numeric port value. It
            // propagates out of initialize rather than becoming -1.
            this.port = Integer.parseInt(this.params.get(decode((byte) 45, (byte) -ENCODED[41], (byte) -ENCODED[12])).toString());

            // 전송 세션을 설정한다.
            this.codec = new PrintSession();

            // 지정된 유형이면 전송 객체를 두지 않고, 아니면 전송 Worker를 설정해준다.
            if (target.equals(decode((byte) -ENCODED[69], (byte) -ENCODED[100], 22))) {

                // 세션을 설정한다. There is no transport for this type, so it is refused with -2
                // before execute could send through a null transport.
                this.transport = null;
                StringTable.populateSettings(this.result,
                        -2);

                return -2;

            } else {

                // Every target except the one matched above sends through a ResponseWorker.
                this.transport = new ResponseWorker();
            }
        }

        // 정상 처리를 수행한다.
        return m_exec;
    }

    // 세션 수행
    public final int execute() {

        byte[] send = null;
        // Fixed 1024-byte buffer filled by Receiver.read. The same array is then handed to
        // parseResponse.
        byte[] receiveData = new byte[1024];
        int service_return = 0;

        // Codec 유효성 검사를 수행한다.
        if (!this.codec.validate(this.params)) {

            // A params map rejected by the codec gets the same -1 as missing keys.
            StringTable.populateSettings(this.result,
                    -1);

            return -1;
        }

        // Codec 전송 버전 곽인을 수행한다.
        this.mode = this.codec.getMode();

        // Codec 응답 값을 설정한다.
        this.trCode = new String(this.codec.getTrCode());

        // 데이터 전송 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[50], (byte) ENCODED[32], (byte) -ENCODED[87]),
                            decode((byte) 92, (byte) -ENCODED[68], (byte) ENCODED[11]));

        // Codec 이 만들어낸 데이터를 얻는다.
        send = this.codec.makeRequest();

        // Codec 이 만들어낸 데이터가 있는지 확인한다.
        if (send.length <= 0) {

            // An empty request gets -2 and nothing is sent.
            StringTable.populateSettings(this.result,
                    -2);

            return -2;
        }

        // 데이터 전송 로그를 기록한다.
        FileLogger.writeLog(decode((byte) -ENCODED[50], (byte) ENCODED[32], (byte) -ENCODED[87]),
                            decode((byte) -ENCODED[20], (byte) ENCODED[6], (byte) ENCODED[11]));

        // 데이터를 전송한다.
        this.transport.send(this.host,
                            this.port,
                            send,
                            this.mode);

        // 결과값을 얻어온다.
        this.response = this.transport.getReceiver();

        // 응답 처리를 수행한다.
        service_return = this.response.read(receiveData);

        // 응답 수신 결과가 3 인 경우, 응답을 처리하고 끝낸다.
        if (service_return == 3) {

            // 데이터 전송 로그를 기록한다.
            FileLogger.writeLog(decode((byte) (ENCODED[6] - 1), (byte) ENCODED[32], (byte) -ENCODED[87]),
                    decode((byte) ENCODED[60], (byte) -ENCODED[10], (byte) ENCODED[11]));

            // 응답 수신에 성공하는 경우
            if(this.codec.parseResponse(receiveData, this.result)) {

                // 데이터 전송 로그를 기록한다.
                FileLogger.writeLog(decode((byte) (ENCODED[6] - 1), (byte) ENCODED[32], (byte) -ENCODED[87]),
                        decode((byte) (decodeBase - 1), 12, (byte) ENCODED[11]));

            } else {

                // A rejected first response gets -3.
                StringTable.populateSettings(this.result,
                        -3);

                return -3;
            }

            // Single-step success.
            return 0;
        }

        // 응답 수신 결과가 5 인 경우, 최종 데이터를 연동 서버에 전송한다.
        if (service_return == 5) {

            // 최종 응답을 받을 버퍼
            byte[] finalData = new byte[1024];

            // 응답 수신에 실패하는 경우
            if (!this.codec.parseResponse(receiveData, this.result)) {

                // The second step runs only after the first response validated into result.
                StringTable.populateSettings(this.result,
                        -3);

                return -3;
            }

            // 응답 결과에서 최종 데이터를 추출하여 암호화한다.
            send = this.codec.makeFollowUpRequest(this.result.get(decode((byte) ENCODED[11], (byte) -ENCODED[100], (byte) -ENCODED[83])).toString().getBytes(),
                                                  this.result.get(decode((byte) (decodeBase & 0x1e8), (byte) ENCODED[11], (byte) -ENCODED[56])).toString().getBytes());

            // 최종 데이터 전송 객체를 설정한다.
            this.transport = new SessionStarter();

            // 최종 단계 전송을 수행한다.
            this.transport.send(this.host,
                                this.port,
                                send,
                                4);

            // 수신 객체를 얻는다.
            this.response = transport.getReceiver();

            // 응답을 수신한다.
            service_return = this.response.read(finalData);

            // 정상적으로 끝나는 경우
            if (service_return == 3) {

                // The two-step path reports 4, not 0. ApiImpl treats any nonzero execute result as
                // failure.
                StringTable.populateSettings(this.result,
                        4);

                return 4;

            } else {

                // Any second-step read status other than 3 becomes -16.
                StringTable.populateSettings(this.result,
                        -16);

                return -16;
            }

        }

        // A read status other than 3 or 5 is written to result and returned unchanged, without
        // parseResponse running.
        StringTable.populateSettings(this.result,
                service_return);

        return service_return;
    }
    
    // 세션 정리
    public final void release() {

        // Codec 객체를 정리한다.
        this.codec = null; 

        // 전송 객체를 정리한다.
        this.transport = null;

        // 요청 / 응답 객체를 정리한다.
        this.params = null;
        // Fields are nulled, so execute cannot run again on this instance.
        this.result = null;
    }

    // 저장된 데이터에서 문자열을 복원한다.
    private static String decode(byte indexSeed, int length, int value) {
        // Rebuilds one string from ENCODED. The output has length+5 bytes. The first byte is
        // value+61. Each later byte is the previous byte minus table[index] minus 19, reading
        // entries from 116-indexSeed upward. For example, length 3 gives 8 bytes from 7 table
        // entries. A length of -5 or less throws on array creation or on the first store.
        byte[] table = ENCODED;
        value += 61;
        int index = 115 - indexSeed;
        length += 5;
        int count = 0;
        byte[] out = new byte[length];
        while (true) {
            int pos = count;
            index++;
            count++;
            out[pos] = (byte) value;
            if (count == length) {
                // The deprecated String(byte[], int) constructor maps each byte to the char 0–255
                // with high byte 0, so no charset is involved. intern() hands back one shared
                // instance per distinct string.
                return new String(out, 0).intern();
            }
            // Hypothetical numbers: a current byte of 71 and a table entry of -30 give 71+30-19 =
            // 82, truncated to a byte on the next store.
            value = value - table[index] - 19;
        }
    }
    
}
