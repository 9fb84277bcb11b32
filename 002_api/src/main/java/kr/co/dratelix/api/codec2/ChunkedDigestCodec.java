/*
 * Turns a 1024-byte input into a text-safe packet. process reads the input column by column and
 * packs zero runs, then adds a three-byte header and pads to a multiple of 8. It then ciphers each
 * 8-byte block in place with the caller's key and Base64-encodes the result, which getBuffer
 * returns. The buffer field holds the state and each stage replaces it, with every stage reporting
 * failure by returning false. The private helpers repeat parts of this pipeline or add a digest
 * over key and buffer and a '#' escape.
 */
package kr.co.dratelix.api.codec2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.crypto.Base64;
import kr.co.dratelix.api.crypto.SymmetricCipher;

/**
 * Fixed-step layout codec; failures are signalled by returning false.
 */
public final class ChunkedDigestCodec {
	private final byte[] input;
	private byte[] buffer;
	private static int stepIndex;
	private static int total;
	private static int typeOne = 1;
	private static int typeTwo = 2;
	private byte[] digest;
	private PacketUtils helper = new PacketUtils();

	/**
	 * Source of the digest algorithm name; algorithmName and computeDigest read only entries 4 and
	 * 5.
	 */
	private static final byte[] table = {93, 5, -33, -57, 3, -3};

	public ChunkedDigestCodec(byte[] input) {
		this.input  = input;
		this.buffer = null;
		this.digest = null;
	}

	private boolean runStep(int idx) {
		boolean ok = false;
		switch (idx) {
		case 0:
			ok = true;
			break;
		case 1:
			this.buffer = Base64.encode(this.buffer);
			if (this.buffer == null) {
				break;
			}
			ok = true;
			break;
		case 2:
			// Same escape as escapeBuffer; the doubled size covers the worst case, where every
			// byte is escaped.
			byte[] tmp = new byte[this.buffer.length << 1];
			int p = 0;
			for (int i = 0; i < this.buffer.length; i++) {
				if ((this.buffer[i] < 32) || (this.buffer[i] == '#')) {
					tmp[p++] = 0x0023;
					tmp[p++] = (byte)('@' ^ this.buffer[i]);
				} else {
					tmp[p++] = this.buffer[i];
				}
			}
			this.buffer = PacketUtils.copyOf(tmp, p);
			if (this.buffer == null) {
				break;
			}
			ok = true;
			break;
		default:
			break;
		}
		return ok;
	}

