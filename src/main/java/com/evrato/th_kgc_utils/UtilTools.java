/*
 * Static helpers shared by the app's screens and services. Chair commands are built as five-byte
 * frames and sent as Messages to the Bluetooth service's Messenger, but only while the caller
 * reports the service as bound. Status decoders read fixed byte positions of frames the chair
 * sends back. HTTP calls run on a new thread and report through the caller's Handler by message
 * code, and toasts are moved to the main thread when needed. The remaining helpers handle files,
 * bitmaps, device facts and input checks, several of them under one fixed folder on shared
 * storage.
 */
package com.evrato.th_kgc_utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Toast;

import com.evrato.kgccontrolmassage.Mk_Program_RunActivity;
import com.evrato.kgccontrolmassage.Mk_SofaChair_Message_RunActivity;
import com.evrato.kgccontrolmassage.MyBroadcastReceiver;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.google.gson.Gson;

/**
 * The app's helpers: chair frames, status decoders, HTTP, toasts, files and bitmaps.
 */
public class UtilTools {
	/**
	 * The fixed app folder on shared storage. saveObject writes user.dat here.
	 */
	private static final String BASE = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/";
	/**
	 * Shared by every caller of isFastDoubleClick, so a tap on one screen counts against the next
	 * tap on any other. A value of 0 means no tap yet.
	 */
	private static long lastClickTime;
	private Context context;

	public UtilTools() {
	}

	public UtilTools(String userName, String password, Context context, Th_Application session) {
		this.context = context;
	}

	public UtilTools(String userName, String password, Context context, Th_Application session, Boolean mBound,
			Messenger mService, Messenger replyTo) {
		this.context = context;
	}

	public UtilTools(Boolean mBound, Messenger mService, Messenger replyTo, Context context, Th_Application session) {
		this.context = context;
	}

	// ---- frames to the chair service (what=3 writes obj, what=16 registers replyTo)

