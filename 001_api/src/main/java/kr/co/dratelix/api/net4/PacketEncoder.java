/*
 * Turns a 1024-byte input block into an encrypted, Base64-encoded packet. pack reads the input
 * column by column, run-length encodes zero bytes and falls back to the raw bytes when that gains
 * nothing. It then adds a 3-byte header, pads to a multiple of 8, encrypts each 8-byte block with
 * AesCipher and Base64-encodes the result into data, which getData returns. The private helpers
 * act on the same data field: a digest over key plus data, an escape step and a further Base64
 * step.
 */
package kr.co.dratelix.api.net4;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.dratelix.api.crypto.AesCipher;
import kr.co.dratelix.api.crypto.Base64;
import kr.co.dratelix.api.strings.PacketCodec;

public final class PacketEncoder
{
	private PacketCodec clientUtil = new PacketCodec();
	private static int modeNone = 0;
	private static int modeRle = 1;
	private static int modeHash = 2;

	/**
	 * Source bytes for the three-character names built in computeDigest and buildKeyName.
	 */
	private static final byte [] table = {11, -110, -102, 111, -3, 3};
	private static int counter = 0;
	/**
	 * pack reads indices 0 to 1023, so this must hold at least 1024 bytes.
	 */
	private final byte[] input;

	/**
	 * Holds each stage's output in turn: the padded packet, the same bytes encrypted in place,
	 * then the Base64 text.
	 */
	private byte[] data;
	private byte[] digest;

	public PacketEncoder(byte[] inpu)
	{
		input = inpu;
		data = null;
		digest = null;
	}

	public final boolean pack(byte[] key)
	{
		boolean bRet = true;

		// Bytes 0 to 2 are the header. The body stops once its length reaches 1024, and a two-byte
		// write can leave it at 1025, so 2048 always fits.
		byte[] inpu = new byte[2048];
		byte before = input[0];
		int packetCurrent = 0;
		int packetLength = 0;
		int cnt = 0;

		for (cnt = 0; cnt < 1024; cnt++) {
			// Maps cnt to (cnt % 64) * 16 + cnt / 64, so cnt 0, 1, 2 read 0, 16, 32 and cnt 64
			// reads 1: the input is walked column by column as 64 rows of 16.
			byte packetValue = input[((cnt % 64) << 4) + (cnt / 64)];

			// A zero run is written as a 0 followed by its count, and other bytes are copied. For
			// example, 5,0,0,0,7 becomes 5,0,3,7.
			if (packetValue == 0) {
				// Caps a count at one byte: 300 zeros give 0,255 at the 256th zero, which starts
				// the next run at 1, and then 0,45.
				if (packetCurrent == 255) {
					inpu[3 + packetLength] = before;
					packetLength++;
					inpu[3 + packetLength++] = (byte) packetCurrent;
					packetCurrent = 1;
					if (packetLength >= 1024) {
						/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
						break;
					}
				} else {
					packetCurrent += 1;
				}
			} else {
				if (cnt != 0 && before == 0) {
					inpu[3 + packetLength] = before;
					packetLength++;
					inpu[3 + packetLength++] = (byte) packetCurrent;
					if (packetLength >= 1024)
						/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
						break;
				}
				inpu[3 + packetLength] = packetValue;
				packetLength += 1;
				packetCurrent = 0;
				if (packetLength >= 1024) {
					/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
					break;
				}
			}

			before = packetValue;
		}

		if (packetCurrent > 0) {
			inpu[3 + packetLength] = before;
			packetLength++;
			inpu[3 + packetLength++] = (byte) packetCurrent;
		}

		// If the encoding reached 1024 bytes, the first 1024 input bytes are copied in their
		// stored order instead.
		if (packetLength >= 1024) {
			/* 1024 바이트 전부를 표현하는데 실패했다면 RLE 미사용 */
			System.arraycopy(input, 0, inpu, 3, 1024);
			packetLength = 1024;
		}

		// For the raw case the length becomes 1027: byte 0 is 3 and byte 1 is 4 (little-endian),
		// and the padding is (8 - 3) % 8 = 5, giving 1032 bytes.
		packetLength += 3;
		inpu[0] = (byte) (packetLength % 256);
		inpu[1] = (byte) (packetLength / 256);
		inpu[2] = 16;

		int resultLength = (8 - packetLength % 8) % 8;

		data = PacketCodec.copyCapped(inpu, packetLength + resultLength, packetLength);
		if (data != null) {
			for (int i = 0; i < resultLength; i++) {
				data[packetLength + i] = 0;
			}
		} else {
			bRet = false;
		}

		// encrypt needs the 8-byte multiple made above, and Base64 runs only on the finished
		// ciphertext.
		if (bRet == true) {
			bRet = encrypt(key);
		}

		if (bRet == true) {
			data = Base64.encode(data);
			if (data == null) {
				bRet = false;
			}
		}

		return bRet;
	}

	public final byte[] getData()
	{
		return data;
	}

	private byte[] getDigest()
	{
		return digest;
	}

