/*
 * Appends one timestamped line to a dated log file, in a place chosen by comparing Config.value
 * with two strings from decodeString. One match sends the call to writeLogToSystemDir, which
 * builds its folder from a system property and appends with a FileWriter. The other match picks
 * external storage or the data directory, creates a subfolder, and appends through a
 * RandomAccessFile. Every literal text (folder and file name parts, date patterns, separator, line
 * end, file mode, charset names) is rebuilt by decodeString from encodedData, so encodedData and
 * keyOffset are shared read-only state that both paths rely on.
 */
package kr.co.dratelix.api.strings;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {
    /**
     * Changing, adding or removing any entry alters the text of every decodeString call that walks
     * past it. It also alters arguments taken from fixed indexes such as encodedData[61].
     */
    private final static byte[] encodedData = 
{ 
67, -65, -70, -113, -34, -30, -19, 59, -35, -41, 2, 9, -9, 2, 33, -61, -1, 3, -2, -21, 
9, -30, -36, -6, -6, -6, 69, -37, -6, 25, -60, -6, 62, -46, -6, 8, -57, -6, 
45, -63, -6, 16, -41, -9, 1, 8, -24, -15, 7, 63, -44, -33, -14, -9, 69, -6, 
-4, 8, -19, 62, -64, -13, -4, 2, -51, 4, -20, -3, 0, -1, -19, 4, -68, -9, 
2, -11, 3, -27, 15, -36, -29, -27, 15, -14, 10, 8, -7, 0, -7, -6, -6, -6, 
38, -6, -29, -6, 11, 2, -19, -2, -41, 2, 5, -6, -3, -10, -44, 40, -8, -12, 
1, -12, 9, -5, -41, -9, 1, 8, -33, 3, -17, 9, 63, -44, -33, -14, -9, 69, 
-6, 
};
    /**
     * Never reassigned in this class; it is only masked or shifted to make decodeString arguments,
     * for example 223 & 0x16c = 76 and 223 >>> 2 = 55.
     */
    private static int keyOffset = 223;

    /**
     * Returns false when Config.value matches neither mode, when the folder cannot be created, or
     * when the file cannot be written.
     */
    public static boolean writeLog(String flag, String msg) {

        if(Config.value.equals(decodeString((byte)(keyOffset & 0x16c), (byte)-encodedData[120], (byte)-encodedData[60]))) {
            return writeLogToSystemDir(flag, msg);
        } else if(Config.value.equals(decodeString((byte)-encodedData[30], (byte)-encodedData[52], (byte)(keyOffset >>> 2)))) {
            String state = Environment.getExternalStorageState();

            String rootDir;

            try {
                // When the storage state equals the decoded value, the external storage root is
                // used; any other state falls back to the data directory.
                if(state.equals(decodeString((byte)104, (byte)-encodedData[52], (byte)99))) {
                    rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    rootDir = Environment.getDataDirectory().getAbsolutePath();
                }

                File folder = new File(rootDir + decodeString((byte)encodedData[68], (byte)-encodedData[61], (byte)-encodedData[27]));
                // If the folder neither exists nor can be created, nothing is written and false is
                // returned.
                if(folder.exists() || folder.mkdirs()) {
                    byte dayIdx = (byte)(keyOffset & 0x175);
                    byte dayLen = (byte)-encodedData[61];
                    SimpleDateFormat formatDay = new SimpleDateFormat(decodeString(dayIdx, dayLen, (byte)(dayLen | 0x62)), Locale.KOREA);
                    byte nameIdx = (byte)(keyOffset & 0x162);
                    byte nameLen = (byte)(keyOffset & 0x32);
                    // The file name is a decoded prefix, then the formatted date, then a decoded
                    // suffix. Calls whose formatted date text matches append to the same file.
                    // nameLen is 223 & 0x32 = 18, so the prefix has 21 - 18 = 3 bytes.
                    String fileName = decodeString(nameIdx, nameLen, (byte)(nameLen | 0x25)) + formatDay.format(new Date()) + decodeString((byte)-encodedData[72], (byte)-encodedData[120], (byte)-encodedData[22]);
                    String fullPath = rootDir + decodeString((byte)encodedData[68], (byte)-encodedData[61], (byte)-encodedData[27]) + File.separator +  fileName;

                    byte timeLen = (byte)encodedData[68];
                    SimpleDateFormat formatTime = new SimpleDateFormat(decodeString((byte)(keyOffset & 0x32), timeLen, (byte)(timeLen | 0x51)), Locale.KOREA);
                    byte sepLen = (byte)-encodedData[66];
                    String logMsg = formatTime.format(new Date()) + flag +
                            decodeString((byte)(keyOffset & 0x32), sepLen, (byte)(sepLen + 2)) + msg +
                            decodeString((byte)encodedData[48], (byte)-encodedData[66], (byte)encodedData[68]);

                    RandomAccessFile acc = new RandomAccessFile(fullPath, decodeString((byte)(keyOffset & 0x167), (byte)-encodedData[6], (byte)104));
                    try {
                        // Seeking to the current length keeps earlier lines. Without it, the write
                        // would start at offset 0 and overwrite them.
                        acc.seek(acc.length());
                        acc.writeBytes(new String(logMsg.getBytes(decodeString((byte)(keyOffset & 0x16f), (byte)-encodedData[52], (byte)-encodedData[1])), decodeString((byte)99, (byte)encodedData[78], (byte)-encodedData[33])));
                    } finally {
                        // Closing in finally releases the file even when seek or write throws.
                        acc.close();
                    }
                } else {
                    return false;
                }
            } catch (IOException e) {
                // This also covers FileNotFoundException from the RandomAccessFile constructor.
                return false;
            }
        } else {
            return false;
        }

        // Reached only after the line was appended and the file closed.
        return true;
    }

    private static boolean writeLogToSystemDir(String flag, String msg){
        final String LOG_ROOT_PATH = System.getProperty(decodeString((byte)52, (byte)-encodedData[109], (byte)107)) + decodeString((byte)(keyOffset & 0x17c), (byte)-encodedData[61], (byte)(keyOffset & 0x172));
        byte dayIdx = (byte)(keyOffset & 0x175);
        byte dayLen = (byte)-encodedData[61];
        final SimpleDateFormat lDayFormat = new SimpleDateFormat(decodeString(dayIdx, dayLen, (byte)(dayLen | 0x62)), Locale.KOREA);
        byte timeLen = (byte)encodedData[68];
        final SimpleDateFormat lTimeFormat = new SimpleDateFormat(decodeString((byte)(keyOffset & 0x32), timeLen, (byte)(timeLen | 0x51)), Locale.KOREA);
        File lFile = null;
        File lFilePath = null;
        String lFileName = null;
        String lLogMsg = null;

        FileWriter lWriter = null;

        lFilePath = new File(LOG_ROOT_PATH);
        //FilePath가 폴더인지 체크
        if(!lFilePath.isDirectory()) {
            // The result of mkdirs is not checked; a folder that could not be made shows up as an
            // IOException when the FileWriter opens.
            lFilePath.mkdirs();
        }

        lFileName = LOG_ROOT_PATH + decodeString((byte)(keyOffset & 0x168), (byte)encodedData[41], (byte)-encodedData[60]);

        lFileName += lDayFormat.format(new Date());
        lFileName += decodeString((byte)-encodedData[72], (byte)-encodedData[120], (byte)-encodedData[22]);

        byte sepLen = (byte)-encodedData[66];
        lLogMsg = lTimeFormat.format(new Date()) + flag
                + decodeString((byte)(keyOffset & 0x32), sepLen, (byte)(sepLen + 2)) + msg
                + decodeString((byte)encodedData[48], (byte)-encodedData[66], (byte)encodedData[68]);

        lFile = new File(lFileName);

        try {
            // The true flag opens in append mode. Unlike the other path, the text is written with
            // the writer's default encoding.
            lWriter = new FileWriter(lFile, true);
            try {
                lWriter.write(lLogMsg);
            } finally {
                lWriter.close();
            }
        } catch (IOException e) {
            // On failure, the error is reported through Debug.log and standard output, and false
            // is returned.
            Debug.log(decodeString((byte)encodedData[48], (byte)encodedData[11], (byte)(keyOffset & 0x171)), decodeString((byte)encodedData[92], (byte)-encodedData[23], (byte)-encodedData[30]));
            System.out.println(decodeString((byte)110, (byte)encodedData[102], (byte)-encodedData[30]));
            return false;
        }

        return true;

    }


    /**
     * Output length is 21 - mod1, so mod1 must be at most 20. The first byte is mod2 + 10, and
     * each further byte is the previous one minus encodedData[searchPos] minus 6, reading from
     * index seed + 4 onward. For example, seed 76 and mod1 18 give three bytes using entries 80
     * and 81. The hibyte-0 String constructor maps each byte to the char 0–255. intern returns a
     * shared instance.
     */
    private static String decodeString(byte seed, short mod1, byte mod2) {
        int len = 21 - mod1;
        byte outChars[] = new byte[len];
        int pos = 0;
        int key = mod2;
        key += 10;
        int searchPos = seed;
        searchPos += 4;
        for(;;) {
            outChars[pos] = (byte)key;
            if(++pos == len)
                break;
            byte offset = encodedData[searchPos++];
            key = key - offset - 6;
        }
        return new String(outChars, 0).intern();
    }

    /**
     * Repeats the external-storage steps of writeLog but returns nothing. A folder that cannot be
     * made, or any IOException, just ends the call without a signal.
     */
    private static void writeLogToExternal(final String flag, final String msg) {
        String state = Environment.getExternalStorageState();

        String rootDir;

        try {
            if(state.equals(decodeString((byte)104, (byte)-encodedData[52], (byte)99))) {
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                rootDir = Environment.getDataDirectory().getAbsolutePath();
            }

            File folder = new File(rootDir + decodeString((byte)encodedData[68], (byte)-encodedData[61], (byte)-encodedData[27]));
            if(folder.exists() || folder.mkdirs()) {
                byte dayIdx = (byte)(keyOffset & 0x175);
                byte dayLen = (byte)-encodedData[61];
                SimpleDateFormat formatDay = new SimpleDateFormat(decodeString(dayIdx, dayLen, (byte)(dayLen | 0x62)), Locale.KOREA);
                byte nameIdx = (byte)(keyOffset & 0x162);
                byte nameLen = (byte)(keyOffset & 0x32);
                String fileName = decodeString(nameIdx, nameLen, (byte)(nameLen | 0x25)) + formatDay.format(new Date()) + decodeString((byte)-encodedData[72], (byte)-encodedData[120], (byte)-encodedData[22]);
                String fullPath = rootDir + decodeString((byte)encodedData[68], (byte)-encodedData[61], (byte)-encodedData[27]) + File.separator +  fileName;

                byte timeLen = (byte)encodedData[68];
                SimpleDateFormat formatTime = new SimpleDateFormat(decodeString((byte)(keyOffset & 0x32), timeLen, (byte)(timeLen | 0x51)), Locale.KOREA);
                byte sepLen = (byte)-encodedData[66];
                String logMsg = formatTime.format(new Date()) + flag +
                        decodeString((byte)(keyOffset & 0x32), sepLen, (byte)(sepLen + 2)) + msg +
                        decodeString((byte)encodedData[48], (byte)-encodedData[66], (byte)encodedData[68]);
                RandomAccessFile acc = new RandomAccessFile(fullPath, decodeString((byte)(keyOffset & 0x167), (byte)-encodedData[6], (byte)104));
                acc.seek(acc.length());
                acc.writeBytes(new String(logMsg.getBytes(decodeString((byte)(keyOffset & 0x16f), (byte)-encodedData[52], (byte)-encodedData[1])), decodeString((byte)99, (byte)encodedData[78], (byte)-encodedData[33])));
                acc.close();
            }

        } catch (IOException e) {
        }
    }

}
