/*
 * Handles push broadcasts from JPush and branches on the intent action. Custom messages are
 * relayed inside the app as "com.push.message", along with a flag that says whether the extras
 * mark a feedback reply. An ordinary notification sends a POST for messages after the newest
 * stored TipDateTime; mHandler then parses, normalizes and saves those messages through Th_Dao and
 * signals a red-dot update. A feedback notification only sets a preference and broadcasts a
 * refresh. Opening a notification starts the logo or login screen, depending on whether the app
 * has a running task and a saved user name.
 */
package com.evrato.kgccontrolmassage;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.evrato.th_entity.Feedback;
import com.evrato.th_entity.MessageEntiy;
import com.evrato.th_kgc_adapter.Th_FeedbackAdapter;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Set only in the notification branch. mHandler reads it later, after the request completes.
	 */
	private Context context;
	private LinkedList<Feedback> list;
	private Th_FeedbackAdapter adapter;
	/**
	 * Reassigned on every onReceive; mHandler also writes through it once the response arrives.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Recomputed at the start of each onReceive from the JPush extra string.
	 */
	private boolean isfeedback;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// The extra is tested only as text: any occurrence of "isCandReply" marks the push as a
		// feedback reply.
		String JPusj_type = bundle.getString("cn.jpush.android.EXTRA");

		isfeedback = false;
		if (!UtilTools.isBlankString(JPusj_type)) {
			if (JPusj_type.contains("isCandReply")) {
				isfeedback = true;
			}
		}

		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
						+ printBundle(bundle));
		// Loaded before the branches, because the notification and opened paths both read or write
		// these preferences.
		sharedPreferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String push = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			System.out.println("接收到推送下来的自定义消息:" + push);

			// setPackage keeps the relayed broadcast inside this app; the extras carry the raw
			// message and the feedback flag.
			Intent intent2 = new Intent("com.push.message");
			intent2.setPackage(context.getPackageName());
			Bundle bund = new Bundle();
			bund.putString("push", push);
			bund.putBoolean("isfeedback", isfeedback);
			intent2.putExtras(bund);
			context.sendBroadcast(intent2);

			UtilTools.showToast2(context, push + "---");

			Intent intent3 = new Intent("com.push.hong");
			context.sendBroadcast(intent3);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

			// Saved in the field so mHandler can insert messages and send broadcasts when the POST
			// answers.
			this.context = context;
			if (!isfeedback) {

				// If no Uid is stored, an empty string is sent.
				String UID = sharedPreferences.getString("Uid", "");

				ArrayList<MessageEntiy> queryMessage = Th_Dao.queryMessage(
						context, "", "");
				Map<String, String> jsonObject = new HashMap<String, String>();
				jsonObject.put("uid", UID);
				jsonObject.put("SessionID", "");
				// With no stored messages, a fixed default start value is sent; otherwise element
				// 0's TipDateTime becomes the lower bound for the query.
				if (queryMessage != null && queryMessage.size() <= 0) {
					// 本地没有消息时使用默认起始时间
					jsonObject.put("tipDateTime", "2015-06-11");
				} else {
					String tipDateTime = queryMessage.get(0).TipDateTime;

					jsonObject.put("tipDateTime", tipDateTime);
				}

				Gson gs = new Gson();
				String json = gs.toJson(jsonObject);

				// 获取全部通知消息
				UtilTools.post(context,
						"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetMessageByTipTime",
						json, mHandler, 4);

				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else {

				// Feedback notifications skip the server call. commit writes the flag
				// synchronously, before the refresh broadcast goes out.
				SharedPreferences.Editor edit = sharedPreferences.edit();

				edit.putBoolean("feedback_message_status", true);

				edit.commit();

				Intent intent3 = new Intent("com.mk.refresh.message");
				context.sendBroadcast(intent3);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Status 3 means no listed task has a top activity from this package.
			int appSatus = getAppSatus(context, "com.evrato.kgccontrolmassage");
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent i = null;
			// //初始化点击打开
			String user_name = sharedPreferences.getString("user_name", "");
			final String passWord = sharedPreferences.getString("user_pass",
					"");

			// Not running: open the logo screen. Running with no saved user name: open login.
			// Running with a saved name: start nothing.
			switch (appSatus) {
			case 3: // 未运行
				i = new Intent(context, Th_LogoActivity.class);
				break;
			default:

				if (UtilTools.isBlankString(user_name)) {
					i = new Intent(context, Mk_LoginActivity.class);
				}

			}
			if (i != null) {
				i.putExtras(bundle);
				// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
				// removes activities above an existing instance of the target.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The two known JPush keys are read with their typed getters, and every other key is read
		// as a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断application 的状态
	 * 
	 * @param pageName
	 *            应用包名
	 * @return 1:前台 2:后台 3:未运行
	 */
	public int getAppSatus(Context context, String pageName) {

		// Checks up to 20 running tasks: 1 if the first task's top activity is in the package, 2
		// if any listed task's is, otherwise 3.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);

		// An empty list also reaches the scan, finds nothing there, and returns 3.
		if (list.isEmpty() || !list.get(0).topActivity.getPackageName().equals(pageName)) {
			Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo info = iterator.next();
				if (info.topActivity.getPackageName().equals(pageName)) {
					return 2;
				}
			}
			return 3;
		} else {
			return 1;
		}
	}

	/**
	 * Handles code 4 from the GetMessageByTipTime post, using the context and preferences fields
	 * set by the onReceive call that sent it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取通知消息回调
			case 4:
				String message_result = (String) msg.obj;

				if (!UtilTools.isBlankString(message_result)) {

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/hh mm:dd:ss");

					ArrayList<MessageEntiy> messagas = new ArrayList<MessageEntiy>();

					try {

						JSONObject jsonObject = new JSONObject(message_result);
						// getJSONArray throws if TData is missing or is not an array; the catch
						// swallows the error and nothing is saved.
						JSONArray jsonArray = jsonObject.getJSONArray("TData");

						if (jsonArray != null && jsonArray.length() > 0) {

							for (int i = 0; i < jsonArray.length(); i++) {

								MessageEntiy entiy = new MessageEntiy();
								JSONObject jsonTData = jsonArray
										.getJSONObject(i);
								entiy.Create_UID = jsonTData
										.getString("Create_UID");
								entiy.Create_UName = jsonTData
										.getString("Create_UName");
								entiy.MesgContent = jsonTData
										.getString("MesgContent");
								entiy.MesgID = jsonTData.getString("MesgID");
								entiy.MesgLink = jsonTData.getString("MesgLink");
								entiy.MesgTitle = jsonTData
										.getString("MesgTitle");
								entiy.MesgToUID = jsonTData
										.getString("MesgToUID");
								entiy.MPNum = jsonTData.getString("MPNum");

								// Slashes become dashes and single-digit month and day get a
								// leading zero, so a month "7" and a day "3" become "07" and "03",
								// rejoined before the time part.
								String date = jsonTData.getString(
										"TipDateTime").replaceAll("/", "-");

								// Requires a space before the time and three date parts; otherwise
								// indexing throws, and the catch drops the whole batch, including
								// entries parsed before it.
								String[] split2 = date.split(" ");
								String[] split = split2[0].split("-");
								
								// 获取月份
								String month = split[1];
								// 获取天数
								String day = split[2];

								if (month.length() == 1) {
									split[1] = "0" + split[1];
								}

								if (day.length() == 1) {
									split[2] = "0" + split[2];
								}

								String TipDateTime = split[0] + "-" + split[1]
										+ "-" + split[2] + " " +
										split2[1];

								entiy.TipDateTime = TipDateTime;

								messagas.add(entiy);
							}

							System.out.println(message_result);
							// 插入历史通知消息
							Th_Dao.insertMessageInfos(context, messagas, "",
									null);

							// The flag is committed after the insert and before the red-dot
							// broadcast is sent.
							SharedPreferences.Editor edit = sharedPreferences
									.edit();
							// 历史通知消息发生了改变
							edit.putBoolean("message_history_status", true);
							edit.commit();

							// 发送广播更新红点
							Intent intent3 = new Intent(
									"com.push.message_hisotry_hong");
							context.sendBroadcast(intent3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				System.out.println(message_result);
				break;
			}
		}
	};
}
