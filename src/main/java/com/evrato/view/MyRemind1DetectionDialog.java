package com.evrato.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog showing the given view; a width or height of 0 keeps the theme's size.
 */
public class MyRemind1DetectionDialog extends Dialog {
	public MyRemind1DetectionDialog(Context context, int width, int height, View content, int theme) {
		super(context, theme);
		setContentView(content);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		getWindow().setAttributes(params);
	}
}
