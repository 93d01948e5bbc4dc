/*
 * Shows a long toast and cancels it from the main thread after the given seconds, so the toast
 * stays up for the shorter of the two times.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for the given seconds (at most a long toast's 3.5 s).
 */
public class CToast {
	private final Context context;
	private final String text;
	private final double seconds;

	public CToast(Context context, String text, double seconds) {
		this.context = context;
		this.text = text;
		this.seconds = seconds;
	}

	public void show() {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, (long) (seconds * 1000));
	}
}
