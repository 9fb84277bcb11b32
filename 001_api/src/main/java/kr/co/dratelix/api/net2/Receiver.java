/*
 * Fills the caller's buffer with a reply and returns a status: 3 means the reply is parsed, 5
 * means a follow-up send.
 */
package kr.co.dratelix.api.net2;

public interface Receiver
{
    public int read(byte[] receiveData);
}
