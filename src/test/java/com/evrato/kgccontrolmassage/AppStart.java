/*
 * Drives the whole app in real time as a small hand-kept activity stack. On each 100 ms tick it
 * builds any screen of this package that the app asked for and stops the one below it. It destroys
 * screens that are finishing, and brings the newest remaining one back to the front when the top
 * one is gone. After each tick it sleeps and then advances the main looper by the same 100 ms, so
 * work done on the server's and the chair's threads keeps pace with the screens. The check at the
 * end is only that the app left its launcher screen.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrato.stubs.BackendServer;
import com.evrato.stubs.Chair;
import com.evrato.thBluetoothService.BluetoothClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (mvn -q test -Dtest=AppStart): the app from its launcher screen, with the backend replacement and a classic chair
 * switched on and the chair service bound as the phone binds it, for 30 s of the main looper's time (-Dappstart.seconds=N);
 * prints each screen that comes to the front and saves it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Does the same setup as AppHost.host inline, because this class does not extend AppHost.
		// No app folder is deleted here, so files from earlier runs stay in place.
		BackendServer server = new BackendServer().start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Chair.switchOn(0x20);
		// The service is created once and its binder is handed to every bindService for this
		// intent, so each screen that binds reaches this same instance; the test never destroys
		// it.
		Intent bind = new Intent(app, BluetoothClientService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BluetoothClientService.class),
				Robolectric.buildService(BluetoothClientService.class, bind).create().get().onBind(bind));
		// The launcher's class name is kept for the final check.
		Intent next = pm.getLaunchIntentForPackage(app.getPackageName());
		String launcher = next.getComponent().getClassName();
		List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		ActivityController<? extends Activity> top = null;
		Activity shown = null;
		new File("target/screens").mkdirs();
		// The tick count is appstart.seconds times ten; the default of 30 gives 300 ticks of 100
		// ms each. The first tick uses the launch intent, and each later tick takes the next
		// started activity, which is null when there is none.
		for (int tick = Integer.getInteger("appstart.seconds", 30) * 10; tick > 0; tick--, next = shadowOf(app).getNextStartedActivity()) {
			// Intents for other packages, or ones without a component, are passed over, since no
			// class of theirs could be built here.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				if (top != null) {
					top.pause().stop();
				}
				stack.add(top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
			}
			// The loop runs over a copy so that finished controllers can be removed from the stack
			// while it goes.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					stack.remove(c);
					(c == top ? c.pause().stop() : c).destroy();
					top = c == top ? null : top;
				}
			}
			if (top == null && !stack.isEmpty()) {
				// Restart and resume bring back the stopped screen below, as back navigation
				// would.
				top = stack.get(stack.size() - 1).restart().resume();
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Activity front = top == null ? null : top.get();
			// Comparing with the last shown activity means a screen is printed and saved only when
			// it arrives at the front, not on every tick.
			if (front != null && front != shown) {
				shown = front;
				View root = front.getWindow().getDecorView();
				StringBuilder texts = new StringBuilder();
				texts(root, texts);
				System.out.println("SCREEN " + front.getClass().getSimpleName() + ":" + texts);
				// Before layout the decor view can measure 0 by 0, and createBitmap refuses a zero
				// size, so each side is at least 1.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream("target/screens/" + front.getClass().getSimpleName() + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
		assertNotEquals(launcher, shown.getClass().getName());
	}

	/**
	 * Walks the tree depth first and collects the text of each visible TextView that is not empty.
	 * Buttons and edit fields count too, since they extend TextView.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
