/*
 * Manual massage screen for a chair driven through the bound BluetoothClientService. Technique
 * buttons send fixed command strings through UtilTools.seedJgMessage. A broadcast receiver reads
 * status frames and uses them to update the timer, the highlighted technique, the pause icon and
 * the last reported width and strength levels. The two seek bars snap to five stops and send as
 * many step commands as it takes to go from the reported level to the chosen one. A sliding drawer
 * opens other screens, and flags shared with those screens live in the Th_Application session.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.MySlidingDrawer;

/**
 * Implements OnClickListener itself, so one onClick switch serves the technique, sub-option,
 * return and pause buttons; the drawer buttons use separate touch listeners.
 */
public class Kgc_Jg_ManualMessageAcitvity extends Activity implements
		OnClickListener {
	/**
	 * Set by mConnection when the service connects or disconnects, and passed together with
	 * mService to every seedJgMessage call.
	 */
	boolean mBound;
	/**
	 * The Th_Application instance, assigned in onCreate before initView. It carries flags shared
	 * across screens: isPause, which is read for the initial icon and written by the receiver,
	 * isstate, and the close flags set by the disconnect dialog.
	 */
	Th_Application session;

	private ImageView kgc_jg_shoulder_to_catch, kgc_jg_knead, kgc_jg_pat,
			kgc_jg_rub_it_on, kgc_jg_pressure, kgc_jg_three_d;

	// 按摩状态开始到暂停
	private ImageView pauseOrStart_iv;

	// 按摩时间
	private TextView program_time;
	private ImageView kgc_jg_pat_one, kgc_jg_pat_two, kgc_jg_pressure_one,
			kgc_jg_pressure_two;
	// 宽度
	private int my_widthILST;
	// 速度
	private int my_rateILST;

	/**
	 * Sub-panels shown in place of line_one and line_two after pat or pressure is tapped.
	 */
	private LinearLayout line_kgc_jg_pat, line_kgc_jg_pressure;
	/**
	 * Return buttons inside the pat and pressure sub-panels; they restore the main rows.
	 */
	private ImageView kgc_jg_pat_return, kgc_jg_pressure_return;
	private LinearLayout line_one, line_two, line_one_three_d, line_two_three_d;

	private ImageView kgc_jg_three_d_one, kgc_jg_three_d_three,
			kgc_jg_three_d_two, kgc_jg_three_d_four, kgc_jg_three_d_return;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so frames are only handled while this
	 * activity exists.
	 */
	private MyTitimeRecevice titimeRecevice;

	/**
	 * This handler and its Messenger are passed to seedJgMessage with every command; handleMessage
	 * ignores what codes 5 and 18.
	 */
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	/**
	 * Null until onServiceConnected runs and null again after a disconnect.
	 */
	Messenger mService = null;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Wraps the service binder so that commands can be sent to the service as Message
			// objects.
			mService = new Messenger(service);
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
			mBound = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_jg_manual_message);
		// Scales the whole view tree under parent_re with the AbViewUtil helper.
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.parent_re));// 获取最外层的控件
		context = this;
		// 广播接收接收按摩的时间
		titimeRecevice = new MyTitimeRecevice();
		// The action string must match whatever broadcasts the chair status; the frame is read
		// from the "data" byte array extra.
		registerReceiver(titimeRecevice, new IntentFilter(
				"th.com.titimeRecevice"));
		Th_Application.getInstance().addActivity(this);
		// 绑定后台服务然后发送和接收指令
		bindService(
				new Intent(Kgc_Jg_ManualMessageAcitvity.this,
						BluetoothClientService.class), mConnection,
				Service.BIND_AUTO_CREATE);
		// Must come before initView, which reads session.isPause; if the order were swapped,
		// session would still be null there and the read would throw.
		session = (Th_Application) getApplication();
		initView();

	}

	@Override
	protected void onDestroy() {
		// Undoes the bindService and registerReceiver calls made in onCreate; leaving either out
		// would leak the connection or the receiver.
		unbindService(mConnection);
		unregisterReceiver(titimeRecevice);
		super.onDestroy();
	}

	private void initView() {
		// 设置
		RelativeLayout setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
		// Opens the settings screen and keeps this activity on the back stack.
		setting_relat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			}
		});

		// 断开并关闭按摩椅
		RelativeLayout kgc_disconnect_relate = (RelativeLayout) findViewById(R.id.kgc_disconnect_relate);
		kgc_disconnect_relate.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The Builder constructor that takes a theme needs API 11, which is why the NewApi
				// warning is suppressed on this method.
				AlertDialog.Builder bg = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				bg.setTitle("关闭提示");
				bg.setMessage("确定关闭按摩椅吗？");
				bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The positive button clears integral_id, marks the chair closed and not
						// timed out, then broadcasts "com.evrato.colsemessage" for the close to be
						// acted on elsewhere. The cancel button only dismisses.
						session.isSao = false;// 标记按摩椅处于断开关闭
						session.isTimeout = false;// 标记按摩椅处于断开关闭
						session.isColose = true;// 标记按摩椅处于断开关闭
						try {
							session.integral_id = "";
							session.isColose = true;// 标记按摩椅处于断开关闭
							session.isTimeout = false;// 标记按摩椅处于断开关闭
							Intent intentauto = new Intent("com.evrato.colsemessage");
							sendBroadcast(intentauto);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				bg.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				// With cancelable off, the back key and outside touches do not dismiss the dialog;
				// only the two buttons close it.
				bg.setCancelable(false);

				AlertDialog dialog = bg.create();
				dialog.show();
			}
		});
		// 侧边栏关闭开启
		OpenorColseSliding();

		// 时间
		program_time = (TextView) findViewById(R.id.program_time);
		// 开始或者暂停的button
		pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);
		// The initial icon comes from the shared isPause flag, so a reopened screen shows the last
		// known state until the next status frame arrives.
		boolean ispause = session.isPause;
		if (ispause) {
			// 设置开始图标
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
		} else {
			// 设置暂停图标
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
		}
		// Routed to onClick. Tapping sends the same command for both pause and resume, and the
		// icon only changes when a later frame reports the new state.
		pauseOrStart_iv.setOnClickListener(this);
		/********************* 手法 *********************/
		/******** 肩颈 *********/
		kgc_jg_shoulder_to_catch = (ImageView) findViewById(R.id.kgc_jg_shoulder_to_catch);
		kgc_jg_shoulder_to_catch.setOnClickListener(this);

		/******** 推按 *********/
		kgc_jg_knead = (ImageView) findViewById(R.id.kgc_jg_knead);
		kgc_jg_knead.setOnClickListener(this);

		/******** 捶打 *********/
		kgc_jg_pat = (ImageView) findViewById(R.id.kgc_jg_pat);
		kgc_jg_pat.setOnClickListener(this);
		// The pat sub-panel and its two option buttons plus a return button; onClick toggles their
		// visibility.
		line_kgc_jg_pat = (LinearLayout) findViewById(R.id.line_kgc_jg_pat);
		kgc_jg_pat_one = (ImageView) findViewById(R.id.kgc_jg_pat_one);
		kgc_jg_pat_one.setOnClickListener(this);
		kgc_jg_pat_two = (ImageView) findViewById(R.id.kgc_jg_pat_two);
		kgc_jg_pat_two.setOnClickListener(this);
		kgc_jg_pat_return = (ImageView) findViewById(R.id.kgc_jg_pat_return);
		kgc_jg_pat_return.setOnClickListener(this);

		/******** 揉搓 *********/
		kgc_jg_rub_it_on = (ImageView) findViewById(R.id.kgc_jg_rub_it_on);
		kgc_jg_rub_it_on.setOnClickListener(this);
		/******** 揉捏 *********/
		kgc_jg_pressure = (ImageView) findViewById(R.id.kgc_jg_pressure);
		kgc_jg_pressure.setOnClickListener(this);
		line_kgc_jg_pressure = (LinearLayout) findViewById(R.id.line_kgc_jg_pressure);
		kgc_jg_pressure_one = (ImageView) findViewById(R.id.kgc_jg_pressure_one);
		kgc_jg_pressure_one.setOnClickListener(this);
		kgc_jg_pressure_two = (ImageView) findViewById(R.id.kgc_jg_pressure_two);
		kgc_jg_pressure_two.setOnClickListener(this);
		kgc_jg_pressure_return = (ImageView) findViewById(R.id.kgc_jg_pressure_return);
		kgc_jg_pressure_return.setOnClickListener(this);
		/******** 3D *********/
		kgc_jg_three_d = (ImageView) findViewById(R.id.kgc_jg_three_d);
		kgc_jg_three_d.setOnClickListener(this);

		/******** 宽度 *********/
		SeekBar width_seekbar = (SeekBar) findViewById(R.id.kgc_jg_width_seekbar);
		// Only the release is acted on, so dragging sends nothing until the finger lifts. Width
		// uses "34" to step up and "33" to step down.
		width_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// 停止滑动的时候，获取数值
				onSeekBarStopTouch(seekbar, my_widthILST, "34", "33");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

			}
		});
		/******** 力度 *********/
		SeekBar speed_seekbar = (SeekBar) findViewById(R.id.kgc_jg_speed_seekbar);
		// Strength works like width but uses "59" to step up and "60" to step down.
		speed_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// 停止滑动的时候，获取数值
				onSeekBarStopTouch(seekbar, my_rateILST, "59", "60");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

			}
		});
		// line_one and line_two are the main technique rows; they are hidden while any sub-panel
		// is shown and restored by the return buttons.
		line_one = (LinearLayout) findViewById(R.id.line_one);
		line_two = (LinearLayout) findViewById(R.id.line_two);
		line_one_three_d = (LinearLayout) findViewById(R.id.line_one_three_d);
		line_two_three_d = (LinearLayout) findViewById(R.id.line_two_three_d);

		kgc_jg_three_d_one = (ImageView) findViewById(R.id.kgc_jg_three_d_one);
		kgc_jg_three_d_one.setOnClickListener(this);
		kgc_jg_three_d_three = (ImageView) findViewById(R.id.kgc_jg_three_d_three);
		kgc_jg_three_d_three.setOnClickListener(this);
		kgc_jg_three_d_two = (ImageView) findViewById(R.id.kgc_jg_three_d_two);
		kgc_jg_three_d_two.setOnClickListener(this);
		kgc_jg_three_d_four = (ImageView) findViewById(R.id.kgc_jg_three_d_four);
		kgc_jg_three_d_four.setOnClickListener(this);
		kgc_jg_three_d_return = (ImageView) findViewById(R.id.kgc_jg_three_d_return);
		kgc_jg_three_d_return.setOnClickListener(this);
	}

	Context context = this;

	/**
	 * Assumes a progress range of 0 to 100 with five stops at 0, 25, 50, 75 and 100, which stand
	 * for levels 1 to 5. The thresholds 13, 38, 63 and 88 are roughly midway between stops, so the
	 * bar snaps to the nearest one. The method then sends |target − stauts| commands: value_jian
	 * when the current level is higher, value_add when it is lower, and nothing when they are
	 * equal. Example: release at 70 snaps to 75 (level 4); with stauts 2 it sends value_add twice.
	 */
	public void onSeekBarStopTouch(SeekBar seekbar, int stauts,
			String value_add, String value_jian) {
		int seekProgress = seekbar.getProgress();
		// Level 1 branch. If no frame has arrived yet, stauts is 0, so this sends one value_add (1
		// − 0).
		if (seekProgress < 13) {
			// 停止在0，值为1
			seekbar.setProgress(0);// 设置滑动的值
			if (stauts == 1) {

			} else if (stauts > 1) {
				// 值1 减去数值
				int numtime = stauts - 1;
				// The loop count equals the level difference, with one command per step, and each
				// call uses the same 0x03, 0x01 arguments. Example: stauts 5 and release at 10
				// gives four value_jian.
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_jian, 0x03, 0x01);
				}
			} else if (stauts < 1) {
				// 值1 加上数值
				int numtime = 1 - stauts;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_add, 0x03, 0x01);
				}
			}
		} else if (seekProgress >= 13 && seekProgress < 38) {
			// 停止刚好在25值2
			seekbar.setProgress(25);// 设置滑动的值
			if (stauts == 2) {

			} else if (stauts > 2) {
				// 值2 减去数值
				int numtime = stauts - 2;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_jian, 0x03, 0x01);
				}
			} else if (stauts < 2) {
				// 值2 加上数值
				int numtime = 2 - stauts;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_add, 0x03, 0x01);
				}
			}
		} else if (seekProgress >= 38 && seekProgress < 63) {
			// 停止刚好在50值为3
			seekbar.setProgress(50);// 设置滑动的值
			if (stauts == 3) {

			} else if (stauts > 3) {
				// 值3 减去数值
				int numtime = stauts - 3;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_jian, 0x03, 0x01);
				}
			} else if (stauts < 3) {
				// 值3 加上数值
				int numtime = 3 - stauts;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_add, 0x03, 0x01);
				}
			}
		} else if (seekProgress >= 63 && seekProgress < 88) {
			// 停止刚好在75值为4
			seekbar.setProgress(75);// 设置滑动的值
			if (stauts == 4) {

			} else if (stauts > 4) {
				// 值4 减去数值
				int numtime = stauts - 4;

				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_jian, 0x03, 0x01);
				}
			} else if (stauts < 4) {
				// 值4 加上数值
				int numtime = 4 - stauts;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_add, 0x03, 0x01);
				}
			}
		} else if (seekProgress >= 88) {
			// 停止刚好在100 值为5
			seekbar.setProgress(100);// 设置滑动的值
			if (stauts == 5) {

			} else if (stauts > 5) {
				// 值5 减去数值
				int numtime = stauts - 5;
				for (int i = 0; i < numtime; i++) {
					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_jian, 0x03, 0x01);
				}
			} else if (stauts < 5) {
				// 值5 加上数值
				int numtime = 5 - stauts;
				for (int i = 0; i < numtime; i++) {

					UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, value_add, 0x03, 0x01);
				}
			}
		}
	}

	/**
	 * Wires the sliding drawer and its six navigation buttons. Each button's drawables are loaded
	 * once here and captured by its listener.
	 */
	public void OpenorColseSliding() {
		final MySlidingDrawer sd = (MySlidingDrawer) findViewById(R.id.slidingdrawer);

		final LinearLayout side_linear = (LinearLayout) findViewById(R.id.side_linear);
		final ImageView handle = (ImageView) findViewById(R.id.handle);

		// Opening shows side_linear and switches the handle to the down arrow; closing sets it to
		// GONE and switches back to the up arrow.
		sd.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				side_linear.setVisibility(View.VISIBLE);
				handle.setImageDrawable(getResources().getDrawable(
						R.drawable.kgc_buttom_arraw));
			}
		});

		sd.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				side_linear.setVisibility(View.GONE);
				handle.setImageDrawable(getResources().getDrawable(
						R.drawable.kgc_top_arraw));
			}

		});

		sd.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {

			}

			@Override
			public void onScrollEnded() {

			}

		});

		// 界面的按钮单击事件
		final ImageView kgc_jg_methods = (ImageView) findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal = getResources().getDrawable(
				R.drawable.kgc_jg_methods_normal);
		final Drawable kgc_jg_methods_selected = getResources().getDrawable(
				R.drawable.kgc_jg_methods_selected);
		// Same pattern for every drawer button. DOWN shows the selected drawable; UP and CANCEL
		// both restore the normal one, start the target screen and close the drawer. Returning
		// true consumes the whole gesture, so these views never get click events.
		kgc_jg_methods.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					// Starts another instance of this same activity class without intent flags,
					// and the current instance stays on the back stack.
					startActivity(new Intent(context,
							Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,
							Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
		// 姿势
		final ImageView kgc_jg_postruemessage = (ImageView) findViewById(R.id.kgc_jg_postruemessage);
		final Drawable kgc_jg_postruemessage_selected = getResources()
				.getDrawable(R.drawable.kgc_jg_postruemessage_selected);
		final Drawable kgc_jg_postruemessage_normal = getResources()
				.getDrawable(R.drawable.kgc_jg_postruemessage_normal);
		kgc_jg_postruemessage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_normal);
					startActivity(new Intent(context,
							Kgc_Jg_PostureActivity.class));
					// The posture button is the only drawer button that finishes this activity
					// after starting its target.
					finish();
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_normal);
					startActivity(new Intent(context,
							Kgc_Jg_PostureActivity.class));
					finish();
					sd.close();
					break;
				}
				return true;
			}
		});

		final ImageView kgc_jg_airmessage = (ImageView) findViewById(R.id.kgc_jg_airmessage);
		final Drawable kgc_jg_airmessage_normal = getResources().getDrawable(
				R.drawable.kgc_jg_airmessage_normal);
		final Drawable kgc_jg_airmessage_selected = getResources().getDrawable(
				R.drawable.kgc_jg_airmessage_selected);
		kgc_jg_airmessage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_normal);
					// Opens the air massage screen and keeps this one on the back stack.
					startActivity(new Intent(context,
							Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,
							Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});

		final ImageView _kgc_jg_orthermessage = (ImageView) findViewById(R.id._kgc_jg_orthermessage);
		final Drawable kgc_jg_other_normal = getResources().getDrawable(
				R.drawable.kgc_jg_other_normal);
		final Drawable kgc_jg_other_selected = getResources().getDrawable(
				R.drawable.kgc_jg_other_selected);
		_kgc_jg_orthermessage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context, Kgc_JgOtherActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context, Kgc_JgOtherActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});

		final ImageView kgc_jg_backstretch = (ImageView) findViewById(R.id.kgc_jg_backstretch);
		final Drawable kgc_jg_backstretch_normal = getResources().getDrawable(
				R.drawable.kgc_jg_backstretch_normal);
		final Drawable kgc_jg_backstretch_selected = getResources()
				.getDrawable(R.drawable.kgc_jg_backstretch_selected);
		kgc_jg_backstretch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,
							Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context, Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});

		final ImageView kgc_jg_auto = (ImageView) findViewById(R.id.kgc_jg_auto);
		final Drawable kgc_jg_auto_normal = getResources().getDrawable(
				R.drawable.kgc_jg_auto_normal);
		final Drawable kgc_jg_auto_selected = getResources().getDrawable(
				R.drawable.kgc_jg_auto_selected);
		kgc_jg_auto.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下的事件
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
					break;
				case MotionEvent.ACTION_UP:// 抬起的事件
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					// The auto button goes to Th_MainActivity and keeps this screen open.
					startActivity(new Intent(context, Th_MainActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:// 离开当前按钮改变颜色
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context, Th_MainActivity.class));
					sd.close();
					break;
				}
				return true;
			}
		});
	}

	// 按钮的单击事件
	@Override
	public void onClick(View v) {
		kgc_jg_shoulder_to_catch = (ImageView) findViewById(R.id.kgc_jg_shoulder_to_catch);
		kgc_jg_shoulder_to_catch.setOnClickListener(this);
		kgc_jg_knead = (ImageView) findViewById(R.id.kgc_jg_knead);
		kgc_jg_knead.setOnClickListener(this);
		kgc_jg_pat.setOnClickListener(this);
		kgc_jg_rub_it_on = (ImageView) findViewById(R.id.kgc_jg_rub_it_on);
		kgc_jg_rub_it_on.setOnClickListener(this);
		kgc_jg_pressure = (ImageView) findViewById(R.id.kgc_jg_pressure);
		kgc_jg_pressure.setOnClickListener(this);
		kgc_jg_three_d = (ImageView) findViewById(R.id.kgc_jg_three_d);
		kgc_jg_three_d.setOnClickListener(this);

		// Dispatches on view id. Leaf buttons send a fixed command string, category buttons swap
		// the main rows for a sub-panel, and return buttons swap back. Highlighting is not changed
		// here; it follows the next status frame through getManualStatus.
		switch (v.getId()) {
		case R.id.stopOrStart_iv:
			// isstate is set before the command is sent, for both pause and resume.
			session.isstate = true;// 标记开开始有效
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "64", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pat_one:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "29", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pat_two:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "70", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pat_return:
			// INVISIBLE keeps the pat panel's layout space, so the main rows reappear without a
			// layout shift.
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			line_kgc_jg_pat.setVisibility(View.INVISIBLE);
			break;
		case R.id.kgc_jg_pressure_one:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "32", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pressure_two:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "71", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pressure_return:
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			line_kgc_jg_pressure.setVisibility(View.INVISIBLE);
			break;
		case R.id.kgc_jg_three_d_one:// 3D
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "56", 0x03, 0x01);
			break;
		case R.id.kgc_jg_three_d_two:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "67", 0x03, 0x01);
			break;
		case R.id.kgc_jg_three_d_three:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "68", 0x03, 0x01);
			break;
		case R.id.kgc_jg_three_d_four:
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "69", 0x03, 0x01);
			break;
		case R.id.kgc_jg_three_d_return:
			// The 3D return hides both 3D rows; pat and pressure each use a single row.
			line_one_three_d.setVisibility(View.INVISIBLE);
			line_two_three_d.setVisibility(View.INVISIBLE);
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			break;
		case R.id.kgc_jg_shoulder_to_catch:// 肩颈
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "55", 0x03, 0x01);
			break;
		case R.id.kgc_jg_knead:// 推按
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "28", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pat:// 捶打
			// Pat only opens its sub-panel. The actual commands come from pat_one and pat_two.
			line_one.setVisibility(View.INVISIBLE);
			line_two.setVisibility(View.INVISIBLE);
			line_kgc_jg_pat.setVisibility(View.VISIBLE);
			break;
		case R.id.kgc_jg_rub_it_on:// 揉搓
			UtilTools.seedJgMessage(mBound, mService, toManualActivityLinkMessenger, "30", 0x03, 0x01);
			break;
		case R.id.kgc_jg_pressure:// 揉捏
			line_one.setVisibility(View.INVISIBLE);
			line_two.setVisibility(View.INVISIBLE);
			line_kgc_jg_pressure.setVisibility(View.VISIBLE);
			break;
		case R.id.kgc_jg_three_d:// 3D
			line_one.setVisibility(View.INVISIBLE);
			line_two.setVisibility(View.INVISIBLE);
			line_one_three_d.setVisibility(View.VISIBLE);
			line_two_three_d.setVisibility(View.VISIBLE);
			break;
		}
	}

	boolean isClick_three_d_status = false;

	/**
	 * Each button shows its selected image only when data equals its code: 1 knead, 3 and 4 pat
	 * one and two, 5 rub, 7 and 8 pressure one and two, 9 shoulder, 10 to 13 3D one to four. At
	 * most one button is highlighted, and any other value, such as 0, 2 or 6, resets all of them
	 * to normal. The top-level pat, pressure and 3D images are not changed here.
	 */
	public void getManualStatus(byte data) {
		if (data == 1) {
			// 被选中
			kgc_jg_knead.setImageResource(R.drawable.kgc_jg_knead_selected);
		} else {
			// 未被选中
			kgc_jg_knead.setImageResource(R.drawable.kgc_jg_knead_normal);
		}

		if (data == 3) {
			// 被选中
			kgc_jg_pat_one.setImageResource(R.drawable.kgc_jg_pat_one_selected);
		} else {
			// 未被选中
			kgc_jg_pat_one.setImageResource(R.drawable.kgc_jg_pat_one_normal);
		}
		if (data == 4) {
			// 被选中
			kgc_jg_pat_two.setImageResource(R.drawable.kgc_jg_pat_two_selected);
		} else {
			// 未被选中
			kgc_jg_pat_two.setImageResource(R.drawable.kgc_jg_pat_two_normal);
		}
		if (data == 5) {
			// 被选中
			kgc_jg_rub_it_on
					.setImageResource(R.drawable.kgc_jg_rub_it_on_selected);
		} else {
			// 未被选中
			kgc_jg_rub_it_on
					.setImageResource(R.drawable.kgc_jg_rub_it_on_normal);
		}
		if (data == 7) {
			// 被选中
			kgc_jg_pressure_one
					.setImageResource(R.drawable.kgc_jg_pressure_one_selected);
		} else {
			// 未被选中
			kgc_jg_pressure_one
					.setImageResource(R.drawable.kgc_jg_pressure_one_normal);
		}
		if (data == 8) {
			// 被选中
			kgc_jg_pressure_two
					.setImageResource(R.drawable.kgc_jg_pressure_two_selected);
		} else {
			// 未被选中
			kgc_jg_pressure_two
					.setImageResource(R.drawable.kgc_jg_pressure_two_normal);
		}

		if (data == 9) {
			// 被选中
			kgc_jg_shoulder_to_catch
					.setImageResource(R.drawable.kgc_jg_shoulder_to_catch_selected);
		} else {
			// 未被选中
			kgc_jg_shoulder_to_catch
					.setImageResource(R.drawable.kgc_jg_shoulder_to_catch_normal);
		}

		if (data == 10) {
			// 被选中
			kgc_jg_three_d_one
					.setImageResource(R.drawable.kgc_jg_three_d_one_selected);
		} else {
			// 未被选中
			kgc_jg_three_d_one
					.setImageResource(R.drawable.kgc_jg_three_d_one_normal);
		}
		if (data == 11) {
			// 被选中
			kgc_jg_three_d_two
					.setImageResource(R.drawable.kgc_jg_three_d_two_selected);
		} else {
			// 未被选中
			kgc_jg_three_d_two
					.setImageResource(R.drawable.kgc_jg_three_d_two_normal);
		}

		if (data == 12) {
			// 被选中
			kgc_jg_three_d_three
					.setImageResource(R.drawable.kgc_jg_three_d_three_selected);
		} else {
			// 未被选中
			kgc_jg_three_d_three
					.setImageResource(R.drawable.kgc_jg_three_d_three_normal);
		}

		if (data == 13) {
			// 被选中
			kgc_jg_three_d_four
					.setImageResource(R.drawable.kgc_jg_three_d_four_selected);
		} else {
			// 未被选中
			kgc_jg_three_d_four
					.setImageResource(R.drawable.kgc_jg_three_d_four_normal);
		}
	}

	/**
	 * 接收后台服务返回的消息
	 */
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Replies with what 5 or 18 are taken and dropped; every other code goes to the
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

	/**
	 * 接收按摩时间和状态的广播，时间显示格式为 --:--
	 */
	class MyTitimeRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Frames of 14 bytes or fewer are ignored. A length over 14 guarantees that indices 13
			// and 14, and the earlier ones used below, exist.
			if (intent != null) {
				byte[] data = intent.getByteArrayExtra("data");
				if (data != null && data.length > 14) {
					// 获取分钟
					int fenz = data[13];
					// 获取秒
					int miao = data[14];

					String fen;
					String miaoz;
					String time;
					// Java bytes are signed, so raw values 128 to 255 read as negative, and a
					// negative minute value shows "0:0". Otherwise values under 10 get a leading
					// zero: minutes 7 and seconds 5 give "07:05", and 12 and 30 give "12:30".
					if (fenz < 0) {
						time = "0" + ":" + "0";
					} else {
						if (fenz < 10) {
							fen = "0" + fenz;
						} else {
							fen = fenz + "";
						}
						if (miao < 10) {
							miaoz = "0" + miao;
						} else {
							miaoz = miao + "";
						}
						time = fen + ":" + miaoz;
					}
					// 有可能界面是关闭的，需要加上如下判断
					if (program_time != null) {
						// 时间
						program_time.setText(time);
					}

					// Highlights are refreshed from data[4] only when the auto program value is 0.
					// While an auto program runs, they keep their last state.
					int my_autoProgram = UtilTools.my_autoProgramILST(data);
					if (my_autoProgram == 0) {
						// 手动的时候
						// 手法
						getManualStatus(data[4]);
					}
					// 宽度,返回的状态值1-5
					my_widthILST = UtilTools.my_widthILST(data);
					// 力度
					my_rateILST = UtilTools.my_strengthILST(data);

					// 手法
					System.out.println("手法状态:" + data[5]);

					// Pause state comes from index 1 of the flags split out of data[1]. A 0 means
					// paused and shows the run icon, so the next tap resumes; otherwise the pause
					// icon is shown. The result is also written to session.isPause, which initView
					// reads on the next creation.
					byte[] state_flags = UtilTools
							.getBooleanArray(data[1]);
					// 判断暂停
					if (state_flags[1] == 0) {
						session.isPause = true;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
					} else {
						session.isPause = false;
						pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
					}
				}
			}
		}
	}
}
