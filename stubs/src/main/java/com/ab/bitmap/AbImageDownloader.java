// Stand-in for the AndBase library's image downloader (the app configures it and displays nothing through it).
package com.ab.bitmap;

import android.content.Context;

public class AbImageDownloader {
	public AbImageDownloader(Context context) {
	}

	public void setLoadingImage(int resId) {
	}

	public void setErrorImage(int resId) {
	}

	public void setNoImage(int resId) {
	}

	public void setType(int type) {
	}
}
