/*
 * Wraps two JCE Cipher objects built from one key, one set up to encrypt and one to decrypt, and
 * turns any failure into a CryptoException. The byte-array constructor builds the key spec, then
 * init creates both ciphers from the same transformation string. encrypt and decrypt reuse those
 * instances, so init must finish before either is called. Every algorithm name and error code is
 * built at run time by decodeString from stringTable.
 */
package kr.co.dratelix.api.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
  private Cipher encryptCipher;
  private Cipher decryptCipher;
  
  private static final byte[] stringTable = { 21, 35, 79, -76, 17, 34, 13, 17, 34, 14, -36, 36, 13, 4, 11, 26, 9, 16, 14, 1 };
  private static int stringCounter = 0;

  private AesCipher(SecretKey sk) throws CryptoException
  {
    init(sk);
  }

  public AesCipher(byte[] key) throws CryptoException
  {
    // The key algorithm name comes from the same decodeString call as the Cipher transformation in
    // init, so the key spec and the ciphers always agree.
    SecretKey sk = new SecretKeySpec(key, decodeString((byte)stringTable[19], (byte)stringTable[9], (byte)(stringTable[19] - 1)).intern());
    init(sk);
  }

  public final byte[] encrypt(byte[] src) throws CryptoException
  {
    try
    {
      return this.encryptCipher.doFinal(src);
    }
    catch (Exception e)
    {
      // encrypt and decrypt pass the same arguments here, while init passes a different second
      // argument, so setup failures and doFinal failures carry different codes.
      throw new CryptoException(decodeString((byte)(stringTable[19] - 1), (byte)(stringTable[19] - 1), (byte)stringTable[19]).intern(), decodeString((byte)(stringTable[19] - 1), (byte)((stringTable[19] - 1) | 0x6), (byte)((stringTable[19] - 1) | 0x6)).intern());
    }
  }

  private byte[] decrypt(byte[] src) throws CryptoException
  {
    try
    {
      return this.decryptCipher.doFinal(src);
    }
    catch (Exception e)
    {
      throw new CryptoException(decodeString((byte)(stringTable[19] - 1), (byte)(stringTable[19] - 1), (byte)stringTable[19]).intern(), decodeString((byte)(stringTable[19] - 1), (byte)((stringTable[19] - 1) | 0x6), (byte)((stringTable[19] - 1) | 0x6)).intern());
    }
  }

  private void init(SecretKey sk) throws CryptoException
  {
    try
    {
      this.encryptCipher = Cipher.getInstance(decodeString((byte)stringTable[19], (byte)stringTable[9], (byte)(stringTable[19] - 1)).intern());
      this.decryptCipher = Cipher.getInstance(decodeString((byte)stringTable[19], (byte)stringTable[9], (byte)(stringTable[19] - 1)).intern());
      // Mode 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE. One instance per direction
      // means no re-initialising between calls, because doFinal leaves each cipher ready for the
      // next message.
      this.encryptCipher.init(1, sk);
      this.decryptCipher.init(2, sk);
    }
    catch (Exception e)
    {
      throw new CryptoException(decodeString((byte)(stringTable[19] - 1), (byte)((stringTable[19] - 1) + 3), (byte)stringTable[19]).intern(), decodeString((byte)(stringTable[19] - 1), (byte)((stringTable[19] - 1) | 0x6), (byte)((stringTable[19] - 1) | 0x6)).intern());
    }
  }

  // Builds a string from the encoded table, starting at the given offset.
  private static String decodeString(short base, byte offset, int length) {
    // The first output byte is 69 - base, and each next byte is the previous one minus
    // table[offset + 4 + i] plus 15, for length + 3 bytes. String(bytes, 0) turns each byte into a
    // char whose high byte is zero.
    int pos = offset;
    int value = 69 - base;
    pos += 4;
    length += 3;
    int index = -1;
    byte[] table = stringTable;
    byte[] out = new byte[length];
    length--;
    while(true) {
      index++;
      out[index] = (byte)value;
      if(index == length) {
        return new String(out, 0);
      }

      byte step = table[pos];
      pos++;
      value = value - step + 15;
    }
  }
}
