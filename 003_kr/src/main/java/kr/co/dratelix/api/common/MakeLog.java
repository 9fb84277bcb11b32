/*
 * Appends one timestamped line per call to a per-day log file, choosing the location and writer
 * from Define.platform. The Java path writes JAVA_yyyyMMdd.log under KCPLog in the user's home
 * with FileWriter. The Android path writes ANDyyyyMMdd.log under Kcp/Log on external storage or
 * the data directory with RandomAccessFile. Each call opens, appends and closes the file, so no
 * handle survives between calls, and a new day starts a new file.
 */
package kr.co.dratelix.api.common;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class Description   Log 파일 생성을 담당하는 클래스
 */
public class MakeLog {

    /**
     * Appends one timestamped line to the day's log file for Define.platform. Returns false when
     * the platform is neither "Java" nor "Android", or when creating the directory or writing the
     * file fails; a null platform throws NullPointerException.
     */
    public static boolean writeLog(String process_position, String content) {

        // equals is case-sensitive, so "java" or "ANDROID" takes the final else and nothing is
        // written.
        if (Define.platform.equals("Java")) {
            return writeJavaLog(process_position, content);
        } else if (Define.platform.equals("Android")) {
            String SDcardStatus = Environment.getExternalStorageState();
            String path;
            // External storage is used only when it is mounted; otherwise the log goes under the
            // device data directory.
            if (SDcardStatus.equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = Environment.getDataDirectory().getAbsolutePath();
            }

            File dirFile = new File(path + "/Kcp/Log");

            // If the directory cannot be created, the method returns before opening any file.
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    return false;
                }
            }

            String logFileName = "AND";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            logFileName += sdf.format(new Date()) + ".log";
            String logFilePath = path + "/Kcp/Log" + File.separator + logFileName;
            sdf = new SimpleDateFormat("[yyyy.MM.dd HH:mm:ss]", Locale.KOREA);
            // The prefix follows the timestamp with no space, giving lines like "[yyyy.MM.dd
            // HH:mm:ss][JAR->KCP] === Connect FAIL".
            String logWriteString = sdf.format(new Date()) + process_position + " " + content + "\n";
            try {
                // "rw" creates the file when absent, and seeking to its current length turns each
                // write into an append.
                RandomAccessFile randomAccessFile = new RandomAccessFile(logFilePath, "rw");
                try {
                    long fileLength = randomAccessFile.length();
                    randomAccessFile.seek(fileLength);
                    // Encodes the line as KSC5601, then re-decodes those bytes as ISO-8859-1 so
                    // each byte becomes one char. writeBytes keeps the low byte of each char, so
                    // the file receives exactly the KSC5601 bytes.
                    randomAccessFile.writeBytes(new String(logWriteString.getBytes("KSC5601"), "8859_1"));
                } finally {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }



        return true;
    }
    private static boolean writeJavaLog(String process_position, String content)
    {
        String FILE_SAVE_PATH = System.getProperty("user.home") + "/KCPLog/";
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat currentTime  = new SimpleDateFormat ("[yyyy.MM.dd HH:mm:ss]", Locale.KOREA);
        boolean result = false;

        File path = new File(FILE_SAVE_PATH);
        // The mkdirs result is not checked; a failure surfaces later as an IOException from
        // FileWriter, leaving result false.
        if (!path.isDirectory()) {
            path.mkdirs();
        }

        String FILE_NAME = FILE_SAVE_PATH;
        FILE_NAME += "JAVA_";
        FILE_NAME += timeFormat.format(new Date());
        FILE_NAME += ".log";

        String log_content = currentTime.format(new Date()) + process_position + " " + content + "\n";

        File file = new File(FILE_NAME);
        try {
            // Append mode; unlike the Android path, FileWriter encodes with the platform default
            // charset.
            FileWriter fileWriter = new FileWriter(file,true);
            try {
                fileWriter.write(log_content);
            } finally {
                fileWriter.close();
            }
            // Set only after both write and close succeed; an exception from close is also caught
            // below.
            result = true;
        } catch (IOException e) {
            Debug.debugLog("[LOG WRIETE]", "FileWire Fail!!");
            System.out.println("FileWrite Fail!!");
        }
        return result;
    }

    /**
     * Repeats the Android branch of writeLog, but it returns nothing and ignores IOException, so a
     * failure leaves no trace.
     */
    private static void writeAndroidLog(String process_position, String content) {
        String SDcardStatus = Environment.getExternalStorageState();
        String path;
        if (SDcardStatus.equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = Environment.getDataDirectory().getAbsolutePath();
        }

        File dirFile = new File(path + "/Kcp/Log");

        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return;
            }
        }

        String logFileName = "AND";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        logFileName += sdf.format(new Date()) + ".log";
        String logFilePath = path + "/Kcp/Log" + File.separator + logFileName;
        sdf = new SimpleDateFormat("[yyyy.MM.dd HH:mm:ss]", Locale.KOREA);
        String logWriteString = sdf.format(new Date()) + process_position + " " + content + "\n";
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(logFilePath, "rw");
            try {
                long fileLength = randomAccessFile.length();
                randomAccessFile.seek(fileLength);
                randomAccessFile.writeBytes(new String(logWriteString.getBytes("KSC5601"), "8859_1"));
            } finally {
                randomAccessFile.close();
            }
        } catch (IOException e) {
        }
    }
}
