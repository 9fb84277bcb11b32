/*
 * Exposes one facade for both API interfaces. The constructor writes the region and a title into
 * static ResultCodes fields, so every instance and every later call shares those values. The two
 * query methods each drive one QueryHandler through setup, execute and release and reduce the
 * outcome to a boolean. The signature methods reduce an image to a 128×64 one-bit bitmap, pack it
 * into bytes and pass it to ChunkedDigestCodec with ResultCodes.salt. The PIN method configures a
 * KeyGenerator. Every log text, the title choices and the version string are built at run time by
 * decodeString from the byte table.
 */
package kr.co.dratelix.api.facade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

import kr.co.dratelix.api.KCPAndroidApi;
import kr.co.dratelix.api.KCPJavaApi;
import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.codec.ResultCodes;
import kr.co.dratelix.api.codec2.ChunkedDigestCodec;
import kr.co.dratelix.api.crypto.KeyGenerator;
import kr.co.dratelix.api.query.QueryHandler;

public final class KcpApiImpl implements KCPAndroidApi, KCPJavaApi {
   /**
    * decodeString reads this table as a chain of running differences, and some entries are also
    * read directly as numeric arguments to decodeString. Changing any entry therefore alters both
    * the strings it builds and those arguments.
    */
   private static final byte[] stringTable = new byte[]{115, -37, 113, -22, -6, -33, -24, -3, -33, -19, -24, -4, -33, -27, 37, -58, -15,
           -28, -23, 24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -45, -25, 21, -61, -9, 12, -67, -27, -11,
           -24, 64, -69, -56, -4, -33, -27, 69, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -6, -33, -24, -3,
           -33, -19, -24, -4, -33, -27, 37, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -42, -18,
           -27, 23, -67, -27, -11, -24, 64, -58, -15, -28, -23, 24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20,
           -11, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -18, -39, -17, -24, -4, -33, -27, 37, -58, -15, -28,
           -23, 24, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -42, -18, -27, 23, -67, -27, -11, -24, 64, -69,
           -56, -4, -33, -27, 69, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20,
           -20, -20, -18, -39, -17, -24, -4, -33, -27, 37, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20,
           -20, -42, -18, -27, 23, -67, -27, -11, -24, 64, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20,
           -20, -18, -21, -25, -14, -25, -18, -17, -53, -17, -39, -6, -39, -27, -13, -16, -38, -6, -11, -37, -24, -3,
           -33, 12, -18, -21, -25, -14, -25, -18, -17, -4, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20, -45, -25,
           21, -61, -9, 12, -67, -27, -11, -24, 64, -67, -16, 23, -49, -20, -20, -20, -20, -20, -20, -20, -20, -20,
           -45, -25, 21, -61, -9, 12, -67, -27, -11, -24, 64, -58, -15, -28, -23, 16, -12, -10, -18, -27, -8, -43, -15,
           -5, -44};
   /**
    * Used only in argument arithmetic for decodeString calls; the shown code never assigns it
    * after this initialiser.
    */
   private static int keyOffset = 3;

   /**
    * title must be non-null, because equals is called on it. Since the ResultCodes fields are
    * static, the instance constructed last sets the region and title for all instances.
    */
   public KcpApiImpl(String region, String title) {
      ResultCodes.region = region;
      // ResultCodes.title only ever receives one of two fixed decoded strings. A matching title is
      // stored as the decoded copy, and any other title is replaced by a different fixed string
      // rather than kept.
      if(title.equals(decodeString((byte)this.stringTable[70], (short)(216 | keyOffset), (byte)(-this.stringTable[13])))) {
         ResultCodes.title = decodeString((byte)this.stringTable[70], (short)(216 | keyOffset), (byte)(-this.stringTable[13]));
      } else {
         byte seed = (byte)this.stringTable[32];
         ResultCodes.title = decodeString(seed, (short)(seed | 202), (short)41);
      }
   }

