/*
 * Screens that work without a chair, each driven against the static backend replacement. login
 * adds a second user, copied from the seed user, with point records of their own. Point totals and
 * histories can then be worked out from server.points through earned. replying and reset move the
 * proxy port to a server with one fixed body, either a Wi-Fi login page for failure paths or a
 * chosen JSON reply. They must be paired in finally, because the proxy setting is shared by the
 * whole process. The rest works through Robolectric shadows: broadcasts, started intents, activity
 * results, content resolver cursors, package manager filters and alarms.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.User;
import com.evrato.th_kgc_utils.RefreshListView;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.thBluetoothService.AlarmService;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

/** Without the chair: push, feedback, points, nickname, avatar, share, service details, test screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppHost {
	/**
	 * These differ from the seed user's phone and UID, so this user's points and name changes do
	 * not mix with the chair tests'.
	 */
	private static final String PHONE = "13700000001", UID = "9001";

	/** A user of its own (a copy of the seed user and points), logged in as Mk_LoginActivity leaves the session and prefs. */
	private Th_Application login() {
		// The server is static, so the user and its points are added once per run; later tests
		// reuse them rather than adding copies.
		if (!server.users.containsKey(PHONE)) {
			JsonObject u = server.users.get("13800138000").deepCopy();
			u.addProperty("ULogin", PHONE);
			u.addProperty("UID", UID);
			server.users.put(PHONE, u);
			// Copies the first two point records, whatever their owner, re-owns them to UID and
			// gives each a new PVDID from the list size. With 5 records that gives o5, then o6.
			for (JsonObject p : server.points.subList(0, 2)) {
				JsonObject c = p.deepCopy();
				c.addProperty("Create_UID", UID);
				c.addProperty("PVDID", "o" + server.points.size());
				server.points.add(c);
			}
		}
		// The session id maps to the phone, which is how the backend finds the user for each
		// request.
		server.sessions.put("other-sid", PHONE);
		Th_Application session = (Th_Application) app;
		session.user = new User();
		session.user.setUID(UID);
		session.user.setSessionID("other-sid");
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("Uid", UID).putString("user_name", PHONE).commit();
		return session;
	}

	/** The user's completed point records, oldest first. */
	private static List<JsonObject> earned() {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject p : server.points) {
			// Only records with DataStatus 1 count as earned, so pending records stay out of
			// totals and histories.
			if (p.get("Create_UID").getAsString().equals(UID) && p.get("DataStatus").getAsString().equals("1")) {
				mine.add(p);
			}
		}
		return mine;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A Wi-Fi login page, the reply a phone may get in place of the backend's JSON. */
	private static final String PORTAL = "<html><body>请先登录无线网络</body></html>";

	/** Points the proxy setting at a server that answers every request with this body (a reply the backend replacement never gives); reset() undoes it. */
	private static HttpServer replying(String body) throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// The reply is a 200 with the exact body length, so the app reads it as a normal
			// answer.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		other.start();
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
		return other;
	}

	private static void reset(HttpServer other) {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// A delay of 0 stops the server at once.
		other.stop(0);
	}

	@Test
	public void pushFetchesMessagesFlagsRepliesAndOpensTheApp() throws Exception {
		login();
		SharedPreferences prefs = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		// A received notification is expected to make the app fetch the messages and set
		// message_history_status.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		assertTrue(waitFor(() -> prefs.getBoolean("message_history_status", false), 5000));
		// String.matches needs the whole value to match, so only messages addressed to 0 or
		// exactly to UID count.
		assertEquals(server.messages.stream().filter(m -> m.get("MesgToUID").getAsString().matches("0|" + UID)).count(), Th_Dao.queryMessage(app, "", "").size());
		// No reply flag has been set yet; only the next broadcast, whose extras carry isCandReply
		// 1, must set it.
		assertFalse(prefs.getBoolean("feedback_message_status", false));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"isCandReply\":\"1\"}"));
		assertTrue(waitFor(() -> prefs.getBoolean("feedback_message_status", false), 1000));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "hi"));
		open(Th_LogoActivity.class, 1000); // no task at all: the process was started for the receiver
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		// The only running task is now a home launcher, so the app is not in front when the
		// notification is opened.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "hi"));
		open(Th_LogoActivity.class, 1000);
	}

	@Test
	public void feedbackPicksATypeAndSendsTextWithTheErrorLogs() throws Exception {
		login();
		ErrorLog log = new ErrorLog();
		log.LogCode = "40004";
		Th_Dao.AddErrorLogOrUploadLog(app, log);
		int sent = server.feedback.size();
		Mk_FeedbackActivity a = Robolectric.buildActivity(Mk_FeedbackActivity.class).setup().get();
		// The default problem type appears once the screen has loaded.
		assertTrue(waitFor(() -> text(a, R.id.feedback_show_problem_types).equals("蓝牙连接"), 5000));
		assertFalse("empty text is refused", a.findViewById(R.id.feedback_commit).isEnabled());
		a.findViewById(R.id.feedback_change_problem_types).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2);
		wheel.findViewById(R.id.confirm_btn).performClick();
		assertEquals("账号积分", text(a, R.id.feedback_show_problem_types));
		((EditText) a.findViewById(R.id.feedback_edtext)).setText("椅子很好");
		a.findViewById(R.id.feedback_commit).performClick();
		assertTrue(waitFor(a::isFinishing, 5000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, server.feedback.size());
		JsonObject f = server.feedback.get(sent);
		// The three fields are joined, so one assert reports them all.
		assertEquals("椅子很好|账号积分|" + UID, f.get("CSReplyContent").getAsString() + "|" + f.get("CSName").getAsString() + "|" + f.get("UID").getAsString());
		assertTrue(waitFor(() -> server.errorLogs.stream().anyMatch(e -> e.get("LogCode").getAsString().equals("40004")), 1000));
		// Screen b is built before the proxy is moved, so only its commit gets the login page.
		// That non-JSON body must give a failure toast and keep the screen open.
		Mk_FeedbackActivity b = Robolectric.buildActivity(Mk_FeedbackActivity.class).setup().get();
		((EditText) b.findViewById(R.id.feedback_edtext)).setText("椅子很好");
		HttpServer portal = replying(PORTAL);
		try {
			b.findViewById(R.id.feedback_commit).performClick();
			assertTrue(waitFor(() -> "提交失败,请重新提交".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertFalse(b.isFinishing());
		} finally {
			reset(portal);
		}
	}

	@Test
	public void feedbackStopsAtFiveHundredCharacters() {
		login();
		Mk_FeedbackActivity a = Robolectric.buildActivity(Mk_FeedbackActivity.class).setup().get();
		EditText edit = a.findViewById(R.id.feedback_edtext);
		// 499 characters leave 1; 501 are cut to 500 with 0 left.
		edit.setText(String.join("", Collections.nCopies(499, "字")));
		assertEquals("剩余1字", text(a, R.id.feedback_ed_numbers));
		edit.setText(String.join("", Collections.nCopies(501, "字")));
		assertEquals(500, edit.getText().length());
		assertEquals("剩余0字", text(a, R.id.feedback_ed_numbers));
	}

	@Test
	public void shopShowsPointsAndGoodsAndOpensRulesAndHistory() throws Exception {
		Th_Application session = login();
		// The total is the sum of GetPV over earned records, each cut to an int, as the screen
		// writes it before the points suffix.
		String total = String.valueOf(earned().stream().mapToInt(p -> (int) p.get("GetPV").getAsDouble()).sum());
		Mk_Integral_Shop_Activity a = Robolectric.buildActivity(Mk_Integral_Shop_Activity.class).setup().get();
		ListView goods = a.findViewById(R.id.integral_stop_listview);
		assertTrue(waitFor(() -> text(a, R.id.integral_tv).equals(total + "分") && goods.getAdapter() != null, 5000));
		assertEquals(total, session.userInfo.getPoint());
		assertEquals(3, goods.getAdapter().getCount());
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals("颈部按摩仪 300", text(row, R.id.integral_shop_goods_name) + " " + text(row, R.id.integral_tv));
		// Every request now gets a Point of 120, so the figure on a new shop screen comes from the
		// backend's reply and not from a sum of records.
		HttpServer points = replying("{\"UID\":\"" + UID + "\",\"Point\":\"120\"}");
		try {
			Mk_Integral_Shop_Activity b = Robolectric.buildActivity(Mk_Integral_Shop_Activity.class).setup().get();
			assertTrue(waitFor(() -> text(b, R.id.integral_tv).equals("120分"), 5000));
		} finally {
			reset(points);
		}
		a.findViewById(R.id.integral_shop_reles_linear).performClick();
		open(Mk_Integral_RelesActivity.class, 1000);
		a.findViewById(R.id.integral_record_linear).performClick();
		ListView history = open(Mk_Integral_RecordActivity.class, 1000).get().findViewById(R.id.integral_record_lv);
		assertTrue(waitFor(() -> history.getAdapter() != null, 5000));
		// earned is oldest first, so its last record must be the history's first row.
		JsonObject newest = earned().get(earned().size() - 1);
		View first = history.getAdapter().getView(0, null, history);
		assertEquals(newest.get("Remark").getAsString() + " +" + (int) newest.get("GetPV").getAsDouble() + "分", text(first, R.id.integral_record_name) + " " + text(first, R.id.integral_tv));
	}

	@Test
	public void pointsHistoryLoadsPagesToItsEnd() throws Exception {
		login();
		// Twelve copies of the oldest earned record are added, each with a PVDID from the list
		// size. With login's two records the total is at least 14, and records earned by other
		// tests in the run add to it.
		for (int i = 0; i < 12; i++) {
			JsonObject p = earned().get(0).deepCopy();
			p.addProperty("PVDID", "h" + server.points.size());
			server.points.add(p);
		}
		int total = earned().size();
		RefreshListView list = Robolectric.buildActivity(Mk_Integral_RecordActivity.class).setup().get().findViewById(R.id.integral_record_lv);
		assertTrue(waitFor(() -> list.getAdapter() != null, 5000));
		// Pages are 10 rows. The loop runs while page*10 < total+10, so a total of 14 checks 10
		// rows, then 14. Each round scrolls to the end and reports an idle scroll, which must add
		// the loading footer. The footer must then go away once the next page or the end has come.
		for (int page = 1; page * 10 < total + 10; page++) {
			assertEquals(Math.min(page * 10, total), list.getAdapter().getCount() - list.getFooterViewsCount());
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			list.onScrollStateChanged(list, RefreshListView.SCROLL_STATE_IDLE);
			assertEquals(1, list.getFooterViewsCount());
			assertTrue(waitFor(() -> list.getFooterViewsCount() == 0, 5000));
		}
		assertEquals(total, list.getAdapter().getCount());
		// The final load finds nothing more and toasts the end of the data.
		assertEquals("亲,没有数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameIsCheckedThenReachesTheBackend() throws Exception {
		Th_Application session = login();
		// The shop screen loads userInfo, which the nickname screen reads for its starting text.
		Robolectric.buildActivity(Mk_Integral_Shop_Activity.class).setup();
		assertTrue(waitFor(() -> session.userInfo != null, 5000));
		Th_UpdataUName a = Robolectric.buildActivity(Th_UpdataUName.class).setup().get();
		EditText name = a.findViewById(R.id.uname);
		assertEquals(server.users.get(PHONE).get("UName").getAsString(), name.getText().toString());
		// Expected: blank is refused, nine of these characters are over the limit of 16, and eight
		// are accepted.
		String[] names = { " ", "一二三四五六七八九", "一二三四五六七八" };
		String[] toasts = { "昵称不能为空", "昵称长度不能大于16", null };
		for (int i = 0; i < names.length; i++) {
			// The toast record is cleared each time, so null means the valid name gave no toast.
			ShadowToast.reset();
			name.setText(names[i]);
			a.findViewById(R.id.sava_uname).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// After the too-long name, the valid name is first sent to the login page. The screen
			// must report the failure and stay open; the loop then sends it to the backend.
			if (i == 1) {
				HttpServer portal = replying(PORTAL);
				try {
					name.setText(names[2]);
					a.findViewById(R.id.sava_uname).performClick();
					assertTrue(waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
					assertFalse(a.isFinishing());
				} finally {
					reset(portal);
				}
			}
		}
		assertTrue(waitFor(a::isFinishing, 5000));
		// The last, valid name must close the screen with RESULT_OK and update both the backend
		// and the session.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("一二三四五六七八", server.users.get(PHONE).get("UName").getAsString());
		assertEquals("一二三四五六七八", session.userInfo.getUName());
	}

	@Test
	public void avatarFromAlbumOrCameraIsCroppedAndReturned() throws Exception {
		// A mounted state lets the camera path write into external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Th_galleryActivity a = Robolectric.buildActivity(Th_galleryActivity.class).setup().get();
		a.findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A real JPEG is written at the camera's output path, as a camera app would.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The camera returns no data intent, so the picker has to use the path it handed out.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(photo.getPath(), crop.getStringExtra("PATH"));
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		c.findViewById(R.id.okBtn).performClick();
		// The crop screen's result is passed back to the picker as its activity result.
		shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		String cropped = shadowOf(a).getResultIntent().getStringExtra("PATH");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(cropped, !cropped.equals(photo.getPath()) && new File(cropped).isFile());
		assertTrue("the picker closes with its result", a.isFinishing());
		Th_galleryActivity b = Robolectric.buildActivity(Th_galleryActivity.class).setup().get();
		b.findViewById(R.id.choose_album).performClick();
		Intent album = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", album.getAction() + " " + album.getType());
		Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/1");
		// The cursor answers any column with index 0 and the photo's path, so the picked content
		// URI resolves to a file on disk.
		shadowOf(b.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return photo.getPath();
			}
		});
		shadowOf(b).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(photo.getPath(), shadowOf(b).getNextStartedActivity().getStringExtra("PATH"));
		Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/5");
		// This cursor has no such column: getColumnIndex gives -1 and getColumnIndexOrThrow
		// throws. The picker must toast and start no crop.
		shadowOf(b.getContentResolver()).setCursor(document, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return -1;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				throw new IllegalArgumentException("column '" + column + "' does not exist");
			}
		});
		b.findViewById(R.id.choose_album).performClick();
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
		assertEquals("未在存储卡中找到这个文件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void shareSavesPointsHandsTheTextOverAndToastsTheResult() throws Exception {
		login();
		// Two share targets with a text/plain ACTION_SEND filter are registered, so the app finds
		// them installed.
		for (String pkg : new String[] { "com.tencent.mm", "com.sina.weibo" }) {
			ComponentName c = new ComponentName(pkg, pkg + ".Share");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
			f.addDataType("text/plain");
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
		}
		Intent start = new Intent(app, ShareResultDialogActivity.class).putExtra("content", "我在按摩").putExtra("title", "分享");
		// This is the baseline count of earned share records, since earlier tests may have added
		// some.
		long shares = earned().stream().filter(p -> p.get("PVID").getAsString().equals("LogShare")).count();
		ActivityController<ShareResultDialogActivity> c = Robolectric.buildActivity(ShareResultDialogActivity.class, start).setup();
		ShareResultDialogActivity a = c.get();
		// The zone is shifted before the clicks, so both share requests must carry an afternoon
		// hour.
		afternoon();
		for (int id : new int[] { R.id.wxshare, R.id.weiboshare }) {
			a.findViewById(id).performClick();
			Intent sent = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND + " 我在按摩", sent.getAction() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(id == R.id.wxshare ? "com.tencent.mm" : "com.sina.weibo", sent.getPackage());
		}
		// Each click must earn one share record, 2 in all.
		assertTrue(waitFor(() -> earned().stream().filter(p -> p.get("PVID").getAsString().equals("LogShare")).count() == shares + 2, 5000));
		assertEquals(2, server.requests.stream().filter(r -> r.contains("LogShare") && r.matches(AFTERNOON)).count());
		// A result of 0 must toast success and close the screen.
		app.sendBroadcast(new Intent("com.evrato.WXShreadResult").putExtra("result", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// After destroy, no receiver whose class is nested in the share screen may remain
		// registered.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == ShareResultDialogActivity.class));
	}

	@Test
	public void serviceDetailsShowTheProgramAndClose() {
		Intent start = new Intent(app, Th_auto_havaActivity.class).putExtra("CxName", "舒缓放松");
		Th_auto_havaActivity a = Robolectric.buildActivity(Th_auto_havaActivity.class, start).setup().get();
		assertEquals("舒缓放松 舒缓放松", text(a, R.id.th_title_textView1) + " " + text(a, R.id.th_auto_haveName));
		a.findViewById(R.id.th_auto_titleBt).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void testActivityShowsTheNotificationAndTheReminderReachesItsReceiver() {
		Intent start = new Intent(app, TestActivity.class).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "积分到账").putExtra(JPushInterface.EXTRA_ALERT, "注册积分已到账");
		TestActivity a = Robolectric.buildActivity(TestActivity.class, start).setup().get();
		ViewGroup content = a.findViewById(android.R.id.content);
		assertEquals("主题: 积分到账  消息内容: 注册积分已到账", ((TextView) content.getChildAt(0)).getText().toString());
		// With flags 0 and start id 1, the service is expected to schedule an alarm. No toast may
		// appear until that alarm fires.
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("进入", ShadowToast.getTextOfLatestToast());
	}
}
