/*
 * Runs one screen of a massage-chair controller. It binds to BluetoothClientService, turns button
 * taps into short string codes sent through UtilTools.seedJgMessage with that service's Messenger,
 * and repaints its widgets from byte packets that arrive by broadcast. onCreate fetches the
 * application session before initView, because initView reads session.isPause and the receiver
 * later writes it back. Each packet sets the timer text, the pause icon, four area buttons and two
 * status flags, which pressure_reflashILST uses to enable and light the hand and other pressure
 * indicators. OpenorColseSliding wires a sliding drawer whose items open sibling screens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.MySlidingDrawer;

public class Kgc_jg_AirmessageActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set true in onServiceConnected and false in onServiceDisconnected; it is handed to every
	 * seedJgMessage call with mService, so taps made before the binding completes pass false and
	 * null.
	 */
	boolean mBound;
	/**
	 * Shared application object; the dialog, the pause toggle and the receiver all read or write
	 * flags on it, so other screens see the same values.
	 */
	Th_Application session;
	private ImageView pauseOrStart_iv;
	private TextView program_time;

	/**
	 * Hand group: minus and plus send pressure codes, and the three segment images show the
	 * current level in pressure_reflashILST.
	 */
	private ImageView hand_jg_airminus, hand_jg_plussign,
			hand_jg_ari_onefile, hand_jg_ari_twofile, hand_jg_ari_threefile;

	/**
	 * Loaded once in initView and reused for both the hand and other segment images on every
	 * packet, so no resources are looked up per broadcast.
	 */
	private Drawable kgc_jg_ari_onefile_normal, kgc_jg_ari_onefile_selected,
			kgc_jg_ari_twofile_normal, kgc_jg_ari_twofile_selected,
			kgc_jg_ari_threefile_normal, kgc_jg_ari_threefile_selected;

	/**
	 * Other group, with the same layout and codes as the hand group; its enable state follows
	 * hand_orther_status.
	 */
	private ImageView orther_jg_airminus, orther_jg_plussign,
			orther_jg_ari_onefile, orther_jg_ari_twofile, orther_jg_ari_threefile;
	/**
	 * Area toggles; their backgrounds are set from packet bits in the receiver, not from the tap
	 * itself, so a tap only shows once the next packet reports it.
	 */
	private Button kgc_jg_arm, kgc_jg_backleg, kgc_jg_footleg,
			kgc_calf_traction;

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main looper and its handleMessage runs on the UI thread.
	 */
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	/**
	 * Passed to each seedJgMessage call, giving the service a Messenger that reaches
	 * IncomingHandler.
	 */
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	/**
	 * Null until the binding completes and again after a disconnect.
	 */
	Messenger mService = null;
	/**
	 * Both callbacks arrive on the main thread, so mService and mBound are only changed there,
	 * alongside the click handlers that read them.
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
	 * Reassigned in onCreate; the listeners use it as the Context for new Intents and the dialog.
	 */
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kgc_jg_airmessage);

		// Scales the inflated layout under parent_re; it has to run after setContentView so the
		// view exists.
		AbViewUtil
				.scaleContentView((RelativeLayout) findViewById(R.id.parent_re));
		context = this;
		Th_Application.getInstance().addActivity(this);
		// Registered here and unregistered in onDestroy, so timer packets keep updating this
		// screen while it is in the background until it is destroyed.
		titimeRecevice = new MyTitimeRecevice();
		// No Handler is given, so onReceive runs on the main thread and cannot run before onCreate
		// and initView return; the widget fields it touches are set by then.
		registerReceiver(titimeRecevice, new IntentFilter("th.com.titimeRecevice"));
		Intent serviceIntent = new Intent(this, BluetoothClientService.class);
		// 绑定蓝牙服务
		bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		// Has to precede initView, which reads session.isPause; moving it later would throw a
		// NullPointerException.
		session = (Th_Application) getApplication();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService and registerReceiver calls in onCreate; skipping either
		// leaves the connection or receiver registered past destruction and Android reports it as
		// leaked.
		unbindService(mConnection);
		unregisterReceiver(titimeRecevice);
		super.onDestroy();
	}

	private void initView() {
		// 设置监听
		RelativeLayout setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
		// Opens the settings screen without finishing this one, so Back returns here.
		setting_relat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			}
		});
		RelativeLayout kgc_disconnect_relate = (RelativeLayout) findViewById(R.id.kgc_disconnect_relate);
		// Asks for confirmation before shutting the chair down; nothing is sent until the positive
		// button is pressed.
		kgc_disconnect_relate.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// THEME_HOLO_LIGHT needs API 11, which is why the listener carries the NewApi
				// suppression.
				AlertDialog.Builder bg = new AlertDialog.Builder(Kgc_jg_AirmessageActivity.this.context,
						AlertDialog.THEME_HOLO_LIGHT);
				bg.setTitle("关闭提示");
				bg.setMessage("确定关闭按摩椅吗？");
				bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					// Clears the scan and timeout flags, marks the session closed, empties
					// integral_id and broadcasts com.evrato.colsemessage; this screen does not
					// send a device code itself.
					public void onClick(DialogInterface arg0, int arg1) {
						session.isSao = false;
						session.isTimeout = false;
						session.isColose = true;
						try {
							session.integral_id = "";
							session.isColose = true;
							session.isTimeout = false;
							Intent intentauto = new Intent(
									"com.evrato.colsemessage");
							sendBroadcast(intentauto);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// The neutral button only dismisses the dialog.
				bg.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				// With cancel disabled, Back and outside taps do not dismiss the dialog, so the
				// user must pick one of the two buttons.
				bg.setCancelable(false);
				AlertDialog dialog = bg.create();
				dialog.show();
			}
		});
		// Drawer listeners are wired before the remaining widgets; the order does not matter,
		// since none of them depend on each other.
		OpenorColseSliding();
		// 设置监听
		program_time = (TextView) findViewById(R.id.program_time);
		pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);
		// Seeds the pause icon from the last known state so it is right before the first packet
		// arrives; session.isPause true shows the run icon and false shows the pause icon.
		boolean ispause = session.isPause;
		if (ispause) {
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_run);
		} else {
			pauseOrStart_iv.setImageResource(R.drawable.kgc_jg_pause);
		}
		pauseOrStart_iv.setOnClickListener(this);
		hand_jg_airminus = (ImageView) findViewById(R.id.hand_jg_airminus);
		hand_jg_airminus.setOnClickListener(this);
		hand_jg_plussign = (ImageView) findViewById(R.id.hand_jg_plussign);
		hand_jg_plussign.setOnClickListener(this);

		// Segment images get no click listener; they only display the level.
		hand_jg_ari_onefile = (ImageView) findViewById(R.id.hand_jg_ari_onefile);
		hand_jg_ari_twofile = (ImageView) findViewById(R.id.hand_jg_ari_twofile);
		hand_jg_ari_threefile = (ImageView) findViewById(R.id.hand_jg_ari_threefile);

		kgc_jg_ari_onefile_normal = getResources().getDrawable(
				R.drawable.kgc_jg_ari_onefile_normal);
		kgc_jg_ari_onefile_selected = getResources().getDrawable(
				R.drawable.kgc_jg_ari_onefile_selected);
		kgc_jg_ari_twofile_normal = getResources().getDrawable(
				R.drawable.kgc_jg_ari_twofile_normal);
		kgc_jg_ari_twofile_selected = getResources().getDrawable(
				R.drawable.kgc_jg_ari_twofile_selected);
		kgc_jg_ari_threefile_normal = getResources().getDrawable(
				R.drawable.kgc_jg_ari_threefile_normal);
		kgc_jg_ari_threefile_selected = getResources().getDrawable(
				R.drawable.kgc_jg_ari_threefile_selected);

		orther_jg_airminus = (ImageView) findViewById(R.id.orther_jg_airminus);
		orther_jg_airminus.setOnClickListener(this);
		orther_jg_plussign = (ImageView) findViewById(R.id.orther_jg_plussign);
		orther_jg_plussign.setOnClickListener(this);

		orther_jg_ari_onefile = (ImageView) findViewById(R.id.orther_jg_ari_onefile);
		orther_jg_ari_twofile = (ImageView) findViewById(R.id.orther_jg_ari_twofile);
		orther_jg_ari_threefile = (ImageView) findViewById(R.id.orther_jg_ari_threefile);

		kgc_jg_arm = (Button) findViewById(R.id.kgc_jg_arm);
		kgc_jg_arm.setOnClickListener(this);
		kgc_jg_backleg = (Button) findViewById(R.id.kgc_jg_backleg);
		kgc_jg_backleg.setOnClickListener(this);
		kgc_jg_footleg = (Button) findViewById(R.id.kgc_jg_footleg);
		kgc_jg_footleg.setOnClickListener(this);
		kgc_calf_traction = (Button) findViewById(R.id.kgc_calf_traction);
		kgc_calf_traction.setOnClickListener(this);
	}

	/**
	 * Each case sends one fixed code with the same trailing arguments 3 and 1; the screen changes
	 * only when a later packet reports the new state.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stopOrStart_iv:
			// Sets session.isstate before sending code 64, so the flag is already set when the
			// device's reply comes in.
			session.isstate = true;
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"64", 3, 1);
			break;

		case R.id.hand_jg_airminus:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"22", 3, 1);
			break;
		case R.id.hand_jg_plussign:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"23", 3, 1);
			break;

		// The other group sends the same codes 22 and 23 as the hand group; which group the device
		// adjusts is not chosen by these calls.
		case R.id.orther_jg_airminus:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"22", 3, 1);
			break;
		case R.id.orther_jg_plussign:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"23", 3, 1);
			break;

		case R.id.kgc_jg_arm:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"41", 3, 1);
			break;
		case R.id.kgc_jg_backleg:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"40", 3, 1);
			break;
		case R.id.kgc_jg_footleg:
			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"42", 3, 1);
			break;
		case R.id.kgc_calf_traction:

			UtilTools.seedJgMessage(mBound, mService,
					toManualActivityLinkMessenger,
					"39", 3, 1);
			break;
		default:
			break;
		}

	}

	private MyTitimeRecevice titimeRecevice;// 计时的广播

	/**
	 * Target of toManualActivityLinkMessenger; codes 5 and 18 are handled with no action and every
	 * other code falls through to Handler's default.
	 */
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:

				break;
			case 18:

				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	class MyTitimeRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Packets shorter than 15 bytes are ignored, because bytes 13 and 14 are read without
			// further checks.
			if (intent != null) {
				byte[] data1 = intent.getByteArrayExtra("data");
				if (data1 != null && data1.length > 14) {
					// Java bytes are signed, so a raw value of 128 or more arrives negative; a
					// negative first byte shows 0:0.
					int fenz = data1[13];
					int miao = data1[14];
					String time;
					if (fenz < 0) {
						time = "0:0";
					} else {
						String fen, miaoz;
						// Values under 10 get a leading zero: bytes 5 and 7 give 05:07, while 12
						// and 30 give 12:30.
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
					// program_time is null only if initView has not run.
					if (program_time != null) {
						program_time.setText(time);
					}
					// The flag array comes from byte 1; index 1 equal to 0 marks the chair paused
					// and shows the run icon, otherwise it shows the pause icon, and
					// session.isPause is updated either way so initView restores it on the next
					// open.
					byte[] state_flags = UtilTools.getBooleanArray(data1[1]);
					if (state_flags[1] == 0) {
						session.isPause = true;
						pauseOrStart_iv
								.setImageResource(R.drawable.kgc_jg_run);
					} else {
						session.isPause = false;
						pauseOrStart_iv
								.setImageResource(R.drawable.kgc_jg_pause);
					}
					// Byte 10 holds the area bits: index 3 drives the arm button, 6 the back-leg
					// button, 7 the foot-leg button and 5 the calf-traction button, and a value of
					// 1 selects each one.
					byte[] area_flags = UtilTools.getBooleanArray(data1[10]);

					if (area_flags[3] == 1) {
						kgc_jg_arm_status = true;
						kgc_jg_arm
								.setBackgroundResource(R.drawable.kgc_jg_arm_selected);
					} else {
						kgc_jg_arm_status = false;
						kgc_jg_arm
								.setBackgroundResource(R.drawable.kgc_jg_arm_normal);
					}
					if (area_flags[6] == 1) {
						kgc_jg_backleg_status = true;
						kgc_jg_backleg
								.setBackgroundResource(R.drawable.kgc_jg_backleg_selected);
					} else {
						kgc_jg_backleg_status = false;
						kgc_jg_backleg
								.setBackgroundResource(R.drawable.kgc_jg_backleg_normal);
					}
					if (area_flags[7] == 1) {
						kgc_jg_footleg_status = true;
						kgc_jg_footleg
								.setBackgroundResource(R.drawable.kgc_jg_backleg_selected);
					} else {
						kgc_jg_footleg_status = false;
						kgc_jg_footleg
								.setBackgroundResource(R.drawable.kgc_jg_backleg_normal);
					}
					if (area_flags[5] == 1) {
						kgc_calf_traction_status = true;
						kgc_calf_traction
								.setBackgroundResource(R.drawable.kgc_jg_calf_traction_selected);
					} else {
						kgc_calf_traction_status = false;
						kgc_calf_traction
								.setBackgroundResource(R.drawable.kgc_jg_calf_traction_normal);
					}
					System.out.println("kgc_jg_backleg_status"
							+ kgc_jg_backleg_status + "---kgc_jg_footleg_status"
							+ kgc_jg_footleg_status + "-kgc_calf_traction_status-"
							+ kgc_calf_traction_status);
					// The other pressure group counts as active when any of the back-leg, foot-leg
					// or calf flags is set; the arm flag alone drives the hand group. For example,
					// bits 3 and 7 set give arm true and other true.
					if (kgc_jg_backleg_status || kgc_jg_footleg_status
							|| kgc_calf_traction_status) {
						hand_orther_status = true;
					} else {
						hand_orther_status = false;
					}
					for (int i = 0; i < area_flags.length; i++) {
						System.out.print(area_flags[i] + "-");
					}
					System.out.println("kgc_jg_arm_status" + kgc_jg_arm_status
							+ "--------hand_orther_status" + hand_orther_status);
					// Runs after the flags above are recomputed, so the indicators always match
					// this packet's bits.
					pressure_reflashILST(data1, kgc_jg_arm_status,
							hand_orther_status);

				}
			}

		}
	}

	/**
	 * Rewritten on every packet, so they only hold the state from the most recent broadcast.
	 */
	private boolean kgc_jg_arm_status = false, kgc_jg_backleg_status = false,
			kgc_jg_footleg_status = false, kgc_calf_traction_status = false,
			hand_orther_status = false;

	/**
	 * @param hand_arm_status
	 *            手部开关
	 * @param orther_air_status
	 *            其他部位
	 */
	public void pressure_reflashILST(byte[] m_byte, boolean hand_arm_status,
			boolean orther_air_status) {
		// One level is read for the whole packet and applied to both groups, so the hand and other
		// indicators show the same level when both are active.
		int the_pressure = UtilTools.my_airpowerILST(m_byte);
		// An active group enables its buttons and lights segments by level: 0 lights none, 1 the
		// first, 3 the first two and 5 all three. Any other value leaves the segment images as
		// they were.
		if (hand_arm_status) {
			hand_jg_airminus.setEnabled(true);
			hand_jg_plussign.setEnabled(true);
			if (the_pressure == 0) {
				hand_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_normal);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 1) {
				hand_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 3) {
				hand_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 5) {
				hand_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_selected);
			}
		} else {
			// An inactive group has its buttons disabled and all three segments reset to normal,
			// whatever the packet's level.
			hand_jg_airminus.setEnabled(false);
			hand_jg_plussign.setEnabled(false);
			hand_jg_ari_onefile.setImageDrawable(kgc_jg_ari_onefile_normal);
			hand_jg_ari_twofile.setImageDrawable(kgc_jg_ari_twofile_normal);
			hand_jg_ari_threefile.setImageDrawable(kgc_jg_ari_threefile_normal);
		}

		if (orther_air_status) {
			orther_jg_airminus.setEnabled(true);
			orther_jg_plussign.setEnabled(true);
			if (the_pressure == 0) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_normal);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 1) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 3) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 5) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_selected);
			}
		} else {
			orther_jg_airminus.setEnabled(false);
			orther_jg_plussign.setEnabled(false);
			orther_jg_ari_onefile.setImageDrawable(kgc_jg_ari_onefile_normal);
			orther_jg_ari_twofile.setImageDrawable(kgc_jg_ari_twofile_normal);
			orther_jg_ari_threefile
					.setImageDrawable(kgc_jg_ari_threefile_normal);
		}

		// When both groups are active, this sets both to the same pattern from the same level
		// mapping.
		if (hand_arm_status && orther_air_status) {//同时工作的时候
			if (the_pressure == 0) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_normal);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
				
				hand_jg_ari_onefile
				.setImageDrawable(kgc_jg_ari_onefile_normal);
		hand_jg_ari_twofile
				.setImageDrawable(kgc_jg_ari_twofile_normal);
		hand_jg_ari_threefile
				.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 1) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
				
				hand_jg_ari_onefile
				.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_normal);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 3) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
				
				hand_jg_ari_onefile
				.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_normal);
			} else if (the_pressure == 5) {
				orther_jg_ari_onefile
						.setImageDrawable(kgc_jg_ari_onefile_selected);
				orther_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				orther_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_selected);
				
				hand_jg_ari_onefile
				.setImageDrawable(kgc_jg_ari_onefile_selected);
				hand_jg_ari_twofile
						.setImageDrawable(kgc_jg_ari_twofile_selected);
				hand_jg_ari_threefile
						.setImageDrawable(kgc_jg_ari_threefile_selected);
			}
			
		}
	}

	/**
	 * Wires the drawer's open and close listeners and six navigation items; it needs
	 * setContentView done first, because each view is looked up by id here.
	 */
	public void OpenorColseSliding() {
		final MySlidingDrawer sd = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		final LinearLayout side_linear = (LinearLayout) findViewById(R.id.side_linear);
		final ImageView handle = (ImageView) findViewById(R.id.handle);
		// Opening shows side_linear and switches the handle to the bottom arrow; closing hides it
		// with GONE and switches back to the top arrow.
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				side_linear.setVisibility(View.VISIBLE);
				handle.setImageDrawable(getResources().getDrawable(
						R.drawable.kgc_buttom_arraw));
			}
		});

		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				side_linear.setVisibility(View.GONE);
				handle.setImageDrawable(getResources().getDrawable(
						R.drawable.kgc_top_arraw));
			}
		});
		sd.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {// 伸缩监听

					@Override
					public void onScrollEnded() {
					}

					@Override
					public void onScrollStarted() {
					}
				});

		final ImageView kgc_jg_methods = (ImageView) findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal = getResources().getDrawable(
				R.drawable.kgc_jg_methods_normal);
		final Drawable kgc_jg_methods_selected = getResources().getDrawable(
				R.drawable.kgc_jg_methods_selected);
		// Returning true consumes ACTION_DOWN, which is what lets this view receive the later UP
		// or CANCEL. Each item shows its selected image while pressed, then on UP or CANCEL
		// restores the normal image, starts its screen and closes the drawer.
		kgc_jg_methods.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,
							Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
					startActivity(new Intent(context,
							Kgc_Jg_ManualMessageAcitvity.class));
					sd.close();
					break;
				default:
					break;
				}
				return true;
			}

		});
		final ImageView kgc_jg_postruemessage = (ImageView) findViewById(R.id.kgc_jg_postruemessage);
		final Drawable kgc_jg_postruemessage_selected = getResources()
				.getDrawable(R.drawable.kgc_jg_postruemessage_selected);
		final Drawable kgc_jg_postruemessage_normal = getResources()
				.getDrawable(R.drawable.kgc_jg_postruemessage_normal);
		kgc_jg_postruemessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_normal);
					startActivity(new Intent(context,
							Kgc_Jg_PostureActivity.class));
					// Only this item finishes the current screen after starting the next, so Back
					// from the posture screen does not return here.
					finish();
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_postruemessage
							.setImageDrawable(kgc_jg_postruemessage_normal);
					startActivity(new Intent(context,
							Kgc_Jg_PostureActivity.class));
					finish();
					sd.close();
					break;
				default:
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
		kgc_jg_airmessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_normal);
					// This item starts another instance of this same activity class.
					startActivity(new Intent(context,
							Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_airmessage
							.setImageDrawable(kgc_jg_airmessage_normal);
					startActivity(new Intent(context,
							Kgc_jg_AirmessageActivity.class));
					sd.close();
					break;
				default:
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
		_kgc_jg_orthermessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_selected);
					break;
				case MotionEvent.ACTION_UP:
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,
							Kgc_JgOtherActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					_kgc_jg_orthermessage
							.setImageDrawable(kgc_jg_other_normal);
					startActivity(new Intent(context,
							Kgc_JgOtherActivity.class));
					sd.close();
					break;
				default:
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
		kgc_jg_backstretch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,
							Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_backstretch
							.setImageDrawable(kgc_jg_backstretch_normal);
					startActivity(new Intent(context,
							Kgc_MassagePlaceActivity.class));
					sd.close();
					break;
				default:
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
		kgc_jg_auto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
					break;
				case MotionEvent.ACTION_UP:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					// This item leads to Th_MainActivity and, like most of the items, leaves this
					// screen on the back stack.
					startActivity(new Intent(context, Th_MainActivity.class));
					sd.close();
					break;
				case MotionEvent.ACTION_CANCEL:
					kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
					startActivity(new Intent(context, Th_MainActivity.class));
					sd.close();
					break;
				default:
					break;
				}
				return true;
			}

		});

	}

}