   @Override
   public final boolean KCPCatQuery(LinkedHashMap params, LinkedHashMap results) {
      FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)keyOffset, (short)229, (byte)(-this.stringTable[5])));
      QueryHandler handler = new QueryHandler();
      boolean success = false;
      if(handler.setup(params, results, false) != 0) {
         handler.release();
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(-this.stringTable[11]), (short)(this.stringTable[2] - 1), (short)26));
      } else {
         // Any nonzero status counts as failure here, including 4, which execute returns after a
         // successful follow-up exchange.
         int status = handler.execute();
         if(status != 0) {
            handler.release();
            FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(-this.stringTable[11]), (short)(this.stringTable[2] - 1), (short)26));
         } else {
            handler.release();
            FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(-this.stringTable[4]), (short)169, (short)26));
            success = true;
         }
      }

      return success;
   }

   @Override
   public final boolean KCPServerQuery(LinkedHashMap params, LinkedHashMap results) {
      FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)keyOffset, (short)229, (byte)(-this.stringTable[5])));
      QueryHandler handler = new QueryHandler();
      boolean success = false;
      if(handler.setup(params, results, true) != 0) {
         handler.release();
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(keyOffset - 2), (short)(keyOffset - 2 - 1), (byte)(-this.stringTable[81])));
      } else {
         int status = handler.execute();
         if(status != 0) {
            handler.release();
            FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(keyOffset - 2), (short)(keyOffset - 2 - 1), (byte)(-this.stringTable[81])));
         } else {
            handler.release();
            FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)keyOffset, (short)(-this.stringTable[223]), (byte)(-this.stringTable[81])));
            success = true;
         }
      }

      return success;
   }

   @Override
   public final String KCPSignCrypt(Bitmap bitmap) {
      new PacketUtils();
      // 64 rows × 16 bytes fill indices 0–1023. Indices 1024–1026 stay zero and are still handed
      // to the codec.
      byte[] packed = new byte[1027];
      // Reused for each output byte; all eight slots are overwritten before each packBits call, so
      // no reset is needed.
      byte[] bits = new byte[8];
      FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(keyOffset - 1), (short)(keyOffset - 1 | 133), (byte)(-this.stringTable[81])));
      // A bitmap of any other size is rescaled with filtering, which changes the aspect ratio if
      // the source is not 2:1.
      if(bitmap.getWidth() != 128 || bitmap.getHeight() != 64) {
         bitmap = Bitmap.createScaledBitmap(bitmap, 128, 64, true);
      }

      int index = 0;
      int y = 0;

      // One bit per pixel, eight pixels packed into each byte
      while(y < 64) {
         int x = 0;
         // Each pass of the inner for loop consumes eight pixels and advances x by 8, so one row
         // of 128 pixels yields 16 packed bytes.
         while(x < 128) {
            for(int bit = 0; bit < 8; ++bit) {
               byte value;
               if(bitmap.getPixel(x, y) == 0) {
                  value = 0;
               } else {
                  value = 1;
               }

               bits[bit] = value;
               ++x;
            }

            packed[index] = PacketUtils.packBits(bits);
            ++index;
         }

         ++y;
      }

      ChunkedDigestCodec digestCodec = new ChunkedDigestCodec(packed);
      String result;
      // The codec buffer becomes the result through the platform default charset, via new
      // String(byte[]).
      if(digestCodec.runStep(ResultCodes.salt)) {
         result = new String(digestCodec.getBuffer());
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(-this.stringTable[304]), (short)190, (byte)(-this.stringTable[81])));
      } else {
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)keyOffset, (short)77, (byte)(-this.stringTable[81])));
         result = null;
      }

      return result;
   }

   @Override
   public final String KCPSignCrypt(byte[] imageData) {
      // imageData must be non-null, because it is turned into a log string before decoding is
      // attempted.
      FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)293, (short)50), new String(imageData));
      Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData, 0, imageData.length));
      // bytes that are no image give null, as a failed packing does
      return bitmap == null ? null : this.KCPSignCrypt(bitmap);
   }

   @Override
   public final String KCPPinEncCrypt(String sourceText, int offset, int tableIndex, String digits, int digitCount) {
      FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)(keyOffset - 3), (short)(keyOffset - 3 | 26), (byte)(-this.stringTable[117])));
      KeyGenerator generator = new KeyGenerator();
      generator.setSourceText(sourceText.replace(decodeString((byte)(-this.stringTable[13]), (short)(132 | keyOffset), (byte)((132 | keyOffset) & 1)), decodeString((byte)(-this.stringTable[13]), (short)160, (byte)(keyOffset + 4))));
      generator.setOffset(offset);
      generator.setTableIndex(tableIndex);
      generator.setDigits(digits);
      generator.setDigitCount(digitCount);
      int status = generator.computeKey();
      String result;
      if(status == 1) {
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), decodeString((byte)keyOffset, (short)253, (byte)(-this.stringTable[117])));
         result = generator.getResult();
      } else {
         FileLogger.writeLog(decodeString((byte)(-this.stringTable[82]), (short)160, (byte)(-this.stringTable[21])), (new StringBuilder()).append(decodeString((byte)(-this.stringTable[38]), (short)277, (byte)(-this.stringTable[117]))).append(Integer.toString(status)).append(decodeString((byte)this.stringTable[296], (short)101, (byte)(keyOffset - 3))).toString());
         result = null;
      }

      return result;
   }

   @Override
   public final String KCPApiVersion() {
      // The arguments are constant, so each call returns the same interned string.
      return decodeString((byte)(-this.stringTable[21]), (short)(192 | -this.stringTable[21]), (byte)(-this.stringTable[34]));
   }

   // Rebuilds a string from running differences over the string table.
   private static String decodeString(int lengthSeed, int offset, short start) {
      byte[] table = stringTable;
      byte[] chars = new byte[28 - lengthSeed];
      int current = start + 41;
      int index = 4 + offset;
      int count = 0;

      while(true) {
         byte value = (byte)current;
         int next = count + 1;
         chars[count] = value;
         if(next == chars.length) {
            return (new String(chars, 0)).intern();
         }

         current = current - table[index] - 20;
         ++index;
         count = next;
      }
   }
}
