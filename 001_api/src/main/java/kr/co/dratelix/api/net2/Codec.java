/*
 * Defines the request builder and reply parser that a query session drives; a false validate ends
 * the session with -1, and an empty makeRequest result ends it with -2.
 */
package kr.co.dratelix.api.net2;

import java.util.LinkedHashMap;

/**
 * QuerySession calls validate, getMode, getTrCode, makeRequest, then parseResponse and
 * makeFollowUpRequest.
 */
public interface Codec
{
    public boolean validate(LinkedHashMap<String, String> params);
    public byte[] getProcCode();
    public byte[] getTrCode();
    public int getMode();
    public byte[] makeRequest();
    /**
     * Called only after a read status of 5, with two values that parseResponse has just stored in
     * result.
     */
    public byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt);
    public boolean parseResponse(byte[] pages, LinkedHashMap<String, String> result);
    public byte[] getResultCode(byte[] o2c_receive_data);
}
