package com.evrato.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel over the items of a WheelAdapter, built on the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** An empty adapter shows one blank row. */
	public void setAdapter(WheelAdapter adapter) {
		String[] items = new String[Math.max(adapter.getItemsCount(), 1)];
		items[0] = "";
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			items[i] = adapter.getItem(i);
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
