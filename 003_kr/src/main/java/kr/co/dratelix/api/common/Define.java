/*
 * Holds shared static settings and code constants for the API: the platform and build type read by
 * MakeLog and Debug, control-byte values, timeouts, a key string, an eight-byte vector and two
 * server hosts. getHost and getPort turn one connection-mode string into the host and port to
 * connect to. Callers should pass the same conMode to both. A mode containing "TEST" selects the
 * test host, a "host:port" string supplies both parts directly, and anything else goes to the
 * production host.
 */
package kr.co.dratelix.api.common;

/**
 * Class Description   공통 상수를 선언
 */
public class Define {
    /**
     * Set by the host application before anything logs: MakeLog.writeLog compares it with exactly
     * "Java" or "Android". It must therefore be assigned before the first log call, including the
     * calls ErrorMessage.fillResultMap makes.
     */
    public static String platform;       // Java, Android
    private static String buildDate  = "230728";
    /**
     * Debug.debugLog checks this field before printing to standard output; with "Release" the call
     * prints nothing.
     */
    public static String buildType = "Release"; /* Debug, Release */

    /**
     * MakeLog uses its own "KSC5601" name when encoding Android log lines, so changing this field
     * does not change log encoding.
     */
    private static String charsetName             = "EUC-KR";       /* 캐릭터셋 */

    private static int codeOne                     = 1;
    private static int codeTwo                     = 2;
    private static int codeZero                    = 0;
    private static int codeOneAlt                    = 1;
    private static int codeTwoAlt                    = 2;
    private static int codeThree                   = 3;
    private static int codeFour                    = 4;
    private static int codeFive                    = 5;
    private static int codeSix                     = 6;
    private static int codeSeven                   = 7;
    private static int codeEight                   = 8;
    private static int codeNine                    = 9;

    private static String txCode0100               = "0100";
    private static String txCode1100               = "1100";
    private static String txCode2100               = "2100";
    private static String txCode3100               = "3100";
    private static String txCode0102               = "0102";
    private static String txCode0110               = "0110";
    private static String txCode0111               = "0111";
    private static String txCode1110               = "1110";
    private static String txCode2110               = "2110";
    private static String txCode3110               = "3110";

    /***************************************
     ** 에러 코드                           **
     ***************************************/
    private static int errorCodeMinus1             = -1;
    /**
     * These negative values match the status numbers ErrorMessage.fillResultMap branches on; for
     * example, -4 becomes res_cd XX11. A status with no branch, such as -17, gets XX99.
     */
    private static int errorCodeMinus2             = -2;
    private static int errorCodeMinus3             = -3;
    private static int errorCodeMinus4             = -4;
    private static int errorCodeMinus5             = -5;
    private static int errorCodeMinus6             = -6;
    private static int errorCodeMinus7             = -7;
    private static int errorCodeMinus8             = -8;
    private static int errorCodeMinus9             = -9;
    private static int errorCodeMinus10            = -10;
    private static int errorCodeMinus11            = -11;
    private static int errorCodeMinus12            = -12;
    private static int errorCodeMinus13            = -13;
    private static int errorCodeMinus14            = -14;
    private static int errorCodeMinus15            = -15;
    private static int errorCodeMinus16            = -16;
    private static int errorCodeMinus17            = -17;
    private static int errorCodeMinus18            = -18;
    private static int errorCodeMinus19            = -19;
    private static int errorCodeMinus20            = -20;
    private static int errorCodeMinus21            = -21;

    private static int stateZero                   = 0;
    private static int stateOne                    = 1;
    private static int stateTwo                    = 2;
    private static int stateThree                  = 3;
    private static int stateFour                   = 4;
    private static int stateFive                   = 5;
    private static int stateSix                    = 6;

    /***************************************
     ** KP CODE                             **
     ***************************************/
    private static String kpCode00                  = "KP00";
    private static String kpCode10                  = "KP10";

    /***************************************
     ** KEY HEX                             **
     ***************************************/
    // SEED-128 master key (32 hex digits) for KP10 messages: a development key, replaced by the key
    // issued for the real server.
    public static String keyHex                  = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";

    /***************************************
     ** DATA CODE                           **
     ***************************************/
    private static String dataCodeD01                  = "D01";
    private static String dataCodeD03                  = "D03";
    private static String dataCodeD04                  = "D04";
    private static String authCodeA01                  = "A01";
    private static String authCodeA01Alt                  = "A01";
    private static String authCodeA02                  = "A02";
    private static String authCodeA02Alt                  = "A02";
    private static String authCodeA02Alt2                  = "A02";
    private static String codeA11                  = "A11";
    private static String codeA14                  = "A14";
    private static String codeC01                  = "C01";
    private static String codeC02                  = "C02";
    private static String codeC06                  = "C06";

    /***************************************
     ** M01,M02 CODE CODE                           **
     ***************************************/
    private static String codeM01                  = "M01";
    private static String codeM02                  = "M02";

    private static String codeP01                  = "P01";

