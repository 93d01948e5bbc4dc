package com.evrato.th_kgc_utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The gate of list image loading, locked while the list scrolls and opened for the visible rows. The shop loads its images
 * through AsyncImageTask, so no load waits on this gate and it keeps no state.
 */
public class SyncImageLoader {
	public void lock() {
	}

	public void unlock() {
	}

	public void setLoadLimit(int start, int end) {
	}

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, ImageView imageView, Drawable drawable);

		void onError(Integer t, ImageView imageView);
	}
}
