/*
 * Names the active network for display and logs, using the system connectivity service.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/** "Wi-Fi", "无" (no network), the mobile network's type (e.g. "LTE"), or "未知". */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "无";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "Wi-Fi";
		}
		// The subtype is used only for mobile networks. A mobile network with no subtype name, and
		// any type other than Wi-Fi or mobile, give 未知.
		String subtype = info.getSubtypeName();
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && subtype != null && subtype.length() > 0) {
			return subtype;
		}
		return "未知";
	}
}
