package com.evrato.th_kgc_utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The gate of list image loading: locked while the list scrolls, opened for the visible rows.
 */
public class SyncImageLoader
{
	private volatile boolean locked;
	private volatile int start;
	private volatile int end;

	public void lock()
	{
		locked = true;
	}

	public void unlock()
	{
		locked = false;
	}

	public void setLoadLimit(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public interface OnImageLoadListener
	{
		void onImageLoad(Integer t, ImageView imageView, Drawable drawable);

		void onError(Integer t, ImageView imageView);
	}
}
