/*
 * Shows a shape-detection screen where holding the up or down arrow sends a code ("57" or "58")
 * through UtilTools.seedJgMessage to the bound BluetoothClientService, and swaps the arrow and
 * shape images while the finger stays down. onCreate binds the service, and mConnection fills
 * mService and mBound, which both touch handlers pass on; any press made before the connection
 * arrives passes mBound false and a null mService. A broadcast receiver checks each incoming byte
 * array with UtilTools.isJianCe and, when that returns false, opens Kgc_JgOtherActivity and
 * finishes this screen. onDestroy undoes the bind and the receiver registration made in onCreate.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;

/**
 * 形状检测页面
 */
@SuppressLint("NewApi")
public class Kgc_Jg_ShapeDetectionActivity extends Activity {

	private Context context;
	private Th_Application session;
	private MyTitimeRecevice titimeRecevice;
	//与蓝牙传值
	boolean mBound;
	/**
	 * Created during field initialisation, so the no-argument Handler attaches to the thread
	 * constructing the activity; its Messenger is handed to seedJgMessage as the reply target.
	 */
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect, so it is only usable
	 * while mBound is true.
	 */
	Messenger mService = null;

	private Animation operatingAnim = null;

	/**
	 * Set on ACTION_DOWN so that UP or CANCEL restore the images only once per press.
	 */
	private boolean top_anim = false;
	private boolean down_anim = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_jg_shape_detection);
		// Scales the whole layout from the root RelativeLayout before any views are looked up.
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.parent_re));
		context = this;
		Th_Application.getInstance().addActivity(this);
		session = (Th_Application) getApplication();
		
		//开启蓝牙服务
		Intent service = new Intent(this,BluetoothClientService.class);
		// Binding is asynchronous, and BIND_AUTO_CREATE starts the service if it is not running;
		// mService stays null until the callback fires.
		bindService(service, mConnection,Context.BIND_AUTO_CREATE);
		
		
		// 设置
		RelativeLayout setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
		setting_relat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			}
		});
		final ImageView kgc_jg_shape_detection_img = (ImageView)findViewById(R.id.kgc_jg_shape_detection_img);
		final ImageView kgc_jg_detection_down_arraw_iv =(ImageView)findViewById(R.id.kgc_jg_detection_down_arraw_iv);
		final ImageView kgc_longpress_down = (ImageView)findViewById(R.id.kgc_longpress_down);
		kgc_jg_detection_down_arraw_iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event keeps this view as the gesture target, so the UP
				// or CANCEL that ends a press is delivered here.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("kgc_longpress_downdown");
					kgc_jg_detection_down_arraw_iv.setImageResource(R.drawable.kgc_jg_down_selected);
					kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape_detection_down);
					// Sent once per press on ACTION_DOWN only; releasing the arrow sends nothing.
					UtilTools.seedJgMessage(mBound, mService,toManualActivityLinkMessenger , "58", 3, 1);
					down_anim = true;
					break;
				case MotionEvent.ACTION_UP:
					if(down_anim){
						kgc_jg_detection_down_arraw_iv.setImageResource(R.drawable.kgc_jg_detection_down_arraw);
						kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape);
						down_anim = false;
					}
					break;
				// CANCEL arrives when a parent takes over the gesture, and needs the same image
				// reset as UP or the pressed images would stay shown.
				case MotionEvent.ACTION_CANCEL:
					if(down_anim){
						kgc_jg_detection_down_arraw_iv.setImageResource(R.drawable.kgc_jg_detection_down_arraw);
						kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape);
						down_anim = false;
					}
					break;
				}
				return true;
			}
		});
		final ImageView kgc_jg_detection_top_arraw_iv =(ImageView)findViewById(R.id.kgc_jg_detection_top_arraw_iv);
		final ImageView kgc_longpress_top =  (ImageView)findViewById(R.id.kgc_longpress_top);
		kgc_jg_detection_top_arraw_iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("down");
					kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape_detection_top);
					kgc_jg_detection_top_arraw_iv.setImageResource(R.drawable.kgc_jg_down_selected);
					UtilTools.seedJgMessage(mBound, mService,toManualActivityLinkMessenger , "57", 3, 1);
					top_anim = true;
					break;
				case MotionEvent.ACTION_UP:
					if(top_anim){
						top_anim = false;
						kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape);
						kgc_jg_detection_top_arraw_iv.setImageResource(R.drawable.kgc_jg_detection_top_arraw);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if(top_anim){
						top_anim = false;
						kgc_jg_shape_detection_img.setImageResource(R.drawable.kgc_jg_shape);
						kgc_jg_detection_top_arraw_iv.setImageResource(R.drawable.kgc_jg_detection_top_arraw);
					}
					break;
				}
				return true;
			}
		});
		titimeRecevice = new MyTitimeRecevice();
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(titimeRecevice, new IntentFilter("th.com.titimeRecevice"));
	}

	@Override
	protected void onDestroy() {
		unbindService(mConnection);
		unregisterReceiver(titimeRecevice);
		super.onDestroy();
	}
	
	class MyTitimeRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				System.out.println("onre");
				byte[] data = intent.getByteArrayExtra("data");
				// A missing or empty "data" extra is ignored, leaving the screen as it is.
				if(data!=null&&data.length>0){
					boolean in_the_test =	UtilTools.isJianCe(data);
					if(!in_the_test){
						// Skips the switch when finish has already been called, so a burst of
						// broadcasts opens Kgc_JgOtherActivity only once.
						if (!Kgc_Jg_ShapeDetectionActivity.this.isFinishing()) {
							startActivity(new Intent(context, Kgc_JgOtherActivity.class));
							finish();
						}
					}
				}
			}
		}
	}
	
	//服务连接
		private ServiceConnection mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				mService = new Messenger(service);
				mBound = true;
				
			}
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				mService = null;
				mBound = false;
			}
		};
		
		public class IncomingHandler extends Handler {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// Messages with what 5 or 18 are consumed without any action; all others go to the
				// default Handler handling.
				switch (msg.what) {
				case 5:
					
					break;
				case 18:
					
					break;
				default:
					super.handleMessage(msg);
				}
			}
		}

}
