/*
 * Lists GoodsTips entries, showing each one's GTipTitle and an icon decoded from its Icon string.
 * getView inflates foundpoint_item only when no recycled view is supplied, scales it with
 * AbViewUtil, and keeps the title and icon views in a ViewHord stored as the view tag. Decoding
 * runs on the UI thread during each bind, and any exception it throws is printed instead of being
 * passed up.
 */
package com.evrato.th_kgc_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.GoodsTips;
import com.evrato.th_kgc_utils.UtilTools;

import java.util.ArrayList;

/**
 * 好物--发现适配器
 * 
 */
public class Th_FoundpointAdapter extends BaseAdapter{

	public LayoutInflater mInflater;
	/**
	 * Kept by reference; the caller edits it and then calls notifyDataSetChanged.
	 */
	public  ArrayList<GoodsTips> FoundMainData;
	
	public Th_FoundpointAdapter(Context context,
			ArrayList<GoodsTips> FoundMainData) {
		 mInflater= LayoutInflater.from(context);
		this.FoundMainData = FoundMainData;
	}

	public int getCount() {
		
		return FoundMainData.size();
	}

	public Object getItem(int position) {
		
		return FoundMainData.get(position);
	}

	public long getItemId(int position) {
		
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Local holder, taken from the tag on reuse, so no state is shared between calls.
		ViewHord hord;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.foundpoint_item, null);
			LinearLayout line=(LinearLayout) convertView.findViewById(R.id.found_item_layout);
			AbViewUtil.scaleContentView(line);		
			hord = new ViewHord();
			hord.DataName=(TextView) convertView.findViewById(R.id.found_main_contentName);
			hord.found_main_contentIcon=(ImageView) convertView.findViewById(R.id.found_main_contentIcon);
			convertView.setTag(hord);
		} else {
			
			hord = (ViewHord) convertView.getTag();
		}

		// The title is set on every bind so a recycled view never keeps another row's title.
		hord.DataName.setText(FoundMainData.get(position).GTipTitle);
		
		// If stringtoBitmap throws, the trace is printed and the icon keeps whatever it showed
		// before, which can be the previous row's image.
		try
		{
			// A null Icon clears whatever bitmap the recycled view already holds.
			if(FoundMainData.get(position).Icon!=null)
			{
				// The string is decoded again on each bind; no decoded bitmap is cached.
				hord.found_main_contentIcon.setImageBitmap(UtilTools.stringtoBitmap(FoundMainData.get(position).Icon));
				
			}
			else
			{
				hord.found_main_contentIcon.setImageBitmap(null);
			}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
		
		return convertView;
	}
	
	
	class ViewHord{
		
		TextView DataName;
		ImageView  found_main_contentIcon;
		
		}

}
