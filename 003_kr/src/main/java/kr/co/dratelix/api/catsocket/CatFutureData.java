/*
 * One-shot hand-off of a result from the worker thread to the caller. complete stores the result
 * code and response and wakes all waiters. receive blocks until then, copies the response into the
 * caller's buffer and may turn an EOT failure into success. The mode argument of complete is not
 * kept.
 */
package kr.co.dratelix.api.catsocket;

import kr.co.dratelix.api.common.MakeLog;
import kr.co.dratelix.api.interfaces.SocketData;

public class CatFutureData implements SocketData {
    private byte[] data = null;
    private boolean ready = false;
    private int reserved;
    /**
     * Stays -99 until complete is called, so an interrupted wait returns -99.
     */
    private int result = -99;

    public final synchronized void complete(int resultCode, byte[] responseData, int mode) {
        this.ready = true;
        this.result = resultCode;
        this.data = responseData;
        notifyAll();
    }

    @Override
    public final synchronized int receive(byte[] buf) {
        // An interrupt ends the wait with -99.
        while (!this.ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                MakeLog.writeLog("[JAR->POS]", "WAIT ERROR");
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return this.result;
            }
        }
        // buf must be at least as long as the response (1024 bytes from CatTask), or arraycopy
        // throws.
        System.arraycopy(this.data, 0, buf, 0, this.data.length);
        byte[] transCdBytes = new byte[4];
        // Bytes 4 to 7 of the response are read as a four-character transaction code.
        System.arraycopy(this.data, 4, transCdBytes, 0, 4);
        String transCd = new String(transCdBytes);
        // A missing EOT still counts as success for these message types
        if (this.result == -21 && (transCd.equals("0430") || transCd.equals("1430") || transCd.equals("2430") || transCd.equals("3430") || transCd.equals("4110"))) {
            this.result = 3;
        }
        return this.result;
    }
}
