package com.evrato.kgccontrolmassage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrato.stubs.BackendServer;
import com.evrato.stubs.Chair;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the app's tests: what installing and running the app on a phone gives it. The backend replacement behind the
 * proxy setting, the manifest's permissions granted, Bluetooth on, a clean app folder, and the chair service bound when asked.
 */
public abstract class AppHost {
	public static final String DATA = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/";
	protected static BackendServer server;
	protected Application app;
	protected BluetoothClientService service;
	/** The chair that connectTo linked. */
	protected Chair chair;
	/** A request body (BackendServer.requests) whose "actionstart" hour is after noon. */
	static final String AFTERNOON = "(?s).*\"actionstart\":\"[-0-9]+ (1[3-9]|2[0-3]):.*";
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void host() throws Exception {
		if (server == null) {
			server = new BackendServer().start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		delete(new File(DATA));
		app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Chair.switchOn();
	}

	/** Creates BluetoothClientService and hands its binder to every bindService of the app, as Android does. */
	protected BluetoothClientService bindChairService() {
		Intent intent = new Intent(app, BluetoothClientService.class);
		service = Robolectric.buildService(BluetoothClientService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, BluetoothClientService.class), service.onBind(intent));
		return service;
	}

	/** Ends the service as Android does with the app, and the chairs' links, so that no link of a test (nor its status frames) outlives it. */
	@After
	public void unhost() {
		TimeZone.setDefault(zone);
		for (Chair c : Chair.on) {
			c.cut();
		}
		if (service != null) {
			((Th_Application) app).isTimeout = false;
			service.onDestroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/**
	 * Find and connect, for the chair tests: the seed user logged in (session s1001 in the server), only this chair on (field chair), the
	 * service bound (kept if bound before), Th_LinkActivity searches and links it; returns the Th_MainActivity that it opens.
	 */
	protected ActivityController<Th_MainActivity> connectTo(int sku) throws Exception {
		server.sessions.put("s1001", "13800138000");
		User u = new User();
		u.setUID("1001");
		u.setULogin("13800138000");
		u.setSessionID("s1001");
		((Th_Application) app).user = u;
		chair = Chair.switchOn(sku)[0];
		if (service == null) {
			bindChairService();
		}
		Robolectric.buildActivity(Th_LinkActivity.class).setup();
		return open(Th_MainActivity.class, 20000);
	}

	/** Makes the default zone, until the test ends, one in which it is now 15 o'clock, so that a 12-hour clock would write 03. */
	protected static void afternoon() {
		TimeZone.setDefault(new SimpleTimeZone(((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12) * 3600000, "afternoon"));
	}

	/** Whether this log that reached the backend (BackendServer.hdLogs) has its EventTime's hour at noon or later. */
	protected static boolean loggedAfterNoon(JsonObject log) {
		return Integer.parseInt(log.get("EventTime").getAsString().substring(11, 13)) >= 12;
	}

	/** Runs the main looper, in real time, until the condition holds; false when it did not within the time. */
	protected static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The next screen the app asked for, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to ask for the screen of that class, and opens it with the app's intent. */
	protected <T extends Activity> ActivityController<T> open(Class<T> screen, long millis) throws InterruptedException {
		Intent[] found = new Intent[1];
		if (!waitFor(() -> {
			for (Intent i = nextStarted(); i != null; i = nextStarted()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, millis)) {
			throw new AssertionError(screen.getSimpleName() + " was not opened");
		}
		return Robolectric.buildActivity(screen, found[0]).setup();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
