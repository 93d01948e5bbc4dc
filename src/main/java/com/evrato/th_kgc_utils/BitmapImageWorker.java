/*
 * Downloads and decodes a single image over HTTP on the calling thread, so callers run it off the
 * main thread.
 */
package com.evrato.th_kgc_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapImageWorker {
	/** Blocking GET of an image; null on any failure. */
	public static Bitmap getNetWorkBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any code other than 200 gives null without reading the body. A body that is not an
			// image also decodes to null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// The connection is released on every path, including the early returns and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
