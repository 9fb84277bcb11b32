/*
 * The query, PIN encryption and version methods of KCPAndroidApi, without the signature methods.
 */
package kr.co.dratelix.api;

import java.util.LinkedHashMap;

/**
 * kcp interface for java application
 */

public interface KCPJavaApi
{
	public boolean KCPServerQuery(LinkedHashMap<String, String> reqData , LinkedHashMap<String, String> resData);
	public boolean KCPCatQuery(LinkedHashMap<String, String> reqData , LinkedHashMap<String, String> resData);
	public String KCPPinEncCrypt(String cardData, int cardDataLen, int keyIndex, String pinData, int pinDataLen);
	public String KCPApiVersion();
}
