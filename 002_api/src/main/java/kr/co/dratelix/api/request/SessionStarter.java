/*
 * Runs one request on a background thread. send() must come first: it makes a fresh ResponseWaiter
 * and a RequestTask bound to it; receive() then starts that task on a new thread and returns the
 * waiter to block on.
 */
package kr.co.dratelix.api.request;

import kr.co.dratelix.api.transport.Connection;
import kr.co.dratelix.api.transport.ResponseChannel;

/**
 * 요청 처리 쓰레드를 생성(시작)하고, 응답을 중계받는 Channel(Handler)을 생성하여 반환
 */
public final class SessionStarter implements Connection {
    private RequestTask worker;
    private ResponseWaiter responseHandler;

    @Override
    public final ResponseChannel receive() {
        new Thread(worker).start();
        return responseHandler;
    }

    @Override
    public final void send(String strHost, int nPort, byte[] buf, int nMode) {
        responseHandler = new ResponseWaiter();
        worker = new RequestTask();
        worker.configure(strHost, nPort, buf, nMode, responseHandler);
    }
}
