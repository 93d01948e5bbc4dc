package com.evrato.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end (the layout's drawableRight, else the platform's)
 * while it holds text; a tap on the icon empties it.
 */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		showClear();
	}

	private void showClear() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if (clear != null) {
			showClear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
