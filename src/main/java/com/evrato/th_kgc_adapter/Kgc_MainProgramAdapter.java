/*
 * Fills the main screen's massage program list with one row per MainBoardInstructioEntiy, each
 * showing only its CActionName. getView inflates kgc_main_program_listitem_layout only when the
 * list supplies no recycled view, scales it, and keeps the name TextView in a ViewHord attached as
 * the view tag. The constructor also opens the private "config" SharedPreferences and stores the
 * context and Th_Application in public fields for outside callers.
 */
package com.evrato.th_kgc_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.MainBoardInstructioEntiy;

import java.util.ArrayList;

/**
 * 主界面--按摩程序适配器
 *
 */
public class Kgc_MainProgramAdapter extends BaseAdapter{

	
	public LayoutInflater mInflater;
	/**
	 * Shared with the caller by reference; after changing it the caller must call
	 * notifyDataSetChanged for the list to refresh.
	 */
	public  ArrayList<MainBoardInstructioEntiy> addautos;
	private ViewHord hord;

	public Th_Application session;
	public SharedPreferences sharedPreferences;
	public  Handler handler=new Handler();
	public  Context context;


	
	public Kgc_MainProgramAdapter(Context context,
			ArrayList<MainBoardInstructioEntiy> addautos,Th_Application session) {
		 mInflater= LayoutInflater.from(context);
		this.addautos = addautos;
		this.context=context;
		this.session=session;
		// Opened once per adapter in private mode, so only this app can read the "config" file.
		sharedPreferences=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
	}


	@Override
	public int getCount() {
		return addautos.size();
	}


	@Override
	public Object getItem(int position) {
		
		return addautos.get(position);
	}


	@Override
	public long getItemId(int position) {
		
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	 public Handler mHandler = new Handler() {
	    };

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// Reset first so each bind uses only the holder taken from the current view.
		hord = null;
		if (convertView == null) {
			 
 			convertView = mInflater.inflate(R.layout.kgc_main_program_listitem_layout, null);
 	        LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.kgc_mainprogramitem_linear);
 	        AbViewUtil.scaleContentView(itemLayout);
			hord = new ViewHord();
			hord.cname=(TextView) convertView.findViewById(R.id.kgc_item_program_name);
			convertView.setTag(hord);
		} else {

			hord = (ViewHord) convertView.getTag();
		}
		// Always reset from the current row, because a recycled view still shows the name of the
		// row it held before.
		hord.cname.setText(addautos.get(position).CActionName);
		return convertView;
	}
	
	class ViewHord {
		TextView cname;
		

	}


}
