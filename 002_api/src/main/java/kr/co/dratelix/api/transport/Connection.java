/*
 * Sends one request payload to a host and port, then returns the reply channel.
 */
package kr.co.dratelix.api.transport;

public interface Connection {
   void send(String host, int port, byte[] payload, int mode);

   ResponseChannel receive();
}
