/*
 * Contract for sending bytes to an address and port and exposing socket data.
 */
package kr.co.dratelix.api.interfaces;

public interface ProtocolInterface {
    void send(String address, int port, byte[] data, int mode);
    
    SocketData getSocket();
}
