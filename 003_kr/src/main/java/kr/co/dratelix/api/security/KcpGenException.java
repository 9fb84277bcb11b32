/*
 * Checked exception that carries a short error code alongside a description; the description also
 * becomes the exception message.
 */
package kr.co.dratelix.api.security;

/**
 * Defines a general exception.
 */

public class KcpGenException extends Exception {
    /**
     * implement Serializable
     */
    private static final long serialVersionUID = 5793749513449176607L;

    private static String defaultCode       = "EXA0";
    private static String code1             = "EXA1";
    private static String code2             = "EXA2";
    private static String code3             = "EXA3";

    private String errorCode;
    private String errorDescription;

    //--------------------------------------------------------------------------
    public KcpGenException(String errorCode, String errorDescription) {
        super(errorDescription);

        // A null code falls back to defaultCode, "EXA0", so a code is always present after
        // construction.
        if (errorCode != null) {
            this.errorCode = errorCode;
        } else {
            this.errorCode = defaultCode;
        }

        // The description is also passed to super, so getMessage returns the same text.
        this.errorDescription = errorDescription;
    }

    //--------------------------------------------------------------------------
    private void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    //--------------------------------------------------------------------------
    private String getErrorCode() {
        return this.errorCode;
    }

    //--------------------------------------------------------------------------
    private String getErrorDescription() {
        return this.errorDescription;
    }
}
