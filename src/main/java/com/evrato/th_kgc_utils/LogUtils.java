/*
 * Wraps android.util.Log so that one public flag, LogFlag, can switch all output on or off at
 * runtime. Each method forwards its tag and text at the matching level, except d, which logs at
 * error level.
 */
package com.evrato.th_kgc_utils;

import android.util.Log;

/**
 * Log packaging
 */
public class LogUtils {
	public static boolean LogFlag = true;// true log will be displayed;
	public static void v(String TAG, String Content) {
		if (LogFlag) {
			Log.v(TAG, Content);
		}
	}

	public  static void d(String TAG, String Content) {
		if (LogFlag) {
			Log.e(TAG, Content);
		}
	}
	public static void i(String TAG, String Content) {
		if (LogFlag) {
			Log.i(TAG, Content);
		}
	}
	public static void w(String TAG, String Content) {
		if (LogFlag) {
			Log.w(TAG, Content);
		}
	}
	public static void e(String TAG, String Content) {
		if (LogFlag) {
			Log.e(TAG, Content);
		}
	}
}
