/*
 * Fetches images by URL on a new thread per call and keeps each decoded bitmap in a per-instance
 * map keyed by URL, so later calls for that URL skip the network. The bitmap is handed to the
 * callback on the main thread together with the caller's id.
 */
package com.evrato.th_kgc_utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an image off the main thread and hands it to the callback on the main thread; keeps what it loaded.
 */
public class AsyncImageTask {
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadImage(final int id, final String url, final ImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				// The map is guarded by its own lock because several load threads read and write
				// it at once. Two loads of one URL that start together both download, and the
				// later put wins.
				synchronized (cache) {
					bitmap = cache.get(url);
				}
				if (bitmap == null) {
					bitmap = BitmapImageWorker.getNetWorkBitmap(url);
					if (bitmap == null) {
						// After a failed download the callback is never called, so the caller
						// keeps whatever it showed before.
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(new BitmapDrawable(loaded), id);
					}
				});
			}
		}).start();
	}

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, int id);
	}
}
