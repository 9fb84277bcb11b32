package kr.co.dratelix.api.common;

/**
 * Class Description   Debug Log 출력을 담당하는 클래스
 */
public class Debug {

    /**
     * Prints the tag immediately followed by the message, with no separator, to standard output.
     * Nothing goes to the log files.
     */
    public static void debugLog(String tag, String message)
    {
        if ( Define.buildType ==  "Debug"  )	System.out.println(tag + message);
    }
}
