/*
 * Turns the fields loaded by PrintBase into request bytes for PrintSession.makeRequest, each
 * encoder writing into a caller-supplied buffer and returning the next free offset. open stores
 * the mode and loads and checks the fields; makeRequest then calls encodeHeader followed by
 * encodeBody (mode 3) or encodeMode (mode 5), or only encodeByType (mode 6). encodeByType selects
 * one of several short sequences that start with the control bytes 27 or 29 or use CR LF. Which
 * section or sequence is written depends on the command code compared against strings from
 * decodeKey.
 */
package kr.co.dratelix.api.packet;

import java.util.LinkedHashMap;

import kr.co.dratelix.api.strings.PacketCodec;

public final class ReceiptBuilder extends PrintBase {
  // encoded string table read by decodeKey
  private static final byte[] dataTable = {72, 50, -71, 13, -5, -5, -3, -5, -5, -4, 6, 4, 38, -26, -5, -5, -4, 1, -26, -5, -5,
      -4, 2, -26, -5, -5, -4, -5, -26, -5, -5, -4, -6, -26, -5, -5, -4, -3, -37, -5, -5, -5, 3, -37, -5, -5, -5,
      1, -37, -5, -5, -5, 2, -37, -5, -5, -5, 0, -37, -5, -5, -5, -3, -37, -5, -5, -5, -2, -37, -5, -5, -5, -5,
      -37, -5, -5, -5, -4, -26, -5, -5, -5, 3, -5, -5, -5, -5, -5, -5, -5, -5, -26, -5, -5, -5, 4};
  
  /**
   * Used through shifts and masks to build decodeKey arguments; for example seed << 2 is 32, seed
   * | 0x41 is 73, and seed | 0x21 is 41.
   */
  private static int seed = 8;
  
  /**
   * mode is set before loading, so it keeps the requested value even when load or checkFields
   * fails and open returns false.
   */
  public final boolean open(final int i, final LinkedHashMap<?, ?> map) {
    mode = i;
    if (!super.load(map)) {
      return false;
    }
    return super.checkFields(i);
  }
  
