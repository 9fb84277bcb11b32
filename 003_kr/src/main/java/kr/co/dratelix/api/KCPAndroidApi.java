/*
 * Android-facing operations: server and terminal queries that fill a response map from a request
 * map, PIN and signature encryption returning strings, and a version string.
 */
package kr.co.dratelix.api;

import android.graphics.Bitmap;

import java.util.HashMap;

public interface KCPAndroidApi {
    boolean KCPServerQuery(HashMap request, HashMap response);

    boolean KCPCatQuery(HashMap request, HashMap response);

    String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);

    String KCPSignCrypt(Bitmap bitmap);

    String KCPSignCrypt(byte[] signData);

    String KCPSignCrypt1086(byte[] signData);

    String KCPApiVersion();
}
