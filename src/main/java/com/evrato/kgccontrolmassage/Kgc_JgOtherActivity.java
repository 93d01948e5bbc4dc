/*
 * Drives a massage-chair control screen. It binds to BluetoothClientService and sends each user
 * command through UtilTools.seedJgMessage as a short code string, along with the service Messenger
 * and this screen's reply Messenger. Chair status comes back as byte arrays in broadcasts on the
 * "th.com.titimeRecevice" action, and MyTitimeRecevice turns each one into the remaining-time
 * text, the pause, heat and foot icons, and the last known strength level. onSeekBarStopTouch
 * reads that stored level to decide how many step commands to send when the strength bar is
 * released. A sliding drawer holds navigation images that open the other control screens, and
 * shared flags live on the Th_Application session.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.MySlidingDrawer;

/**
 * Implements OnClickListener so the pause/continue image can route its taps to onClick; every
 * other control here uses its own anonymous listener.
 */
public class Kgc_JgOtherActivity extends Activity implements View.OnClickListener {
	private ImageView kgc_jg_foot_iv,kgc_jg_heat_close_press,kgc_jg_heat_open_press;
	private Drawable kgc_jg_orter_press_drawable;
	private TextView program_time;
	/**
	 * Set in onCreate before initView runs, because initView reads isPause from it; it also
	 * carries flags such as isstate, isColose and isTimeout that other screens share.
	 */
	private Th_Application session;
	private ImageView pauseOrStart_iv;//暂停和继续
	/**
	 * Back strength level last reported by the chair, written only by MyTitimeRecevice. It stays 0
	 * until the first status broadcast arrives, and onSeekBarStopTouch measures every adjustment
	 * from it.
	 */
	private int  my_strengthILST;
	private MyTitimeRecevice titimeRecevice;
	// 连接蓝牙服务的变量
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	/**
	 * True only between onServiceConnected and onServiceDisconnected; it is passed with mService
	 * to every send call.
	 */
	boolean mBound;// 是否与服务连接
	Messenger mService = null;
	Context context = this;
	/**
	 * Wraps the binder in a Messenger once binding completes. Until then mService is null and
	 * mBound is false, and any command issued before this callback gets those values.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can't be requested after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_jg_other);
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.parent_re));	
		context = this;
		Th_Application.getInstance().addActivity(this);
		session = (Th_Application) getApplication();
		Intent intent = new Intent(Kgc_JgOtherActivity.this,
				BluetoothClientService.class);
		// Binding is asynchronous, so mService only becomes usable later, in onServiceConnected,
		// not right after this call.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		titimeRecevice = new MyTitimeRecevice();
	   	// initView runs before the receiver is registered. That way the views the receiver writes
	   	// to are already looked up when the first status broadcast lands.
	   	initView();
		registerReceiver(titimeRecevice, new IntentFilter("th.com.titimeRecevice"));
	}
	
	
	private void initView() {
		RelativeLayout setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
     //设置
		setting_relat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,Th_Kgc_SettingActivity.class));
			}
		});
		RelativeLayout kgc_disconnect_relate = (RelativeLayout) findViewById(R.id.kgc_disconnect_relate);
		 //断开蓝牙连接
		kgc_disconnect_relate.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The theme-taking Builder constructor needs a newer API level, which is what the
				// NewApi suppression above covers.
				AlertDialog.Builder bg = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				bg.setTitle("关闭提示");
				bg.setMessage("确定关闭按摩椅吗？");
				bg.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the session flags, broadcasts "com.evrato.colsemessage", then
						// opens the link screen and finishes this one.
						session.isSao = false;
						session.isTimeout = false;
						session.isColose = true;
						try {
							session.integral_id = "";
							session.isColose = true;
							session.isTimeout = false;
							 Intent intentauto = new Intent("com.evrato.colsemessage");
							 sendBroadcast(intentauto);
							 startActivity(new Intent(Kgc_JgOtherActivity.this,Th_LinkActivity.class));
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				bg.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				// Not cancelable, so the user must pick a button; the Cancel button does nothing
				// beyond dismissing the dialog.
				bg.setCancelable(false);
				AlertDialog dialog = bg.create();
				dialog.show();
			}
		});
		OpenorColseSliding();
		
		// A single pressed drawable is shared by both heat images. The receiver places it on
		// whichever one matches the reported heat state and clears the other.
		kgc_jg_orter_press_drawable = getResources().getDrawable(R.drawable.kgc_jg_orter_press);//热敷压力
		
		kgc_jg_heat_close_press = (ImageView) findViewById(R.id.kgc_jg_heat_close_press);//不加热
		
		kgc_jg_heat_open_press = (ImageView) findViewById(R.id.kgc_jg_heat_open_press);//加热
		
		kgc_jg_foot_iv = (ImageView) findViewById(R.id.kgc_jg_foot_iv);//脚推功能
		// Foot push sends code "24". The icon is not changed here; it changes on the next status
		// broadcast, from entries 6 and 7 of the array derived from data[11].
		kgc_jg_foot_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//脚推
				UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "24", 3, 1);	
				
			}
		});
		program_time = (TextView) findViewById(R.id.program_time);//时间
		
		
		pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);//暂停和继续
		// The initial icon comes from the session's last known state: paused shows the run icon,
		// running shows the pause icon. Later broadcasts keep it in sync.
		boolean ispause = session.isPause;
		if(ispause){
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
		}else{
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
		}
		pauseOrStart_iv.setOnClickListener(this);	
		
		
		// Both heat images send the same code "25", so either tap issues the same command. Which
		// one looks pressed depends only on the status broadcast.
		kgc_jg_heat_close_press.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "25", 3, 1);	
			}
		});
		
		kgc_jg_heat_open_press.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "25", 3, 1);	
			}
		});
		
		// Only the release matters. The bar is snapped and commands are sent once in
		// onStopTrackingTouch, never while dragging.
		SeekBar speed_seekbar = (SeekBar) findViewById(R.id.kgc_jg_strong_seekbar);
		speed_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onSeekBarStopTouch(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		// mConnection is assigned when the object is built and never cleared here, so this always
		// unbinds. The receiver is unregistered to balance the registerReceiver in onCreate.
		if(mConnection !=null){
			unbindService(mConnection);
		}
		if(titimeRecevice !=null){
			unregisterReceiver(titimeRecevice);
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * Splits the released progress into five bands and snaps the bar to that band's point (0, 25,
	 * 50, 75 or 100). It then steps the chair from my_strengthILST to the band's level, 1 to 5,
	 * sending one "60" per step down or one "59" per step up. Example: releasing at 40 with a
	 * stored level of 5 snaps to 50 (level 3) and sends "60" twice. Before any broadcast the level
	 * is 0, so releasing at 5 sends "59" once.
	 */
	public void onSeekBarStopTouch(SeekBar seekBar) {
		int seekProgress = seekBar.getProgress();
		if (seekProgress < 13) { // 第一档
			seekBar.setProgress(0);
			//调整强度
			if(my_strengthILST ==1){
				// Already at level 1: the bar is snapped but no command is sent.
				return;
			}
			if (my_strengthILST > 1) {
				// One command is sent per level of difference. my_strengthILST is not updated
				// here, so it only changes once the chair reports back.
				int number = my_strengthILST - 1;
				for (int i = 0; i < number; i++) {
					//强度减
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "60", 3, 1);
				}
			} else if (my_strengthILST < 1) {
				int number = 1 - my_strengthILST;
				for (int i = 0; i < number; i++) {
					//强度加
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "59", 3, 1);
				}
			}
		} else if (seekProgress >= 13 && seekProgress < 38) { // 第二档
			// 13 to 37 is level 2. The middle bands are each 25 wide and centred on their snap
			// point; the first and last bands are half as wide.
			seekBar.setProgress(25);
			//调整强度
			if(my_strengthILST ==2){
				return;
			}
			if (my_strengthILST > 2) {
				int number = my_strengthILST - 2;
				//强度减
				for (int i = 0; i < number; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "60", 3, 1);
				}
			} else if (my_strengthILST < 2) {
				int number = 2 - my_strengthILST;
				for (int i = 0; i < number; i++) {
					//强度加
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "59", 3, 1);
				}
			} 
		} else if (seekProgress >= 38 && seekProgress < 63) { // 第三档
			seekBar.setProgress(50);
			if(my_strengthILST ==3){
				return;
			}
			if (my_strengthILST > 3) {
				int number = my_strengthILST - 3;
				for (int i = 0; i < number; i++) {
					//强度减
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "60", 3, 1);
				}
			} else if (my_strengthILST < 3) {
				int number = 3 - my_strengthILST;
				for (int i = 0; i < number; i++) {
					//强度加
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "59", 3, 1);
				}
			}
		} else if (seekProgress >= 63 && seekProgress < 88) { // 第四档
			seekBar.setProgress(75);
			if(my_strengthILST ==4){
				return;
			}
			if (my_strengthILST > 4) {
				int number = my_strengthILST - 4;
				for (int i = 0; i < number; i++) {
					//强度减
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "60", 3, 1);
				}
			} else if (my_strengthILST < 4) {
				int number = 4 - my_strengthILST;
				for (int i = 0; i < number; i++) {
					//强度加
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "59", 3, 1);
				}
			}
		} else if (seekProgress >= 88 ) { // 第五档
			// The top band has no upper bound, so any progress of 88 or more counts as level 5.
			seekBar.setProgress(100);
			if(my_strengthILST ==5){
				return;
			}
			if (my_strengthILST > 5) {
				int number = my_strengthILST - 5;
				for (int i = 0; i < number; i++) {
					//强度减
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "60", 3, 1);
				}
			} else if (my_strengthILST < 5) {
				int number = 5 - my_strengthILST;
				for (int i = 0; i < number; i++) {
					//强度加
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "59", 3, 1);
				}
			}
		} 
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kgc_jg_postruemessage: //体态
			startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
			break;
		case R.id.stopOrStart_iv://暂停或继续
		      // isstate is set on the session before "64" is sent. The icon itself changes only
		      // when the next status broadcast reports the new pause state.
		      session.isstate = true;
        	  UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "64", 3, 1);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Makes the drawer show or hide side_linear and flip the handle arrow on open and close, then
	 * attaches a touch listener to each navigation image.
	 */
	public void  OpenorColseSliding(){
		final MySlidingDrawer sd = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		final LinearLayout side_linear  = (LinearLayout) findViewById(R.id.side_linear);
		final ImageView handle = (ImageView) findViewById(R.id.handle);
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
	         @Override
	         public void onDrawerOpened() {
		    	side_linear.setVisibility(View.VISIBLE);
		    	handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_buttom_arraw));
		     }
	         });
	         sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
		     @Override
		     public void onDrawerClosed() {
		    	side_linear.setVisibility(View.GONE);
		     	handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_top_arraw));
		     }
		     });
	         sd.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
		     @Override
			 public void onScrollStarted() {
					
			 }
			 @Override
			 public void onScrollEnded() {
					 
			 }
	   });	
		
		final ImageView kgc_jg_methods = (ImageView) findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal = getResources().getDrawable(R.drawable.kgc_jg_methods_normal);
		final Drawable kgc_jg_methods_selected = getResources().getDrawable(R.drawable.kgc_jg_methods_selected);
		// Each navigation image follows the same pattern. ACTION_DOWN swaps in the selected
		// drawable; ACTION_UP or ACTION_CANCEL restores the normal one, opens the target screen
		// and closes the drawer. Returning true consumes the gesture so the view keeps receiving
		// its later events.
		kgc_jg_methods.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   switch (event.getAction()) {
					  // ACTION_DOWN按下的时候 ，触发
					 case MotionEvent.ACTION_DOWN:
						 kgc_jg_methods.setImageDrawable(kgc_jg_methods_selected);
						break;
					// ACTION_UP按下弹起的时候 ，触发
					case MotionEvent.ACTION_UP:
						kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
						startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
						sd.close();
						break;
					// ACTION_CANCEL取消 ，触发
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
						startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
						sd.close();
						break;
					default:
						break;
					}
				return true;
			}
		});
		
		final ImageView kgc_jg_postruemessage = (ImageView) findViewById(R.id.kgc_jg_postruemessage);
		final  Drawable kgc_jg_postruemessage_selected = getResources().getDrawable(R.drawable.kgc_jg_postruemessage_selected);
		final  Drawable kgc_jg_postruemessage_normal = getResources().getDrawable(R.drawable.kgc_jg_postruemessage_normal);
		kgc_jg_postruemessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_selected);
					break;
					case MotionEvent.ACTION_UP:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
						startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
						// Unlike the other entries, the posture image also finishes this screen
						// after starting the posture screen.
						finish();
						sd.close();
					break;
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
						startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
						finish();
						sd.close();
					break;
				}
				return true;
			}
		});
		
		//气囊
		final ImageView kgc_jg_airmessage = (ImageView) findViewById(R.id.kgc_jg_airmessage);
	    final  Drawable kgc_jg_airmessage_normal = getResources().getDrawable(R.drawable.kgc_jg_airmessage_normal);
	    final  Drawable kgc_jg_airmessage_selected = getResources().getDrawable(R.drawable.kgc_jg_airmessage_selected);
		kgc_jg_airmessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  switch (event.getAction()) {
					  // ACTION_DOWN按下的时候 ，触发
					 case MotionEvent.ACTION_DOWN:
						 kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_selected);
						break;
					// ACTION_UP按下弹起的时候 ，触发
					case MotionEvent.ACTION_UP:
						kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
						startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
						sd.close();
						break;
					// ACTION_CANCEL取消 ，触发
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
						startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
						sd.close();
						break;
					default:
						break;
					}
				return true;
			}
		});
		
		final ImageView _kgc_jg_orthermessage = (ImageView) findViewById(R.id._kgc_jg_orthermessage);
		final Drawable kgc_jg_other_normal = getResources().getDrawable(R.drawable.kgc_jg_other_normal);
		final Drawable kgc_jg_other_selected = getResources().getDrawable(R.drawable.kgc_jg_other_selected);
		_kgc_jg_orthermessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  switch (event.getAction()) {
					  // ACTION_DOWN按下的时候 ，触发
					 case MotionEvent.ACTION_DOWN:
						 _kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_selected);
						break;
					// ACTION_UP按下弹起的时候 ，触发
					case MotionEvent.ACTION_UP:
						_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
						// Starts this same activity class again; the current screen is not
						// finished here.
						startActivity(new Intent(context,Kgc_JgOtherActivity.class));
						sd.close();
						break;
					// ACTION_CANCEL取消 ，触发
					case MotionEvent.ACTION_CANCEL:
						_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
						startActivity(new Intent(context,Kgc_JgOtherActivity.class));
						sd.close();
						break;
					default:
						break;
					}
				return true;
			}
		});
		final ImageView kgc_jg_backstretch = (ImageView) findViewById(R.id.kgc_jg_backstretch);
		final Drawable kgc_jg_backstretch_normal = getResources().getDrawable(R.drawable.kgc_jg_backstretch_normal);
		final Drawable kgc_jg_backstretch_selected = getResources().getDrawable(R.drawable.kgc_jg_backstretch_selected);
		kgc_jg_backstretch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  switch (event.getAction()) {
					  // ACTION_DOWN按下的时候 ，触发
					 case MotionEvent.ACTION_DOWN:
						 kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_selected);
						break;
					// ACTION_UP按下弹起的时候 ，触发
					case MotionEvent.ACTION_UP:
						kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
						startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
						sd.close();
						break;
					// ACTION_CANCEL取消 ，触发
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
						startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
						sd.close();
						break;
					default:
						break;
					}
				return true;
			}
		});
		
		final ImageView kgc_jg_auto = (ImageView) findViewById(R.id.kgc_jg_auto);
		final Drawable kgc_jg_auto_normal = getResources().getDrawable(R.drawable.kgc_jg_auto_normal);
		final Drawable kgc_jg_auto_selected = getResources().getDrawable(R.drawable.kgc_jg_auto_selected);
		kgc_jg_auto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  switch (event.getAction()) {
					  // ACTION_DOWN按下的时候 ，触发
					 case MotionEvent.ACTION_DOWN:
						 kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
						break;
					// ACTION_UP按下弹起的时候 ，触发
					case MotionEvent.ACTION_UP:
						kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
						startActivity(new Intent(context,Th_MainActivity.class));
						sd.close();
						break;
					// ACTION_CANCEL取消 ，触发
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
						startActivity(new Intent(context,Th_MainActivity.class));
						sd.close();
						break;
					default:
						break;
					}
				return true;
			}
		});
	}
	
	/**
	 * Receives replies sent to toManualActivityLinkMessenger. Codes 5 and 18 are consumed with no
	 * action, and any other code goes to the default Handler.
	 */
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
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
	
	/**
	 * Decodes each status broadcast's "data" byte array into the on-screen state. A receiver
	 * registered this way runs on the main thread, so it can update views directly.
	 */
	class MyTitimeRecevice extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				byte[] data = intent.getByteArrayExtra("data");
				if (data != null && data.length > 0) {
					
                    // Remaining minutes and seconds come from bytes 13 and 14. Java bytes are
                    // signed, so a minute byte above 127 reads as negative and shows "0:0".
                    // Example: 3 and 7 give "03:07"; 12 and 30 give "12:30".
                    int fenz = data[13];
					int miao = data[14];
					String time = "";
					//剩余时间
					if (fenz < 0) { time = "0:0"; } else {
						String fen = null;
						if (fenz < 10) {
							fen = "0" + fenz;
						} else {
							fen = fenz+"";
						}
						String miaoz = null;
						if (miao < 10) {
							miaoz = "0" + miao;
						} else {
							miaoz = miao+"";
						}
						time = fen + ":" + miaoz;
					}
					if(program_time!=null){
						program_time.setText(time);
					}
					
					// Entry 1 of the array derived from data[1] carries the run state: 0 means
					// paused, so the run icon is shown to offer continuing.
					byte[] me_action = UtilTools.getBooleanArray(data[1]);
					if(me_action[1]==0){//暂停
						session.isPause = true;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);//刷新
					}else{
						session.isPause = false;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
					}
					// Entry 3 of the array derived from data[11] is the heat state. A value of 1
					// puts the pressed drawable on the heat-on image and clears the heat-off one;
					// anything else does the reverse.
					byte[] heat_action = UtilTools.getBooleanArray(data[11]);//热敷状态
					System.out.println("热敷:"+heat_action[3]);
					if(heat_action[3] ==1){
						kgc_jg_heat_close_press.setImageDrawable(null);
						kgc_jg_heat_open_press.setImageDrawable(kgc_jg_orter_press_drawable);
					}else{
						kgc_jg_heat_open_press.setImageDrawable(null);
						kgc_jg_heat_close_press.setImageDrawable(kgc_jg_orter_press_drawable);
					}
					
					// Stored for onSeekBarStopTouch; the strength bar itself is not moved to match
					// it here.
					my_strengthILST = UtilTools.my_strengthILST(data);//背部强度
					
					// Entries 7 and 6 of the same data[11] array pick one of four foot icons:
					// entry 7 alone gives icon one, entry 6 alone gives icon two, both give icon
					// three, and neither gives the default.
					if(heat_action[7] == 1 && heat_action[6] != 1){
						  kgc_jg_foot_iv.setImageResource(R.drawable.kgc_jg_foot_iv_one);
	                }else if(heat_action[6] == 1&&heat_action[7]!= 1){
	                	  kgc_jg_foot_iv.setImageResource(R.drawable.kgc_jg_foot_iv_two);
	                }else if(heat_action[6] == 1&&heat_action[7]==1){ 
	                	  kgc_jg_foot_iv.setImageResource(R.drawable.kgc_jg_foot_iv_three);
	                }else{
	                	 kgc_jg_foot_iv.setImageResource(R.drawable.kgc_jg_foot_iv);
	                }
					
					System.out.println("背部强度:"+my_strengthILST);
				}
			}
		}
		
	}
	

}
