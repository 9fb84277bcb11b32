package kr.co.dratelix.api.serversocket;

import kr.co.dratelix.api.interfaces.ProtocolInterface;
import kr.co.dratelix.api.interfaces.SocketData;

/**
 * @File : ServerProcess.java
 * @Class : ServerProcess
 * @Description 서버소켓 처리 async 연동모듈 모음
 */
public class ServerProcess implements ProtocolInterface {

    /**
     * [개요] 요청전문 전송 준비 메소드
     *
     * @param String ip
     * @param int port
     * @param byte[] requestText
     * @param int mode
     */
    @Override
    public final void send(String ip, int port, byte[] requestText, int mode) {
        // Each send builds a fresh FutureData and ServerTask, replacing the pair held here.
        future = new FutureData();
        task = new ServerTask();
        task.start(ip, port, requestText, mode, future);
    }

    /**
     * [개요] 송수신 스레드 시작 및 응답 오브젝트 반환 메소드
     *
     * @return SocketData future
     */
    @Override
    public final SocketData getSocket() {
        // The exchange starts only when getSocket is called; read on the returned object blocks
        // until this thread delivers.
        Thread t = new Thread(task);
        t.start();
        return future;
    }

    /**
     * [개요] 요청/응답 오브젝트 초기화 메소드
     */
    private void reset() {
        future = null;
        task = null;
    }

    private ServerTask task;
    private FutureData future;
}
