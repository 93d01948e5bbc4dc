package com.evrato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The side drawer of the T2 screens; handle and content come from the layout.
 */
public class MySlidingDrawer extends SlidingDrawer {
	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
