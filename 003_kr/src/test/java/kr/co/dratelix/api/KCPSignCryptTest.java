package kr.co.dratelix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.dratelix.api.common.Define;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KCPSignCryptTest {
    private final KCPAndroidApi api = KCPFactory.getAndroidInstance();

    private static Bitmap signature(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(3);
        new Canvas(bitmap).drawLine(width / 8f, height / 4f, width * 7 / 8f, height * 3 / 4f, paint);
        return bitmap;
    }

    /** The 128x64 picture one bit a pixel, 16 bytes a row, ink (any non-zero pixel) as 1. */
    private static byte[] packed(Bitmap bitmap) {
        byte[] out = new byte[1024];
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 128; x++)
                if (bitmap.getPixel(x, y) != 0) out[y * 16 + x / 8] |= (byte) (0x80 >> (x % 8));
        return out;
    }

    /** Base64 and DES with Define.initVector. */
    private static byte[] decrypted(String text) throws Exception {
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Define.initVector, "DES"));
        return des.doFinal(Base64.getDecoder().decode(text));
    }

    /** decrypted, then SignPAD's column-wise run-length layout back to rows. */
    private static byte[] unpacked(String text) throws Exception {
        byte[] data = decrypted(text);
        int len = (data[0] & 0xFF) + (data[1] & 0xFF) * 256;
        assertTrue(data[2] == 16 && len <= data.length && data.length - len < 8);
        byte[] rows = new byte[1024];
        int n = 0;
        for (int i = 3; i < len; i++) {
            if (data[i] == 0) {
                n += data[++i] & 0xFF;
            } else {
                rows[(n % 64) * 16 + n / 64] = data[i];
                n++;
            }
        }
        assertTrue(n == 1024);
        return rows;
    }

    @Test
    public void bitmapSignatureIsPackedEncryptedAndEncoded() throws Exception {
        Bitmap bitmap = signature(128, 64);
        byte[] expected = packed(bitmap);
        assertArrayEquals(expected, unpacked(api.KCPSignCrypt(bitmap)));

        Bitmap large = signature(256, 128);
        assertArrayEquals(packed(Bitmap.createScaledBitmap(large, 128, 64, true)), unpacked(api.KCPSignCrypt(large)));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertArrayEquals(expected, unpacked(api.KCPSignCrypt(png.toByteArray())));
    }

    @Test
    public void bmp1086IsReadBottomUpWithInkAsZeroBits() throws Exception {
        byte[] bmp = new byte[1086];
        byte[] expected = new byte[1024];
        for (int i = 62; i < 1086; i++) bmp[i] = (byte) 0xFF;
        for (int y = 10; y < 20; y++) { // rows 10..19 from the top, a few inked bits
            bmp[62 + (63 - y) * 16 + y % 16] = (byte) 0x0F;
            expected[y * 16 + y % 16] = (byte) 0xF0;
        }
        assertArrayEquals(expected, unpacked(api.KCPSignCrypt1086(bmp)));
        assertNull(api.KCPSignCrypt1086(new byte[1024]));
    }

    @Test
    public void signatureThatDoesNotPackIsSentRawAfterTheHeader() throws Exception {
        byte[] bmp = new byte[1086];
        byte[] expected = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            bmp[62 + i] = (byte) (i % 250); // no byte packs to zero, so run-length gives no gain
            expected[16 * (63 - i / 16) + i % 16] = (byte) ~bmp[62 + i];
        }
        byte[] data = decrypted(api.KCPSignCrypt1086(bmp));
        assertArrayEquals(new byte[] {3, 4, 16}, Arrays.copyOf(data, 3)); // length 1027
        assertArrayEquals(expected, Arrays.copyOfRange(data, 3, 1027));
    }

    @Test
    public void androidLogGoesUnderTheDataDirectoryOrMountedExternalStorage() {
        String name = "Kcp/Log/AND" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        api.KCPServerQuery(new HashMap<>(), new HashMap<>());
        assertTrue(new File(Environment.getDataDirectory(), name).length() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        api.KCPServerQuery(new HashMap<>(), new HashMap<>());
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).length() > 0);
    }
}
