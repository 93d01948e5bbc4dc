/*
 * Runs as a bound Android service that searches for a chair main board, connects to it over
 * classic RFCOMM sockets or Bluetooth Low Energy GATT, and exchanges framed byte commands with it.
 * Clients send Messages to IncomingHandler through the binder. Most requests store msg.replyTo,
 * and scan lists, connection results, countdown ticks and status frames go back to that messenger
 * as numbered codes. Discovery and LE-scan callbacks fill discoveredDevices, and a one-second
 * countdown ends the search and routes the list through a server whitelist check. Once connected,
 * ConnectedMyThread or the GATT callback turns status frames into session flags, while
 * RunProgramReceiver and RunNewProgram run timed custom programs by writing 5-byte frames whose
 * last byte is the sum of the first four.
 */
package com.evrato.thBluetoothService;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrato.kgccontrolmassage.BlueDisDialogActivity;
import com.evrato.kgccontrolmassage.MK_MessageEndActivity;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.BlueToothWhitelistEntity;
import com.evrato.th_entity.CustomProgramEntity;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.ConstantValues;
import com.evrato.th_kgc_utils.NetWorkUtil;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothClientService extends Service {
	/**
	 * Created in onCreate on a dedicated HandlerThread, so it is null before the service exists.
	 * Connection attempts (SocketCennectThread) and the connection timeout runnable are posted
	 * here, which keeps the blocking socket connect off the main thread.
	 */
	public static Handler mbleueHandler = null;
	/**
	 * The service UUID is looked up after GATT service discovery. Notifications are enabled on its
	 * read characteristic, and its write characteristic is stored next to it.
	 */
	private static final UUID uuid = UUID
			.fromString("000018f0-0000-1000-8000-00805f9b34fb"); // 服务的UUID
	private static final UUID UUID_READ = UUID
			.fromString("00002af0-0000-1000-8000-00805f9b34fb"); // 服务下读的UUID
	private static final UUID UUID_WRITE = UUID
			.fromString("00002af1-0000-1000-8000-00805f9b34fb"); // 服务下写的UUID

	/**
	 * Static streams shared by every instance. Message 4 writes through tmpOut only while
	 * my_socket is set. Message 90, colseSocket and onDestroy close both streams and reset them to
	 * null.
	 */
	public static OutputStream tmpOut = null;

	public static InputStream tmpIn = null ;

	private Context context;// 上下文
	private Th_Application session;// Th_Application

	private IntentFilter discoveryFilter;// 扫描蓝牙设备的过滤器

	private SharedPreferences sharedPreferences; // 保存共享参数
	private SharedPreferences.Editor edit;

	/**
	 * Set only when the program string has an area part, to the largest end_timer of all steps.
	 * RunNewProgram ends or restarts the run at count max_end_time + 1.
	 */
	public int max_end_time;// 自定义程序最大的结束时间，用于结束自定义程序

	/**
	 * Countdown that ends a search. At most one pair is kept: every start path cancels the old
	 * pair before scheduling a new MyBlueTimerTask with a 1000 ms period.
	 */
	private Timer blueTimer;// 定时器
	private MyBlueTimerTask blutTask;// 定时器任务

	/**
	 * Ticks left in a search. The task first runs at delay 0 and subtracts one per run, so from 6
	 * it reaches 0 on the sixth run, about five seconds after the search starts.
	 */
	private int bluetime = 6;// 默认蓝牙搜索时间

	/**
	 * Target address for scan-to-connect; empty means an open search. Its second octet is
	 * rewritten between 03 and 04 depending on which radio path compares it.
	 */
	private String smac = "";// 扫描蓝牙地址

	/**
	 * Loop condition of ConnectedMyThread. Searches, closes and read errors clear it so the reader
	 * exits, and only a successful socket connect sets it again. The scan branch of
	 * discoveryReceiver matches only while it is false.
	 */
	boolean isTrue = true;// 是否接收主板返回信息
	private boolean xiaxing;// 是否在下行
	private boolean shanghang;// 是否在上行
	/**
	 * Close mode taken from the arg1 of CLOSE_BLUEOOTH_CONNECTION. Mode 2 tears the link down at
	 * once and suppresses the later message 25. The close-message broadcast also sets it to 2.
	 */
	private int closeMode;// 更新ui界面变量
	/**
	 * Minutes reported by the board in status byte 13. RunNewProgram reads it at max_end_time + 1
	 * to choose between restarting the count and stopping.
	 */
	private int program_run_time;// 运行时间分钟
	/**
	 * Board position taken from status byte 7. Area steps compare it with their start and end
	 * positions.
	 */
	private int position;// 主板位置
	/**
	 * Set to 1 when a command with a positive arg1 is sent. The next complete status frame is then
	 * forwarded once as message 14 with arg1 1, and the flag drops back to 0.
	 */
	int flag = 0;

	// 存放蓝牙地址的集合
	private List<BluetoothDevice> discoveredDevices = new ArrayList<BluetoothDevice>();

	/**
	 * Rebuilt from the program string on each new-program broadcast. Once a step fires, its
	 * start_timer or end_timer is set to -1 so it cannot fire twice.
	 */
	public ArrayList<CustomProgramEntity> CustomProgramlist;// 自定义程序集合

	public boolean isProgramThread;

	public String[] split;
	/**
	 * Edge flags for the active area step. Each one gates a single send of an up or down code, and
	 * all of them are reset when a new area entry becomes active in RunNewProgram.
	 */
	private boolean th_up_status2 = true;
	private boolean th_down_status2 = true;
	private boolean th_up_status3 = true;
	private boolean th_down_status3 = true;
	private boolean arrive_position_status = false;
	private boolean th_up_status = true;
	private boolean th_down_status = true;
	private boolean arrive_start_status = true;
	private boolean is_down = true;
	private boolean th_point_status = true;

	/**
	 * Instruction values looked up from Th_Dao by session.sku on first use, then cached for the
	 * life of the service.
	 */
	private String th_up_mute = null;
	private String th_down_mute = null;
	private String th_point_mute = null;
	private String th_all_mute = null;

	private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	/**
	 * The outer socket, closed by message 90 and colseSocket. SocketCennectThread declares its own
	 * field with the same name, so the socket it connects is reached through ConnectedMyThread
	 * instead.
	 */
	public BluetoothSocket my_socket = null;// 第一次连接用的socket

	/**
	 * True once a connection has been started from the classic discovery path. discoveryReceiver
	 * ignores ACTION_FOUND while it is set, and only BEGIN_BLUEOOTH_SEARCH resets it.
	 */
	public boolean isjinruLIANJIE = false;
	private Set<BluetoothDevice> bondedDevices;
	/**
	 * Device handed to SocketCennectThread. discoveryReceiver overwrites it with every device it
	 * finds, so a connect posted later uses whatever was stored last.
	 */
	private BluetoothDevice tmpDevice = null;// 启动连接临时指定的类

	/**
	 * Points at session.Search_Error, a running text trace of search and connect steps that is
	 * cleared at the start of each search.
	 */
	private StringBuffer Search_Error = null;

	byte[] m_data = null;

	/**
	 * Returns the binder of mMessenger, so every bound client sends its Messages straight into
	 * myH.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Reply target. Most requests overwrite it with msg.replyTo, so results go to whichever client
	 * sent the latest request. It stays null until the first such request arrives.
	 */
	Messenger toActivityMessenger = null;// 临时Messenger,由需要发送蓝牙指令的Activity传进来的

	/**
	 * Built while the service object is constructed, so myH runs on the main looper. mMessenger
	 * wraps it both for clients and for internal sends from the reader thread, the timer and the
	 * GATT callback.
	 */
	IncomingHandler myH = new IncomingHandler();
	final Messenger mMessenger = new Messenger(myH);

	/**
	 * Timestamp format for the line that onConnectionStateChange appends to the disconnect log
	 * file.
	 */
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	/**
	 * Enables notifications on the local GATT client first, then writes ENABLE_NOTIFICATION_VALUE
	 * to a descriptor of the characteristic so the peripheral starts sending. myBluetoothGatt must
	 * already be connected.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		myBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		if (UUID_READ.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = null;
			List<BluetoothGattDescriptor> descriptors = characteristic
					.getDescriptors();
			// Keeps the first descriptor in the list; once descriptor is non-null, later entries
			// are passed over.
			for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
				if (descriptor == null) {
					descriptor = characteristic
							.getDescriptor(UUID.fromString(bluetoothGattDescriptor
									.getUuid().toString()));
				}
			}
			if (descriptor != null) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				myBluetoothGatt.writeDescriptor(descriptor);
			}
		} else if (UUID_WRITE.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = null;
			List<BluetoothGattDescriptor> descriptors = characteristic
					.getDescriptors();
			for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
				if (descriptor == null) {
					descriptor = characteristic
							.getDescriptor(UUID.fromString(bluetoothGattDescriptor
									.getUuid().toString()));
				}
			}
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			myBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Arms a 15-second timeout, then starts an asynchronous GATT connection with autoConnect
	 * false. It always returns true, and the outcome arrives in myGattCallback. The address stored
	 * here is the one onConnectionStateChange reconnects to.
	 */
	public boolean connect(String macAddress) {
		System.out.println("连接进入connect");
		// Cleared here so that, after an earlier timeout, onConnectionStateChange is allowed to
		// reconnect again.
		iserror2 = false;
		istimeOut = false;
		mbleueHandler.postDelayed(timeOutRnanable, 15000);
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
		myBluetoothGatt = null;
		myBluetoothGatt = device.connectGatt(getApplicationContext(), false,
				myGattCallback);
		mBluetoothDeviceAddress = device.getAddress();
		return true;
	}

	/**
	 * Dispatches requests from bound clients and internal messages on the main looper, keyed by
	 * msg.what. Many cases reply through toActivityMessenger.
	 */
	public class IncomingHandler extends Handler {
		private int arg2 = -1;

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case ConstantValues.SEND_BLUEOOTH_INSTRUCITONS:
				toActivityMessenger = msg.replyTo;
				int arg1 = msg.arg1;
				// arg1 selects the framing. 4 writes the array unchanged. Any positive value sets
				// flag, so the next status frame is echoed as message 14. Positive values other
				// than 3 on chairs without the fixed name are followed by an extra frame.
				if (arg1 != 4) {

					if(arg1>0){
						flag=1;
					}
					try {
						byte[] message;
						message = (byte[]) msg.obj;
						// For the fixed chair name, the header becomes 0xFF 0xFE and the checksum
						// is recomputed. With command byte 5 and byte 3 zero, (byte)(-1 + -2 + 5 +
						// 0) gives 2.
						if (arg1 > 0 && arg1 != 3) {
							if (session.blueName
									.equalsIgnoreCase("MassageChair-T2")) {
								message[0] = (byte) -1;
								message[1] = (byte) -2;
								message[4] = (byte) (message[0]
										+ message[1] + message[2] + message[3]);
								System.out.println("message-" + message[2]);
								connectedMyThread.write(message);
							} else {
								// Follow-up frame 03 02 00 00 with checksum 3 + 2 + 0 + 0 = 5,
								// written straight after the command.
								byte[] bt = new byte[5];
								bt[0] = 0x03;
								bt[1] = 0x02;
								bt[2] = 0x00;
								bt[3] = 0x00;
								bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
								System.out.println("发送-指令-" + message[2]);
								connectedMyThread.write(message);
								connectedMyThread.write(bt);

							}

						} else {
							if (session.blueName
									.equalsIgnoreCase("MassageChair-T2")) {
								message[0] = (byte) -1;
								message[1] = (byte) -2;
								message[4] = (byte) (message[0]
										+ message[1] + message[2] + message[3]);
								System.out.println("message41-" + message[2]);
								connectedMyThread.write(message);
							} else {
								connectedMyThread.write(message);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// arg1 4 sends the caller's bytes as they are, with no header rewrite and no
					// follow-up frame.
					byte[] message = (byte[]) msg.obj;

					connectedMyThread.write(message);
				}
				break;
			// Raw write over the static tmpOut stream, done only while my_socket is set.
			case 4:// 通过传送byte数组回传
				toActivityMessenger = msg.replyTo;
				if (my_socket != null) {
					try {
						byte[] message = (byte[]) msg.obj;
						tmpOut.write(message);
						tmpOut.flush();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				break;
			// Starts a search. It registers discoveryReceiver, clears the trace, and resets skip,
			// timeout, frame-reassembly and address state before choosing between an open search
			// and scan-to-connect.
			case ConstantValues.BEGIN_BLUEOOTH_SEARCH://搜索蓝牙
				isjinruLIANJIE=false;
				System.out.println("进入BEGIN_BLUEOOTH_SEARCH");
				BluetoothClientService.this.registerReceiver(
						discoveryReceiver, discoveryFilter);
				session.Search_Error.setLength(0);
				Search_Error=session.Search_Error;
				error_count=0;
				Search_Error.append("接受到搜索消息\n");
				closeMode = 0;
				arg2 = -1;
				mbleueHandler.removeCallbacks(timeOutRnanable);// 删除超时
				connectBlueTimeout = false;
				iSSkip = false;
				session.istiaoguo = false;
				session.CxName = "";
				address = "";
				isheadO3=false;
				count=0;
				tempdata=null;

				final int end_arg1 = msg.arg1;
				smac = (String) msg.obj;
				System.out.println("process ---蓝牙启动搜索"+smac+"address"+address);
				// An empty or null target, or arg1 2, gives an open search. A non-empty target
				// with any other arg1 scans for that one address instead, and no countdown is
				// started for it in the paths below.
				if ((smac == null || smac.equals("")) || end_arg1 == 2) {
					session.isSao = false;
					smac = "";
				} else {
					session.isSao = true;

				}
				isTrue = false;
				toActivityMessenger = msg.replyTo;
				// Classic path. After one second the current reader is closed; after one more
				// second discovery restarts, and an open search also starts the countdown. An
				// adapter that is off is reported as message 55.
				if (!session.isSupportBlueoothBle) {
					new Handler(getLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							isjieshu = true;
							session.isSao = false;
							if (connectedMyThread != null) {
								connectedMyThread.colseSocket();
								connectedMyThread = null;
							}

							new Handler(getLooper()).postDelayed(
									new Runnable() {

										@Override
										public void run() {
											ischongxin = msg.arg1;
											discoveredDevices.clear();
											boolean isenabled = bluetoothAdapter
													.isEnabled();
											if (isenabled) {
												session.Bluebooth_isopen = true;
												bluetoothAdapter
														.startDiscovery();
												if (!session.isSao) {
													if (blueTimer != null
															&& blutTask != null) {
														blueTimer.cancel();
														blutTask.cancel();
														blueTimer = null;
														blutTask = null;
													}
													blueTimer = new Timer();
													blutTask = new MyBlueTimerTask();
													bluetime = 6;

													blueTimer
															.schedule(
																	blutTask,
																	0,
																	1000L);
												}

											} else {
												session.Bluebooth_isopen = false;
												try {
													toActivityMessenger
															.send(Message
																	.obtain(null,
																			55));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}, 1000);
						}
					}, 1000);

				} else {
					// LE path. After 500 ms an open search starts the countdown, any GATT link is
					// dropped, and StartStopScan(false) clears the list and restarts the LE scan.
					new Handler(getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									if (!session.isSao) {
										if (blueTimer != null
												&& blutTask != null) {
											blueTimer.cancel();
											blutTask.cancel();
											blueTimer = null;
											blutTask = null;
										}
										blueTimer = new Timer();
										blutTask = new MyBlueTimerTask();
										bluetime = 6;

										blueTimer
												.schedule(
														blutTask,
														0,
														1000L);
									}
									if (myBluetoothGatt != null) {
										System.out.println("进入连接断开");
										myBluetoothGatt.disconnect();
									}
									StartStopScan(false);
								}
							}, 500);

				}
				break;
			// Closes the link. Mode 2 drops the reader and GATT at once. After 500 ms every mode
			// drops them again and stops any custom program, and modes other than 2 also post
			// message 25 to myH.
			case ConstantValues.CLOSE_BLUEOOTH_CONNECTION://关闭连接
				System.out.println("进入CLOSE_BLUEOOTH_CONNECTION");
				closeMode = msg.arg1;
				arg2 = msg.arg2;
				isTrue = false;
				session.CxName = "";
				smac="";
				if(closeMode==2){
					if (connectedMyThread != null) {
						connectedMyThread.colseSocket();
						connectedMyThread = null;
					}
					if (myBluetoothGatt != null) {
						myBluetoothGatt.disconnect();
					}
				}
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isRunProgram_status = false;
						program_time = -1;
						if (connectedMyThread != null) {
							connectedMyThread.colseSocket();
							connectedMyThread = null;
						}
						if (myBluetoothGatt != null) {
							myBluetoothGatt.disconnect();
						}
						if (closeMode != 2)
							myH.sendMessage(myH.obtainMessage(25));//发送断开连接
					}
				}, 500);

				toActivityMessenger = msg.replyTo;

				break;
			// Connects over classic RFCOMM to the address in obj. If the adapter is off, the
			// client gets 37 and the break leaves the switch. Otherwise the user is marked
			// non-commercial in preferences and SocketCennectThread is posted to the connect
			// thread.
			case 20: {// 通过地址连接蓝牙2.0
				session.istiaoguo = false;
				iSSkip = false;
				System.out.println("LINK_CONNECTION_BLUETOOTH" + (String) msg.obj);
				try {
					session.isSupportBlueoothBle = false;
					address = (String) msg.obj;
					isjieshu = true;
					session.isSao = false;
					toActivityMessenger = msg.replyTo;
					ischongxin = msg.arg1;
					if (!bluetoothAdapter.isEnabled()) {
						try {
							toActivityMessenger.send(Message.obtain(null, 37,
									null));
							break;
						} catch (Exception e1) {
						}
					}
					if (!session.isSao && !UtilTools.isBlankString(address)) {
						try {
							Search_Error.append("进入蓝牙2.0连接" + (String) msg.obj);
							session.isCommercialPublic = false;
							edit.putBoolean("isCommercialPublic", false);
							edit.commit();
							System.out.println("process 搜索完毕 进入相等通过搜索蓝牙为连接为家庭用户");
							isjinruLIANJIE = true;
							// A second octet of 04 is rewritten to 03. substring(0, 3) keeps the
							// first octet and its colon, and substring(5) resumes at the next
							// colon, so only characters 3 and 4 change.
							String blue = address.split(":")[1];
							if ("04".equals(blue)) {
								address = address.substring(0, 3) + "03" + address.substring(5);
							}
							tmpDevice = bluetoothAdapter.getRemoteDevice(address);
							if (tmpDevice != null) {
								connectThread = new SocketCennectThread();
								mbleueHandler.post(connectThread);
							} else {
								try {
									toActivityMessenger.send(Message.obtain(
											null, 21, discoveredDevices));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						} catch (Exception e1) {
							// Any failure, including an address with no colon, is reported as
							// message 21 carrying the current discovered list.
							try {
								toActivityMessenger.send(Message.obtain(null,
										21, discoveredDevices));
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							e1.printStackTrace();
						}
					}
					System.out.println("LINK_CONNECTION_BLUETOOTH--开始搜索"
							+ address);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
			// Only registers the sender as the reply target.
			case 16:
				toActivityMessenger = msg.replyTo;
				break;
			// Reports message 37 to the client after 500 ms and drops the session's stored device
			// list.
			case 37:
				try {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								toActivityMessenger.send(Message.obtain(null,
										37, null));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, 500);
					session.bluedevicelist = null;// 清空bluedevicelist
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			// Removes every discovered device whose address matches an entry of the list in obj,
			// ignoring case. The loop runs from the end so that removing index i does not shift
			// entries still to be visited. Two seconds later the client gets message 40 with
			// distinct() of what is left.
			case 32: {
				ArrayList<BlueToothWhitelistEntity> whitelist = (ArrayList<BlueToothWhitelistEntity>) msg.obj;
				if (whitelist != null && whitelist.size() > 0) {
					discoveredDevices.removeAll(whitelist);
					if (discoveredDevices != null
							&& discoveredDevices.size() > 0) {
						for (int i = discoveredDevices.size() - 1; i >= 0; i--) {
							for (int j = 0; j < whitelist.size(); j++) {
								if (discoveredDevices.get(i).getAddress()
										.equalsIgnoreCase(whitelist.get(j).BluetoothMacAddr)) {
									discoveredDevices.remove(discoveredDevices.get(i));
									break;
								}
							}
						}
					}
				}

				try {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							try {
								toActivityMessenger
										.send(Message
												.obtain(null,
														40,
														distinct(discoveredDevices)));
							} catch (Exception ex) {
								ex.printStackTrace();

							}
						}
					}, 2000);
					session.bluedevicelist = discoveredDevices;
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			}
			// Whitelist step, run after an open search ends. It stops discovery, sends the found
			// addresses to the server and replies 40 with the remaining devices. With no devices,
			// or in scan mode, it posts 37 to itself instead.
			case 40: {// 白名单对比
				Search_Error.append("进入白名单对比\n");
				if (!session.isSao) {
					isjieshu = false;
					bluetoothAdapter.cancelDiscovery();
					if (discoveredDevices != null
							&& discoveredDevices.size() > 0) {
						Search_Error.append("进入白名单对比:Devices_size"
								+ discoveredDevices.size() + "\n");
						for (int i = 0; i < discoveredDevices.size(); i++) {
							System.out.println("servicemac:"
									+ discoveredDevices.get(i).getAddress());
						}
						StringBuffer sb = new StringBuffer();
						// Builds a JSON array of quoted addresses, each with a second octet of 04
						// rewritten to 03. One device gives ["A"] and two give ["A","B"]; the
						// closing bracket is added at the last index.
						for (int i = 0; i < discoveredDevices.size(); i++) {
							String deviceAddress = discoveredDevices.get(i)
									.getAddress();
							if (!UtilTools.isBlankString(deviceAddress)
									&& deviceAddress.length() == 17
									&& deviceAddress.substring(3, 5).contains("04")) {
								deviceAddress = deviceAddress.substring(0, 3) + "03" + deviceAddress.substring(5);
							}
							if (i == 0) {
								sb.append("[\"");
								sb.append(deviceAddress + "\"");
								if (i == discoveredDevices.size() - 1) {
									sb.append("]");
								}
							} else if (i != 0 && i != discoveredDevices.size()) {
								sb.append(",\"" + deviceAddress + "\"");
								if (i == discoveredDevices.size() - 1) {
									sb.append("]");
								}
							}
						}
						final String Macs = sb.toString();
						System.out.println(Macs);
						Search_Error.append("白名单对比参数:" + Macs + "\n");
						// Runs the request on a new thread because HTTP is not allowed on the main
						// thread, where myH runs. Replies go out through toActivityMessenger or
						// back into myH from there.
						new Thread(new Runnable() {
							@Override
							public void run() {
								HttpURLConnection conn = null;
								try {
									conn = (HttpURLConnection) new URL(
											"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/ValideBluetooth")
											.openConnection();
									conn.setConnectTimeout(5000);
									conn.setDoOutput(true);
									conn.setRequestMethod("POST");
									conn.setRequestProperty("User-Agent", "Fiddler");
									conn.setRequestProperty("Content-Type",
											"application/json");
									conn.setRequestProperty("Charset", "utf-8");
									OutputStream os = conn.getOutputStream();
									os.write(Macs.getBytes());
									os.close();
									int code = conn.getResponseCode();
									StringBuffer resultData = new StringBuffer();
									// Only a 200 response is parsed. Any other code falls through
									// to posting 37 to myH.
									if (code == 200) {
										InputStreamReader isr = new InputStreamReader(
												conn.getInputStream());
										BufferedReader buffer = new BufferedReader(isr);
										String inputLine;
										while ((inputLine = buffer.readLine()) != null) {
											resultData.append(inputLine);
											resultData.append("\n");
										}
										buffer.close();
										isr.close();
										try {
											String mStrContent = resultData.toString();
											Search_Error.append("服务器返回白名单:"
													+ mStrContent + "\n");
											System.out.println("服务器返回" + mStrContent);
											// A blank body or "[]" leaves the list unchanged.
											// Otherwise each returned entry removes the discovered
											// device whose address, after the 04 to 03 rewrite,
											// matches it ignoring case.
											if (!UtilTools.isBlankString(mStrContent)
													&& !mStrContent.trim().equals("[]")) {
												Gson gsons = new Gson();
												Type type = new TypeToken<ArrayList<BlueToothWhitelistEntity>>() {
												}.getType();
												ArrayList<BlueToothWhitelistEntity> whitelists = gsons
														.fromJson(mStrContent, type);
												if (whitelists != null
														&& whitelists.size() > 0) {
													discoveredDevices.removeAll(whitelists);
													if (discoveredDevices != null
															&& discoveredDevices.size() > 0) {
														for (int i = discoveredDevices.size() - 1; i >= 0; i--) {
															String deviceAddress = discoveredDevices
																	.get(i).getAddress();
															if (!UtilTools.isBlankString(deviceAddress)
																	&& deviceAddress.length() == 17
																	&& deviceAddress.substring(3, 5)
																			.contains("04")) {
																deviceAddress = deviceAddress.substring(0, 3)
																		+ "03" + deviceAddress.substring(5);
															}
															for (int j = whitelists.size() - 1; j >= 0; j--) {
																if (deviceAddress
																		.equalsIgnoreCase(whitelists
																				.get(j).BluetoothMacAddr)) {
																	discoveredDevices.remove(discoveredDevices
																			.get(i));
																	break;
																}
															}
														}
													}
												}
											}
											Search_Error.append("白名单对比完Devices:"
													+ discoveredDevices.size() + "\n");
											if (discoveredDevices != null
													&& discoveredDevices.size() > 0
													&& session.isSupportBlueoothBle) {
												for (int i = 0; i < discoveredDevices.size(); i++) {
													BluetoothDevice device = discoveredDevices.get(i);
													if (!UtilTools.isBlankString(device.getAddress())
															&& device.getAddress().length() == 17
															&& device.getAddress().substring(3, 5)
																	.contains("03")) {
														device.getAddress().replaceFirst("03", "04");
													}
													Search_Error.append(device.getName() + "-"
															+ device.getAddress() + "\n");
												}
											}
											toActivityMessenger.send(Message.obtain(null,
													40, discoveredDevices));
										} catch (Exception ex) {
											// A parse or send failure clears the list, shows a
											// toast and replies 37 with "error".
											Search_Error.append("白名单出错"
													+ ex.getMessage());
											discoveredDevices.clear();
											UtilTools.showToast(context, new Handler(
													context.getMainLooper()),
													"网络请求出错");
											try {
												toActivityMessenger.send(Message
														.obtain(null, 37, "error"));
											} catch (Exception e) {
											}
										}
										// Returns so the non-200 fallback below is not sent as
										// well.
										return;
									}
									Search_Error.append("白名单对比调用接口状态码:" + code
											+ "--Devices-" + discoveredDevices.size()
											+ "\n");
									myH.sendMessage(myH.obtainMessage(37, null));
								} catch (Exception e) {
									Search_Error.append("调用白名单出错"
											+ e.getMessage() + "\n");
									discoveredDevices.clear();
									UtilTools.showToast(context, new Handler(
											context.getMainLooper()),
											"网络请求出错啦");
									try {
										toActivityMessenger.send(Message.obtain(
												null, 37, "error"));
									} catch (Exception e3) {
									}
									e.printStackTrace();
								} finally {
									conn.disconnect();
								}
							}
						}).start();
						break;
					}
					// Reached with an empty list: there is nothing to check, so the search ends
					// through message 37.
					Search_Error.append("白名单对比完Devices:"
							+ discoveredDevices.size() + "\n");
					myH.sendMessage(myH.obtainMessage(37, null));
					break;
				}
				Search_Error.append("未进入白名单对比完Devices:"
						+ discoveredDevices.size() + "\n");
				myH.sendMessage(myH.obtainMessage(37, null));
				break;
			}
			// Scan-to-connect for the address in obj. It resets the trace and stops discovery.
			// After one second it either restarts classic discovery with a fresh countdown, or
			// starts an LE scan and gives it five seconds to find the target.
			case ConstantValues.MK_LINK_SaoSao_BLUETOOTH:// 扫描搜索连接
				session.Search_Error.setLength(0);
				Search_Error = session.Search_Error;
				error_count=0;
				System.out.println("进入LINK_SaoSao_BLUETOOTH");
				BluetoothClientService.this.registerReceiver(
						discoveryReceiver, discoveryFilter);
				Search_Error.append("接受到扫描搜索消息\n");
				isSaoNull = false;
				session.istiaoguo = false;
				iSSkip = false;

				Search_Error.append("接受到扫描对象:"+(String) msg.obj+"\n");

				System.out.println("LINK_SaoSao_BLUETOOTH" + (String) msg.obj);
				isTrue = false;
				smac = (String) msg.obj;
				session.isSao = true;
				toActivityMessenger = msg.replyTo;
				ischongxin = msg.arg1;
				discoveredDevices.clear();
				bluetoothAdapter.cancelDiscovery();
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!session.isSupportBlueoothBle) {
							if (connectedMyThread != null) {
								connectedMyThread.colseSocket();
								connectedMyThread = null;
							}
							isjieshu = true;
							boolean isenabled = bluetoothAdapter.isEnabled();
							if (!isenabled) {
								try {
									toActivityMessenger.send(Message.obtain(
											null,
											37,
											null));
									return;
								} catch (Exception e) {
								}
							}
							if (blueTimer != null && blutTask != null) {
								blueTimer.cancel();
								blutTask.cancel();
								blueTimer = null;
								blutTask = null;
							}
							blueTimer = new Timer();
							blutTask = new MyBlueTimerTask();
							bluetime = 6;
							blueTimer
									.schedule(
											blutTask,
											0,
											1000L);
							bluetoothAdapter.cancelDiscovery();

							bluetoothAdapter.startDiscovery();
						} else {
							StartStopScan(false);
							new Handler(getMainLooper()).postDelayed(
									new Runnable() {
										@Override
										public void run() {
											System.out.println("进入扫描搜索结束"
													+ isSaoNull + "");
											// Only message 120 sets isSaoNull, after onLeScan
											// matches. If it is still false after five seconds
											// there was no match, so the service drops to classic
											// mode, stops the scan and replies 37.
											if (!isSaoNull) {
												session.isSupportBlueoothBle = false;
												StartStopScan(true);
												Search_Error.append("进入蓝牙4.0搜索为空\n");
												System.out.println("进入扫描为空");
												try {
													toActivityMessenger.send(Message
															.obtain(null,
																	37,
																	null));
												} catch (Exception ex) {
													ex.printStackTrace();
												}

											}
										}
									}, 5000);

						}

					}
				}, 1000);

				break;
			// Abandons a connect attempt. The flags set here make the countdown task end the
			// search. The classic path also closes the reader and replies 17 when
			// session.isConnectStase is set and no countdown is running; the LE path stops
			// scanning and drops GATT.
			case ConstantValues.SKIP_THE_CONNECTION_BLUETOOTH:// 跳过连接
				mbleueHandler.removeCallbacks(timeOutRnanable);
				iSSkip = true;
				Blue4iSSkip = true;
				isjieshu = true;
				if (!session.isSupportBlueoothBle) {
					if (session.isConnectStase && blueTimer == null) {
						isTrue = false;
						bluetoothAdapter.cancelDiscovery();
						if (connectedMyThread != null) {
							connectedMyThread.colseSocket();
							connectedMyThread = null;
						}
						try {
							System.out.println("进入连接发送中断");
							bluetoothAdapter.cancelDiscovery();
							toActivityMessenger.send(Message.obtain(null, 17,
									null));
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				} else if (session.isConnectStase) {
					StartStopScan(true);
					if (myBluetoothGatt != null) {
						myBluetoothGatt.disconnect();
					}
				}
				if (session.isConnectStase) {
					session.isTimeout = false;
				}
				break;
			// Relays the countdown value posted by MyBlueTimerTask to the client.
			case 5:
				try {

					if (toActivityMessenger != null) {
						toActivityMessenger.send(Message.obtain(null,
								5, msg.obj));

					}

				} catch (RemoteException e) {

					e.printStackTrace();
				}
				break;
			// Both branches clear session.isTimeout and start the same dialog activity in a new
			// task; the adapter state only decides which branch runs.
			case ConstantValues.BLUETOOTH_DISCONNECT:
				if (bluetoothAdapter.isEnabled()) {
					session.isTimeout = false;
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(),
							BlueDisDialogActivity.class);
					startActivity(intent);
					System.out.println("BLUETOOTH_DISCONNECT");
				} else {
					session.isTimeout = false;
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(),
							BlueDisDialogActivity.class);
					startActivity(intent);
					System.out.println("BLUETOOTH_DISCONNECT");
				}
				break;
			// While a custom program runs, each arrival of this message advances program_time by
			// one and runs RunNewProgram for it. Counting starts at 0 after a reset to -1.
			case ConstantValues.SEND_MIANBOARD_STATE:
				if (isRunProgram_status) {

					program_time++;
					RunNewProgram(program_time);
				}
				byte[] message = (byte[]) msg.obj;

				// Bytes 13 and 14 are read as signed, so values above 127 come out negative and
				// also pass the fenz < 0 end test below.
				int fenz = message[13];
				int miao = message[14];

				// When no SKU is set, or the hex of the first byte matches it, isNewMessage
				// records whether that byte is a3.
				if ("".equals(session.sku)
						|| session.sku.equalsIgnoreCase(UtilTools.getHexString(message, 0, 1))) {
					if (UtilTools.getHexString(message, 0, 1).trim()
							.equalsIgnoreCase("a3")) {
						session.isNewMessage = true;
					} else {
						session.isNewMessage = false;
					}

				}

				// 判断是否自动程序模块
				if (!session.blueName
						.equalsIgnoreCase("MassageChair-T2")) {

					if (UtilTools.my_autoProgram(message) != 0) {
						session.isAutoProgram = true;
					}
				} else {
					UtilTools.my_autoProgram(message);
					if (UtilTools.my_autoProgramILST(message) != 0) {
						session.isAutoProgram = true;
					}
				}

				// An auto program ends when the minutes byte is negative, or both time bytes are
				// zero, while isEnd is false. The pending point task is completed, the autoprgram
				// broadcast goes out, session state is reset and the end activity opens. isEnd
				// stops this from repeating on the following frames.
				if (!session.isColose) {
					if (session.isAutoProgram) {
						if ((fenz < 0 || (fenz == 0 && miao == 0))&&!session.isEnd) {

							if (!UtilTools.isBlankString(session.integral_id)) {
								UtilTools
										.post(context,
												"http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/CompletePointSub",
												"{\"id\":\""
														+ session.integral_id
														+ "\"}",
												new Handler(),
												202);
								session.integral_id = "";
							}

							Intent intentauto = new Intent(
									"com.evrato.autoprgram");
							sendBroadcast(intentauto);

							session.isAutoProgram = false;
							session.isOFF = false;
							// 重置程序名称
							session.CxName = "";
							session.isEnd=true;
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(getApplicationContext(),
									MK_MessageEndActivity.class);
							startActivity(intent);
						}
						if (!session.blueName
								.equalsIgnoreCase("MassageChair-T2")) {
							byte status = message[3];
						}else{
							byte status = message[3];
						}
					}
				}

				// Every status frame is forwarded to the client as message 10, whatever the checks
				// above decided.
				try {
					if (toActivityMessenger != null) {
						toActivityMessenger.send(Message.obtain(null,
								10, msg.obj));
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			// Relays the echo frame that flag asked for, as message 14.
			case 14:
				try {
					if (toActivityMessenger != null) {
						toActivityMessenger.send(Message.obtain(null,
								14, msg.obj));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			// Closes the static streams and the outer socket and clears address. Each step is
			// skipped when its field is already null.
			case 90:
				isTrue = false;
				session.CxName = "";
				address = "";
				System.out.println("process ---close");
				try {
					if (tmpIn != null) {
						tmpIn.close();
						tmpIn = null;
						System.out.println("process ---close");
					}

					if (tmpOut != null) {
						tmpOut.close();
						tmpOut = null;
						System.out.println("process ---close");
					}
					if (my_socket != null) {
						my_socket.close();
						my_socket = null;
						System.out.println("process ---close");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				System.out.println("process ---close");
				break;
			// Posted by the LE scan callback when the target is seen. It stops the five-second
			// fallback and the countdown, marks the user commercial, rewrites the first 04 in smac
			// to 03, and connects over a classic socket rather than GATT.
			case 120:
				isSaoNull = true;
				session.isSao = true;
				edit.putBoolean("isCommercialPublic", true);
				edit.commit();

				session.isCommercialPublic = true;
				if (blueTimer != null && blutTask != null) {
					blueTimer.cancel();
					blutTask.cancel();
					blueTimer = null;
					blutTask = null;
				}
				session.isCommercialPublic = true;
				edit.putBoolean("isCommercialPublic", true);
				edit.commit();
				smac = smac.replaceFirst("04","03");
				System.out.println("进入连接");

				tmpDevice = bluetoothAdapter.getRemoteDevice(smac);
				connectThread = new SocketCennectThread();
				mbleueHandler.post(connectThread);

				break;
			default:
				super.handleMessage(msg);
				break;
			}

		}

	}

	// 蓝牙设备搜索广播
	private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

		// Handles ACTION_FOUND only until a connection has started. An open search with no address
		// collects named devices that match the name list. With an address set, it connects once
		// that exact address is seen. In scan mode, it connects when the device matches smac as is
		// or with its first 03 changed to 04.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				if (!isjinruLIANJIE) {
					System.out.println(" 进入搜索2.0");
					tmpDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					if(Search_Error==null)
					Search_Error=session.Search_Error;

					if (!session.isSao) {
						// The name list is read from a file once and kept for the rest of the
						// service.
						if (blueToolNames == null)
							blueToolNames = UtilTools
									.readBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName/BlueTooName.txt");

						if (tmpDevice != null) {

							Search_Error.append("蓝牙2.0开始搜索:\n");

							Search_Error.append("搜索到:"+tmpDevice.getName()+":"+tmpDevice.getAddress()+"\n");

							if (UtilTools.isBlankString(address)) {
								try {
									if (blueToolNames != null
											&& blueToolNames.size() > 0) {
										String name = tmpDevice.getName();
										if (!UtilTools.isBlankString(name)) {
											String address = tmpDevice.getAddress();
											if(!UtilTools.isBlankString(address)&& address.length()==17){
												String mac = address.substring(3, 5);
												if(mac.contains("04")){
													address = address.substring(0, 3) + "03" + address.substring(5);
												}
											}
											for (int i = 0; i < blueToolNames.size(); i++) {

												System.out.println(address);
												System.out.println(tmpDevice.getAddress()+"--"+tmpDevice.getName());

												String blueToolName = blueToolNames
														.get(i);

												System.out.println(name+"--"+blueToolName);

												// A device qualifies by a name in the list, by the
												// fixed chair name, or by an address containing
												// "8E". The loop breaks after the first match, so
												// each device is handled once per event.
												if (name
														.equalsIgnoreCase(blueToolName)||name.equalsIgnoreCase("MassageChair-T2")||tmpDevice.getAddress().contains("8E")) {
													// Duplicates are found by comparing addresses after
													// the 04 to 03 rewrite, so a chair seen with either
													// value is kept once. An empty list takes the device
													// directly, and the scan that follows finds it
													// already present.
													if (discoveredDevices.size() == 0) {

														discoveredDevices
																.add(tmpDevice);

													}
													if (discoveredDevices.size() > 0) {

														boolean isNew = true;

														for (int j = 0; j < discoveredDevices
																.size(); j++) {

															String address_discovered = discoveredDevices
																	.get(j)
																	.getAddress();
															if(!UtilTools.isBlankString(address_discovered)&& address_discovered.length()==17){
																	String mac2 = address_discovered.substring(3, 5);
																	if(mac2.contains("04")){
																		address_discovered = address_discovered.substring(0, 3) + "03" + address_discovered.substring(5);
																	}
																}
															if (address
																	.equals(address_discovered)) {

																isNew = false;
															}
														}

														if (isNew) {
															discoveredDevices
																	.add(tmpDevice);
														}
													}

													break;
												}
											}
										}

									}
								} catch (Exception ex) {
									ex.printStackTrace();
									session.isTimeout = false;
								}
							} else {
								try {

									// A directed search connects as soon as the exact stored
									// address appears, and sets isjinruLIANJIE so later
									// ACTION_FOUND events are ignored.
									if (address.equals(tmpDevice.getAddress())) {
										session.isCommercialPublic = false;
										edit.putBoolean("isCommercialPublic", false);
										edit.commit();
										System.out.println("process 搜索完毕 进入相等通过搜索蓝牙为连接为家庭用户");
										isjinruLIANJIE = true;
										blueName = tmpDevice.getName();
										session.blueName=tmpDevice.getName();
										System.out.println(tmpDevice.getAddress() + "--"
												+ tmpDevice.getName());
										connectThread = new SocketCennectThread();
										mbleueHandler.post(connectThread);
									}
								} catch (Exception ex) {
									try {
										toActivityMessenger
												.send(Message
														.obtain(null,
																21,
																discoveredDevices));
									} catch (Exception ex_1) {
										ex_1.printStackTrace();

									}
									ex.printStackTrace();

								}

							}

						}
					} else {
						if (tmpDevice != null) {
							Search_Error.append("蓝牙2.0开始扫描搜索"+smac+":\n");
							String address = tmpDevice.getAddress();
							System.out.println("process 搜索完毕 进入相等通过扫一扫蓝牙为连接为商业用户"
									+ address + "--" + smac);
							System.out.println(address + "--" + smac);
							String blue = smac.replaceFirst("03", "04");

							// Matches only while the reader is not running. On a hit it reports 40
							// with no list, stops the countdown, marks the user commercial, and
							// connects to smac with its first 04 changed to 03.
							if (!isTrue) {
								Search_Error.append("扫描搜索到:"+tmpDevice.getName()+":"+tmpDevice.getAddress()+"\n");

								blueName = tmpDevice.getName();
								session.blueName=tmpDevice.getName();

								if (smac.equalsIgnoreCase(tmpDevice
										.getAddress())||blue.equalsIgnoreCase(tmpDevice
												.getAddress())) {
									try {
										toActivityMessenger.send(Message
												.obtain(null,
														40,
														null));
									} catch (Exception ex) {

									}
									if (blueTimer != null && blutTask != null) {
										blueTimer.cancel();
										blutTask.cancel();
										blueTimer = null;
										blutTask = null;
									}

									session.isCommercialPublic = true;
									edit.putBoolean("isCommercialPublic", true);
									edit.commit();
									Search_Error.append("扫描搜索完毕"+smac+"=="+tmpDevice.getAddress()+"\n");

									smac = smac.replaceFirst("04", "03");
									tmpDevice = bluetoothAdapter
											.getRemoteDevice(smac);
									connectThread = new SocketCennectThread();
									mbleueHandler.post(connectThread);
								}
							}
						}
					}
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {

			}
		}
	};

	private String address = "";

	/**
	 * Registers the program receiver and prepares the discovery filter, the preferences and the
	 * connect HandlerThread. The LE scan callback and myGattCallback are built only when the
	 * session reports LE support at creation; otherwise both stay null.
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		IntentFilter programFilter = new IntentFilter();
		programFilter.addAction("com.evrato.newprgram");
		programFilter.addAction("com.evrato.autoprgram");
		programFilter.addAction("com.evrato.colsemessage");
		programFilter.addAction("com.mk.sendAction");
		RunProgramReceiver runProgramReceiver = new RunProgramReceiver();
		// From TIRAMISU on, a receiver registered at runtime must declare whether it is exported;
		// this one is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(runProgramReceiver, programFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(runProgramReceiver, programFilter);
		}

		discoveryFilter = new IntentFilter();
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		session = (Th_Application) getApplication();
		discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
		context = this;
		sharedPreferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		edit = sharedPreferences.edit();

		// Blocking work posted to mbleueHandler runs on this thread, which is started here.
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();
		mbleueHandler = null;
		mbleueHandler = new Handler(thread.getLooper());
		if (!session.isSupportBlueoothBle) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			boolean isStartTime = session.isStartTime;
		} else {

			getCallback();
			myGattCallback = new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt gatt,
						int status, int newState) {
					super.onConnectionStateChange(gatt, status, newState);
					System.out.println("连接 " + newState);
					// On connect the callback waits 100 ms and then starts service discovery; the
					// rest of the setup happens in onServicesDiscovered.
					if (newState == BluetoothGatt.STATE_CONNECTED) {
						System.err.println("连接上GATT！");
						Search_Error.append("蓝牙4.0连接上GATT\n");

						try {
							Thread.sleep(100); // 连接上GATT后稍作延时再获取服务
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Search_Error.append("蓝牙4.0开始获取上Servieces\n");
						myBluetoothGatt.discoverServices();
					} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
						System.out.println("连接断开！");
						Search_Error.append("蓝牙4.0进入连接断开-\n");

						// A drop while session.isConnectStase is set and before the timeout fires
						// triggers a reconnect to the stored address. chonglianCount goes from 1
						// to 8, so at most eight retries happen before this branch stops retrying.
						if (session.isConnectStase && !istimeOut) {
							if (!mBluetoothDeviceAddress.equals("")
									&& chonglianCount < 8) {
								chonglianCount++;
								Search_Error.append("蓝牙4.0进入重连--size"+chonglianCount+"\n");
								System.out.println("进入重连" + chonglianCount);
								if (myGattCallback != null) {
									myBluetoothGatt.disconnect();
									myBluetoothGatt.close();
								}
								connect(mBluetoothDeviceAddress);
							}
						} else {
							// A final drop resets the retry count. If the drop did not come from a
							// skip and session.isTimeout is set, message 25 is posted and an error
							// log is stored; any other drop sends the disconnection broadcast. The
							// GATT object is then closed, and a timestamped line is appended to a
							// file on external storage.
							chonglianCount = 0;
							if (!iSSkip && session.isTimeout) {
								myH.sendMessage(myH
										.obtainMessage(25));
								ErrorLog log = new ErrorLog();
								log.LogCode = "40007";
								log.OS = "Android";
								log.UserID = session.user.getUID();
								log.ULogin = session.user.getULogin();
								log.Device = UtilTools.printDeviceInf();
								log.Network = NetWorkUtil.getCurrentNetworkType(context);
								log.LogInfo = "正确断开连接";
								if (UtilTools.isRoot()) {
									log.IsRoot = "Y";
								} else
									log.IsRoot = "N";
								log.AppVersion = UtilTools
										.getVersionName(context);
								Th_Dao.AddErrorLogOrUploadLog(context, log);
							} else {
								sendBroadcast(new Intent(DISCONNECTIONRECEIVER));
							}
							if (myGattCallback != null) {
								myBluetoothGatt.close();
							}
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								System.currentTimeMillis();
								StringBuffer sb = new StringBuffer();
								String time = formatter.format(new Date());
								sb.append("\n" + time + "----");
								sb.append("sussess");

								String path = "/sdcard/crash/";
								File dir = new File(path);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								FileOutputStream fos;
								try {
									fos = new FileOutputStream(path
											+ "bluecolse.txt", true);
									fos.write(sb.toString().getBytes());
									fos.close();
								} catch (Exception e) {

								}

							}

						}

					}
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt gatt, int status) {
					super.onServicesDiscovered(gatt, status);
					// Service discovery has finished. The read characteristic gets notifications
					// enabled both locally and through its descriptor, and the write
					// characteristic is stored.
					connectTimeout = true;

					Search_Error.append("蓝牙4.0进入获取Servieces回调\n");

					System.err.println("连接上onServicesDiscovered！");
					if (myBluetoothGatt != null) {
						List<BluetoothGattService> services = myBluetoothGatt
								.getServices();

						System.err.println(services);

						if (services != null) {
							System.err.println(services.size());

							Search_Error.append("蓝牙4.0获取BluetoothGattService size="+services.size()+"\n");

						}else{
							Search_Error.append("蓝牙4.0获取BluetoothGattService size=null\n");
						}
						for (int i = 0; i < services.size(); i++) {
							System.out.println("services--uuid"
									+ services.get(i).getUuid());
						}
						myGattService = myBluetoothGatt
								.getService(uuid);

						Search_Error.append("蓝牙4.0通过UUID获取Servieces对象=="+myGattService+"\n");
					}
					if (myGattService != null) {
						System.err.println("连接上myGattService！");
						System.out.println("获得BLE GATT Services 成功 : " + myGattService.getUuid().toString());
						readGattCharacteristic = myGattService
								.getCharacteristic(UUID_READ);
						if (readGattCharacteristic != null) {
							System.err.println("连接上readGattCharacteristic！");
							final String red = readGattCharacteristic
									.getUuid().toString();
							myBluetoothGatt.setCharacteristicNotification(
									readGattCharacteristic, true);
							System.out.println("获得BLE GATT red成功 : " + red);

						}
						writeGattCharacteristic = myGattService
								.getCharacteristic(UUID_WRITE);
					}
					// The connection counts as confirmed only when both characteristics exist. The
					// retry counters are cleared and the client gets message 20 with the address,
					// or in scan mode with smac after a second octet of 04 becomes 03.
					// connectBlueTimeout then stops the timeout from tearing the link down.
					if (readGattCharacteristic != null
							&& writeGattCharacteristic != null) {
						System.out.println("找到了READ和WRITE");
						setCharacteristicNotification(readGattCharacteristic,
								true);
						readGattCharacteristic.getValue();
						try {
							chonglianCount = 0;
							ReadDataNullCount = 0;
							if (!session.isSao) {
								toActivityMessenger.send(Message.obtain(null,
										20, address));
							} else {
								if (!UtilTools.isBlankString(smac)&& !UtilTools.isBlankString(smac)&& smac.length()==17) {
									String part = smac.substring(3, 5);
									if(part.contains("04")){
										smac = smac.replaceFirst("04","03");
									}
								}
								session.blue4Mac = smac;
								toActivityMessenger.send(Message.obtain(null,
										20, smac));
							}
							connectBlueTimeout = true;
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onCharacteristicRead(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
					super.onCharacteristicRead(gatt, characteristic, status);

					if (status == BluetoothGatt.GATT_SUCCESS) {
						byte[] data = characteristic.getValue();
						if (data != null) {
							int Length = data.length;

						}
					}
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
					super.onCharacteristicWrite(gatt, characteristic, status);
				}

				@Override
				public void onCharacteristicChanged(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic) {
					super.onCharacteristicChanged(gatt, characteristic);
					// Reassembles board frames from notifications. A packet that starts with 0x03
					// or 0x06 opens a frame, its bytes are copied into a 19-byte buffer, and at 18
					// or more bytes the frame is taken. For example, packets of 10 and then 8
					// bytes give a count of 18 and complete one frame.
					final byte[] data = characteristic.getValue();
					UtilTools.getHexString(data, 0, data.length);
					if (data != null && data.length > 0) {
						if (data[0] == 0x03 || data[0] == 0x06) {
							isheadO3=true;
						}
						if(isheadO3){
							if(tempdata == null){
								tempdata=new byte[19];
							}
							// If bytes arrive while the buffer is already full, the partial frame
							// is thrown away and reassembly restarts at the next header.
							if (count < 19) {
								for (int i = 0; i < data.length; i++) {
									if (count >= tempdata.length) {
										count=0;
										tempdata=null;
										break;
									}
									tempdata[count] = data[i];
									count++;
								}
							}
							if (tempdata != null&&count>=18) {
								sendtempdata=tempdata;
								pase_status_index++;

								// Byte 3 of the frame feeds the pause window. The frame is then
								// detached from tempdata so the next header starts a fresh buffer.
								boolean pause_status = UtilTools.myJudg(
										sendtempdata[3], 1);
								pauses.add(pause_status);

								UtilTools.getHexString(sendtempdata, 0, 18);
								tempdata=null;
								count=0;
								isheadO3=false;
								if (flag == 1) {
										try {
											// Echo copy: buffer indices 2 through 16 go into a
											// 17-byte array, leaving its last two entries zero,
											// and are sent once as message 14.
											byte m_data[] = new byte[sendtempdata.length - 2];
											int index = 0;
											for (int i = 2; i < sendtempdata.length - 2; i++) {
												m_data[index] = sendtempdata[i];
												index++;
											}
											mMessenger.send(Message.obtain(
													myH, 14,
													1, 0, m_data));
											flag = 0;
										} catch (RemoteException e) {
											e.printStackTrace();
										}
								}

							}
						}
						// Every notification adds 100, so at 1000, on the tenth notification, the
						// pause window is resolved: paused if any frame in it reported pause. The
						// last frame's payload is then sent to myH as message 10 when it starts
						// with 0x03 or 0x06.
						timeindex = timeindex + 100;
						if (timeindex == 1000) {
							boolean isNext = false;
							if (pauses != null && pauses.size() > 0) {
								for (int i = 0; i < pauses.size(); i++) {
									if (pauses.get(i) != null
											&& pauses.get(i) == true) {
										isNext = true;
									}
								}
							}
							if (isNext) {
								session.isPause = true;
							} else {
								session.isPause = false;
							}
							pase_status_index = 0;
							pauses.clear();
							final byte m_data[] = new byte[sendtempdata.length - 2];
							int index = 0;
							for (int i = 2; i < sendtempdata.length - 2; i++) {
								m_data[index] = sendtempdata[i];
								index++;
							}

							if (m_data == null || m_data.length < 1)
								return;

							try {
								timeindex = 0;
								if (sendtempdata[0] == 0x03||sendtempdata[0] == 0x06) {
									System.out.println(m_data.length + "send ： "
											+ UtilTools.getHexString(m_data, 0, 17));

									mMessenger.send(Message.obtain(myH,
											10, m_data));

								}
							} catch (Exception e) {

							}

						}
					}

				}
			};
		}

	}

	/**
	 * Builds the LE scan callback only when the session reports LE support. With no target, it
	 * collects devices whose name is in the list or equals the fixed chair name, removing
	 * duplicates by exact address. With a target, it looks for smac with its first 03 changed to
	 * 04.
	 */
	public void getCallback() {
		if (session.isSupportBlueoothBle) {
			myReLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi,
						byte[] scanRecord) {
					System.out.println(device.getAddress());
					System.out.println("蓝牙4.0开始搜索");
					if (UtilTools.isBlankString(smac)) {
						Search_Error.append("蓝牙4.0开始搜索:\n");
						Search_Error.append("搜索到:"+device.getName()+":"+device.getAddress()+"\n");

						session.isSao = false;

						if (blueToolNames == null)
							blueToolNames = UtilTools
									.readBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName/BlueTooName.txt");
						if (blueToolNames != null && blueToolNames.size() > 0) {
							String name = device.getName();
							String address = device.getAddress();
							if (!UtilTools.isBlankString(name)) {
								for (int i = 0; i < blueToolNames.size(); i++) {
									address = device.getAddress();
									System.out.println(address);
									System.out.println(device.getAddress()+"--"+device.getName());
									String blueToolName = blueToolNames
											.get(i);
									if (name
											.equalsIgnoreCase(blueToolName)||name.equalsIgnoreCase("MassageChair-T2")) {
										if (discoveredDevices.size() == 0) {
											discoveredDevices.add(device);
										}

										if (discoveredDevices.size() > 0) {
											boolean isNew = true;
											for (int j = 0; j < discoveredDevices
													.size(); j++) {
												String address_discovered = discoveredDevices
														.get(j).getAddress();
												if (device
														.getAddress()
														.equals(address_discovered)) {
													isNew = false;
												}
											}
											if (isNew) {
												discoveredDevices.add(device);
											}
										}
										 break;
									}
								}
							}

						}
					} else {
						// The rewritten smac is stored back, so the exact comparison below runs
						// against the 04 form. Message 120 later turns it back into 03 for the
						// classic socket.
						if (!UtilTools.isBlankString(smac)) {
							smac = smac.replaceFirst("03", "04");
						}
						Search_Error.append("蓝牙4.0开始扫描搜索"+smac+":\n");

						Search_Error.append("扫描搜索到:"+device.getName()+":"+device.getAddress()+"\n");

						// A hit reports 19, stores the device in the session, posts 120 to myH and
						// stops scanning.
						if (device != null
								&& !UtilTools.isBlankString(device.getAddress())
								&& smac.trim().equals(device.getAddress())) {
							session.blueName=device.getName();
							try {
								toActivityMessenger
										.send(Message
												.obtain(null,
														19));
							} catch (Exception ex) {

							}
							session.setDeviece(device);
							myH.sendEmptyMessage(120);
							Search_Error.append("蓝牙4.0扫描搜索完"+smac+"=="+device.getAddress()+"\n");
							StartStopScan(true);
						}
					}

				}
			};

		}

	}

	/**
	 * With stop true it only stops the LE scan. Otherwise it replies 37 and returns if the adapter
	 * is off; if not, it clears the found list, drops any GATT link and restarts the LE scan,
	 * building the callback first if it does not exist yet.
	 */
	public void StartStopScan(boolean stop) {
		System.out.println("进入连接4.0" + stop);
		if (stop) {
			System.out.println("关闭");
			bluetoothAdapter.stopLeScan(myReLeScanCallback);
		} else {
			boolean isenabled = bluetoothAdapter.isEnabled();
			if (!isenabled) {
				try {
					toActivityMessenger.send(Message.obtain(null,
							37, null));
					return;
				} catch (Exception e) {
				}
			}

			if (discoveredDevices != null)
				discoveredDevices.clear();

			if (myBluetoothGatt != null) {
				myBluetoothGatt.disconnect();
			}
			if (bluetoothAdapter != null) {
				// Stopping before starting keeps a single active scan for this callback.
				bluetoothAdapter.stopLeScan(myReLeScanCallback);
				System.out.println(myReLeScanCallback + "--myReLeScanCallback");
				if (myReLeScanCallback == null) {
					getCallback();
				}
				isjinru_4BlueSao=true;
				System.out.println(myReLeScanCallback + "--myReLeScanCallback");
				bluetoothAdapter.startLeScan(myReLeScanCallback);

				System.out.println("开始重新查找蓝牙设备");
			}
		}

	}

	/**
	 * Owns the connected RFCOMM socket. run reads frames until isTrue is cleared, write sends
	 * commands, and colseSocket stops the loop and closes the streams.
	 */
	class ConnectedMyThread extends Thread {
		public BluetoothSocket mmSockets = null;
		public InputStream mmInputStream = null;
		public OutputStream mmOutputStream = null;

		public ConnectedMyThread(BluetoothSocket socket) {
			System.out.println("process 2 :启动线程ConnectedMyThread");
			mmSockets = socket;
			// If getting a stream fails, the field stays null; run then skips the header read, and
			// write fails inside its own catch.
			InputStream tmpInputStream = null;
			OutputStream tmpOutputStream = null;
			try {
				tmpInputStream = socket.getInputStream();
				tmpOutputStream = socket.getOutputStream();
			} catch (Exception e) {
			}
			mmInputStream = tmpInputStream;
			mmOutputStream = tmpOutputStream;
		}

		@Override
		public void run() {
			int head0 = 0;
			int head1 = 0;

			byte[] my_data = new byte[15];
			byte[] my_head = new byte[2];

			// Frames are a 2-byte header followed by 15 data bytes. InputStream.read returns
			// values from 0 to 255, so the accepted headers are 03 02, 06 02 and FF FE (255, 254).
			// Any other first byte matches no case, and the loop reads again.
			while (isTrue) {
				try {
					if (mmInputStream != null && !iSSkip) {
						head0 = mmInputStream.read();
					}
					switch (head0) {
					case 3:
						if (mmInputStream != null) {
							head1 = mmInputStream.read();
						}
						if (head1 == 2) {
							for (int i = 0; i < 15; i++) {

								my_data[i] = (byte) mmInputStream.read();
							}

							my_head[0] = (byte) head0;
							my_head[1] = (byte) head1;
							pase_status_index++;

							// Each frame adds a pause flag from data byte 1 to a window that is
							// resolved every tenth frame. Frames with 03 and 06 headers also add
							// an off flag from the same byte.
							boolean pause_status = UtilTools.myJudg(
									my_data[1], 1);
							pauses.add(pause_status);

							boolean off_status = UtilTools.getBooleanOFF(
								my_data[1], 7);
							off_statuss.add(off_status);

							if (flag == 1) {
									try {
										mMessenger.send(Message.obtain(myH,
												14, 1, 0,
												my_data));
										flag = 0;
									} catch (RemoteException e) {
										e.printStackTrace();
									}
							}
							// For chairs without the fixed name, a 03 02 frame is decoded once
							// every ten frames: timeindex grows by 100 per frame and is reset at
							// 1000. The fixed-name chair is decoded on every 03 02 frame.
							if (!session.blueName.equalsIgnoreCase("MassageChair-T2")) {
								timeindex = timeindex + 100;
								if (timeindex == 1000) {

									// 暂停
									boolean isNext = false;
									// 断电
									boolean isoff = false;
									// Window result: paused if any frame reported pause, and
									// isOFF_status false if any frame's off flag was false.
									if (pauses != null && pauses.size() > 0) {
										for (int i = 0; i < pauses.size(); i++) {
											if (pauses.get(i) != null
													&& pauses.get(i) == true) {
												isNext = true;
											}
										}
									}
									if (isNext) {
										session.isPause = true;
									} else {
										session.isPause = false;
									}

									if (off_statuss != null && off_statuss.size() > 0) {
										for (int i = 0; i < off_statuss.size(); i++) {
											if (off_statuss.get(i) != null
													&& off_statuss.get(i) == false) {
												isoff = true;
											}
										}
									}

									if (isoff) {
										session.isOFF_status = false;
									} else {
										session.isOFF_status = true;
									}

									off_statuss.clear();
									pase_status_index = 0;
									pauses.clear();

									if (my_data == null || my_data.length < 1)
										return;

									try {

										// Decoded fields: byte 2 gives the up and down motion
										// flags, byte 7 the position, byte 13 the minutes and byte
										// 14 the seconds. Zero minutes with zero seconds stops the
										// custom program. The frame is broadcast and also sent to
										// myH as message 10.
										shanghang = UtilTools.myJudg(my_data[2],
												0);
										xiaxing = UtilTools.myJudg(my_data[2], 1);
										position = my_data[7];
										timeindex = 0;
										program_run_time = my_data[13];
										int seconds = my_data[14];
										if (program_run_time == 0 && seconds == 0) {
											isRunProgram_status = false;
											program_time = -1;
										}
										UtilTools.getHexString(my_data, 0, 15);
										Intent intent = new Intent(
												"th.com.titimeRecevice");
										intent.putExtra("data", my_data);
										sendBroadcast(intent);
										mMessenger.send(Message.obtain(myH,
												10, my_data));

									} catch (Exception e) {

									}
								}
							} else {
								try {
									shanghang = UtilTools.myJudg(my_data[2], 0);
									xiaxing = UtilTools.myJudg(my_data[2], 1);
									position = my_data[7];
									timeindex = 0;
									program_run_time = my_data[13];
									int seconds = my_data[14];
									if (program_run_time == 0 && seconds == 0) {
										isRunProgram_status = false;
										program_time = -1;
									}
									Intent intent = new Intent(
											"th.com.titimeRecevice");
									intent.putExtra("data", my_data);
									sendBroadcast(intent);
									mMessenger.send(Message.obtain(myH,
											10, my_data));
								} catch (Exception e) {

								}
							}
						}
						break;
					case 6:
						if (mmInputStream != null) {
							head1 = mmInputStream.read();
						}
						if (head1 == 2) {

							for (int i = 0; i < 15; i++) {

								my_data[i] = (byte) mmInputStream.read();
							}

							my_head[0] = (byte) head0;
							my_head[1] = (byte) head1;
							pase_status_index++;

							boolean pause_status = UtilTools.myJudg(
									my_data[1], 1);
							pauses.add(pause_status);

							boolean off_status = UtilTools.getBooleanOFF(
									my_data[1], 7);
							off_statuss.add(off_status);

							if (flag == 1) {
								try {
									mMessenger.send(Message.obtain(myH,
											14, 1, 0,
											my_data));
									flag = 0;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// With a 06 02 header, only chairs without the fixed name decode, once
							// every ten frames.
							if (!session.blueName.equalsIgnoreCase("MassageChair-T2")) {
								timeindex = timeindex + 100;
							if (timeindex == 1000) {

								// 暂停
								boolean isNext = false;
								// 断电
								boolean isoff = false;
								if (pauses != null && pauses.size() > 0) {
									for (int i = 0; i < pauses.size(); i++) {
										if (pauses.get(i) != null
												&& pauses.get(i) == true) {
											isNext = true;
										}
									}
								}
								if (isNext) {
									session.isPause = true;
								} else {
									session.isPause = false;
								}

								if (off_statuss != null && off_statuss.size() > 0) {
									for (int i = 0; i < off_statuss.size(); i++) {
										if (off_statuss.get(i) != null
												&& off_statuss.get(i) == false) {
											isoff = true;
										}
									}
								}

								if (isoff) {
									session.isOFF_status = false;
								} else {
									session.isOFF_status = true;
								}

								off_statuss.clear();
								pase_status_index = 0;
								pauses.clear();

								if (my_data == null || my_data.length < 1)
									return;

								try {

									shanghang = UtilTools
											.myJudg(my_data[2], 0);
									xiaxing = UtilTools.myJudg(my_data[2],
											1);

									position = my_data[7];

									program_run_time = my_data[13];
									int seconds = my_data[14];
									if (program_run_time == 0 && seconds == 0) {
										isRunProgram_status = false;
										program_time = -1;
									}

									timeindex = 0;
									Intent intent = new Intent(
											"th.com.titimeRecevice");
									intent.putExtra("data", my_data);
									sendBroadcast(intent);

									mMessenger.send(Message.obtain(myH,
											10, my_data));
								} catch (Exception e) {

								}

							}
							}
						} else {
							// Reached when the byte after 06 is not 02. The fields are decoded
							// again from the previous frame's data still held in my_data.
							try {

								shanghang = UtilTools.myJudg(my_data[2], 0);
								xiaxing = UtilTools.myJudg(my_data[2], 1);

								position = my_data[7];
								timeindex = 0;
								program_run_time = my_data[13];

								int seconds = my_data[14];
								if (program_run_time == 0 && seconds == 0) {
									isRunProgram_status = false;
									program_time = -1;
								}

								Intent intent = new Intent(
										"th.com.titimeRecevice");
								intent.putExtra("data", my_data);
								sendBroadcast(intent);
								mMessenger.send(Message.obtain(myH,
										10, my_data));
							} catch (Exception e) {

							}
						}
						break;
					case 255:
						if (mmInputStream != null) {
							head1 = mmInputStream.read();
						}
						if (head1 == 254) {

							for (int i = 0; i < 15; i++) {

								my_data[i] = (byte) mmInputStream.read();
							}

							my_head[0] = (byte) head0;
							my_head[1] = (byte) head1;
							pase_status_index++;

							boolean pause_status = UtilTools.myJudg(
									my_data[1], 1);
							pauses.add(pause_status);

							if (flag == 1) {
								try {
									mMessenger.send(Message.obtain(myH,
											14, 1, 0,
											my_data));
									flag = 0;
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}

							UtilTools.getHexString(my_data, 0, 15);
							if (!session.blueName.equalsIgnoreCase("MassageChair-T2")) {
								timeindex = timeindex + 100;

							if (timeindex == 1000) {
								// 暂停
								boolean isNext = false;
								if (pauses != null && pauses.size() > 0) {
									for (int i = 0; i < pauses.size(); i++) {
										if (pauses.get(i) != null
												&& pauses.get(i) == true) {
											isNext = true;
										}
									}
								}
								if (isNext) {
									session.isPause = true;
								} else {
									session.isPause = false;
								}
								pase_status_index = 0;
								pauses.clear();

								if (my_data == null || my_data.length < 1)
									return;

								try {

									shanghang = UtilTools.myJudg(my_data[2],
											0);
									xiaxing = UtilTools.myJudg(my_data[2], 1);

									position = my_data[7];
									timeindex = 0;
									program_run_time = my_data[13];
									int seconds = my_data[14];
									if (program_run_time == 0 && seconds == 0) {
										isRunProgram_status = false;
										program_time = -1;
									}

									Intent intent = new Intent(
											"th.com.titimeRecevice");
									intent.putExtra("data", my_data);
									sendBroadcast(intent);

									mMessenger.send(Message.obtain(myH,
											10, my_data));

								} catch (Exception e) {
								}

							}
							}else{
								try {

									shanghang = UtilTools.myJudg(my_data[2],
											0);
									xiaxing = UtilTools.myJudg(my_data[2], 1);

									position = my_data[7];
									timeindex = 0;
									program_run_time = my_data[13];
									int seconds = my_data[14];
									if (program_run_time == 0 && seconds == 0) {
										isRunProgram_status = false;
										program_time = -1;
									}

									// In FF FE frames, the fixed-name chair sets isOFF_status
									// directly from data byte 1 on every frame; other chairs
									// record no off flag for this header.
									session.isOFF_status = UtilTools.myJudg(my_data[1], 7);

									Intent intent = new Intent(
											"th.com.titimeRecevice");
									intent.putExtra("data", my_data);
									sendBroadcast(intent);

									mMessenger.send(Message.obtain(myH,
											10, my_data));

								} catch (Exception e) {
								}
							}
						}
						break;
					}
				} catch (IOException e) {
					// A read failure ends the loop and closes this reader. Unless a skip is in
					// progress, it posts 25 when session.isTimeout is set.
					isTrue = false;
					if(connectedMyThread!= null){
					connectedMyThread.colseSocket();
					connectedMyThread = null;
					}
					try {
						 m_data=null;
						my_socket= null;
						if (!iSSkip) {
							if(session.isTimeout)
							myH.sendMessage(myH
									.obtainMessage(25));
						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}

			super.run();
		}

		/**
		 * Number of bytes that can be read without blocking, or 0 when the check fails.
		 */
		public int readIn() {
			int bytes = 0;
			try {
				System.out.println("进入 readIn ");
				bytes = mmInputStream.available();
				System.out.println("出 readIn "+bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bytes;

		}

		/**
		 * 
		 * @param bytes
		 *            需要发送的命令
		 */
		public void write(byte[] bytes) {
			// Writes and flushes one frame. Failures are printed and dropped, so callers cannot
			// tell whether a command went out.
			try {

				mmOutputStream.write(bytes);
				mmOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		/**
		 * 关闭连接
		 */
		public void colseSocket() {
			// isTrue is cleared at once so run stops after its current read. The streams and
			// sockets are closed 500 ms later on the main looper, which also clears
			// connectedMyThread and cancels any pending connect.
			isTrue = false;
			new Handler(context.getMainLooper()).postDelayed(new Runnable(){
                   public void run() {
                	   try {
           				if (mmInputStream != null) {
           					mmInputStream.close();
           					mmInputStream = null;
           				}
           				if (mmOutputStream != null) {
           					mmOutputStream.close();
           					mmOutputStream = null;
           					System.out.println("process -tmpOut--close");

           				}
           				if (mmSockets != null) {
           					mmSockets.close();
           					if(my_socket!=null)
           						my_socket.close();
           					mmSockets = null;
           					my_socket= null;
           					System.out.println("process -my_socket--close");
           				}
           				connectedMyThread = null;
           				mbleueHandler.removeCallbacks(connectThread);
           			} catch (IOException e) {
           				e.printStackTrace();
           			}
           	  }
           },500);

		}
	}

	/**
	 * Removes repeated addresses from list itself and collects the first of each in a new list. It
	 * then drops neighbours: when two kept devices share the first octet and their second octets,
	 * read as decimal, differ by one, the higher-numbered one is removed. For example, second
	 * octets 03 and 04 leave only 03, in either order.
	 */
	public List<BluetoothDevice> distinct(List<BluetoothDevice> list) {
		List<BluetoothDevice> distinctDevices = new ArrayList<BluetoothDevice>();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.get(i).getAddress().equals(list.get(j).getAddress())) {
					if (i != j) {
						list.remove(j);
						j--;
					} else {
						distinctDevices.add(list.get(i));
					}
				}
			}
		}
		if (distinctDevices.size() > 0) {
			for (int i = distinctDevices.size() - 1; i >= 0; i--) {

				System.out.println(distinctDevices.get(i).getAddress());
				// The neighbour pass runs only while more than one device remains, and skips any
				// pair whose second octet UtilTools.isNumber rejects.
				if (list.size() > 1) {
					for (int j = i - 1; j >= 0; j--) {
						System.out.println(distinctDevices.get(i).getAddress() + "-size-"
								+ list.size() + "-i-" + i);

						if (!(UtilTools.isNumber(distinctDevices.get(i).getAddress()
								.split(":")[1]))) {
							continue;
						}
						if (!(UtilTools.isNumber(distinctDevices.get(j).getAddress()
								.split(":")[1]))) {
							continue;
						}
						int iNumber = Integer.parseInt(distinctDevices.get(i).getAddress()
								.split(":")[1]);

						int jNumber = Integer.parseInt(distinctDevices.get(j).getAddress()
								.split(":")[1]);

						String iPrefix = distinctDevices.get(i).getAddress().split(":")[0];

						String jPrefix = distinctDevices.get(j).getAddress().split(":")[0];

						if (iNumber > jNumber) {
							if (iPrefix.equals(jPrefix)) {
								if ((iNumber + 1 == jNumber) || (jNumber - 1 == iNumber)
										|| (iNumber - 1 == jNumber) || (jNumber + 1 == iNumber)) {
									distinctDevices.remove(i);
									break;
								}
							}
						} else {
							if (iPrefix.equals(jPrefix)) {
								if ((iNumber + 1 == jNumber) || (iNumber - 1 == jNumber)
										|| (jNumber - 1 == iNumber) || (jNumber + 1 == iNumber)) {
									distinctDevices.remove(j);
									break;
								}
							}
						}
					}
				}
			}

			return distinctDevices;
		}

		return distinctDevices;

	}

	/**
	 * 高级，自动程序发送蓝牙指令开始时间 结束时间
	 */
	class RunProgramReceiver extends BroadcastReceiver {

		/**
		 * Handles four cases: a new program string, a close message, a direct instruction, and the
		 * remaining registered action, which only stops the custom program.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.evrato.newprgram".equals(intent.getAction())) {
				String NewProgramValue = intent
						.getStringExtra("NewProgramValue");

				System.out.println("NewProgramValue" + NewProgramValue);
				// 重置运行时间
				if (!UtilTools.isBlankString(NewProgramValue)) {
					program_time = -1;
					cxValue = NewProgramValue.trim();

					System.out.println("cxValue" + cxValue);

					// The string has the form "custom#area". Custom steps are separated by "_",
					// each "start|end|key|type". Area steps are "start|end|startPos|endPos" and
					// always get type area. For example,
					// "0|2|5|singleclick_3|4|7|longclick#1|6|2|9" yields two click steps and one
					// area step from count 1 to 6 and position 2 to 9.
					String[] split = cxValue.split("#");
					CustomProgramlist = null;
					CustomProgramlist = new ArrayList<CustomProgramEntity>();

					cxValue = split[0];

					cxValue = cxValue.trim();
					String[] CustomProgramValueplit = cxValue.split("_");

					// The custom part becomes steps only when it has more than one "_" piece. A
					// single piece is sent below as an immediate command instead.
					if (CustomProgramValueplit.length > 1) {
						// 创建自定义程序集合
						for (int i = 0; i < CustomProgramValueplit.length; i++) {
							CustomProgramEntity custom = new CustomProgramEntity();
							String[] stepFields = CustomProgramValueplit[i]
									.split("\\|");
							if (stepFields != null) {
								for (int k = 0; k < stepFields.length; k++) {
									if (!stepFields[k].equals("")) {
										custom.start_timer = Integer
												.parseInt(stepFields[0]);
										custom.end_timer = Integer
												.parseInt(stepFields[1]);
										custom.jian_zhi = Integer
												.parseInt(stepFields[2]);
										custom.type = stepFields[3];
									}
								}
							}
							CustomProgramlist.add(custom);
						}
					}

					if (split.length > 1) {
						String area_CustomProgram = split[1];
						String[] CustomAreaProgramValueplit = area_CustomProgram
								.split("_");
						for (int i = 0; i < CustomAreaProgramValueplit.length; i++) {
							CustomProgramEntity custom = new CustomProgramEntity();
							String[] stepFields = CustomAreaProgramValueplit[i]
									.split("\\|");
							if (stepFields != null) {
								for (int k = 0; k < stepFields.length; k++) {
									if (!stepFields[k].equals("")) {
										custom.start_timer = Integer
												.parseInt(stepFields[0]);
										custom.end_timer = Integer
												.parseInt(stepFields[1]);
										custom.start_position = Integer
												.parseInt(stepFields[2]);
										custom.end_position = Integer
												.parseInt(stepFields[3]);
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

					// With an area part, max_end_time is the largest end over all steps: 6 in the
					// example above.
					if (split.length > 1) {
						max_end_time = CustomProgramlist.get(0).end_timer;
						for (int i = 0; i < CustomProgramlist.size(); i++) {
							// 取最大结束时间
							if (max_end_time < CustomProgramlist.get(i).end_timer) {
								max_end_time = CustomProgramlist.get(i).end_timer;
							}
						}
					}
					// Starting a full program first sends the th_time15 value for this SKU, or 50
					// when none is stored: 06 02 50 00 with checksum 6 + 2 + 50 = 58.
					if (split.length > 1) {
						ArrayList<MainBoardInstructioEntiy> th_time15_list = Th_Dao
								.queryCodeProgram(context,
										new String[] { session.sku,
												"th_time15" });
						if (th_time15_list != null && th_time15_list.size() > 0) {
							String th_time15 = th_time15_list.get(0).MBInsValue;

							byte b = Byte.parseByte(th_time15);
							byte[] bt = new byte[5];
							bt[0] = 0x06;
							bt[1] = 0x02;
							bt[2] = b;
							bt[3] = 0x00;
							bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
							Write(bt);
						} else {
							byte b = Byte.parseByte("50");
							byte[] bt = new byte[5];
							bt[0] = 0x06;
							bt[1] = 0x02;
							bt[2] = b;
							bt[3] = 0x00;
							bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
							Write(bt);
						}

						isRunProgram_status = true;
					} else {
						// Without an area part no program runs; the key field of the first piece
						// is sent once. For "0|0|12|singleclick" the frame is 06 02 0C 00 with
						// checksum 20.
						isRunProgram_status = false;
						int i = 0;
						String[] stepFields = CustomProgramValueplit[i].split("\\|");
						if (stepFields != null) {
							for (int k = 0; k < stepFields.length; k++) {
								if (!stepFields[k].equals("")) {
									i = Integer
											.parseInt(stepFields[2]);
								}
							}
						}

						byte b = (byte) i;
						byte[] bt = new byte[5];
						bt[0] = 0x06;
						bt[1] = 0x02;
						bt[2] = b;
						bt[3] = 0x00;
						bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
						Write(bt);

					}

				}
			} else if ("com.evrato.colsemessage".equals(intent.getAction())) {
				// 发送程序断电指令
				System.out.println("com.evrato.colsemessage");
				// Close message: stops the program, sends 03 02 01 00 with checksum 6 and logs it.
				// One second later it sends the frame again if session.isOFF_status is true, then
				// closes the reader, drops GATT and broadcasts the disconnection.
				isRunProgram_status = false;
				program_time = -1;
				byte[] bt = new byte[5];
				bt[0] = 0x03;
				bt[1] = 0x02;
				bt[2] = 0x01;
				bt[3] = 0x00;
				bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
				Write(bt);
				writeLog("1", "关闭");

				closeMode = 2;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						if(session.isOFF_status){
							byte[] bt = new byte[5];
							bt[0] = 0x03;
							bt[1] = 0x02;
							bt[2] = 0x01;
							bt[3] = 0x00;
							bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
							Write(bt);
							writeLog("1", "关闭");
						}
						if (connectedMyThread != null) {
							connectedMyThread.colseSocket();
							connectedMyThread = null;
						}
						if (myBluetoothGatt != null) {
							myBluetoothGatt.disconnect();
						}
						sendBroadcast(new Intent(DISCONNECTIONRECEIVER));
					}
				}, 1000);

			} else if ("com.mk.sendAction".equals(intent.getAction())) {
				// Direct instruction: the decimal string goes out as one frame, followed by the
				// zero instruction unless long_status is 1.
				String message = intent.getStringExtra("message");
				int long_status=intent.getIntExtra("long_status", 0);
				if(!UtilTools.isBlankString(message)){
					sendInstruction(message);
				}
				if(long_status!=1){
					sendInstruction00();
				}

			}else {
				isRunProgram_status = false;
				program_time = -1;
			}

		}

	}

	/**
	 * Called once per status message while a custom program runs, with the running count. Each
	 * step fires at most once at its start and once at its end, because firing sets those timers
	 * to -1. Area steps are re-evaluated on every call until their end.
	 */
	public void RunNewProgram(int time_minute) {

		for (int i = 0; i < CustomProgramlist.size(); i++) {

			// && binds tighter than ||, so the test reads as (count equals start and start is not
			// -1) or type is area.
			if (time_minute == CustomProgramlist.get(i).start_timer
					&& CustomProgramlist.get(i).start_timer != -1
					|| CustomProgramlist.get(i).type.equals("area")) {
				// 双击
				if (CustomProgramlist.get(i).type.equals("doubleclick")
						|| "singleclick".equals(CustomProgramlist.get(i).type)) {
					// Click steps send their key once through Write, which adds the follow-up
					// frame on chairs without the fixed name.
					System.out.println(time_minute + "--时间--"
							+ CustomProgramlist.get(i).jian_zhi + "指令");
					byte b = (byte) CustomProgramlist.get(i).jian_zhi;
					byte[] bt = new byte[5];
					bt[0] = 0x06;
					bt[1] = 0x02;
					bt[2] = b;
					bt[3] = 0x00;
					bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
					Write(bt);
					CustomProgramlist.get(i).start_timer = -1;
				} else if (CustomProgramlist.get(i).type.equals("point")) {// 手动点位
					// Point steps send the SKU's th_point_mute value when one is stored.
					System.out.println("进入定点");
					if (th_point_mute == null) {
						ArrayList<MainBoardInstructioEntiy> th_point_mute_list = Th_Dao
								.queryCodeProgram(
										context,
										new String[] { session.sku,
												"th_point_mute" });
						if (th_point_mute_list != null
								&& th_point_mute_list.size() > 0) {
							th_point_mute = th_point_mute_list.get(0).MBInsValue;
						}
					}
					if (!UtilTools.isBlankString(th_point_mute)) {
						byte b = Byte.parseByte(th_point_mute);
						byte[] bt = new byte[5];
						bt[0] = 0x06;
						bt[1] = 0x02;
						bt[2] = b;
						bt[3] = 0x00;
						bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
						Write(bt);
					}
					CustomProgramlist.get(i).start_timer = -1;
				} else if (CustomProgramlist.get(i).type.equals("longclick")) {// 长按
					// Long-press steps use WriteOneMessage, so no follow-up frame is sent; the end
					// time later sends key 0 to finish.
					System.out.println(time_minute + "--longclick时间--"
							+ CustomProgramlist.get(i).jian_zhi + "指令");
					byte b = (byte) CustomProgramlist.get(i).jian_zhi;
					byte[] bt = new byte[5];
					bt[0] = 0x06;
					bt[1] = 0x02;
					bt[2] = b;
					bt[3] = 0x00;
					bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
					WriteOneMessage(bt);
					CustomProgramlist.get(i).start_timer = -1;
				} else if (CustomProgramlist.get(i).type.equals("area")) { // 区域
					// The first call for an area step resets all edge flags and sends th_all_mute.
					// Later calls first drive toward start_position, sending th_down when
					// start_position is below position and th_up when it is above, each once,
					// until position equals start_position.
					if (CustomProgramlist.get(i).end_timer != -1) {
						if (areaCustomProgramEntity == null) {
							// 初始化全局变量状态，为新程序
							arrive_position_status = false;
							th_up_status = true;
							th_down_status = true;
							th_up_status2 = true;
							th_down_status2 = true;
							th_up_status3 = true;
							th_down_status3 = true;
							arrive_start_status = true;
							is_down = true;
							th_point_status = true;
							areaCustomProgramEntity = CustomProgramlist.get(i);
							if (th_all_mute == null) {
								ArrayList<MainBoardInstructioEntiy> th_all_mute_list = Th_Dao
										.queryCodeProgram(
												context,
												new String[] { session.sku,
														"th_all_mute" });
								if (th_all_mute_list != null
										&& th_all_mute_list.size() > 0) {
									th_all_mute = th_all_mute_list.get(0).MBInsValue;
								}
							}
							if (!UtilTools.isBlankString(th_all_mute)) {
								byte b = Byte.parseByte(th_all_mute);
								byte[] bt = new byte[5];
								bt[0] = 0x06;
								bt[1] = 0x02;
								bt[2] = b;
								bt[3] = 0x00;
								bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
								Write(bt);
							}
						}

						if (areaCustomProgramEntity != null) {
							if (!arrive_position_status) {
								// 上行
								if (areaCustomProgramEntity.start_position < position) {
									if (areaCustomProgramEntity.start_position != position) {
										if (th_up_status2) {
											th_up_status2 = false;
											send_area(th_up_status, "th_down");
											System.out.println("开始上行-"
													+ areaCustomProgramEntity.start_position
													+ "--" + position);
										}
									} else {
										System.out.println("进入相等"
												+ areaCustomProgramEntity.start_position
												+ "--" + position);
										arrive_position_status = true;
									}
								} else if (areaCustomProgramEntity.start_position > position) {
									if (areaCustomProgramEntity.start_position != position) {
										if (th_down_status2) {
											th_down_status2 = false;
											send_area(th_down_status, "th_up");
											System.out.println("开始下行-"
													+ areaCustomProgramEntity.start_position
													+ "--" + position);
										}
									}
								} else {
									// 相等
									arrive_position_status = true;
									System.out.println("进入相等-"
											+ areaCustomProgramEntity.start_position
											+ "--" + position);
								}

							} else {

								// 继续到定终点程序
								if (arrive_start_status) {
									arrive_start_status = false;
									th_up_status = true;
									th_down_status = true;

								}
								// 开始运行程序

								// 判断到达开始点，向下还是向上
								if (areaCustomProgramEntity.start_position < areaCustomProgramEntity.end_position) {// 向下发送，到达结束点
									// After arrival the step sweeps between the two positions. At
									// start it arms the first move, sends one code while the board
									// is not moving up, and sends the opposite code once the board
									// sits at end_position and is not moving down.
									if ((position == areaCustomProgramEntity.start_position)
											&& is_down) {
										// 只执行一次
										th_down_status3 = true;
										is_down = false;
									}
									if (!shanghang && th_down_status3) {
										th_down_status3 = false;
										th_up_status3 = true;
										send_area(th_up_status3, "th_up");
										System.out.println("发送开始下行的指令");
									}
									if (position == areaCustomProgramEntity.end_position
											&& !xiaxing && th_up_status3) {
										// 发送结束点
										th_up_status3 = false;
										is_down = true;
										send_area(true, "th_down");
									}
								} else if (areaCustomProgramEntity.start_position > areaCustomProgramEntity.end_position) {// 向上发送，到达结束点
									if ((position == areaCustomProgramEntity.start_position)
											&& is_down) {
										th_down_status3 = true;
										is_down = false;
										System.out.println("开始定点==主板定点-"
												+ areaCustomProgramEntity.start_position
												+ "---" + position);
									}
									if (!shanghang && th_down_status3) {
										th_down_status3 = false;
										th_up_status3 = true;
										send_area(th_up_status3, "th_down");
										System.out.println("发送开始下行的指令");

									}
									if (position == areaCustomProgramEntity.end_position
											&& !xiaxing && th_up_status3) {
										// 发送结束点
										th_up_status3 = false;
										is_down = true;
										send_area(true, "th_up");
										System.out.println("终点定点==主板定点-"
												+ areaCustomProgramEntity.end_position
												+ "---" + position);
									}

								} else {
									// When start and end positions are equal, th_point_mute is
									// sent once for the whole step.
									if (th_point_status) {
										th_point_status = false;
										if (th_point_mute == null) {
											ArrayList<MainBoardInstructioEntiy> th_point_mute_list = Th_Dao
													.queryCodeProgram(
															context,
															new String[] {
																	session.sku,
																	"th_point_mute" });
											if (th_point_mute_list != null
													&& th_point_mute_list.size() > 0) {
												th_point_mute = th_point_mute_list
														.get(0).MBInsValue;
											}
										}
										if (!UtilTools.isBlankString(th_point_mute)) {
											System.out
													.println("进入定点- 开始点位"
															+ areaCustomProgramEntity.end_position
															+ "  结束点位"
															+ areaCustomProgramEntity.end_position
															+ "--主板点位-"
															+ position);
											byte b = Byte.parseByte(th_point_mute);
											byte[] bt = new byte[5];
											bt[0] = 0x06;
											bt[1] = 0x02;
											bt[2] = b;
											bt[3] = 0x00;
											bt[4] = (byte) (bt[0] + bt[1]
													+ bt[2] + bt[3]);
											Write(bt);
										}
									}

								}

							}
						}

					}
				}
			}

			// At end_timer, doubleclick resends its key, longclick sends key 0 (06 02 00 00,
			// checksum 8) through WriteOneMessage, and area clears the active entry.
			if (time_minute == CustomProgramlist.get(i).end_timer
					&& CustomProgramlist.get(i).end_timer != -1) {

				if (CustomProgramlist.get(i).type.equals("doubleclick")) {
					byte b = (byte) CustomProgramlist.get(i).jian_zhi;
					byte[] bt = new byte[5];
					bt[0] = 0x06;
					bt[1] = 0x02;
					bt[2] = b;
					bt[3] = 0x00;
					bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
					Write(bt);
				} else if (CustomProgramlist.get(i).type.equals("longclick")) {
					byte[] bt = new byte[5];
					bt[0] = 0x06;
					bt[1] = 0x02;
					bt[2] = 0x00;
					bt[3] = 0x00;
					bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
					WriteOneMessage(bt);
				} else if (CustomProgramlist.get(i).type.equals("area")) {
					// 停止区域程序
					areaCustomProgramEntity = null;

				}

				CustomProgramlist.get(i).end_timer = -1;
			}

			// 运行结束判断
			if (time_minute == max_end_time + 1) {
				// One step past the last end: if the board still reports minutes left,
				// program_time goes back to -1 so counting restarts at 0 on the next status;
				// otherwise the program stops.
				if (program_run_time > 0) {
					program_time = -1;
				} else {
					isRunProgram_status = false;
				}
			}
		}

	}

	/**
	 * True from a 0x03 or 0x06 packet header until its frame completes in onCharacteristicChanged.
	 */
	boolean isheadO3 = false;

	int ReadDataNullCount = 0;

	/**
	 * Sends a 5-byte frame over the classic reader's socket, and does nothing when there is no
	 * reader. For the fixed chair name, the caller's array is rewritten in place with the FF FE
	 * header and a new checksum. Other chairs get the array unchanged, followed by 03 02 00 00 05.
	 */
	public void Write(byte[] message) {

		byte[] bt = new byte[5];
		bt[0] = 0x03;
		bt[1] = 0x02;
		bt[2] = 0x00;
		bt[3] = 0x00;
		bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);

		if (connectedMyThread != null) {
			System.out.println("指令-" + message[2]);
			if (session.blueName.equalsIgnoreCase("MassageChair-T2")) {

				message[0] = (byte) -1;
				message[1] = (byte) -2;
				message[4] = (byte) (message[0] + message[1] + message[2] + message[3]);
				connectedMyThread.write(message);
			} else {
				connectedMyThread.write(message);
				connectedMyThread.write(bt);

			}

		}
	}

	// 长按 发送指令
	public void WriteOneMessage(byte[] message) {

		// Sends only the given frame, with no header rewrite and no follow-up.
		if (connectedMyThread != null) {
			connectedMyThread.write(message);
		}
	}

	/**
	 * Maps th_up or th_down to the SKU's stored value and writes it as 06 02 value 00. For a value
	 * of 12 the checksum is 6 + 2 + 12 = 20. Nothing is sent when send is false, when the code is
	 * neither, or when no value is stored.
	 */
	public void send_area(boolean send, String code) {
		if (send) {
			String th_number = "";
			if (code.equals("th_up")) {
				if (th_up_mute == null) {
					ArrayList<MainBoardInstructioEntiy> th_points_mute_list = Th_Dao
							.queryCodeProgram(context, new String[] {
									session.sku, "th_up_mute" });
					if (th_points_mute_list != null
							&& th_points_mute_list.size() > 0) {
						th_up_mute = th_points_mute_list.get(0).MBInsValue;
					}
				}
				th_number = th_up_mute == null ? "" : th_up_mute;
			} else if (code.equals("th_down")) {
				if (th_down_mute == null) {
					ArrayList<MainBoardInstructioEntiy> th_points_mute_list = Th_Dao
							.queryCodeProgram(context, new String[] {
									session.sku, "th_down_mute" });
					if (th_points_mute_list != null
							&& th_points_mute_list.size() > 0) {
						th_down_mute = th_points_mute_list.get(0).MBInsValue;
					}
				}
				th_number = th_down_mute == null ? "" : th_down_mute;
			}

			if (!th_number.equals("") && th_number != null) {
				// Byte.parseByte accepts only -128 to 127, so a stored value outside that range
				// throws here.
				byte b = Byte.parseByte(th_number);
				byte[] bt = new byte[5];
				bt[0] = 0x06;
				bt[1] = 0x02;
				bt[2] = b;
				bt[3] = 0x00;
				bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
				Write(bt);
			}
		}

	}

	// 收到广播，高级发送指令
	public void sendInstruction(String Instruction) {

		// For "9" the frame is 03 02 09 00 with checksum 14. For the fixed chair name the header
		// becomes FF FE and the checksum is (byte)(-1 - 2 + 9) = 6.
		byte[] bt = new byte[5];
		bt[0] = 0x03;
		bt[1] = 0x02;
		bt[2] = Byte.parseByte(Instruction);
		bt[3] = 0x00;
		bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);

		if (connectedMyThread != null) {
			if (session.blueName.equalsIgnoreCase("MassageChair-T2")) {
				bt[0] = (byte) -1;
				bt[1] = (byte) -2;
				bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
				System.out.println(Instruction+"--");
				connectedMyThread.write(bt);
			} else {
				connectedMyThread.write(bt);
			}
		}

	}

	// 收到广播，发送结束指令
		public void sendInstruction00() {

			// Zero instruction 03 02 00 00 with checksum 5; the fixed-name chair is sent nothing.
			byte[] bt = new byte[5];
			bt[0] = 0x03;
			bt[1] = 0x02;
			bt[2] = Byte.parseByte("00");
			bt[3] = 0x00;
			bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);

			if (connectedMyThread != null) {
				if (!session.blueName.equalsIgnoreCase("MassageChair-T2")) {
					connectedMyThread.write(bt);
				}
			}

		}

	/**
	 * Posts one HDDoLog entry as {"logs":[...],"sessionID":...} through UtilTools.post. It then
	 * completes the pending point task if integral_id is set, and clears it. It needs a user with
	 * a numeric UID and a device stored in the session.
	 */
	public void writeLog(String InsCode, String CActionName) {
		System.out.println("进入weite");
		session.isstate = true;
		HDDoLog log = new HDDoLog();
		log.UID = Integer.parseInt(session.user.getUID());
		log.SessionID = session.user.getSessionID();
		log.SKU = session.sku;
		log.ProductSN = session.getDeviece().getAddress();
		log.InsCode = InsCode;
		log.EventName = CActionName;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		log.EventTime = sDateFormat.format(new Date());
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
				json, new Handler(), 50);
		if (!UtilTools.isBlankString(session.integral_id)) {
			UtilTools.post(context,
					"http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/CompletePointSub",
					"{\"id\":\"" + session.integral_id + "\"}",
					new Handler(), 202);
			session.integral_id = "";
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags,
			int startId) {

		System.out.println("进入onStartCommand");
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Returning true asks the system to call onRebind when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {

		System.out.println("process ---close");

		return true;
	}

	/**
	 * Stops the timer, hands the reader to its delayed close, drops GATT, and closes the static
	 * streams and the outer socket.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		System.out.println("service onDestroy");
		if (connectedMyThread != null) {
			connectedMyThread.colseSocket();
			connectedMyThread = null;
		}
		if (myBluetoothGatt != null) {
			myBluetoothGatt.disconnect();
		}
		colseSocket();
	}

	/**
	 * Each stream or socket is closed only if it is set. An exception skips the remaining steps,
	 * including removal of the pending connect.
	 */
	public void colseSocket() {
		try {

			if (tmpIn != null) {
				tmpIn.close();
				tmpIn = null;
				System.out.println("process -tmpIn--close");
			}

			if (tmpOut != null) {
				tmpOut.close();
				tmpOut = null;
				System.out.println("process -tmpOut--close");
			}
			if (my_socket != null) {
				my_socket.close();
				my_socket = null;
				System.out.println("process -my_socket--close");
			}
			mbleueHandler.removeCallbacks(connectThread);
			connectThread = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String cxValue = "";// 自定义程序进去的字符串

	public boolean isRunProgram_status = false;

	/**
	 * -1 means no status has been counted yet; the first increment makes it 0, which matches steps
	 * that start at 0.
	 */
	public int program_time = -1;

	/**
	 * Windows of per-frame pause and off flags, cleared each time ten frames are resolved.
	 */
	public ArrayList<Boolean> pauses = new ArrayList<Boolean>();
	public ArrayList<Boolean> off_statuss = new ArrayList<Boolean>();

	int pase_status_index = 0; // 判断次数

	private ConnectedMyThread connectedMyThread = null;// 连接socket的线程

	/**
	 * Names read from the name file, loaded on the first device found and kept afterwards.
	 */
	private ArrayList<String> blueToolNames = null;

	// 区域程序对象
	public CustomProgramEntity areaCustomProgramEntity = null;

	BluetoothServerSocket temp = null;

	private SocketCennectThread connectThread = null;
	private BluetoothGattService myGattService = null;
	private BluetoothGatt myBluetoothGatt = null;
	private BluetoothAdapter.LeScanCallback myReLeScanCallback = null;
	private BluetoothGattCharacteristic readGattCharacteristic = null;
	private BluetoothGattCharacteristic writeGattCharacteristic = null;
	private BluetoothGattCallback myGattCallback = null;

	/**
	 * Reassembly buffer for GATT notifications, null between frames; count is the number of bytes
	 * stored in it. sendtempdata keeps the last complete frame.
	 */
	private byte[] tempdata = null;
	private byte[] sendtempdata = null;
	int count = 0;

	// 蓝牙4.0 超时判断标识
	boolean connectTimeout = false;

	/**
	 * Set when a classic connect fails, so the timeout does not also report 17.
	 */
	boolean iserror2 = false;
	boolean isSaoNull = false;
	private static final String DISCONNECTIONRECEIVER = "com.evrato.Bluetoth_DisconnectReceiver";

	/**
	 * True once a connection is confirmed. timeOutRnanable tears down only while it is still
	 * false, and clears it afterwards.
	 */
	boolean connectBlueTimeout = false;

	/**
	 * Set when the timeout fires; it stops onConnectionStateChange from reconnecting.
	 */
	boolean istimeOut = false;
	private int chonglianCount = 0;
	/**
	 * Fires 15 s after connect() or 8 s after a classic connect starts. If the connection was not
	 * confirmed, it acts like a skip. The classic path closes the reader and, unless a connect
	 * error was already seen, replies 17; the LE path stops scanning and drops GATT.
	 */
	Runnable timeOutRnanable = new Runnable() {
		@Override
		public void run() {

			istimeOut = true;
			System.out.println("进入timeOutRnanable");
			if (!connectBlueTimeout) {

				System.out.println("进入timeOutRnanable"+connectBlueTimeout+"---"+session.isConnectStase);

				iSSkip = true;
				Blue4iSSkip = true;
				isjieshu = true;
				if (!session.isSupportBlueoothBle) {
					if (session.isConnectStase && blueTimer == null) {
						isTrue = false;
						bluetoothAdapter.cancelDiscovery();
						if (connectedMyThread != null) {
							System.out.println("进入关闭");
							connectedMyThread.colseSocket();
							connectedMyThread = null;
						}
						try {
							System.out.println("进入连接发送中断");
							if (!iserror2) {
								System.out.println("进入连接发送中断"
										+ iserror2);
								bluetoothAdapter.cancelDiscovery();
								toActivityMessenger
										.send(Message
												.obtain(null,
														17,
														null));
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (session.isConnectStase) {
						StartStopScan(true);
						if (myBluetoothGatt != null) {
							Search_Error.append("蓝牙4.0进入连接时间到\n");
							myBluetoothGatt.disconnect();
						}
						System.out.println("进入连接发送中断");
					}
				}

				if (session.isConnectStase){
					session.isTimeout=false;
				}

			}
			mbleueHandler.removeCallbacks(timeOutRnanable);
			connectBlueTimeout = false;
		}
	};

	public boolean isjinru_4BlueSao = false;

	private String mBluetoothDeviceAddress = "";

	private Timer timer = null;

	/**
	 * Runs once a second on the Timer thread. A skip cancels the countdown, replies 17 in an open
	 * search and unregisters discoveryReceiver. Otherwise each tick reports the remaining count as
	 * message 5, and at zero the search ends.
	 */
	class MyBlueTimerTask extends TimerTask { // 停止蓝牙搜索的定时器
		public boolean isBLUETOOTH_SEARCH_OUT = true;

		@Override
		public void run() {
			bluetime = bluetime - 1;
			if (iSSkip) {
				if (blueTimer != null && blutTask != null) {
					blueTimer.cancel();
					blutTask.cancel();
					blueTimer = null;
					blutTask = null;
				}
				bluetime = 6;
				iSSkip = false;
				try {
					if (!session.isSao) {
						System.out.println("进入发送中断");
						bluetoothAdapter.cancelDiscovery();
						toActivityMessenger
								.send(Message
										.obtain(null,
												17,
												null));
					}

				} catch (RemoteException e) {
					e.printStackTrace();

				}
				try {

					unregisterReceiver(discoveryReceiver);
				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}
			try {
				if (!session.isSao) {
					mMessenger.send(Message.obtain(myH, 5,
							bluetime));
				}
			} catch (RemoteException e) {
				e.printStackTrace();

			}
			// At zero, once per task, it stops discovery and the timer, then posts 40 for the
			// whitelist step in an open search, or 37 in scan mode. An open search that found
			// nothing also switches the radio mode for the next try: LE falls back to classic, and
			// classic asks UtilTools whether LE is supported.
			if (bluetime == 0 && isBLUETOOTH_SEARCH_OUT) {
				try {

					unregisterReceiver(discoveryReceiver);
				} catch (Exception ex) {

					ex.printStackTrace();
				}
				session.connecttime = bluetime;

				isBLUETOOTH_SEARCH_OUT = false;
				bluetoothAdapter.cancelDiscovery();// 连接蓝牙不用搜索
				if (blueTimer != null && blutTask != null) {
					blueTimer.cancel();
					blutTask.cancel();
					blueTimer = null;
					blutTask = null;

				}

				System.out.println(bluetime + "---" + session.isSao);
				bondedDevices = bluetoothAdapter.getBondedDevices();

				if (!session.isSao) {

					Search_Error.append("搜索时间到\n");

					if (discoveredDevices == null
							|| discoveredDevices.size() <= 0) {
						if (session.isSupportBlueoothBle) {
							StartStopScan(true);
							session.isSupportBlueoothBle = false;
						}else{
							session.isSupportBlueoothBle=UtilTools.isSupportBlueoothBle(context);
						}

					}

					myH.sendEmptyMessage(40);

				} else {
					Search_Error.append("扫描搜索时间到:未搜索到指定按摩椅\n");
					myH.sendMessage(myH.obtainMessage(37,
							null));

				}

				if (session.isSupportBlueoothBle) {
					StartStopScan(true);

				}
				System.out.println(bluetime + "---");
			}
		}
	}

	private int error_count = 0;

	int ischongxin = 0;
	private boolean isjieshu = true;

	/**
	 * Runs on the connect HandlerThread because BluetoothSocket.connect blocks. It forces classic
	 * mode, arms an 8-second timeout, and connects an insecure RFCOMM socket to tmpDevice on
	 * ConstantValues.PRIVATE_UUID.
	 */
	class SocketCennectThread implements Runnable {
		private BluetoothSocket my_socket = null;

		@Override
		public void run() {
			try {
				session.isSupportBlueoothBle = false;
				iserror2 = false;
				mbleueHandler.postDelayed(timeOutRnanable, 8000);
				System.out.println("process 搜索完毕 进入连接socket");
				my_socket = null;
				System.out.println(tmpDevice.getAddress() + "--getAddress");
				BluetoothDevice remoteDevice = bluetoothAdapter
						.getRemoteDevice(tmpDevice.getAddress());
				System.out.println(remoteDevice.getAddress() + "--remoteDevice");
				Search_Error.append("蓝牙2.0建立通信线程"+remoteDevice.getAddress());
				my_socket = remoteDevice
						.createInsecureRfcommSocketToServiceRecord(ConstantValues.PRIVATE_UUID);
				// 关闭搜索
				bluetoothAdapter.cancelDiscovery();
				System.out.println(" 启动连接");
				// Blocks until connected or throws. Discovery was cancelled just before this
				// because an ongoing discovery slows connection attempts.
				my_socket.connect();
				System.out.println(" 启动连接2");
				session.setDeviece(tmpDevice);
				session.blue4Mac = smac;
				isTrue = true;

				// On success the reader starts and the timeout is disarmed. 500 ms later, a skip
				// that arrived in the meantime closes it again and replies 17; otherwise the
				// client gets 20 with the device address unless error_count is non-zero.
				connectedMyThread = new ConnectedMyThread(my_socket);

				connectedMyThread.start();

				connectBlueTimeout = true;
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (iSSkip && !iserror2) {
							if (connectedMyThread != null) {
								System.out.println("进入连接关闭");
								connectedMyThread.colseSocket();
								connectedMyThread = null;
							}
							iSSkip = false;
							try {
								System.out.println("进入连接发送中断connectedMyThread");
								toActivityMessenger
										.send(Message
												.obtain(null,
														17,
														null));
							} catch (RemoteException e) {
								e.printStackTrace();
							}

						} else {
							try {
								session.isConnectStase = false;
								if (error_count == 0) {
									toActivityMessenger
											.send(Message
													.obtain(null,
															20,
															tmpDevice
																	.getAddress()));
								} else {
									error_count = 0;
								}

							} catch (Exception ex) {
							}
						}
					}
				}, 500);
			} catch (Exception e) {
				System.out.println(" 进入连接 线程异常");
				try {
					String message=e.getMessage();
					// A busy-device error is ignored. Any other error sets iserror2 and broadcasts
					// the disconnection, or posts 25 instead when error_count is 1.
					if (!"Device or resource busy".equals(message)) {
						Search_Error.append("蓝牙2.0连接错误"+e.getMessage());
						System.out.println(
								message);
						iserror2 = true;
						if (error_count != 1)
							sendBroadcast(new Intent(DISCONNECTIONRECEIVER));
						else {
							System.out.println("进入发送连接错误");
							myH.sendMessage(myH
									.obtainMessage(25));

						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				e.printStackTrace();
			}

		}
	}

	public boolean Blue4iSSkip = false;
	/**
	 * Set by skip and by the timeout; it makes the countdown end the search, and the countdown
	 * task clears it again.
	 */
	public boolean iSSkip = false;
	/**
	 * Grows by 100 per frame or notification; reaching 1000 marks ten frames, and it is then
	 * reset.
	 */
	int timeindex = 0;
	public String blueName = "";
	private boolean isEnd = true;

}
