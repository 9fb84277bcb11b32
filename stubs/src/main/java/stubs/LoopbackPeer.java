package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the two stand-ins share: a TCP server on 127.0.0.1 (port 0 takes a free one) that serves
 * one connection at a time on a daemon thread, and the frame helpers both use.
 */
abstract class LoopbackPeer implements Closeable {
    static final byte STX = 2, ETX = 3, EOT = 4, ENQ = 5, ACK = 6, NAK = 0x15, FS = 0x1C;

    /** Test-only switch: write each reply frame in two parts, 300 ms apart, as two TCP segments. */
    public volatile boolean splitReplies;

    private final ServerSocket server;

    LoopbackPeer(int port) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Called last by each constructor, once the stand-in is ready to answer. */
    final void start(String name) {
        Thread t = new Thread(this::serve, name);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    abstract void exchange(InputStream in, OutputStream out) throws IOException;

    /** Runs until the process is stopped. */
    static void serveForever(LoopbackPeer peer) throws InterruptedException {
        System.out.println(peer.getClass().getSimpleName() + " stand-in listening on 127.0.0.1:" + peer.port());
        Thread.currentThread().join();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                s.setSoTimeout(20000);
                exchange(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // the client went away or the stand-in was closed: wait for the next one
            }
        }
    }

    /** Writes a reply frame, in two parts when {@link #splitReplies} is set. */
    void send(OutputStream out, byte[] frame) throws IOException {
        int half = splitReplies ? frame.length / 2 : frame.length;
        out.write(frame, 0, half);
        out.flush();
        if (half < frame.length) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(frame, half, frame.length - half);
        }
    }

    /** XOR of buf[from..to), with bit 0x20 set. */
    static byte lrc(byte[] buf, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= buf[i];
        }
        return (byte) (x | 0x20);
    }

    /** The fields of a body, each ending in FS (the last may end the body). */
    static List<byte[]> split(byte[] body) {
        List<byte[]> out = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= body.length; i++) {
            if (i == body.length || body[i] == FS) {
                out.add(Arrays.copyOfRange(body, start, i));
                start = i + 1;
            }
        }
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    static String text(byte[] b, int from, int len) {
        return new String(b, from, len, StandardCharsets.US_ASCII);
    }
}