	@SuppressWarnings("unused")
	private boolean compress()
	{
		byte[] inpu = new byte[2048];
		byte before = input[0];
		int packetCurrent = 0;
		int packetLength = 0;
		int cnt = 0;

		for (cnt = 0; cnt < 1024; cnt++) {
			byte packetValue = input[((cnt % 64) << 4) + (cnt / 64)];

			if (packetValue == 0) {
				if (packetCurrent == 255) {
					inpu[3 + packetLength] = before;
					packetLength++;
					inpu[3 + packetLength++] = (byte) packetCurrent;
					packetCurrent = 1;
					if (packetLength >= 1024) {
						/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
						break;
					}
				} else {
					packetCurrent += 1;
				}
			} else {
				if (cnt != 0 && before == 0) {
					inpu[3 + packetLength] = before;
					packetLength++;
					inpu[3 + packetLength++] = (byte) packetCurrent;
					if (packetLength >= 1024)
						/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
						break;
				}
				inpu[3 + packetLength] = packetValue;
				packetLength += 1;
				packetCurrent = 0;
				if (packetLength >= 1024) {
					/* 1024 바이트 전부를 표현하는데 실패했다면 사용하지 않음 */
					break;
				}
			}

			before = packetValue;
		}

		if (packetCurrent > 0) {
			inpu[3 + packetLength] = before;
			packetLength++;
			inpu[3 + packetLength++] = (byte) packetCurrent;
		}

		if (packetLength >= 1024) {
			/* 1024 바이트 전부를 표현하는데 실패했다면 RLE 미사용 */
			System.arraycopy(input, 0, inpu, 3, 1024);
			packetLength = 1024;
		}

		packetLength += 3;
		inpu[0] = (byte) (packetLength % 256);
		inpu[1] = (byte) (packetLength / 256);
		inpu[2] = 16;

		int resultLength = (8 - packetLength % 8) % 8;

		data = PacketCodec.copyCapped(inpu, packetLength + resultLength, packetLength);
		if (data != null) {
			for (int i = 0; i < resultLength; i++) {
				data[packetLength + i] = 0;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * key와 data를 합쳐서 해시 계산
	 */
	private boolean computeDigest(byte[] key)
	{
		boolean bRet = true;
		// Key bytes come first, then data, so the same data with another key gives another digest.
		byte [] all = new byte[key.length + data.length];

		System.arraycopy(key, 0, all, 0, key.length);
		System.arraycopy(data, 0, all, key.length, data.length);

		try {
			byte [] strTmp = new byte[3];
			int anmp = 77;

			// Builds the algorithm name from table[4] and table[5]: each next character is the
			// previous one minus the entry minus 12, starting from 77.
			for (int j = 0, k = 4; ; k++) {
				strTmp[j++] = (byte) anmp;
				if (j == 3) break;

				anmp -= table[k];
				anmp -= 12;
			}

			MessageDigest mDigest;
			String ss = new String(strTmp, 0);

			mDigest = MessageDigest.getInstance(ss.intern());
			mDigest.reset();
			mDigest.update(all);
			digest = mDigest.digest();
		} catch (java.security.NoSuchAlgorithmException e) {
			digest = null;
			bRet = false;
		}

		return bRet;
	}

	private static String buildKeyName(byte index)
	{
		byte [] strTmp = new byte[3];
		int anmp = 77;

		// Starts at table[index + 5], and each byte becomes one char with a zero high byte.
		for (int j = 0, k = index + 5; ; k++)
		{
			strTmp[j++] = (byte) anmp;
			if (j == 3) break;

			anmp -= table[k];
			anmp -= 12;
		}

		return new String(strTmp, 0);
	}

	private boolean encrypt(byte[] key)
	{
		boolean bRet = true;

		try {
			AesCipher cipher = new AesCipher(key);
			byte[] inpu = new byte[8];

			// Overwrites data block by block, so on an exception part of data may already be
			// encrypted.
			for (int i = 0; i < data.length; i += 8) {
				System.arraycopy(data, i, inpu, 0, 8);
				System.arraycopy(cipher.encrypt(inpu), 0, data, i, 8);
			}
		} catch (Exception e) {
			bRet = false;
		}

		return bRet;
	}

	private boolean applyStep(int index)
	{
		boolean bRet = false;

		// Step 0 leaves data as it is, 1 Base64-encodes it and 2 escapes it. Any other index
		// returns false and changes nothing.
		switch(index)
		{

		case 0:
			bRet = true;
			break;
		case 1:
			data = Base64.encode(data);
			if (data != null)
				bRet = true;

			break;
		case 2:
			{
				byte[] inpu = new byte[data.length << 1];
				int cnt = 0;
	
				bRet = true;
				for (int i = 0; i < data.length; i++) {
					// Java bytes are signed, so 0x80 to 0xFF also count as below 0x20 and get
					// escaped. For example, 0x0A becomes '#','J' and '#' becomes '#','c'.
					if ((data[i] < 0x20) || (data[i] == (byte)'#')) {
						inpu[cnt++] = (byte)'#';
						inpu[cnt++] = (byte)(data[i] ^ 0x40);
					} else {
						inpu[cnt++] = data[i];
					}
				}

				data = PacketCodec.copyTruncated(inpu, cnt);
				if (data == null) {
					bRet = false;
				}
			}
			break;
		}

		return bRet;
	}


	private boolean decompress()
	{
		boolean bRet = true;

		// Despite the name, this encodes data in place, and returns false only when the encoder
		// yields null.
		data = Base64.encode(data);

		if(data == null)
		{
			bRet = false;
		}
		else
		{
			bRet = true;
		}

		return bRet;
	}

	private boolean escape()
	{
		// Each byte grows to at most two, so twice the length always fits.
		byte[] inpu = new byte[data.length << 1];
		int cnt = 0;
		boolean bRet = true;

		for (int i = 0; i < data.length; i++)
		{
			if (data[i] < 0x20 || data[i] == '#'/* 35 */)
			{
				inpu[cnt++] = '#';
				inpu[cnt++] = (byte) (data[i] ^ 0x40);
			}
			else
			{
				inpu[cnt++] = data[i];
			}
		}

		data = PacketCodec.copyTruncated(inpu, cnt);

		if (data == null)
			bRet = false;

		return bRet;
	}
}
