/*
 * Abstract BaseAdapter base for the horizontal grid: subclasses supply the count, items, ids and
 * item views, plus a doPosition hook that takes a position.
 */
package com.evrato.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 横向Gridview的Adapter
 */
public abstract class AbsAdapter extends BaseAdapter{
	@Override
	public abstract int getCount();
		 

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View convertView,ViewGroup parent);

	public abstract void doPosition(int position);


}
