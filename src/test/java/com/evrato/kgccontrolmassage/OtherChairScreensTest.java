/*
 * Checks the screens that need a linked classic chair or the speech recognizer: the tab host's
 * main list, the posture grid and shake to voice; the voice guide and a spoken body part; and
 * Test_ProgramRunActivity's buttons and readouts. Effects on the chair are read from chair.codes,
 * and effects on the backend from server.requests. Most tests first call connect, which ends only
 * once the main list shows the three catalogue rows.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/** With a classic chair connected: tab home, voice control, and the test screens' bench, Test_ProgramRunActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherChairScreensTest extends AppHost {
	/** Find and connect, then the chair's programs: the chair linked and its catalogue listed (so stored in main_program). */
	private void connect() throws Exception {
		ListView list = connectTo(0x20).get().findViewById(R.id.kgc_main_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
	}

	@Test
	public void tabHomeShowsMainPostureGridAndShakeOpensVoice() throws Exception {
		// The accelerometer is added before any screen is built, so a listener registered at
		// create time finds it.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		connect();
		ActivityController<Th_tabhostMian> host = Robolectric.buildActivity(Th_tabhostMian.class, new Intent(app, Th_tabhostMian.class).putExtra("isTimeout", true)).setup();
		Th_tabhostMian tabs = host.get();
		// tabHost is static; the current tab's view must contain the main program list.
		assertNotNull(Th_tabhostMian.tabHost.getCurrentView().findViewById(R.id.kgc_main_listview));
		shadowOf(Looper.getMainLooper()).idle();
		// The zone is shifted just before the click. The gesture request's actionstart must then
		// carry an hour from 13 to 23, which rules out a 12-hour clock.
		afternoon();
		tabs.findViewById(R.id.imageview_show).performClick();
		assertTrue(waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("LogIndexGestrue") && r.matches(AFTERNOON)), 2000));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.show_pose_re).getVisibility());
		GridView grid = tabs.findViewById(R.id.pose_gv);
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		MainBoardInstructioEntiy first = (MainBoardInstructioEntiy) grid.getAdapter().getItem(0);
		assertEquals("零重力", text(cell, R.id.ItemText));
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the posture's code is expected to reach the chair on touch
		// down alone.
		cell.findViewById(R.id.ItemImage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(waitFor(() -> chair.codes.contains(Integer.parseInt(first.MBInsValue)), 2000));
		// An x acceleration of 30 is treated as a shake and must open the voice screen.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 30, 0, 0 }).build());
		open(Mk_IatActivity.class, 1000);
		host.pause().stop().destroy();
		// After destroy, a connection whose class is nested in Th_tabhostMian must be among the
		// unbound ones.
		assertTrue(shadowOf(app).getUnboundServiceConnections().stream().anyMatch(c -> c.getClass().getEnclosingClass() == Th_tabhostMian.class));
	}

	@Test
	public void voiceGuidePagesAndAHeardBodyPartStartsItsProgram() throws Exception {
		Mk_IatGuideActivity guide = Robolectric.buildActivity(Mk_IatGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.Iat_Guide_ViewPage);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to the second page, then idling, must switch the second dot to point_press.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.point_press, shadowOf(((ImageView) guide.findViewById(R.id.guid_point_two)).getDrawable()).getCreatedFromResId());
		// The guide runs before connect because it needs no chair.
		connect();
		Mk_IatActivity voice = Robolectric.buildActivity(Mk_IatActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// hear delivers a recognized sentence to the screen. A sentence that names no body part is
		// expected to give the retry prompt.
		SpeechRecognizer.hear("今天天气不错");
		assertTrue(waitFor(() -> text(voice.getWindow().getDecorView(), R.id.message_start_name).equals("没有听清,请再说一次"), 1000));
		// The start button starts listening again before the second sentence.
		voice.findViewById(R.id.start_iat_bt).performClick();
		SpeechRecognizer.hear("帮我按一下腰部");
		// A sentence that names the waist (腰部) must send code 4 and name that program on screen.
		assertTrue(waitFor(() -> chair.codes.contains(4), 2000));
		assertEquals("已为您启动: 腰部", text(voice.getWindow().getDecorView(), R.id.message_start_name));
	}

	@Test
	public void testScreenSendsItsCodesAndShowsTheChairState() throws Exception {
		connectTo(0x20);
		Test_ProgramRunActivity bench = Robolectric.buildActivity(Test_ProgramRunActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int[] buttons = { R.id.text_auto1, R.id.text_heating, R.id.text_airbag, R.id.text_fixed_point, R.id.text_up, R.id.text_down };
		for (int b : buttons) {
			bench.findViewById(b).performClick();
		}
		// containsAll checks the codes in any order, one for each of the six buttons.
		assertTrue(waitFor(() -> chair.codes.containsAll(Arrays.asList(3, 25, 39, 38, 43, 44)), 2000));
		View root = bench.getWindow().getDecorView();
		// These readouts come from the chair's status frames, so the wait covers the time for
		// frames to arrive.
		assertTrue(waitFor(() -> text(root, R.id.text_autoName).equals("自动程序1") && text(root, R.id.text_time).startsWith("14:"), 3000));
		// The heating button's text turns blue once the chair's state shows heating on.
		assertEquals(bench.getResources().getColor(R.color.blue), ((Button) bench.findViewById(R.id.text_heating)).getCurrentTextColor());
	}
}
