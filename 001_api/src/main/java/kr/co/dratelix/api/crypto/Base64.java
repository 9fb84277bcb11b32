/*
 * Converts bytes to standard Base64 text, using '+', '/' and '=' padding, through two lookup
 * tables filled once in the static block. encode handles whole three-byte groups first and then
 * pads a final group of one or two bytes. decode reverses this, sizing its output from the number
 * of characters before any trailing padding. Both work on byte arrays of ASCII codes rather than
 * Strings.
 */
package kr.co.dratelix.api.crypto;

public final class Base64
{
  private static final int lookupSize = 255;
  private static final int encodeSize = 64;
  private static final int groupBits = 24;
  private static final int byteBits = 8;
  private static final int shortBits = 16;
  private static final int quartetSize = 4;
  private static final int signBit = -128;
  private static final byte PAD_CHAR = 61;
  private static final byte[] decodeTable = new byte[255];
  private static final byte[] encodeTable = new byte[64];

  static {
    // Every slot starts at -1, so isValid and isValidChar treat any byte outside A-Z, a-z, 0-9,
    // '+' and '/', other than the pad, as invalid.
    for (int n = 0; n < 255; n++) {
      decodeTable[n] = -1;
    }
    for (int n = 90; n >= 65; n--) {
      decodeTable[n] = (byte)(n - 65);
    }
    for (int n = 122; n >= 97; n--) {
      decodeTable[n] = (byte)(26 + n - 97);
    }
    for (int n = 57; n >= 48; n--) {
      decodeTable[n] = (byte)(52 + n - 48);
    }
    decodeTable[43] = 62;
    decodeTable[47] = 63;
    for (int n = 0; n <= 25; n++)
      encodeTable[n] = (byte)(65 + n);
    int p = 26; for (int n = 0; p <= 51; n++) {
      encodeTable[p] = (byte)(97 + n);

      p++;
    }
    p = 52; for (int n = 0; p <= 61; n++) {
      encodeTable[p] = (byte)(48 + n);

      p++;
    }
    encodeTable[62] = 43;
    encodeTable[63] = 47;
  }

  private Base64() {}

  static private boolean isValidChar(byte c) {
    return (c == 61) || (decodeTable[c] != -1);
  }

