/*
 * Screen for adjusting a posture panel. It binds BluetoothClientService and keeps the returned
 * Messenger. Holding one of four posture images sends a command string, and releasing it sends a
 * fixed five-byte frame. Two other images send single commands when clicked. Every send goes
 * through UtilTools with the current mBound and mService, which stay false and null until
 * onServiceConnected runs. A receiver for "th.com.titimeRecevice" reads byte arrays to update a
 * minutes:seconds label and the pause/run icon, and writes the paused state into the shared
 * Th_Application session. A sliding drawer holds buttons that open other screens, and a dialog
 * resets session flags and then broadcasts "com.evrato.colsemessage".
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.MySlidingDrawer;

/**
 * Acts as its own click listener for the pause and zear images, and as its own touch listener for
 * the four press-and-hold posture images.
 */
public class Kgc_Jg_PostureActivity extends Activity implements View.OnClickListener,View.OnTouchListener{

	private ImageView kgc_jg_zear;
	Th_Application session;
	/**
	 * Created in onCreate, registered after initView and unregistered in onDestroy.
	 */
	private MyTitimeRecevice titimeRecevice;
	private TextView program_time;
	private ImageView pauseOrStart_iv;
	private Drawable kgc_jg_zear_one_drawable;
	private Drawable kgc_jg_zear_two_drawable;
	private ImageView kgc_jg_calf_down;
	private ImageView kgc_jg_calf_top;
	/**
	 * One overlay drawable is shared by all four posture images and shown only on the one being
	 * held. It is loaded once in initView.
	 */
	private Drawable kgc_jg_longpress_drawable;
	
	private ImageView kgc_jg_lazyback_top;
	private ImageView kgc_jg_lazyback_down;
	
	
	
	// 循环旋转
	private Animation postureAnim;
	
	/**
	 * Handles messages arriving on toManualActivityLinkMessenger, which every UtilTools call
	 * receives as its reply messenger.
	 */
	IncomingHandler toActivityLinkhandler =new IncomingHandler();
	
	final Messenger toManualActivityLinkMessenger = new Messenger(toActivityLinkhandler);

	boolean  mBound; // 是否与service连接上
	Messenger mService = null; // 把信使服务端返回的IBinder对象传进去，
	/**
	 * Both fields are set on connect and cleared on disconnect. Each send reads them at call time,
	 * so a press always uses the current connection state.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 当绑定service成功，激活了服务的onBind方法，通过IBinder类型的参数service，获得一个Messenger实例
			mService = new Messenger(service);
			mBound = true;
		}
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};
	// The release frame (see ACTION_UP), so that a CANCEL before any UP sends it too.
	private byte[] bt2s = { -1, -2, 65, 0, 62 };

	public class IncomingHandler extends Handler {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Messages whose what is 5 or 18 are consumed with no action. Any other value goes to
			// Handler's default handling.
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
	
	
	
	/**
	 * Set to this at construction and set again in onCreate. Anonymous listeners use it to build
	 * intents and the dialog.
	 */
	Context context = this;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stopOrStart_iv:
			
