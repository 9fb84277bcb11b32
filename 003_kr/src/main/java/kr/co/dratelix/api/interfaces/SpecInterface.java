/*
 * Contract for a message spec that validates a parameter map, builds request and follow-up frames,
 * parses responses into a map and reports its codes and mode.
 */
package kr.co.dratelix.api.interfaces;

import java.util.HashMap;

public interface SpecInterface {
    boolean validate(HashMap hashMap);
    
    byte[] makeRequest();
    
    byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt);
    
    boolean parseResponse(byte[] in, HashMap hashMap);
    
    byte[] getResultCode(byte[] in);
    
    int getMode();
    
    byte[] getProcCode();
    
    byte[] getTrCode();
}
