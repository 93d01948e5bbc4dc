// Stand-in for the AndBase library's file helper: the image folder on external storage, null without one.
package com.ab.util;

import java.io.File;

import android.os.Environment;

public class AbFileUtil {
	public static String getImageDownFullDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.evrato.kgccontrolmassage/images");
		dir.mkdirs();
		return dir.getPath();
	}
}
