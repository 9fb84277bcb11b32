/*
 * send only prepares a new future and a configured task; nothing runs until getSocket starts the
 * task on a new thread and returns the future to wait on. So send must come first, and each
 * getSocket call starts the same task again.
 */
package kr.co.dratelix.api.catsocket;

import kr.co.dratelix.api.interfaces.ProtocolInterface;
import kr.co.dratelix.api.interfaces.SocketData;

public class CatProcess implements ProtocolInterface {
    private CatFutureData future;
    private CatTask task;

    @Override
    public final void send(String ip, int port, byte[] data, int mode) {
        this.future = new CatFutureData();
        this.task = new CatTask();
        this.task.configure(ip, port, data, mode, this.future);
    }

    @Override
    public final SocketData getSocket() {
        new Thread(this.task).start();
        return this.future;
    }
}
