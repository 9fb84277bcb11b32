/*
 * Holds a DES encrypt cipher and a DES decrypt cipher, built once from a key and reused on each
 * call. The public constructor wraps raw key bytes as a DES key. Setup failures raise
 * KcpGenException with EC01, and encryption failures raise it with EC02.
 */
package kr.co.dratelix.api.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesSign {
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	/**
	 * Constructor.
	 */
	@SuppressWarnings("unused")
	private DesSign(SecretKey key) throws KcpGenException {
		initCiphers(key);
	}

	/**
	 * Constructor.
	 */
	public DesSign(byte[] keyBytes) throws KcpGenException {
		SecretKey key = new SecretKeySpec(keyBytes, "DES");
		initCiphers(key);
	}

	/**
	 * perform DES encrypt
	 *
	 * @param data in.
	 * @return data out.
	 */
	public final byte[] encrypt(byte[] data) throws KcpGenException {
		try {
			// doFinal returns the cipher to its initialized state, so one instance can serve
			// repeated calls.
			return encryptCipher.doFinal(data);
		} catch (Exception e) {
			throw new KcpGenException("EC02", "Exception");
		}
	}

	/**
	 * perform DES decrypt
	 *
	 * @param data in.
	 * @return data out.
	 */
	@SuppressWarnings("unused")
	private byte[] decrypt(byte[] data) throws KcpGenException {
		try {
			return decryptCipher.doFinal(data);
		} catch (Exception e) {
			throw new KcpGenException("EC02", "Exception");
		}
	}

	/**
	 * init
	 *
	 * @param key in.
	 */

	private void initCiphers(SecretKey key) throws KcpGenException {
		try {
			// The bare "DES" name lets the provider choose its default mode and padding, so the
			// output length follows those defaults.
			encryptCipher = Cipher.getInstance("DES");
			decryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			throw new KcpGenException("EC01", "Exception");
		}
	}
}
