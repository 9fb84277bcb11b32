/*
 * TCP link to the terminal with framed reads. setTarget stores the address, openSocket connects,
 * writeData and the read methods exchange frames, and closeSocket releases everything. The read
 * methods share readResponse, which polls the stream with mode-specific limits and checks for an
 * end marker and NAK. They then test the control byte at index 3 or the LRC. Results are 1 for
 * opened, 2 for a good frame, and negative codes for failures.
 */
package kr.co.dratelix.api.catsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import kr.co.dratelix.api.common.Debug;
import kr.co.dratelix.api.common.Util;

public abstract class CatSocket {
    private InputStream input = null;
    private OutputStream output = null;
    private SocketAddress remoteAddr = null;
    private String host;
    private int port;
    private Socket socket = null;
    private Util util;

    protected final void setTarget(String ip, int serverPort) {
        this.socket = null;
        this.output = null;
        this.input = null;
        this.remoteAddr = null;
        this.util = new Util();
        this.host = ip;
        this.port = serverPort;
    }

    /**
     * Connects with a 10 s timeout and sets a 15 s read timeout. A connect timeout gives -5 and
     * any other failure gives -6.
     */
    protected final int openSocket() {
        try {
            this.socket = new Socket();
            if (this.socket == null) {
                return -4;
            }
            this.remoteAddr = new InetSocketAddress(this.host, this.port);
            this.socket.connect(this.remoteAddr, 10000);
            this.socket.setSoTimeout(15000);
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            return 1;
        } catch (SocketTimeoutException e) {
            return -5;
        } catch (Exception e2) {
            return -6;
        }
    }

    /**
     * Closes the input, output and socket separately, so one failure doesn't leave the others
     * open. Each field ends up null, and the method returns true in every case.
     */
    protected final boolean closeSocket() {
        try {
            this.input.close();
        } catch (Exception e) {
        } finally {
            this.input = null;
        }
        try {
            this.output.close();
        } catch (Exception e2) {
        } finally {
            this.output = null;
        }
        try {
            this.socket.close();
        } catch (Exception e3) {
            return true;
        } finally {
            this.socket = null;
        }
        return true;
    }

    // Polls for incoming bytes; the mode selects retry count, poll interval and size limit
    private int readResponse(byte[] buf, int mode) {
        int size = 0;
        boolean isChecked = true;
        // Defaults apply to modes other than 2 and 5, which readAck (4) and readReply (3) use:
        // 2000 polls × 30 ms, about 60 s. Mode 2 allows about 5 s (15 × 333 ms) and under 500
        // bytes; mode 5 allows 15 s (50 × 300 ms).
        int maxRetry = 2000;
        int sleepMs = 30;
        int maxSize = 4096;
        if (mode == 2) {
            maxRetry = 15;
            sleepMs = 333;
            maxSize = 500;
        } else if (mode == 5) {
            maxRetry = 50;
            sleepMs = 300;
            maxSize = 4096;
        }
        // Stops at the first poll that sees bytes, then sleeps once more, and reads the count
        // available at that poll.
        while (true) {
            try {
                if (!isChecked) {
                    break;
                }
                size = this.input.available();
                Debug.debugLog("[ReceiveData]", Integer.toString(size) + " : " + Integer.toString(maxRetry));
                // Post-decrement: with maxRetry 15 and no data, polls run until the check sees 0,
                // so 16 polls and sleeps happen.
                if (size > 0 || maxRetry-- <= 0) {
                    isChecked = false;
                }
                Thread.sleep(sleepMs);
            } catch (IOException e) {
                return -8;
            } catch (InterruptedException e2) {
                return -8;
            }
        }
        if (size <= 0) {
            return -8;
        }
        // Oversized input is rejected before anything is read.
        if (size >= maxSize) {
            return -19;
        }
        try {
            int total = this.input.read(buf, 0, size);
            // A frame that arrives in several segments is read on, within the same wait, until its
            // ETX and LRC are in.
            while (buf[0] == 2 && (Util.findEndMarkerIndex(buf) == -19 || Util.findEndMarkerIndex(buf) > total) && maxRetry-- > 0) {
                Thread.sleep(sleepMs);
                // Each extra read is capped at the space left in buf.
                total += this.input.read(buf, total, Math.min(this.input.available(), buf.length - total));
            }
        } catch (IOException e) {
            return -8;
        } catch (InterruptedException e2) {
            return -8;
        }
        int endIndex = Util.findEndMarkerIndex(buf);
        // Only a missing end marker (-19) stops here.
        if (endIndex == -19 && endIndex < 6) {
            return -19;
        }
        // Byte 3 holds the control code; 21 is NAK
        if (buf[3] != 21) {
            return 2;
        }
        return -13;
    }

    /**
     * Returns false on null data or on any write exception, which callers report as -14.
     */
    protected final boolean writeData(byte[] data, int size) {
        if (data == null) {
            return false;
        }
        try {
            this.output.write(data, 0, size);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The control byte must be 6 (ACK); anything else after a good frame gives -11.
     */
    protected final int readAck() {
        // mode 4 reads up to 4095 bytes
        byte[] buf = new byte[4096];
        int result = readResponse(buf, 4);
        if (result != 2) {
            return result;
        }
        if (buf[3] != 6) {
            return -11;
        }
        return 2;
    }

    /**
     * Short mode-2 wait. The control byte must be 4 (EOT), otherwise -12.
     */
    protected final int readEot() {
        byte[] buf = new byte[1024];
        int result = readResponse(buf, 2);
        if (result != 2) {
            return result;
        }
        if (buf[3] != 4) {
            return -12;
        }
        return 2;
    }

    /**
     * Reads in mode 5 (15 s). The frame is copied into output before the LRC is compared, so
     * output holds the data even when -10 is returned.
     */
    protected final int readPacket(byte[] output) {
        byte[] tmp = new byte[4096];
        int result = readResponse(tmp, 5);
        if (result != 2) {
            return result;
        }
        // index is used as the frame length. The byte at index - 1 is the LRC, and index must fit
        // both buffers.
        int index = Util.findEndMarkerIndex(tmp);
        if (index < 1 || index > output.length || index > tmp.length) {
            return -19;
        }
        byte lrc = tmp[index - 1];
        byte checksum = Util.computeChecksum(tmp, index - 1);
        System.arraycopy(tmp, 0, output, 0, index);
        if (checksum != lrc) {
            return -10;
        }
        return 2;
    }

    /**
     * Same checks as readPacket, but mode 3 uses the default window of about 60 s.
     */
    protected final int readReply(byte[] output) {
        byte[] tmp = new byte[4096];
        int result = readResponse(tmp, 3);
        if (result != 2) {
            return result;
        }
        int index = Util.findEndMarkerIndex(tmp);
        if (index < 1 || index > output.length || index > tmp.length) {
            return -19;
        }
        byte lrc = tmp[index - 1];
        byte checksum = Util.computeChecksum(tmp, index - 1);
        System.arraycopy(tmp, 0, output, 0, index);
        if (checksum != lrc) {
            return -10;
        }
        return 2;
    }
}
