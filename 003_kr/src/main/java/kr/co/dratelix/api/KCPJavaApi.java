/*
 * The same operations as the Android interface, minus the Bitmap and plain byte-array signature
 * overloads.
 */
package kr.co.dratelix.api;

import java.util.HashMap;

public interface KCPJavaApi {
    boolean KCPServerQuery(HashMap request, HashMap response);

    boolean KCPCatQuery(HashMap request, HashMap response);

    String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);

    String KCPSignCrypt1086(byte[] signData);

    String KCPApiVersion();
}
