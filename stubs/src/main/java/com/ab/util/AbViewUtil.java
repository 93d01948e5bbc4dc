// Stand-in for the AndBase library's view scaler: px designed for AbAppConfig.uiWidth x uiHeight to the real screen.
package com.ab.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.global.AbAppConfig;

public class AbViewUtil {
	private static float factor(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels / (float) AbAppConfig.uiWidth, dm.heightPixels / (float) AbAppConfig.uiHeight);
	}

	public static int scale(Context context, float value) {
		return Math.round(value * factor(context));
	}

	public static void setTextSize(TextView textView, float size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * factor(textView.getContext()));
	}

	public static void setTextSize(Context context, Paint paint, float size) {
		paint.setTextSize(size * factor(context));
	}

	public static void scaleView(View view) {
		Context context = view.getContext();
		if (view instanceof TextView) {
			setTextSize((TextView) view, ((TextView) view).getTextSize());
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = scale(context, params.width);
			}
			if (params.height > 0) {
				params.height = scale(context, params.height);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
				m.setMargins(scale(context, m.leftMargin), scale(context, m.topMargin), scale(context, m.rightMargin), scale(context, m.bottomMargin));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(scale(context, view.getPaddingLeft()), scale(context, view.getPaddingTop()), scale(context, view.getPaddingRight()), scale(context, view.getPaddingBottom()));
	}

	public static void scaleContentView(ViewGroup group) {
		scaleView(group);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				scaleContentView((ViewGroup) child);
			} else {
				scaleView(child);
			}
		}
	}
}