	private boolean processBlocks(byte[] key) {
		boolean ok;
		try {
			SymmetricCipher cipher = new SymmetricCipher(key);
			byte[] block = new byte[8];
			// Relies on the buffer length being a multiple of 8, which the padding in process
			// provides; a shorter last block would make arraycopy throw and the method return
			// false.
			for (int off = 0; off < this.buffer.length; off += 8) {
				System.arraycopy(this.buffer, off, block, 0, 8);
				byte[] out = cipher.encrypt(block);
				System.arraycopy(out, 0, this.buffer, off, 8);
			}
			ok = true;
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Starts at 'M' and gets each next character by adding a table entry minus 12 to the previous
	 * one; the String constructor with a high byte of 0 turns each byte into one char.
	 */
	private static String algorithmName() {
		// Builds the digest algorithm name from the table.
		byte[] raw = table;
		byte[] out = new byte[3];
		int p = 0;
		int idx = 4;
		int cur = 'M', last = 2;
		while (true) {
			out[p] = (byte)cur;
			if (p == last) { break; }
			cur = cur + raw[idx++] - 12;
			p++;
		}
		return new String(out, 0);
	}

	private byte[] getDigest() {
		return this.digest;
	}

	private boolean packRuns() {
		boolean ok = false;
		// Run-length packs the input, read column by column from 64 rows of 16 bytes.
		byte[] rd = new byte[128 << 4];
		byte prev = this.input[0];
		int run = 0;
		int wi = 0;
		byte cur;
		for (int i = 0; i < 1024; i++) {
			cur = this.input[(i % 64 << 4) + (i / 64)];
			if (cur == 0) {
				// Zero bytes are counted in runs of at most 255.
				if (run == 255) {
					rd[wi++ + 3] = prev;
					rd[wi++ + 3] = (byte)run;
					if (wi >= 1024) {
						run = 1;
						break;
					}
					run = 1;
				} else {
					run++;
				}
				prev = cur;
				continue;
			}
			if (i != 0 && prev == 0) {
				rd[wi++ + 3] = prev;
				rd[wi++ + 3] = (byte)run;
				if (wi >= 1024) {
					break;
				}
			}
			rd[wi++ + 3] = (byte)cur;
			if (wi >= 1024) {
				run = 0;
				break;
			}
			run = 0;
			prev = cur;
		}
		if (run > 0) {
			rd[wi++ + 3] = prev;
			rd[wi++ + 3] = (byte)run;
		}
		if (wi >= 1024) {
			System.arraycopy(this.input, 0, rd, 3, 1024);
			wi = 1024;
		}
		int total = wi + 3;
		rd[0] = (byte)(total % 256);
		rd[1] = (byte)(total / 256);
		rd[2] = 16;
		int pad = (8 - (total % 8)) % 8;
		this.buffer = PacketUtils.copyLimited(rd, total + pad, total);
		if (this.buffer != null) {
			for (int k = 0; k < pad; k++) {
				this.buffer[total + k] = 0;
			}
			ok = true;
		}
		return ok;
	}

	private boolean computeDigest(byte[] key) {
		// Hashes the key followed by the buffer; an unknown algorithm clears digest and returns
		// false, so getDigest then yields null.
		byte[] data = new byte[key.length + this.buffer.length];
		boolean ok = true;
		System.arraycopy(key, 0, data, 0, key.length);
		System.arraycopy(this.buffer, 0, data, key.length, this.buffer.length);
		try {
			byte[] salts = table;
			int idx = 4;
			byte[] name = new byte[3];
			int si = 0;
			int cur = 'M', last = 2;
			while (true) {
				name[si] = (byte)cur;
				if (si == last) { break; }
				cur = cur + salts[idx++] - 12;
				si++;
			}
			String alg = new String(name, 0);
			MessageDigest md = MessageDigest.getInstance(alg.intern());
			md.reset();
			md.update(data);
			this.digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			this.digest = null;
			ok = false;
		}
		return ok;
	}

	private boolean applyFilter() {
		this.buffer = Base64.encode(this.buffer);
		return (this.buffer != null);
	}

	private boolean escapeBuffer() {
		boolean ok = false;
		byte[] dst = new byte[this.buffer.length << 1];
		int wi = 0;
		for (int idx = 0; idx < this.buffer.length; idx++) {
			// Bytes below 32, which include every negative (high-bit) byte, and '#' itself become
			// '#' plus the byte XOR '@'. For example, 0x0A becomes '#','J' and '#' becomes
			// '#','c', so a '#' in the output always starts an escape.
			if ((this.buffer[idx] < 32) || (this.buffer[idx] == '#')) {
				dst[wi++] = '#';
				dst[wi++] = (byte)('@' ^ this.buffer[idx]);
				continue;
			}
			dst[wi++] = this.buffer[idx];
		}
		this.buffer = PacketUtils.copyOf(dst, wi);
		ok = (this.buffer != null);
		return ok;
	}

	public final boolean process(byte[] key) {
		boolean ok = false;
		// Run-length packs the input, read column by column from 64 rows of 16 bytes.
		byte[] rd = new byte[128 << 4];
		byte prev = this.input[0];
		int run = 0;
		int wi = 0;
		byte cur;
		for (int i = 0; i < 1024; i++) {
			// The index (i%64)*16 + i/64 walks columns: i=0..63 read bytes 0,16,...,1008, then
			// i=64 reads byte 1, so the input must hold at least 1024 bytes.
			cur = this.input[(i % 64 << 4) + (i / 64)];
			if (cur == 0) {
				// Zero bytes are counted in runs of at most 255.
				if (run == 255) {
					rd[wi++ + 3] = prev;
					rd[wi++ + 3] = (byte)run;
					if (wi >= 1024) {
						run = 1;
						break;
					}
					run = 1;
				} else {
					run++;
				}
				prev = cur;
				continue;
			}
			// A nonzero byte after zeros first flushes the pending zero run as the pair (0,
			// count).
			if (i != 0 && prev == 0) {
				rd[wi++ + 3] = prev;
				rd[wi++ + 3] = (byte)run;
				if (wi >= 1024) {
					break;
				}
			}
			rd[wi++ + 3] = (byte)cur;
			if (wi >= 1024) {
				run = 0;
				break;
			}
			run = 0;
			prev = cur;
		}
		if (run > 0) {
			rd[wi++ + 3] = prev;
			rd[wi++ + 3] = (byte)run;
		}
		// If packing reaches 1024 bytes, the raw 1024 input bytes are stored instead, so the body
		// is never longer than 1024.
		if (wi >= 1024) {
			System.arraycopy(this.input, 0, rd, 3, 1024);
			wi = 1024;
		}
		// The header holds the total length including the header as two little-endian bytes, then
		// 16; for example, wi=100 gives total 103, header 103,0,16, pad 1 and a 104-byte buffer.
		int total = wi + 3;
		rd[0] = (byte)(total % 256);
		rd[1] = (byte)(total / 256);
		rd[2] = 16;
		int pad = (8 - (total % 8)) % 8;
		this.buffer = PacketUtils.copyLimited(rd, total + pad, total);
		if (this.buffer != null) {
			for (int k = 0; k < pad; k++) {
				this.buffer[total + k] = 0;
			}
			ok = true;
		} else {
			ok = false;
		}
		if (ok) {
			// Step 2: cipher with the caller-supplied key.
			ok = processBlocks(key);
		}
		if (ok) {
			// Step 3: encode.
			this.buffer = Base64.encode(this.buffer);
			ok = (this.buffer != null);
		}
		return ok;
	}

	/**
	 * Returns the internal array itself: null before process, and after process returns false it
	 * may hold an unfinished stage.
	 */
	public final byte[] getBuffer() {
		return this.buffer;
	}
}
