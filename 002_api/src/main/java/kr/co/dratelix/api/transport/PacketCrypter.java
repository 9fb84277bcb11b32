package kr.co.dratelix.api.transport;

import java.util.LinkedHashMap;

/**
 * Builds, encrypts and verifies the packets of one query exchange.
 */
public interface PacketCrypter {
   boolean validateParams(LinkedHashMap params);

   byte[] buildRequest();

   boolean verifyPayload(byte[] payload, LinkedHashMap results);

   byte[] encrypt(byte[] data);

   byte[] encryptWithKey(byte[] data, byte[] key);

   int getSessionKey();

   byte[] getNonce();

   byte[] getTokenBytes();
}