	private static void send(Boolean mBound, Messenger mService, Messenger replyTo, byte[] frame, int what, int arg1) {
		// A null or false mBound, or a null mService, drops the frame quietly, so callers get no
		// sign that the chair was not reached.
		if (mBound == null || !mBound || mService == null) {
			return;
		}
		Message msg = Message.obtain(null, what, 0, 0);
		msg.obj = frame;
		msg.arg1 = arg1;
		// replyTo travels with the message so the service can answer the caller. It may be null
		// when no answer is wanted.
		msg.replyTo = replyTo;
		try {
			// Messenger.send throws RemoteException when the service process is gone. The
			// exception is printed and the frame is lost.
			mService.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void sendCode(Boolean mBound, Messenger mService, Messenger replyTo, int h0, int h1, String code, int arg1) {
		byte c;
		try {
			// The code must fit a signed byte, -128 to 127. "200", a blank string or a null code
			// is caught here, and nothing is sent.
			c = Byte.parseByte(code.trim());
		} catch (Exception e) {
			return;
		}
		// The frame is two header bytes, the code, a 0, and the sum of header and code cut to 8
		// bits. Headers 6, 2 with code "5" give {6, 2, 5, 0, 13}. Headers 0xFF, 0xFE with code "1"
		// sum to 510, which wraps to 0xFE.
		send(mBound, mService, replyTo, new byte[] { (byte) h0, (byte) h1, c, 0, (byte) (h0 + h1 + c) }, 3, arg1);
	}

	public void seedMessage(Boolean mBound, Messenger mService, Messenger replyTo, byte[] message, int what, int arg1) {
		send(mBound, mService, replyTo, message, what, arg1);
	}

	public static void seedJGMessageByte(Boolean mBound, Messenger mService, Messenger replyTo, byte[] message, int what,
			int arg1) {
		send(mBound, mService, replyTo, message, what, arg1);
	}

	public static void seedJgMessage(Boolean mBound, Messenger mService, Messenger replyTo, String code, int what, int arg1) {
		// These messages use the 0xFF, 0xFE header and are always sent as what 3.
		sendCode(mBound, mService, replyTo, 0xFF, 0xFE, code, arg1);
	}

	public String getInstructions(String code, Context context, Boolean mBound, Messenger mService, Messenger replyTo,
			int arg1) {
		// Program codes use the 6, 2 header. The code is returned unchanged whether or not the
		// frame went out.
		sendCode(mBound, mService, replyTo, 6, 2, code, arg1);
		return code;
	}

	public void sendBoot(Boolean mBound, Messenger mService, Messenger replyTo) {
		// This is the program frame with code 1: {6, 2, 1, 0, 9}.
		sendCode(mBound, mService, replyTo, 6, 2, "1", 1);
	}

	public void jump(MainBoardInstructioEntiy program, String activityName, boolean activityStatus, String payStatus,
			Th_Application session) {
		// Falls back to the application when the helper was built without a context. A
		// non-activity context needs NEW_TASK to start an activity.
		Context c = context != null ? context : session;
		// Sofa chairs get their own run screen, and both screens receive the same extras.
		Intent intent = new Intent(c, session.isSofachair ? Mk_SofaChair_Message_RunActivity.class
				: Mk_Program_RunActivity.class);
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("CxName", program.CActionName);
		intent.putExtra("CxID", program.MBInsValue);
		intent.putExtra("CActionID", program.CActionID);
		intent.putExtra("activity_name", activityName);
		// a program with a script (CxValue) is run by the screen's "true" path: simulate, then the script
		intent.putExtra("activity_status", String.valueOf(activityStatus || !isBlankString(program.MBInAction)));
		intent.putExtra("pay_status", payStatus);
		intent.putExtra("CxValue", program.MBInAction);
		c.startActivity(intent);
	}

	// ---- status decoders: bit i counts from the least significant bit

	public static boolean myJudg(byte b, int i) {
		// Bit 0 is the least significant. A b of 0x05 with i of 2 gives (5 >> 2) & 1 = 1, which is
		// true. Sign extension of a negative byte leaves bits 0 to 7 unchanged.
		return ((b >> i) & 1) == 1;
	}

	public static boolean getBooleanOFF(byte b, int i) {
		return myJudg(b, i);
	}

	public static byte[] getBooleanArray(byte b) {
		byte[] bits = new byte[8];
		// Index equals bit number, so 0x06 gives {0, 1, 1, 0, 0, 0, 0, 0}.
		for (int i = 0; i < 8; i++) {
			bits[i] = (byte) ((b >> i) & 1);
		}
		return bits;
	}

	public static String getHexString(byte[] b, int start, int len) {
		StringBuilder sb = new StringBuilder();
		// Writes two lowercase hex digits per byte and stops early at the array end. {0x0A, (byte)
		// 0xFF} gives "0aff".
		for (int i = start; i < start + len && i < b.length; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
		}
		return sb.toString();
	}

	public static int my_autoProgram(byte[] d) {
		int v = d[3] & 0xFF;
		// Returns the 1-based position of the lowest set bit in byte 3, or 0 when none is set.
		// 0x08 gives 4, and 0x0C gives 3 because the lowest bit wins.
		return v == 0 ? 0 : Integer.numberOfTrailingZeros(v) + 1;
	}

	public static int my_autoProgramILST(byte[] d) {
		// Returns byte 3 unsigned as it stands, so 0x0C gives 12.
		return d[3] & 0xFF;
	}

	public static boolean isJianCe(byte[] d) {
		return myJudg(d[1], 2);
	}

	/**
	 * Each decoder expects a frame long enough for its index. my_rate reads index 12, so a frame
	 * under 13 bytes throws.
	 */
	public static int my_rate(byte[] d) {
		return d[12] & 0xFF;
	}

	public static int my_airpower(byte[] d) {
		// & 0xFF reads the byte unsigned, so 0xC8 gives 200, not -56.
		return d[9] & 0xFF;
	}

	public static int my_rateILST(byte[] d) {
		return my_rate(d);
	}

	public static int my_airpowerILST(byte[] d) {
		return my_airpower(d);
	}

	public static int my_strengthILST(byte[] d) {
		return d[5] & 0xFF;
	}

	public static int my_widthILST(byte[] d) {
		return d[6] & 0xFF;
	}

	// ---- HTTP: reply on the handler, what=flag obj=body on 200; what=2 no network, what=3 failure, obj=flag

	public static void post(Context context, final String url, final String body, final Handler handler, final int flag) {
		// With no network the method answers with what 2 without starting a thread. The message is
		// still delivered later on the handler's looper. Because flags 2 and 3 would look like
		// these failure replies, the callers shown pass 1.
		if (!hasNetwork(context)) {
			handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(flag)));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					// The connect timeout is 5 s and the read timeout 15 s. A slow server ends as
					// what 3.
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					OutputStream os = conn.getOutputStream();
					os.write(body.getBytes("UTF-8"));
					os.close();
					// Only a 200 answer carries the body on. Any other code or an exception falls
					// through to what 3 after the connection is closed.
					if (conn.getResponseCode() == 200) {
						ByteArrayOutputStream reply = new ByteArrayOutputStream();
						copy(conn.getInputStream(), reply);
						handler.sendMessage(handler.obtainMessage(flag, new String(reply.toByteArray(), "UTF-8")));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Reached on every path that did not return with the body, so each call gets one
				// reply.
				handler.sendMessage(handler.obtainMessage(3, Integer.valueOf(flag)));
			}
		}).start();
	}

	public static void postRun(Context context, String url, String body, Handler handler, int flag) {
		post(context, url, body, handler, flag);
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// This checks only for a connected active network. Being connected says nothing about
		// reaching the server.
		return info != null && info.isConnected();
	}

	/** Any HTTP answer from the host counts as reachable; the callback runs on the main thread. */
	public static void isNetWorkAvailable(final String host, final Comparable<Boolean> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// Any status code, even 404 or 500, counts as reachable. A timeout or refused
					// connection leaves false.
					ok = conn.getResponseCode() > 0;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean reachable = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The Comparable serves only as a callback, and its return value is
						// ignored.
						callback.compareTo(reachable);
					}
				});
			}
		}).start();
	}

	private static void toast(final Context context, final String text, final int duration) {
		// On the main thread the toast is shown directly. Other threads post to the main looper
		// instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public static void showToast2(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast_long(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public static void showToast(final Context context, Handler handler, final String text) {
		// The toast is shown on whatever thread owns handler, so handler needs a looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isBlankString(String s) {
		// Null, empty and whitespace-only strings all count as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNumber(String s) {
		// Requires one or more ASCII digits and nothing else. "" and "-1" give false.
		return s != null && s.matches("[0-9]+");
	}

	public static boolean isPassWord(String s) {
		// Accepts 6 to 16 ASCII letters or digits. "abc12" fails on length, and "abc_123" fails on
		// the underscore.
		return s != null && s.matches("[A-Za-z0-9]{6,16}");
	}

	public static String EncryptionString(String s) {
		try {
			// Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. A null
			// input throws inside the try and gives an empty string.
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return getHexString(d, 0, d.length);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// True when this call comes within 800 ms of the previous one. Every call resets the time,
		// so taps 500 ms apart keep returning true after the first. A repeat in the same
		// millisecond is not counted as fast.
		boolean fast = lastClickTime > 0 && now > lastClickTime && now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}

	public static void postDelayed(Handler handler, final Activity from, final Activity to, long delay, boolean b) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the class of to is used: a new instance of it is started from from after
				// the delay.
				from.startActivity(new Intent(from, to.getClass()));
			}
		}, delay);
	}

	/** A daily reminder to MyBroadcastReceiver, starting a day from now; returns its first time. */
	public static long setRemind(AlarmManager am, Context context, int requestCode) {
		long t = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		// FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent, so calling
		// again replaces the alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, new Intent(context, MyBroadcastReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires on wall-clock time and wakes the device if it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY, pi);
		return t;
	}

	public static String printDeviceInf() {
		// Returns manufacturer, model, "Android" with the release, and "SDK" with the API level,
		// separated by spaces.
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;
	}

	public static boolean isRoot() {
		// Looks only for an su binary in the two system folders named here.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Returns an empty string when the package lookup fails.
			return "";
		}
	}

	public static boolean isSupportBlueoothBle(Context context) {
		// Tells whether the hardware supports Bluetooth LE, not whether Bluetooth is on.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// False both on devices without an adapter and when the adapter is off.
		return adapter != null && adapter.isEnabled();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB blocks and closes both streams itself, so callers hand over streams they
		// no longer need.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	private static void write(String dir, String name, boolean append, String text) {
		// Missing folders are created first. append chooses between adding to the file and
		// replacing it, and write errors are printed, not thrown.
		new File(dir).mkdirs();
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name), append), "UTF-8");
			try {
				w.write(text);
			} finally {
				w.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void CopyAssets(String assetDir, String dir, Context context) {
		try {
			new File(dir).mkdirs();
			// Each listed asset is copied flat into dir, replacing any file of the same name.
			for (String name : context.getAssets().list(assetDir)) {
				copy(context.getAssets().open(assetDir + "/" + name), new FileOutputStream(new File(dir, name)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFiles(String path) {
		return new File(path).exists();
	}

	public static void deleteImage(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			// Children are deleted first because File.delete fails on a non-empty folder. A plain
			// file has no children and is deleted directly, and a missing path ends quietly.
			for (File child : children) {
				deleteImage(child.getPath());
			}
		}
		new File(path).delete();
	}

	public static Bitmap getLoacalBitmap(String path) {
		// Returns null when the file is missing or cannot be decoded.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	public static void saveMyBitmap(Bitmap bitmap, String name, String dir) {
		new File(dir).mkdirs();
		try {
			// ".png" is appended to name. PNG is lossless, so the quality of 100 has no effect.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap stringtoBitmap(String base64) {
		try {
			// DEFAULT accepts line breaks in the text. Bad Base64 throws and gives null, as does
			// data that is not an image.
			byte[] b = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** A catalogue icon part is "<name>,<base64 PNG>"; returns {Bitmap, name}. */
	public static Object[] stringtoBitmap2(String part) {
		// Splits at the first comma, which Base64 never contains, so "neck,<data>" gives the
		// bitmap of <data> and "neck". A part without a comma makes substring(0, -1) throw.
		int i = part.indexOf(',');
		return new Object[] { stringtoBitmap(part.substring(i + 1)), part.substring(0, i).trim() };
	}

	public static Bitmap createCircleImage(Bitmap source, int size) {
		if (source == null) {
			return null;
		}
		// The output is always a size-by-size ARGB bitmap, and a non-square source is stretched to
		// fill it.
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, null, new Rect(0, 0, size, size), paint);
		return target;
	}

	public static void writeBlueToolName(String dir, String name, boolean append, String[] names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			// Writes one name per line, the format readBlueToolName reads back.
			sb.append(n).append('\n');
		}
		write(dir, name, append, sb.toString());
	}

	public static ArrayList<String> readBlueToolName(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// null means there is no file, while an empty list means a file with no names.
			return null;
		}
		ArrayList<String> names = new ArrayList<String>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					// Blank lines are skipped, and names are stored trimmed.
					if (!isBlankString(line)) {
						names.add(line.trim());
					}
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	/** One JSON object a line. */
	public static void writelog(String dir, String name, boolean append, List<HDDoLog> logs) {
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		for (HDDoLog log : logs) {
			sb.append(gson.toJson(log)).append('\n');
		}
		write(dir, name, append, sb.toString());
	}

	public static void saveObject(Serializable o) {
		new File(BASE).mkdirs();
		try {
			// user.dat is replaced on each call, so it holds only the last object. The object and
			// every non-transient object it references must be Serializable.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(BASE + "user.dat"));
			try {
				out.writeObject(o);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
