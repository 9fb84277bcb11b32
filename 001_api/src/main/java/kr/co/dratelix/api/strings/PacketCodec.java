package kr.co.dratelix.api.strings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PacketCodec {
    private final static byte[] encodedData =
    {91, 45, 96, -73, 3, -70, 63, -14, 11, -9, 44, -11, 13, -4, -7, -6, 28, 4, 6, 2,
    17, 4, 17, 4, -11, 10, 7, -5, 7, -17, -15, 0, -7, 0, 15, -19, -23, 29, 6, 28,
    4, 19, -4, -70, 32, 44, -11, 13, -4, -7, -6, -69, 47, 33, -4, -6, -6, -3,
    16, -10, 20, -22, -52, 71, -18, 8, -11, 10, 2,
    };
    private static int keyOffset = 11;

    public static int writeBytesPadded(byte[] arr, int arrIdx, byte[] data, int size) {
        if(data == null || data.length <= 0) {
            for(int i = arrIdx ; i < size+arrIdx ; i++) {
                arr[i] =  (byte)0x20; //Space Padding 1
            }
        } else {
            System.arraycopy(data, 0, arr, arrIdx, size);
        }
        arrIdx += size;
        return arrIdx;
    }

    public static int writeByteOrSpace(byte[] arr, int arrIdx, byte data) {
        if(data != 0x00) {
            arr[arrIdx] = data;
        } else {
            arr[arrIdx] = (byte)0x20;     // Space Padding 2
        }
        arrIdx++;
        return arrIdx;
    }

    public static int writeFieldWithSeparator(byte[] arr, int arrIdx, byte[] data, int size) {
        if(data == null) {
            for(int i = arrIdx ; i < size+arrIdx ; i++) {
                arr[i] =  (byte)0x20;  // Space Padding 3
            }
        } else {
            System.arraycopy(data, 0, arr, arrIdx, size);
        }
        arr[arrIdx + size] = (byte)'\u001C';
        arrIdx += size + 1;
        return arrIdx;
    }
    private static int writeByteFieldWithSeparator(byte[] arr, int arrIdx, byte data) {
        if(data != 0x00) {
            arr[arrIdx] = data;
        } else {
            arr[arrIdx] = (byte)0x20;  // Space Padding 4
        }
        arr[arrIdx + 1] = (byte)'\u001C';
        arrIdx += 1 + 1;
        return arrIdx;
    }

    public static int writeFieldWithTerminator(byte[] arr, int arrIdx, byte[] data, int size) {
        if(data == null) {
            for(int i = arrIdx ; i < size+arrIdx ; i++) {
                arr[i] =  32;  // Space Padding 5
            }
        } else {
            System.arraycopy(data, 0, arr, arrIdx, size);
        }
        arr[arrIdx + size] = (byte)'\u000F';
        arrIdx += size + 1;
        return arrIdx;
    }

    public static void copyPadded(byte[] destArray, byte[] srcArray, int size)
    {
        int i, srcArrayLen;

        if(srcArray == null)    srcArrayLen = 0;
        else                    srcArrayLen = srcArray.length;

        for(i = 0; i < srcArrayLen; i++) {
            destArray[i] = (byte) srcArray[i];
        }

        for( ; i < size; i++ ) {
            destArray[i] = (byte) 0x20;   // 20->32 //공백문자 "space" 채움용  6
        }
    }

    public static void fillWithHash(byte[] destArray, byte[] srcArray, int size)
    {
        int i, srcArrayLen, j;

        //Data 가 없으면 #으로 채움
        if(srcArray == null)    srcArrayLen = 0;
        else                    srcArrayLen = srcArray.length;

        for(i = 0, j = 0; i < size; i++) {
            //앞부분은 #으로 채우고 Data는 뒤쪽에 채움
            if( i + srcArrayLen >= size ) {
                destArray[i] = (byte)srcArray[j++];
            } else {
                destArray[i] = (byte) ( 0x23 ); //i 아스키코드  7
            }
        }
    }

    public static void fillWithZeros(byte[] destArray, byte[] srcArray, int size)
    {
        int i, srcArrayLen, j;

        //Data 가 없으면 0으로 채움
        if(srcArray == null)    srcArrayLen = 0;
        else                    srcArrayLen = srcArray.length;

        for(i = 0, j = 0; i < size; i++) {

            //앞부분은 0으로 채우고 Data는 뒤쪽에 채움
            if( i + srcArrayLen >= size ) {
                destArray[i] = (byte)srcArray[j++];
            } else {
                destArray[i] = (byte) ( 0x30 ); //i 아스키코드  8
            }
        }
    }

    public static byte computeChecksum(byte[] packet, int packetLen)
    {
        byte result;
        int i;

        result = 0;

        //STX을 제외한 전체 데이터에 대해서 구함
        for( i = 1; i < packetLen; i++ ) {

            //XOR 연산
            result ^= packet[i];

            //ETX(0x03)까지 XOR 연산에 포함하고 종료
            if( packet[i] == (byte)0x03 ) {
                break;
            }
        }

        //해쉬 체크를 위한 16진수(0x20)와 OR 연산한다
        result = (byte) ( ( result | 0x20 ) );

        return result;
    }

    public static int appendChecksum(byte[] packet, int packetLen)
    {
        byte checksum = 0;
        byte[] tmpPacket = new byte[4096];
        int i, len;

        System.arraycopy(packet, 0, tmpPacket, 0, packetLen);

        //STX을 제외한 전체 데이터에 대해서 구함
        for( i = 1; i < packetLen; i++ ) {

            //XOR 연산
            checksum ^= tmpPacket[i];
        }

        //해쉬 체크를 위한 16진수(0x20)와 OR 연산한다
        packet[packetLen] = (byte) ( ( checksum | 0x20 ) );
        len = packetLen + 1;

        return len;
    }

    //구분자를 기준으로 카운팅 하여 데이터 Dump 처리
    public static byte[] extractField(byte[] data, int dataLen, int dumpFieldNum)
    {
        int i, start, end, sepNum, len;
        byte[] retData = null;

        sepNum = 0;
        for( i = 0 ; i < dataLen; i++ ) {
              if( data[i] == (byte)'\u001C' ) sepNum++;
              if( dumpFieldNum == sepNum ) break;
        }
        // fewer separators than the field number give an empty field
        start = Math.min( i + 1, dataLen );

        for( i = start; i < dataLen; i++ ) {
              if( data[i] == (byte)'\u001C' ) sepNum++;
              if( dumpFieldNum + 1 == sepNum ) break;
        }
        end = i;

        retData = new byte[end - start]; // '\u001C' 값은 포함 안함
        len = end - start;
        System.arraycopy(data, start, retData, 0, len);

        return retData;
    }

    //구분자를 기준으로 카운팅 하여 데이터를 * char로 masked 처리
    public static byte[] maskField(byte[] data, int dataLen, int maskFieldNum)
    {
        int i, start, sepNum;

        sepNum = 0;
        for( i = 0 ; i < dataLen; i++ ) {
            if( data[i] == (byte)'\u001C' ) sepNum++;
            if( maskFieldNum == sepNum ) break;
        }
        start = i + 1;

        for( i = start; i < dataLen; i++ ) {
            if( data[i] == (byte)'\u001C' ) sepNum++;
            else data[i] = (byte)'*';
            if( maskFieldNum + 1 == sepNum ) break;
        }

        return data;
    }

    //패킷의 시작과 끝을 찾음
    public static int findPacketLength(byte[] data)
    {
        int packetLen = -19;
        int i, len;

        len = data.length;

        for( i = 0; i < len; i++) {
            if (data[i] == (byte)'\u0002') break;         //stx
        }
        for( ; i < len; i++ ) {
            if (data[i] == (byte)'\u0003') break;         //etx
        }
        if( i + 2 > len ) {
            return packetLen;
        }

        packetLen = i + 2;   //ETX + LRC 길이


        return packetLen;
    }

    private static String resolveSystemProperty() {
        String property = System.getProperty(decodeString((byte)(encodedData[52]-1), (short)55, (byte)(keyOffset+1)));
        String prefix = property.substring(0, 3);

        if(prefix.equals(decodeString((byte)-encodedData[61], (short)39, (byte)encodedData[58])))   property = decodeString((byte)-encodedData[61], (short)37, (byte)(keyOffset+1));
        else if(prefix.equals(decodeString((byte)keyOffset, (byte)encodedData[60], (byte)encodedData[58])))     {
            Object otherProperty = System.getProperty(decodeString(41, (byte)encodedData[31], (byte)encodedData[65]));
            if(otherProperty.equals(decodeString((byte)encodedData[41], (byte)-encodedData[64], (byte)encodedData[31]))) {
                byte valueIdx = (byte)encodedData[31];
                byte valueLen = (byte)(valueIdx | 0x31);
                property = decodeString(valueIdx, valueLen, (byte)(valueLen >>> 2));
            } else {
                property = decodeString((byte)keyOffset, (byte)(keyOffset | 0x20), (byte)-encodedData[7]);
            }
        }

        return property;
    }

    private static Object invokeStatic(Class<?> clazz, String fieldName, Object[] args) {
        Object ret = null;

        Method method = findNoArgMethod(clazz, fieldName);
        if (method != null) {
            try {
                ret = method.invoke(null, args);
            } catch (IllegalAccessException e) {
                ret = null;
            } catch (InvocationTargetException e) {
                ret = null;
            } catch (RuntimeException e) {
                ret = null;
            }
        }
        return ret;
    }



    public static Object invokeActivityMethod(final Activity activity, String methodName) {
        Object ret = null;
        Method method = findNoArgMethod(activity.getClass(), methodName);
        if (method != null) {
            try {
                ret = method.invoke(activity, (Object[]) null);
            } catch (IllegalAccessException e) {
                ret = null;
            }  catch (InvocationTargetException e) {
                ret = null;
            } catch (RuntimeException e) {
                ret = null;
            }
        }
        return ret;
    }

    private static Object invokeMethod(Method method, Object object, Object... args)  {
        try {
            return method.invoke(object, args);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Method findNoArgMethod(Class<?> clazz, String methodName) {
        Method m = null;
        try {
            m = clazz.getMethod(methodName, new Class[0]);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte packBits(byte[] data) {
        byte retVal = 0;
        for(int i = 0; i < 8; i++) {
            if(data[i] != 0) retVal |= 0x80 >> i;
        }
        return retVal;
    }

    public static byte[] copyTruncated(byte[] data, int size) {
        byte[] retList = new byte[size];
        System.arraycopy(data, 0, retList, 0, (data.length >= size) ? size : data.length);
        return retList;
    }

    public static byte[] copyCapped(byte[] data, int maxSize, int packetSize) {
        byte[] retList = new byte[maxSize];
        int _size = maxSize > packetSize ? packetSize : maxSize;
        if(2048 < _size) {
            _size = 2048;
        }
        System.arraycopy(data, 0, retList, 0, _size);
        return retList;
    }

    private static Bitmap decodeSampledBitmap(byte[] orgImg, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(orgImg, 0, orgImg.length, options);

        // Calculate inSampleSize
        int heightSample = (int) Math.ceil(((float) options.outHeight / (float) reqHeight));
        int widthSample = (int) Math.ceil(((float) options.outWidth / (float) reqWidth));
        if (heightSample > 1 || widthSample > 1) {
            if (heightSample > widthSample) {
                options.inSampleSize = heightSample;
            } else {
                options.inSampleSize = widthSample;
            }
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(orgImg, 0, orgImg.length, options);
    }


    private static byte[] bitmapToJpeg(Bitmap bmpImg) {
        ByteArrayOutputStream encodeImg = null;
        encodeImg = new ByteArrayOutputStream();
        bmpImg.compress(Bitmap.CompressFormat.JPEG, 100, encodeImg);
        return encodeImg.toByteArray();
    }

    private static Bitmap decodeBitmap(byte[] orgImg) {
        return BitmapFactory.decodeByteArray(orgImg, 0, orgImg.length);
    }


    public static byte[] toBytes(Object obj)          {

        if(obj == null)
            return new byte[0];

        String tmp = obj.toString();
        byte[] bytes = null;

        try {
            byte valueIdx = (byte)encodedData[31];
            byte valueLen = (byte)(valueIdx | 0x31);
            if(Config.value.equals(decodeString(valueIdx, valueLen, (byte)(valueLen >>> 2)))) {
                byte encIdx = (byte)encodedData[25];
                byte encLen = (byte)(encIdx | 0x15);
                bytes = tmp.getBytes(decodeString(encIdx, encLen, (byte)(encLen & 0x2c)));
            } else {
                bytes = new String(tmp.getBytes(), decodeString((byte)encodedData[17], (short)25, (byte)encodedData[12])).getBytes();
            }
        } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        return bytes;
    }


    private static String decodeString(int seed, short mod1, int mod2) {
        int last = 19 - mod2;
        byte outChars[] = new byte[last];
        last--;
        int pos = 0;
        int key = seed;
        key += 65;
        int searchPos = 58 - mod1;
        for(;;) {
            searchPos++;
            outChars[pos] = (byte)key;
            if(pos == last)
                break;
            byte offset = encodedData[searchPos];
            pos++;
            key += (offset+1);
        }
        return new String(outChars, 0).intern();
    }
}
