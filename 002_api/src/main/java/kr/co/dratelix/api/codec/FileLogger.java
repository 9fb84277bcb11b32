package kr.co.dratelix.api.codec;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {

    private static final byte[] encodedTable = new byte[] {
            (byte) 97, (byte) -23, (byte) -88, (byte) 113, (byte) -34, (byte) -30, 
            (byte) -19, (byte) 59, (byte) -35, (byte) -41, (byte) 2, (byte) 9, 
            (byte) -9, (byte) 2, (byte) 33, (byte) -61,
            (byte) -1, (byte) 3, (byte) -2, (byte) -21, (byte) 9, (byte) -30, 
            (byte) -36, (byte) -6, (byte) -6, (byte) -6, (byte) 69, (byte) -37, 
            (byte) -6, (byte) 25, (byte) -60, (byte) -6,
            (byte) 62, (byte) -46, (byte) -6, (byte) 8, (byte) -57, (byte) -6, 
            (byte) 45, (byte) -63, (byte) -6, (byte) 16, (byte) -41, (byte) -9, 
            (byte) 1, (byte) 8, (byte) -24, (byte) -15,
            (byte) 7, (byte) 63, (byte) -44, (byte) -33, (byte) -14, (byte) -9, 
            (byte) 69, (byte) -6, (byte) -4, (byte) 8, (byte) -19, (byte) 62, 
            (byte) -64, (byte) -13, (byte) -4, (byte) 2,
            (byte) -51, (byte) 4, (byte) -20, (byte) -3, (byte) 0, (byte) -1, 
            (byte) -19, (byte) 4, (byte) -68, (byte) -9, (byte) 2, (byte) -11, 
            (byte) 3, (byte) -27, (byte) 15, (byte) -36,
            (byte) -29, (byte) -27, (byte) 15, (byte) -14, (byte) 10, (byte) 8, 
            (byte) -7, (byte) 0, (byte) -7, (byte) -6, (byte) -6, (byte) -6, 
            (byte) 38, (byte) -6, (byte) -29, (byte) -6,
            (byte) 11, (byte) 2, (byte) -19, (byte) -2, (byte) -41, (byte) 2, 
            (byte) 5, (byte) -6, (byte) -3, (byte) -10, (byte) -44, (byte) 40, 
            (byte) -8, (byte) -12, (byte) 1, (byte) -12,
            (byte) 9, (byte) -5, (byte) -41, (byte) -9, (byte) 1, (byte) 8, 
            (byte) -33, (byte) 3, (byte) -17, (byte) 9, (byte) 63, (byte) -44, 
            (byte) -33, (byte) -14, (byte) -9, (byte) 69,
            (byte) -6
    };

    private static int keyOffset = 3;

    private static String decodeString(short seed, int tableStart, byte lastIndex) {
        int offset = 'y' - seed;
        byte[] rawData = encodedTable;
        int stringLength = lastIndex + 1;
        byte[] charArray = new byte[stringLength];

        int tableOffset = ('q' - tableStart) + 1;
        for (int i = 0; i < stringLength; tableOffset++) {
            charArray[i] = (byte) offset;

            if (i != (stringLength - 1)) {
                int delta = (rawData[tableOffset] + 6);
                offset = offset - delta;
            } else {
                break;
            }
            i++;
        }
        return new String(charArray, 0).intern();
    }

    public static boolean writeLog(String tag, String text) {
        String primaryRegion = decodeString((byte) (',' | keyOffset), (byte) -encodedTable[4], (byte) keyOffset);
        if (ResultCodes.region.equals(primaryRegion)) {
            return appendLogToPath(tag, text);
        } else {
            String secondaryRegion = decodeString((short) ('8'), '2', (byte) -encodedTable['\u0017']);
            if (ResultCodes.region.equals(secondaryRegion)) {
                return writeLogToStorage(tag, text);
            } else {
                return false;
            }
        }
    }

    private static boolean appendLogToPath(String tag, String text) {

        String basePath = System.getProperty(decodeString((byte) encodedTable['A'], (byte) (encodedTable['\u0007'] - 1), (byte) encodedTable['#']));

        String sPath = basePath + decodeString((byte) -encodedTable['P'], (short)'\u0012', (byte) encodedTable['0']);
        SimpleDateFormat formatter_date = new SimpleDateFormat(decodeString((byte) encodedTable['D'], (byte) encodedTable['\u001d'], (byte) encodedTable['0']), Locale.KOREA);
        SimpleDateFormat formatter_log = new SimpleDateFormat(decodeString((byte) -encodedTable['\u0005'],  (short) '\\', (byte) -encodedTable['B']), Locale.KOREA);
        String strLogFileName;
        String fullPath;
        String log;
        File file = new File(sPath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        String namePrefix = decodeString((byte) (',' | keyOffset), (byte) encodedTable['\\'], (byte) encodedTable['A']);
        String prefixedPath = sPath + namePrefix;
        String prefixedPathCopy = prefixedPath;
        String dateText = formatter_date.format(new Date());
        String datedPath = prefixedPathCopy + dateText;
        String datedPathCopy = datedPath;
        String extension = decodeString((byte) ('H' | keyOffset), (short) '*', (byte) keyOffset);
        String fileName = datedPathCopy + extension;
        strLogFileName = fileName;
        String strLogFile = strLogFileName;
        String time = formatter_log.format(new Date());
        String timedTag = time + tag;
        String fieldSeparator = decodeString((short) 'Y', (byte) '\\', (byte) encodedTable['D']);
        String header = timedTag + fieldSeparator;
        String body = header + text;
        String bodyCopy = body;
        String lineEnd = decodeString((byte) ('l' | keyOffset), (byte) (('l' | keyOffset) & 0x1f7), (byte) (encodedTable[68]));
        fullPath = bodyCopy + lineEnd;
        log = fullPath;
        boolean bRet = true;
        File fileLog = new File(strLogFile);
        try {
            FileWriter fw = new FileWriter(fileLog, true);
            try {
                fw.write(log);
            } finally {
                fw.close();
            }
        } catch (IOException ex) {
            String errorTag = decodeString((byte) -encodedTable['\u0005'], (byte) ('d' | keyOffset), (byte) encodedTable['`']);
            String errorMessage = decodeString((byte) -encodedTable['@'], (byte) 'H', (byte) -encodedTable['4']);
            ConsoleLog.printLine(errorTag, errorMessage);
            String consoleMessage = decodeString((byte) -encodedTable['@'], (byte) encodedTable['D'], (byte) encodedTable['N']);
            System.out.println(consoleMessage);
            bRet = false;
        }

        return bRet;
    }

    private static boolean writeLogToStorage(String tag, String text) {
        String sdcardState = Environment.getExternalStorageState();
        String sdcard = decodeString((byte) -encodedTable[109], (byte) -encodedTable['\u0017'], (byte) -encodedTable['\u0017']);
        try {
            if (sdcardState.equals(sdcard)) {
                sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                sdcard = Environment.getDataDirectory().getAbsolutePath();
            }

            String dirSuffix = decodeString((short) 'J', 'n', (byte) encodedTable[48]);
            String logDir = sdcard + dirSuffix;
            File file = new File(logDir);

            if (!file.exists()) {
                boolean bFileCreate = file.mkdirs();
                if (!bFileCreate) {
                    return false;
                }
            }
            SimpleDateFormat formatter = new SimpleDateFormat(decodeString((byte) encodedTable[68], (byte) encodedTable['\u001d'], (byte) encodedTable[48]), Locale.KOREA);

            String namePrefix = decodeString((short) '8', (byte) -encodedTable['2'], (byte) encodedTable['\n']);
            String datedName = namePrefix + formatter.format(new Date());
            String extension = decodeString((byte) ('H' | keyOffset), (short) '*', (byte) keyOffset);
            String fileName = datedName + extension;
            String strLogFileName = fileName;
            String dirSuffixAgain = decodeString((short) 'J', 'n', (byte) encodedTable[48]);
            String dirPath = sdcard + dirSuffixAgain;

            String separator = File.separator;
            String pathSeparator = separator;
            String dirWithSeparator = dirPath + pathSeparator;

            String logFilePath = dirWithSeparator + strLogFileName;
            String strLogFile = logFilePath;

            SimpleDateFormat formatter1 = new SimpleDateFormat(decodeString((byte) -encodedTable['\u0005'],  (short) '\\', (byte) -encodedTable[66]), Locale.KOREA);

            String timeText = formatter1.format(new Date());
            String timestamp = timeText;
            String time = timestamp + tag;
            String fieldSeparator = decodeString((short) 'Y', (byte) '\\', (byte) encodedTable['D']);
            String header = time + fieldSeparator;
            String headerCopy = header;
            String body = headerCopy + text;
            String bodyCopy = body;
            String lineEnd = decodeString((byte) ('l' | keyOffset), (byte) (('l' | keyOffset) & 0x1f7), (byte) (encodedTable[68]));
            String fullPath = bodyCopy + lineEnd;
            String log = fullPath;

            String mode = decodeString((byte) encodedTable[48], (byte) (encodedTable[48] | 0x20), (byte) encodedTable[44]);
            RandomAccessFile bufferedWriter = new RandomAccessFile(strLogFile, mode);
            try {
                bufferedWriter.seek(bufferedWriter.length());

                byte[] logBytes = log.getBytes(decodeString((byte) -encodedTable[33], (byte) ('\u001c' | keyOffset), (byte) -encodedTable['\u0017']));
                String encodedLog = new String(logBytes, decodeString((short) 'A', (byte) encodedTable['`'], (byte) encodedTable['f']));

                bufferedWriter.writeBytes(encodedLog);
            } finally {
                bufferedWriter.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
