/*
 * Labels the device's network by checking only whether mobile data is connected or connecting.
 */
package com.example.kcpsecutest.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	//네트워크 환경
	public static String getNetwork(Context con){
		ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 모바일 네트워크가 없는 기기에서는 null 이 반환된다
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Without a mobile connection, the Wi-Fi label is returned even if Wi-Fi is also off.
		boolean is3G = (mobileInfo != null && mobileInfo.isConnectedOrConnecting());
		if (is3G) {
			return "TEST_3G";
		}
		else return "TEST_WIFI";
	}
}
