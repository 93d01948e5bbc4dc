/*
 * Declares a BaseAdapter whose four list methods stay abstract and adds an abstract
 * doPosition(int) hook, so any concrete subclass must supply all five.
 */
package com.evrato.th_kgc_adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbsAdapter extends BaseAdapter{

	public abstract  void doPosition(int position);
	 
	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	
	
}
