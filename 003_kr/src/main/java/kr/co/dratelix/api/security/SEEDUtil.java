package kr.co.dratelix.api.security;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import kr.co.dratelix.api.common.Define;

/**
 * SEED-128 for KP10 messages (PKCS#7 padding), with Base64 text so that the result holds no FS or
 * ETX. The random message key travels under the master key, Define.keyHex.
 */
public class SEEDUtil {

    /** The text (a random key) under the master key. */
    public final String encrypt(String data) throws InvalidCipherTextException {
        return encrypt(data, Hex.decode(Define.keyHex));
    }

    public final String encrypt(String data, byte[] key) throws InvalidCipherTextException {
        return Base64.toBase64String(crypt(true, data.getBytes(), key));
    }

    /** The bytes (a random key) under the master key. */
    public final byte[] decrypt(String data) throws InvalidCipherTextException {
        return decrypt(data, Hex.decode(Define.keyHex));
    }

    public final byte[] decrypt(String data, byte[] key) throws InvalidCipherTextException {
        return crypt(false, Base64.decode(data), key);
    }

    private static byte[] crypt(boolean encrypt, byte[] in, byte[] key) throws InvalidCipherTextException {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
