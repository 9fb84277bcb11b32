/*
 * Adapts a SessionTask to Connection. send builds a fresh ResponseReader and SessionTask and
 * configures the task without starting it. receive runs the task on a new thread and returns the
 * reader at once, so send must come before receive.
 */
package kr.co.dratelix.api.net;

import kr.co.dratelix.api.transport.Connection;
import kr.co.dratelix.api.transport.ResponseChannel;

public final class ConnectionHandler implements Connection
{
    private SessionTask worker;
    private ResponseReader responseReader;

    private void reset()
    {
        responseReader = null;
        worker = null;
    }

    @Override
    public final void send(String host, int port, byte[] source, int mode)
    {
        responseReader = new ResponseReader();
        worker = new SessionTask();
        worker.configure(host, port, source, mode, responseReader);
    }

    @Override
    public final ResponseChannel receive()
    {
        new Thread(worker).start();
        return responseReader;
    }
}
