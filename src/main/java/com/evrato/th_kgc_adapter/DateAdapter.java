/*
 * Turns a list of MainBoardInstructioEntiy entries into grid cells that show each entry's normal
 * bitmap and CActionName. getView inflates show_pose_gv_item only when no recycled view is given,
 * keeps that view's children in a ViewHord stored as the view's tag, and on every bind attaches a
 * new MysetLongPressOnTouchListener to the image. The bound flag, the messengers, UtilTools and
 * Th_Application are held only so that each listener receives them together with the row's
 * MBInsValue, CActionName and ImageView.
 */
package com.evrato.th_kgc_adapter;

import android.content.Context;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.MysetLongPressOnTouchListener;
import com.evrato.th_kgc_utils.UtilTools;

import java.util.ArrayList;

public class DateAdapter extends BaseAdapter{

	  private Context context;                        //运行上下文  
      private ArrayList<MainBoardInstructioEntiy> lstDate;               //数据源 
      private ImageView txtAge;
      /**
       * Holds the holder of the cell currently being bound; getView overwrites it on each call, so
       * it is valid only during that call.
       */
      private ViewHord hord;
      
      private Boolean mBound;
      private Messenger mService;
      private Messenger toManualActivityLinkMessenger;
      private UtilTools utiltools;
      private Th_Application session;
      
      /**
       * The list is kept by reference, so changes the caller makes show up after
       * notifyDataSetChanged; mBound is copied at construction, so listeners built later still get
       * that first value.
       */
      public DateAdapter( Context mContext , ArrayList<MainBoardInstructioEntiy> list,Boolean mBound,Messenger mService,Messenger toManualActivityLinkMessenger,UtilTools utiltools,Th_Application session )
      {  
    	    //获得上下文对象
            context = mContext ;                                    
            //获取集合数据源 
            lstDate = list ;   
            this.session=session;
            this.mBound=mBound;
            this.mService=mService;
            this.toManualActivityLinkMessenger=toManualActivityLinkMessenger;
            this.utiltools=utiltools;
      }
   
	@Override
	public int getCount() {
		
		return lstDate.size();
	}

	@Override
	public Object getItem(int position) {
		
		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row index doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		hord=null;
 		if (convertView==null) {
 			
 			// Inflating with a null parent means the item's root layout params are not applied
 			// from a parent; scaleContentView then resizes the item_re tree.
 			convertView=LayoutInflater.from(context).inflate(R.layout.show_pose_gv_item, null);
 			 RelativeLayout item_re=(RelativeLayout) convertView.findViewById(R.id.item_re);
 			 AbViewUtil.scaleContentView(item_re);
 			hord =new ViewHord();
 			hord.item_re=(RelativeLayout) convertView.findViewById(R.id.item_re);
 			hord.ItemImage=(ImageView) convertView.findViewById(R.id.ItemImage);
 			hord.textView=(TextView) convertView.findViewById(R.id.ItemText);
 			convertView.setTag(hord);

		}else {
			
			// A recycled view already carries the ViewHord set when it was first inflated, so no
			// findViewById calls are repeated.
			hord = (ViewHord) convertView.getTag();//标签形式得到控件
		}

        hord.ItemImage.setImageBitmap(lstDate.get(position).bg_normal);
		hord.textView.setText(lstDate.get(position).CActionName);
		// The listener is replaced on each bind; without this a recycled cell would keep sending
		// the MBInsValue of the row it showed before.
		hord.ItemImage.setOnTouchListener(new MysetLongPressOnTouchListener(lstDate.get(position).MBInsValue,context,mBound,mService,toManualActivityLinkMessenger,1,utiltools,session,lstDate.get(position).CActionName,"",hord.ItemImage));

 		
		return convertView;
	}

	class ViewHord{
		
		ImageView  ItemImage;
		TextView   textView;
		RelativeLayout   item_re;
		}
	
	 /**
	  * Switches txtAge to the pressed bitmap of the entry at index; index must be within the list.
	  */
	 public void fonuse(int index) {
			
			txtAge.setImageBitmap(lstDate.get(index).bg_pressed);
		}
}
