/*
 * Turns a received byte frame into named string entries in a caller-supplied LinkedHashMap. The
 * public parse method picks the route: a fixed set of defaults, or six fixed-offset header slices
 * followed by either every numbered body field, a subset chosen by the frame's type code, or
 * nothing more. Every map key, type code and charset name comes from decode, which rebuilds
 * strings from decodeTable at run time. The type code is kept in an instance field between parse
 * and parseTypeFields, so one instance should not run parse from two threads at once.
 */
package kr.co.dratelix.api.config;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.codec.PacketUtils;

/**
 * Only parse is public. The helpers write into the map they are given and return true unless an
 * exception stops them, so a caller cannot tell from the map alone how far parsing got.
 */
public final class FrameParser
{
    private PacketUtils extractor = new PacketUtils();
    /**
     * Set at the start of each parse call from the caller's byte array and read by parseTypeFields
     * to choose its branch. It keeps the last value between calls.
     */
    private String type;
    /**
     * Offsets read by decode at index i + 5 + l. A few entries are also read directly as decode
     * arguments: decodeTable[0] is 6, so decode(x, j, decodeTable[0]) builds a 10-char string.
     */
    private static final short decodeTable[] = {
        (short)6, (short)97, (short)-80, (short)-128, (short)155, (short)140, (short)170, (short)162, (short)137, (short)161,
        (short)158, (short)157, (short)153, (short)161, (short)158, (short)160, (short)138, (short)153, (short)159, (short)169,
        (short)164, (short)141, (short)172, (short)144, (short)169, (short)149, (short)172, (short)157, (short)140, (short)172,
        (short)158, (short)141, (short)174, (short)156, (short)151, (short)162, (short)163, (short)-1719,
        (short)1648, (short)1718, (short)156, (short)151, (short)162, (short)163, (short)136, (short)167, (short)162, (short)149,
        (short)166, (short)163, (short)137, (short)162, (short)154, (short)176, (short)138, (short)159, (short)153, (short)172,
        (short)144, (short)169, (short)149, (short)144, (short)171, (short)151, (short)163, (short)145, (short)106, (short)138,
        (short)180, (short)132, (short)159, (short)169, (short)164, (short)144, (short)171, (short)151, (short)163, (short)145,
        (short)105, (short)159, (short)159, (short)136, (short)161, (short)158, (short)144, (short)171, (short)151, (short)163,
        (short)145, (short)104, (short)157, (short)157, (short)157, (short)144, (short)171, (short)151, (short)163, (short)145,
        (short)103, (short)147, (short)162, (short)169, (short)136, (short)172, (short)158, (short)161, (short)132, (short)178,
        (short)162, (short)148, (short)146, (short)162, (short)162, (short)137, (short)171, (short)159, (short)156, (short)174,
        (short)156, (short)162, (short)131, (short)159, (short)169, (short)164, (short)144, (short)171, (short)137, (short)161,
        (short)158, (short)152, (short)162, (short)136, (short)159, (short)169, (short)164, (short)161, (short)132, (short)162,
        (short)173, (short)144, (short)171, (short)143, (short)170, (short)161, (short)140, (short)156, (short)172, (short)164,
        (short)148, (short)161, (short)136, (short)167, (short)162, (short)149, (short)166, (short)155, (short)174, (short)143,
        (short)152, (short)165, (short)152, (short)169, (short)151, (short)173, (short)152, (short)161, (short)132, (short)172,
        (short)158, (short)136, (short)157, (short)157, (short)158, (short)162, (short)155, (short)140, (short)159, (short)159,
        (short)151, (short)172, (short)158, (short)151, (short)153, (short)161, (short)162, (short)160, (short)147, (short)155,
        (short)164, (short)142, (short)167, (short)161, (short)151, (short)136, (short)157, (short)157, (short)158, (short)156,
        (short)136, (short)157, (short)157, (short)158, (short)159, (short)159, (short)154, (short)145, (short)153, (short)161,
        (short)169, (short)146, (short)158, (short)160, (short)146, (short)149, (short)159, (short)169, (short)164, (short)176,
        (short)136, (short)178, (short)162, (short)148, (short)146, (short)159, (short)159, (short)150, (short)163, (short)145,
        (short)103, (short)144, (short)153, (short)160, (short)158, (short)170, (short)138, (short)161, (short)159, (short)170,
        (short)159, (short)159, (short)159, (short)150, (short)163, (short)145, (short)104, (short)159, (short)159, (short)150,
        (short)163, (short)145, (short)105, (short)159, (short)159, (short)150, (short)163, (short)145, (short)106, (short)164,
        (short)142, (short)164, (short)159, (short)158, (short)144, (short)153, (short)160, (short)158, (short)170, (short)138,
        (short)180, (short)140, (short)170, (short)136, (short)157, (short)157, (short)157, (short)163, (short)173, (short)139,
        (short)135, (short)187, (short)164, (short)136, (short)157, (short)157, (short)157, (short)165, (short)142, (short)170,
        (short)152, (short)143, (short)167, (short)152, (short)143, (short)159, (short)160, (short)157, (short)171, (short)136,
        (short)157, (short)157, (short)157, (short)164, (short)157, (short)153, (short)172, (short)144, (short)169, (short)149,
        (short)136, (short)157, (short)157, (short)157, (short)166, (short)143, (short)172, (short)144, (short)169, (short)149,
        (short)136, (short)157, (short)157, (short)157, (short)158, (short)172, (short)157, (short)140, (short)172, (short)158,
        (short)159, (short)153, (short)161, (short)169, (short)146, (short)158
    };
    /**
     * Non-final static. Every charset-name call passes seed & 0x0f, which is 210 & 15 = 2. Other
     * key arguments are derived from it too, such as seed - 4 = 206, seed + 2 = 212, seed | 8 =
     * 218 and seed | 0x24 = 246. Changing it moves all of those.
     */
    private static int seed = (int)210;