  /**
   * Builds the same layout as PrintSession.makeRequest.
   */
  private byte[] buildRecord() {
    byte[] out = new byte[2048];
    if (mode == 6) {
      int len=encodeByType(out);
      byte[] result=new byte[len];
      System.arraycopy(out,0,result,0,len);
      return result;
    }
    int pos = encodeHeader(out);
    if (mode == 3)
      pos=encodeBody(out,pos);
    else if (mode == 5)
      pos=encodeMode(out,pos);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)3);
    int bodyLen=pos-3;
    out[1]=(byte)(bodyLen>>8);
    out[2]=(byte)bodyLen;
    int tcpLen=PacketCodec.appendChecksum(out,pos);
    byte[] result=new byte[tcpLen];
    System.arraycopy(out,0,result,0,tcpLen);
    return result;
  }
  
  /**
   * Writes the fixed header: byte 2, two zero bytes that makeRequest later overwrites with the
   * length, byte -48 (0xD0), then padded fields of 4, 6, 10 and 22 bytes taken from the prefix,
   * the command code, the suffix and nothing. Returns the offset after the header.
   */
  public final int encodeHeader(final byte[] out) {
    int pos = 0;
    // One scratch buffer is reused for every padded field; each copy sets only ctrlLen bytes
    // before that field is written.
    byte[] ctrlData = new byte[2048];
    int ctrlLen = 0;
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)2);
    // length bytes, filled in once the whole packet is written
    ctrlLen = 2;
    PacketCodec.fillWithZeros(ctrlData, null, ctrlLen);
    pos=PacketCodec.writeBytesPadded(out,pos,ctrlData,ctrlLen);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)-48);
    ctrlLen = 4;
    PacketCodec.copyPadded(ctrlData,this.getHeaderPrefix(),ctrlLen);
    pos=PacketCodec.writeBytesPadded(out,pos,ctrlData,ctrlLen);
    // In mode 3, index 3 of the array returned by getCommandCode is set to '2' when the header
    // option equals either of the two decoded values. The code must therefore have at least 4
    // bytes.
    byte[] code=this.getCommandCode();
    if(this.mode==3){
      String s=new String(this.getHeaderOption());
      if(!s.equals(decodeKey((byte)seed,(byte)(seed << 2), (byte)((byte)(seed << 2) | 0xb)) ) )
      {
              if((new String(this.getHeaderOption())).equals(decodeKey((byte)seed, (byte)dataTable[57], (byte)(dataTable[57]|0x5b))))
              {
                      code[3]='2';
              }
      }
      else
      {
              code[3]='2';
      }
    }
    ctrlLen = 6;
    PacketCodec.copyPadded(ctrlData,code,ctrlLen);
    pos=PacketCodec.writeBytesPadded(out,pos,ctrlData,ctrlLen);
    ctrlLen = 10;
    PacketCodec.copyPadded(ctrlData,this.getHeaderSuffix(),ctrlLen);
    pos=PacketCodec.writeBytesPadded(out,pos,ctrlData,ctrlLen);
    ctrlLen = 22;
    // A null source gives a 22-byte field with no data copied in.
    PacketCodec.copyPadded(ctrlData,null,ctrlLen);
    pos=PacketCodec.writeBytesPadded(out,pos,ctrlData,ctrlLen);
    return pos;
  }
  
  /**
   * Writes the mode-3 body: a leading 28 byte, then fields separated by writeFieldWithSeparator,
   * then an optional trailer. Fields 06 to 10 and 17 are widened to 9 bytes by fillWithZeros when
   * present. When one of them is empty, only a lone 28 byte is written, so the field count between
   * separators stays fixed.
   */
  public final int encodeBody(final byte[] out, int pos) {
    byte[] ctrlData = new byte[2048];
    int ctrlLen = 0;
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField01(),getBodyField01().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField02(),getBodyField02().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField03(),getBodyField03().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField04(),getBodyField04().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField05(),getBodyField05().length);
    if(getBodyField06().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else
    {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField06(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    if(getBodyField07().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else
    {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField07(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    if(getBodyField08().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else
    {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField08(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    if(getBodyField09().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else
    {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField09(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    if(getBodyField10().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else
    {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField10(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField11(),getBodyField11().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField12(),getBodyField12().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField13(),getBodyField13().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField14(),getBodyField14().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField15(),getBodyField15().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField16(),getBodyField16().length);
    if(getBodyField17().length==0)
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    else {
      ctrlLen = 9;
      PacketCodec.fillWithZeros(ctrlData,getBodyField17(),ctrlLen);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,ctrlData,ctrlLen);
    }
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField18(),getBodyField18().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField19(),getBodyField19().length);
    // The style value takes the slot between fields 19 and 21.
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getStyle(),getStyle().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField21(),getBodyField21().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField22(),getBodyField22().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField23(),getBodyField23().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField24(),getBodyField24().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField25(),getBodyField25().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField26(),getBodyField26().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField27(),getBodyField27().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField28(),getBodyField28().length);
    pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField29(),getBodyField29().length);
    // The trailer after the fields is written only for the two command codes tested below. For any
    // other code, bufferLen stays 0 and nothing more is appended.
    String s=new String(getCommandCode());
    byte[] buffer = new byte[256];
    byte[] plainPrefix = decodeKey((byte)(-dataTable[4]), (byte)(seed | 0x41), (byte)dataTable[22]).getBytes();
    byte[] sizedPrefix = decodeKey((byte)(-dataTable[4]), (byte)(seed | 0x41), (byte)(-dataTable[17])).getBytes();
    // This decoded value is computed and discarded; no later step uses it.
    decodeKey((byte)dataTable[57], (byte)(dataTable[57] | 0x49), (byte)((byte)(dataTable[57] | 0x49) + 5)).getBytes();
    int bufferLen=0;
    if ((s.equals(decodeKey((byte)dataTable[42], 52, (byte)seed)))
            || s.equals(decodeKey((byte)dataTable[42], 52, (byte)dataTable[3])))
    {
      // When the trailer option matches neither decoded value, the plain prefix, the trailer data
      // and three 15 bytes are written, and the method returns early.
      if(!new String(this.getTrailerOption()).equals(decodeKey((byte)seed, (byte)(seed << 2), (byte)((byte)(seed << 2) | 0xb)))
              && !(new String(this.getTrailerOption())).equals(decodeKey((byte)seed, (byte)dataTable[57], (byte)(dataTable[57]|0x5b))))
      {
          bufferLen = PacketCodec.writeBytesPadded(buffer, 0, plainPrefix, plainPrefix.length);
          bufferLen = PacketCodec.writeFieldWithTerminator(buffer, bufferLen, this.getTrailerData(), this.getTrailerData().length);
          bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
          bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
          bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
          return PacketCodec.writeBytesPadded(out,pos,buffer,bufferLen);
      }
      // Both numbers must be decimal text, or Integer.parseInt throws NumberFormatException before
      // anything is written to the trailer buffer.
      int firstNumber = Integer.parseInt(new String(this.getFirstTrailerNumber()));
      int secondNumber = Integer.parseInt(new String(this.getSecondTrailerNumber()));
      bufferLen = PacketCodec.writeBytesPadded(buffer, 0, sizedPrefix, sizedPrefix.length);
      bufferLen = PacketCodec.writeFieldWithTerminator(buffer, bufferLen, this.getTrailerData(), this.getTrailerData().length);
      bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
      bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
      bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
      bufferLen = PacketCodec.writeByteOrSpace(buffer, bufferLen, (byte)15);
      // Both numbers go through the same decoded format string. The first is followed by a
      // terminator and the second is not, which makes it the last item of the trailer.
      byte[] firstText = String.format(decodeKey((byte)(-dataTable[4]), 84, (byte)(-dataTable[4])), Integer.valueOf(firstNumber)).getBytes();
      bufferLen = PacketCodec.writeFieldWithTerminator(buffer, bufferLen, firstText, firstText.length);
      byte[] secondText = String.format(decodeKey((byte)(-dataTable[4]), 84, (byte)(-dataTable[4])), Integer.valueOf(secondNumber)).getBytes();
      bufferLen = PacketCodec.writeBytesPadded(buffer, bufferLen, secondText, secondText.length);
    }
    // The trailer is assembled in its own 256-byte buffer first and then copied into out at pos.
    pos=PacketCodec.writeBytesPadded(out,pos,buffer,bufferLen);
    return pos;
  }
  /**
   * Package-private so PrintSession.makeRequest can branch on it; set only by open.
   */
  int mode;
  /**
   * Writes the mode-5 section, chosen by command code, from one of three groups. In each group the
   * last field goes through writeBytesPadded and gets no separator after it. A code outside all
   * three groups writes nothing and returns pos unchanged.
   */
  public final int encodeMode(final byte[] out, int pos) {
    String s=new String(getCommandCode());
    if(s.equals(decodeKey((byte)dataTable[42], 52, 18)))
    {
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
            pos=PacketCodec.writeFieldWithSeparator(out,pos,getExtraField1(),getExtraField1().length);
            pos=PacketCodec.writeFieldWithSeparator(out,pos,getExtraField2(),getExtraField2().length);
            pos=PacketCodec.writeFieldWithSeparator(out,pos,getExtraField3(),getExtraField3().length);
            pos=PacketCodec.writeFieldWithSeparator(out,pos,getExtraField4(),getExtraField4().length);
            pos=PacketCodec.writeFieldWithSeparator(out,pos,getExtraField5(),getExtraField5().length);
            pos=PacketCodec.writeBytesPadded(out,pos,getExtraField6(),getExtraField6().length);
    }
    else if(s.equals(decodeKey((byte)dataTable[42], 52, (byte)(seed | 0x41))) || s.equals(decodeKey((byte)dataTable[42], 52, 86)) || s.equals(decodeKey((byte)dataTable[42], 52, 23)))
    {
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,getItemField1(),getItemField1().length);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,getItemField2(),getItemField2().length);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,getItemField3(),getItemField3().length);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,getItemField4(),getItemField4().length);
      // This group ends with body field 02, which is shared with the mode-3 body.
      pos=PacketCodec.writeBytesPadded(out,pos,getBodyField02(),getBodyField02().length);
    }
    else if(s.equals(decodeKey((byte)dataTable[42], 52, (byte)(seed | 0x14))))
    {
      // This group writes only the 28 separator and body field 03.
      pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
      pos=PacketCodec.writeFieldWithSeparator(out,pos,getBodyField03(),getBodyField03().length);
    }
    return pos;
  }

  /**
   * Dispatches mode 6 by command code. Every writer starts at offset 0 and returns the length. An
   * unmatched code returns 0, and makeRequest then yields an empty array.
   */
  public final int encodeByType(final byte[] out) {
    int pos = 0;
    String s = null;
    s = new String(getCommandCode());
    // The codes are tested in order. The last branch, defaultOffset, returns 0 like an unmatched
    // code, so it produces an empty request.
    if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), (byte)((byte)(seed | 0x21) | 0x16))))
      pos = encodeInit(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), 68)))
      pos = encodeStyle(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), 53)))
      pos = encodeSettings(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), (byte)(seed | 0x32))))
      pos = encodeText(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), 48)))
      pos = encodeFeed(out, 0);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), (byte)dataTable[12])))
      pos = encodeCut(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), (byte)((byte)(seed | 0x21) + 2))))
      pos = encodeDrawerKick(out);
    else if (s.equals(decodeKey((byte)dataTable[42], (byte)(seed | 0x21), (byte)((byte)(seed | 0x21) & 0xf7))))
      pos = defaultOffset();
    return pos;
  }
  
  /**
   * Always two bytes: 27 followed by '@'.
   */
  private static int encodeInit(final byte[] out) {
    int pos = 0;
    pos = PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'@');
    return pos;
  }

  /**
   * Writes 27, '!', the parsed style cast to one byte, then the print data and three CR LF pairs.
   * A style over 255 wraps; for example 264 becomes 8.
   */
  private int encodeStyle(final byte[] out) {
    int pos = 0;
    pos = PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'!');
    pos=PacketCodec.writeByteOrSpace(out,pos, (byte)((byte)Integer.parseInt(new String(this.getStyle())) ) );
    pos=PacketCodec.writeBytesPadded(out,pos,this.getPrintData(), this.getPrintData().length);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)13);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)10);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)13);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)10);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)13);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)10);
    return pos;
  }

  /**
   * Every parsed value is range-checked and replaced by a default when out of range. Position must
   * be 0 to 3, else 0 is sent; height must be 1 to 255, else 0x64 (100) is sent. For example,
   * position "5" and height "300" send 0 and 100.
   */
  private int encodeSettings(final byte[] out) {
    int pos = 0;
    pos = PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'a');
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x01);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)29);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x48);
    int font = Integer.parseInt(new String(this.getPosition()));
    if(font >= 0 && font < 0x04)
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)font);
    else
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x00);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)29);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x68);
    int height = Integer.parseInt(new String(this.getHeight()));
    if(height > 0 && height < 0x100)
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)height);
    else
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x64);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)29);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x6b);
    int code = Integer.parseInt(new String(this.getStyle()));
    // Style 1 selects 0x45, style 2 selects 0x48, and every other value, including 0, selects
    // 0x49.
    if(code == 0x01)
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x45);
    else if(code == 0x02)
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x48);
    else
            pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x49);
    int textLen = this.getPrintData().length;
    // The data length travels in a single byte, so data over 255 bytes wraps; for example 300 is
    // sent as 44 while all 300 bytes follow.
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)textLen);
    pos=PacketCodec.writeBytesPadded(out,pos,this.getPrintData(),textLen);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)13);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)10);
    // The closing 27 'a' 0 sends the value 0 after the earlier 27 'a' 1, so later output is not
    // left with that setting.
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'a');
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x00);
    return pos;
  }

  /**
   * Position, size and height are cast to bytes with no range check, unlike encodeSettings.
   */
  private int encodeText(final byte[] out) {
    int pos = 0;
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'a');
    pos=PacketCodec.writeByteOrSpace(out,pos, (byte)Integer.parseInt(new String(this.getPosition())) );
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)28);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'Q');
    int font = Integer.parseInt(new String(this.getSize())) ;
    pos=PacketCodec.writeByteOrSpace(out,pos, (byte)(font ) );
    pos=PacketCodec.writeByteOrSpace(out,pos, (byte)Integer.parseInt(new String(this.getHeight()) ));
    int textLen = this.getPrintData().length;
    // text length, low byte first
    pos=PacketCodec.writeByteOrSpace(out, pos, (byte)(textLen % 256));
    pos=PacketCodec.writeByteOrSpace(out, pos, (byte)(textLen / 256));
    pos=PacketCodec.writeBytesPadded(out, pos, this.getPrintData(), textLen);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'a');
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x00);
    return pos;
  }

  /**
   * Writes one CR LF pair per requested line starting at pos; a count of zero or below writes
   * nothing. The count must parse as an integer.
   */
  private int encodeFeed(final byte[] out, int pos) {
    int lines = Integer.parseInt(new String(this.getFeedLines()));
    for (int i = 0; i < lines; i++) {
        pos=PacketCodec.writeByteOrSpace(out,pos,(byte)13);
        pos=PacketCodec.writeByteOrSpace(out,pos,(byte)10);
    }
    return pos;
  }

  /**
   * Always two bytes: 27 followed by 'i'.
   */
  private static int encodeCut(final byte[] out) {
    int pos = 0;
    pos = PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'i');
    return pos;
  }

  /**
   * Always five bytes: 27, 'p', 1 and two 0x32 bytes.
   */
  private static int encodeDrawerKick(final byte[] out) {
    int pos = 0;
    pos = PacketCodec.writeByteOrSpace(out,pos,(byte)27);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)'p');
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x01);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x32);
    pos=PacketCodec.writeByteOrSpace(out,pos,(byte)0x32);
    return pos;
  }

  private static int defaultOffset() {
    return 0;
  }

  /**
   * Argument order differs from PrintSession.decodeKey: the start value comes second. Builds 9 -
   * lengthKey chars, so lengthKey must stay below 9. The first char is 121 - startKey, and each
   * later char adds table[offsetKey + 4 + k] + 5 to the previous one. For example, lengthKey 5
   * gives 4 chars and reads table[offsetKey + 5] through table[offsetKey + 7].
   */
  private static String decodeKey(byte lengthKey, int startKey, int offsetKey) {
    offsetKey += 4;
    int value = 121 - startKey;
    byte[] table = dataTable;
    int index = 0;
    int last = 9 - lengthKey;
    byte[] keyB = new byte[last];
    last--;
    while (true) {
      offsetKey++;
      keyB[index] = (byte) value;
      if (index == last) {
        return new String(keyB, 0).intern();
      }
      index++;
      value = value + table[offsetKey] + 5;
    }
  }
}
