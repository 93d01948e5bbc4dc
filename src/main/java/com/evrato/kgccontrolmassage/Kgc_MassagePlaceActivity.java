/*
 * Runs a massage chair screen for position modes. Taps, and presses held on the up and down
 * arrows, become commands sent through UtilTools to a BluetoothClientService bound by Messenger. A
 * broadcast receiver reads a status byte array and updates the countdown text, the highlighted
 * range buttons and the pause icon. The receiver also writes the pause state back into the shared
 * Th_Application session. A sliding drawer holds the menu that starts the other screens. The
 * service binding and the receiver are set up in onCreate and released in onDestroy, so the two
 * methods must stay paired.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.MySlidingDrawer;

public class Kgc_MassagePlaceActivity extends Activity implements
		OnClickListener {
	/**
	 * Views the status receiver updates; they are looked up in initView, which runs before the
	 * receiver can affect the screen only if no broadcast arrives earlier.
	 */
	private TextView program_time;
	private MyTitimeRecevice titimeRecevice;
	private ImageView pauseOrStart_iv, kgc_jg_fixed_iv, kgc_jg_smallrangeof, kgc_jg_widerangeof, kgc_jg_fixed_point;
	
	/**
	 * Shared application state: the pause flag is read here at start-up and written by the
	 * receiver, and the dialog's close flags are set here.
	 */
	Th_Application session;

	/**
	 * Handler behind the reply Messenger passed with every outgoing command, so the service can
	 * answer this screen.
	 */
	IncomingHandler toActivityLinkhandler = new IncomingHandler();

	final Messenger toManualActivityLinkMessenger = new Messenger(toActivityLinkhandler);
	/**
	 * Set only while the service is connected; null before onServiceConnected and after a
	 * disconnect, which is why mBound travels with it into every UtilTools call.
	 */
	Messenger mService = null;
	


	/**
	 * Used by PostrueTouch; isRunAnim makes a held press send its command once until the matching
	 * release.
	 */
	private Animation postureAnim;
	private boolean isRunAnim=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_massage_place);
	
		// Scales the root layout through the library helper before any child view is looked up.
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.parent_re));
		
		context = Kgc_MassagePlaceActivity.this;
		// Registers this screen with the application singleton's activity list.
		Th_Application.getInstance().addActivity(this);
		
		titimeRecevice = new MyTitimeRecevice();
		// The receiver is registered before the view fields are filled in initView, so a status
		// broadcast handled in between would find those fields still null.
		registerReceiver(titimeRecevice, new IntentFilter(
				"th.com.titimeRecevice"));
		Intent bindIntent = new Intent(this, BluetoothClientService.class);
		// BIND_AUTO_CREATE starts the service if needed; the Messenger arrives later in
		// mConnection, so commands tapped in the first moments go out with mBound false.
		bindService(bindIntent, mConnection,
				Service.BIND_AUTO_CREATE);
		// Must stay before initView, which reads session.isPause to pick the first pause icon.
		session = (Th_Application)getApplication();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Undoes the bindService and registerReceiver from onCreate; leaving either out leaks the
		// connection or the receiver when the activity is destroyed.
		unbindService(mConnection);
		unregisterReceiver(titimeRecevice);
		super.onDestroy();
	}

	private void initView() {
		RelativeLayout setting_relat=(RelativeLayout) findViewById(R.id.setting_relat);	
        setting_relat.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			}
			
		});
        RelativeLayout kgc_disconnect_relate=(RelativeLayout) findViewById(R.id.kgc_disconnect_relate);	
        kgc_disconnect_relate.setOnClickListener(new OnClickListener()
        {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// Non-cancellable confirmation dialog: only the positive or neutral button
				// dismisses it, and the neutral button does nothing else.
				AlertDialog.Builder bg = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
				bg.setTitle("关闭提示");
				bg.setMessage("确定关闭按摩椅吗？");
				bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming clears the session flags and integral_id, then broadcasts
						// "com.evrato.colsemessage". Nothing is sent to the service from here.
						session.isSao = false;
						session.isTimeout = false;
						session.isColose = true;
						 
						try{
						
							session.integral_id = "";
							session.isColose = true;
							session.isTimeout = false;
							Intent intentauto = new Intent("com.evrato.colsemessage");
						    sendBroadcast(intentauto);

						}catch(Exception e)
						{
							e.printStackTrace();
						}
					   
						
					}
				});
				 bg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					 
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				bg.setCancelable(false);
				AlertDialog dialog = bg.create();
				dialog.show();
			}
        	
        });
        OpenorColseSliding();
		program_time = (TextView) findViewById(R.id.program_time);
		pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);
		// The initial icon comes from the session's last known pause state; after that only the
		// status broadcast changes it.
		boolean ispause = session.isPause;            
		if (ispause){
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);          //继续
		}else{
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);       //暂停
		}
		
		
		
		pauseOrStart_iv.setOnClickListener(this);
		kgc_jg_fixed_iv = (ImageView) findViewById(R.id.kgc_jg_fixed_iv);
		kgc_jg_fixed_point = (ImageView) findViewById(R.id.kgc_jg_fixed_point);
		kgc_jg_fixed_point.setOnClickListener(this);
		kgc_jg_smallrangeof = (ImageView) findViewById(R.id.kgc_jg_smallrangeof);
		kgc_jg_smallrangeof.setOnClickListener(this);
		kgc_jg_widerangeof = (ImageView) findViewById(R.id.kgc_jg_widerangeof);
		kgc_jg_widerangeof.setOnClickListener(this);
		ImageView kgc_jg_detection_down_arraw_iv=(ImageView) findViewById(R.id.kgc_jg_belowarraw);
		// Overlay that spins while the down arrow is held and is hidden again on release.
		final ImageView kgc_longpress_down=(ImageView) findViewById(R.id.kgc_longpress_down);
		kgc_jg_detection_down_arraw_iv.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					System.out.println("kgc_longpress_downdown");
					// operatingAnim is shared with the up arrow, so a press here is ignored while
					// the other arrow is held: no command and no animation, and down_anim stays
					// false, so the release sends nothing either.
					if(operatingAnim==null)
					{
						// Sends command "44" once at press time; the release below sends a
						// separate byte frame for the same command.
						UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger,"44", 3, 3);
	                	down_anim = true;
	                	operatingAnim= AnimationUtils.loadAnimation(context, R.anim.kgc_rotate_anim);
						LinearInterpolator lin = new LinearInterpolator();  
						operatingAnim.setInterpolator(lin); 
						// The duration set in code overrides the one in the animation resource.
						operatingAnim.setDuration(3000);
						kgc_longpress_down.setVisibility(View.VISIBLE);
						kgc_longpress_down.startAnimation(operatingAnim);  
					}
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Only a press that actually started sends a release, so a stray UP without a
					// DOWN stays silent.
					if(down_anim)
					{
						// Builds the release frame [0xFF, 0xFE, command, 0, checksum], where the
						// checksum is the signed byte sum truncated to a byte. For 44 that is -1 +
						// -2 + 44 + 0 = 41.
						byte command =Byte.parseByte("44");
						bt2s=new byte[5];
						bt2s[0]=(byte)0xFF;
						bt2s[1]=(byte)0xFE;
						bt2s[2]=command;
						bt2s[3]=0;
						bt2s[4]=(byte)(bt2s[0]+bt2s[1]+bt2s[2]+bt2s[3]);
						UtilTools.seedJGMessageByte(mBound, mService, toManualActivityLinkMessenger, bt2s, 3, 0);
						down_anim = false;
						System.out.println("kgc_longpress_downACTION_UP");
						kgc_longpress_down.setVisibility(View.INVISIBLE);
						kgc_longpress_down.clearAnimation();
						// Clearing the shared animation lets either arrow start the next press.
						operatingAnim = null;
					}
					break;
				}
				return true;
			}
		});
		ImageView kgc_jg_toparrawa=(ImageView) findViewById(R.id.kgc_jg_toparraw);
		final ImageView kgc_longpress_top=(ImageView) findViewById(R.id.kgc_longpress_top);
		
		// Mirror of the down-arrow handler using command "43" and the top overlay; the release
		// checksum is -1 + -2 + 43 + 0 = 40.
		kgc_jg_toparrawa.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					System.out.println("down");
					if(operatingAnim==null)
					{
						//  发送向上指令
	                	UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger,"43", 3, 3);
	                	top_anim = true;
	                	operatingAnim= AnimationUtils.loadAnimation(context, R.anim.kgc_rotate_anim);
						LinearInterpolator lin = new LinearInterpolator();  
						operatingAnim.setInterpolator(lin); 
						operatingAnim.setDuration(3000);
						kgc_longpress_top.setVisibility(View.VISIBLE);
						kgc_longpress_top.startAnimation(operatingAnim);  
					}
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(top_anim)
					{
						byte command =Byte.parseByte("43");
						bt2s=new byte[5];
						bt2s[0]=(byte)0xFF;
						bt2s[1]=(byte)0xFE;
						bt2s[2]=command;
						bt2s[3]=0;
						bt2s[4]=(byte)(bt2s[0]+bt2s[1]+bt2s[2]+bt2s[3]);
						UtilTools.seedJGMessageByte(mBound, mService, toManualActivityLinkMessenger, bt2s, 3, 0);
						top_anim = false;
						System.out.println("ACTION_UP");
						kgc_longpress_top.setVisibility(View.INVISIBLE);
						kgc_longpress_top.clearAnimation();
						operatingAnim = null;
					}
					break;
				}
				return true;
			}
		});
	}

	private boolean top_anim = false;
	private boolean down_anim = false;
	private Animation operatingAnim = null;
	/**
	 * Wires the drawer's open and close listeners and the six menu entries inside it. Each entry
	 * highlights on press, then on release or cancel restores its image, starts its target
	 * activity and closes the drawer.
	 */
	public void OpenorColseSliding() {
		
		final MySlidingDrawer sd = (MySlidingDrawer)findViewById(R.id.slidingdrawer);     
		final LinearLayout side_linear = (LinearLayout)findViewById(R.id.side_linear);
		final ImageView handle = (ImageView) findViewById(R.id.handle);
		sd.setOnDrawerOpenListener(new OnDrawerOpenListener() {
		// Opening shows the side panel and swaps the handle image; closing reverses both, so the
		// panel's visibility follows the drawer.
		public void onDrawerOpened() {
		       side_linear.setVisibility(View.VISIBLE);
		       handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_buttom_arraw));
		        }
		});
        sd.setOnDrawerCloseListener(new OnDrawerCloseListener() {
		public void onDrawerClosed() {
		       side_linear.setVisibility(View.GONE);
		       handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_top_arraw));
		      }
		});
		// Empty scroll callbacks; the drawer's behaviour comes only from the open and close
		// listeners.
		sd.setOnDrawerScrollListener(new OnDrawerScrollListener() {
		public void onScrollEnded() { 
		}
		public void onScrollStarted() {
		  }
		});

		
		final ImageView kgc_jg_methods = (ImageView) findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal  = getResources().getDrawable(R.drawable.kgc_jg_methods_normal);
		final Drawable kgc_jg_methods_selected  = getResources().getDrawable(R.drawable.kgc_jg_methods_selected);
		kgc_jg_methods.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					 kgc_jg_methods.setImageDrawable(kgc_jg_methods_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				// A cancelled gesture navigates the same way as a normal release, so dragging off
				// the button still opens the screen.
				case MotionEvent.ACTION_UP:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
		final ImageView kgc_jg_postruemessage = (ImageView) findViewById(R.id.kgc_jg_postruemessage);
		
		final Drawable kgc_jg_postruemessage_selected  = getResources().getDrawable(R.drawable.kgc_jg_postruemessage_selected);
		final Drawable kgc_jg_postruemessage_normal  = getResources().getDrawable(R.drawable.kgc_jg_postruemessage_normal);
		kgc_jg_postruemessage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
					startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
					// Only this entry finishes the current screen after starting its target, so
					// back navigation does not return here.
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
		final ImageView kgc_jg_airmessage = (ImageView) findViewById(R.id.kgc_jg_airmessage);
		final Drawable kgc_jg_airmessage_normal = getResources().getDrawable(R.drawable.kgc_jg_airmessage_normal);
		final Drawable kgc_jg_airmessage_selected  = getResources().getDrawable(R.drawable.kgc_jg_airmessage_selected);
		kgc_jg_airmessage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					 kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					 kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					 kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
		final ImageView _kgc_jg_orthermessage = (ImageView) findViewById(R.id._kgc_jg_orthermessage);
		final Drawable kgc_jg_other_normal = getResources().getDrawable(R.drawable.kgc_jg_other_normal);
		final Drawable kgc_jg_other_selected = getResources().getDrawable(R.drawable.kgc_jg_other_selected);
		_kgc_jg_orthermessage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,Kgc_JgOtherActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,Kgc_JgOtherActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
		
		final ImageView kgc_jg_backstretch = (ImageView) findViewById(R.id.kgc_jg_backstretch);
		final Drawable kgc_jg_backstretch_normal = getResources().getDrawable(R.drawable.kgc_jg_backstretch_normal);
		final Drawable kgc_jg_backstretch_selected  = getResources().getDrawable(R.drawable.kgc_jg_backstretch_selected);
		kgc_jg_backstretch.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
					// Starts another instance of this same activity class on top of the current
					// one.
					startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});

		final ImageView kgc_jg_auto = (ImageView) findViewById(R.id.kgc_jg_auto);
		final Drawable kgc_jg_auto_normal = getResources().getDrawable(R.drawable.kgc_jg_auto_normal);
		final Drawable kgc_jg_auto_selected  = getResources().getDrawable(R.drawable.kgc_jg_auto_selected);
		kgc_jg_auto.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context,Th_MainActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context,Th_MainActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Single-tap commands. Each sends a fixed command string with last argument 1; the
	 * press-and-hold arrows use 3 on press and 0 for the release frame.
	 */
	public void onClick(View view) {
		switch (view.getId())
		{
	
		case R.id.stopOrStart_iv:
			// The pause icon is not changed here; it flips only when the next status broadcast
			// reports the device's new state.
			session.isstate = true;
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger, "64", 3, 1);
			break;
		case R.id.kgc_jg_fixed_point:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger, "38", 3, 1);
			break;
		case R.id.kgc_jg_smallrangeof:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger, "37", 3, 1);
			break;
		case R.id.kgc_jg_widerangeof:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger, "36", 3, 1);

			break;
		}
	}

	
	/**
	 * Generic press-and-hold handler taking the command string as a parameter. The press sends
	 * value once, guarded by isRunAnim, and the release sends a fixed frame with command 65, whose
	 * checksum is -1 + -2 + 65 + 0 = 62.
	 */
	public void PostrueTouch(MotionEvent event,ImageView view,String value)
	{
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下
				if(!isRunAnim)
				{
					System.out.println("ACTION_DOWN"+isRunAnim);
					isRunAnim=true;
					UtilTools.seedJgMessage(mBound, mService,
							toManualActivityLinkMessenger, value, 3, 3);
					view.startAnimation(postureAnim);
				}
				break;
			case MotionEvent.ACTION_MOVE: // 移动
			
				break;
			case MotionEvent.ACTION_UP: // 抬起
			// Rebuilds the shared bt2s buffer, so the frame sent by a later cancel in this method
			// is this one.
			bt2s=new byte[5];
			bt2s[0]=(byte)0xFF;
			bt2s[1]=(byte)0xFE;
			bt2s[2]=65;
			bt2s[3]=0;
			bt2s[4]=(byte)(bt2s[0]+bt2s[1]+bt2s[2]+bt2s[3]);
			UtilTools.seedJGMessageByte(mBound, mService, toManualActivityLinkMessenger, bt2s, 3, 0);
				System.out.println("ACTION_UP"+isRunAnim);
				view.clearAnimation();
				// Clearing the drawable as well as the animation leaves the pressed view blank
				// after release.
				view.setImageDrawable(null);
				isRunAnim=false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel sends the current contents of bt2s, which is whatever frame a release
				// handler built last.
				UtilTools.seedJGMessageByte(mBound, mService, toManualActivityLinkMessenger, bt2s, 3, 0);
				System.out.println("ACTION_CANCEL"+isRunAnim);
				view.clearAnimation();
				view.setImageDrawable(null);
				isRunAnim=false;
				break;
		}
	}


	/**
	 * Messages 5 and 18 are consumed with no action; any other code goes to the default Handler
	 * handling.
	 */
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
			case 18:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	boolean mBound;
	/**
	 * Keeps mService and mBound in step: both are set on connect and both are cleared on
	 * disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};
	/**
	 * Initialised here to this activity and assigned the same value again in onCreate; the inner
	 * listeners use it as their Context.
	 */
	Context context=Kgc_MassagePlaceActivity.this;
	   //获取剩余时间
	class MyTitimeRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				byte[] data1 = intent.getByteArrayExtra("data");
				if (data1 != null && data1.length >0) 
				{
					
					// The bytes at 13 and 14 are shown as two zero-padded fields; for example 5
					// and 7 give "05:07", 12 and 30 give "12:30", and a negative first byte shows
					// "0:0".
					int fenz=data1[13];
					int miao=data1[14];
					String time;
					if(fenz<0)
						time="0:0";
					else
					{
						String fen;
						String miaoz;
						if(fenz<10)
							fen="0"+fenz;
						else
							fen=fenz+"";
						if(miao<10)
							miaoz="0"+miao;
						else
							miaoz=miao+"";
						
						time=fen+":"+miaoz;
					}
					if (program_time != null)
						program_time.setText(time);

					// Hands the whole frame to UtilTools before the flag bytes at index 1 and 2
					// are unpacked here.
					UtilTools.my_autoProgramILST(data1);
					byte[] state_flags=UtilTools.getBooleanArray(data1[1]);
					byte[] booleanArray_po=UtilTools.getBooleanArray(data1[2]);
					// Debug print of the unpacked flags; it has no effect on the screen.
					for(int i=0;i<booleanArray_po.length;i++)
					{
						System.out.print(booleanArray_po[i]+"-");
					}
					// Flags 1, 2 and 3 of byte 2 drive the wide-range, small-range and fixed-point
					// buttons. If several are set, the last one checked sets the large image, and
					// with none set it falls back to the fixed-point image.
					if(booleanArray_po[1]==1)
					{
						kgc_jg_fixed_iv.setImageResource(R.drawable.kgc_jg_widerangeof_iv);
						kgc_jg_widerangeof.setImageResource(R.drawable.kgc_jg_widerangeof_bt_selected);
					}else{
						kgc_jg_widerangeof.setImageResource(R.drawable.kgc_jg_widerangeof_bt_normal);
					}
					
					if(booleanArray_po[2]==1)
					{
						kgc_jg_fixed_iv.setImageResource(R.drawable.kgc_jg_smallrangeof_iv);
						kgc_jg_smallrangeof.setImageResource(R.drawable.kgc_jg_smallrangeof_bt_selected);
					}else{
						kgc_jg_smallrangeof.setImageResource(R.drawable.kgc_jg_smallrangeof_bt_normal);
					}
					
					if(booleanArray_po[3]==1)
					{
						kgc_jg_fixed_iv.setImageResource(R.drawable.kgc_jg_fixed_point_iv);
						kgc_jg_fixed_point.setImageResource(R.drawable.kgc_jg_fixed_point_bt_selected);
					}else{
						kgc_jg_fixed_point.setImageResource(R.drawable.kgc_jg_fixed_point_bt_normal);
					}
					
					if(booleanArray_po[1]==0&&booleanArray_po[2]==0&&booleanArray_po[3]==0)
					{
						kgc_jg_fixed_iv.setImageResource(R.drawable.kgc_jg_fixed_point_iv);
					}
				
				// 暂停状态
					if (state_flags[1]==0) 
					{
						// Writing isPause back into the session lets initView on the next screen
						// start with the matching icon.
						session.isPause=true;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);    //继续
					}else
					{
						session.isPause=false;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);     //暂停
					}
						
				}
			}
		}
	}
	  /**
	   * Shared 5-byte frame buffer; each release handler replaces it with a new array before
	   * sending.
	   */
	  private byte[] bt2s ;

}