    // Each following char is the previous one plus decodeTable[i + 5 + l] - 157.
    private static String decode(int i, int j, int k)
    {
        // Output length is k + 4. With k = 2 the result has 6 chars, so k = 0 still yields 4 chars
        // and never an empty string.
        char chars[] = new char[k + 4];
        // The first char depends only on j, so calls with equal j share a first character. For
        // example, j = 51152 is used for every charset name and type code.
        chars[0] = (char)(51221 - j);
        for(int l = 0; l < chars.length - 1; l++)
        {
            // Arithmetic runs in int and is then cast to char, so a sum below zero or above 65535
            // wraps within 16 bits. The index l + i + 5 must stay inside decodeTable. For example,
            // i = -1 starts reading at index 4.
            chars[l + 1] = (char)((chars[l] + decodeTable[(l + i) + 5]) - 157);
        }

        // Interning makes repeated calls with the same arguments return the same String instance.
        // Equality checks elsewhere still use equals, not ==.
        return new String(chars).intern();
    }

    /**
     * Fills the first three keys that parseAllFields also uses for body fields 1 to 3, so a caller
     * sees the same key set without a frame. The third value is the empty string. It always
     * returns true.
     */
    private static boolean putDefaults(LinkedHashMap holder)
    {
        boolean flag = false;
        // decode(85, 51173, 0) gives a 4-char value.
        holder.put(decode(119, 51107, 2), decode(85, 51173, 0));
        holder.put(decode(88, 51107, 3), decode(32, 0, 0));
        holder.put(decode(79, 51107, 3), "");
        flag = true;
        return flag;
    }