			// The session flag is set before the command is sent. The pause icon itself changes
			// only when a status broadcast arrives.
			session.isstate=true;
			UtilTools.seedJgMessage(mBound, mService,toManualActivityLinkMessenger, "64", 3, 1);
			break;
		case R.id.kgc_jg_zear:
			UtilTools.seedJgMessage(mBound, mService,toManualActivityLinkMessenger, "16", 3, 3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * True from a posture image's ACTION_DOWN until its UP or CANCEL. Only one posture image can
	 * be held at a time.
	 */
	private boolean isRunAnim = false;
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
			// Returning false on a new DOWN while another image is held tells Android this view
			// does not take the gesture. Its later events then never reach PostrueTouch, so it
			// cannot send a second release frame or reset isRunAnim.
			if(isRunAnim && event.getAction()==MotionEvent.ACTION_DOWN){
				return  false;
			}
			
			
		System.out.println(event.getAction());
		// Each posture image maps to its own command string. The same ImageView is passed on so
		// the overlay and animation appear on the pressed image.
		switch (view.getId()) {
		case R.id.kgc_jg_calf_down:
			PostrueTouch(event, kgc_jg_calf_down,"17");
			break;
		case R.id.kgc_jg_calf_top:
			PostrueTouch(event, kgc_jg_calf_top,"18");
			break;
		case R.id.kgc_jg_lazyback_top:
			PostrueTouch(event, kgc_jg_lazyback_top,"12");
			break;
		case R.id.kgc_jg_lazyback_down:
			PostrueTouch(event, kgc_jg_lazyback_down,"13");
			break;

		default:
			break;
		}
		// Returning true for accepted events keeps the held gesture on this view, so its UP or
		// CANCEL arrives here.
		return true;
	}
	
	
	/**
	 *方法介绍 长按触摸事件
	 * @param event
	 * @param kgc_jg_calf
	 * @param data
	 */
	public void PostrueTouch(MotionEvent event,
			ImageView kgc_jg_calf,String data) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Repeats the check in onTouch, so a DOWN is acted on only when no image is held.
			if (!isRunAnim) {
				System.out.println("ACTION_DOWN" + isRunAnim);
				isRunAnim = true;
				// The command goes out with arguments 3 and 3 before the visual feedback starts.
				UtilTools.seedJgMessage(mBound, mService,toManualActivityLinkMessenger, data, 3, 3);
				
				kgc_jg_calf.setImageDrawable(kgc_jg_longpress_drawable);
				kgc_jg_calf.startAnimation(postureAnim);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			
			// A fresh array is built on each release and stored back in bt2s, so a later CANCEL
			// resends this same frame.
			bt2s = new byte[5];
			bt2s[0] = -1;
			bt2s[1] = -2;
			bt2s[2] = 65;
			bt2s[3] = 0;
			// The last byte is the sum of the first four, stored as a byte: -1 + -2 + 65 + 0 = 62,
			// the same as the field's initial value.
			bt2s[4] = (byte) (bt2s[0] + bt2s[1] + bt2s[2] + bt2s[3]);
			// The release frame goes with arguments 3 and 0, not the 3 and 3 used on press.
			UtilTools.seedJGMessageByte(mBound, mService,toManualActivityLinkMessenger, bt2s, 
					3, 0);
			
			
			
			
			System.out.println("ACTION_UP" + isRunAnim);
			// Clearing the animation and the drawable returns the image to its idle look.
			// isRunAnim is reset last, so the next DOWN is accepted.
			kgc_jg_calf.clearAnimation();
			kgc_jg_calf.setImageDrawable(null);
			isRunAnim = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is handled like a release, so the same frame is sent when the
			// system takes the gesture away.
			UtilTools.seedJGMessageByte(mBound, mService,toManualActivityLinkMessenger, bt2s, 
					3, 0);
			System.out.println("ACTION_CANCEL" + isRunAnim);
			kgc_jg_calf.clearAnimation();
			kgc_jg_calf.setImageDrawable(null);
			isRunAnim = false;
			break;
		// Movement is ignored. The press stays active until UP or CANCEL, even if the finger
		// slides off the view.
		case MotionEvent.ACTION_MOVE:
				break;

		default:
			break;
		}
	}
	
	
	private boolean isDown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_jg_posture);
		
		RelativeLayout parent_re = (RelativeLayout) findViewById(R.id.parent_re);
		AbViewUtil.scaleContentView(parent_re);
		context=this;
		Th_Application.getInstance().addActivity(this);
		// The application object shared with other screens. Its isPause, isColose, isTimeout,
		// isSao and integral_id fields are read or written here.
		session = (Th_Application) getApplication();
		
		Intent serviceIntent = new Intent(this, BluetoothClientService.class);
		// Binding is asynchronous, so mService stays null until onServiceConnected. Touches before
		// that still reach UtilTools, with mBound false.
		bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);
		
		titimeRecevice=new MyTitimeRecevice();
		
		initView();
		
		// Registered after initView, so program_time and pauseOrStart_iv already exist when the
		// first broadcast is handled.
		registerReceiver(titimeRecevice, new IntentFilter(
				"th.com.titimeRecevice"));
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService and registerReceiver calls in onCreate.
		unbindService(mConnection);
		unregisterReceiver(titimeRecevice);
		super.onDestroy();
	}

	/*
	 * 初始化视图
	 */
	private void initView() {
		//设置
		RelativeLayout setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
		setting_relat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			}
		});
		
		
		//断开连接
		RelativeLayout  kgc_disconnect_relate = (RelativeLayout) findViewById(R.id.kgc_disconnect_relate);
		kgc_disconnect_relate.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("关闭提示");
				builder.setMessage("确定关闭按摩椅吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flags are cleared before the close broadcast is sent, so
								// receivers of "com.evrato.colsemessage" see the updated session.
								session.isSao = false;
								session.isTimeout = false;
								session.isColose = true;
								try {
									// integral_id is cleared to an empty string before the
									// broadcast, inside the same try block.
									session.integral_id = "";
									
									session.isColose = true;
									session.isTimeout=false;
									Intent intentauto=new Intent("com.evrato.colsemessage");
									
									sendBroadcast(intentauto);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				// The neutral button only dismisses the dialog, which AlertDialog does itself
				// after the listener returns.
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				// Back and outside touches cannot dismiss the dialog, so only its two buttons
				// close it.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		
		
		
		// Wires the drawer first. It looks up its own views and does not use the fields assigned
		// below.
		OpenorColseSliding();
		
		program_time = (TextView) findViewById(R.id.program_time);
		pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);
		// The first icon comes from the session's last known pause state, because no broadcast may
		// have reached this screen yet. Paused shows the run icon; running shows the pause icon.
		boolean ispause=session.isPause;
		if(ispause){
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
		}else{
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
		}
		pauseOrStart_iv.setOnClickListener(this);
		
		//长按背景
		kgc_jg_longpress_drawable = this.getResources().getDrawable(R.drawable.kgc_jg_longpress);
		
		postureAnim = AnimationUtils.loadAnimation(context,R.anim.kgc_rotate_anim);
		LinearInterpolator lin = new LinearInterpolator();
		postureAnim.setInterpolator(lin);
		// The 3000 ms set here replaces the duration in the animation resource. The linear
		// interpolator keeps the rotation at a constant speed.
		postureAnim.setDuration(3000);
		
		//腿部
		kgc_jg_calf_down = (ImageView) findViewById(R.id.kgc_jg_calf_down);
		kgc_jg_calf_down.setOnTouchListener(this);
		
		//小腿
		kgc_jg_calf_top = (ImageView) findViewById(R.id.kgc_jg_calf_top);
		kgc_jg_calf_top.setOnTouchListener(this);
		
		kgc_jg_lazyback_top = (ImageView) findViewById(R.id.kgc_jg_lazyback_top);
		kgc_jg_lazyback_top.setOnTouchListener(this);
		
		kgc_jg_lazyback_down = (ImageView) findViewById(R.id.kgc_jg_lazyback_down);
		kgc_jg_lazyback_down.setOnTouchListener(this);
		
		kgc_jg_zear = (ImageView) findViewById(R.id.kgc_jg_zear);
		kgc_jg_zear.setOnClickListener(this);
		kgc_jg_zear_one_drawable = this.getResources().getDrawable(R.drawable.kgc_jg_zear_one);
		kgc_jg_zear_two_drawable = this.getResources().getDrawable(R.drawable.kgc_jg_zear_two);
	}
	
	
	/**
	 * Dynamically registered without a handler, so onReceive runs on the main thread and can
	 * update views directly.
	 */
	class MyTitimeRecevice extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				byte[] data = intent.getByteArrayExtra("data");
				// Indexes 13 and 14 are read, so a frame needs at least 15 bytes. A missing extra
				// or a shorter array is ignored.
				if (data != null && data.length > 14) {
					String time;
					int min=data[13];
					int msec=data[14];
					// Java bytes are signed, so a minute byte of 0x80 or more reads as negative
					// and the label shows 0:0. Otherwise values below 10 get a leading zero: 5 and
					// 7 give 05:07, and 12 and 30 give 12:30.
					if(min<0){
						time="0:0";
					}else{
						String minstr=min<10?("0"+(min)):((min)+"");
						String secstr=msec<10?("0"+(msec)):((msec)+"");
						time = minstr + ":" + secstr;
					}
					if(program_time!=null){
					program_time.setText(time);
					}
					
					
					//暂停开始播放等动画
					byte[] flags = UtilTools.getBooleanArray(data[1]);
					if (flags[1] == 0) {
						session.isPause=true;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
					}else{
						session.isPause=false;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
					}
				}
			}
		}
	}
	
	
	
	/**
	 *方法介绍 自己写滑动打开关闭第二个菜单
	 */
	public void OpenorColseSliding(){
		
		// These views are captured as finals so the anonymous listeners below can reach them.
		final MySlidingDrawer my_posture_drawer=(MySlidingDrawer) findViewById(R.id.slidingdrawer);
		
		final LinearLayout side_linear=(LinearLayout)findViewById(R.id.side_linear);
		final ImageView handle=(ImageView)findViewById(R.id.handle);
		
		my_posture_drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				// side_linear follows the drawer: VISIBLE when it opens and GONE when it closes.
				// The handle arrow is swapped to match.
				side_linear.setVisibility(View.VISIBLE);
				handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_buttom_arraw));
			}
		});
		
		my_posture_drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				side_linear.setVisibility(View.GONE);
				handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_top_arraw));
				
			}
		});
		
		my_posture_drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
				
			}
			
			@Override
			public void onScrollEnded() {
				
			}
		});
		
		//手动模式
		final ImageView kgc_jg_methods=(ImageView)findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal=getResources().getDrawable(R.drawable.kgc_jg_methods_normal);
		final Drawable kgc_jg_methods_selected=getResources().getDrawable(R.drawable.kgc_jg_methods_selected);
		// Each menu image below works the same way. DOWN shows the selected drawable; UP or CANCEL
		// restores the normal one, starts the target screen and closes the drawer. Returning true
		// keeps the whole gesture on the image.
		kgc_jg_methods.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_selected);
					
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
					my_posture_drawer.close();
					break;
				// A cancelled touch opens the screen just as a release does.
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
		//一键按摩
		final ImageView kgc_jg_postruemessage=(ImageView)findViewById(R.id.kgc_jg_postruemessage);
		final Drawable kgc_jg_postruemessage_selected=getResources().getDrawable(R.drawable.kgc_jg_postruemessage_selected);
		final Drawable kgc_jg_postruemessage_normal=getResources().getDrawable(R.drawable.kgc_jg_postruemessage_normal);
		// Unlike the other menu images, this one starts no activity. UP or CANCEL only restores
		// its drawable and closes the drawer.
		kgc_jg_postruemessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_selected);
					
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
					my_posture_drawer.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
		//空气按摩
		final ImageView kgc_jg_airmessage=(ImageView)findViewById(R.id.kgc_jg_airmessage);
		final Drawable kgc_jg_airmessage_normal=getResources().getDrawable(R.drawable.kgc_jg_airmessage_normal);
		final Drawable kgc_jg_airmessage_selected=getResources().getDrawable(R.drawable.kgc_jg_airmessage_selected);
		kgc_jg_airmessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
					my_posture_drawer.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,Kgc_jg_AirmessageActivity.class));
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
		//其他
		final ImageView _kgc_jg_orthermessage=(ImageView)findViewById(R.id._kgc_jg_orthermessage);
		final Drawable kgc_jg_other_normal=getResources().getDrawable(R.drawable.kgc_jg_other_normal);
		final Drawable kgc_jg_other_selected=getResources().getDrawable(R.drawable.kgc_jg_other_selected);
		_kgc_jg_orthermessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_selected);
					break;
				case MotionEvent.ACTION_UP:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,Kgc_JgOtherActivity.class));
					my_posture_drawer.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,Kgc_JgOtherActivity.class));
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
		//背部融脂
		final ImageView kgc_jg_backstretch=(ImageView)findViewById(R.id.kgc_jg_backstretch);
		final Drawable kgc_jg_backstretch_normal=getResources().getDrawable(R.drawable.kgc_jg_backstretch_normal);
		final Drawable kgc_jg_backstretch_selected=getResources().getDrawable(R.drawable.kgc_jg_backstretch_selected);
		kgc_jg_backstretch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
					my_posture_drawer.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
		
		//自动模式
		final ImageView kgc_jg_auto=(ImageView)findViewById(R.id.kgc_jg_auto);
		final Drawable kgc_jg_auto_normal=getResources().getDrawable(R.drawable.kgc_jg_auto_normal);
		final Drawable kgc_jg_auto_selected=getResources().getDrawable(R.drawable.kgc_jg_auto_selected);
		// Release or cancel opens Th_MainActivity.
		kgc_jg_auto.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context,Th_MainActivity.class));
					my_posture_drawer.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context,Th_MainActivity.class));
					my_posture_drawer.close();
					break;
				}
				return true;
			}
		});
		
	}
	
}
