package com.evrato.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ring of the foot-care screen: the same as MkCircleProgressBar.
 */
public class Kgc_footCircleProgressBar extends MkCircleProgressBar {
	public Kgc_footCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
