// Stand-in for the AndBase library's HTTP client: GET on a worker thread, callbacks on the main looper.
package com.ab.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AbHttpUtil {
	private static AbHttpUtil instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private int timeout = 10000;

	/**
	 * The context is ignored in this stub, whereas AndBase's getInstance passes it on to its HTTP
	 * client.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(final String url, final AbStringHttpResponseListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					status = conn.getResponseCode();
					InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
					if (status != 200) {
						error = new IOException("HTTP " + status);
					}
				} catch (IOException e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int code = status;
				final String content = body;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(code, content);
						} else {
							listener.onFailure(code, String.valueOf(failure.getMessage()), failure);
						}
						listener.onFinish();
					}
				});
			}
		}).start();
	}
}
