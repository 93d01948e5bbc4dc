/*
 * Drives a foot-care device's control screen through a bound BluetoothClientService: taps on icons
 * send instruction codes through UtilTools, and incoming state frames redraw those icons. Frames
 * arrive two ways: service replies with what 14 reach IncomingHandler and then getStateBt, while
 * "th.com.titimeRecevice" broadcasts reach MyTitimeRecevice, which also updates the countdown text
 * and progress ring before calling getState and pressure_reflash. Each command is posted as a JSON
 * log; the next service frame after a command is logged too, and choosing an auto program posts a
 * task point once the device reports it. State shared with other screens lives in Th_Application
 * fields. View lookup and the countdown receiver are deferred 400 ms after onCreate, so view
 * fields stay null until then.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.Kgc_footCircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Mk_FootCareTreasure_Message_RunActivity extends AbActivity implements
		View.OnClickListener {
	ArrayList<MainBoardInstructioEntiy> InstructioKeyList;
	private TextView foot_heel_tv;
	private TextView foot_ozone_tv;
	private TextView foot_air_tv;
	private TextView foot_hot_tv;
	/**
	 * Set true in onServiceConnected and false on disconnect; seedMessage sends nothing while
	 * false, and the flag is handed to UtilTools with every command.
	 */
	boolean mBound;
	private LinearLayout run_showpose_linear;
	int myHeartLocation;
	private TextView timre;
	private Context context;
	private ImageView dialog_bitmap;
	private TextView program_time;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private TextView sofa_position_message_tv;
	private LinearLayout sofa_show_positionlinear;
	private ToggleButton sofa_toggle_bt;
	private boolean Nate_Mo = false;
	// 终板通信监听
	private ClareAReceiver clareAReceiver;
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	/**
	 * Passed as replyTo on outgoing messages so service replies are handled by IncomingHandler on
	 * this activity.
	 */
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	/**
	 * Set when a frame reports program 1 to 3; the end-of-run dialog is shown only while it is
	 * true and clears it, so one dialog follows each observed run.
	 */
	boolean isAutoStatus = false;
	private UtilTools utilTools;
	private boolean iscance = true;
	private String cxName;
	// 程序时间明通知
	private MyTitimeRecevice titimeRecevice;
	/**
	 * Kept so onDestroy can cancel the delayed init if the activity dies within the first 400 ms.
	 */
	private Runnable startRunnable;
	/**
	 * Registration happens inside the delayed runnable, so onDestroy checks this before
	 * unregistering; unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private boolean isTitimeRegistered = false;
	/**
	 * Guards the end-of-run broadcast and dialog against repeating while the minute byte stays
	 * negative; any frame with a non-negative minute byte resets it.
	 */
	private boolean isend = false;
	private boolean issend = false;
	private SharedPreferences sharedPreferences;
	private RelativeLayout top_relaout;
	private boolean isCxName = false;
	private HDDoLog log;
	private AlphaAnimation mShowAnimation;
	private AlphaAnimation mHideAnimation;
	public String th_pauseValuse = "";
	int progress = 0;

	private int on_color;

	private int off_color;
	/**
	 * Copied from the byte-1 flag of the latest countdown frame in getState; while false, tapping
	 * a program icon sends code "1" before the program code.
	 */
	private boolean off_stutus;

	private Th_Application session;

	private String isAudioSupport;

	private boolean iszhubanNewprogram = false;
	boolean Next_AutoNewProgram = false;
	/**
	 * Last program number decoded from a frame; the no-program icon re-sends the code that matches
	 * it.
	 */
	private int my_autoProgram;

	private boolean isNext = false;


	private ImageView foot_hot_iv;

	private ImageView foot_heel_iv;

	private ImageView foot_ozone_iv;
	private ImageView kgc_foot_air_iv;
	Kgc_footCircleProgressBar circleProgressBar;

	public int LocationAsViewY = 0;
	/**
	 * Handles no message types itself; it runs the delayed init and is the target handler for the
	 * log and task-point posts.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:

				break;
			}
		};
	};

	boolean ishasFocus = false;

	/**
	 * Cleared when the user confirms the end-of-run dialog.
	 */
	public boolean program_run_status = true;
	/** Messenger for communicating with the service. */
	Messenger mService = null;

	private ImageView foot_program_press_no_iv;
	
	private ImageView foot_program_press_three_iv;
	
	private ImageView foot_program_press_two_iv;
	private ImageView foot_program_press_one_iv;

	private String cxID = "";
	boolean isauto = false;

	private boolean isStart = false;

	/**
	 * Sends a what-16 request, which the seedMessage javadoc calls a query, with no payload. The
	 * bind started in onCreate is asynchronous, so on the first resume mBound may still be false.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (utilTools != null) {
			utilTools.seedMessage(mBound, mService,
					toManualActivityLinkMessenger, null, 16, 0);

		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = (Th_Application) getApplication();
		setContentView(R.layout.mk_footcaretreasure_run_layout);
		RelativeLayout rel_root = (RelativeLayout) findViewById(R.id.mk_foot_Re);
		AbViewUtil.scaleContentView(rel_root);
		isAudioSupport = session.isAudioSupport;
		Th_Application.getInstance().addActivity(this);
		Intent it = new Intent(this, BluetoothClientService.class);
		// Binding completes later in mConnection, which fills mService; commands sent before that
		// see mBound false.
		bindService(it, mConnection, Context.BIND_AUTO_CREATE);
		session.autoisOFF = false;
		sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		context = this;
		clareAReceiver = new ClareAReceiver();
		titimeRecevice = new MyTitimeRecevice();
		// A "th.com.CLearHostAReceiver" broadcast finishes this screen through ClareAReceiver.
		registerReceiver(clareAReceiver, new IntentFilter(
				"th.com.CLearHostAReceiver"));

		utilTools = new UtilTools();
		// Views are looked up before the countdown receiver is registered, so frames only arrive
		// once program_time, the icons and the ring have been found.
		mHandler.postDelayed(startRunnable = new Runnable() {

			@Override
			public void run() {
				init();
				registerReceiver(titimeRecevice, new IntentFilter(
						"th.com.titimeRecevice"));
				isTitimeRegistered = true;
			}
		}, 400);

		// 背景显示

		on_color = Color.parseColor("#23C3AB");
		off_color = Color.parseColor("#DB6968");

	}

	/**
	 * Records in session.isAuto whether a program is still running. Example: "12:05" with iscance
	 * true sets isAuto true and stores cxName; "00:00", or "" before init has found program_time,
	 * sets isAuto to the opposite of iscance.
	 */
	@Override
	protected void onPause() {
		String time = "";
		if (program_time != null) {
			time = program_time.getText().toString();
		}
		if (!UtilTools.isBlankString(time) && !time.equals("00:00") && iscance) {
			session.isAuto = true;
			session.CxName = cxName;

		} else {
			if (!iscance) {
				session.isAuto = true;
			} else {
				session.isAuto = false;
			}
		}
		super.onPause();
	}

	/**
	 * Finds the controls and routes every tap to onClick; it must run before any frame is handled,
	 * because getState and pressure_reflash use these fields.
	 */
	@SuppressLint("NewApi")
	public void init() {

		program_time = (TextView) findViewById(R.id.program_time);
		// 图片控件
		
		foot_program_press_no_iv = (ImageView) findViewById(R.id.kgc_foot_no_program_iv);

		foot_program_press_one_iv = (ImageView) findViewById(R.id.kgc_footprogram_a_iv);

		foot_program_press_two_iv = (ImageView) findViewById(R.id.kgc_footprogram_b_iv);

		foot_program_press_three_iv = (ImageView) findViewById(R.id.kgc_footprogram_c_iv);
		foot_program_press_one_iv.setOnClickListener(this);
		foot_program_press_two_iv.setOnClickListener(this);
		foot_program_press_three_iv.setOnClickListener(this);
		foot_program_press_no_iv.setOnClickListener(this);
		
		
		foot_hot_iv = (ImageView) findViewById(R.id.kgc_foot_hot_iv);
		
		foot_hot_iv.setOnClickListener(this);
		foot_heel_iv = (ImageView) findViewById(R.id.kgc_foot_heel_iv);
		
		foot_heel_iv.setOnClickListener(this);
		foot_ozone_iv = (ImageView) findViewById(R.id.kgc_foot_ozone_iv);
		
		foot_ozone_iv.setOnClickListener(this);
		kgc_foot_air_iv = (ImageView) findViewById(R.id.kgc_foot_air_iv);
		
		
		kgc_foot_air_iv.setOnClickListener(this);
		ImageView foot_time_iv = (ImageView) findViewById(R.id.kgc_foot_time_iv);
		foot_time_iv.setOnClickListener(this);
		// 关闭
		RelativeLayout colse_message = (RelativeLayout) findViewById(R.id.colse_message);
		colse_message.setOnClickListener(this);
		
		circleProgressBar = (Kgc_footCircleProgressBar) findViewById(R.id.circleProgressBar);
		// The ring is driven in remaining seconds (minutes*60+seconds), so the fallback max of
		// 1800 equals a 30-minute run; a max set in the layout is kept.
		if (circleProgressBar.getMax() == 0) {
			circleProgressBar.setMax(1800);
		}

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.colse_message:
			// Closing asks for confirmation first; the dialog cannot be dismissed by touching
			// outside it.
			AlertDialog.Builder bg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			bg.setTitle("关闭提示");
			bg.setMessage("确定关闭按摩椅吗？");
			bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Flags for other screens that the user closed the device rather than it
					// timing out, then broadcasts "com.evrato.colsemessage" and returns to
					// Th_LinkActivity.
					session.isColose = true;
					session.isTimeout = false;// 传值判断用户操作
					Intent intentauto = new Intent("com.evrato.colsemessage");
					sendBroadcast(intentauto);
					startActivity(new Intent(Mk_FootCareTreasure_Message_RunActivity.this, Th_LinkActivity.class));
					finish();
				}
			});
			bg.setNegativeButton("取消", null);
			bg.setCancelable(false);
			bg.create().show();

			break;
		
			// 时间
		case R.id.kgc_foot_time_iv:
			sendInstructions("19", "时间");
			break;
		// Re-sends the code for the running program: 1 gives "3", 2 gives "4", 3 gives "5"; for 0
		// or any other value nothing is sent.
		case R.id.kgc_foot_no_program_iv:
			System.out.println(my_autoProgram + "--");
			switch (my_autoProgram) {

			case 1:
				sendInstructions("3", "自动1");
				break;
			case 2:

				sendInstructions("4", "自动2");
				break;

			case 3:

				sendInstructions("5", "自动3");
				break;
			}
			break;

		// 自动程序

		case R.id.kgc_footprogram_a_iv:
			// When the last frame's byte-1 flag is false, code "1" (labelled power) goes out ahead
			// of the program code. isClickAutoBt then lets the next frame showing a program post
			// one task point.
			if (!off_stutus) {
				sendInstructions("1", "开关机");
			}
			sendInstructions("3", "自动1");
			isClickAutoBt = true;

			break;
		case R.id.kgc_footprogram_b_iv:
			if (!off_stutus) {
				sendInstructions("1", "开关机");
			}
			sendInstructions("4", "自动2");

			isClickAutoBt = true;
			break;
		case R.id.kgc_footprogram_c_iv:
			if (!off_stutus) {
				sendInstructions("1", "开关机");
			}
			sendInstructions("5", "自动3");

			isClickAutoBt = true;
			break;

		case R.id.kgc_foot_hot_iv:
			sendInstructions("25", "热敷");

			break;
		case R.id.kgc_foot_ozone_iv:
			sendInstructions("26", "臭氧");

			break;
		case R.id.kgc_foot_heel_iv:
			sendInstructions("24", "脚后跟");

			break;
		case R.id.kgc_foot_air_iv:
			sendInstructions("58", "气压");

			break;

		default:
			break;
		}

	}

	/**
	 * Shows or hides view with the dialog_enter or dialog_exit animation. When adimView is given,
	 * it carries the animation instead, so a child can animate while its container changes
	 * visibility.
	 */
	public void ColseOrShow_Relayout(View view, boolean show_status,
			View adimView) {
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

	/**
	 * 发送消息
	 * 
	 * @param mBound
	 *            判断是否绑定了服务
	 * @param mService
	 *            服务
	 * @param message
	 *            信息主体参数
	 * @param whit
	 *            标记参数 16 表示查询
	 */
	public void seedMessage(Boolean mBound, Messenger mService, byte[] message,
			int whit, int arg0) {
		// Sends nothing unless bound. whit becomes Message.what, arg0 becomes arg1 and the byte
		// array rides in obj. A failed send is printed and dropped, so callers get no error.
		if (mBound) {
			Message msg = Message.obtain(null, whit, 0, 0);
			msg.obj = message;
			msg.arg1 = arg0;
			msg.replyTo = toManualActivityLinkMessenger;
			try {
				mService.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the air icon from the level UtilTools decodes: 0 gives the closed image, 1 the first
	 * open image, 3 the second; every other value, 2 included, falls through to the third.
	 */
	public void pressure_reflash(byte[] m_byte) {
		// 气压级别
		int the_pressure = utilTools.my_airpower(m_byte);
		switch (the_pressure) {
		case 0:
			kgc_foot_air_iv.setImageResource(R.drawable.kgc_foot_air_close);
			
			break;
		case 1:
			kgc_foot_air_iv.setImageResource(R.drawable.kgc_foot_air_open_one);
			
			break;
		case 3:
			kgc_foot_air_iv.setImageResource(R.drawable.kgc_foot_air_open_two);
			
			
			break;

		
		default:
			kgc_foot_air_iv.setImageResource(R.drawable.kgc_foot_air_open_three);
				
			break;
		}
		
	}

	/**
	 * Refreshes the screen from a countdown frame. The byte-1 flag updates off_stutus and
	 * session.isOFF, three flags from byte 11 pick the hot, heel and ozone images, and the program
	 * number lights one of four program icons. Any exception, such as a short array or views not
	 * found yet, is printed and leaves the icons partly updated.
	 */
	public void getState(byte[] m_byte) {
		try {
			if (m_byte != null) {
				System.out.println(UtilTools.getHexString(m_byte, 0, 15));
				off_stutus = UtilTools.myJudg(m_byte[1], 0);
				session.isOFF = off_stutus;

				// 检查是否热敷
				boolean hot_status = UtilTools.myJudg(m_byte[11], 1);
				System.out.println("-定点position--" + m_byte[7]);
				if (hot_status) {
					foot_hot_iv.setImageResource(R.drawable.kgc_foot_hot_open);
				} else {
					foot_hot_iv.setImageResource(R.drawable.kgc_foot_hot_close);
				}
				// 脚后跟
				boolean foot_heel_status = UtilTools.myJudg(m_byte[11], 2);
				if (foot_heel_status) {
					foot_heel_iv.setImageResource(R.drawable.kgc_foot_heel_open);
				} else {
					foot_heel_iv.setImageResource(R.drawable.kgc_foot_heel_close);
				}
				// 臭氧
				boolean foot_ozone_status = UtilTools.myJudg(m_byte[11], 3);
				if (foot_ozone_status) {
					foot_ozone_iv.setImageResource(R.drawable.kgc_foot_ozone_open);
				} else {
					foot_ozone_iv.setImageResource(R.drawable.kgc_foot_ozone_close);
				}

				// 判断编号
				my_autoProgram = UtilTools.my_autoProgram(m_byte);
				// Program 0 lights the no-program icon; 1 to 3 light their own icon and mark a run
				// in progress; other values leave all four icons as they were.
				switch (my_autoProgram) {
				case 0:
					foot_program_press_no_iv
							.setImageResource(R.drawable.kgc_footcaretreasure_no_program_open);
					foot_program_press_one_iv
							.setImageResource(R.drawable.kgc_footprogram_a_close);
					foot_program_press_two_iv
							.setImageResource(R.drawable.kgc_footprogram_b_close);
					foot_program_press_three_iv
							.setImageResource(R.drawable.kgc_footprogram_c_close);
					
					break;
				case 1:
					isAutoStatus = true;
					foot_program_press_no_iv
							.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);
					
					foot_program_press_one_iv
							.setImageResource(R.drawable.kgc_footprogram_a_open);
					foot_program_press_two_iv
							.setImageResource(R.drawable.kgc_footprogram_b_close);
					foot_program_press_three_iv
							.setImageResource(R.drawable.kgc_footprogram_c_close);
					// Posts the task point only for the first frame after a program tap, then
					// clears the flag so later frames do not post again.
					if (isClickAutoBt) {
						SaveTaskPoint();
						isClickAutoBt = false;
					}
					break;
				case 2:
					isAutoStatus = true;
					foot_program_press_no_iv
							.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);
					foot_program_press_one_iv
							.setImageResource(R.drawable.kgc_footprogram_a_close);
					foot_program_press_two_iv
							.setImageResource(R.drawable.kgc_footprogram_b_open);
					foot_program_press_three_iv
							.setImageResource(R.drawable.kgc_footprogram_c_close);
					if (isClickAutoBt) {
						SaveTaskPoint();
						isClickAutoBt = false;
					}
					break;
				case 3:
					isAutoStatus = true;
					foot_program_press_no_iv
							.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);
					foot_program_press_one_iv
							.setImageResource(R.drawable.kgc_footprogram_a_close);
					foot_program_press_two_iv
							.setImageResource(R.drawable.kgc_footprogram_b_close);
					foot_program_press_three_iv
							.setImageResource(R.drawable.kgc_footprogram_c_open);
					if (isClickAutoBt) {
						SaveTaskPoint();
						isClickAutoBt = false;
					}
					break;
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles frames from the service reply path. It redraws the same icons as getState, but does
	 * not touch off_stutus and has no try/catch. When writeLog has set session.isstate, it also
	 * posts one state log. Frames must hold at least 15 bytes, because bytes up to index 14 and
	 * the first 15 for the hex string are read.
	 */
	public void getStateBt(byte[] m_byte) {
		if (m_byte != null) {// 回调查询接口
			session = (Th_Application) getApplication();
			boolean isstate = session.isstate;

			// 检查是否热敷
			boolean hot_status = UtilTools.myJudg(m_byte[11], 1);
			System.out.println("-定点position--" + m_byte[7]);
			if (hot_status) {
				foot_hot_iv.setImageResource(R.drawable.kgc_foot_hot_open);
			} else {
				foot_hot_iv.setImageResource(R.drawable.kgc_foot_hot_close);
			}
			// 脚后跟
			boolean foot_heel_status = UtilTools.myJudg(m_byte[11], 2);
			if (foot_heel_status) {
				foot_heel_iv.setImageResource(R.drawable.kgc_foot_heel_open);
			} else {
				foot_heel_iv.setImageResource(R.drawable.kgc_foot_heel_close);
			}
			// 臭氧
			boolean foot_ozone_status = UtilTools.myJudg(m_byte[11], 3);
			if (foot_ozone_status) {
				foot_ozone_iv.setImageResource(R.drawable.kgc_foot_ozone_open);
			} else {
				foot_ozone_iv.setImageResource(R.drawable.kgc_foot_ozone_close);
			}

			// 判读编号
			my_autoProgram = UtilTools.my_autoProgram(m_byte);
			switch (my_autoProgram) {
			case 0:
				foot_program_press_no_iv
						.setImageResource(R.drawable.kgc_footcaretreasure_no_program_open);
				foot_program_press_one_iv
						.setImageResource(R.drawable.kgc_footprogram_a_close);
				foot_program_press_two_iv
						.setImageResource(R.drawable.kgc_footprogram_b_close);
				foot_program_press_three_iv
						.setImageResource(R.drawable.kgc_footprogram_c_close);

				break;
			case 1:
				isAutoStatus = true;
				foot_program_press_no_iv
						.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);

				foot_program_press_one_iv
						.setImageResource(R.drawable.kgc_footprogram_a_open);
				foot_program_press_two_iv
						.setImageResource(R.drawable.kgc_footprogram_b_close);
				foot_program_press_three_iv
						.setImageResource(R.drawable.kgc_footprogram_c_close);
				if (isClickAutoBt) {

					SaveTaskPoint();
					isClickAutoBt = false;

				}
				break;
			case 2:
				isAutoStatus = true;
				foot_program_press_no_iv
						.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);
				foot_program_press_one_iv
						.setImageResource(R.drawable.kgc_footprogram_a_close);
				foot_program_press_two_iv
						.setImageResource(R.drawable.kgc_footprogram_b_open);
				foot_program_press_three_iv
						.setImageResource(R.drawable.kgc_footprogram_c_close);
				if (isClickAutoBt) {

					SaveTaskPoint();
					isClickAutoBt = false;

				}

				break;
			case 3:
				isAutoStatus = true;
				foot_program_press_no_iv
						.setImageResource(R.drawable.kgc_footcaretreasure_no_program_close);
				foot_program_press_one_iv
						.setImageResource(R.drawable.kgc_footprogram_a_close);
				foot_program_press_two_iv
						.setImageResource(R.drawable.kgc_footprogram_b_close);
				foot_program_press_three_iv
						.setImageResource(R.drawable.kgc_footprogram_c_open);
				if (isClickAutoBt) {

					SaveTaskPoint();
					isClickAutoBt = false;

				}
				break;

			}
			// 记录行为
			if (isstate) {
				session.isstate = false;
				int fenz = m_byte[13];
				int miao = m_byte[14];

				// Bytes are signed in Java, so values above 127 come out negative. Example: byte
				// 13 = 12 and byte 14 = 5 give 12*60+5 = 725 seconds.
				int time = fenz * 60 + miao;
				String hexString = UtilTools.getHexString(m_byte, 0, 15);
				ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
				log = new HDDoLog();
				log.UID = Integer.parseInt(session.user.getUID());
				log.SessionID = session.user.getSessionID();
				log.SKU = session.sku;
				log.ProductSN = session.getDeviece().getAddress();
				log.InsCode = hexString;
				log.EventName = "";
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String Stime = sDateFormat.format(new Date());
				log.EventTime = Stime;
				log.DCTimeCount = time;

				// Type "1" marks a logged device state; writeLog uses "0" for a user command. Both
				// go to the same endpoint with the same JSON shape.
				log.EventTypeCode = "1";

				logs.add(log);

				Gson gs = new Gson();
				Map<String, Object> jsonObject = new HashMap<String, Object>();
				jsonObject.put("logs", logs);
				jsonObject.put("sessionID", session.user.getSessionID());

				String json = gs.toJson(jsonObject);
				// 提交按摩椅结果
				UtilTools
						.postRun(
								this,
								"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs",
								json, mHandler, 50);

			}

		}

	}

	/** Class for interacting with the main interface of the service. */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Wraps the binder in a Messenger and enables sending; the service reaches back only
		// through replyTo on messages this activity sends.
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		// Called only when the service connection is lost unexpectedly, not on unbind; after it,
		// sends are skipped until a reconnect.
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};

	/**
	 * 
	 * 通过Handler从Service Messenger 接收数据
	 * 
	 * 
	 */
	@SuppressLint("NewApi")
	public class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Code 14 carries a state frame in obj; empty or null frames are ignored, and all
			// other codes go to the default Handler.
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

	// 终板通信监听
	class ClareAReceiver extends BroadcastReceiver {

		/**
		 * Only finishes the activity; receiver removal and unbinding then happen in onDestroy.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("销毁th_auto_main");
			System.gc();
			finish();
		}
	}

	private boolean detection_status = true;
	private boolean NOdetection_status = true;
	private boolean detectionyes_status = true;
	int i = 0;

	// 剩余时间监听类
	class MyTitimeRecevice extends BroadcastReceiver {
		/**
		 * Kept across broadcasts, so each frame overwrites the last formatted value.
		 */
		private String time = "";
		private String fen;
		private String miaoz;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				byte[] data = intent.getByteArrayExtra("data");

				if (data != null && data.length > 0) {

					int fenz = data[13];
					int miao = data[14];

					// A negative minute byte, that is a raw value of 128 or more, counts as
					// finished: the remaining time becomes 0 and the text "00:00".
					if (fenz < 0) {
						session.time = 0;
						time = "00:00";

					} else {
						// Example: 12 minutes 5 seconds gives session.time 725 and the text
						// "12:05"; values under 10 get a leading zero.
						session.time = fenz * 60 + miao;
						isend = false;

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

					System.out.println(time);
					if (circleProgressBar != null) {
						// The ring shows remaining seconds against its max, e.g. 725 of the
						// default 1800.
						progress = fenz * 60 + miao;

						circleProgressBar.setProgress(progress);
					}

					if (program_time != null) {
						program_time.setText(time);

					}
					// isend only holds back repeats for negative-minute frames; a frame with
					// minute byte 0 and second byte 0 clears isend in the branch above. So the
					// "com.evrato.autoprgram" broadcast goes out for every such frame, while
					// isAutoStatus still allows only one dialog.
					if (time.equals("00:00") && !isend) {
						// 发送广播终板自动程序
						Intent intentauto = new Intent("com.evrato.autoprgram");
						sendBroadcast(intentauto);
						session.isOFF = false;
						isend = true;

						AlertDialog.Builder bg = new AlertDialog.Builder(
								Mk_FootCareTreasure_Message_RunActivity.this,
								AlertDialog.THEME_HOLO_LIGHT);

						bg.setTitle("结束提示");
						bg.setMessage("按摩结束");
						bg.setPositiveButton("确定", // 关闭对话框
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										try {
											// Confirming the end dialog resets the shared run
											// flags and the stored program name.
											program_run_status = false;
											session.isOFF = false;
											session.autoisOFF = false;

											session.isDisconnected = false;
											session.CxName = "";
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										// 赋值状态
										session.isSupply = false;

									}
								});
						bg.setCancelable(false);
						// A dialog is not created while the activity is finishing, because showing
						// a window for a finishing activity can fail.
						if (!isFinishing()) {
							AlertDialog create = bg.create();
							if (isAutoStatus) {
								create.show();
								isAutoStatus = false;
							}

						}
					} else {
						// Any remaining time other than "00:00" marks the device on in the
						// session.
						if (!time.equals("00:00")) {
							session.isOFF = true;
						}
					}

					// 返回的查询标志字节
					getState(data);
					pressure_reflash(data);

				}
			}

		}
	}

	// 发送指令
	private void sendInstructions(String key, String CActionName) {
		utilTools.getInstructions(key, context, mBound, mService,
				toManualActivityLinkMessenger, 1);
		writeLog(key, CActionName);
	}

	/**
	 * Cancels the delayed init so it cannot run on a destroyed activity, and removes both
	 * receivers. mConnection is assigned where it is declared, so unbinding always runs.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("自动程序销毁");
		mHandler.removeCallbacks(startRunnable);
		unregisterReceiver(clareAReceiver);
		if (isTitimeRegistered) {
			unregisterReceiver(titimeRecevice);
		}
		if (mConnection != null) {
			unbindService(mConnection);
		}

		super.onDestroy();
	}
	
	public int SpeedOrAir = 0;

	/**
	 * Set by the three program taps and cleared by the first frame that reports program 1 to 3,
	 * after SaveTaskPoint.
	 */
	public boolean isClickAutoBt = false;
	

	public boolean isSendAuto = false;
	public boolean isSendAutoOFF = false;

	
	/**
	 * Runs once, on the first focus gain while session.hasBackKey is set. It shrinks top_relaout
	 * by 130 before scaling: a measured height of 530 becomes AbViewUtil.scale(context, 400).
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && !ishasFocus) {
			if (session.hasBackKey) {
				ishasFocus = true;
				System.out.println(hasFocus + "进入onWindowFocusChanged");
				top_relaout = (RelativeLayout) findViewById(R.id.top_relaout);
				int height = top_relaout.getHeight();
				System.out.println(height + "--height");
				height = height - 130;
				ViewGroup.LayoutParams layoutParams = top_relaout
						.getLayoutParams();
				layoutParams.height = AbViewUtil.scale(context, height);
				top_relaout.setLayoutParams(layoutParams);

				top_relaout.invalidate();

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 保存log
	public void writeLog(String InsCode, String CActionName) {

		session.isstate = true;
		log = new HDDoLog();

		log.UID = Integer.parseInt(session.user.getUID());
		log.SessionID = session.user.getSessionID();
		log.SKU = session.sku;
		log.ProductSN = session.getDeviece().getAddress();
		log.InsCode = InsCode;
		log.EventName = CActionName;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		log.EventTime = date;
		log.DCTimeCount = session.time;

		log.EventTypeCode = "0";
		ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
		logs.add(log);
		Gson gs = new Gson();
		Map<String, Object> jsonObject = new HashMap<String, Object>();
		jsonObject.put("logs", logs);
		jsonObject.put("sessionID", session.user.getSessionID());

		String json = gs.toJson(jsonObject);

		UtilTools.post(context,
				"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs",
				json, new Handler(context.getMainLooper()), 50);

	}

	// 记录使用次数
	public void SaveTaskPoint() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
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

	/**
	 * Back key events are not passed to super.onKeyDown; all other keys are. The close control in
	 * onClick is the route out of this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
