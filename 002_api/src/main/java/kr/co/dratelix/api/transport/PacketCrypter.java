package kr.co.dratelix.api.transport;

import java.util.LinkedHashMap;

/**
 * Builds the request and parses the reply of one query exchange.
 */
public interface PacketCrypter {
   boolean validate(LinkedHashMap params);

   byte[] makeRequest();

   boolean parseResponse(byte[] payload, LinkedHashMap results);

   byte[] getResultCode(byte[] data);

   byte[] makeFollowUpRequest(byte[] appNo, byte[] txDt);

   int getMode();

   byte[] getProcCode();

   byte[] getTrCode();
}
