/*
 * Lists BluetoothDevice objects, showing each device's name and hardware address. getView inflates
 * th_bluetoothitem_layout only when no recycled view is given, scales it, and keeps both TextViews
 * in a ViewHord set as the view tag, then fills them from the device at that position.
 */
package com.evrato.th_kgc_adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;

import java.util.List;

public class th_BluetoothAdapter extends BaseAdapter{

	
	private Context context;
	/**
	 * Held by reference, so devices the caller adds appear after notifyDataSetChanged.
	 */
	private List<BluetoothDevice> deviceList;
	private LayoutInflater mInflater;
	
	public th_BluetoothAdapter(Context context,List<BluetoothDevice> deviceList){
		this.deviceList = deviceList;
		this.context = context;
		mInflater= LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHord hord ;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.th_bluetoothitem_layout, null);
			LinearLayout linear=(LinearLayout) convertView.findViewById(R.id.line);
			AbViewUtil.scaleContentView(linear);
			hord = new ViewHord();
			hord.bluetoothName=(TextView) convertView.findViewById(R.id.BluetoothName_dialog);
			hord.bluetoothMAC=(TextView) convertView.findViewById(R.id.Bluetooth_MAC);
			convertView.setTag(hord);

		}else {
			
			hord = (ViewHord) convertView.getTag();
		}
		
		
		// getName can return null for a device with no known name, and the TextView then shows
		// empty text.
		hord.bluetoothName.setText(deviceList.get(position).getName());
		hord.bluetoothMAC.setText(deviceList.get(position).getAddress());
		
		
		
		return convertView;
	}
	
	
	class ViewHord{
		
		public TextView bluetoothName;
		public TextView bluetoothMAC;
	}

}
