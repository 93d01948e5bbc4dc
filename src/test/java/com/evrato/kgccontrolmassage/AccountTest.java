/*
 * Drives the account screens end to end under Robolectric against the test server held in server.
 * Each test builds an activity, types into its fields, clicks with tap after idling the main
 * looper a second, then waits with open, waitFor or waitToast for the next activity or toast. The
 * server's users, sms, sessions and points records and the config preferences are then read to
 * check what the screens sent and stored. exitStatus installs a SecurityManager so that a
 * System.exit from the app is recorded instead of ending the test JVM.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrato.stubs.Chair;
import com.evrato.th_kgc_utils.UtilTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

/** The account: start, auto-login, login, register, password, settings and log out, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {
	/**
	 * The phone of the user the server already knows; abc123 logs in with it, and addUser copies
	 * its record.
	 */
	private static final String SEED = "13800138000";
	/**
	 * Counter for newPhone and addUser's UID. It is static, so a new test instance does not reset
	 * it and each phone stays distinct.
	 */
	private static int phones;

	@Test
	public void startMakesTheDatabaseAndNameListThenShowsLogin() throws Exception {
		// Setting up the logo screen must create the database, the ICON folder and the name list
		// before handing over to login within 10 s.
		Robolectric.buildActivity(Th_LogoActivity.class).setup();
		open(Mk_LoginActivity.class, 10000);
		assertTrue(new File(DATA + "databases/th_db.db").exists());
		assertTrue(new File(DATA + "ICON").isDirectory());
		String names = new String(Files.readAllBytes(new File(DATA + "BlueName/BlueTooName.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(names, names.contains("MassageChair-A1"));
	}

	@Test
	public void autoLoginWithSavedUserOpensLinkAndEarnsLoginPoints() throws Exception {
		bindChairService();
		save(SEED, "abc123");
		// UID 1001 is the one loginPoints counts; notify false lets the test check that auto-login
		// leaves this setting alone.
		prefs().edit().putString("Uid", "1001").putBoolean("notify", false).commit();
		long before = loginPoints();
		Robolectric.buildActivity(Th_LogoActivity.class).setup();
		open(Th_LinkActivity.class, 10000);
		assertEquals("1001", ((Th_Application) app).user.getUID());
		// The login point is posted asynchronously, so wait for exactly one more record rather
		// than asserting at once.
		assertTrue(waitFor(() -> loginPoints() == before + 1, 3000));
		assertFalse("the user's notify setting stays", prefs().getBoolean("notify", true));
	}

	@Test
	public void autoLoginFallsBackToLoginOnWrongPasswordOrNewerVersion() throws Exception {
		save(SEED, "wrong1");
		Robolectric.buildActivity(Th_LogoActivity.class).setup();
		open(Mk_LoginActivity.class, 10000);
		assertEquals("用户验证失败,请检查您的用户名跟密码", ShadowToast.getTextOfLatestToast());
		save(SEED, "abc123");
		// Setting the installed versionCode to 0 makes the server's version newer, so auto-login
		// is skipped: no toast and no user.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		// Clears the failure toast from the first start so the null check below sees only the
		// second start.
		ShadowToast.reset();
		Robolectric.buildActivity(Th_LogoActivity.class).setup();
		open(Mk_LoginActivity.class, 10000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(((Th_Application) app).user);
	}

	@Test
	public void loginChecksThePhoneRefusesAWrongPasswordThenOpensLink() throws Exception {
		bindChairService();
		prefs().edit().putString("Uid", "1001").putBoolean("notify", false).commit();
		Mk_LoginActivity login = Robolectric.buildActivity(Mk_LoginActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no name list yet: the offer to fetch it again
		// The session count before the two malformed logins. A 10-digit phone and a 5-character
		// password are refused on the screen, so the count must not change.
		int sessions = server.sessions.size();
		login(login, "1380013800", "abc123");
		assertEquals("您好,手机长度不正常", ShadowToast.getTextOfLatestToast());
		login(login, SEED, "abc12");
		assertEquals("密码格式错误，密码只能包含数字,字母（长度大于6位，小于16位）", ShadowToast.getTextOfLatestToast());
		assertEquals(sessions, server.sessions.size());
		// A well-formed wrong password goes to the server, and its refusal arrives later, hence
		// waitToast.
		login(login, SEED, "abc124");
		assertTrue(waitToast("用户验证失败,请检查您的用户名跟密码"));
		login(login, SEED, "abc123");
		open(Th_LinkActivity.class, 5000);
		// After a successful login, the phone, password and login flag are saved for the next
		// auto-login.
		SharedPreferences p = prefs();
		assertEquals(SEED, p.getString("user_name", ""));
		assertEquals("abc123", p.getString("user_pass", ""));
		assertTrue(p.getBoolean("Whether_the_login", false));
		assertFalse("the user's notify setting stays", p.getBoolean("notify", true));
	}

	@Test
	public void registerWithTheSmsCodeThenTheNewUserLogsIn() throws Exception {
		bindChairService();
		Mk_LoginActivity login = Robolectric.buildActivity(Mk_LoginActivity.class).setup().get();
		tap(byText(login.getWindow().getDecorView(), "注册账号"));
		Th_registeredActivity reg = open(Th_registeredActivity.class, 1000).get();
		String phone = newPhone();
		// The code the server sent is typed back; the get-code button then shows its countdown
		// label.
		type(reg, R.id.auth_code_et, smsCode(reg, R.id.get_code_bt, phone, "pass123"));
		assertTrue(((Button) reg.findViewById(R.id.get_code_bt)).getText().toString().startsWith("重新获取("));
		tap(reg.findViewById(R.id.login_bt));
		assertTrue(waitToast("亲,注册成功"));
		// Registering finishes the register screen, so the login screen held here is used again
		// for the new user.
		assertTrue(reg.isFinishing());
		login(login, phone, "pass123");
		open(Th_LinkActivity.class, 5000);
	}

	@Test
	public void registerRefusesBadInputARegisteredPhoneAndAWrongCode() throws Exception {
		Th_registeredActivity reg = Robolectric.buildActivity(Th_registeredActivity.class).setup().get();
		String phone = newPhone();
		// Each row holds a phone, a password and the expected toast: a 7-digit phone, a
		// 5-character password and one containing "!". The screen refuses all three before any
		// code is requested, which the null smsCode below confirms.
		String[][] bad = { { "1390000", "pass123", "您好,请输入正确的手机号码哦。" }, { phone, "pas12", "密码不能小于6位" }, { phone, "pass12!", "密码格式错误 ,只能包含数字,字母" } };
		for (String[] b : bad) {
			type(reg, R.id.user_account, b[0]);
			type(reg, R.id.user_password, b[1]);
			tap(reg.findViewById(R.id.get_code_bt));
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(server.smsCode(phone));
		// The seeded phone passes the checks and gets a code, but the server refuses it because
		// that user exists.
		type(reg, R.id.auth_code_et, smsCode(reg, R.id.get_code_bt, SEED, "abc123"));
		tap(reg.findViewById(R.id.login_bt));
		assertTrue(waitToast("亲,该手机号已存在,请重新注册"));
		smsCode(reg, R.id.get_code_bt, phone, "pass123");
		// Seven digits that differ from the sent code: the registration fails and the server gains
		// no user for this phone.
		type(reg, R.id.auth_code_et, "1234567");
		tap(reg.findViewById(R.id.login_bt));
		assertTrue(waitToast("验证码输入错误"));
		assertFalse(server.users.containsKey(phone));
	}

	@Test
	public void forgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() throws Exception {
		bindChairService();
		String phone = addUser("old123");
		Mk_LoginActivity login = Robolectric.buildActivity(Mk_LoginActivity.class).setup().get();
		tap(byText(login.getWindow().getDecorView(), "忘记密码"));
		Th_forgotpasswordActivity forgot = open(Th_forgotpasswordActivity.class, 1000).get();
		// A null password because the forgot screen asks only for the phone before sending the
		// code.
		type(forgot, R.id.verification_code, smsCode(forgot, R.id.code, phone, null));
		tap(forgot.findViewById(R.id.nextBt));
		Th_resetpassActivity reset = open(Th_resetpassActivity.class, 5000).get();
		type(reset, R.id.newPass, "new123");
		type(reset, R.id.accordingPass, "new123");
		tap(reset.findViewById(R.id.queren));
		// The reset returns to a new login screen, whose toast is read at once below.
		login = open(Mk_LoginActivity.class, 5000).get();
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		login(login, phone, "old123");
		assertTrue(waitToast("用户验证失败,请检查您的用户名跟密码"));
		login(login, phone, "new123");
		open(Th_LinkActivity.class, 5000);
	}

	@Test
	public void resetRefusesAnUnknownPhoneAWrongCodeAndDifferentPasswords() throws Exception {
		Th_forgotpasswordActivity forgot = Robolectric.buildActivity(Th_forgotpasswordActivity.class).setup().get();
		type(forgot, R.id.user_account, newPhone());
		tap(forgot.findViewById(R.id.code));
		assertTrue(waitToast("该手机号还未注册，请先注册。"));
		String phone = addUser("old123");
		smsCode(forgot, R.id.code, phone, null);
		type(forgot, R.id.verification_code, "1234567");
		tap(forgot.findViewById(R.id.nextBt));
		assertTrue(waitToast("验证码输入错误，请重新输入 。"));
		// Started directly with the phone as the user_phone extra, so the mismatch check is tested
		// on its own.
		Th_resetpassActivity reset = Robolectric.buildActivity(Th_resetpassActivity.class,
				new Intent(app, Th_resetpassActivity.class).putExtra("user_phone", phone)).setup().get();
		type(reset, R.id.newPass, "new123");
		type(reset, R.id.accordingPass, "new124");
		tap(reset.findViewById(R.id.queren));
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The stored hash still matches the old password, so none of the refused steps changed it.
		assertEquals(UtilTools.EncryptionString("old123"), server.users.get(phone).get("pw").getAsString());
	}

	@Test
	public void settingsChangePasswordAndLogOutToLogin() throws Exception {
		save(SEED, "abc123");
		Th_Kgc_SettingActivity settings = Robolectric.buildActivity(Th_Kgc_SettingActivity.class).setup().get();
		tap(settings.findViewById(R.id.kgc_update_password_linear));
		// Changing the password in settings reuses the forgot-password screen.
		open(Th_forgotpasswordActivity.class, 1000);
		tap(settings.findViewById(R.id.kgc_setting_logout_linear));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming log out ends the app with status 0; exitStatus captures it so the cleared
		// preferences can be checked after.
		assertEquals(Integer.valueOf(0), exitStatus(() -> dialog.findViewById(R.id.delect_left_account).performClick(), 2000));
		SharedPreferences p = prefs();
		assertEquals("", p.getString("user_name", null));
		assertEquals("", p.getString("user_pass", null));
		assertFalse(p.getBoolean("Whether_the_login", true));
		// The login screen started on log out carries the extra exit set to y.
		assertEquals("y", open(Mk_LoginActivity.class, 1000).getIntent().getStringExtra("exit"));
	}

	@Test
	public void backTwiceOnMainEndsTheMassageThenExitOnLinkEndsTheApp() throws Exception {
		Th_MainActivity main = connectTo(0x20).get();
		Chair chair = Chair.on.get(0);
		// Waits for the stub chair's d[1] to go negative before pressing back.
		assertTrue(waitFor(() -> chair.d[1] < 0, 5000));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a warning toast; the second opens the confirmation
		// dialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键，退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序并且结束按摩吗", ((TextView) dialog.findViewById(R.id.dialong_text)).getText().toString());
		dialog.findViewById(R.id.delete_account_btn).performClick();
		Th_LinkActivity link = open(Th_LinkActivity.class, 3000).get();
		assertTrue(chair.d[1] >= 0);
		link.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog exit = ShadowDialog.getLatestDialog();
		// Exit on the link screen ends the app with status 0 and finishes the activity.
		assertEquals(Integer.valueOf(0), exitStatus(() -> exit.findViewById(R.id.delete_account_btn).performClick(), 1000));
		assertTrue(link.isFinishing());
	}

	/** Stops System.exit from ending the test run, and notes its status. */
	private static class NoExit extends SecurityManager {
		/**
		 * Null until the app calls System.exit.
		 */
		Integer status;

		/**
		 * Allows every other check, so that installing the guard blocks nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing stops the exit. The exception unwinds whatever called exit and is swallowed
			// by the catch in exitStatus.
			throw new SecurityException("System.exit(" + status + ")");
		}
	}

	/** Does the action and runs the main looper until the app asks to exit; the status it asked for, or null. */
	@SuppressWarnings("removal")
	private static Integer exitStatus(Runnable action, long millis) throws InterruptedException {
		NoExit guard = new NoExit();
		// Removed in finally so that later tests run without the guard even if the action throws
		// something else.
		System.setSecurityManager(guard);
		try {
			action.run();
			waitFor(() -> guard.status != null, millis);
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		// Null if the app did not call exit within millis.
		return guard.status;
	}

	private String newPhone() {
		// Pads the counter to eight digits after 139; the third call gives 13900000003.
		return String.format("139%08d", ++phones);
	}

	/** A user the server knows, with this password. */
	private String addUser(String password) {
		String phone = newPhone();
		// A deep copy of the seeded record, so that overriding UID (5000 plus the counter), login
		// and password hash leaves the seed untouched.
		JsonObject u = server.users.get(SEED).deepCopy();
		u.addProperty("UID", String.valueOf(5000 + phones));
		u.addProperty("ULogin", phone);
		u.addProperty("pw", UtilTools.EncryptionString(password));
		server.users.put(phone, u);
		return phone;
	}

	private SharedPreferences prefs() {
		// The file where the screens keep the login state these tests read and write.
		return app.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private void save(String phone, String password) {
		prefs().edit().putBoolean("Whether_the_login", true).putString("user_name", phone).putString("user_pass", password).commit();
	}

	private long loginPoints() {
		// Counts the server's point records of type login created by UID 1001.
		return server.points.stream().filter(p -> "login".equals(p.get("PVID").getAsString()) && "1001".equals(p.get("Create_UID").getAsString())).count();
	}

	/** Types the phone (and password), asks for the SMS code and returns the one the server sent. */
	private String smsCode(Activity screen, int button, String phone, String password) throws InterruptedException {
		// Drops any earlier code so that the wait below only passes for the code sent by this
		// request.
		server.sms.remove(phone);
		type(screen, R.id.user_account, phone);
		if (password != null) {
			type(screen, R.id.user_password, password);
		}
		tap(screen.findViewById(button));
		// The request reaches the server asynchronously; wait up to 3 s.
		assertTrue(waitFor(() -> server.smsCode(phone) != null, 3000));
		return server.smsCode(phone);
	}

	private void login(Mk_LoginActivity login, String phone, String password) {
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pass_et, password);
		// The login button is found by its label rather than by an id.
		tap(byText(login.getWindow().getDecorView(), "登录"));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A second of the user's time, then the click (the screens refuse clicks closer than 0.8 s). */
	private static void tap(View v) {
		// idleFor moves the main looper's clock forward a second and runs the tasks due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
	}

	private static boolean waitToast(String text) throws InterruptedException {
		// Only the latest toast is compared, polling up to 5 s.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	private static View byText(View v, String text) {
		// A depth-first search that returns the first view whose text equals the given text
		// exactly, or null. contentEquals also matches styled CharSequence text.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
