/*
 * Byte-level helpers for building and parsing packets that are framed by a start byte 2, an end
 * byte 3 and a trailing check byte, with fields split by byte 28. Writers return the next free
 * offset, so callers can chain them while filling one buffer. Readers find a field by counting 28
 * separators from index 1 onward. Other helpers cover XOR check bytes, space, '#' or '0' padding,
 * reflective method calls, bitmap decoding, and turning objects into bytes with a charset chosen
 * by ResultCodes.region. The private decodeString reads the static encodedTable to build the names
 * these helpers use.
 */
package kr.co.dratelix.api.codec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PacketUtils {

    /**
     * Byte 0 (the start byte) is skipped. The XOR runs up to and including the first byte 3, and
     * OR 32 forces bit 5 on. Example: {2, 0x41, 3} gives 0x41^0x03 = 0x42, then 0x62.
     */
    public static byte checksum(byte[] data, int packetLen) {
        byte ccx = 0;

        for (int i = 1; i < packetLen; i++) {
            ccx ^= data[i];

            if (data[i] == 3){
                break;
            }
        }

        return (byte)(ccx | 32);
    }

    /**
     * Finds the first 2, then the first 3 after it, and returns that index plus 2, skipping the
     * end byte and the check byte. Example: {2,'A',3,cs,'X'} returns 4. With no end byte the index
     * reaches the length and the result is -19.
     */
    public static int findDataStart(byte[] _packet) {
        int res = -19;
        int idx = 0;
        int pl = _packet.length;
        // 2 = STX
        while(idx < pl && _packet[idx] != 2) {
            idx++;
        }
        // 3 = ETX
        while(idx < pl && _packet[idx] != 3) {
            idx++;
        }
        if(idx + 2 > pl) {
            res = -19;
        }else{
            res = idx + 2;
        }
        return res;
    }

    /**
     * A zero byte is stored as a space so the field never holds 0x00.
     */
    public static int writeByteField(byte[] b, int offset, byte ch) {
        if(ch != 0) {
            b[offset] = ch;
        }else{

            b[offset] = 0x20;
        }
        return offset + 1;
    }

    /**
     * A non-empty bs must hold at least fieldLen bytes, or arraycopy throws. A null or empty bs
     * fills the field with spaces.
     */
    public static int writeBytesField(byte[] b, int offset, byte[] bs, int fieldLen) {
        if(bs != null && bs.length > 0) {
            System.arraycopy(bs, 0, b, offset, fieldLen);
        }else{

            for(int i = offset; i < fieldLen + offset; i++) {
                b[i] = 0x20;
            }
        }

        return offset + fieldLen;
    }

    /**
     * getMethod with no parameter types finds only a public no-argument method, inherited ones
     * included. The result is null if the method is missing or its call throws.
     */
    public static Object invokeNoArgMethod(Activity localActivity, String methodName) {
        Object ret = null;
        Class<?> clazz = localActivity.getClass();
        Method method = findMethod(clazz, methodName, (Class<?>[]) null);
        if (method != null) {
            try {
                ret = method.invoke(localActivity, (Object[]) null);
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {}
        }
        return ret;
    }

    /**
     * Passing null as the receiver means only static methods can succeed. Any failure yields null.
     */
    private static Object invokeStatic(Class<?> clazz, String methodName, Class[] argTypes, Object[] args) {
        Object ret = null;
        Method method = findMethod(clazz, methodName, argTypes);
        if (method != null) {
            try {
                ret = method.invoke(null, args);
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException ignored) {
            }
        }
        return ret;
    }

    private static Object invokeMethod(Method method, Object object, Object... args) {
        Object ret = null;
        try {
            ret = method.invoke(object, args);
        } catch (Exception e) {
        }
        return ret;
    }

    private final static byte[] encodedTable = new byte[]{
            (byte) 67, (byte) 127, (byte) 106, (byte) -14, (byte) -3, (byte) 70, (byte) -63, (byte) 14,
            (byte) -11, (byte) 9, (byte) -44, (byte) 11, (byte) -13, (byte) 4, (byte) 7, (byte) 6,
            (byte) -28, (byte) -4, (byte) -6, (byte) -2, (byte) -17, (byte) -4, (byte) -17, (byte) -4,
            (byte) 11, (byte) -10, (byte) -7, (byte) 5, (byte) -7, (byte) 17, (byte) 15, (byte) 0,
            (byte) 7, (byte) 0, (byte) -15, (byte) 19, (byte) 23, (byte) -29, (byte) -6, (byte) -28,
            (byte) -4, (byte) -19, (byte) 4, (byte) 70, (byte) -32, (byte) -44, (byte) 11, (byte) -13,
            (byte) 4, (byte) 7, (byte) 6, (byte) 69, (byte) -47, (byte) -33, (byte) 4, (byte) 6,
            (byte) 6, (byte) 3, (byte) -16, (byte) 10, (byte) -20, (byte) 22, (byte) 52, (byte) -71,
            (byte) 18, (byte) -8, (byte) 11, (byte) -10, (byte) -2};

    /**
     * Reads a system property and compares its first three characters with two decoded values,
     * returning a decoded replacement or the property unchanged. The property must be at least
     * three characters long, or substring throws.
     */
    private static String resolveSystemProperty() {
        byte mt = encodedTable[31];
        String _os_ = System.getProperty(decodeString((short) 46, mt, (byte) (mt | 12)));

        String os_nm = (_os_).substring(0, 3);
        byte firstSeed = encodedTable[61];
        byte firstStart = (byte) -encodedTable[58];
        String result = _os_;
        if(os_nm.equals(decodeString(firstSeed, firstStart, firstStart))) {
            result = decodeString(encodedTable[61], encodedTable[64], (byte) (encodedTable[11] + 1));
        } else if(os_nm.equals(decodeString(encodedTable[11], 35, (byte) -encodedTable[58]))) {
            String propertyValue = System.getProperty(decodeString((short) 41, 55, (byte) -encodedTable[65]));

            if(propertyValue.equals(decodeString(encodedTable[35], 37, encodedTable[31]))) {
                byte pointSeed = encodedTable[15];
                result = decodeString(encodedTable[31], pointSeed, (byte) (pointSeed << 1));
            } else {
                byte otherSeed = encodedTable[11];
                result = decodeString(otherSeed, (byte) (otherSeed + 1), encodedTable[7]);
            }
        }

        return result;
    }

    /**
     * The length is 19 minus lengthOffset, and the first byte is seed plus 65. Each later byte is
     * the previous one minus encodedTable[tableOffset] plus 1, with tableOffset starting at
     * tableStart plus 4. Results are interned.
     */
    private static String decodeString(short seed, int tableStart, byte lengthOffset) {
        int stringLength = 19 - lengthOffset;
        byte[] rawData = encodedTable;
        byte[] charArray = new byte[stringLength];
        int lastIndex = stringLength - 1;
        int value = seed + 65;
        int tableOffset = tableStart + 4;
        int i = 0;
        while (true) {
            charArray[i] = (byte) value;
            if (i == lastIndex) {
                return new String(charArray, 0).intern();
            }
            byte delta = rawData[tableOffset];
            i++;
            tableOffset++;
            value = value - delta + 1;
        }
    }

    /**
     * Every lookup failure becomes null, so callers test for null instead of catching.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... argTypes) {
        Method method = null;
        try {
            method = clazz.getMethod(methodName, argTypes);
        } catch (Exception e) {
        }
        return method;
    }

    /**
     * Copies all of src, then fills with spaces up to fieldLen. dest must hold the larger of
     * src.length and fieldLen.
     */
    public static void copyPadded(byte[] dest, byte[] src, int fieldLen) {
        int end = (src == null?0:src.length);
        int i = 0;

        for(i = 0; i < end; i++) {
            dest[i] = src[i];
        }

        for(; i < fieldLen; i++) {
            dest[i] = 0x20;
        }
    }

    /**
     * Quality 100 is the highest JPEG quality setting.
     */
    private static byte[] bitmapToJpeg(Bitmap bmp) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        return bo.toByteArray();
    }

    /**
     * A null object gives an empty array. Otherwise the bytes of toString() are taken in one of
     * two ways. If the region matches the decoded value, they are encoded directly with a decoded
     * charset name. If not, the default-charset bytes are read back as another decoded charset and
     * re-encoded with the default. An unsupported charset also gives an empty array.
     */
    public static byte[] toBytes(Object o) {
        byte[] ret = null;
        if(o == null) {
            ret = new byte[0];
        }else{

            String s = o.toString();

            try {
                byte regionSeed = encodedTable[31];
                byte regionStart = encodedTable[15];
                byte regionLength = (byte) (regionStart << 1);
                byte encodingSeed = (byte) encodedTable[59];
                byte encodingStart = (byte) (encodedTable[36] + 1);
                byte encodingLength = (byte) (encodingStart >>> 1);
                byte fallbackSeed = encodedTable[13];
                byte fallbackLength = (byte) -encodedTable[12];
                String region = ResultCodes.region;
                String expectedRegion = decodeString(regionSeed, regionStart, regionLength);
                if (region.equals(expectedRegion)) {
                    ret = s.getBytes(decodeString(encodingSeed, encodingStart, encodingLength));
                } else {
                    byte charsetSeed = fallbackSeed;
                    byte charsetStart = (byte) (charsetSeed | 0x1A);
                    byte charsetLength = fallbackLength;
                    ret = new String(s.getBytes(), decodeString(charsetSeed, charsetStart, charsetLength)).getBytes();
                }
            } catch (UnsupportedEncodingException e) {
                ret = new byte[0];
            }
        }

        return ret;
    }

    /**
     * Field 0 starts at index 1, because the first loop stops at once when cnt is still 0.
     * Example: {'A',28,'B','C',28,'D'} with fieldIdx 1 stops the first loop at index 1 and the
     * second at 4, returning {'B','C'}. A last field with no closing separator runs to srcLen.
     */
    public static byte[] extractField(byte[] src, int srcLen, int fieldIdx) {
        int idx = 0;
        int cnt = 0;
        int start;
        int end;

        // 28 = field separator
        for(idx = 0; idx < srcLen; idx++) {
            if(src[idx] == 28) {
                cnt++;
            }

            if(fieldIdx == cnt) {
                break;
            }
        }

        start = idx + 1;
        for(end = start; end < srcLen; end++) {
            if(src[end] == 28) {
                cnt++;
            }

            if(fieldIdx + 1 == cnt) {
                break;
            }
        }

        byte[]  ret = new byte[end - start];
        System.arraycopy(src, start, ret, 0, end - start);

        return ret;
    }

    /**
     * bits[0] maps to the top bit. Example: {1,0,0,0,0,0,0,1} gives 0x81. At least eight entries
     * are needed.
     */
    public static byte packBits(byte[] bits) {
        byte ret = 0;

        for(int i = 0; i < 8; i++) {
            if(bits[i]  != 0) {
                ret |= (byte) (0x80 >> i);
            }
        }

        return ret;
    }

    /**
     * Unlike checksum, this XORs every byte from index 1 to packetLen-1 without stopping at byte
     * 3. data needs one free slot at packetLen, and packetLen must not exceed the 4096-byte
     * scratch buffer.
     */
    public static int appendChecksum(byte[] data, int packetLen) {
        byte ccx = 0;
        byte[] b = new byte[1024 * 4];
        System.arraycopy(data, 0, b, 0, packetLen);

        for (int i = 1; i < packetLen; i++) {
            ccx ^= b[i];
        }

        data[packetLen] = (byte)(ccx | 32);   // checksum byte
        return packetLen + 1;
    }

    private static int writeFieldWithSeparator(byte[] b, int offset, byte ch) {

        if(ch != 0) {
            b[offset] = ch;
        }else{

            b[offset] = 0x20;
        }
        b[offset + 1] = 28;
        return offset + 2;
    }

    /**
     * Only a null bs gives spaces; any other bs must hold fieldLen bytes. The separator lands
     * right after the field, so the returned offset skips it.
     */
    public static int writeBytesWithSeparator(byte[] b, int offset, byte[] bs, int fieldLen) {
        if(bs != null) {
            System.arraycopy(bs, 0, b, offset, fieldLen);
        }else{

            for(int i = offset; i < fieldLen + offset; i++) {
                b[i] = 0x20;
            }
        }

        b[offset + fieldLen] = 28;

        return offset + fieldLen + 1;
    }

    /**
     * Right-aligns src and fills the left with '#'. Example: fieldLen 5 and "12" give "###12". If
     * src is longer than fieldLen, its first fieldLen bytes are kept.
     */
    public static void padWithHash(byte[] dest, byte[] src, int fieldLen) {
        int end = (src == null?0:src.length);
        int offset = 0;
        int i = 0;

        for (i = 0; i < fieldLen; i++) {
            if (fieldLen <= end + i) {
                dest[i] = src[offset++];
            } else {
                dest[i] = 0x23;
            }
        }
    }

    /**
     * Uses the same field search as extractField, then overwrites every non-separator byte of that
     * field with '*' in place. The array returned is src itself.
     */
    public static byte[] maskFieldContents(byte[] src, int srcLen, int fieldIdx) {
        int idx = 0;
        int cnt = 0;

        for (idx = 0; idx < srcLen; idx++) {
            if (src[idx] == 28) {
                cnt++;
            }

            if (fieldIdx == cnt) {
                break;
            }
        }

        for (idx = idx + 1; idx < srcLen; idx++) {
            if (src[idx] == 28) {
                cnt++;
            } else {
                src[idx] = 42;
            }

            if (fieldIdx + 1 == cnt) {
                break;
            }
        }

        return src;
    }

    private static Bitmap decodeBitmap(byte[] bs) {
        return BitmapFactory.decodeByteArray(bs, 0, bs.length);
    }

    /**
     * Same alignment as padWithHash but fills with '0'. Example: fieldLen 4 and "7" give "0007".
     */
    public static void padWithZeros(byte[] dest, byte[] src, int fieldLen) {
        int end = (src == null?0:src.length);
        int offset = 0;
        int i = 0;

        for (i = 0; i < fieldLen; i++) {
            if (fieldLen <= end + i) {
                dest[i] = src[offset++];
            } else {
                dest[i] = 0x30;
            }
        }

    }

    /**
     * Truncates or zero-extends to newLen.
     */
    public static byte[] copyOf(byte[] src, int newLen) {
        byte[] ret = new byte[newLen];
        System.arraycopy(src, 0, ret, 0, src.length < newLen ? src.length : newLen);
        return ret;
    }

    /**
     * The copy length is the smallest of maxSize, newLen and 2048, and src must hold that many
     * bytes.
     */
    public static byte[] copyLimited(byte[] src, int newLen, int maxSize) {
        byte[] dst = new byte[newLen];
        int limit = maxSize;
        int length = newLen;
        int lengthCopy = length;
        int count = (limit < length) ? limit : lengthCopy;
        int cap = 2048;
        int copyLen = cap < count ? cap : count;
        System.arraycopy(src, 0, dst, 0, copyLen);
        return dst;
    }

    /**
     * The first pass decodes only the size. The larger of the two rounded-up ratios becomes the
     * sample size. Example: 4000x3000 with limits 1000x1000 gives ratios 4 and 3, so 4 is used.
     */
    private static Bitmap decodeScaledBitmap(byte[] src, int widthLimit, int heightLimit) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(src, 0, src.length, options);

        int heightRatio = (int) Math.ceil((float) options.outHeight / (float) heightLimit);
        int widthRatio = (int) Math.ceil((float) options.outWidth / (float) widthLimit);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(src, 0, src.length, options);
    }

    private static int counter = 0;

}
