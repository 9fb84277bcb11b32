/*
 * Encodes byte arrays into standard Base64 bytes and decodes such bytes back to raw bytes. The
 * alphabet is A–Z, a–z, 0–9, '+' and '/', with '=' as padding. Both directions use two lookup
 * tables that the static initializer fills once. ENCODE_TABLE maps a 6-bit value to its character,
 * and DECODE_TABLE maps a character code back to its 6-bit value, with -1 for codes outside the
 * alphabet. encode is the only public entry point; decode and the two validity checks are private.
 */
package kr.co.dratelix.api.crypto;

public final class Base64
{
    private static final int BYTE_MASK = 0xFF;
    private static final int ALPHABET_SIZE = 64;
    private static final int GROUP_BITS = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_WORD_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    private static final int SIGN_BIT_MASK = 0xFFFFFF80;
    private static final byte PAD_CHAR = 61; // 0x3D = '='
    /**
     * Indexes run from 0 to 254. A byte of 0x80 or above is a negative index and throws
     * ArrayIndexOutOfBoundsException in every method that indexes this table with a byte.
     */
    private static final byte[] DECODE_TABLE = new byte[BYTE_MASK];
    private static final byte[] ENCODE_TABLE = new byte[ALPHABET_SIZE];

    private Base64()
    {
    }

    private static boolean isValidChar(byte chr)
    {
        return chr == PAD_CHAR || DECODE_TABLE[chr] != -1;
    }

    public static byte[] encode(byte[] data)
    {
        // Each 3-byte group is 24 bits and becomes 4 characters. For 5 input bytes, fullLen is 40,
        // numGroups is 1 and modLen is 16, so the output is 8 bytes and the last quartet is
        // padded.
        int fullLen = data.length << 3;
        int modLen = fullLen % GROUP_BITS;
        int numGroups = fullLen / GROUP_BITS;
        
        byte[] outBuf;
        if (modLen != 0) {
        	outBuf = new byte[(numGroups+1) << 2];
        } else {
        	outBuf = new byte[numGroups << 2];
        }

        int i = 0;
        int stride = 3;
        for (i = 0; i < numGroups; i++) {
            int s = i*stride;
            byte g1 = data[s];
            byte g2 = data[s+1];
            byte g3 = data[s+2];
            
            byte e1 = (byte) (g2 & 0x0F);
            byte e2 = (byte) (g1 & 0x03);
            int off = i<<2;
            
            // Shifting a negative byte copies its sign bit into the high bits, and the XOR clears
            // them before the table lookup. For 0xFF, g1>>2 is -1, and after the XOR and the cast
            // the index is 63. For 'M','a','n' (77, 97, 110) the four indexes are 19, 22, 5 and
            // 46, which gives "TWFu".
            byte s1 = ((g1&0x80)==0 ? (byte)(g1>>2) : (byte)((g1>>2)^0xC0));
        	byte s2 = ((g2&0x80)==0 ? (byte)(g2>>4) : (byte)((g2>>4)^0xF0));
        	byte s3 = ((g3&0x80)==0 ? (byte)(g3>>6) : (byte)((g3>>6)^0xFC));

            // Set the first output byte.
            outBuf[off] = ENCODE_TABLE[s1];
            // Set the second output byte.
            outBuf[off + 1] = ENCODE_TABLE[(byte) (e2 << 4 | s2)];
            // Set the third output byte.
            outBuf[off + 2] = ENCODE_TABLE[(byte) (e1 << 2 | s3)];
            // Set the fourth output byte.
            outBuf[off + 3] = ENCODE_TABLE[g3 & 0x3F];
        }
        
        // After the loop, i equals numGroups, so start points at the leftover input bytes and off
        // at the last output quartet.
        int start = i * stride;
        int off = i << 2;
        
        // Encode the remaining bytes of a partial last group.
        if (modLen == 8) 
        {
            // A single leftover byte gives two characters and two '='. Its low 2 bits become the
            // top bits of the second 6-bit value.
            byte g = data[start];
            byte e2 = (byte) (g & 0x03);
            
            byte s1 = ((g&0x80)==0 ? (byte)(g>>2) : (byte)((g>>2)^0xC0));
            
            // Set the first output byte.
            outBuf[off] = ENCODE_TABLE[s1];
            // Set the second output byte.
            outBuf[off + 1] = ENCODE_TABLE[(byte) (e2 << 4)];
            // Set the third output byte.
            outBuf[off + 2] = PAD_CHAR;
            // Set the fourth output byte.
            outBuf[off + 3] = PAD_CHAR;

        } 
        else if (modLen == 16) 
        {
            // Two leftover bytes give three characters and one '='. start++ moves from the first
            // leftover byte to the second.
            byte g1 = data[start++];
            byte g2 = data[start];
            byte e1 = (byte) (g2 & 0x0F);
            byte e2 = (byte) (g1 & 0x03);
            
            byte s1 = ((g1&0x80)==0 ? (byte)(g1>>2) : (byte)((g1>>2)^0xC0));
        	byte s2 = ((g2&0x80)==0 ? (byte)(g2>>4) : (byte)((g2>>4)^0xF0));
            
            // Set the first output byte.
            outBuf[off] = ENCODE_TABLE[s1];
            // Set the second output byte.
            outBuf[off + 1] = ENCODE_TABLE[(byte) (e2 << 4 | s2)];
            // Set the third output byte.
            outBuf[off + 2] = ENCODE_TABLE[(byte) (e1 << 2)];
            // Set the fourth output byte.
            outBuf[off + 3] = PAD_CHAR;
        }

        return outBuf;
    }
    
