/*
 * Holds two javax.crypto Cipher objects, one for encryption and one for decryption, built on the
 * same key. The constructor wraps the raw key bytes in a SecretKeySpec whose algorithm name is
 * decoded from the byte table, and that same name is later passed to Cipher.getInstance. init
 * creates and initialises both ciphers. Failures surface as ApiException with a decoded code and
 * message.
 */
package kr.co.dratelix.api.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SymmetricCipher
{
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public SymmetricCipher(byte[] rawKey) throws ApiException
    {
        SecretKey key = new SecretKeySpec(rawKey, decodeString((short) 6, (byte) -stringTable[19], (byte) -stringTable[6]).intern());
        init(key);
    }
    
    /**
     * Builds a string of 9 - lengthSeed chars. The first char is 69 - valueSeed, and each next one
     * adds table[index] + 15. Because index is raised before each step, reading starts at 5 +
     * indexSeed. lengthSeed 6 gives three chars, and 5 gives four.
     */
    private static String decodeString(short lengthSeed, int valueSeed, byte indexSeed) {
        int length = 9 - lengthSeed;
        byte[] table = stringTable;
        byte[] chars = new byte[length];
        int value = 69 - valueSeed;
        int index = 4 + indexSeed;
        int pos = 0;
        while (true) {
            index++;
            chars[pos++] = (byte) value;
            if (pos == length)
                break;
            value = value + table[index] + 15;
        }
        return new String(chars, 0);
    }

    private SymmetricCipher(SecretKey secretKey) throws ApiException
    {
        init(secretKey);
    }

    private void init(SecretKey secretKey) throws ApiException
    {
        try
        {
            encryptCipher = Cipher.getInstance(decodeString((short) 6, (byte) -stringTable[19], (byte) -stringTable[6]).intern());
            decryptCipher = Cipher.getInstance(decodeString((short) 6, (byte) -stringTable[19], (byte) -stringTable[6]).intern());
            // Each cipher is initialised once here. doFinal later returns it to this state, so one
            // object serves repeated encrypt and decrypt calls.
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        }
        catch (Exception e)
        {
            byte fA;
            byte fB;
            // Any failure, including an unavailable transformation or a key the cipher rejects, is
            // rethrown as ApiException with a decoded code and message.
            throw new ApiException(decodeString((short) 5, 0, (byte) 2).intern(), decodeString(fA = (byte) (stringTable[19] + 1), fB = fA, (byte) (fB + 5)).intern());
        }
    }

    private byte[] decrypt(byte[] data) throws ApiException
    {
        try
        {
            return decryptCipher.doFinal(data);
        }
        catch (Exception e)
        {
            throw new ApiException(decodeString((short) 5, 0, (byte) stringTable[19]).intern(), decodeString((byte) (stringTable[19] + 1), (byte) (stringTable[19] + 1), (byte) (stringTable[19] + 6)).intern());
        }
    }

    public final byte[] encrypt(byte[] data)
            throws ApiException
    {
        try
        {
            // doFinal processes the whole array in one call. Any cipher error becomes the same
            // decoded ApiException that decrypt uses.
            return encryptCipher.doFinal(data);
        }
        catch (Exception e)
        {
            throw new ApiException(decodeString((short) 5, 0, (byte) stringTable[19]).intern(), decodeString((byte) (stringTable[19] + 1), (byte) (stringTable[19] + 1), (byte) (stringTable[19] + 6)).intern());
        }
    }
	private static int unusedAccum;
	private static final byte[] stringTable = new byte[] {
		(byte) 91,
		(byte) 93,
		(byte) 68,
		(byte) 39,
		(byte) -17,
		(byte) -34,
		(byte) -13,
		(byte) -17,
		(byte) -34,
		(byte) -14,
		(byte) 36,
		(byte) -36,
		(byte) -13,
		(byte) -4,
		(byte) -11,
		(byte) -26,
		(byte) -9,
		(byte) -16,
		(byte) -14,
		(byte) -1
	};
}
