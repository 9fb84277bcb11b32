/*
 * Contract for Android callers: server and CAT queries take request and response maps and return a
 * boolean, alongside PIN encryption, signature encryption from a Bitmap or raw bytes, and a
 * version string.
 */
package kr.co.dratelix.api;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

/**
 * kcp interface for Android
 */

public interface KCPAndroidApi
{
	public boolean KCPServerQuery(LinkedHashMap<String, String> reqData , LinkedHashMap<String, String> resData);
	public boolean KCPCatQuery(LinkedHashMap<String, String> reqData , LinkedHashMap<String, String> resData);
	public String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);
	public String KCPSignCrypt(Bitmap bmpSign);
	public String KCPSignCrypt(byte[] signData);
	public String KCPApiVersion();
}
