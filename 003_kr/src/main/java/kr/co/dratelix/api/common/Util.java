/*
 * Builds and reads fixed-width byte messages framed by STX (0x02) and ETX (0x03), with fields
 * split by FS (0x1C). The put and copy helpers each write at an offset and return the next offset,
 * so calls chain through one buffer. The checksum, getField, maskFields and findEndMarkerIndex
 * helpers walk that framing by counting separators. Reflection, bitmap and string-encoding helpers
 * sit alongside, and isKp10 is what Core uses to decide whether a request is encrypted.
 */
package kr.co.dratelix.api.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Util {
   /**
    * Appends c once per missing character and then prepends the run, so s "7", c "0", len 3 gives
    * "007". A null s, or one already len or longer, comes back unchanged.
    */
   private static String padLeft(String s, String c, int len) {
      String tmpString = "";
      if(s != null && s.length() < len) {
         int k = len - s.length();

         for(int i = 0; i < k; ++i) {
            tmpString = tmpString + c;
         }

         return tmpString + s;
      } else {
         return s;
      }
   }

   /**
    * Same counting as padLeft but the run goes after s: "ab" with "." and 4 gives "ab..".
    */
   private static String padRight(String s, String c, int len) {
      String tmpString = "";
      if(s != null && s.length() < len) {
         int k = len - s.length();

         for(int i = 0; i < k; ++i) {
            tmpString = tmpString + c;
         }

         return s + tmpString;
      } else {
         return s;
      }
   }

   /**
    * Writes src, or spaces when src is null or empty, into field_len bytes. src must hold at least
    * field_len bytes for the copy. Returns the next free offset: offset 10 with field_len 4
    * returns 14.
    */
   public static int copyBytesOrFill(byte[] dst, int dst_offset, byte[] src, int field_len) {
      if(src != null && src.length > 0) {
         System.arraycopy(src, 0, dst, dst_offset, field_len);
      } else {
         for(int i = dst_offset; i < dst_offset + field_len; ++i) {
            dst[i] = 32;
         }
      }

      return dst_offset + field_len;
   }

   /**
    * A zero byte is written as a space so the field never holds NUL.
    */
   public static int putByte(byte[] dst, int offset, byte value) {
      if(value != 0) {
         dst[offset] = value;
      } else {
         dst[offset] = 32;
      }

      return offset + 1;
   }

   // Writes the field (spaces when null) followed by an FS (0x1C) separator.
   public static int putFieldWithSeparator(byte[] dst, int offset, byte[] value, int len) {
      if(value != null) {
         System.arraycopy(value, 0, dst, offset, len);
      } else {
         for(int i = offset; i < len + offset; ++i) {
            dst[i] = 32;
         }
      }

      // The FS goes right after the field and the return skips both: offset 0 with len 3 puts FS
      // at 3 and returns 4.
      dst[offset + len] = 28;
      return offset + len + 1;
   }

   /**
    * Takes two bytes, the value (zero becomes a space) and an FS.
    */
   private static int putByteWithSeparator(byte[] dst, int offset, byte value) {
      if(value != 0) {
         dst[offset] = value;
      } else {
         dst[offset] = 32;
      }

      dst[offset + 1] = 28;
      return offset + 1 + 1;
   }

   /**
    * Same layout as putFieldWithSeparator, but byte 15 ends the field instead of FS.
    */
   public static int putFieldWithEndMarker(byte[] dst, int offset, byte[] value, int len) {
      if(value != null) {
         System.arraycopy(value, 0, dst, offset, len);
      } else {
         for(int i = offset; i < len + offset; ++i) {
            dst[i] = 32;
         }
      }

      dst[offset + len] = 15;
      return offset + len + 1;
   }

   /**
    * Copies all of src and then pads with spaces up to dataLen, so dst needs room for the larger
    * of the two.
    */
   public static void copyPadWithSpaces(byte[] dst, byte[] src, int dataLen) {
      int size = src == null?0:src.length;

      int i;
      for(i = 0; i < size; ++i) {
         dst[i] = src[i];
      }

      for(; i < dataLen; ++i) {
         dst[i] = 32;
      }

   }

   // Right-aligns src in dataLen bytes, padding on the left with '#'.
   public static void copyPadWithHash(byte[] dst, byte[] src, int dataLen) {
      int index = 0;
      int size = src == null?0:src.length;

      for(int i = 0; i < dataLen; ++i) {
         // Position i takes data once the slots left (dataLen - i) fit in src: dataLen 5 with src
         // "12" fills 0 to 2 with '#' and 3 and 4 with "12".
         if(dataLen <= i + size) {
            dst[i] = src[index++];
         } else {
            dst[i] = 35;
         }
      }

   }

   // Right-aligns src in dataLen bytes, padding on the left with '0'.
   public static void copyPadWithZeros(byte[] dst, byte[] src, int dataLen) {
      int index = 0;
      int size = src == null?0:src.length;

      for(int i = 0; i < dataLen; ++i) {
         // Same rule as copyPadWithHash: dataLen 4 with src "7" gives "0007".
         if(dataLen <= i + size) {
            dst[i] = src[index++];
         } else {
            dst[i] = 48;
         }
      }

   }

   // XOR of the bytes after the first one up to and including ETX (0x03), with bit 0x20 set.
   public static byte computeChecksum(byte[] buf, int len) {
      byte lrc = 0;

      // Index 0 is skipped. The ETX is XORed in before the break, and len bounds the scan when
      // there is no ETX.
      for(int i = 1; i < len; ++i) {
         lrc ^= buf[i];
         if(buf[i] == 3) {
            break;
         }
      }

      return (byte)(lrc | 32);
   }

   /**
    * Unlike computeChecksum, this XORs every byte from 1 to len-1 without stopping at ETX. It
    * appends the result at buf[len], so buf needs one spare byte, and returns len + 1.
    */
   public static int writeChecksum(byte[] buf, int len) {
      byte[] inBuf = new byte[4096];
      System.arraycopy(buf, 0, inBuf, 0, len);
      byte lrc = 0;

      for(int i = 1; i < len; ++i) {
         lrc ^= inBuf[i];
      }

      buf[len] = (byte)(lrc | 32);
      return len + 1;
   }

   // Returns the bytes following the field_int-th separator (FS or ETX) up to the next one.
   public static byte[] getField(byte[] inBuf, int bufLen, int field_int) {
      int fs_count1 = 0;

      int i;
      // The break comes as soon as the separator count reaches field_int. For field 0 that happens
      // at i = 0, so field 0 starts at index 1, after the leading byte.
      for(i = 0; i < bufLen; ++i) {
         if(inBuf[i] == 28 || inBuf[i] == 3) {
            ++fs_count1;
         }

         if(field_int == fs_count1) {
            break;
         }
      }

      int k;
      // k stops at the next separator, or at bufLen when there is none. For STX A B FS C D ETX,
      // field 1 gives i = 3 and k = 6, returning "CD"; field 0 returns "AB".
      for(k = i + 1; k < bufLen; ++k) {
         if(inBuf[k] == 28 || inBuf[k] == 3) {
            ++fs_count1;
         }

         if(field_int + 1 == fs_count1) {
            break;
         }
      }

      byte[] ret = new byte[k - (i + 1)];
      if(ret.length > 0) {
         System.arraycopy(inBuf, i + 1, ret, 0, k - (i + 1));
      }

      return ret;
   }

   // Overwrites the bytes of the field after the field_int-th separator with '*' in place.
   public static byte[] maskFields(byte[] inBuf, int bufLen, int field_int) {
      int fs_count1 = 0;

      int i;
      for(i = 0; i < bufLen; ++i) {
         if(inBuf[i] == 28 || inBuf[i] == 3) {
            ++fs_count1;
         }

         if(field_int == fs_count1) {
            break;
         }
      }

      // Steps past the found separator and aims at the next one, so every byte up to it becomes
      // '*'. The caller's array is changed and returned as the same reference.
      ++i;
      ++field_int;

      while(i < bufLen) {
         if(inBuf[i] != 28 && inBuf[i] != 3) {
            inBuf[i] = 42;
         } else {
            ++fs_count1;
         }

         if(field_int == fs_count1) {
            break;
         }

         ++i;
      }

      return inBuf;
   }

   // Returns the index just past the byte following ETX, or -19 if the buffer is too short.
   public static int findEndMarkerIndex(byte[] recved_buf) {
      int len = recved_buf.length;

      int i;
      // Skips to STX and then to ETX. The + 2 covers the ETX and the one byte after it: ETX at 5
      // returns 7 when the length is at least 7. With no ETX, i equals len and -19 results.
      for(i = 0; i < len && recved_buf[i] != 2; ++i) {
         ;
      }

      while(i < len && recved_buf[i] != 3) {
         ++i;
      }

      if(i + 2 > len) {
         return -19;
      } else {
         return i + 2;
      }
   }

   /**
    * Reads the first three characters of os.name. "Win" becomes Windows; "Lin" becomes Android
    * when java.vendor is "The Android Project", otherwise Linux. Any other name is returned as it
    * is.
    */
   public static String getOsName() {
      String os_name = System.getProperty("os.name");
      String str = os_name.substring(0, 3);
      if(str.equals("Win")) {
         os_name = "Windows";
      } else if(str.equals("Lin")) {
         String vendor = System.getProperty("java.vendor");
         if(vendor.equals("The Android Project")) {
            os_name = "Android";
         } else {
            os_name = "Linux";
         }
      }

      return os_name;
   }

   /**
    * findMethod resolves only public methods without parameters. The call uses a null receiver,
    * and the result is null when lookup or invocation fails.
    */
   private Object invokeStaticMethod(Class target, String methodName, Object[] args) {
      Object returnValue = null;
      Method m = findMethod(target, methodName);
      if(m != null) {
         try {
            returnValue = invokeMethodSafely(m, null, args);
         } catch (RuntimeException e) {
            ;
         }
      }

      return returnValue;
   }

   /**
    * The method is looked up on the runtime class of target, and null comes back on any failure.
    */
   public final Object invokeMethod(Object target, String methodName, Object[] args) {
      Object returnValue = null;
      Class targetClass = target.getClass();
      Method m = findMethod(targetClass, methodName);
      if(m != null) {
         try {
            returnValue = invokeMethodSafely(m, target, (Object[])null);
         } catch (RuntimeException e) {
            ;
         }
      }

      return returnValue;
   }

   /**
    * Every failure is swallowed and yields null, so a caller cannot tell a failure from a method
    * that returned null.
    */
   private static Object invokeMethodSafely(Method method, Object receiver, Object... args) {
      Object returnValue = null;

      try {
         returnValue = method.invoke(receiver, args);
      } catch (IllegalAccessException e) {
         ;
      } catch (InvocationTargetException e) {
         ;
      } catch (RuntimeException e) {
         ;
      }

      return returnValue;
   }

   private static Method findMethod(Class target, String methodName) {
      Method method = null;

      try {
         method = target.getMethod(methodName);
      } catch (NoSuchMethodException e) {
         ;
      } catch (RuntimeException e) {
         ;
      }

      return method;
   }

   /**
    * Each nonzero entry among the first lBit sets a bit from the top. lBit is length mod 8, or 8
    * for a multiple of 8. {1,0,1} gives 0xA0; a length of 10 reads only the first two entries.
    */
   public static byte packBits(byte[] biVal) {
      byte packVal = 0;
      int lBit = biVal.length % 8 == 0?8:biVal.length % 8;

      for(int i = 0; i < lBit; ++i) {
         if(biVal[i] != 0) {
            packVal = (byte)(packVal | 128 >> i);
         }
      }

      return packVal;
   }

   /**
    * The new array is always size bytes long, with min(size, data.length) bytes copied and the
    * rest left zero.
    */
   public static byte[] copyResized(byte[] data, int size) {
      byte[] pad = new byte[size];
      System.arraycopy(data, 0, pad, 0, data.length >= size?size:data.length);
      return pad;
   }

   /**
    * Copies min(size, maxSize, data.length) bytes: size 10, maxSize 6 and 8 bytes of data copy 6
    * and leave 4 zeros.
    */
   public static byte[] copyBounded(byte[] data, int size, int maxSize) {
      byte[] pad = new byte[size];
      int len = size > maxSize?maxSize:size;
      if(data.length < len) {
         len = data.length;
      }

      System.arraycopy(data, 0, pad, 0, len);
      return pad;
   }

   /**
    * The first pass reads only the dimensions. The sample size is the larger ceiling ratio:
    * 4000x3000 into 1000x1000 gives w 4 and h 3, so 4.
    */
   private static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      int h = (int)Math.ceil((float)options.outHeight / reqHeight);
      int w = (int)Math.ceil((float)options.outWidth / reqWidth);
      if(h > 1 || w > 1) {
         if(h > w) {
            options.inSampleSize = h;
         } else {
            options.inSampleSize = w;
         }
      }

      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
   }

   private static byte[] bitmapToJpegBytes(Bitmap bitmap) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      return baos.toByteArray();
   }

   private static Bitmap decodeBitmap(byte[] bitmapData) {
      return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
   }

   /**
    * null gives an empty array. The Android platform uses the default charset and others use
    * EUC-KR; an unsupported charset also gives an empty array.
    */
   public static byte[] stringToByteArrary(Object value) {
      if(value == null) {
         return new byte[0];
      } else {
         String o = value.toString();

         try {
            return Define.platform.equals("Android")?o.getBytes():o.getBytes("EUC-KR");
         } catch (UnsupportedEncodingException e) {
            return new byte[0];
         }
      }
   }

   public static boolean isKp10(byte[] message) {
      byte[] kpCode = new byte[4];
      // Bytes 6 to 9 are compared; a shorter array (a short device command) is not KP10.
      if(message.length < 10) {
         return false;
      }
      // The four bytes are decoded with the default charset before the comparison.
      System.arraycopy(message, 6, kpCode, 0, 4);
      return new String(kpCode).equals("KP10");
   }
}
