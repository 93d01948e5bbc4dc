/*
 * Drives the screen that follows a running massage program on a chair reached through
 * BluetoothClientService. The activity binds to that service and talks to it through Messenger
 * objects, sending five-byte instruction frames and status requests, and it shares program name,
 * time and flags with other screens through the Th_Application session. Status frames arrive as
 * "th.com.titimeRecevice" broadcasts. MyTitimeRecevice updates the remaining time and then calls
 * getState and pressure_reflash, which redraw the buttons and post codes 4, 6, 8 and 30 to
 * mHandler. Those codes show dialogs or start the program through qidong. Usage and device logs
 * are built with Gson and posted over HTTP through UtilTools.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.CustomProgramEntity;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.BitmapImageWorker;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.HoriGridView;
import com.evrato.view.MkCircleProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One screen object owns the service binding, both broadcast receivers and every handler below, so
 * all of them read and write the same flag fields on the main thread.
 */
@SuppressLint("NewApi")
public class Mk_SofaChair_Message_RunActivity extends AbActivity implements
		View.OnClickListener {

	private UtilTools utilTools;
	private String text;
	private ImageView dialog_bitmap, sofa_up_iv, sofa_down_iv,
			sofa_hot_compress_iv, air_pressure;
	ArrayList<MainBoardInstructioEntiy> InstructioKeyList;
	private TextView massage_name, timre, program_name, program_time,
			sofa_position_message_tv;
	private RelativeLayout show_time_re, sofachair_position_message;
	private AlertDialog dialog;
	private String cxName;
	private AlphaAnimation mShowAnimation, mHideAnimation;
	private LinearLayout run_show_time_linear, run_showpose_linear,
			sofa_show_positionlinear, sofa_colse_postionlinear;
	private HoriGridView horiGird;
	private String isAudioSupport;
	private ClareAReceiver clareAReceiver;
	private MyTitimeRecevice titimeRecevice;
	private Runnable startRunnable;
	/**
	 * Set only once the delayed start runnable has registered titimeRecevice, so onDestroy can
	 * skip the unregister if the activity dies within the first 400 ms.
	 */
	private boolean isTitimeRegistered = false;
	/**
	 * my_autoProgram holds the program number from the latest status frame, where 0 is treated as
	 * no automatic program; max_end_time is the largest end_timer found by qidong.
	 */
	private int max_end_time, my_autoProgram;
	private String cxValue;
	/**
	 * Flag 7 of byte 11 of the latest status frame, written at the end of getState and read by the
	 * start runnable, qidong and the program-switch dialog.
	 */
	private boolean moning_status;
	/**
	 * Flag 5 of byte 1 of the latest frame; the position buttons send "38" only when this shows
	 * the opposite of the wanted state, so each button press toggles at most once.
	 */
	private boolean position_status;
	/**
	 * Instruction value taken from the "CxID" extra; sendInstructions compares every value it
	 * sends against this one to decide whether to arm isSendAuto.
	 */
	private String cxID = "";
	private Context context;
	private Th_Application session;
	MkCircleProgressBar circleProgressBar;
	boolean mBound; // 绑定service是否成功标识
	Messenger mService = null; // 信使，是启动service的服务发送信息的对象。
	public ArrayList<CustomProgramEntity> CustomProgramlist = null;// 自定义列表数据
	/**
	 * Looked up lazily from Th_Dao under the "th_simulate" key on first use and cached, with "47"
	 * as the fallback when the lookup is empty or blank.
	 */
	private String th_simulate = "";
	/**
	 * Becomes true 600 ms after the start runnable takes the activity_status "true" branch; until
	 * then getState does not send message 6.
	 */
	private boolean Nate_Mo = false;
	private int mk_iat_767676;
	private SharedPreferences sharedPreferences;
	/**
	 * Filled lazily from Th_Dao on the first program-number lookup and sorted before each index,
	 * shared by handler case 8 and getState.
	 */
	private ArrayList<MainBoardInstructioEntiy> autoprogrames = null;
	/**
	 * Receives the service's replies, because toManualActivityLinkMessenger wraps it and is set as
	 * replyTo on outgoing messages.
	 */
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	private HDDoLog log;
	private AlertDialog.Builder builder;
	/**
	 * Gray text colour for the disabled position prompt; mk_iat_767676 is the colour used when the
	 * prompt is enabled.
	 */
	private int view_color;

	/**
	 * Asks the service for state (what 16, no payload) on each resume; binding completes
	 * asynchronously, so on the first resume mBound may still be false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (utilTools != null) {
			utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger,
					null, 16, 0);
		}
	}

	private String activity_status;
	/**
	 * Passed as replyTo with every outgoing message, so service replies are queued on
	 * toActivityLinkhandler.
	 */
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);// 从Service接收Message的Handler对象

	private boolean iscance = true;
	private String add_speed_MBInsValue, add_speed_CActionName,
			subtract_speed_MBInsValue, subtract_speed_CActionName;
	public String th_pauseValuse = "";
	boolean isauto = false;
	/**
	 * Set when the end-of-massage dialog is first shown, so later "0:0" frames do not stack more
	 * dialogs.
	 */
	private boolean isend = false;
	private boolean issend = false;
	private AlertDialog programSwitchDialog;
	/**
	 * Set when this screen starts a program itself; handler case 8 then ignores the next reported
	 * program change once and clears the flag.
	 */
	private boolean isCxName = false;
	int progress = 0;
	/**
	 * Set by qidong when the entry at index 1 has end_position 100; while true, getState stops
	 * counting program-number changes.
	 */
	private boolean iszhubanNewprogram = false;
	/**
	 * Set by qidong; while true, confirming the program-switch dialog does not resend the simulate
	 * frame.
	 */
	boolean Next_AutoNewProgram = false;
	private boolean isNext = false;
	public int LocationAsViewY = 0;

	/**
	 * Binding and the clear receiver are set up at once, but view lookup, the time receiver and
	 * intent handling are deferred 400 ms through startRunnable so onDestroy can cancel them if
	 * still pending.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = (Th_Application) getApplication();
		setContentView(R.layout.mk_sofachair_run_layout);
		isAudioSupport = session.isAudioSupport;
		// Registers this screen with the application's activity registry.
		Th_Application.getInstance().addActivity(this);
		RelativeLayout mk_longinRe = (RelativeLayout) findViewById(R.id.mk_longinRe);
		AbViewUtil.scaleContentView(mk_longinRe);
		Intent intent = new Intent(this, BluetoothClientService.class);
		// Binding is asynchronous; mBound and mService are filled later by
		// mConnection.onServiceConnected.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		session.autoisOFF = false;
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		context = this;
		clareAReceiver = new ClareAReceiver();
		titimeRecevice = new MyTitimeRecevice();
		// Any "th.com.CLearHostAReceiver" broadcast closes this screen through ClareAReceiver.
		registerReceiver(clareAReceiver, new IntentFilter(
				"th.com.CLearHostAReceiver"));
		utilTools = new UtilTools();
		// Kept in startRunnable so onDestroy can remove it from mHandler.
		mHandler.postDelayed(startRunnable = new Runnable() {
			private Intent intent2;
			private String activity_name;

			@Override
			public void run() {
				// Must run before the receiver is registered, because MyTitimeRecevice writes into
				// the views that init looks up.
				init();
				registerReceiver(titimeRecevice, new IntentFilter(
						"th.com.titimeRecevice"));
				isTitimeRegistered = true;
				intent2 = getIntent();
				// Default for when the intent is missing; the "CxName" extra replaces it and may
				// itself be null.
				cxName = "";
				String CActionID = "";
				if (intent2 != null) {
					cxName = intent2.getStringExtra("CxName");
					cxID = intent2.getStringExtra("CxID");
					CActionID = intent2.getStringExtra("CActionID");
					activity_name = intent2.getStringExtra("activity_name");
					activity_status = intent2.getStringExtra("activity_status");
					program_name.setText(cxName);
					cxValue = intent2.getStringExtra("CxValue");
				}
				// The session name is trimmed and stripped of tabs so the comparison with the
				// displayed program name below is not thrown off by whitespace.
				text = session.CxName;
				if (!UtilTools.isBlankString(text)) {
					text = text.trim().replace("\t", "");
				}
				System.out.println("text--" + text + "---"
						+ program_name.getText().toString());
				utilTools.seedMessage(mBound, mService,
						toManualActivityLinkMessenger, null, 16, 0);
				// Three paths. With a non-blank status other than "true" and a new name, a program
				// is started. With status "true" and a new name, a simulate frame is sent.
				// Otherwise only state is requested. Example: status "false", session name "A",
				// shown name "B" takes the first path.
				if (!UtilTools.isBlankString(activity_status)
						&& !activity_status.equals("true")
						&& !text.equals(program_name.getText().toString())) {
					// This screen caused the coming program change, so the next case 8 is
					// swallowed instead of showing a switch dialog.
					isCxName = true;
					Intent intentauto = new Intent("com.evrato.autoprgram");
					sendBroadcast(intentauto);
					// Sending cxID also arms isSendAuto one second later through sendInstructions,
					// so getState keeps checking the chair took the program.
					sendInstructions(cxID);
					writeLog(cxID, cxName);
					// Posts a usage record of user ID, action ID and session ID; the reply goes to
					// mHandler as code 200, which has no case there, so it is not acted on.
					String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddControlActionUse_KGC";
					Gson gs = new Gson();
					Map<String, String> jsonObject = new HashMap<String, String>();
					jsonObject.put("UserID", session.user.getUID());
					jsonObject.put("ActionID", CActionID);
					jsonObject.put("SessionID", session.user.getSessionID());
					String json = gs.toJson(jsonObject);
					UtilTools.post(context, url, json, mHandler, 200);
					SaveTaskPoint();
				} else if (!UtilTools.isBlankString(activity_status)
						&& activity_status.equals("true")
						&& !text.equals(program_name.getText().toString())) {
					System.out.println("moning_status" + moning_status);
					// The simulate frame is sent only when the moning flag of the last frame is
					// clear.
					if (!moning_status) {
						if (th_simulate.equals("")) {
							ArrayList<MainBoardInstructioEntiy> th_simulateProgram = Th_Dao
									.queryCodeProgram(
											context,
											new String[] { session.sku,
													"th_simulate" });
							th_simulate = "47";
							if (th_simulateProgram != null
									&& th_simulateProgram.size() > 0) {
								th_simulate = th_simulateProgram.get(0).MBInsValue;
							}
						}
						if (UtilTools.isBlankString(th_simulate)) {
							th_simulate = "47";
						}
						// The value must parse as a Java byte, -128 to 127.
						byte a = Byte.parseByte(th_simulate + "");
						// Frame layout used throughout: bytes 6 and 2, the value, 0, then the sum
						// of the first four truncated to a byte, e.g. 6+2+47+0 = 55.
						byte[] bt2 = new byte[5];
						bt2[0] = 6;
						bt2[1] = 2;
						bt2[2] = a;
						System.out.println("发送模拟" + a);
						bt2[3] = 0;
						bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
						// Sent as message what 3 with arg 1.
						utilTools.seedMessage(mBound, mService,
								toManualActivityLinkMessenger, bt2, 3, 1);
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Nate_Mo = true;
						}
					}, 600);
				} else {
					utilTools.seedMessage(mBound, mService,
							toManualActivityLinkMessenger, null, 16, 0);
					// Reached only for commercial public sessions that already have a program name
					// and were opened with an "activity_name" extra; "th_time15" from Th_Dao is
					// sent, or "50" if it is missing.
					if (session.isCommercialPublic
							&& !UtilTools.isBlankString(session.CxName)) {
						if (activity_name != null) {
							ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao
									.queryCodeProgram(context, new String[] {
											session.sku, "th_time15" });
							if (queryCodeProgram != null
									&& queryCodeProgram.size() > 0) {
								sendInstructions(queryCodeProgram.get(0).MBInsValue);
							} else {
								sendInstructions("50");
							}
						}
					}
				}
			}

		}, 400);
	}

	/**
	 * UI-thread handler for codes posted by getState (4, 6, 8, 30), by UtilTools posts and by its
	 * own delayed runnables; isAterMoning lets case 5 call qidong only once.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		private boolean isAterMoning = true;
		private String autoProgramName;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// When the screen started with audio support "1", the session flag is cleared while
			// detection runs and case 5 sets it back.
			case 4:
				if (isAudioSupport.equals("1")) {
					session.isAudioSupport = "0";
				}
				break;
			case 5:
				if (isAudioSupport.equals("1")) {
					session.isAudioSupport = "1";
				}
				UtilTools.showToast2(context, "体型检测完毕，正在为您开始按摩..");
				if (!isFinishing()) {
					stopdialog();
				}
				if (isAterMoning) {
					isAterMoning = false;
					qidong();
				}
				break;
			// After a one-second delay, qidong starts the program unless issend is set or the end
			// dialog has cleared program_run_status.
			case 6:
				if (!isFinishing()) {
					stopdialog();
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!issend && program_run_status) {
							qidong();
						}
					}
				}, 1000);

				break;
			// msg.obj is a one-based program number that indexes the sorted list, e.g. 3 reads
			// index 2; a number past the list end gives a placeholder name followed by number
			// minus one.
			case 8:
				try {
					if (!isCxName) {
						Integer autoProgram = (Integer) msg.obj;
						if (autoprogrames == null) {
							autoprogrames = Th_Dao.queryisMainProgram(
									context, new String[] { session.sku },
									"'AutoProgram'");
						}
						if (autoprogrames != null
								&& autoProgram - 1 < autoprogrames.size()) {
							// Sorting first keeps the index meaning consistent with the entity's
							// own ordering, the same order getState uses.
							Collections.sort(autoprogrames);
							autoProgramName = autoprogrames.get(
									autoProgram - 1).CActionName;
						} else {
							autoProgramName = "未知程序" + (autoProgram - 1);
						}
						System.out.println("auto--" + autoProgram + "--"
								+ autoProgramName + "--");
						String programName = session.CxName;
						if (!UtilTools.isBlankString(programName)) {
							programName = programName.trim().replace("\t", "");
						}
						if (!UtilTools.isBlankString(autoProgramName)) {
							autoProgramName = autoProgramName.trim().replace(
									"\t", "");
						}
						// The dialog appears only when the chair reports a program whose name
						// differs from the session's current name; the "com.evrato.autoprgram"
						// broadcast goes out first.
						if (!programName.equals(autoProgramName)) {
							Intent intentauto = new Intent(
									"com.evrato.autoprgram");
							sendBroadcast(intentauto);
							AlertDialog.Builder bg = new AlertDialog.Builder(
									Mk_SofaChair_Message_RunActivity.this, AlertDialog.THEME_HOLO_LIGHT);
							bg.setTitle("程序切换");
							bg.setMessage("您已经切换到" + autoProgramName);
							bg.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											cxName = autoProgramName;
											session.CxName = autoProgramName;
											program_name.setText(cxName);
											// The simulate frame with value 47 (checksum 55) is
											// resent only when qidong has not set
											// Next_AutoNewProgram and the last frame had the
											// moning flag.
											if (!Next_AutoNewProgram
													&& moning_status) {
												byte a = Byte.parseByte("47");
												byte[] bt2 = new byte[5];
												bt2[0] = 6;
												bt2[1] = 2;
												bt2[2] = a;
												bt2[3] = 0;
												bt2[4] = (byte) (bt2[0] + bt2[1]
														+ bt2[2] + bt2[3]);
												utilTools.seedMessage(mBound,
														mService,
														toManualActivityLinkMessenger,
														bt2, 3, 1);
											}
											// programSwitchDialog holds the dialog created most
											// recently, which is the one being confirmed.
											programSwitchDialog.cancel();
										}
									});
							bg.setCancelable(false);
							programSwitchDialog = bg.create();
							programSwitchDialog.show();
						}
					} else {
						isCxName = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// msg.obj is a JSON string literal; Gson unwraps it to plain text, which is appended
			// to the file service base URL and loaded into dialog_bitmap off the main thread.
			case 15:
				String programtips = (String) msg.obj;
				if (!UtilTools.isBlankString(programtips)) {
					try {
						Gson gson = new Gson();
						String fromJson = gson
								.fromJson(programtips, String.class);
						String bitmaptips = "http://203.0.113.10:9002/EIP.Interface.FileManage/"
								+ fromJson;
						ActivitiesAsyncTask task = new ActivitiesAsyncTask();
						task.execute(bitmaptips, dialog_bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Shows the detection-finished toast without starting a program.
			case 30:
				UtilTools.showToast2(context, "体型检测完毕，正在为您开始按摩..");
				if (!isFinishing()) {
					stopdialog();
				}
				break;
			}
		};
	};
	public int SpeedOrAir = 0;

	/**
	 * Saves whether another screen should treat a program as running. Example: text "12:5" sets
	 * isAuto and stores cxName; "0:0" or empty clears isAuto while iscance is true.
	 */
	@Override
	protected void onPause() {
		String time = "";
		if (program_time != null) {
			time = program_time.getText().toString();
		}
		if (!UtilTools.isBlankString(time) && !time.equals("0:0") && iscance) {
			session.isAuto = true;
			session.CxName = cxName;
		} else if (!iscance) {
			session.isAuto = true;
		} else {
			session.isAuto = false;
		}
		super.onPause();
	}

	/**
	 * params[0] is the URL string and params[1] the target ImageView; the download runs on the
	 * worker thread and the bitmap, possibly null, is set on the UI thread.
	 */
	class ActivitiesAsyncTask extends
			AsyncTask<Object, Void, Bitmap> {// 图片异步加载类
		private ImageView imageView;
		String tag = "";

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = BitmapImageWorker.getNetWorkBitmap((String) params[0]);
			imageView = (ImageView) params[1];
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			imageView.setImageBitmap(bitmap);
		}
	}

	ArrayList<MainBoardInstructioEntiy> timelistdata = null;
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the object we can use to
			// interact with the service. We are communicating with the
			// service using a Messenger, so here we get a client-side
			// representation of that from the raw IBinder object.
			mService = new Messenger(service);
			// From here seedMessage calls can reach the service; before this they are skipped or
			// depend on UtilTools.
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Clearing both makes later sends skip until the service binds again.
			mService = null;
			mBound = false;
		}
	};
	/**
	 * Last nonzero program number seen; starting at -1 makes the first nonzero value count as a
	 * change.
	 */
	private int autoProgram2 = -1;
	/**
	 * detection_status, NOdetection_status and detectionyes_status each start true and are cleared
	 * once, so codes 4, 6 and 30 each go to mHandler at most once per screen.
	 */
	private boolean detection_status = true;
	private boolean NOdetection_status = true;
	private boolean detectionyes_status = true;
	/**
	 * The first counted change is the program the chair starts with and is not reported; only the
	 * second and later changes post code 8.
	 */
	int autoProgramChanges = 0;
	/**
	 * Set while flag 0 of byte 4 is clear, so the enabled prompt text and colour are applied once
	 * when the flag turns on.
	 */
	boolean is_position_message = true;
	/**
	 * Armed one second after cxID is sent and cleared by getState once the chair reports the
	 * program named cxName.
	 */
	public boolean isSendAuto = false;
	public boolean isSendAutoOFF = false;
	private int auto_jian_zhi = 0;
	/**
	 * Cleared when the end dialog is confirmed, which stops case 6 from calling qidong.
	 */
	public boolean program_run_status = true;

	/**
	 * Looks up the views and attaches this activity as the click listener; called from the delayed
	 * start runnable, so view fields stay null for the first 400 ms.
	 */
	public void init() {
		view_color = getResources().getColor(R.color.mk_color_aaaaaa);
		mk_iat_767676 = getResources().getColor(R.color.mk_iat_767676);
		sofachair_position_message = (RelativeLayout) findViewById(R.id.sofachair_position_message);
		sofachair_position_message.setOnClickListener(this);
		sofa_position_message_tv = (TextView) findViewById(R.id.sofa_position_message_tv);
		sofa_show_positionlinear = (LinearLayout) findViewById(R.id.sofa_show_positionlinear);
		ImageView sofa_colse_postion_iv = (ImageView) findViewById(R.id.sofa_colse_postion_iv);
		sofa_colse_postion_iv.setOnClickListener(this);
		massage_name = (TextView) findViewById(R.id.massage_name);
		program_name = (TextView) findViewById(R.id.program_name);// 显示程序名字
		program_time = (TextView) findViewById(R.id.program_time);// 显示程序剩余时间
		RelativeLayout select_massageRe = (RelativeLayout) findViewById(R.id.sofachair_message);
		select_massageRe.setOnClickListener(this);
		RelativeLayout colse_message = (RelativeLayout) findViewById(R.id.colse_message);
		colse_message.setOnClickListener(this);
		circleProgressBar = (MkCircleProgressBar) findViewById(R.id.circleProgressBar);// 时间进度条
		// Progress is later set to byte 13 times 60 plus byte 14, so this default max is in the
		// same unit.
		if (circleProgressBar.getMax() == 0) {
			circleProgressBar.setMax(1800);
		}
		massage_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sofa_up_iv = (ImageView) findViewById(R.id.sofa_up_iv);
		sofa_down_iv = (ImageView) findViewById(R.id.sofa_down_ivs);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.sofa_hot_compress_re);
		RelativeLayout sofa_air_pressure_re = (RelativeLayout) findViewById(R.id.sofa_air_pressure_re);
		sofa_air_pressure_re.setOnClickListener(this);
		sofa_up_iv.setOnClickListener(this);
		sofa_down_iv.setOnClickListener(this);
		air_pressure = (ImageView) findViewById(R.id.air_pressure);
		air_pressure.setOnClickListener(this);
		sofa_hot_compress_iv = (ImageView) findViewById(R.id.sofa_hot_compress_iv);
		sofa_hot_compress_iv.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each button sends a fixed instruction value through sendInstructions; the pause case also
	 * sets session.isstate so the next service reply is logged by getStateBt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stopOrStart_iv:
			session.isstate = true;
			ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao
					.queryCodeProgram(context, new String[] { session.sku,
							"th_pause" });
			if (queryCodeProgram.size() > 0) {
				sendInstructions(queryCodeProgram.get(0).MBInsValue);
			} else {
				UtilTools.showToast2(context, "您好,服务器暂停指令丢失了,请联系客服...");
			}
			break;
		// Confirming broadcasts "com.evrato.colsemessage", opens Th_LinkActivity and closes this
		// screen; cancelling leaves everything unchanged.
		case R.id.colse_message:
			AlertDialog.Builder bg = new AlertDialog.Builder(
					Mk_SofaChair_Message_RunActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			bg.setTitle("关闭提示");
			bg.setMessage("确定关闭按摩椅吗？");
			bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					session.isColose = true;
					session.isTimeout = false;
					Intent intentauto = new Intent("com.evrato.colsemessage");
					sendBroadcast(intentauto);
					startActivity(new Intent(
							Mk_SofaChair_Message_RunActivity.this,
							Th_LinkActivity.class));
					finish();
				}
			});
			bg.setNegativeButton("取消", null);
			bg.setCancelable(false);
			bg.create().show();
			break;
		case R.id.sofachair_message:
			finish();
			break;
		// Sends "38" only if the status frame shows position mode off, fades the prompt for 500 ms
		// and shows the panel at 700 ms, after the fade has finished.
		case R.id.sofachair_position_message:// 定点按摩
			if (!position_status) {
				sendInstructions("38");
			}
			setHideAnimation(sofa_position_message_tv, 500, null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sofachair_position_message.setEnabled(false);
					sofa_show_positionlinear.setVisibility(View.VISIBLE);
				}
			}, 700);

			break;
		case R.id.sofa_up_iv:
			sendInstructions("43");
			break;
		case R.id.sofa_down_ivs:
			sendInstructions("44");
			break;
		// Re-enables the prompt, sends "38" only if position mode is on, then fades the panel out,
		// fades the prompt in at 500 ms and forces it visible at 700 ms.
		case R.id.sofa_colse_postion_iv:// 关闭定点按摩
			sofachair_position_message.setEnabled(true);
			if (position_status) {
				sendInstructions("38");
			}
			setHideAnimation(sofa_show_positionlinear, 500, null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setShowAnimation(sofa_position_message_tv, 200);
				}
			}, 500);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sofa_position_message_tv.setVisibility(View.VISIBLE);
				}
			}, 700);
			break;
		case R.id.air_pressure:// 气压
			sendInstructions("39");
			break;
		case R.id.sofa_hot_compress_iv:// 热敷
			sendInstructions("25");
			break;

		}
	}

	/**
	 * 仅做关闭显示功能
	 * 
	 * @param isShow
	 *            是否显示
	 */
	public void ColseOrShow_Relayout(View view, boolean isShow, View parent) {
		// With a parent, the enter or exit animation goes on the parent instead of the view; when
		// hiding, the view is set to GONE in both cases.
		if (isShow) {
			view.setVisibility(View.VISIBLE);
			if (parent == null) {
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_enter));
			} else {
				parent.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_enter));
			}
		} else {
			if (parent == null) {
				view.setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_exit));
			} else {
				parent.setAnimation(AnimationUtils.loadAnimation(context,
						R.anim.dialog_exit));
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the entries for the stored "sku" and the given key, sorts them, and attaches each
	 * entry's normal and pressed images from local files named after Icon and IconPressed plus
	 * ".png".
	 */
	public ArrayList<MainBoardInstructioEntiy> getData(String key) {
		ArrayList<MainBoardInstructioEntiy> InstructioKeyList = Th_Dao
				.queryAddMyProgram(context, new String[] {
						sharedPreferences.getString("sku", ""), key });

		/***** 排序 *****/
		Collections.sort(InstructioKeyList);
		if (InstructioKeyList != null && InstructioKeyList.size() > 0) {
			for (int i = 0; i < InstructioKeyList.size(); i++) {
				MainBoardInstructioEntiy program = InstructioKeyList.get(i);
				String iconurl = program.Icon + ".png";
				String iconur2 = program.IconPressed + ".png";
				program.bg_normal = UtilTools.getLoacalBitmap(iconurl);
				program.bg_pressed = UtilTools.getLoacalBitmap(iconur2);
			}
			return InstructioKeyList;

		} else {
			return InstructioKeyList;

		}
	}

	/**
	 * 发送消息方法
	 * 
	 * @param mBound
	 *            是否绑定
	 * @param mService
	 *            Messenger类型对象
	 * @param message
	 *            发送的字节数据
	 */
	public void seedMessage(Boolean mBound, Messenger mService, byte[] message,
			int whit, int arg0) {
		// Nothing is sent until mBound is true; a failure from Messenger.send, such as a dead
		// service, is printed and the message is dropped.
		if (mBound) {
			Message msg = Message.obtain(null, whit, 0, 0);
			msg.obj = message;
			msg.arg1 = arg0;
			msg.replyTo = toManualActivityLinkMessenger;// 把该MainActivityservice连接接收的信使附给msg的replyTo对象
			try {
				mService.send(msg); // 使用Messenger对象发送msg
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 气压
	public void pressure_reflash(byte[] bytes) {
		// Levels 0, 1 and 2 pick the closed, one and two images; any other value leaves the
		// current image as it is.
		int the_pressure = utilTools.my_airpower(bytes);
		switch (the_pressure) {
		case 0:
			air_pressure.setImageResource(R.drawable.kgc_foot_air_close);
			break;
		case 1:
			air_pressure.setImageResource(R.drawable.kgc_foot_air_open_one);
			break;
		case 2:
			air_pressure.setImageResource(R.drawable.kgc_foot_air_open_two);
			break;
		}
	}

	/**
	 * Decodes one status frame using UtilTools.myJudg(byte, index). Byte 2 indexes 0 and 1 drive
	 * up and down, byte 11 index 1 the hot image, byte 4 index 0 the position prompt, and byte 1
	 * indexes 5, 2 and 4 the position, test and detection-net states.
	 */
	public void getState(final byte[] bytes) {
		try {
			if (bytes != null) {
				session = (Th_Application) getApplication();
				System.out.println("--" + UtilTools.getHexString(bytes, 0, 15));
				boolean up_status = UtilTools.myJudg(bytes[2], 0);
				boolean down_status = UtilTools.myJudg(bytes[2], 1);
				boolean hot_status = UtilTools.myJudg(bytes[11], 1);
				if (up_status) {
					sofa_up_iv
							.setImageResource(R.drawable.kgc_sofa_up_pressed);
				} else {
					sofa_up_iv.setImageResource(R.drawable.kgc_sofa_up);
				}
				if (down_status) {
					sofa_down_iv
							.setImageResource(R.drawable.kgc_sofa_down_pressed);
				} else {
					sofa_down_iv.setImageResource(R.drawable.kgc_sofa_down);
				}
				if (hot_status) {
					sofa_hot_compress_iv
							.setImageResource(R.drawable.kgc_foot_hot_close);

				} else {
					sofa_hot_compress_iv
							.setImageResource(R.drawable.kgc_foot_hot_open);
				}
				// While flag 0 of byte 4 is clear, the position prompt is disabled and grayed; the
				// enabled text is set only on the first frame after the flag returns.
				if (!UtilTools.myJudg(bytes[4], 0)) {
					is_position_message = true;
					sofachair_position_message.setEnabled(false);
					sofa_position_message_tv.setTextColor(view_color);
					sofa_position_message_tv.setText("开始推拿，定点按摩暂不可用");
				} else if (is_position_message) {
					System.out.println("开始揉捏，点击开启定点按摩");
					is_position_message = false;
					sofachair_position_message.setEnabled(true);
					sofa_position_message_tv.setTextColor(mk_iat_767676);
					sofa_position_message_tv.setText("开始揉捏，点击开启定点按摩");
				}
				position_status = UtilTools.myJudg(bytes[1], 5);
				System.out.println("-定点position--" + bytes[7] + "-揉捏:"
						+ UtilTools.myJudg(bytes[4], 0));
				System.out.println("定点状态--" + UtilTools.myJudg(bytes[1], 5));
				System.out.println("-定点position--" + bytes[7]);
				boolean in_the_test = UtilTools.myJudg(bytes[1], 2);
				boolean jiancewang = UtilTools.myJudg(bytes[1], 4);// 判断待机时检测网是否打开
				// After the simulate branch has set Nate_Mo, the first frame in test posts 4 and
				// the first frame not in test posts 6, which leads to qidong through the handler.
				if (Nate_Mo) {
					if (in_the_test && detection_status) {
						detection_status = false;
						mHandler.sendMessage(Message.obtain(mHandler, 4));
					} else if (!in_the_test && NOdetection_status && Nate_Mo) {
						NOdetection_status = false;
						mHandler.sendMessage(Message.obtain(mHandler, 6));
					}
				}
				// Shares detection_status with the check above, so code 4 is still posted at most
				// once.
				if (in_the_test && detection_status) {
					detection_status = false;
					mHandler.sendMessage(Message.obtain(mHandler, 4));
				}
				// Code 30 needs code 4 to have been sent first, because detection_status must
				// already be false.
				if (jiancewang && detectionyes_status && !detection_status) {
					detectionyes_status = false;
					mHandler.sendMessage(Message.obtain(mHandler, 30));
				}

				my_autoProgram = UtilTools.my_autoProgram(bytes);

				// isauto follows the program number 300 ms later; the value read is whatever
				// my_autoProgram holds at that moment.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (my_autoProgram != 0) {
							isauto = true;
						} else {
							isauto = false;
						}
					}
				}, 300);

				/**
				 * 发送信息，当为自动程序的时候
				 */
				if (isSendAuto && !activity_status.equals("true")
						&& !isSendAutoOFF) {
					// While isSendAuto is armed, cxID is resent on each frame until the reported
					// program's sorted-list name equals cxName. Example: number 2 maps to index 1,
					// and a matching name there disarms the resend.
					if (autoprogrames == null) {
						autoprogrames = Th_Dao.queryisMainProgram(context,
								new String[] { session.sku }, "'AutoProgram'");
					}
					if (autoprogrames != null
							&& my_autoProgram - 1 < autoprogrames.size()) {
						Collections.sort(autoprogrames);
						String autoProgramName = "";
						if (my_autoProgram != 0) {
							autoProgramName = autoprogrames
									.get(my_autoProgram - 1).CActionName;
						}

						if (autoProgramName.equals(cxName) && my_autoProgram != 0) {
							isSendAuto = false;
						} else {
							System.out.println("进入重新发送" + my_autoProgram + "--"
									+ cxName + "--" + autoProgramName);
							sendInstructions(cxID);
						}
					}

				}
				// Example sequence 0, 3, 3, 5: the 0 is skipped, the first 3 sets the count to 1
				// without a message, the second 3 is no change, and 5 sets the count to 2 and
				// posts code 8 with 5.
				if (my_autoProgram != 0 && !issend) {
					if (my_autoProgram != autoProgram2 && !iszhubanNewprogram) {
						autoProgramChanges++;
						System.out.println("auto--" + autoProgramChanges);
						// 防止重复程序
						if (autoProgramChanges > 1) {
							mHandler.sendMessage(Message.obtain(mHandler, 8,
									my_autoProgram));
						}
					}
					if (autoProgram2 != my_autoProgram) {
						autoProgram2 = my_autoProgram;
					}
				}

			}
			// Stored for the start runnable, qidong and the switch dialog.
			moning_status = UtilTools.myJudg(bytes[11], 7);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when session.isstate was set by writeLog or the pause button, and consumes that
	 * flag. It posts one event of type "1" with the first 15 bytes as hex and byte 13 times 60
	 * plus byte 14.
	 */
	public void getStateBt(final byte[] bytes) {
		if (bytes != null) {
			session = (Th_Application) getApplication();
			boolean isstate = session.isstate;
			if (isstate) {
				session.isstate = false;
				// Bytes are signed, so these fields go negative above 127.
				int fenz = bytes[13];
				int miao = bytes[14];
				int time = fenz * 60 + miao;
				String hexString = UtilTools.getHexString(bytes, 0, 15);

				ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
				log = new HDDoLog();
				// The user ID must be numeric, or parseInt throws.
				log.UID = Integer.parseInt(session.user.getUID());
				log.SessionID = session.user.getSessionID();
				log.SKU = session.sku;
				log.ProductSN = session.getDeviece().getAddress();
				log.InsCode = hexString;
				log.EventName = "";
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new java.util.Date());
				log.EventTime = date;
				log.DCTimeCount = time;
				log.EventTypeCode = "1";
				logs.add(log);
				Gson gs = new Gson();
				Map jsonObject = new HashMap();
				jsonObject.put("logs", logs);
				jsonObject.put("sessionID", session.user.getSessionID());
				String json = gs.toJson(jsonObject);
				UtilTools.postRun(this,
						"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs",
						json, mHandler, 50);
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("自动程序销毁");
		// Removing the pending start runnable stops init and the receiver registration from
		// running after destroy.
		mHandler.removeCallbacks(startRunnable);
		unregisterReceiver(clareAReceiver);
		if (isTitimeRegistered) {
			unregisterReceiver(titimeRecevice);
		}
		// mConnection is created with the activity, so the unbind runs every time.
		if (mConnection != null) {
			unbindService(mConnection);
		}
		super.onDestroy();
	}

	/**
	 * 处理从服务接收到的数据
	 */
	@SuppressLint("NewApi")
	public class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only what 14 with a non-empty payload is handled; other codes go to the base
			// Handler.
			switch (msg.what) {
			case 14:
				byte[] data = (byte[]) msg.obj;
				if (data != null && data.length > 0) {
					getStateBt(data);

				}
				break;
			default:
				super.handleMessage(msg);
			break;
			}

		}
	}

	// 销毁广播接受类
	class ClareAReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("销毁th_auto_main");
			System.gc();
			finish();
		}
	}

	// 时间接受广播
	class MyTitimeRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Bytes 13 and 14 hold the time fields. Example: 12 and 5 give session.time 725,
			// progress 725 and text "12:5" with no zero padding. A negative byte 13 is shown as
			// "0:0" and stored as 0.
			if (intent != null) {
				byte[] data1 = intent.getByteArrayExtra("data");
				if (data1 != null && data1.length > 0) {
					int fenz = data1[13];
					int miao = data1[14];
					String time = "";
					if (fenz < 0) {
						session.time = 0;
						time = "0:0";
					} else {
						session.time = fenz * 60 + miao;
						time = fenz + ":" + miao;
					}
					if (circleProgressBar != null) {
						progress = fenz * 60 + miao;
						circleProgressBar.setProgress(progress);
					}
					if (program_time != null) {
						program_time.setText(time);
					}
					// The first "0:0" frame broadcasts "com.evrato.autoprgram", clears
					// session.isOFF and shows a one-time dialog that resets the session flags and
					// closes the screen.
					if (time.equals("0:0") && !isend) {
						Intent intentauto = new Intent("com.evrato.autoprgram");
						sendBroadcast(intentauto);
						session.isOFF = false;
						isend = true;
						AlertDialog.Builder bg = new AlertDialog.Builder(
								Mk_SofaChair_Message_RunActivity.this, AlertDialog.THEME_HOLO_LIGHT);
						bg.setTitle("结束提示");
						bg.setMessage("按摩结束");
						bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									program_run_status = false;
									session.isOFF = false;
									session.autoisOFF = false;
									session.isDisconnected = false;
									session.CxName = "";
								} catch (Exception e) {
									e.printStackTrace();
								}
								session.isSupply = false;
								finish();
							}
						});
						bg.setCancelable(false);
						// Showing a dialog on a finishing activity is avoided; isend is still set,
						// so no later frame shows it.
						if (!isFinishing()) {
							bg.create().show();
						}
					} else if (!time.equals("0:0")) {
						session.isOFF = true;
					}
					// The full frame is decoded on every broadcast, including the one that ends
					// the program.
					getState(data1);
					pressure_reflash(data1);
				}

			}
		}
	}

	private void sendInstructions(String MBInsValue) {
		// Encoding and sending the instruction is left to UtilTools.getInstructions.
		utilTools.getInstructions(MBInsValue, context, mBound, mService,
				toManualActivityLinkMessenger, 1);
		// Compared without case; a match arms isSendAuto one second later so getState starts
		// checking the chair's reported program.
		if (MBInsValue.equalsIgnoreCase(cxID)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isSendAuto = true;

				}
			}, 1000);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			System.out.println(hasFocus + "进入onWindowFocusChanged");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Parses cxValue as sections and areas split by "#", then entries split by "_", then fields
	 * split by "|". Example "0|600|12|t_600|1200|13|t" gives two section entries. Entries are
	 * added only when there are two or more sections, and any entry with fewer than four fields
	 * lands in the catch and its toast.
	 */
	public void qidong() {
		System.out.println("moning_status----qidong");
		if (!isNext) {
			// The untrimmed original is kept and broadcast at the end, even when parsing fails.
			String programCxValue = cxValue;
			try {
				if (!UtilTools.isBlankString(cxValue)) {
					cxValue = cxValue.trim();
					String[] split = cxValue.split("#");
					CustomProgramlist = new ArrayList<CustomProgramEntity>();
					cxValue = split[0];
					cxValue = cxValue.trim();
					String[] cxValueplit = cxValue.split("_");
					if (cxValueplit.length > 1) {// 多节程序时
						for (int i = 0; i < cxValueplit.length; i++) {
							CustomProgramEntity custom = new CustomProgramEntity();
							String[] split3 = cxValueplit[i].split("\\|");
							if (split3 != null) {
								for (int j = 0; j < split3.length; j++) {
									if (!split3[j].equals("")) {
										custom.start_timer = Integer
												.parseInt(split3[0]);
										custom.end_timer = Integer
												.parseInt(split3[1]);
										custom.jian_zhi = Integer
												.parseInt(split3[2]);
										custom.type = split3[3];
									}
								}
							}
							CustomProgramlist.add(custom);
						}
					}
					if (split.length > 1) {
						String[] areaValueplit = split[1].split("_");
						for (int i = 0; i < areaValueplit.length; i++) {
							CustomProgramEntity custom = new CustomProgramEntity();
							String[] split3 = areaValueplit[i].split("\\|");
							if (split3 != null) {
								for (int j = 0; j < split3.length; j++) {
									if (!split3[j].equals("")) {
										custom.start_timer = Integer
												.parseInt(split3[0]);
										custom.end_timer = Integer
												.parseInt(split3[1]);
										custom.start_position = Integer
												.parseInt(split3[2]);
										custom.end_position = Integer
												.parseInt(split3[3]);
										// Area entries read fields as start time, end time, start
										// position and end position.
										if (custom.start_position == custom.end_position) {
											custom.type = "area";
										} else {
											custom.type = "area";
										}
									}
								}
							}
							CustomProgramlist.add(custom);
						}
					}
					if (split.length > 1) {
						// max_end_time becomes the largest end_timer, e.g. entries ending at 600
						// and 1200 give 1200.
						max_end_time = CustomProgramlist.get(0).end_timer;
						for (int i = 0; i < CustomProgramlist.size(); i++) {
							if (max_end_time < CustomProgramlist.get(i).end_timer) {
								max_end_time = CustomProgramlist.get(i).end_timer;
							}
						}
					}
					if (split.length > 1) {
						CustomProgramEntity customProgramEntity = CustomProgramlist
								.get(1);
						// The entry at index 1 decides. An end_position other than 100 logs the
						// start, with "47" if the moning flag was set. An end_position of 100
						// sends two frames, one with the third field of entry 0 and one with 94.
						if (customProgramEntity.end_position != 100) {
							System.out.println("h--起动");
							if (moning_status) {
								writeLog("47", cxName);
							} else {
								writeLog("", cxName);
							}
						} else {
							iszhubanNewprogram = true;
							auto_jian_zhi = CustomProgramlist.get(0).jian_zhi;
							Next_AutoNewProgram = true;
							byte a = (byte) auto_jian_zhi;
							byte[] bt2 = new byte[5];
							bt2[0] = 6;
							bt2[1] = 2;
							bt2[2] = a;
							bt2[3] = 0;
							bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
							utilTools.seedMessage(mBound, mService,
									toManualActivityLinkMessenger, bt2, 3, 1);
							byte a2 = Byte.parseByte("94");
							bt2 = new byte[5];
							bt2[0] = 6;
							bt2[1] = 2;
							bt2[2] = a2;
							bt2[3] = 0;
							bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
							utilTools.seedMessage(mBound, mService,
									toManualActivityLinkMessenger, bt2, 3, 1);
						}
					} else {// 只有单节程序数据
						// With a single section, the third field of the last non-empty read
						// becomes auto_jian_zhi and is logged as the instruction.
						String[] split3 = cxValueplit[0].split("\\|");
						if (split3 != null) {
							for (int j = 0; j < split3.length; j++) {
								if (!split3[j].equals("")) {
									auto_jian_zhi = Integer
											.parseInt(split3[2]);
								}
							}
						}
						Next_AutoNewProgram = true;
						writeLog(auto_jian_zhi + "", cxName);
					}
				}
			} catch (Exception e) {
				UtilTools.showToast2(context, "新程序指令出错勒");
				e.printStackTrace();
			}

			// Broadcast after parsing whether it succeeded or not, carrying the original value.
			Intent intent = new Intent("com.evrato.newprgram");// 新程序
			intent.putExtra("NewProgramValue", programCxValue);
			sendBroadcast(intent);
		}
	}

	public void stopdialog() {
		if (builder != null) {
			dialog.dismiss();
		}
	}

	// 加载网络图片
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Posts one event of type "0" with the session's last time count. It sets session.isstate so
	 * the next service reply also logs the raw frame through getStateBt, and it uses a fresh
	 * main-looper handler so the reply bypasses mHandler.
	 */
	public void writeLog(String InsCode, String CActionName) {
		session.isstate = true;
		log = new HDDoLog();
		log.UID = Integer.parseInt(session.user.getUID());// 用户ID
		log.SessionID = session.user.getSessionID();
		log.SKU = session.sku;// 设备型号
		log.ProductSN = session.getDeviece().getAddress();// 产品唯一标识(蓝牙地址)
		log.InsCode = InsCode;// 指令
		log.EventName = CActionName;// 执行程序名称
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		log.EventTime = date;// 事件发生时间
		log.DCTimeCount = session.time;// 累计时间
		log.EventTypeCode = "0";
		ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
		logs.add(log);
		Gson gs = new Gson();
		Map jsonObject = new HashMap();
		jsonObject.put("logs", logs);
		jsonObject.put("sessionID", session.user.getSessionID());
		String json = gs.toJson(jsonObject);
		UtilTools
				.post(context,
						"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs",
						json, new Handler(context.getMainLooper()), 50);
	}

	/**
	 * Fades the view from opaque to clear. After a fixed 500 ms, whatever the duration, it hides
	 * the view and fades showView in; any hide animation still running is cancelled first.
	 */
	private void setHideAnimation(final View view, int duration,
			final View showView) {
		if (null == view || duration < 0) {
			return;
		}
		if (null != mHideAnimation) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.clearAnimation();
				view.setVisibility(View.GONE);
				if (showView != null) {
					setShowAnimation(showView, 200);
				}
			}
		}, 500);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		view.startAnimation(mHideAnimation);
	}

	/**
	 * The view is made visible when the fade starts, and the animation is cleared at the end so
	 * the fill-after state does not stay attached.
	 */
	private void setShowAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if (null != mShowAnimation) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			}
		});
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}

	/**
	 * The remark field is itself a JSON string of TaskCode and MacAddr, built first; the map is
	 * then cleared and reused for the outer body, which is posted with reply code 201.
	 */
	public void SaveTaskPoint() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Gson gs = new Gson();
		Map<String, String> jsonObject = new HashMap<String, String>();
		jsonObject.put("TaskCode", "LogProgram");
		jsonObject.put("MacAddr", session.MAC);
		String json_remark = gs.toJson(jsonObject);
		jsonObject.clear();
		String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
		jsonObject.put("userid", session.user.getUID());
		jsonObject.put("actioncode", "LogIndividSet");
		jsonObject.put("actionstart", date);
		jsonObject.put("remark", json_remark);
		jsonObject.put("sessionID", session.user.getSessionID());
		String json = gs.toJson(jsonObject);
		UtilTools.post(context, url, json, mHandler, 201);
	}

}
