/*
 * send creates a fresh ResponseHandler and a configured HandshakeTask. getReceiver then runs that
 * task on a new thread and returns the handler, so send must come first, and each getReceiver call
 * starts yet another thread for the same task.
 */
package kr.co.dratelix.api.net3;

import kr.co.dratelix.api.net2.Receiver;
import kr.co.dratelix.api.net2.Transport;

public final class SessionStarter
  implements Transport
{
  private ResponseHandler handler;
  private HandshakeTask client;

  @Override
  public final void send(String host, int port, byte[] data, int mode)
  {
    this.handler = new ResponseHandler();
    this.client = new HandshakeTask();
    this.client.setup(host, port, data, mode, this.handler);
  }

  @Override
  public final Receiver getReceiver() {
    new Thread(this.client).start();
    return this.handler;
  }

  private void reset() {
    this.handler = null;
    this.client = null;
  }
}