    /**
     * Reads six fixed slices at offsets 4, 8, 14, 24, 34 and 38, ending at byte 44. data must hold
     * at least 44 bytes. A shorter array makes System.arraycopy throw IndexOutOfBoundsException,
     * which parse does not catch. Bytes 0 to 3 are not read here.
     */
    private static boolean parseHeader(byte[] data, LinkedHashMap holder) throws UnsupportedEncodingException
    {
        boolean flag = false;

        byte[] headerAt4 = new byte[4];
        System.arraycopy(data, 4, headerAt4, 0, 4);
        // The charset name comes from decode(271, 51152, 2). If the running JVM does not support
        // it, the String constructor throws UnsupportedEncodingException. That exception
        // propagates to parse, which then returns false with the entries put so far left in the
        // map.
        holder.put(decode(-1, 51105, 4), new String(headerAt4, decode(271, 51152 , (int)(seed & 0x0f))));

        byte[] headerAt8 = new byte[6];
        System.arraycopy(data, 8, headerAt8, 0, 6);
        holder.put(decode(198, 51109, 5), new String(headerAt8, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] headerAt14 = new byte[10];
        System.arraycopy(data, 14, headerAt14, 0, 10);
        holder.put(decode(281, 51105, 3), new String(headerAt14, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] headerAt24 = new byte[10];
        System.arraycopy(data, 24, headerAt24, 0, 10);
        // decodeTable[0] + 1 is 7, so this key has 11 chars. The next slice's key uses
        // decodeTable[0] and has 10.
        holder.put(decode(224, 51107, decodeTable[0] + 1), new String(headerAt24, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] headerAt34 = new byte[4];
        System.arraycopy(data, 34, headerAt34, 0, 4);
        holder.put(decode(257, 51107, decodeTable[0]   ), new String(headerAt34, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] headerAt38 = new byte[6];
        System.arraycopy(data, 38, headerAt38, 0, 6);
        // decodeTable[19] is 169, which is the i argument for this key.
        holder.put(decode(decodeTable[19], 51105, 4), new String(headerAt38, decode(271, 51152, (int)(seed & 0x0f))));

        flag = true;
        return flag;
    }

    /**
     * Copies body fields 1 to 32 in order, each under its own key, through PacketUtils.extract
     * with the whole array length. The map is a LinkedHashMap, so entries keep this insertion
     * order. A key already present from parseHeader would keep its earlier position but take the
     * new value.
     */
    private static boolean parseAllFields(byte[] data, LinkedHashMap holder) throws UnsupportedEncodingException
    {
        boolean flag = false;

        // The full array length is passed to extract for every field, so the field's position is
        // resolved inside PacketUtils from the index alone.
        int MSG_LENGTH = data.length;

        byte[] field1 = PacketUtils.extract(data, MSG_LENGTH, 1);
        holder.put(decode(119, 51107, 2), new String(field1, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field2 = PacketUtils.extract(data, MSG_LENGTH, 2);
        holder.put(decode(88, 51107, 3), new String(field2, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field3 = PacketUtils.extract(data, MSG_LENGTH, 3);
        holder.put(decode(79, 51107, 3), new String(field3, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field4 = PacketUtils.extract(data, MSG_LENGTH, 4);
        holder.put(decode(68, 51107, 3), new String(field4, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field5 = PacketUtils.extract(data, MSG_LENGTH, 5);
        holder.put(decode(56, 51107, 3), new String(field5, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field6 = PacketUtils.extract(data, MSG_LENGTH, 6);
        holder.put(decode(100, 51105, 3), new String(field6, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field7 = PacketUtils.extract(data, MSG_LENGTH, 7);
        holder.put(decode(44, 51112, 3), new String(field7, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field8 = PacketUtils.extract(data, MSG_LENGTH, 8);
        holder.put(decode(323, 51124, 3), new String(field8, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field9 = PacketUtils.extract(data, MSG_LENGTH, 9);
        holder.put(decode(50, 51124, 3), new String(field9, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field10 = PacketUtils.extract(data, MSG_LENGTH, 10);
        holder.put(decode(decodeTable[0], 51122, 1), new String(field10, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field11 = PacketUtils.extract(data, MSG_LENGTH, 11);
        holder.put(decode(297, 51122, 3), new String(field11, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field12 = PacketUtils.extract(data, MSG_LENGTH, 12);
        holder.put(decode(94, 51112, 3), new String(field12, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field13 = PacketUtils.extract(data, MSG_LENGTH, 13);
        // seed & 0x3af is 130. parseTypeFields reuses this same key for its field 6 in the first
        // type branch.
        holder.put(decode(seed & 0x3af, 51105, 1), new String(field13, decode(271, 51152, (int)(seed & 0x0f))));


        byte[] field14 = PacketUtils.extract(data, MSG_LENGTH, 14);
        // decodeTable[15] is 160.
        short keyOffset = decodeTable[15];
        // 0xc701 | 160 gives 0xc7a1, which is 51105. So the call below is decode(160, 51105, 1): a
        // 5-char key, the same shape as other 51105 keys.
        int keyBase = 0xc701 | keyOffset;
        // keyBase & 0x07 is 51105 & 7, which is 1.
        holder.put(decode(keyOffset, keyBase, keyBase & 0x07), new String(field14, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field15 = PacketUtils.extract(data, MSG_LENGTH, 15);
        holder.put(decode(decodeTable[66], 51116, 3), new String(field15, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field16 = PacketUtils.extract(data, MSG_LENGTH, 16);
        holder.put(decode(124, 51105, 3), new String(field16, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field17 = PacketUtils.extract(data, MSG_LENGTH, 17);
        holder.put(decode(seed - 4, 51110, 3), new String(field17, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field18 = PacketUtils.extract(data, MSG_LENGTH, 18);
        holder.put(decode(112, 51121, 4), new String(field18, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field19 = PacketUtils.extract(data, MSG_LENGTH, 19);
        holder.put(decode(10, 51106, 3), new String(field19, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field20 = PacketUtils.extract(data, MSG_LENGTH, 20);
        holder.put(decode(62, 51105, 3), new String(field20, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field21 = PacketUtils.extract(data, MSG_LENGTH, 21);
        holder.put(decode(35, 51109, decodeTable[0]), new String(field21, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field22 = PacketUtils.extract(data, MSG_LENGTH, 22);
        // The (byte) cast of seed & 0x0f is still 2, widened back to int. The key has 6 chars,
        // just like decode(21, 51124, 8) below has 12.
        holder.put(decode(318, 51124, (byte)(seed & 0x0f)), new String(field22, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field23 = PacketUtils.extract(data, MSG_LENGTH, 23);
        holder.put(decode(21, 51124, 8), new String(field23, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field24 = PacketUtils.extract(data, MSG_LENGTH, 24);
        holder.put(decode(74, 51109, (byte)(seed & 0x0f)), new String(field24, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field25 = PacketUtils.extract(data, MSG_LENGTH, 25);
        holder.put(decode(seed + 2, 51124, 3), new String(field25, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field26 = PacketUtils.extract(data, MSG_LENGTH, 26);
        holder.put(decode(decodeTable[225], 51122, 4), new String(field26, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field27 = PacketUtils.extract(data, MSG_LENGTH, 27);
        holder.put(decode(seed | 8, 51109, 3), new String(field27, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field28 = PacketUtils.extract(data, MSG_LENGTH, 28);
        holder.put(decode(234, 51109, 3), new String(field28, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field29 = PacketUtils.extract(data, MSG_LENGTH, 29);
        holder.put(decode(240, 51109, 3), new String(field29, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field30 = PacketUtils.extract(data, MSG_LENGTH, 30);
        holder.put(decode(seed | 0x24, 51109, 3), new String(field30, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field31 = PacketUtils.extract(data, MSG_LENGTH, 31);
        holder.put(decode(decodeTable[68] + 1, 51106, 4), new String(field31, decode(271, 51152, (int)(seed & 0x0f))));

        byte[] field32 = PacketUtils.extract(data, MSG_LENGTH, 32);
        // This key and the field 31 key above are also used by parseTypeFields. The field 31 key
        // there holds that method's field 7 in the four-code branch.
        holder.put(decode(decodeTable[278] - 1, 51107, 4), new String(field32, decode(271, 51152, (int)(seed & 0x0f))));

        flag = true;
        return flag;
    }

    /**
     * Always copies body fields 1 to 5 under the same keys as parseAllFields fields 1 to 5. It
     * then picks at most one branch by comparing the stored type against decoded 6-char codes. An
     * unmatched type adds nothing more. A null type throws NullPointerException, but parse always
     * sets it first.
     */
    private boolean parseTypeFields(byte[] data, LinkedHashMap holder)
        throws UnsupportedEncodingException
    {
        boolean flag = false;
        // Field indexes in each branch are positions in this frame type, not the key numbering of
        // parseAllFields. For example, field 6 here lands under the parseAllFields field 13 key in
        // the first branch, and under the field 10 key in the third.
        int MSG_LENGTH = data.length;
        byte field1[] = PacketUtils.extract(data, MSG_LENGTH, 1);
        holder.put(decode(119, 51107, 2), new String(field1, decode(271, 51152, (int)(seed & 0x0f))));
        byte field2[] = PacketUtils.extract(data, MSG_LENGTH, 2);
        holder.put(decode(88, 51107, 3), new String(field2, decode(271, 51152, (int)(seed & 0x0f))));
        byte field3[] = PacketUtils.extract(data, MSG_LENGTH, 3);
        holder.put(decode(79, 51107, 3), new String(field3, decode(271, 51152, (int)(seed & 0x0f))));
        byte field4[] = PacketUtils.extract(data, MSG_LENGTH, 4);
        holder.put(decode(68, 51107, 3), new String(field4, decode(271, 51152, (int)(seed & 0x0f))));
        byte field5[] = PacketUtils.extract(data, MSG_LENGTH, 5);
        holder.put(decode(56, 51107, 3), new String(field5, decode(271, 51152, (int)(seed & 0x0f))));
        // Only the first matching branch runs. A type equal to two codes would still take only the
        // first.
        if(type.equals(decode(313, 51152, (int)(seed & 0x0f))))	{
            byte field6[] = PacketUtils.extract(data, MSG_LENGTH, 6);
            holder.put(decode(seed & 0x3af, 51105, 1), new String(field6, decode(271, 51152, (int)(seed & 0x0f))));
            byte field7[] = PacketUtils.extract(data, MSG_LENGTH, 7);
            holder.put(decode(308, 51112, (byte)(seed & 0x0f)), new String(field7, decode(271, 51152, (int)(seed & 0x0f))));
            byte field8[] = PacketUtils.extract(data, MSG_LENGTH, 8);
            holder.put(decode(seed & 0x3c, 51110, 2), new String(field8, decode(271, 51152, (int)(seed & 0x0f))));
            byte field9[] = PacketUtils.extract(data, MSG_LENGTH, 9);
            holder.put(decode(287, 51112, (byte)(seed & 0x0f)), new String(field9, decode(271, 51152, (int)(seed & 0x0f))));
            byte field10[] = PacketUtils.extract(data, MSG_LENGTH, 10);
            holder.put(decode(252, 51112, (byte)(seed & 0x0f)), new String(field10, decode(271, 51152, (int)(seed & 0x0f))));
        }
        else if(type.equals(decode(276, 51152, (int)(seed & 0x0f))) 
            || type.equals(decode(303, 51152, (int)(seed & 0x0f))) 
            || type.equals(decode(decodeTable[279] + 1, 51152, (int)(seed & 0x0f)))
            || type.equals(decode(292, 51152, (int)(seed & 0x0f))))	{
            // This branch skips field 6 and reads only field 7, storing it under the
            // parseAllFields field 31 key.
            byte field7[] = PacketUtils.extract(data, MSG_LENGTH, 7);
            holder.put(decode(decodeTable[68] + 1, 51106, 4), new String(field7, decode(271, 51152, (int)(seed & 0x0f))));
        } else if(type.equals(decode(193, 51152, (int)(seed & 0x0f)))) {
            // Fields 6, 7 and 8 here use the keys of parseAllFields fields 10 and 7 plus one key
            // of their own. decodeTable[21] is 141 and decodeTable[11] is 157.
            byte field6[] = PacketUtils.extract(data, MSG_LENGTH, 6);
            holder.put(decode(decodeTable[0], 51122, 1), new String(field6, decode(271, 51152, (int)(seed & 0x0f))));
            byte field7[] = PacketUtils.extract(data, MSG_LENGTH, 7);
            holder.put(decode(decodeTable[21], 51122, decodeTable[0]), new String(field7, decode(271, 51152, (int)	(seed & 0x0f))));
            byte field8[] = PacketUtils.extract(data, MSG_LENGTH, 8);
            holder.put(decode(44, 51112, 3), new String(field8, decode(271, 51152, (int)(seed & 0x0f))));
            byte field9[] = PacketUtils.extract(data, MSG_LENGTH, 9);
            holder.put(decode(decodeTable[11], 51116, 0), new String(field9, decode(271, 51152, (int)(seed & 0x0f))));
        } else if(type.equals(decode(decodeTable[20], 51152, (int)(seed & 0x0f)))) {
            // decodeTable[53] is 159. The (byte) length argument is 2, giving a 6-char key.
            byte field6[] = PacketUtils.extract(data, MSG_LENGTH, 6);
            holder.put(decode(decodeTable[53], 51116, (byte)(seed & 0x0f)), new String(field6, decode(271, 51152, (int)(seed & 0x0f))));
        }
        flag = true;
        return flag;
    }

    /**
     * type____ selects the route: 6 gives the defaults only, 3 gives header plus all fields, and 5
     * gives header plus the type-specific fields. Any other value gives the header only, unless
     * the type bytes match one decoded code, which also gives all fields. It returns true when no
     * UnsupportedEncodingException occurred, and holder is filled in place either way.
     */
    public final boolean parse(byte[] data, LinkedHashMap holder, int type____, byte[] type)
    {
       boolean flag = false;
       // Bytes are turned into text with the platform default charset, not the decoded charset
       // used for field values. This runs before the type____ check, so a null type throws even on
       // the defaults route.
       this.type = new String(type);
       // On this route data is never read, so it may be null or short.
       if(type____ == 6)
       {
           flag = putDefaults(holder);
       } else
       {
           try
           {
               // The header is put first on every non-default route, so its keys lead the map's
               // iteration order.
               parseHeader(data, holder);
               // Either type____ == 3 or a type equal to decode(266, 51152, 2) sends the frame to
               // parseAllFields. Only otherwise is type____ == 5 checked.
               if(type____ != 3 && !this.type.equals(decode(266, 51152, (int)(seed & 0x0f))))
               {
                   if(type____ == 5)
                   {
                       parseTypeFields(data, holder);
                   }
               } else
               {
                   // On this route the header keys are followed by all 32 body keys.
                   parseAllFields(data, holder);
               }
               // Reached only when no UnsupportedEncodingException was thrown. Runtime exceptions
               // such as an out-of-range copy pass straight through to the caller.
               flag = true;
           }
           catch(UnsupportedEncodingException ignored)
           {
           }
       }
       // false means either the encoding failed or, on the defaults route, nothing else.
       // putDefaults itself always returns true.
       return flag;
    }

}