    static
    {
    	// Every code starts as -1 so that only the letters, digits, '+' and '/' set below decode
    	// to a value.
    	for(int i=0; i<BYTE_MASK; i++) {
    		DECODE_TABLE[i] = -1;
    	}
        for (int i = (byte) 'Z'; i >= (byte) 'A'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = (byte) 'z'; i >= (byte) 'a'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = (byte) '9'; i >= (byte) '0'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE[(byte) '+'] = 62;
        DECODE_TABLE[(byte) '/'] = 63;
        
        // The order here, 'A'..'Z' from 65, 'a'..'z' from 97, '0'..'9' from 48, then '+' and '/',
        // is the inverse of the decode entries above.
        for(int i=0; i<26; i++) {
        	ENCODE_TABLE[i] = (byte)(i + 65);
        }
        for(int i=26, j=0; i<52; i++, j++) {
        	ENCODE_TABLE[i] = (byte)(j + 97);
        }
        for(int i=52, j=0; i<62; i++, j++) {
        	ENCODE_TABLE[i] = (byte)(j + 48);
        }
        ENCODE_TABLE[62] = (byte)'+';
        ENCODE_TABLE[63] = (byte)'/';
    }

    private static boolean isBase64Data(byte[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            byte chr = data[i];
            // '=' passes this check at any position, not only at the end.
            if (chr != PAD_CHAR && DECODE_TABLE[chr] == -1)
            {
                return false;
            }
        }
        return true;
    }
    
    private static byte[] decode(byte[] base64Data) 
    {
    	if (base64Data.length == 0) {
            return new byte[0];
        }
    	
        // Characters past the last full quartet are not decoded.
        int numGroups = base64Data.length / QUARTET_SIZE;
        int missingBytes = 0;
        int final_pos = base64Data.length;

        // Trailing '=' are counted, and input made only of '=' returns an empty array. For "QQ==",
        // final_pos stops at 2 and missingBytes is 2.
        while (base64Data[final_pos - 1] == PAD_CHAR) {
        	if (--final_pos == 0) {
        		return new byte[0];
            }

            missingBytes++;
        }
        
        // Each quartet of 4 characters yields 3 bytes, which is length minus numGroups, and each
        // pad removes one byte. For "QQ==" that is 4-1-2, or 1 byte.
        byte[] decodedData = new byte[base64Data.length - numGroups - missingBytes];
        int inPos = 0, outPos = 0;
        byte c1, c2, c3, c4;
        byte b1, b2, b3, b4;
        byte o1, o2, o3;

        for (int i = 0; i < numGroups; i++) 
        {
        	inPos = i<<2;
            c1 = base64Data[inPos];
            c2 = base64Data[inPos + 1];
            c3 = base64Data[inPos + 2];
            c4 = base64Data[inPos + 3];

            b1 = DECODE_TABLE[c1];
            b2 = DECODE_TABLE[c2];
            
            // A quartet without padding gives 3 bytes. '=' in the third place gives 1 byte, and
            // '=' only in the fourth place gives 2. For "QQ==", b1 and b2 are both 16, so o1 is
            // 64|1, which is 65 ('A').
            if (c3 != PAD_CHAR && c4 != PAD_CHAR) 
            {
            	b3 = DECODE_TABLE[c3];
            	b4 = DECODE_TABLE[c4];
            	
            	o1 = (byte)( b1 << 2 | b2 >>4 );
                o2 = (byte)( ((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf) );
                o3 = (byte)( b3 << 6 | b4 );

                // Produce 3 bytes from 4 six-bit values.
                decodedData[outPos] = o1;
                decodedData[outPos + 1] = o2;
                decodedData[outPos + 2] = o3;
            } 
            else if (c3 == PAD_CHAR) 
            {
            	o1 = (byte)( b1 << 2 | b2 >> 4 );
            	decodedData[outPos] = o1;
            } 
            else if (c4 == PAD_CHAR) 
            {
            	b3 = DECODE_TABLE[c3];
            	
            	o1 = (byte)( b1 << 2 | b2 >> 4 );
                o2 = (byte)( ((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf) );

                decodedData[outPos] = o1;
                decodedData[outPos + 1] = o2;
            }
            // outPos advances by 3 even for a padded quartet. The array was sized with the padding
            // already subtracted, so this assumes padding appears only in the last quartet.
            outPos += 3;
        }
        
        return decodedData;
    }
    
}
