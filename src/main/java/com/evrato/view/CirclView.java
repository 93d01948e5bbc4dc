package com.evrato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of the splash screen; Th_LogoActivity only keeps a field of it.
 */
public class CirclView extends View {
	public CirclView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
