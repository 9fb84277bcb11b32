/*
 * Packs a 1024-byte input into a text-safe form. packData compresses the input, DES-encrypts it in
 * 8-byte blocks with the given iv, then Base64-encodes it. Each step replaces output, and the
 * chain stops at the first failure; getOutput returns the result. computeDigest can hash the iv
 * followed by the current output with MD5 into digest.
 */
package kr.co.dratelix.api.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.dratelix.api.common.Util;
import kr.co.dratelix.api.security.DesSign;
import kr.co.dratelix.api.security.SignBase64;

public class SignPAD
{
	private static final int	MODE_NONE	= 0;
	private static final int	MODE_BASE64_DEFAULT		= 1;
	private static final int	MODE_ESCAPE		= 2;
	
	private Util			util;
	private final byte[]	input;
	private byte[] 			output;
	private byte[]			digest;

	public SignPAD(final byte[] input)
	{
		this.util = new Util();
		this.input = input;
		this.output = null;
		this.digest = null;
	}

	/* mode와 md5sum은 사용되지 않음: 압축, DES 암호화, Base64 인코딩 순서로 처리 */
	public final boolean packData(byte[] iv, int mode, boolean md5sum)
	{
		boolean ret = true;

		ret = compressInput();

		if (ret)
			ret = encryptOutput(iv);
		
		if (ret)
			ret = applyEncoding(MODE_BASE64_DEFAULT);

		return ret;
	}

	public final byte[] getOutput()
	{
		return this.output;
	}

	private byte[] getDigest()
	{
		return this.digest;
	}

	
	private boolean compressInput()
	{
		int outI, baseCode, inCode, inI, runLen;
		int	lenC;
		byte[] tmp;
		boolean ret = true;
		
		tmp = new byte[2048];

		baseCode = this.input[0];
		runLen   = 0;
		outI     = 0;
		
		/* 64x16 배열을 전치하면서 0의 연속 구간을 (값, 길이)로 압축; 앞 3바이트는 헤더 */
		for (inI=0; inI<1024; inI ++) 
		{
			// Reads the 64x16 input column by column, so inI 65 maps to index 1*16+1 = 17.
			inCode = this.input[(inI%64)*16+inI/64];
			if (inCode == 0)
			{
				if (runLen == 255)
				{
					// A zero run is written as value 0 followed by its count, capped at 255, so
					// the 256th zero starts a new run of 1.
					tmp[3 + outI++] = (byte)baseCode;
					tmp[3 + outI++] = (byte)runLen;
					runLen = 1;
					if (outI >= 1024)
						break;
				}
				else
				{
					runLen ++;
				}
			}
			else
			{
				// baseCode holds the previous byte, so a nonzero byte after zeros first closes the
				// pending run.
				if (inI != 0 && baseCode == 0)
				{
					tmp[3 + outI++] = (byte)baseCode;
					tmp[3 + outI++] = (byte)runLen;
					if (outI >= 1024)
						break;
				}

				tmp[3 + outI++]	= (byte)inCode;
				runLen      = 0;

				if (outI >= 1024)
					break;
			}
			baseCode = inCode;
		}

		if (runLen > 0)
		{
			tmp[3 + outI++] = (byte)baseCode;
			tmp[3 + outI++] = (byte)runLen;
		}
		// If the compressed form reaches 1024 bytes, the raw input is stored instead, without
		// transposing.
		if (outI >= 1024)
		{
			System.arraycopy(this.input,0,tmp,3,1024);
			outI = 1024;
		}

		outI    += 3;
		// The header is the total length including these 3 bytes, low byte first, then 16; for
		// example, 40 data bytes give 43, 0, 16.
		tmp[0] = (byte)(outI % 256);
		tmp[1] = (byte)(outI / 256);
		tmp[2] = (byte)16;

		/*  8byte 길이로 복사 */
		lenC = (8-outI%8)%8;
		
		// lenC pads the length to a multiple of 8 for DES: 43 gets 5 zero bytes to reach 48, and
		// 48 gets none.
		this.output = this.util.copyBounded(tmp, outI+lenC, outI);

		if (this.output == null)
		{
			ret = false;
		}
		else 
		{
			for (inI=0; inI<lenC; inI++) 
				this.output[outI+inI] = 0;
		}
		return ret;
	}

	private boolean encryptOutput(byte[] iv)
	{
		boolean ret = true;
		int		i;
		DesSign		desSign;
		byte[]		tmp;

		try
		{
			desSign = new DesSign(iv);
			tmp = new byte[8];
			for (i=0; i<this.output.length; i+=8)
			{
				System.arraycopy(this.output,i,tmp,0,8);
				// Each 8-byte block is encrypted on its own and written back in place; any
				// exception from DesSign or the copies returns false.
				System.arraycopy(desSign.encrypt(tmp),0,this.output,i,8);
			}
		}
		catch(Exception ex)
		{
			ret = false ;
		}
		return ret;
	}

	private boolean applyEncoding(int mode)
	{
		boolean ret = true;

		switch (mode)
		{
			case MODE_NONE:
				break;
			case MODE_BASE64_DEFAULT:
				ret = base64Encode();
				break;
			case MODE_ESCAPE:
				ret = escapeOutput();
				break;
			default:
				// Unknown modes fail; packData always passes the Base64 mode.
				ret = false;
		}

		return ret;
	}

	private boolean base64Encode()
	{
		boolean ret = true;
		this.output = SignBase64.encode(this.output);
		if (this.output == null)
		{
			ret = false;
		}
		return ret;
	}

	private boolean escapeOutput()
	{
		byte[]	tmp;
		int		i, j;
		boolean ret = true;
		
		// Doubling the size covers the worst case, where every byte is escaped.
		tmp = new byte[this.output.length<<1];
		for (i=0, j=0; i<this.output.length; i++)
		{
			// Java bytes are signed, so values 0x80-0xFF also count as below 32 and are escaped;
			// for example, 0x0A becomes '#','J' and '#' becomes '#','c'.
			if ((this.output[i]>=32) && (this.output[i]!=35))
			{
				tmp[j++] = this.output[i];
			}
			else
			{
				tmp[j++] = 35;
				tmp[j++] = (byte)(this.output[i]^64);
			}
		}

		this.output = this.util.copyResized(tmp,j);

		if (this.output == null)
		{
			ret = false;
		}
		return ret;
	}

	private boolean computeDigest(byte[] iv)
	{
		MessageDigest	digester;
		byte[]			tmp;
		boolean ret = true;
		
		tmp = new byte[iv.length+this.output.length];
		System.arraycopy(iv,0,tmp,0,iv.length);
		System.arraycopy(this.output,0,tmp,iv.length,this.output.length);

		try
		{
			digester = MessageDigest.getInstance("MD5");
			digester.reset();
			digester.update(tmp);
			this.digest = digester.digest();
		}
		catch ( NoSuchAlgorithmException exception )
		{
			this.digest = null;
			ret = false;
		}
		return ret;
	}
}