  static private boolean isValid(byte[] data) {
    int len;

    if((len = data.length)!=0)
    {
      for(int i = 0; i < len; ++i)
      {
         byte b;
         if( !((b = data[i])==PAD_CHAR) && !(Base64.decodeTable[b]!=-1) )
            return false;
      }
    }

    return true;
  }
  static public byte[] encode(byte[] data) {

    // The output gets four characters for each started three-byte group. For 5 input bytes, 40
    // bits gives grp 1 and mod 16, so rst holds 8 bytes.
    int mod=(data.length<<3)%24 ;
    int grp=(data.length<<3)/24;
    byte[] rst = null;

    if ( mod != 0 )
    {
      rst = new byte[(grp+1)<<2];
    }
    else
    {
      rst = new byte[grp<<2];
    }

    int rsti;
    int tmpi;

    for (rsti = 0; rsti < grp; rsti++)
    {
       tmpi=rsti*3;

       // Three input bytes are split into four 6-bit indexes into encodeTable.
       byte tmpByte1 = data[tmpi];
       byte tmpByte2 = data[tmpi + 1];
       byte tmpByte3 = data[tmpi + 2];

       byte tmpVar1 = (byte)(tmpByte2 & 15);
       byte tmpVar2 = (byte)(tmpByte1 & 3);
       // An arithmetic shift of a negative byte copies the sign bit downward, and the XOR clears
       // those copied bits to give the unsigned result. For example, byte -1 >> 2 is -1, and -1 ^
       // 0xC0 cast to byte is 63.
       byte tmpVar3 = (byte)((tmpByte1 & ~0x7F) == 0 ? (tmpByte1 >> 2) : ((tmpByte1 >> 2) ^ 0xC0));
       byte tmpVar4 = (byte)((tmpByte2 & ~0x7F) == 0 ? (tmpByte2 >> 4)  : ((tmpByte2 >> 4) ^ 0xF0));
       byte tmpVar5 = (byte)((tmpByte3 & ~0x7F) == 0 ? (tmpByte3 >> 6)  : ((tmpByte3 >> 6) ^ 0xFC));

       tmpi = rsti << 2;

       rst[tmpi] = encodeTable[tmpVar3];
       rst[tmpi + 1] = encodeTable[(tmpVar2 << 4) | tmpVar4];
       rst[tmpi + 2] = encodeTable[(tmpVar1 << 2) | tmpVar5];
       rst[tmpi + 3] = encodeTable[tmpByte3 & 0x3F];
     }

     // After the loop rsti equals grp, so these lines turn it into the index of the first
     // unconsumed input byte and of the first unused output slot.
     tmpi = rsti * 3;
     rsti = rsti * 4;

     // mod 8 means one byte is left, written as two characters plus two pads. mod 16 means two
     // bytes are left, written as three characters plus one pad.
     if (mod == 8)
     {
       // use the first tmpByte.
       byte tmpByte1 = data[tmpi];

       byte tmpVar5 = (byte)(tmpByte1 & 3);
       byte tmpVar3 = (byte)((tmpByte1 & ~0x7F) == 0 ? (tmpByte1 >> 2) : ((tmpByte1 >> 2) ^ 0xC0));

       rst[rsti] = encodeTable[tmpVar3];
       rst[(rsti + 1)] = encodeTable[(tmpVar5 << 4)];
       rst[(rsti + 2)] = 61;
       rst[(rsti + 3)] = 61;
     }
     else if (mod == 16)
     {
       // use the first and the second tmpByte.
       byte tmpByte1 = data[tmpi];
       byte tmpByte2 = data[(tmpi + 1)];

       byte tmpVar5 = (byte)(tmpByte2 & 15);
       byte tmpVar4 = (byte)(tmpByte1 & 3);
       byte tmpVar3 = (byte)((tmpByte1 & ~0x7F) == 0 ? (tmpByte1 >> 2) : ((tmpByte1 >> 2) ^ 0xC0));
       byte tmpVar2 = (byte)((tmpByte2 & ~0x7F) == 0 ? (tmpByte2 >> 4)  : ((tmpByte2 >> 4) ^ 0xF0));

       rst[rsti] = encodeTable[tmpVar3];
       rst[(rsti + 1)] = encodeTable[((tmpVar4 << 4) | tmpVar2)];
       rst[(rsti + 2)] = encodeTable[(tmpVar5 << 2)];
       rst[(rsti + 3)] = 61;
     }

     return rst;

  }

  static private byte[] decode(byte[] data) {

    if (data.length == 0) {
      return new byte[0];
    }

    // This value counts four-character groups. Each group yields three bytes, so the output length
    // is the characters before the padding minus the groups; for 'TWE=', cnt ends at 3 and 3 - 1 =
    // 2 bytes.
    int pads = data.length / 4;
    int uptoi=0;
    int cnt = data.length;

    // Trailing padding characters are not counted in the output length.
    do {
      // cnt steps back over trailing pad characters. Input made only of pads never leaves the loop
      // here and gets the empty result below.
      if (data[cnt - 1] != 61) {
        byte[] rst=new byte[cnt-pads];

        for (int grpi = 0; grpi < pads; grpi++) {
          int base = grpi << 2;

          byte tmpC  = data[base+2];
          byte strC  = data[base+3];

          byte decAv = decodeTable[data[base]];
          byte decBv = decodeTable[data[base+1]];

          // A pad in the third position means the group holds one byte, and a pad only in the
          // fourth means two. The output array is sized so these short writes end exactly at its
          // end.
          if(tmpC!=61&&strC!=61)
            {
              byte decCv = decodeTable[tmpC];
              byte decDv = decodeTable[strC];

              rst[uptoi]=(byte)(decAv<<2|decBv>>4);
              // Decoded values lie between 0 and 63, so the right shifts never see a sign bit, and
              // the byte casts keep only the low eight bits.
              rst[uptoi+1] = (byte)((decBv&15)<<4|decCv>>2&15);
              rst[uptoi+2] = (byte)(decCv<<6|decDv);
            }
          else if(tmpC==61)
            {
              rst[uptoi]=(byte)(decAv<<2|decBv>>4);
            }
          else if(strC==61)
            {
              byte decCv = decodeTable[tmpC];
              rst[uptoi]=(byte)(decAv<<2|decBv>>4);
              rst[uptoi+1] = (byte)((decBv&15)<<4|decCv>>2&15);
            }

          uptoi+=3;
        }

        return rst;
      }
    } while (--cnt != 0);

    return new byte[0];

  }

}
