package kr.co.dratelix.api.request;

import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.transport.ResponseChannel;

/**
 * 응답 데이터를 기다리는 역할. 응답 수신 상태를 확인하고, 미수신 상태이면 쓰레드를 대기 상태로 만든다.
 */
public final class ResponseWaiter implements ResponseChannel {
    private static int seed = 0xfb;
    private static final byte[] table = {
        0, -128, -53, 71, 90, -10, -2, 24,
        -30, 24, 25, 6, 11, 17, 4, 7,
        6, 11, 6, 4, 10, 6, 4, 9,
        6, 4, -15, 15, 18, -45, 44, 20,
        7, 4, 10, 8, 6, 4,
    };

    /**
     * Result length is len*6+4 bytes. Each next byte adds the table entry minus 7, starting from
     * index 35-offset*3.
     */
    private static String decodeString(int base, int offset, byte len) {
        int tot = len * 6 + 4;
        byte[] ms = table;
        byte[] rv = new byte[tot];
        int last = tot - 1;
        int s = 91 - base;
        int ix = 35 - offset * 3;
        int p = 0;
        for (;;) {
            rv[p] = (byte) s;
            if (p == last) return new String(rv, 0).intern();
            int n = ms[ix];
            p = p + 1;
            ix = ix + 1;
            s = s + n - 7;
        }
    }
    private int m_nLength;
    private byte[] m_buf = null;
    private int m_nRetCode;

    private boolean sync_flag = false;

    public ResponseWaiter() {
        // -99 stays as the result until setResponse() supplies a return code.
        m_nRetCode = -99;
    }

    /**
     * 응답데이터가 수신되기를 대기하는 역할.
     *
     * @param m_recvBuf 수신된 데이터가 채워질 버퍼
     * @return 송신시와 같은 리턴코드
     */
    @Override
    public final synchronized int waitResponse(byte[] m_recvBuf) {
        // The flag is checked so a response set before this call returns at once instead of
        // waiting forever. It is checked only once, so this method waits a single time.
        if (sync_flag == false) {
            try {
                wait(); // 외부로부터의 notify()가 통지될 때까지 대기한다.
            } catch (InterruptedException e) {
                String strTag = decodeString(table[0], table[20], (byte) (seed & 5));
                byte base = table[14];
                byte offset = (byte) (base - 1);
                FileLogger.writeLog(strTag, decodeString(base, offset, (byte) (offset - 2)));
                e.printStackTrace();
            }
        }
        // m_recvBuf must be at least m_buf.length long.
        System.arraycopy(m_buf, 0, m_recvBuf, 0, m_buf.length);

        byte[] bytePackHeader = new byte[4];
        // Bytes 4..7 of the response are read as a header, so the response must be at least 8
        // bytes.
        System.arraycopy(m_buf, 4, bytePackHeader, 0, 4);
        String strPackHeader = new String(bytePackHeader);

        // 수신된 결과가 OnTimeOutCheck일 때.
        if (m_nRetCode == -21) { // OnTimeOutCheck
            // When the transport reports -21 but the header is one of these five codes, the result
            // is turned into 3.
            if ((strPackHeader.equals(decodeString( (byte) ((0xfb) & 0x2f), table[11],  table[0] )))
                    || (strPackHeader.equals(decodeString( (byte) ((0xfb) & 0x2e), table[11]- 1,  table[0] )))
                    || (strPackHeader.equals(decodeString((byte) ((0xfb) & 0x2d), table[14] , table[0] )))
                    || (strPackHeader.equals(decodeString(  (byte) ((0xfb) & 0x2c),   table[0] ,   table[0] )))
                    || (strPackHeader.equals(decodeString(  (byte)39, table[15] ,   table[0] )))) {
                m_nRetCode = 3;
            }
        }

        return m_nRetCode;
    }

    /**
     * 서버와의 요청/응답을 중계하는 쪽에서 응답이 수신되었을 때 호출해준다.
     * 대기중인 waitResponse() 메소드의 wait()가 해제되도록 한다.
     *
     * @param nRetCode   서버와의 통신 리턴코드
     * @param result     서버로부터 전송된 데이터
     * @param nGetLength 서버로부터 전송된 데이터의 길이
     */
    public final synchronized void setResponse(int nRetCode, byte[] result, int nGetLength) {
        // The flag is set before notifying, so a waiter that has not yet started still sees the
        // response.
        sync_flag = true;

        m_nRetCode = nRetCode;
        m_buf = result;
        m_nLength = nGetLength;

        notifyAll(); // synchronized(obj)에서 대기하고 있는 모든 쓰레드를 기동시킨다.
    }
}
