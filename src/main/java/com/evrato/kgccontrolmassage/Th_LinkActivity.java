/*
 * Finds and connects to a massage chair over Bluetooth by exchanging Messages with
 * BluetoothClientService through two Messengers. startBlueLink checks that Bluetooth is on and
 * loads the allowed device names from a local file. If the file yields no names, it fetches and
 * saves them over HTTP first. It then asks the service to search, and IncomingHandler handles the
 * replies, connecting directly to a single match or offering a list when there are several.
 * connection_status is shared state: true means idle, so the main button starts a link, and false
 * means linking is under way, so the button sends a cancel. Failures are uploaded as ErrorLog
 * records before the screen returns to its idle or error look.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.User;
import com.evrato.th_kgc_adapter.th_BluetoothAdapter;
import com.evrato.th_kgc_utils.NetWorkUtil;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Th_LinkActivity extends Activity implements View.OnClickListener {
	private SharedPreferences prefs;
	private ImageView link_rotate_iv, link_massage_chair, link_blue_connect_re;
	private Context context;
	private Animation link_rotate_animation;
	Th_Application session;// 获取单例
	/**
	 * True while nothing is linking, so a tap on link_blue_connect_re calls startBlueLink; false
	 * after a search was started, so the same tap sends cancel message 44 instead.
	 */
	private boolean connection_status;// 按钮点击状态

	private ImageView kgc_family_link_icon;
	private TextView kgc_family_link_tv;
	private AlertDialog create = null;

	// 中断广播
	private Bluetoth_DisconnectReceiver mBluetoth_DisconnectReceiver;
	private RelativeLayout setting_relat;

	// 提示
	View settingview;
	CustomProgressDialog CustomprogressDialog;
	ImageView dialog_bitmap;

	private static final int MY_PERMISSION_REQUEST_CODE = 10000;

	/**************************************************************/
	// 提供给连接服务的通道实例
	IncomingHandler toActivityhandler = new IncomingHandler();
	/**
	 * Set as replyTo on the search (1), connect (20) and cancel (44) requests, so the service's
	 * answers arrive in IncomingHandler on this activity.
	 */
	final Messenger toActivityMessenger = new Messenger(toActivityhandler);

	// 连接服务的通道实例，相对于服务端返回数据
	Messenger mService = null;
	/**
	 * Set and cleared only by mConnection; mService is null until this turns true, so every send
	 * is guarded by it.
	 */
	boolean mBound;
	// 添加蓝牙列表
	private AlertDialog create_mulis = null;
	/**
	 * Device names read from the local name file; a null or empty result sends startBlueLink down
	 * the server fetch path instead of searching.
	 */
	private ArrayList<String> readBlueToolName;

	/**
	 * Receives the result of the name request started in startBlueLink, which passes this handler
	 * and code 1 to UtilTools.post; codes 2 and 3 are handled here as failures.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				String BlueleName = (String) msg.obj;
				if (!UtilTools.isBlankString(BlueleName)) {
					// Strips every '[', '"' and ']' from the response, so a reply of ["A","B"]
					// becomes A,B before it is split.
					BlueleName = BlueleName.replaceAll("(?:\\[|\"|\\])", "");
					// A comma means several names; each one becomes its own entry in the name
					// file, and a single name is written as a one-element array.
					if (BlueleName.contains(",")) {

						String[] split = BlueleName.split(",");
						for (int i = 0; i < split.length; i++) {
							System.out.println(split[i]);
						}
						UtilTools.writeBlueToolName(
								"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName",
								"BlueTooName.txt", false, split);

					} else {

						String[] split = { BlueleName };
						UtilTools.writeBlueToolName(
								"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName",
								"BlueTooName.txt", false, split);

					}
				}
				// Also reached when the reply held only brackets and quotes: "[]" is cleaned to an
				// empty string, so the user is asked to fetch again and no link is started.
				if (UtilTools.isBlankString(BlueleName)) {
					UtilTools.showToast2(context, "获取蓝牙名称失败，请重新获取");
					break;
				}
				UtilTools.showToast2(context, "获取成功");
				// Re-enters startBlueLink, which now reads the names just written and goes on to
				// the search.
				startBlueLink(true);

				break;
			// Codes 2 and 3 are treated the same: the wait dialog closes and a retry toast is
			// shown, leaving the name file untouched.
			case 2:
				stopProgressDialog();
				UtilTools.showToast2(context, "获取蓝牙名称失败，请重新获取");

				break;
			case 3:
				stopProgressDialog();
				UtilTools.showToast2(context, "获取蓝牙名称失败，请重新获取");

				break;

			default:
				break;
			}
		}
	};

	/******************************************************************************************/
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.th_link_layout);

		prefs = getSharedPreferences("kgc", Context.MODE_APPEND);
		// Bind to the service
		bindService(new Intent(this, BluetoothClientService.class),
				mConnection, Context.BIND_AUTO_CREATE);

		Th_Application.getInstance().addActivity(this);

		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.th_link_layout));
		context = Th_LinkActivity.this;

		// 注册广播接收中断
		mBluetoth_DisconnectReceiver = new Bluetoth_DisconnectReceiver();
		// Paired with unregisterReceiver in onDestroy; the disconnect broadcast must use exactly
		// this action string to reach Bluetoth_DisconnectReceiver.
		registerReceiver(mBluetoth_DisconnectReceiver, new IntentFilter(
				"com.evrato.Bluetoth_DisconnectReceiver"));

		session = (Th_Application) getApplication();

		// Restores the user saved by onSaveInstanceState, so the session keeps its user after the
		// process is recreated.
		if (savedInstanceState != null) {
			User user = (User) savedInstanceState.getSerializable("user");
			session.user = user;
		}
		// If no user was restored or already held by the application, a User with a fixed ID and
		// login is installed, so the error logs built later can call getUID and getULogin.
		if (session.user == null) {
			User u = new User();
			u.setUID("595");
			u.setULogin("13800000000");
			session.user = u;
		}

		// 蓝牙提示
		settingview = getLayoutInflater().inflate(R.layout.noticedialog, null);
		AbViewUtil
				.scaleContentView((RelativeLayout) settingview
						.findViewById(R.id.noticedialog));
		dialog_bitmap = (ImageView) settingview.findViewById(R.id.anim_iv);

		initView();

		// bindService completes asynchronously through mConnection, so mBound may still be false
		// here; in that case startBlueLink binds again and asks the user to retry the search.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// When session.isColose is set, no automatic search starts; connection_status is
				// set to true so that the next button tap starts one.
				if (!session.isColose) {
					startBlueLink(true);
				} else {
					connection_status = true;
				}
			}
		}, 500);

		// 检查网络
		UtilTools.isNetWorkAvailable("www.baidu.com", new Comparable<Boolean>() {

			// The Comparable is used as a callback: compareTo receives whether the network check
			// succeeded, and only a false result shows the dialog that offers the wireless
			// settings screen.
			@SuppressLint("NewApi")
			@Override
			public int compareTo(Boolean isc) {
				if (!isc) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					final View view = LayoutInflater.from(Th_LinkActivity.this)
							.inflate(R.layout.account_popuwindow, null);
					final Dialog alertDialog = new AlertDialog.Builder(
							Th_LinkActivity.this, R.style.dialog).create();
					view.findViewById(R.id.delect_left_account)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if (alertDialog.isShowing()) {
										alertDialog.dismiss();
									}
								}
							});
					view.findViewById(R.id.delete_account_btn)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (alertDialog.isShowing()) {
										alertDialog.dismiss();
									}
									Intent mIntent;
									// Above GINGERBREAD_MR1 the public settings action is used;
									// older systems open the settings component by its class name.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										mIntent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										mIntent = new Intent();
										mIntent.setClassName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
									}
									context.startActivity(mIntent);

								}
							});
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
					// The custom view is set after show() because AlertDialog installs its own
					// layout when it is first shown, which would replace a view set earlier.
					alertDialog.setContentView(view,
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					alertDialog.getWindow().setGravity(Gravity.CENTER);

				}
				return 0;
			}
		});
	}

	// 初始化View
	private void initView() {

		link_rotate_iv = (ImageView) findViewById(R.id.link_rotate);
		link_massage_chair = (ImageView) findViewById(R.id.link_massage_chair);

		// A linear interpolator keeps the loading ring turning at an even speed; startBlueLink
		// starts the animation and the idle and error states clear it.
		link_rotate_animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_rotate);
		LinearInterpolator link_rotate_Interpolator = new LinearInterpolator();
		link_rotate_animation.setInterpolator(link_rotate_Interpolator);
		link_rotate_iv.clearAnimation();

		link_blue_connect_re = (ImageView) findViewById(R.id.link_blue_connect_re);
		link_blue_connect_re.setOnClickListener(this);

		setting_relat = (RelativeLayout) findViewById(R.id.setting_relat);
		setting_relat.setOnClickListener(this);

	}

	// 未连接
	public void notBlueLink() {
		// Idle look: the plain ring, the chair visible and the connect icon, with
		// connection_status true so that a tap starts a new search.
		connection_status = true;
		link_rotate_iv.clearAnimation();
		link_rotate_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.kgc_link_circle2x));
		link_massage_chair.setVisibility(View.VISIBLE);
		link_blue_connect_re.setImageDrawable(getResources().getDrawable(
				R.drawable.kgc_family_connect));
	}

	/**************************
	 ************************** 连接中动画
	 **************************/

	public void startBlueLink(boolean isstartblue) {
		// Trace: with Bluetooth off, only the prompt is shown. With names on file and the service
		// bound, a search is sent and the spinner starts. With no names, the server is asked and
		// mHandler calls back into this method.
		boolean isBluetoothEnabled = UtilTools.isBluetoothEnabled();// 蓝牙打开
		if (!isBluetoothEnabled) {
			Show_NOOpenBlueDialog();// 提示开启蓝牙
		} else {
			readBlueToolName = UtilTools
					.readBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName/BlueTooName.txt");
			if (readBlueToolName != null && readBlueToolName.size() > 0) {
				// Not bound yet: the bind is retried and the state stays idle; the user must tap
				// again once onServiceConnected has set mBound.
				if (!mBound) {

					// Bind to the service
					bindService(new Intent(this, BluetoothClientService.class),
							mConnection, Context.BIND_AUTO_CREATE);
					UtilTools.showToast2(context, "发送搜索失败,请重新搜索");
					connection_status = true;
				} else {
					// Entering the linking state: connection_status becomes false, so the button
					// now cancels. click_BLUETOOTH_SETTINGS is cleared so onRestart does not start
					// a second search.
					session.isAutoProgram = false;
					click_BLUETOOTH_SETTINGS = false;
					connection_status = false;

					// Callers in IncomingHandler pass false after a device is chosen; that skips
					// the search request but still shows the spinner and the cancel icon.
					if (isstartblue) {
						// 搜索蓝牙
						Message blue_msg = Message.obtain(null, 1, 0, 0);
						blue_msg.replyTo = toActivityMessenger;
						try {
							// If sending fails, the method returns before the spinner starts, and
							// connection_status goes back to true.
							mService.send(blue_msg);
						} catch (Exception e) {
							connection_status = true;
							UtilTools.showToast2(context, "发送搜索出错,请重新搜索");
							return;
						}
					}
					link_rotate_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.kgc_link_circle2x));
					link_massage_chair.setVisibility(View.VISIBLE);
					link_rotate_iv.startAnimation(link_rotate_animation);
					link_massage_chair.setVisibility(View.VISIBLE);

					link_blue_connect_re.setImageDrawable(getResources()
							.getDrawable(R.drawable.kgc_cancel_connect));
				}
			} else {
				// The wait dialog stays open until mHandler receives the server reply and calls
				// stopProgressDialog.
				startProgressDialog("正在为您加载蓝牙名称,请您稍等..");
				UtilTools
						.post(context,
								"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetBluetoothName",
								"\"test\"", mHandler, 1);

			}

		}
	}

	/**************************
	 ************************** 连接中动画结束
	 **************************/

	// 连接出错
	public void ErrorBlueLink() {
		// Differs from notBlueLink by showing the error ring and hiding the chair; both end with
		// connection_status true and the connect icon.
		connection_status = true;

		link_rotate_iv.clearAnimation();
		link_rotate_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.kgc_link_connect_error));
		link_massage_chair.setVisibility(View.GONE);
		link_blue_connect_re.setImageDrawable(getResources().getDrawable(
				R.drawable.kgc_family_connect));
	}

	@Override
	protected void onRestart() {

		// 从蓝牙设置返回后，直接扫描连接
		if (click_BLUETOOTH_SETTINGS) {
			startBlueLink(true);
		}

		super.onRestart();
	}

	private boolean isNeedCheck = true;

	// 是否点击了蓝牙设置
	private boolean click_BLUETOOTH_SETTINGS = false;
	/**
	 * The only place mService and mBound change; onServiceDisconnected clears both, so later sends
	 * are skipped until the service is bound again.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);// 通道建立后，将接收服务通道对象实例化
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};

	/**
	 * Shown when startBlueLink finds Bluetooth off; its two buttons either leave the screen idle
	 * or open the Bluetooth settings screen.
	 */
	public void Show_NOOpenBlueDialog() {
		View view = LayoutInflater.from(Th_LinkActivity.this).inflate(
				R.layout.account_popuwindow, null);
		final Dialog alertDialog = new AlertDialog.Builder(this, R.style.dialog)
				.create();

		((TextView) view.findViewById(R.id.dialong_title)).setText("蓝牙初始化");
		((TextView) view.findViewById(R.id.dialong_text)).setText("您需要开启蓝牙来连接您的按摩椅");
		((Button) view.findViewById(R.id.delete_account_btn)).setText("设置");
		((Button) view.findViewById(R.id.delect_left_account)).setText("知道了");
		view.findViewById(R.id.delect_left_account).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaves the screen idle, so the next tap on the connect button checks
						// Bluetooth again.
						connection_status = true;
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.delete_account_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must be set before leaving for Settings; onRestart reads it when the
						// user comes back.
						click_BLUETOOTH_SETTINGS = true;
						Intent intent = new Intent(
								Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intent);
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}

					}
				});
		alertDialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) also stops taps outside from closing the dialog despite the line
		// above, so only the two buttons dismiss it.
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog
				.setContentView(view, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		alertDialog.getWindow().setGravity(Gravity.CENTER);

	}

	/**************************/
	/** 断开蓝牙广播 */
	class Bluetoth_DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Uploads an ErrorLog with code 40004 and the text collected in session.Search_Error,
			// then returns the screen to idle.
			ErrorLog log = new ErrorLog();
			log.LogCode = "40004";
			log.OS = "Android";
			log.UserID = session.user.getUID();
			log.ULogin = session.user.getULogin();
			log.Device = UtilTools.printDeviceInf();
			log.Network = NetWorkUtil.getCurrentNetworkType(context);
			log.LogInfo = session.Search_Error.toString();
			if (UtilTools.isRoot()) {
				log.IsRoot = "Y";
			} else {
				log.IsRoot = "N";
			}
			log.AppVersion = UtilTools.getVersionName(context);
			Th_Dao.AddErrorLogOrUploadLog(context, log);

			connection_status = true;
			// Re-enables the button that onClick disabled after sending the cancel message.
			link_blue_connect_re.setEnabled(true);
			notBlueLink();
		}

	}

	/**************************/
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user is kept both through UtilTools.saveObject and in the bundle that onCreate reads
		// back.
		UtilTools.saveObject(session.user);
		outState.putSerializable("user", session.user);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted: super is not called for this key, so the activity stays open unless
		// the user confirms in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final View view = LayoutInflater.from(Th_LinkActivity.this)
					.inflate(R.layout.account_popuwindow, null);
			final Dialog alertDialog = new AlertDialog.Builder(this,
					R.style.dialog).create();

			((TextView) view.findViewById(R.id.dialong_title)).setText("退出提示");
			((TextView) view.findViewById(R.id.dialong_text)).setText("确定退出程序吗？");

			view.findViewById(R.id.delect_left_account).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}
					});
			view.findViewById(R.id.delete_account_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Confirming exits through Th_Application, which was given this
							// activity in onCreate, then finishes this screen.
							Th_Application.getInstance().exit();
							finish();

							if (alertDialog.isShowing()) {
								alertDialog.dismiss();
							}

						}
					});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			alertDialog.setContentView(view,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			alertDialog.getWindow().setGravity(Gravity.CENTER);

		} else {

			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy   th_link");
		// Undoes the receiver registration and service binding made in onCreate.
		unregisterReceiver(mBluetoth_DisconnectReceiver);
		unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_relat:
			startActivity(new Intent(context, Th_Kgc_SettingActivity.class));
			break;
		case R.id.link_blue_connect_re:

			// While linking, a tap sends cancel message 44 with arg1 = 1 and sets
			// session.istiaoguo; the screen only returns to idle once reply 17 or the disconnect
			// broadcast arrives.
			if (!connection_status) {
				session.istiaoguo = true;
				if (mBound) {
					Message msg = Message.obtain(null, 44, 0, 0);
					msg.replyTo = toActivityMessenger;
					msg.arg1 = 1;
					try {
						mService.send(msg);
						// The button stays disabled until IncomingHandler case 17 or
						// Bluetoth_DisconnectReceiver enables it again.
						link_blue_connect_re.setEnabled(false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				startBlueLink(true);
			}

			break;

		default:
			break;
		}
	}

	private void startProgressDialog(String str) {
		// An existing dialog is reused as it is; the message is applied only when a new dialog is
		// created.
		if (CustomprogressDialog == null) {
			CustomprogressDialog = CustomProgressDialog
					.createDialog(Th_LinkActivity.this);
			CustomprogressDialog.setMessage(str);
		}
		CustomprogressDialog.show();
	}

	private void stopProgressDialog() {
		// Dropping the reference makes the next startProgressDialog create a fresh dialog with its
		// own message.
		if (CustomprogressDialog != null) {
			CustomprogressDialog.dismiss();
			CustomprogressDialog = null;
		}
	}


	/**************************
	 ************************** IncomingHandler
	 **************************/
	@SuppressLint("NewApi")
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Connected: obj carries the MAC address. After 2000 ms a toast is shown,
			// Th_MainActivity is opened and this screen finishes.
			case 20:
				// 连接成功
				session.isConnectStase = false;
				session.MAC = (String) msg.obj;
				session.click_shao = false;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						UtilTools.showToast2(context, "连接成功");
						session.main_position = -1;
						session.isTimeout = true;
						startActivity(new Intent(context, Th_MainActivity.class));
						finish();
					}
				}, 2000);

				break;

			// Connection failure from the service: uploads log 40003 with the collected search
			// text, then starts a new buffer so the next failure's text is logged on its own.
			case 37:
				ErrorLog log = new ErrorLog();
				log.LogCode = "40003";
				log.OS = "Android";
				log.UserID = session.user.getUID();
				log.ULogin = session.user.getULogin();
				log.Device = UtilTools.printDeviceInf();
				log.Network = NetWorkUtil.getCurrentNetworkType(context);
				log.LogInfo = session.Search_Error.toString();
				System.out.println(session.Search_Error.toString());
				if (UtilTools.isRoot()) {
					log.IsRoot = "Y";
				} else {
					log.IsRoot = "N";
				}
				log.AppVersion = UtilTools.getVersionName(context);
				Th_Dao.AddErrorLogOrUploadLog(context, log);
				session.Search_Error = null;
				session.Search_Error = new StringBuffer();
				// 连接失败
				ErrorBlueLink();
				break;
			case 40:
				// 搜索成功
				System.out.println("jirnu通过白名单比对完的标识跟蓝牙对象集合");
				final List<BluetoothDevice> discoveredDevices = (List<BluetoothDevice>) msg.obj;

				// The search found no allowed device: log 40002 is uploaded, the buffer is reset
				// and the error look is shown.
				if (discoveredDevices != null && discoveredDevices.size() <= 0) {

					ErrorLog log_Search = new ErrorLog();
					log_Search.LogCode = "40002";
					log_Search.OS = "Android";
					log_Search.UserID = session.user.getUID();
					log_Search.ULogin = session.user.getULogin();
					log_Search.Device = UtilTools.printDeviceInf();
					log_Search.Network = NetWorkUtil
							.getCurrentNetworkType(context);
					log_Search.LogInfo = session.Search_Error.toString();
					System.out.println(session.Search_Error.toString());
					if (UtilTools.isRoot()) {
						log_Search.IsRoot = "Y";
					} else {
						log_Search.IsRoot = "N";
					}
					log_Search.AppVersion = UtilTools.getVersionName(context);
					Th_Dao.AddErrorLogOrUploadLog(context, log_Search);
					session.Search_Error = null;
					session.Search_Error = new StringBuffer();
					ErrorBlueLink();
				} else if (discoveredDevices != null
						&& discoveredDevices.size() == 1) {
					// 有效蓝牙搜索结果只有1条时，直接连接
					session.isConnectStase = true;
					// With exactly one device, the connection starts at once without asking the
					// user.
					BluetoothDevice bluetoothDevice = discoveredDevices.get(0);
					try {
						// Passing false shows the spinner without sending another search, so only
						// the connect request below goes to the service.
						startBlueLink(false);
						session.isCommercialPublic = false;
						session.setDeviece(bluetoothDevice);
						// Connect request 20 carries the device address in obj; the service
						// answers with 20 on success or 37 on failure.
						if (mBound) {
							// 连接
							Message link_msg = Message.obtain(null, 20, 0, 0);
							link_msg.obj = bluetoothDevice.getAddress();
							session.blueName = bluetoothDevice.getName();
							link_msg.replyTo = toActivityMessenger;
							link_msg.arg1 = 1;
							mService.send(link_msg);
							session.setDeviece(bluetoothDevice);

						}
					} catch (Exception ex) {
						ErrorBlueLink();
						ex.printStackTrace();
					}
				} else if (discoveredDevices != null
						&& discoveredDevices.size() != 0
						&& discoveredDevices.size() > 1) {
					// 有效蓝牙搜索结果大于1时弹出蓝牙列表让用户选择
					try {

						// With two or more devices, a list dialog lets the user choose; it can be
						// closed only by its cancel text or by picking an entry.
						AlertDialog.Builder bg = new AlertDialog.Builder(
								context, AlertDialog.THEME_HOLO_LIGHT);

						View bluetoothlist_layout = getLayoutInflater()
								.inflate(R.layout.bluetoothlist_layout, null);
						AbViewUtil
								.scaleContentView((RelativeLayout) bluetoothlist_layout
										.findViewById(R.id.linkRe));
						ListView bluetoothList = (ListView) bluetoothlist_layout
								.findViewById(R.id.BluetoothList_dialog);
						TextView blue_cancel = (TextView) bluetoothlist_layout
								.findViewById(R.id.blue_cancel);

						blue_cancel
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Cancelling a choice leaves the screen idle rather than
										// in its error look.
										if (create_mulis != null) {
											create_mulis.dismiss();
										}
										notBlueLink();
									}
								});
						bg.setView(bluetoothlist_layout);
						for (int i = 0; i < discoveredDevices.size(); i++) {
							System.out.println("linkmac:"
									+ discoveredDevices.get(i).getAddress());
						}

						th_BluetoothAdapter th_BluetoothAdapter = new th_BluetoothAdapter(
								context, discoveredDevices);

						bluetoothList.setAdapter(th_BluetoothAdapter);

						bluetoothList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@SuppressLint("NewApi")
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long id) {
										// Sends the same connect request as the single-device
										// case, using the tapped entry.
										BluetoothDevice bluetoothDevice = discoveredDevices
												.get(position);
										try {

											session.isConnectStase = true;
											startBlueLink(false);
											session.isCommercialPublic = false;
											session.setDeviece(bluetoothDevice);

											if (mBound) {
												// 发送连接
												session.blueName = bluetoothDevice
														.getName();
												Message link_msg = Message
														.obtain(null, 20, 0, 0);
												link_msg.obj = bluetoothDevice
														.getAddress();
												link_msg.replyTo = toActivityMessenger;
												link_msg.arg1 = 1;
												mService.send(link_msg);
												session.setDeviece(bluetoothDevice);
												// The list closes only when the request was sent; if
												// the service is unbound, the list stays open for
												// another try.
												create_mulis.dismiss();
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}

									}
								});
						bg.setCancelable(false);
						create_mulis = bg.create();
						create_mulis.show();
					} catch (Exception ex) {
						ex.printStackTrace();
						ErrorBlueLink();
						UtilTools.showToast2(context, "请重新连接");
					}
				} else {

					// A null device list closes any open selection list and shows the error look.
					if (create_mulis != null) {
						create_mulis.dismiss();
					}

					ErrorBlueLink();
				}
				break;

			// Reply to cancel message 44: the button is enabled again and the screen returns to
			// idle.
			case 17:
				System.out.println("进入中断完成");

				connection_status = true;
				link_blue_connect_re.setEnabled(true);
				notBlueLink();

				break;
			default:
				break;
			}
		}
	}

}