    /***************************************
     ** CAT PROC CODE                        **
     ***************************************/
    private static String procCodeE00001                    = "E00001";
    private static String procCodeE00002                    = "E00002";
    private static String procCodeE00003                    = "E00003";
    private static String procCodeE00004                    = "E00004";
    private static String procCodeE00005                    = "E00005";
    private static String procCodeE00006                    = "E00006";
    private static String procCodeE00007                    = "E00007";
    private static String procCodeE00008                    = "E00008";
    private static String procCodeE00009                    = "E00009";
    private static String procCodeE00010                    = "E00010";
    private static String procCodeE00011                    = "E00011";
    private static String procCodeE00012                    = "E00012";
    private static String procCodeE00013                    = "E00013";
    private static String procCodeE00014                    = "E00014";
    private static String procCodeE00015                    = "E00015";
    private static String procCodeE00016                    = "E00016";
    private static String procCodeE00017                    = "E00017";
    private static String procCodeE00018                    = "E00018";
    private static String procCodeE00019                    = "E00019";
    private static String procCodeE00021                    = "E00021";

    private static String procCodeP00000                   =  "P00000";
    private static String procCodeP00001                   =  "P00001";
    private static String procCodeP00002                   =  "P00002";
    private static String procCodeP00003                   =  "P00003";
    private static String procCodeP00004                   =  "P00004";
    private static String procCodeP00005                   =  "P00005";
    private static String procCodeP00006                   =  "P00006";
    private static String procCodeP00007                   =  "P00007";
    private static String procCodeP00008                   =  "P00008";

    /***************************************
     ** BYTE CODE                           **
     ***************************************/
    private static byte STX                        = 2;
    /**
     * These are the ASCII control character values for the names given, e.g. STX 0x02, ETX 0x03,
     * ACK 0x06 and NAK 0x15 (21 decimal).
     */
    private static byte ETX                        = 3;
    private static byte ENQ                        = 5;
    private static byte EOT                        = 4;
    private static byte ACK                        = 6;
    private static byte NAK                         = 0x15;
    private static byte NUL                        = 0;
    private static byte FS                          = 0x1C;
    private static byte CR                          = 0x0D;
    private static byte LF                          = 0x0A;
    private static byte SI                          = 0x0F;

    /**
     * 10 * 1000 = 10000 milliseconds, i.e. 10 seconds; the long variant below is 15000 ms, or 15
     * seconds.
     */
    private static int timeoutMs                    = 10 * 1000;
    private static int longTimeoutMs                = 15 * 1000;

    private static int levelOne                    = 1;
    private static int levelTwo                    = 2;
    private static int levelThree                  = 3;
    private static int levelFour                   = 4;
    private static int levelFive                   = 5;

    /**
     * Eight bytes; as a public static array it is a single instance shared by every reader in the
     * process.
     */
    public static  final byte[] initVector = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

    /**
     * Built from a byte array with the platform default charset when the class loads. getHost
     * returns it for any mode that is neither a TEST mode nor a host:port string.
     */
    private static final String prodServerHost = new String(new byte[]{50, 49, 48, 46, 49, 50, 50, 46, 55, 50, 46, 49, 53, 48});

    private static final String testServerHost = new String(new byte[]{50, 49, 48, 46, 49, 50, 50, 46, 49, 55, 54, 46, 49, 53, 54});

    /**
     * Checks run in order and the first match wins, so "TEST:myhost:1" yields the test host rather
     * than "TEST". A null conMode throws NullPointerException at the first equals call.
     */
    public static String getHost(String conMode) {
        String hostname = prodServerHost;
        if (conMode.equals("TEST_INTERNAL")) {
            hostname = testServerHost;
        } else if (conMode.contains("TEST")) {
            hostname = testServerHost;
        } else if (conMode.contains(":")) {
            String[] tmpList = conMode.split(":");
            // For conMode ":" split drops the trailing empty strings and returns a zero-length
            // array, so this guard keeps the production host instead of throwing.
            if (tmpList.length > 0) hostname = tmpList[0];
        } else {
            hostname = prodServerHost;
        }

        return hostname;
    }

    /**
     * Unlike getHost, the exact TUBE modes are tested before the general TEST check. "TEST_TUBE"
     * therefore gets 19837 rather than 19991, while getHost still sends it to the test host.
     * "REAL_TUBE" gets 9837 and the production host.
     */
    public static int getPort(String conMode) {
        int port = 9977;
        if (conMode.equals("TEST_TUBE")) {
            port = 19837;
        } else if (conMode.equals("REAL_TUBE")) {
            port = 9837;
        } else if (conMode.contains("TEST")) {
            // Any other mode containing "TEST", such as "TEST_INTERNAL", uses 19991.
            port = 19991;
        } else if (conMode.contains(":")) {
            String[] tmpList = conMode.split(":");
            // The second part must parse as an int: "myhost:9000" gives 9000 and "myhost:abc"
            // throws NumberFormatException. "myhost:" splits to one element, so the port stays
            // 9977. Only the second part is read, so "h:1:2" gives 1.
            if (tmpList.length > 1) port = Integer.parseInt(tmpList[1]);
        } else {
            port = 9977;
        }

        return port;
    }
}
