package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * STAND-IN for the card terminal (CAT), a device that is not rebuilt here: a TCP peer on
 * 127.0.0.1. A framed request (STX, length, 0xD0, WORKID, PROC, NOTICE, ..., ETX, LRC) is answered:
 * a trade (mode 3) with the ACK frame, the reply frame and, after the client's ACK, the EOT frame;
 * any other query (mode 5) with one reply frame. Replies are built from the request. A raw device
 * command (mode 6) is only recorded. Trades are refused (result 8001) unless a test sets
 * {@link #approve}.
 *
 * Run: java stubs.CardTerminal PORT
 */
public class CardTerminal extends LoopbackPeer {
    private static final List<String> TRADES = Arrays.asList("E00002", "E00003", "E00004", "E00005", "E00014",
            "E00015", "E00017", "E00018", "E00019", "E00021");

    /** Test-only switch: approve trades instead of refusing them. */
    public volatile boolean approve;
    /** The raw bytes of every request or command received. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

    public CardTerminal(int port) throws IOException {
        super(port);
        start("card-terminal stand-in");
    }

    public static void main(String[] args) throws Exception {
        serveForever(new CardTerminal(Integer.parseInt(args[0])));
    }

    @Override
    void exchange(InputStream stream, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int first = in.read();
        if (first != STX) { // a raw device command: no frame and no reply
            received.add(concat(new byte[] {(byte) first}, in.readAllBytes()));
            return;
        }
        int length = in.readUnsignedShort();
        byte[] request = new byte[3 + length + 1];
        request[0] = STX;
        request[1] = (byte) (length >> 8);
        request[2] = (byte) length;
        in.readFully(request, 3, length + 1);
        received.add(request);
        String proc = text(request, 8, 6);
        if (!TRADES.contains(proc.substring(0, 3) + "0" + proc.substring(4))) { // scan flag puts '2' at [3]
            send(out, reply(request, proc, false));
            return;
        }
        out.write(control(ACK));
        in.readFully(new byte[6]); // the client's ACK frame
        send(out, reply(request, proc, true));
        if (approve) {
            in.readFully(new byte[6]);
            out.write(control(EOT));
        }
    }

    /** The reply: the header of the request, then res_cd, messages and fields built from the request. */
    private byte[] reply(byte[] request, String proc, boolean trade) {
        List<byte[]> req = split(Arrays.copyOfRange(request, 46, request.length - 2));
        String now = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        String termId = text(request, 14, 10).trim();
        List<String> f = new ArrayList<>(Collections.nCopies(34, ""));
        f.set(1, trade && !approve ? "8001" : "0000");
        f.set(2, trade && !approve ? "UNPAID: REFUSED" : "STAND-IN");
        if (trade || proc.equals("E00006")) {
            f.set(13, now);
            f.set(16, req.size() > 6 ? text(req.get(6)) : ""); // the order amount
            f.set(22, trade && approve ? now.substring(4) : "");
        } else if (proc.equals("E00001")) {
            f.set(6, now);
            f.set(7, "MERCHANT " + termId);
        }
        StringBuilder body = new StringBuilder();
        for (String field : f.subList(1, 34)) {
            body.append('\u001C').append(field);
        }
        if ((body.length() + 47 - 3) % 256 == 0x03 || (body.length() + 47 - 3) % 256 == 0x1C) {
            body.append(' '); // keep the length bytes clear of ETX and FS
        }
        byte[] header = Arrays.copyOf(request, 46);
        header[6] = '1'; // x100 request, x110 reply
        byte[] frame = concat(header, body.toString().getBytes(StandardCharsets.UTF_8),
                new byte[] {ETX, 0});
        frame[1] = (byte) ((frame.length - 4) >> 8);
        frame[2] = (byte) (frame.length - 4);
        frame[frame.length - 1] = lrc(frame, 1, frame.length - 1);
        return frame;
    }

    private static byte[] control(byte code) {
        byte[] frame = {STX, 0, 2, code, ETX, 0};
        frame[5] = lrc(frame, 1, 5);
        return frame;
    }
}
