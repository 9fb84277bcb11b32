package kr.co.dratelix.api.net2;

/**
 * QuerySession calls send first, then getReceiver on the same transport.
 */
public interface Transport
{
    // 데이터 전송 함수
    public void send(String host, int port, byte[] data, int mode);
    // 수신 처리 Worker
    public Receiver getReceiver();
}
