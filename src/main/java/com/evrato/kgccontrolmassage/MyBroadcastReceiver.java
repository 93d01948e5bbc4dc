/*
 * Shows a fixed toast and prints the same text to standard output on every intent it receives.
 */
package com.evrato.kgccontrolmassage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrato.th_kgc_utils.UtilTools;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UtilTools.showToast2(context, "进入");
		System.out.println("进入");
	}

}
