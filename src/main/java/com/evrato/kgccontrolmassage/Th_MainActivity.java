/*
 * Main control screen for a Bluetooth massage chair. It binds BluetoothClientService and sends it
 * commands through a Messenger, and IncomingHandler turns each status frame into remaining time,
 * the running program name and button states. The first frame's leading byte becomes the product
 * code, which drives the network flow in mHandler case 22. That flow fetches product info, then
 * either downloads the full program list (reply 6) or an incremental update (reply 5). Worker
 * threads store the result in SQLite through Th_Dao and post to mhandler (3 or 18), which shows
 * the list through ShowRecommendedDate. State is shared through the Th_Application session object
 * and a "config" SharedPreferences file.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_entity.UpdateInstructioEnity;
import com.evrato.th_entity.User;
import com.evrato.th_entity.feedsendback;
import com.evrato.th_kgc_utils.NetWorkUtil;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.Th_SQLiteOpenHelper;
import com.evrato.th_kgc_utils.UpdateManager;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.CustomProgressDialog;
import com.evrato.view.MySlidingDrawer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as the click listener for the disconnect area and, in the classic layout, the
 * start-program button; both are routed through onClick by view id.
 */
@SuppressLint({ "SdCardPath","NewApi" }) public class Th_MainActivity extends Activity implements View.OnClickListener {
	// Replies from the Bluetooth service arrive here, because the Messenger built on it is set as
	// replyTo on every outgoing message.
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);
	// Null until onServiceConnected runs. mBound is checked before every send, so commands issued
	// before the binding completes are dropped rather than queued.
	Messenger mService = null;
	boolean mBound;
	public boolean isxia = false;
	/**
	 * 控制器名称
	 */
	private TextView found_end_title;
	/**
	 * 获取产品信息的重试次数
	 */
	private int getProudtCount = 0;
	// Counts incremental-update requests in mHandler case 5; a blank reply is retried only while
	// this is still zero.
	private int getProgramCount = 0;
	// Highest stored program id for the current product. It is cached in preferences under the
	// product code plus "MCActionID" and sent as maxid so the server returns only changes.
	String mianMCActionID = "";
	public boolean isoneBlue = true;
	/**
	 * 蓝牙是否断开
	 */
	public boolean isOFFBlue = false;
	public boolean isScanStase = true;
	public boolean isInitStase = true;
	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	public boolean isSaoClickStse = false;
	private UpdateManager updateManager;
	Button error_bt;
	/**
	 * 本地查询的自动程序列表
	 */
	private ArrayList<MainBoardInstructioEntiy> autoprogrames = null;
	// Checked in mhandler case 10; while it is null, the automatic program list is re-read from
	// the database on every program-number message.
	private HashMap<String, String> activityNames = null;
	// Instruction key sent when the chair's timer is idle. It is loaded once from the first
	// "th_on" program's MBInsValue, falls back to "1" when none is found, and is then reused.
	private String off_Value = "";
	private boolean is = false;
	// One-shot latch, so the what=16 service request that accompanies session.isSupply is sent
	// only on the first running frame.
	private boolean isSupplySet = false;
	// Two-digit hex product code taken from the first byte of the first status frame. The error
	// button and the network-error dialog reuse it to restart the flow in case 22.
	private String skuString;
	/**
	 * 产品编码是否获取到了
	 */
	private boolean isSKU = false;
	/**
	 * 主板推送的程序序号
	 */
	private int autoProgram2 = -1;
	// Latch so the instruction triggered by bit 7 of byte 11 is sent at most once per activity
	// instance.
	private boolean isNextMoNing = false;
	// Copied from session in onStart; getInstructions refuses to send unless it is true.
	private boolean isTimeout;
	// Replaced in onServiceConnected by an instance that carries the saved credentials and the
	// service Messenger.
	private UtilTools utilTools;
	private UtilTools runProgramUtil;
	/**
	 * 首页推荐程序列表
	 */
	private ArrayList<MainBoardInstructioEntiy> recommendedDate = null;
	private ListView kgc_main_listview;
	private Kgc_MainProgramAdapter kgc_MainProgramAdapter = null;
	private int kgcAccentColor;
	private Th_Application session;
	private int white;
	// Last program name the adapter was refreshed for, so notifyDataSetChanged runs only when the
	// running name changes rather than on every frame.
	private String CxNameDuibi = "";
	// Together with isStartMeesage, arms the launch sequence in IncomingHandler; both are cleared
	// once the chair has been routed to the next screen.
	private boolean isStartMessageProgram = true;
	// Counts status frames received while the launch sequence is armed; the sequence acts on every
	// second such frame.
	int start_index = 0;
	int my_autoProgram = 0;
	boolean isStartMeesage = false;
	int in_the_count = 0;
	private boolean click_connectBlue = true;
	
	/**
	 * 蓝牙断开时记录错误日志并回到连接页面
	 */
	class Bluetoth_DisconnectReceiver extends BroadcastReceiver {

		/**
		 * Resets the displayed time to "0:0" and marks the link as down, then returns to the link
		 * screen. Finishing here lets onDestroy unregister the receivers and unbind the service.
		 */
		@Override public void onReceive(Context arg0, Intent arg1) {
			System.out.println("按摩椅连接意外断开,请重试连接");
			time = "0:0";
			isOFFBlue = true;
			found_end_title.setText("");
			// An error log is written only when session reports that a connection had been
			// established; a drop before that just navigates back.
			if(session.isConnectStase){
				ErrorLog log = new ErrorLog();
				log.LogCode = "40004";
				log.OS = "Android";
				log.UserID = session.user.getUID();
				log.ULogin = session.user.getULogin();
				log.Device = UtilTools.printDeviceInf();
				log.Network = NetWorkUtil.getCurrentNetworkType(context);
				// The log body is the accumulated session.Search_Error text; the device, network
				// type, root state and app version are collected alongside it.
				log.LogInfo = session.Search_Error.toString();
				if (UtilTools.isRoot()) {
					log.IsRoot = "Y";
				} else {
					log.IsRoot = "N";
				}
				System.out.println(session.Search_Error.toString());
				log.AppVersion = UtilTools.getVersionName(context);
				Th_Dao.AddErrorLogOrUploadLog(context, log);
				isScanStase = false;
			}
			startActivity(new Intent(context, Th_LinkActivity.class));
			Th_MainActivity.this.finish();
		}
	}
	/**
	 * 显示按摩推荐程序
	 * 
	 */
	public void ShowRecommendedDate() {
		// Reads the home-screen automatic programs stored for the current product code. The
		// adapter and click listener are rebuilt only when the result is non-empty, so an empty
		// query leaves any earlier list in place.
		recommendedDate=Th_Dao.queryAddHomeProgram(context, null, "'AutoProgram'", new String[]{session.sku},"main");
		if (recommendedDate != null && recommendedDate.size() > 0) {
			kgc_MainProgramAdapter = new Kgc_MainProgramAdapter(context,
					recommendedDate, session);
			kgc_main_listview.setAdapter(kgc_MainProgramAdapter);
			kgc_main_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// In the classic layout a tap selects the row and jumps straight to the
						// program screen. In the new layout it only sets flags that
						// IncomingHandler consumes on later status frames to start the program on
						// the chair.
						@Override public void onItemClick(AdapterView<?> arg0,
								View view, final int position, long arg3) {
							if (!session.isNewMessage) {
								// Stored in session so getView can keep the highlight on this row
								// across refreshes.
								session.main_position = position;
								selectIndex = position;
								kgc_MainProgramAdapter.notifyDataSetChanged();
								if (selectIndex != -1) {
									utilTools.jump(
											recommendedDate.get(selectIndex),
											"-1", false, "", session);
								}
							} else {
								selectIndex = position;
								// One-based program number: the row at position 2 becomes 3.
								autoIndex = position + 1;
								// Confirmation is asked only when a different program (compared by
								// name) is already running. If the tapped program is the one
								// already running, the else branch does nothing, because CxName is
								// not blank.
								if (!UtilTools.isBlankString(session.CxName)
										&& !recommendedDate.get(position).CActionName.equals(session.CxName)) {
									AlertDialog.Builder bg = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
									bg.setTitle("提示");
									bg.setMessage("您已经在使用"+session.CxName+",是否开启新的按摩程序？");
									bg.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													// AutoProgram entries are started later by
													// broadcasting their MBInsValue. Any other type is
													// converted to raw bytes, written to a .bin file and
													// sent as a byte frame on a later status frame.
													if(recommendedDate.get(position).CActionTypeCode_Dict.equals("AutoProgram")){
														// ProgramType true sends IncomingHandler down the
														// automatic-program branch; isAuto allows that
														// broadcast to go out once.
														ProgramType=true;
													    isNewProgram=false;
														isAuto=true;
														cActionCode=recommendedDate.get(position).CActionCode;
														mBInsValue=recommendedDate.get(position).MBInsValue;
														isStartMeesage=true;
														isStartMessageProgram=true;
														System.out.println("进入正在启动");
														startProgressDialog("正在启动按摩程序");
													}else{
														startProgressDialog("正在启动按摩程序");
														isNewProgram=true;
															try {
																// Without mounted external storage nothing is
																// written and the start flags stay unset, while the
																// progress dialog opened above stays on screen.
																if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
																	ByteArrayOutputStream st=new ByteArrayOutputStream();
																	// MBInsValue is a comma list decoded by
																	// Integer.decode, so hex, octal and decimal forms
																	// all parse: "0x1A,010,5" gives 26, 8, 5. write(int)
																	// keeps only the low 8 bits, so 0x1FF is stored as
																	// 0xFF.
																	String[] split = recommendedDate.get(position).MBInsValue.split(",");
																	for(int i=0;i<split.length;i++){
																		st.write(Integer.decode(split[i]).hashCode());
																	}
																	st.size();
																	byte[] byteArray = st.toByteArray();
																	File sdCardDir = Environment.getExternalStorageDirectory();
																	// programBinFile places the file directly in the
																	// storage root, named after the program id, and
																	// throws if the id would resolve elsewhere.
																	File	targetFile = programBinFile(sdCardDir, recommendedDate.get(position).CActionID);
																	DataOutputStream out = new DataOutputStream(new FileOutputStream(targetFile));
																	out.write(byteArray);
																	out.close();
																	// Switching ProgramType to false makes
																	// IncomingHandler send the file bytes instead of
																	// broadcasting an instruction.
																	ProgramType=false;
																	cActionCode=recommendedDate.get(position).CActionCode;
																	isStartMeesage=true;
																	isStartMessageProgram=true;
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
													}
												}
											});
									bg.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													return;
												}

											});
									// Not cancelable, so the dialog closes only through one of its
									// two buttons.
									bg.setCancelable(false);
									bg.create().show();
								} else {
									// Nothing is running: starts directly, with the same two paths
									// as the dialog's confirm button.
									if (UtilTools.isBlankString(session.CxName)) {
										if(recommendedDate.get(position).CActionTypeCode_Dict.equals("AutoProgram")){
											ProgramType=true;
											cActionCode=recommendedDate.get(position).CActionCode;
											mBInsValue=recommendedDate.get(position).MBInsValue;
											isStartMeesage=true;
											isNewProgram=false;
											isAuto=true;
											isStartMessageProgram=true;
											System.out.println("进入正在启动");
											startProgressDialog("正在启动按摩程序");
										}else{
											startProgressDialog("正在启动按摩程序");
											isNewProgram=true;
												try {
													if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
														ByteArrayOutputStream st=new ByteArrayOutputStream();
														String[] split = recommendedDate.get(position).MBInsValue.split(",");
														for(int i=0;i<split.length;i++){
															st.write(Integer.decode(split[i]).hashCode());
														}
														st.size();
														byte[] byteArray = st.toByteArray();
														File sdCardDir = Environment.getExternalStorageDirectory();
														File	targetFile = programBinFile(sdCardDir, recommendedDate.get(position).CActionID);
														DataOutputStream out = new DataOutputStream(new FileOutputStream(targetFile));
														out.write(byteArray);
														out.close();
														ProgramType=false;
														cActionCode=recommendedDate.get(position).CActionCode;
														isStartMeesage=true;
														isStartMessageProgram=true;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
										}
									}
								}
							}
						}
					});
		}
	}
	@Override
	protected void onStart() {
		// Refreshed on every start so getInstructions sees the current connection state after
		// returning from another screen.
		isTimeout = session.isTimeout;
		super.onStart();
	};

	@Override
	protected void onResume() {
		System.out.println("link---连接成功" + session.isTimeout);
		// When connected, a what=16 request is sent 300 ms after resume through utilTools.
		if (session.isTimeout) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					utilTools.seedMessage(mBound, mService,
							toManualActivityLinkMessenger, null, 16, 0);
				}
			}, 300);
		}
		super.onResume();
	}

	/**
	 *初始化 
	 *@ClassName: Th_MainActivity.java
	 *@Package com.evrato.kgccontrolmassage
	 */
	@SuppressLint("NewApi") public void initView() {
		// The sliding drawer and its shortcut buttons exist only in the new layout.
		if (session.isNewMessage) {
			OpenorColseSliding();
		}
		error_bt = (Button) findViewById(R.id.error_bt);
		error_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Re-runs the product-code flow in case 22 with the last known code, which retries
				// the downloads after an error.
				mHandler.sendMessage(Message.obtain(mHandler, 22, skuString));
			}
		});
		found_end_title=(TextView)findViewById(R.id.found_end_title);
		kgc_main_listview = (ListView) findViewById(R.id.kgc_main_listview);
		kgc_main_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The start button exists only in the classic layout; every use of it elsewhere is guarded
		// by the same isNewMessage check.
		if (!session.isNewMessage) {
			start_program_bt = (Button) findViewById(R.id.start_program_bt);
			start_program_bt.setOnClickListener(this);
		}
		RelativeLayout kgc_disconnect_relate = (RelativeLayout) findViewById(R.id.kgc_disconnect_relate);
		kgc_disconnect_relate.setOnClickListener(this);
	}

	@Override protected void onRestart() {
		 super.onRestart();
	}

	@Override protected void onPause() {
		System.out.println("on ps");
		super.onPause();
	}

	// Looks btName up in a raw resource of "key:value" lines and sends a 5-byte frame {6, 2,
	// value, 0, checksum}. The checksum is the byte-truncated sum of the first four bytes; for
	// value 10 it is 6+2+10+0 = 18.
	public void getInstructions(String btName) {
		if (isTimeout) {
			Map<String, String> map = new HashMap<String, String>();
			InputStream in = this.getResources().openRawResource(
					R.raw.bluetooth_keyvalues);
			InputStreamReader ins = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(ins);
			try {
				String line;
				while ((line = br.readLine()) != null) {
					String[] split2 = line.split(":");
					// Lines with a blank key are skipped. A line without a colon makes split2[1]
					// throw, which the catch below absorbs, and that stops the whole send.
					if (!UtilTools.isBlankString(split2[0])) {
						map.put(split2[0], split2[1]);
					}
				}
				// A key missing from the map, or a value outside -128..127, throws and is only
				// printed.
				byte a = Byte.parseByte(map.get(btName).replace(" ", ""));
				byte[] bt2 = { 6, 2, a, 0, 0 };
				bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
				seedMessage(bt2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UtilTools.showToast2(context, "按摩椅未能连接");
		}
	}

	// Wraps the bytes in a what=3 Message whose replies come back to IncomingHandler. Nothing is
	// sent when the service is not bound.
	public void seedMessage(byte[] message) {
		if (mBound) {
			Message msg = Message.obtain(null, 3, 0, 0);
			msg.obj = message;
			msg.replyTo = toManualActivityLinkMessenger;
			try {
				mService.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onadd(View view) {
	}
	// One-based number of the tapped program in the new layout.
	private int autoIndex = -1;
	private boolean data_error = false;
	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
			//断开，关闭连接按钮
		case R.id.kgc_disconnect_relate:
				// Confirmation before closing the chair session. On confirm it marks the session
				// closed, posts the points-task completion, broadcasts the close action and
				// returns to the link screen.
				AlertDialog.Builder bg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				bg.setTitle("关闭提示");
				bg.setMessage("确定关闭按摩椅吗？");
				bg.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface arg0,
									int arg1) {
								// The session flags are cleared before the request and broadcast
								// so other screens reacting to the broadcast see the closed state.
								session.isSao=false;
								session.isTimeout = false;
								session.isColose = true;
								try {
									// The reply is posted to mHandler as what 202, which has no
									// case and falls to default.
									UtilTools
									.post(context,
											"http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/CompletePointSub",
											"{\"id\":\""+session.integral_id+"\"}", mHandler, 202);
									session.integral_id="";
									session.isColose = true;
									session.isTimeout = false;
									Intent intentauto = new Intent(
											"com.evrato.colsemessage");
									sendBroadcast(intentauto);
									startActivity(new Intent(Th_MainActivity.this,
											Th_LinkActivity.class));
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				bg.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								return;
							}
						});
				bg.setCancelable(false);
				bg.create().show();
				break;
				//进入程序按钮
		case R.id.start_program_bt:
				// Enters the selected program only after a row has been chosen; selectIndex stays
				// -1 until then.
				if (selectIndex != -1) {
					utilTools.jump(recommendedDate.get(selectIndex), "-1", false,
							"", session);
				}
			break;
		default:
			break;
		}
	}

	@Override protected void onDestroy() {
		// Clearing the product code makes the next main screen start the product-code flow from
		// scratch.
		session.sku = "";
		System.out.println("onDestroy   th_mian");
		// Pairs with the registerReceiver call in onCreate; the service unbind and the second
		// receiver follow.
		unregisterReceiver(blueDisReceiver);
		if (mConnection != null) {
			unbindService(mConnection);
		}
		if (clareAReceiver != null) {
			unregisterReceiver(clareAReceiver);
		}
		super.onDestroy();
	}

	// Status parser for chairs other than the T2. On the first frame after connecting, byte 0
	// becomes the product code and is posted once to mHandler case 22. The program number is then
	// pushed to mhandler case 10, and bit 7 of byte 11 can trigger a one-time instruction.
	public void getState(byte[] m_byte) {
		try {
			if (m_byte != null) {
				if (!isSKU) {
					if (!isOFFBlue) {
						isSKU = true;
						byte[] mbyte = { m_byte[0] };
						String skuString = UtilTools.getHexString(mbyte, 0, 1);
						// For product code "10", bit 0 of byte 1 also sets session.isOFF.
						if(skuString.equals("10")){
							session.isOFF=UtilTools.myJudg(m_byte[1], 0);
						}
						mHandler.sendMessage(Message.obtain(mHandler, 22, skuString));
					}
				}
				UtilTools.myJudg(m_byte[1], 1);
				// A non-zero program number is posted to mhandler case 10 to update the running
				// program name; zero clears the remembered number.
				int my_autoProgram = UtilTools.my_autoProgram(m_byte);
				boolean moning_status = UtilTools.myJudg(m_byte[11], 7);
				if (my_autoProgram != 0) {
					mhandler.sendMessage(Message.obtain(mhandler, 10,my_autoProgram));
				} else {
					autoProgram2 = -1;
				}

				// 检测到早晨起床状态时执行一次对应程序
				if (moning_status) {
					if (!isNextMoNing) {
						isNextMoNing = true;
						// Frame {6, 2, 47, 0, checksum}, where the checksum is 6+2+47+0 = 55. It
						// is sent as what=3 with arg 1 through utilTools.
						byte a = Byte.parseByte("47");
						byte[] bt2 = { 6, 2, a, 0, 0 };
						bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
						utilTools.seedMessage(mBound, mService,
								toManualActivityLinkMessenger, bt2, 3, 1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// Status parser for the T2 chair. It applies the same one-time product-code latch, also
	// derives the pause flags from byte 1, and reads the program number with the T2-specific
	// helper.
	public void getStateILST(byte[] m_byte){
		try {
			if (m_byte != null) {
				if (!isSKU) {
					if (!isOFFBlue) {
						isSKU = true;
						byte[] mbyte = { m_byte[0] };
						String skuString = UtilTools.getHexString(mbyte, 0, 1);
						mHandler.sendMessage(Message.obtain(mHandler, 22,
								skuString));
					}
				}
				// Slot 1 of the bit array of byte 1 decides session.isPause; 0 means paused.
				if(UtilTools.getBooleanArray(m_byte[1])[1]==0){
					this.session.isPause=true;
				}else{
					this.session.isPause=false;
				}
				this.session.pause_status=UtilTools.myJudg(m_byte[1], 1);
				int my_autoProgram = UtilTools
						.my_autoProgramILST(m_byte);
				boolean moning_status = UtilTools
						.myJudg(m_byte[11], 7);
				if (my_autoProgram != 0) {
					// A running program number clears session.isEnd before the name update is
					// posted.
					this.session.isEnd=false;
					mhandler.sendMessage(Message.obtain(mhandler, 10,
							my_autoProgram));
				} else {
					autoProgram2 = -1;
				}

				// 检测到早晨起床状态时执行一次对应程序
				if (moning_status) {
					if (!isNextMoNing) {
						isNextMoNing = true;
						byte a = Byte.parseByte("47");
						byte[] bt2 = { 6, 2, a, 0, 0 };
						bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
						utilTools.seedMessage(mBound, mService,
								toManualActivityLinkMessenger, bt2, 3, 1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 *显示更新进度
	 *@ClassName: Th_MainActivity.java
	 *@Package com.evrato.kgccontrolmassage
	 */
	public CustomProgressDialog CustomprogressDialog = null;
	// Creates the dialog only if none is open, so the message is fixed at creation. A later call
	// with a different text keeps the old text until stopProgressDialog clears the instance.
	private void startProgressDialog() {
		if (CustomprogressDialog == null) {
			CustomprogressDialog = CustomProgressDialog.createDialog(this);
			CustomprogressDialog.setMessage("正在为您加载按摩椅程序,请您稍等..");
		}
		CustomprogressDialog.show();
	}

	private void startProgressDialog(String MessAge) {
		if (CustomprogressDialog == null) {
			// Same reuse rule as above; this variant passes false to createDialog.
			CustomprogressDialog = CustomProgressDialog.createDialog(this,false);
			CustomprogressDialog.setMessage(MessAge);
		}
		CustomprogressDialog.show();
	}

	private void stopProgressDialog() {
		if (CustomprogressDialog != null) {
			// Nulling the instance forces the next startProgressDialog to build a fresh dialog
			// with its own message.
			CustomprogressDialog.dismiss();
			CustomprogressDialog = null;
		}
	}

	// Sends the instruction stored under key through utilTools, then 200 ms later sends the frame
	// {3, 2, 0, 0, 5}, whose checksum is 3+2+0+0.
	private void sendInstructions(String key) {
		utilTools.getInstructions(key, context, mBound, mService,toManualActivityLinkMessenger, 1);
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				byte[] bt2 = { 3, 2, 0, 0, 0 };
				bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
				utilTools.seedMessage(mBound, mService,
						toManualActivityLinkMessenger, bt2,
						3, 0);
			}
		}, 200);
	}
	public LruCache<String, Bitmap> mMemoryCache = null;
	// Handles replies from UtilTools.post, keyed by the what value passed with each request: 24
	// for product info, 5 for the incremental update, 6 for the full download, 50 for the log
	// upload. It also handles 22, which starts the flow, and 2 and 3 for error flags.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Integer obj = (Integer) msg.obj;
				break;
			case 2:
				stopProgressDialog();
				updateManager.checkApkUpdate();
				int flag2 = (Integer) msg.obj;
				// Flags 5 and 6 hide the program list and show the retry button.
				if (flag2 == 5 || flag2 == 6) {
					kgc_main_listview.setVisibility(View.GONE);
					error_bt.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				stopProgressDialog();
				updateManager.checkApkUpdate();
				int flag = (Integer) msg.obj;
				if (flag == 5 || flag == 6) {
					kgc_main_listview.setVisibility(View.GONE);
					error_bt.setVisibility(View.VISIBLE);
				}
				break;
			case 22:
				String skuS = (String) msg.obj;
				// Codes "09" and "10" are special. "10" sends the start instruction if the chair
				// is idle and opens the foot-care screen, and the return skips all setup below.
				// "09" marks the chair as a sofa chair.
				if ("09".equals(skuS.trim())||"10".equals(skuS.trim())) {
					if("10".equals(skuS.trim())){
						if (time.equals("0:0") || time.equals("")) {
							sendInstructions("1");
						}
						startActivity(new Intent(context,Mk_FootCareTreasure_Message_RunActivity.class));
						return;
					}else{
						session.isSofachair = true;
					}
				} else {
					session.isSofachair = false;
				}
				System.out.println("session.blue4Mac" + session.MAC);
				session.isColose = false;
				session.isEnd = true;
				skuString = skuS.trim();
				if(!"10".equals(skuS.trim())){
					session.sku=skuString+"";
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString("sku", skuString);
					// The price is reset to "-1" until a price reply arrives.
					edit.putString("BPice","-1");
					edit.commit();
					// 获取产品信息
					String mac = session.MAC.trim().replace("\r\n", "");
					Gson gs2 = new Gson();
					Map<String, String> jsonObject2 = new HashMap<String, String>();
					jsonObject2.put("Sn", skuString);
					jsonObject2.put("SessionID", session.user.getSessionID());
					jsonObject2.put("Mac", mac);
					String json2 = gs2.toJson(jsonObject2);
					System.out.println(skuString+"---获取价格参数");
					System.out.println("获取价格参数" + skuString);
					String GetProductInfourl="http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetProductInfos";
					UtilTools.post(context, GetProductInfourl, json2, mHandler, 24);
					if (data_error) {
						if (!session.isSao) {
							SharedPreferences.Editor editor_V = sharedPreferences.edit();
							editor_V.putBoolean("isCommercialPublic", false);
							editor_V.commit();
						}
					}
					// With no local database, or no rows for this product, the full program list
					// is requested (reply 6). Otherwise only changes newer than mianMCActionID are
					// requested (reply 5).
					if (Th_SQLiteOpenHelper.checkDataBase()) {
						if (!Th_Dao.tableSkuIsExist(context, "main_program",new String[] { session.sku })) {// 本地没有该产品的配置
							startProgressDialog();
							String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetActiveProBySNs_KGC?dict=&sn=" + skuString;
							UtilTools.post(context, url, "\""+ session.user.getSessionID() + "\"", mHandler, 6);
						} else {
							// The maxid comes from preferences first; if none is stored, the
							// database is queried and the result cached for next time.
							mianMCActionID = sharedPreferences.getString(
									skuString + "MCActionID", "");
							if (mianMCActionID.equals("")) {
								mianMCActionID = Th_Dao.queryMctionTime(
										context,
										new String[] {
												skuString });
								SharedPreferences.Editor edit2 = sharedPreferences
										.edit();
								edit2.putString(skuString + "MCActionID",
										mianMCActionID);
								edit2.commit();
							}
							startProgressDialog("正在为您更新按摩椅程序,请您稍等..");
							String newProgramUrl = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetControllerVersionByType_KGC?type=&sn="
									+ skuString;
							UpdateInstructioEnity update = new UpdateInstructioEnity();
							update.sessionID = session.user.getSessionID();
							update.maxid = mianMCActionID;
							Gson gs = new Gson();
							String json = gs.toJson(update);
							UtilTools.post(context, newProgramUrl, json,
									mHandler, 5);
						}
					} else {
						System.out.print("本地没数据库");
						startProgressDialog();
						String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetActiveProBySNs_KGC?dict=&sn="
								+ skuString;
						UtilTools.post(context, url,
								"\"" + session.user.getSessionID() + "\"",
								mHandler, 6);
					}
				}
				break;
			case 50:
				String msglog = (String) msg.obj;
				if(!UtilTools.isBlankString(msglog)){
					Gson gsons = new Gson();
					feedsendback feedsendback = gsons.fromJson(msglog, feedsendback.class);
					if(feedsendback.Status.equals("1")){
						// After the server reports Status "1" for the log upload, the local
						// per-user Logs.txt written by getStateBt is deleted.
						File dsaveFile = new File("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/th_log_res" +session.user.getUID() + "/Logs.txt");
						if(dsaveFile.exists()){
							dsaveFile.delete();
						}
					}
				}
				break;
				case 24:	//新接口
					String ProductInfocontext = (String) msg.obj;
					System.out.print(ProductInfocontext);
					if (!UtilTools.isBlankString(ProductInfocontext)) {
						System.out.println(ProductInfocontext+"---新接口");
						getProudtCount = 0;
						try {
							// Only Status 1 is processed; any JSON error is printed and the title
							// stays unchanged.
							JSONObject jsonObject = (JSONObject) new JSONTokener(ProductInfocontext).nextValue();
							int Status = jsonObject.getInt("Status");
							if(Status==1){
								JSONObject DataObject = jsonObject.getJSONObject("Data");
								// The price is applied only in session.isSao mode. Format "#.##"
								// turns 12.5 into "12.5" and 0 into "0"; a zero price marks the
								// product as non-commercial.
								if(session.isSao){
									String programPrice = DataObject.getString("programPrice");
									DecimalFormat df = new DecimalFormat("#.##");
									String pice = df.format(Double.parseDouble(programPrice));
									SharedPreferences.Editor edit = sharedPreferences.edit();
									if (pice.equals("0.00") || pice.equals("0")) {
										session.isCommercialPublic=false;
										edit.putBoolean("isCommercialPublic", false);
										edit.commit();
									}else{
										session.isCommercialPublic=true;
										edit.putBoolean("isCommercialPublic", true);
										edit.putString("BPice", pice);
										edit.commit();
										if (recommendedDate != null) {
											if (recommendedDate.size() > 0) {
												System.out.println("进入刷新界面");
												String BCost = sharedPreferences.getString("BPice", "-1");
											// Each recommended item gets the stored price and
											// reloads its icon bitmap. The adapter is not notified
											// here, so the rows show the change on their next
											// redraw.
											for (int j = recommendedDate.size() - 1; j >= 0; j--) {
												MainBoardInstructioEntiy mainBoardInstructioEntiy = recommendedDate	.get(j);
												mainBoardInstructioEntiy.BCost=BCost;
												Bitmap loacalBitmap = UtilTools.getLoacalBitmap(mainBoardInstructioEntiy.Icon+".png");
												mainBoardInstructioEntiy.bg_normal=loacalBitmap;
											}
									}}}}
								String isAudioSupport = DataObject.getString("isAudioSupport");
								if(!UtilTools.isBlankString(isAudioSupport)){
									session.isAudioSupport=isAudioSupport;
								}
								JSONArray jsonArray = DataObject.getJSONArray("productInfo" );
								// The title takes ControllerName from the first productInfo entry.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject infoObject = jsonArray.getJSONObject(0);
									String ControllerName = infoObject.getString("ControllerName");
									found_end_title.setText(ControllerName);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A blank reply is retried once. The first blank makes the count 1 and
						// resends; a second blank makes it 2 and stops. A successful reply resets
						// the count to 0.
						getProudtCount++;
						if (getProudtCount <=1) {
							Gson gs2 = new Gson();
							Map<String, String> jsonObject2 = new HashMap<String, String>();
							jsonObject2.put("Sn", skuString);
							jsonObject2.put("SessionID", session.user.getSessionID());
							jsonObject2.put("Mac", session.MAC.trim().replace("\r\n", ""));
							String json2 = gs2.toJson(jsonObject2);
							String GetProductInfourl="http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetProductInfos";
							UtilTools.post(context, GetProductInfourl, json2, mHandler, 24);
						}
					}
					break;
				case 5:
					// A reply arriving means the network worked, so the list replaces the retry
					// button.
					error_bt.setVisibility(View.GONE);
					kgc_main_listview.setVisibility(View.VISIBLE);
					String content=(String) msg.obj;
					System.out.println("对比更新内容"+content);
					if(UtilTools.isBlankString(content)&&getProgramCount<1){
						String newProgramUrl = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetControllerVersionByType_KGC?type=&sn="
								+ skuString;
						UpdateInstructioEnity update = new UpdateInstructioEnity();
						update.sessionID = session.user.getSessionID();
						update.maxid = mianMCActionID;
						Gson gs = new Gson();
						String json = gs.toJson(update);
						UtilTools.post(context, newProgramUrl, json,
								mHandler, 5);
					}else{
						getProgramCount=0;
						// The change list is applied to the database off the UI thread. Every path
						// through the worker ends by posting mhandler 18, which closes the dialog
						// and redraws the list.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Blank text and an empty JSON array both count as no changes.
								if(!UtilTools.isBlankString(content)&&!"[]".equals(content)&&!"[]\n".equals(content)){
									Gson gson=new Gson();
									ArrayList<MainBoardInstructioEntiy> newMainBoardInstructioEntiys=null;
									try {
										Type type = new TypeToken<ArrayList<MainBoardInstructioEntiy>>(){}.getType();
										newMainBoardInstructioEntiys =  gson.fromJson(content,type); 
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										if (newMainBoardInstructioEntiys != null	&& newMainBoardInstructioEntiys.size() > 0) {
											// The first entry's MCActionID becomes the new maxid,
											// which is saved once all entries are applied.
											String time = newMainBoardInstructioEntiys.get(0).MCActionID;
											System.out.println("对比更新内容time---"+time);
										// The loop runs backwards so remove(info) does not shift
										// entries that are still to be visited.
										for (int i = newMainBoardInstructioEntiys.size() - 1; i >= 0; i--) {
											MainBoardInstructioEntiy info = newMainBoardInstructioEntiys.get(i);
											// DataStatus "disuse" deletes the program from the
											// product table and from the user's own table;
											// "update" overwrites the row; any other status
											// inserts a new row.
											if (info.DataStatus.equals("disuse")) {
												int deleteProgram = Th_Dao.deleteProgram(context, "main_program","mbid=? and CActionID=?", new String[] { session.sku, info.CActionID });
												int deleteProgramUser = Th_Dao.deleteProgram(context, "user_program","uid=? and CActionID=?", new String[] { session.user.getUID(), info.CActionID });
												System.out.println(deleteProgram+""+deleteProgramUser);
												newMainBoardInstructioEntiys.remove(info);
											} else {
												if (info.DataStatus.equals("update")) {
													// Icon carries encoded images joined by the
													// separator pattern. Each part is decoded to a
													// bitmap and a file name and saved to the icon
													// folder; the first becomes Icon and the second
													// IconPressed.
													String[] split = info.Icon.split("\\(B♀e♀t♂w\\)");
													if (split != null&& split.length > 0) {
														String[] urls = new String[2];
														for (int j = 0; j < split.length; j++) {
															Object[] objects = UtilTools.stringtoBitmap2(split[j]);
															UtilTools.saveMyBitmap((Bitmap) objects[0],	(String) objects[1], "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/");
															urls[j] = (String) objects[1];
														}
														info.Icon = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/"+ urls[0];
														info.IconPressed = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/"	+ urls[1];
													}
													info.mbid = session.sku;
													int updateProgram = Th_Dao.updateProgram(context, "main_program", null,"mbid=? and CActionID=?", 
														new String[] { session.sku,	info.CActionID }, info);
													System.out.println("updateProgram--" + updateProgram+ "---" + info.CActionID + "--"+ info.CActionName);
													// Updated programs are also registered in the
													// program-tab table, AutoProgram under
													// "my_newProgram" and Program under "recommended".
													if("AutoProgram".equals(info.CActionTypeCode_Dict)){
														Th_Dao.insertNewProgramTabInfo(context,session.user.getUID(),info.CActionID, 
																				"my_newProgram", "AutoProgram",session.sku);
													}else if("Program".equals(info.CActionTypeCode_Dict)){
														Th_Dao.insertNewProgramTabInfo(context,	session.user.getUID(), info.CActionID, "recommended", "Program",session.sku);
													}
													}else {
														info.mbid = session.sku;
														String[] split = info.Icon.split("\\(B♀e♀t♂w\\)");
														if (split != null	&& split.length > 0) {
															String urls[] = new String[2];
															for (int j = 0; j < split.length; j++) {
																Object[] objects = UtilTools.stringtoBitmap2(split[j]);
																UtilTools.saveMyBitmap((Bitmap) objects[0],(String) objects[1], "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/");
																urls[j] = (String) objects[1];
															}
															info.Icon = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/"+ urls[0];
															info.IconPressed = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/"+ urls[1];
														}
														Th_Dao.insertInfo(context, info,"main_program", new String[] { session.sku });
														if ("AutoProgram".equals(info.CActionTypeCode_Dict)) {
															Th_Dao.insertNewProgramTabInfo(context,session.user.getUID(),info.CActionID, "my_newProgram",
																							"AutoProgram",session.sku);
														} else if ("Program".equals(info.CActionTypeCode_Dict)) {
															Th_Dao.insertNewProgramTabInfo(
																	context,session.user.getUID(),info.CActionID, "recommended", "Program",session.sku);
														}
												}
											}
										}
										// Saved under the product-specific key so the next launch
										// requests only newer changes.
										SharedPreferences.Editor edit = sharedPreferences.edit();
										edit.putString(session.sku+ "MCActionID",time+ "");
										edit.commit();
										mhandler.sendEmptyMessage(18);
									} else {
										mhandler.sendEmptyMessage(18);
									}
									} catch (Exception e) {
										e.printStackTrace();
										System.out.println("下载异常---");
										mhandler.sendEmptyMessage(18);
									}
								}else{
									mhandler.sendEmptyMessage(18);
								}
							}
						}).start();
					}
					getProgramCount+=1;
					break;
				case 6:
					error_bt.setVisibility(View.GONE);
					kgc_main_listview.setVisibility(View.VISIBLE);
					// Kept in a field so the worker thread can read it; it is cleared when the
					// worker finishes.
					duibicontent = (String) msg.obj;
					System.out.println("下载 文件" + duibicontent);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!UtilTools.isBlankString(duibicontent)) {
								try {
									Gson gson = new Gson();
									ArrayList<MainBoardInstructioEntiy> borards = null;
									try {
										Type type = new TypeToken<ArrayList<MainBoardInstructioEntiy>>() {
										}.getType();
										borards = gson.fromJson(duibicontent, type);
									}catch(Exception e){
										// A JSON parse failure reports the configuration error
										// through mhandler 4.
										mhandler.sendEmptyMessage(4);
										e.printStackTrace();
									}
									// The table is created before inserting so a first-time
									// install has somewhere to store the rows.
									Th_Dao.createMBTab(context, "main_program");
									if (borards != null && borards.size() > 0){
										for (int i = 0; i < borards.size(); i++) {
											borards.get(i).mbid = session.sku;
											System.out.println("---" + borards.get(i).CActionID);
											if (!UtilTools.isBlankString(borards.get(i).Icon)) {
												String[] split = borards.get(i).Icon.split("\\(B♀e♀t♂w\\)");
												if (split != null && split.length > 0) {
													String urls[] = new String[2];
													for (int j = 0; j < split.length; j++) {
														Object[] objects = UtilTools.stringtoBitmap2(split[j]);
														UtilTools.saveMyBitmap((Bitmap) objects[0],(String) objects[1], "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/");
														urls[j] = (String) objects[1];
													}
													borards.get(i).Icon = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/"+ urls[0];
													borards.get(i).IconPressed = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON/" + urls[1];
												}
											}
										}
										// 根据序号排序
										Collections.sort(borards);
										// 存入数据库表里
										Th_Dao.insertInfos(context, borards,
												"main_program", new String[] { session.sku });
										// 创建用户创建的程序表
										Th_Dao.createUserProgramTab(context,
												"user_program");
										// After sorting, the first entry's MCActionID is saved to
										// preferences.
										String time = borards.get(0).MCActionID;
										SharedPreferences.Editor edit = sharedPreferences.edit();
										edit.putString("MCActionID", time);
										edit.commit();
									}
									mhandler.sendEmptyMessage(3);
								} catch (Exception e) {
									mhandler.sendEmptyMessage(4);
									e.printStackTrace();
								}
							} else {
								// A blank reply means the server has no configuration for this
								// product, reported through mhandler 2.
								mhandler.sendEmptyMessage(2);
							}
							duibicontent = "";
							stopProgressDialog();
						}
					}).start();
					break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	// Receives results from the worker threads and the program-number updates: 1 saves an image, 6
	// applies a price, 8 stores a score, 2 and 4 report failures, 3 and 18 finish the downloads,
	// and 10 renames the running program.
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Object[] data = (Object[]) msg.obj;
				if (data != null && data.length > 0) {
					Bitmap bitmap = (android.graphics.Bitmap) data[1];
					String imagename = (String) data[0];
					if (bitmap != null) {
						UtilTools.saveMyBitmap(bitmap, imagename,
								"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/activityImages/");
					}
				}
				break;
			case 6:
				try {
					String picejson = (String) msg.obj;
					System.out.println(picejson+"--价格--");
					if (!UtilTools.isBlankString(picejson)) {
						stopProgressDialog();
						DecimalFormat df = new DecimalFormat("#.##");
						String pice = df.format(Double.parseDouble(picejson));
						SharedPreferences.Editor edit = sharedPreferences.edit();
						// A price of 0 turns off commercial mode; any price is then stored under
						// "BPice".
						if (pice.equals("0.00") || pice.equals("0")) {
							session.isCommercialPublic = false;
							edit.putBoolean("isCommercialPublic",false);
						}
						edit.putString("BPice", pice);
						edit.commit();
					} else {
						stopProgressDialog();
						UtilTools.showToast2(context, "获取失败");
						SharedPreferences.Editor edit = sharedPreferences
								.edit();
						edit.putString("BPice", "-1");
						edit.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				String result = (String) msg.obj;
				if (!UtilTools.isBlankString(result)) {
					// Hyphens are stripped from the score text; a blank result clears the score.
					session.score = result.replace("-", "");
				} else {
					session.score = "";
				}
				System.out.println("result--" + result);
				break;

			case 2:
				stopProgressDialog();
				UtilTools.showToast2(context, "服务器上暂时还没对应的程序配置文件");
				updateManager.checkApkUpdate();
				break;
			case 3:
				// "" (no frame yet) and "0:0" both mean the chair timer is idle, and only then is
				// the start instruction sent.
				if (time.equals("0:0") || time.equals("")) {
					if (off_Value.equals("")) {
						ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao
								.queryCodeProgram(context, new String[] {
										session.sku, "th_on" });
						if (queryCodeProgram != null) {
							if (queryCodeProgram.size() > 0) {
								// The start key comes from the first "th_on" program's MBInsValue;
								// "1" is used when none is found.
								off_Value = queryCodeProgram.get(0).MBInsValue;
							} else {
								off_Value = "1";
							}
						}else{
							off_Value = "1";
						}
					}
					sendInstructions(off_Value);
				}
				// Replays the last pushed program number so the running name is recomputed against
				// the freshly stored list.
				mhandler.sendMessage(Message.obtain(mhandler, 10,autoProgram2));
				stopProgressDialog();
				UtilTools.showToast2(context, "成功获取按摩程序");
				ShowRecommendedDate();
				updateManager.checkApkUpdate();
				break;

			case 4:
				stopProgressDialog();
				UtilTools.showToast2(context, "解析配置文件或写入配置文件出错啦..");
				updateManager.checkApkUpdate();
				break;
			// 根据主板推送的自动程序序号更新当前程序名
			case 10:
				try {
					// The number is one-based: program 3 reads index 2, and only when 3-1 is below
					// the list size. The value -1 is ignored.
					Integer autoProgram = (Integer) msg.obj;
					if (activityNames == null) {
						autoprogrames = Th_Dao.queryisMainProgram(context, new String[] {session.sku }, "'AutoProgram'");
					}
					if (autoprogrames != null) {
						if (autoProgram != -1) {
							if (autoProgram - 1 < autoprogrames.size()) {
								// Sorted before indexing so the chair's number maps to the stored
								// program order.
								Collections.sort(autoprogrames);
								String autoProgramName = autoprogrames.get(autoProgram - 1).CActionName;
								String programName = session.CxName;
								if (autoProgramName != null&& programName != null) {
									if(!UtilTools.isBlankString(programName)){
										// Tabs and surrounding spaces are removed before
										// comparing, so a name stored with a tab still matches.
										programName = programName.trim().replace("\t", "");
									}
									if (!programName.equals(autoProgramName)) {
										session.CxName = autoProgramName;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18:
				stopProgressDialog();
				// The start instruction waits 500 ms, while the list and update check run
				// immediately.
				mhandler.postDelayed(new Runnable() {
					@Override public void run() {
						if (time.equals("0:0") || time.equals("")) {
							if (off_Value.equals("")) {
								ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao.queryCodeProgram(context, 
												new String[] {session.sku, "th_on" });
								if (queryCodeProgram != null) {
									if (queryCodeProgram.size() > 0) {
										off_Value = queryCodeProgram.get(0).MBInsValue;
									} else {
										off_Value = "1";
									}
								} else {
									off_Value = "1";
								}
							}
							sendInstructions(off_Value);
						}
					}
				}, 500);
				ShowRecommendedDate();
				updateManager.checkApkUpdate();
				break;

			default:
				break;
			}
		}
	};
	private String duibicontent;
	public int main_position = -1;
	private Button start_program_bt;

	private ClareAReceiver clareAReceiver;

	// Registered for the "th.com.CLear" action in onCreate; it only prints whether the activity is
	// finishing.
	class ClareAReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context arg0, Intent arg1) {
				System.out.println("销毁FlickingAReceiver");
				boolean finishing = isFinishing();
				System.out.println(finishing);
		}

	}

	private String cActionCode="";
	private String mBInsValue="";
	
	// Replies from the Bluetooth service. what 10 carries status frames, 14 carries frames for the
	// usage log, and 18 reports a disconnect.
	public class IncomingHandler extends Handler {
		@SuppressLint("NewApi") @Override public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				break;
			case 10:
				try {
					byte[] data1 = (byte[]) msg.obj;
					if (data1 != null) {
						if (data1.length > 0) {
						// Bytes 13 and 14 are minutes and seconds. For 2 and 30, time becomes
						// "2:30" and session.time becomes 150 seconds. Seconds are not
						// zero-padded, so 2 and 5 give "2:5".
						int fenz=data1[13];
						int miao=data1[14];
						// Java bytes are signed, so a minutes byte of 128 or more reads as
						// negative and is treated as idle.
						if(fenz>=0){
							if(fenz==0&&miao==0){
								time="0:0";
									session.time=0;
							}else{
								time=fenz+":"+miao;
								session.time=fenz*60+miao;
							}
						}else{
							time="0:0";
								session.time=0;
						}
						if (!time.equals("0:0")) {
							System.out.println("session.CxName:"+session.CxName+":time"+time);
							if (session.main_position != -1) {
								// When the running program is the selected row, the classic start
								// button switches to its "enter" style.
								if (recommendedDate!=null&&session.CxName.equals(recommendedDate.get(session.main_position).CActionName)) {
									if (!session.isNewMessage) {
										start_program_bt
												.setBackgroundResource(R.drawable.kgc_main_startprogrambt);
										start_program_bt.setText("进入按摩");
										start_program_bt
												.setTextColor(kgcAccentColor);
										if (selectIndex != -1) {
										}
									}
								}
							}
							// The same style is applied when a program is running but no row has
							// been chosen.
							if (!UtilTools.isBlankString(session.CxName)&& session.main_position == -1) {
								if (!session.isNewMessage) {
									start_program_bt
											.setBackgroundResource(R.drawable.kgc_main_startprogrambt);
									start_program_bt.setText("进入按摩");
									start_program_bt
											.setTextColor(kgcAccentColor);
									if (selectIndex != -1) {
									}
								}
							}
							if (!session.CxName.equals(CxNameDuibi)) {
								if (kgc_MainProgramAdapter != null) {
									CxNameDuibi = session.CxName;
									kgc_MainProgramAdapter.notifyDataSetChanged();
								}
							}
							isRead = false;
							if (session.isTimeout) {
								if (!UtilTools.isBlankString(session.CxName)) {
									isRead = false;
								}
							}
							// While the timer runs, session.isOFF is true; the idle branch below
							// sets it false.
							session.isOFF = true;
							if (!isSupplySet) {
								isSupplySet = true;
								session.isSupply = true;
								utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, null, 16,0);
							}
							} else {
							// An idle timer clears the running name and, when no row is chosen,
							// resets the classic button to its "choose program" look.
							session.CxName = "";
							if (session.main_position == -1) {
								if (!session.isNewMessage) {
									start_program_bt
											.setBackgroundResource(getResources().getColor(R.color.transparent));
									start_program_bt.setText("选择程序");
									start_program_bt
											.setTextColor(getResources().getColor(R.color.mk_color_aaaaaa));
								}
							}

							session.isOFF = false;
							// Each idle frame repeats the what=16 request unless session.autoisOFF
							// is true and the field named "is" is false.
							if (is || !session.autoisOFF) {
								utilTools.seedMessage(mBound, mService,toManualActivityLinkMessenger, null, 16,0);
							}
						}
						// The Bluetooth name "MassageChair-T2" selects the T2 parser, which also
						// drives the new-layout launch sequence below.
						if (!session.blueName.equalsIgnoreCase("MassageChair-T2")) {
							getState(data1);
						} else {
						getStateILST(data1);
						System.out.println("session.isNewMessage:"+session.isNewMessage+"--isStartMeesage--"+isStartMeesage);
						if (session.isNewMessage) {
							// A program number of 0 clears the running name and the selected row.
							int my_autoProgram = UtilTools.my_autoProgramILST(data1);
							if(my_autoProgram==0){
								session.CxName="";
								session.main_position=-1;
							}
						  boolean in_the_test = UtilTools.isJianCe(data1);
						// Armed by a list tap. Frames where isJianCe reports false advance the
						// counter; a frame where it reports true jumps to the else branch at the
						// bottom.
						if (isStartMeesage) {
								if(!in_the_test){
									
								start_index++;

								// The launch logic runs on every second counted frame: frame 1
								// only counts, and frame 2 acts and resets the counter.
								if (start_index == 2) {
									System.out.println("my_autoProgram-"+my_autoProgram+":isStartMessage-"+isStartMeesage+"-autoIndex-"+autoIndex);
									start_index = 0;

									// The launch acts only when session.isOFF_status is set and
									// the minutes byte is positive. Otherwise message "1" is
									// broadcast on the com.mk.sendAction action.
									if (session.isOFF_status && fenz > 0) {
											// Custom-program path: if paused, message "2" is
											// broadcast first. Then the selected program's .bin
											// file is sent as raw bytes (what 3, arg 4), and
											// ProgramType flips to true so the next round takes
											// the branch below.
											if(!ProgramType){
												if(session.isPause){
													Intent intent=new Intent("com.mk.sendAction");
													intent.putExtra("message", "2");
													sendBroadcast(intent);
												}
												if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
														try {
														File sdkfile = Environment.getExternalStorageDirectory();
														File	ioFile = programBinFile(sdkfile, recommendedDate.get(selectIndex).CActionID);
														if(ioFile.exists()){
														InputStream inputStream = new FileInputStream(ioFile);
															byte[] b = new byte[(int)ioFile.length()];
															inputStream.read(b);
															for(int i=0;i<b.length;i++){
																System.out.print(b[i]+" ");
															}
															inputStream.close();
															utilTools.seedMessage(mBound,mService, toManualActivityLinkMessenger, b,3, 4);
															isNewProgram=true;
															ProgramType=true;
															UtilTools.showToast2(context, "发送成功");
														}else{
															UtilTools.showToast2(context, "未找到testDate.bin文件");
														}
													} catch (Exception e) {
														UtilTools.showToast2(context, "发送过程出现异常");
														e.printStackTrace();
													}
												}else{
													UtilTools.showToast2(context, "未找到储存卡");
												}
											}else{
												// Automatic-program path: when the chair's program
												// number differs from the tapped one
												// (selectIndex+1), the stored MBInsValue is
												// broadcast once, and isAuto is cleared so it is not
												// repeated.
												if(isStartMeesage&&isAuto){
													System.out.println("状态"+my_autoProgram+(selectIndex+1));
													if(my_autoProgram!=(selectIndex+1)&&ProgramType){
														if(session.isPause){
															Intent atuointent=new Intent("com.mk.sendAction");
															atuointent.putExtra("message", "2");
															sendBroadcast(atuointent);
														}
														System.out.println("发送指令"+mBInsValue);
														Intent atuointent=new Intent("com.mk.sendAction");
														atuointent.putExtra("message", mBInsValue+"");
														sendBroadcast(atuointent);
														isAuto=false;
													}
												}else{
													// Once the program is on the chair, any pending
													// points task is completed once and the dialog
													// closed. The user is then routed to shape detection
													// when isJianCe reports true, or to the other screen
													// otherwise.
													if(isStartMessageProgram){
														in_the_count++;
														System.out.println("体形检测状态"+in_the_test);
														if(!UtilTools.isBlankString(session.integral_id)&&isStartMessageProgram){
														UtilTools.post(context, "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/CompletePointSub",
																			"{\"id\":\""+session.integral_id+"\"}", mHandler, 202);
																			session.integral_id="";
															}
															System.out.println("销毁stopProgressDialog");
															stopProgressDialog();
															if(in_the_test){
																isStartMessageProgram=false;
																isStartMeesage=false;
																in_the_count=0;
															System.out.println("销毁stopProgressDialog");
															stopProgressDialog();
																mHandler.postDelayed(new Runnable() {
																	public void run() {
																		Intent intent=new Intent(context,Kgc_Jg_ShapeDetectionActivity.class);
																		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																		startActivity(intent);
																	}
																}, 500);
																// This break leaves the switch, skipping the rest of
																// case 10 for this frame.
																break;
															}else{
																stopProgressDialog();
																isStartMessageProgram=false;
																isStartMeesage=false;
																Intent intent=new Intent(context,Kgc_JgOtherActivity.class);
																intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																startActivity(intent);
															}
												}
												}
											}
									} else {
										Intent atuointent=new Intent("com.mk.sendAction");
										atuointent.putExtra("message", "1");
										sendBroadcast(atuointent);
									}
								}
								}else{
									// A true isJianCe result while the launch is armed disarms it
									// and opens shape detection with activity_status "false" and
									// pay_status "y".
									System.out.println("销毁pay_statusstopProgressDialog");
									stopProgressDialog();
									isStartMessageProgram=false;
									isStartMeesage=false;
									in_the_count=0;
									Intent intent=new Intent(context,Kgc_Jg_ShapeDetectionActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("activity_status", "false");
									intent.putExtra("pay_status", "y");
									startActivity(intent);
								}
							}
						}
					}
						}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 14:
				byte[] data = (byte[]) msg.obj;
				if (data != null && data.length > 0) {
					// Frames on what 14 are only logged; getStateBt writes at most one entry per
					// session.isstate flag.
					getStateBt(data);
				}
				break;
			case 18:
				System.out.println("收到蓝牙断开"+session.isConnectStase);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	}

	// One-shot usage log. When session.isstate is set, the flag is cleared, and one HDDoLog entry
	// is appended to Logs.txt in the per-user log folder. The entry holds the hex of the first 15
	// frame bytes, the elapsed seconds and a timestamp; mHandler case 50 deletes the file after a
	// successful upload.
	public void getStateBt(byte[] m_byte) {
		if (m_byte != null) {
			session = (Th_Application) this.getApplication();
			boolean isstate = session.isstate;
			if (isstate) {
				session.isstate = false;
				String savepath = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/th_log_res"+ session.user.getUID();
				int fenz = m_byte[13];
				int miao = m_byte[14];
				// Minutes times 60 plus seconds: bytes 1 and 5 give 65. This local shadows the
				// time field.
				int time = fenz * 60 + miao;
				String hexString = UtilTools.getHexString(m_byte, 0, 15);
				ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
				HDDoLog log = new HDDoLog();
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
				UtilTools.writelog(savepath, "Logs.txt", true, logs);
			}
		}
	}

	/**
	 *保存用户信息 
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user is kept both through UtilTools.saveObject and in the bundle; onCreate restores
		// session.user from the bundle.
		UtilTools.saveObject(session.user);
		outState.putSerializable("user", session.user);
	}

	/**
	 * 推荐程序列表适配器
	 * 
	 * @ClassName: Th_MainActivity.java
	 * @Package com.evrato.kgccontrolmassage
	 */
	class Kgc_MainProgramAdapter extends BaseAdapter {
		public LayoutInflater mInflater;
		public ArrayList<MainBoardInstructioEntiy> addautos;
		public Context context;
		public Th_Application session;
		private Kgc_MainProgramAdapter.ViewHord hord;
		public SharedPreferences sharedPreferences;
		public Handler handler = new Handler();
		public Handler mHandler = new Handler() {};

		public Kgc_MainProgramAdapter(Context context,
				ArrayList<MainBoardInstructioEntiy> data, Th_Application session) {
			mInflater = LayoutInflater.from(context);
			addautos = data;
			this.context = context;
			this.session = session;
			// Opens the same "config" preferences file the activity uses.
			this.sharedPreferences = context.getSharedPreferences("config",
					MODE_PRIVATE);
		}

		@Override
		public int getCount() {
			return addautos.size();
		}

		@Override
		public Object getItem(int position) {
			return addautos.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override public View getView(final int position, View view,
				ViewGroup arg2) {
			// Rows are inflated once and reused through the ViewHord tag; scaling and background
			// setup happen only on inflation.
			hord = null;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.kgc_main_program_listitem_layout, null);
				LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.kgc_mainprogramitem_linear);
				AbViewUtil.scaleContentView(mLinearLayout);
				if(!session.isNewMessage){
					mLinearLayout.setBackground(null);
				}
				hord = new ViewHord();
				hord.cname = (TextView) view
						.findViewById(R.id.kgc_item_program_name);
				view.setTag(hord);
			} else {
				hord = (ViewHord) view.getTag();
			}
			String cActionName = addautos.get(position).CActionName;

			if (position==session.main_position) {
				if (!session.isNewMessage) {
					hord.cname
							.setBackgroundResource(R.drawable.kgc_main_the_selected_program_bg);
				} else {
					hord.cname
							.setBackgroundResource(R.drawable.kgc_main_the_selecte_program_bg);
				}
				hord.cname.setTextColor(white);
				// For the chosen row, the classic button reads "进入按摩" if that program is running
				// and "开始按摩" otherwise.
				if (session.CxName.equals(cActionName)) {
					if (!session.isNewMessage) {
						start_program_bt
								.setBackgroundResource(R.drawable.kgc_main_startprogrambt);
						start_program_bt.setText("进入按摩");
						start_program_bt.setTextColor(kgcAccentColor);
					}
				} else {
					if (!session.isNewMessage) {
						start_program_bt
								.setBackgroundResource(R.drawable.kgc_main_startprogrambt);
						start_program_bt.setText("开始按摩");
						start_program_bt.setTextColor(kgcAccentColor);
					}
				}
			} else {
				if (session.CxName.equals(cActionName)
						&& session.main_position == -1) {
					// Drawing has a side effect: with no row chosen, the running program's row
					// becomes the activity's selectIndex, which the start button and the launch
					// logic then use.
					selectIndex = position;
					if (!session.isNewMessage) {
						hord.cname
								.setBackgroundResource(R.drawable.kgc_main_the_selected_program_bg);
					} else {
						hord.cname
								.setBackgroundResource(R.drawable.kgc_main_the_selecte_program_bg);
					}
					hord.cname.setTextColor(white);
				} else {
					// Recycled rows keep their old background, so unselected rows are reset
					// explicitly.
					hord.cname.setBackgroundResource(0);
					hord.cname.setTextColor(kgcAccentColor);
				}
			}
			hord.cname.setText(cActionName);
			return view;
		}

		class ViewHord {
			TextView cname;
		};
	}

	private AlertDialog create_mulis = null;
	private boolean isRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView. The layout is picked from
		// session.isNewMessage, and every later findViewById depends on that choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		session = (Th_Application) this.getApplication();
		System.out.println(session.sku + "session.sku");
		if (!session.isNewMessage) {
			setContentView(R.layout.control);
		} else {
			setContentView(R.layout.jg_control);
		}
		Th_Application.getInstance().addActivity(this);
		RelativeLayout control_Rlaout=(RelativeLayout) findViewById(R.id.control_Rlaout);
		AbViewUtil.scaleContentView(control_Rlaout);
		this.context = this;
		// A user saved in onSaveInstanceState replaces session.user after a process restart.
		if (savedInstanceState != null) {
			User user = (User) savedInstanceState
					.getSerializable("user");
			session.user = user;
		}
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		// A fallback User is filled in so later getUID and getULogin calls have values.
		if (session.user == null) {
			User user = new User();
			user.setUID("595");
			user.setULogin("10000000000");
			session.user = user;
		}
		// Pairs with the unregisterReceiver calls in onDestroy.
		blueDisReceiver = new Bluetoth_DisconnectReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.evrato.Bluetoth_DisconnectReceiver");
		registerReceiver(blueDisReceiver, intentFilter);
		clareAReceiver = new ClareAReceiver();
		this.registerReceiver(clareAReceiver, new IntentFilter("th.com.CLear"));
		updateManager = new UpdateManager(context, false, session);
		try {
			editor = sharedPreferences.edit();
			editor.putString("UID", session.user.getUID());
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Binding completes asynchronously; until onServiceConnected runs, sends are dropped by
		// the mBound checks.
		bindService(new Intent(this, BluetoothClientService.class), mConnection, Context.BIND_AUTO_CREATE);
		utilTools = new UtilTools();
		editor = sharedPreferences.edit();
		try {
			editor.putString("UID", session.user.getUID());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Resources resource = getResources();
		kgcAccentColor = resource.getColor(R.color.kgc_ab753a);
		white = resource.getColor(R.color.white);
		// initView runs after the colors are loaded and the layout is set; super.onCreate is
		// called last.
		initView();
		super.onCreate(savedInstanceState);
	}

	boolean isAuto=false;
	private boolean isNewProgram=false;
	// True means the automatic-program branch of the launch sequence; false means the custom .bin
	// branch.
	private boolean ProgramType=true;
	/**
	 * 推荐程序选择的下标
	 */
	private int selectIndex = -1;
	/**
	 * 退出提醒
	 */
	private Boolean isExit = false;
	/**
	 * 定时器
	 */
	private Boolean hasTask = false;

	private AlertDialog create4;

	private Bluetoth_DisconnectReceiver blueDisReceiver;
	public AlertDialog mk_network_error_dialog = null;
	public Button again_commit = null;

	// Double-back exit: the first press arms isExit and a Timer clears it after 3000 ms on its own
	// thread. A second press within that window opens the exit dialog.
	@Override public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (!isExit) {
					isExit = true;
					UtilTools.showToast2(context,
							"再按一次返回键，退出程序");
					if (!hasTask) {
						Timer tExit = new Timer();
						tExit.schedule(new TimerTask() {
							@Override public void run() {
								isExit = false;
								hasTask = false;
							}
						}, 3000);
					}
				} else {
					String message;
					// When connected, the dialog ends the massage and only broadcasts the close
					// action. When not connected, it sends what=2 to the service after 200 ms,
					// then unbinds and exits the app 300 ms later.
					if (session.isTimeout) {
						message = "确定退出程序并且结束按摩吗";
					} else {
						message = "确定退出程序吗";
					}
					View view = LayoutInflater.from(this).inflate(R.layout.account_popuwindow, null);
					final Dialog alertDialog = new AlertDialog.Builder(this,R.style.dialog).create();
					TextView dialong_title = (TextView) view.findViewById(R.id.dialong_title);
					dialong_title.setText("退出提示");
					TextView dialong_text = (TextView) view.findViewById(R.id.dialong_text);
					dialong_text.setText(message);

					Button delete_account_btn = (Button) view.findViewById(R.id.delete_account_btn);
					if (session.isTimeout) {
						delete_account_btn.setText("确定");
					} else {
						delete_account_btn.setText("退出程序");
					}
					view.findViewById(R.id.delect_left_account)
							.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									if (alertDialog.isShowing()) {
										alertDialog.dismiss();
									}
								}
							});
					view.findViewById(R.id.delete_account_btn)
							.setOnClickListener(new View.OnClickListener() {

								@Override public void onClick(View v) {
									if (session.isTimeout) {
										session.isSao = false;
										session.isTimeout = false;
										session.isColose = true;
										try {
											session.isColose = true;
											session.isTimeout = false;
											Intent intentauto = new Intent(
													"com.evrato.colsemessage");
											sendBroadcast(intentauto);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										session.isSao=false;
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												Message msg = Message.obtain(null, 2, 0, 0);
												msg.replyTo = toManualActivityLinkMessenger;
												msg.arg1 = 0;
												try {
													mService.send(msg);
												} catch (Exception e) {
													e.printStackTrace();
												}
												mHandler.postDelayed(new Runnable() {
													@Override public void run(){
														unbindService(mConnection);
														Th_Application.getInstance().exit();
													}
												}, 300);
											}
										 }, 200);
									}
									if (alertDialog.isShowing()) {
										alertDialog.dismiss();
									}
								}
							});
					// The custom view is set after show, replacing the dialog's default content;
					// the window is then centred.
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
					alertDialog.setCancelable(false);
					alertDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					alertDialog.getWindow().setGravity(Gravity.CENTER);
				}
				// Back is handled here without calling super, so the activity does not finish on
				// its own.
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	// The confirm button re-posts the last product code to mHandler case 22, restarting the whole
	// download flow.
	public void startNetWorkErrordialog() {
		AlertDialog.Builder NetWorkErrorbuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		NetWorkErrorbuilder.setTitle("提示");
		NetWorkErrorbuilder.setMessage("数据获取失败,请重新获取");
		NetWorkErrorbuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface arg0,
							int arg1) {
						mHandler.sendMessage(Message.obtain(mHandler, 22,
								skuString));
					}
				});
		NetWorkErrorbuilder.setCancelable(false);
		mk_network_error_dialog = NetWorkErrorbuilder.create();
		mk_network_error_dialog.show();
	}

	public void stopNetWorkErrordialog() {
		if (mk_network_error_dialog != null) {
			mk_network_error_dialog.dismiss();
		}
	}

	/**
	 * 存储卡根目录下程序对应的.bin文件
	 */
	private static File programBinFile(File baseDir, String cActionID) throws IOException {
		File base = baseDir.getCanonicalFile();
		File target = new File(base, cActionID + ".bin").getCanonicalFile();
		if (!base.equals(target.getParentFile())) {
			throw new IOException("Invalid program file name: " + cActionID);
		}
		return target;
	}

	/**
	 * 追加写入存储卡上的testdata.bin
	 */
	private void write(String content) {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File targetFile = new File(sdCardDir.getCanonicalPath() + "/testdata.bin");
				RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
				raf.seek(targetFile.length());
				raf.write(content.getBytes());
				raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  初始化侧滑抽屉及其中的快捷按钮
	 */
	public void OpenorColseSliding(){
		final MySlidingDrawer sd = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		final LinearLayout side_linear=(LinearLayout) findViewById(R.id.side_linear);
		final ImageView handle=(ImageView) findViewById(R.id.handle);
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override public void onDrawerOpened() {
				side_linear.setVisibility(View.VISIBLE);
				handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_buttom_arraw));
			}
		});
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override public void onDrawerClosed() {
				side_linear.setVisibility(View.GONE);
				handle.setImageDrawable(getResources().getDrawable(R.drawable.kgc_top_arraw));
			}
		});
		sd.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override public void onScrollEnded() {
			}

			@Override public void onScrollStarted() {
			}
		});
		final ImageView kgc_jg_methods=(ImageView) findViewById(R.id.kgc_jg_methods);
		final Drawable kgc_jg_methods_normal=getResources().getDrawable(R.drawable.kgc_jg_methods_normal);
			final Drawable kgc_jg_methods_selected=getResources().getDrawable(R.drawable.kgc_jg_methods_selected);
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
						sd.close();
						break;
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_methods.setImageDrawable(kgc_jg_methods_normal);
						startActivity(new Intent(context,Kgc_Jg_ManualMessageAcitvity.class));
						sd.close();
						break;
					default:
						break;
					}
					// Returning true consumes the whole gesture, so the touch listener alone
					// drives these images.
					return true;
				}
			});
			final ImageView kgc_jg_postruemessage=(ImageView) findViewById(R. id.kgc_jg_postruemessage);
			final Drawable kgc_jg_postruemessage_selected=getResources().getDrawable(R.drawable.kgc_jg_postruemessage_selected);
			final Drawable kgc_jg_postruemessage_normal=getResources().getDrawable(R.drawable.kgc_jg_postruemessage_normal);
			kgc_jg_postruemessage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_selected);
						break;
					case MotionEvent.ACTION_UP:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
						startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
						sd.close();
						break;
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_postruemessage.setImageDrawable(kgc_jg_postruemessage_normal);
						startActivity(new Intent(context,Kgc_Jg_PostureActivity.class));
						sd.close();
						break;
					default:
						break;
					}
					return true;
				}
			});
			final ImageView kgc_jg_airmessage=(ImageView) findViewById(R.id.kgc_jg_airmessage);
			final Drawable kgc_jg_airmessage_normal=getResources().getDrawable(R.drawable.kgc_jg_airmessage_normal);
			final Drawable kgc_jg_airmessage_selected=getResources().getDrawable(R.drawable.kgc_jg_airmessage_selected);
			kgc_jg_airmessage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						kgc_jg_airmessage.setImageDrawable(kgc_jg_airmessage_selected);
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
					default:
						break;
					}
					return true;
				}
			});
			final ImageView _kgc_jg_orthermessage=(ImageView) findViewById(R. id._kgc_jg_orthermessage);
			final Drawable kgc_jg_other_normal=getResources().getDrawable(R.drawable.kgc_jg_other_normal);
			final Drawable kgc_jg_other_selected=getResources().getDrawable(R.drawable.kgc_jg_other_selected);
			_kgc_jg_orthermessage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						_kgc_jg_orthermessage.setImageDrawable(kgc_jg_other_selected);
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
					default:
						break;
					}
					return true;
				}
			});
			final ImageView kgc_jg_backstretch=(ImageView) findViewById(R.id.kgc_jg_backstretch);
			final Drawable kgc_jg_backstretch_normal=getResources().getDrawable(R.drawable.kgc_jg_backstretch_normal);
			final Drawable kgc_jg_backstretch_selected=getResources().getDrawable(R.drawable.kgc_jg_backstretch_selected);
			kgc_jg_backstretch.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_selected);
						break;
					case MotionEvent.ACTION_UP:
						kgc_jg_backstretch.setImageDrawable(kgc_jg_backstretch_normal);
						startActivity(new Intent(context,Kgc_MassagePlaceActivity.class));
						sd.close();
						break;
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
			final ImageView kgc_jg_auto=(ImageView) findViewById(R.id.kgc_jg_auto);
			final Drawable kgc_jg_auto_normal=getResources().getDrawable(R.drawable.kgc_jg_auto_normal);
			final Drawable kgc_jg_auto_selected=getResources().getDrawable(R.drawable.kgc_jg_auto_selected);
			kgc_jg_auto.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						kgc_jg_auto.setImageDrawable(kgc_jg_auto_selected);
						break;
					case MotionEvent.ACTION_UP:
						kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
						sd.close();
						break;
					case MotionEvent.ACTION_CANCEL:
						kgc_jg_auto.setImageDrawable(kgc_jg_auto_normal);
						sd.close();

						break;
					default:
						break;
					}
					return true;
				}
			});
	}
	// Empty until the first status frame, "0:0" when the timer is idle, and "minutes:seconds"
	// while running. Several checks treat "" and "0:0" alike as idle.
	private String time="";
	/**
	 * 蓝牙服务连接回调
	 * @ClassName: Th_MainActivity.java
	 * @Package com.evrato.kgccontrolmassage
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		// Stores the service Messenger and then rebuilds utilTools with the saved user name and
		// password, so later sends go through the bound service. It immediately sends a what=16
		// request and also creates runProgramUtil.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
			utilTools = new UtilTools(sharedPreferences.getString("user_name", ""), sharedPreferences.getString("user_pass", ""), context, session,Boolean.valueOf(mBound), mService,toManualActivityLinkMessenger);
			utilTools.seedMessage(mBound, mService,toManualActivityLinkMessenger, null, 16, 0);
			runProgramUtil = new UtilTools(Boolean.valueOf(mBound), mService, toManualActivityLinkMessenger, context, null);
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing mBound makes every later send a no-op until the service is bound again.
			mService = null;
			mBound = false;
		}
	};

	private List<HDDoLog> logs = null;
}
