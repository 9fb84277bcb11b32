package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * STAND-IN for the payment server, which is not rebuilt here: a TCP peer on 127.0.0.1 that speaks
 * the library's server frame (ENQ, STX..ETX+LRC request, reply frame, ACK+EOT, EOT; the x420
 * follow-up answered with ACK). It reads the request (a KP10 body decrypted with the SEED master
 * key it is given) and builds its reply from it. As a billing stand-in it answers unpaid: every
 * trade (type 3) is refused with result code 8001, unless a test sets {@link #approve}.
 *
 * Run: java stubs.PaymentServer PORT MASTER_KEY_HEX
 */
public class PaymentServer extends LoopbackPeer {
    /** Test-only switch: approve trades instead of refusing them. */
    public volatile boolean approve;
    /** Test-only switch: withhold the closing EOT, which makes the client send the x420 follow-up. */
    public volatile boolean withholdEot;
    /** Test-only switch: answer the x420 follow-up and each of its resends with NAK. */
    public volatile boolean nakFollowUp;
    /** Every request read, its body decrypted (STX, header, FS, plain fields, ETX). */
    public final List<byte[]> requests = Collections.synchronizedList(new ArrayList<>());

    private final byte[] masterKey;
    private final SecureRandom random = new SecureRandom();

    public PaymentServer(int port, String masterKeyHex) throws IOException {
        super(port);
        this.masterKey = Hex.decode(masterKeyHex);
        start("payment-server stand-in");
    }

    public static void main(String[] args) throws Exception {
        serveForever(new PaymentServer(Integer.parseInt(args[0]), args[1]));
    }

    @Override
    void exchange(InputStream in, OutputStream out) throws IOException {
        out.write(ENQ);
        byte[] frame = readFrame(in);
        byte[] header = Arrays.copyOfRange(frame, 1, 106);
        boolean kp10 = "KP10".equals(text(header, 5, 4));
        byte[] body = Arrays.copyOfRange(frame, 107, frame.length - 2);
        if (kp10) {
            List<byte[]> enc = split(body);
            body = seed(false, Base64.decode(enc.get(1)), seed(false, Base64.decode(enc.get(0)), masterKey));
        }
        requests.add(concat(Arrays.copyOf(frame, 107), body, new byte[] {ETX}));
        if (text(header, 48, 3).equals("420")) { // x420 follow-up: acknowledge only
            for (int i = 1; i < 3 && nakFollowUp; i++) { // the client sends it three times in all
                out.write(NAK);
                readFrame(in);
            }
            out.write(nakFollowUp ? NAK : ACK);
            return;
        }
        header[49] = '1'; // x100 request, x110 reply
        send(out, reply(header, fields(text(header, 51, 3), split(body)), kp10));
        byte[] ackEot = in.readNBytes(2);
        if (ackEot.length == 2 && ackEot[0] == ACK && ackEot[1] == EOT && !withholdEot) {
            out.write(EOT);
        }
    }

    /** Reply fields by request type: D01 register (1), D03/D04 keys (2), any other a trade (3). */
    private List<String> fields(String service, List<byte[]> req) {
        String now = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        List<String> f = new ArrayList<>(Collections.nCopies(47, ""));
        f.set(1, "0000");
        f.set(2, "STAND-IN");
        if (service.equals("D01")) {
            f.set(6, now);
            f.set(7, "MERCHANT " + text(req.get(0)).trim());
            f.set(18, "01");
            f.set(19, sha256(req.get(0)));
        } else if (service.equals("D03")) {
            f.set(6, Hex.toHexString(random.generateSeed(8)));
            f.set(7, sha256(req.get(0)));
            f.set(8, sha256(concat(req.get(0), req.get(1))));
        } else if (service.equals("D04")) {
            f.set(6, sha256(req.get(2)));
        } else {
            if (!approve) {
                f.set(1, "8001");
                f.set(2, "UNPAID: REFUSED");
            }
            f.set(6, text(req.get(2)));
            f.set(12, now);
            for (int i = 6; i <= 12; i++) { // ins_mon and the six amounts, as sent
                f.set(i + 8, text(req.get(i - 1)));
            }
            f.set(21, approve ? now.substring(4) : "");
        }
        return f.subList(1, service.equals("D01") ? 20 : service.startsWith("D0") ? 9 : 47);
    }

    private byte[] reply(byte[] header, List<String> fields, boolean kp10) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String field : fields) {
            body.writeBytes(field.getBytes(StandardCharsets.UTF_8));
            body.write(FS);
        }
        byte[] plain = body.toByteArray();
        if (kp10) {
            byte[] key = random.generateSeed(16);
            plain = concat(Base64.encode(seed(true, key, masterKey)), new byte[] {FS},
                    Base64.encode(seed(true, plain, key)));
        }
        byte[] frame = concat(new byte[] {STX}, header, new byte[] {FS}, plain, new byte[] {ETX, 0});
        byte[] length = String.format("%04d", frame.length - 1 - 16).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(length, 0, frame, 11, 4);
        frame[frame.length - 1] = lrc(frame, 1, frame.length - 1);
        return frame;
    }

    /** Reads STX .. ETX and the LRC after it. */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            frame.write(b);
            if (b == ETX && frame.size() > 1) {
                frame.write(in.read());
                return frame.toByteArray();
            }
        }
        throw new IOException("connection closed inside a frame");
    }

    private static String sha256(byte[] data) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SEED-128 with PKCS#7 padding, as the library's SEEDUtil. */
    private static byte[] seed(boolean encrypt, byte[] data, byte[] key) {
        try {
            BufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine());
            c.init(encrypt, new KeyParameter(key));
            byte[] out = new byte[c.getOutputSize(data.length)];
            int n = c.processBytes(data, 0, data.length, out, 0);
            n += c.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
