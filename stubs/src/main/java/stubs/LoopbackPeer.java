package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * What the two stand-ins share: a TCP server on 127.0.0.1 (port 0 takes a free one) that serves
 * one connection at a time on a daemon thread.
 */
abstract class LoopbackPeer implements Closeable {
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
}
