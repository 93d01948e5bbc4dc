/*
 * Runs the app's bottom-tab home screen: the first tab embeds Th_MainActivity through a
 * LocalActivityManager, and the host forwards create, resume and pause events to it. The activity
 * binds to BluetoothClientService and keeps a Messenger to it. The exit dialog, the pose grid
 * adapter and seedMessage send through that Messenger, and replies come back through
 * IncomingHandler. Broadcast receivers refresh the unread red dot, return to the first tab, or
 * collapse the pose panel after a disconnect. Back-key presses go through a double-press exit
 * dialog. Tab changes restyle the indicators and post usage records as JSON. Cross-screen state
 * lives in the Th_Application session and the "config" preferences.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_adapter.DateAdapter;
import com.evrato.th_kgc_utils.NetWorkUtil;
import com.evrato.th_kgc_utils.ShakeListener;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Th_tabhostMian extends Activity implements View.OnClickListener {

	/**
	 * Static, so every instance of this activity shares one reference, and each onCreate reassigns
	 * it. It opens the pose panel and is visible on the first tab only while the session reports
	 * isTimeout.
	 */
	public static ImageView imagesview;
	boolean mBound;
	/**
	 * Stays null until mConnection.onServiceConnected runs, and goes back to null on disconnect;
	 * mBound tracks the same state.
	 */
	Messenger mService = null;
	/**
	 * Set true by the first back press; a 3000 ms timer clears it, so a second press only reaches
	 * the exit dialog inside that window.
	 */
	private Boolean isExit = false;
	private Boolean hasTask = false;

	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	/**
	 * Passed as replyTo and to DateAdapter, so service replies are handled by IncomingHandler on
	 * the main thread.
	 */
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);

	/**
	 * Runs the delayed exit steps and is handed to UtilTools.post as the handler for its result.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True only while tab index 1 is selected; the back key is then forwarded as a broadcast
	 * instead of starting the exit flow.
	 */
	public boolean is_in_found = false;

	private String time = "";
	/**
	 * The pose panel opens only when this is 1; the disconnect receiver sets it back to 1.
	 */
	private int flag = 1;

	private ArrayList<MainBoardInstructioEntiy> adjustGestures = null;

	int my_cell_width = 0;
	
	// 信息改变 时的广播
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String no_show = intent.getStringExtra("no_show");
			// When the no_show extra is present the broadcast is ignored; otherwise the two unread
			// flags are re-read and either one being true shows the red dot.
			if (UtilTools.isBlankString(no_show)) {// 有值是说明调用了 隐藏未读信息
				message_history_status = sharedPreferences.getBoolean(
						"message_history_status", false);
				boolean feedback_message_status = sharedPreferences.getBoolean(
						"feedback_message_status", false);
				System.out.println("message_history_status"
						+ message_history_status + "---"
						+ "feedback_message_status" + feedback_message_status);
				notify = sharedPreferences.getBoolean("notify", true);
				// redpot only exists once the individual tab has been created
				if (redpot != null) {
					if (message_history_status || feedback_message_status) {
						redpot.setVisibility(View.VISIBLE);
					} else {
						redpot.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Assigned only by createView(3), and only the first time, so it stays null until that
	 * indicator has been inflated.
	 */
	private ImageView redpot = null;

	private SharedPreferences sharedPreferences;
	private boolean notify;
	private boolean message_history_status;
	private SharedPreferences.Editor editor;
	private ClareAReceiver clareAReceiver;
	private Bluetoth_DisconnectReceiver blueDisReceiver;

	private UtilTools utilTools;
	private android.content.Context context;
	public static TabHost tabHost;
	private RelativeLayout show_pose_re;
	private LinearLayout run_showpose_linear;
	private GridView poseGridView;
	private Th_Application session;
	private boolean isTimeout;
	private AlertDialog create4;
	public static boolean isSendBlueState = false;
	private LocalActivityManager mlam;
	/**
	 * Cache for the pose grid: filled on the first panel open and cleared on Bluetooth disconnect,
	 * so the next open queries again.
	 */
	private ArrayList<MainBoardInstructioEntiy> gestureList = new ArrayList<MainBoardInstructioEntiy>();

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_main);
		Th_Application.getInstance().addActivity(this);
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.tabmian));
		context = this;
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		ShakeListener shakeListener = new ShakeListener(this);
		// Opens the voice activity after a 500 ms vibration, but only when the session has
		// isAudioSupport equal to "1" and isTimeout is set.
		shakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					public void onShake() {
						session = (Th_Application) getApplication();
						if (session.isAudioSupport.equals("1")) {
							if(session.isTimeout){
								vibrator.vibrate(500);
								context.startActivity(new Intent(context,Mk_IatActivity.class));
							}
						}
					}
				});

		// Binding is asynchronous, so mService can still be null when code that runs soon after
		// this sends messages.
		bindService(new Intent(this, BluetoothClientService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The second argument puts the manager in single-activity mode. dispatchCreate must run
		// before setup(mlam) so the tab can start its Intent-based content.
		mlam = new LocalActivityManager (this, true);
		mlam.dispatchCreate (savedInstanceState);
		tabHost.setup();
		tabHost.setup(mlam);

		session = (Th_Application) getApplication();
		clareAReceiver = new ClareAReceiver();

		sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		notify = sharedPreferences.getBoolean("notify", false);
		editor = sharedPreferences.edit();
		// Each receiver registered here is unregistered in onDestroy; adding one needs a matching
		// unregister there.
		registerReceiver(clareAReceiver, new IntentFilter(
				"th.com.CLearHostAReceiver"));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.push.message_hisotry_hong");
		intentFilter.addAction("com.mk.refresh.message");
		intentFilter.addAction("com.push.hong");
		registerReceiver(myBroadcastReceiver, intentFilter);

		blueDisReceiver = new Bluetoth_DisconnectReceiver();
		registerReceiver(blueDisReceiver, new IntentFilter(
				"com.evrato.Bluetoth_DisconnectReceiver"));

		message_history_status = sharedPreferences.getBoolean(
				"message_history_status", false);

		utilTools = new UtilTools();

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is absent. The value is forwarded to the embedded
			// Th_MainActivity and decides whether the pose button starts visible.
			isTimeout = intent.getBooleanExtra("isTimeout", false);
		}
		// onCreate adds only this tab, tagged "1", with the indicator from createView(1).
		TabHost.TabSpec tab_modetype = tabHost.newTabSpec("1");
		tab_modetype.setIndicator(createView(1));
		Intent in = new Intent(this, Th_MainActivity.class);
		in.putExtra("isTimeout", isTimeout);
		tab_modetype.setContent(in);
		tabHost.addTab(tab_modetype);

		imagesview = (ImageView) findViewById(R.id.imageview_show);
		if (!isTimeout) {
			imagesview.setVisibility(View.GONE);
		}
		tabHost.setCurrentTab(0);
		// The tab-change listener is attached later, so updateTab does not run for this initial
		// selection and the pressed icon is set by hand.
		tabHost.getTabWidget().getChildAt(0)
				.findViewById(R.id.tab_item_imageview)
				.setBackgroundResource(R.drawable.massage_chair_pressed);
		// Must follow the lookup of imagesview, because init attaches the click listener to it.
		init();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				updateTab(tabHost);
			}
		});
		boolean feedback_message_status = sharedPreferences.getBoolean(
				"feedback_message_status", false);
		System.out.println(notify + "--" + message_history_status);
		// Same rule as myBroadcastReceiver: either unread flag shows the dot. It is skipped while
		// redpot has not been created.
		if (redpot != null) {
			if (message_history_status || feedback_message_status) {
				redpot.setVisibility(View.VISIBLE);
			} else {
				redpot.setVisibility(View.GONE);
			}
		}
	

	}

	public void init() {
		show_pose_re = (RelativeLayout) findViewById(R.id.show_pose_re);
		run_showpose_linear = (LinearLayout) findViewById(R.id.run_showpose_linear);
		RelativeLayout colse_pose = (RelativeLayout) findViewById(R.id.colse_pose);
		colse_pose.setOnClickListener(this);
		poseGridView = (GridView) findViewById(R.id.pose_gv);
		imagesview.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Undoes the three registerReceiver calls and the bindService call made in onCreate.
	 */
	protected void onDestroy() {
		unregisterReceiver(clareAReceiver);
		unregisterReceiver(myBroadcastReceiver);
		unregisterReceiver(blueDisReceiver);
		unbindService(mConnection);
		
		System.out.println("onDestroy   th_tabhostMian");
		super.onDestroy();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the embedded tab activity, so it resumes and pauses with the
		// host.
		mlam.dispatchResume();
	}

	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activity is pausing for good.
		mlam.dispatchPause(isFinishing());
	}

	/**
	 * Builds a tab indicator for 1, 2 or 3, scaling its tabhostRe layout to the screen. Any other
	 * value returns null.
	 */
	private View createView(int flag) {
		View view = null;
		switch (flag) {
		case 1:
			view = View.inflate(this, R.layout.tabhost_first, null);
			AbViewUtil
					.scaleContentView((RelativeLayout) view
							.findViewById(R.id.tabhostRe));
			break;
		case 2:
			view = View.inflate(this, R.layout.tabhost_found, null);
			AbViewUtil
					.scaleContentView((RelativeLayout) view
							.findViewById(R.id.tabhostRe));
			break;
		case 3:
			view = View.inflate(this, R.layout.tabhost_individual, null);
			AbViewUtil
					.scaleContentView((RelativeLayout) view
							.findViewById(R.id.tabhostRe));
			if (redpot == null)
				redpot = (ImageView) view.findViewById(R.id.redpot);
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only a back-key press is handled here; every other key and action goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// On the found tab, a broadcast is sent and false is returned without calling
				// super, so the activity does not handle back itself.
				if (is_in_found) {
					sendBroadcast(new Intent(
							"com.evrato.acceptWebViewBackReceiver"));
					return false;
				} else {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						// First press: show a toast, schedule the reset, consume the key. Example:
						// presses at 0 s and 2 s open the dialog, but presses at 0 s and 4 s just
						// show the toast again.
						if (!isExit) {
							isExit = true;
							UtilTools.showToast2(context,
									"再按一次返回键，退出程序");
							if (!hasTask) {
								// The TimerTask runs on a background timer thread and clears both
								// flags after 3000 ms.
								new Timer().schedule(new TimerTask() {

									@Override
									public void run() {
										isExit = false;
										hasTask = false;
									}
								}, 3000);
							}
							return false;
						} else {

							// Captured when the dialog is built; the negative button reads this
							// copy, not the session value at click time.
							final boolean isOFF = session.isOFF;
							String message = null;
							if (session.isTimeout) {
								message = "确定退出程序并且结束按摩吗";
							} else {
								message = "确定退出程序吗";
							}

							AlertDialog.Builder bg = new AlertDialog.Builder(
									this, AlertDialog.THEME_HOLO_LIGHT);
							bg.setTitle("退出提示");
							bg.setMessage(message);
							// After 200 ms, sends what=2 with arg1=0 and this activity's reply
							// Messenger. After another 300 ms it unbinds and calls Th_Application
							// exit.
							bg.setPositiveButton(
									"退出程序",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											session.isSao = false;
											mHandler.postDelayed(new Runnable() {

												@Override
												public void run() {
													Message msg = Message
															.obtain(null,
																	2,
																	0,
																	0);
													msg.replyTo = toManualActivityLinkMessenger;
													msg.arg1 = 0;
													try {
														mService.send(msg);
													} catch (Exception e) {
														e.printStackTrace();
													}
													mHandler.postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	unbindService(mConnection);
																	Th_Application.getInstance()
																			.exit();
																}
															}, 300);
												}
											}, 200);
											create4.cancel();
										}
									});
							// The second exit button exists only while isTimeout is set. It also
							// marks isColose.
							if (session.isTimeout) {
								bg.setNegativeButton(
										"确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												session.isSao = false;
												session.isColose = true;
												// Calls sendBoot first when isOFF was captured as
												// true or autoisOFF is false. It then sends what=2
												// with arg1=2 after 200 ms and exits 500 ms after
												// that.
												if (isOFF
														|| !session.autoisOFF) {
													utilTools
															.sendBoot(
																	mBound,
																	mService,
																	toManualActivityLinkMessenger);
												}
												mHandler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																Message msg = Message
																		.obtain(
																				null,
																				2,
																				2,
																				0);
																try {
																	mService.send(msg);
																} catch (Exception e) {
																	e.printStackTrace();
																}
																mHandler.postDelayed(
																		new Runnable() {

																			@Override
																			public void run() {
																				unbindService(mConnection);
																				Th_Application.getInstance()
																						.exit();
																			}
																		},
																		500);

															}
														}, 200);
												create4.cancel();
											}
										});
							}
							bg.setNeutralButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											create4.cancel();
										}
									});
							// Not cancelable, so the dialog closes only through its buttons, each
							// of which cancels create4.
							bg.setCancelable(false);
							create4 = bg.create();
							create4.show();
						}
					}
				}
			}
		}

		return super.dispatchKeyEvent(event);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs once per session, because isSendBlueState is set true at the end. It broadcasts
		// whether Bluetooth is on.
		System.out.println(UtilTools.isBluetoothEnabled()+"蓝牙状态"+session.isSendBlueState);
		if (!session.isSendBlueState) {
			Intent intent = new Intent("com.blue.open.state");
			intent.putExtra("blue_state", UtilTools.isBluetoothEnabled());
			sendBroadcast(intent);
			// When Bluetooth is off, it also builds an ErrorLog with code "40001", plus user,
			// device, network, root and app version fields, and passes it to Th_Dao.
			if (!UtilTools.isBluetoothEnabled()) {
				ErrorLog log = new ErrorLog();
				log.LogCode = "40001";
				log.OS = "Android";
				log.UserID = session.user.getUID();
				log.ULogin = session.user.getULogin();
				log.Device = UtilTools.printDeviceInf();
				log.Network = NetWorkUtil.getCurrentNetworkType(context);
				if (UtilTools.isRoot()) {
					log.IsRoot = "Y";
				} else {
					log.IsRoot = "N";
				}
				log.AppVersion = UtilTools.getVersionName(context);
				Th_Dao.AddErrorLogOrUploadLog(context, log);

			}
			session.isSendBlueState = true;
		}
	}

	/**
	 * Restyles every indicator: the current one gets its pressed drawable and color, the rest get
	 * normal ones. Selecting index 1 or 2 also posts a usage record.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			ImageView tv = (ImageView) view
					.findViewById(R.id.tab_item_imageview);
			TextView tvview = (TextView) view.findViewById(R.id.tab_item_tvview);
			if (tabHost.getCurrentTab() == i) {

				if (i == 0) {
					is_in_found = false;
					// Sofa chairs leave the pose button's visibility unchanged; other chairs show
					// it only while isTimeout is set.
					if (session.isSofachair) {
						// 智能沙发椅
					} else {
						if(session.isTimeout){
							imagesview.setVisibility(View.VISIBLE);
						}else{
							imagesview.setVisibility(View.GONE);
						}
					}
					// 点击　tab的效果
					tv.setBackgroundResource(R.drawable.massage_chair_pressed);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_propress));
				} else if (i == 1) {
					is_in_found = true;
					imagesview.setVisibility(View.GONE);
					try {
						System.out.println("control_Rlaout进入按下");
						// Both tab 1 and tab 2 set sao_is_prompt to true; commit writes it
						// synchronously.
						editor.putBoolean("sao_is_prompt", true);
						editor.commit();
						// The record is a flat JSON map of userid, actioncode, actionstart
						// (formatted yyyy-MM-dd HH:mm:ss), remark and sessionID. The result goes
						// to mHandler with code 20.
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = sDateFormat.format(new Date());
						final String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
						Gson gs = new Gson();
						Map<String, String> jsonObject = new HashMap<String, String>();
						jsonObject.put("userid", session.user.getUID());
						jsonObject.put("actioncode", "LogFound");
						jsonObject.put("actionstart", date);
						jsonObject.put("remark", "发现惊喜");
						jsonObject.put("sessionID", session.user.getSessionID());
						String json = gs.toJson(jsonObject);
						UtilTools.post(context, url, json, mHandler, 20);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 点击　tab的效果
					tv.setBackgroundResource(R.drawable.found_pressed);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_propress));
				} else if (i == 2) {
					try {
						is_in_found = false;
						imagesview.setVisibility(View.GONE);
						System.out.println("control_Rlaout进入按下");
						editor.putBoolean("sao_is_prompt", true);
						editor.commit();
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = sDateFormat.format(new Date());
						final String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
						Gson gs = new Gson();
						Map<String, String> jsonObject = new HashMap<String, String>();
						jsonObject.put("userid", session.user.getUID());
						// Same record shape as the tab 1 post, with its own action code and
						// remark.
						jsonObject.put("actioncode", "LogIndivid");
						jsonObject.put("actionstart", date);
						jsonObject.put("remark", "个人中心");
						jsonObject.put("sessionID", session.user.getSessionID());
						String json = gs.toJson(jsonObject);
						UtilTools.post(context, url, json, mHandler, 20);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 点击　tab的效果
					tv.setBackgroundResource(R.drawable.individual_pressed);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_propress));
				}

			} else {

				if (i == 0) {
					// 没点击　tab的效果
					tv.setBackgroundResource(R.drawable.massage_chair_normal);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_nomnar));
				} else if (i == 1) {
					// 没点击　tab的效果
					tv.setBackgroundResource(R.drawable.found_normal);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_nomnar));
				} else if (i == 2) {
					// 没点击　tab的效果
					tv.setBackgroundResource(R.drawable.individual_normal);
					tvview.setTextColor(getResources().getColor(
							R.color.tab_tv_nomnar));
				}

			}
		}
	}

	/**
	 * Keeps mService and mBound in step with the bind state; every sender in this class reads
	 * them.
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

	/**
	 * Sends the byte payload as obj, with whit as what and msgArg as arg1. When not bound, the
	 * message is dropped without notice.
	 */
	public void seedMessage(byte[] message, int whit, int msgArg) {
		if (mBound) {
			Message msg = Message.obtain(null, whit, 0, 0);
			msg.obj = message;
			msg.arg1 = msgArg;
			try {
				mService.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// TODO:蓝牙回复
	public void getState(byte[] m_byte) {
	}

	/**
	 * Handles only what=10. Any other code falls to default and does nothing.
	 */
	public class IncomingHandler extends Handler {
		private AlertDialog create3;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				try {
					byte[] data = (byte[]) msg.obj;
					if (data != null && data.length > 0) {
						// Bytes 13 and 14 are signed Java bytes joined with a colon. Example: 5
						// and 30 give "5:30", which sets isOFF and isSupply. An array shorter than
						// 15 throws, and the catch below absorbs it.
						int fenz = data[13];
						int miao = data[14];
						time = fenz + ":" + miao;
						if (!time.equals("0:0")) {
							session.isOFF = true;
							session.isSupply = true;
						} else {
							session.CxName = "";
							session.isOFF = false;
							session.isSupply = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.colse_pose:
			// Closing the panel brings the pose button back.
			ColseOrShow_Relayout(show_pose_re, false, run_showpose_linear);
			imagesview.setVisibility(View.VISIBLE);
			break;
		case R.id.imageview_show:
			
			// Logs the pose-button tap with the same record shape the tab posts use.
			try {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				final String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
				Gson gs = new Gson();
				Map<String, String> jsonObject = new HashMap<String, String>();
				jsonObject.put("userid", session.user.getUID());
				jsonObject.put("actioncode", "LogIndexGestrue");
				jsonObject.put("actionstart", date);
				jsonObject.put("remark", "首页姿态调节");
				jsonObject.put("sessionID", session.user.getSessionID());
				String json = gs.toJson(jsonObject);
				UtilTools.post(context, url, json, mHandler, 20);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The list is loaded and the adapter built only on the first open after the cache was
			// empty. Later opens reuse the grid as it is.
			if (flag == 1) {
				if (gestureList.size() <= 0) {
					gestureList = getData("AdjustGesture");
					DateAdapter poseAdapter = new DateAdapter(this, gestureList, mBound, mService, toManualActivityLinkMessenger, utilTools, session);
					poseGridView.setAdapter(poseAdapter);
				}
				ColseOrShow_Relayout(show_pose_re, true, run_showpose_linear);
				imagesview.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// 接收到 广播
	class ClareAReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("销毁FlickingAReceiver");
			String blue_dis_state = intent.getStringExtra("blue_dis");
			System.out.println(blue_dis_state + "--blue_dis_state");
			if (!UtilTools.isBlankString(blue_dis_state)) {
				tabHost.setCurrentTab(0);
				tabHost.getTabWidget().getChildAt(0)
						.findViewById(R.id.tab_item_imageview)
						.setBackgroundResource(R.drawable.massage_chair_pressed);
			}
		}

	}

	/**
	 * Resets pose state after a disconnect: flag back to 1, default icon, empty cache, panel
	 * hidden.
	 */
	class Bluetoth_DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			flag = 1;
			imagesview.setImageResource(R.drawable.massage_adjust);
			gestureList.clear();
			ColseOrShow_Relayout(show_pose_re, false, run_showpose_linear);
		}

	}
	
	/**
	 * 控制view 显示和隐藏
	 * 
	 * @param view
	 * @param show_status
	 * @param adimView
	 */
	public void ColseOrShow_Relayout(View view, boolean show_status,
			View adimView) {
		// When adimView is given, the animation plays on it while view's visibility is toggled. On
		// hide, the exit animation is set before view is hidden.
		if (show_status) {
			view.setVisibility(View.VISIBLE);
			if (adimView == null) {
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_enter));
			} else {
				adimView.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_enter));
			}
		} else {
			if (adimView == null) {
				view.setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_exit));
			} else {
				adimView.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_exit));
				view.setVisibility(View.GONE);
			}
		}
	}
	
	// 获取程序列表
	public ArrayList<MainBoardInstructioEntiy> getData (String args)
	{
		// Queries programs for the session's sku and the given category, then sorts them by the
		// entity's natural ordering.
		ArrayList<MainBoardInstructioEntiy> InstructioKeyList = Th_Dao.queryAddMyProgram (context, new String[]{session.sku, args});
		Collections.sort (InstructioKeyList);

		if (InstructioKeyList != null && InstructioKeyList.size() > 0)
		{
			// Each program loads its normal and pressed bitmaps from Icon and IconPressed with
			// ".png" appended.
			for ( int i = 0; i < InstructioKeyList.size(); i++ )
			{
				MainBoardInstructioEntiy program = InstructioKeyList.get (i);
				String iconurl = program.Icon + ".png";
				String iconur2 = program.IconPressed + ".png";
				program.bg_normal = UtilTools.getLoacalBitmap (iconurl);
				program.bg_pressed = UtilTools.getLoacalBitmap (iconur2);
			}
			return InstructioKeyList;
		}
		return InstructioKeyList;
	}

}
