/*
 * Robolectric tests for the T2 chair, linked with connectTo(0xA3): the first group works its
 * screens as a user would and checks the codes the chair receives, the rest feed screens status
 * frames directly and check what they draw and what they release. connect stores Th_MainActivity
 * in main and must run first, because go opens each screen through main's drawer icons. go and
 * several tests clear chair.codes, and sent compares the whole list, so each check sees only the
 * codes since the last clear, in order. img reads which drawable resource a view shows, so screen
 * state is asserted as resource ids.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The T2 chair's screens; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class T2ChairTest extends AppHost {
	private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP, CANCEL = MotionEvent.ACTION_CANCEL;
	/** The drawer's icons and the screens they open. */
	private static final int[] DRAWER = { R.id.kgc_jg_methods, R.id.kgc_jg_postruemessage, R.id.kgc_jg_airmessage, R.id._kgc_jg_orthermessage,
			R.id.kgc_jg_backstretch, R.id.kgc_jg_auto };
	private static final Class<?>[] OPENS = { Kgc_Jg_ManualMessageAcitvity.class, Kgc_Jg_PostureActivity.class, Kgc_jg_AirmessageActivity.class,
			Kgc_JgOtherActivity.class, Kgc_MassagePlaceActivity.class, Th_MainActivity.class };
	private Th_MainActivity main;

	/** Linked to the T2 chair: Th_MainActivity lists the catalogue and has powered the chair on (1, then the release frame). */
	private void connect() throws Exception {
		main = connectTo(0xA3).get();
		ListView list = main.findViewById(R.id.kgc_main_listview);
		// The link counts as ready when the list shows 3 catalogue rows and the chair's log is
		// exactly 1 then 0.
		see(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && chair.codes.equals(Arrays.asList(1, 0)));
	}

	/** Opens a T2 screen through Th_MainActivity's drawer and waits for its first status. */
	private <T extends Activity> T go(int icon, Class<T> screen) throws Exception {
		// Drawer icons are pressed as a down then up touch.
		touch(main.findViewById(icon), DOWN, UP);
		T s = open(screen, 3000).get();
		TextView time = s.findViewById(R.id.program_time);
		// "--:--" stays until the first status arrives; any other text means the screen has read
		// one.
		see(() -> !time.getText().toString().equals("--:--"));
		// Clearing here keeps the codes sent while opening out of the screen's own checks.
		chair.codes.clear();
		return s;
	}

	private static void see(BooleanSupplier condition) throws InterruptedException {
		assertTrue(waitFor(condition, 4000));
	}

	private void sent(Integer... codes) throws InterruptedException {
		// Exact equality with the whole log: a missing, extra or reordered code, including any
		// frame not listed, fails the check.
		see(() -> chair.codes.equals(Arrays.asList(codes)));
	}

	private static void touch(View v, int... actions) {
		for (int a : actions) {
			// Each event sits at 0,0 with zero times; only the action differs.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 0, 0, 0));
		}
	}

	private static void click(Activity s, int... ids) {
		for (int id : ids) {
			s.findViewById(id).performClick();
		}
	}

	/** The resource an image (or, for a button, the background) was made from; 0 when none. */
	private static int img(Activity s, int id) {
		View v = s.findViewById(id);
		// Buttons carry their state in the background, image views in the drawable.
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static void release(SeekBar bar, int progress) {
		// setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
		// to act like lifting a finger.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void listItemPowersTheChairStartsItsProgramAndScansTheBody() throws Exception {
		connect();
		chair.d[1] = chair.d[13] = 0; // switched off at the chair's own panel
		see(() -> !((Th_Application) app).isOFF_status);
		chair.codes.clear();
		ListView list = main.findViewById(R.id.kgc_main_listview);
		// Clicking the first row must power the chair on and start its program: 1 then 3, with bit
		// 0x04 of status byte 1 set.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Kgc_Jg_ShapeDetectionActivity shape = open(Kgc_Jg_ShapeDetectionActivity.class, 5000).get();
		assertEquals(Arrays.asList(1, 3), chair.codes);
		assertTrue((chair.d[1] & 4) != 0);
		chair.codes.clear();
		// Down then up on each arrow sends 58 then 57; the scan screen then opens
		// Kgc_JgOtherActivity and finishes itself.
		touch(shape.findViewById(R.id.kgc_jg_detection_down_arraw_iv), DOWN, UP);
		touch(shape.findViewById(R.id.kgc_jg_detection_top_arraw_iv), DOWN, UP);
		open(Kgc_JgOtherActivity.class, 3000);
		assertEquals(Arrays.asList(58, 57), chair.codes);
		assertTrue(shape.isFinishing());
	}

	@Test
	public void manualTechniquesWidthAndStrength() throws Exception {
		connect();
		Kgc_Jg_ManualMessageAcitvity m = go(R.id.kgc_jg_methods, Kgc_Jg_ManualMessageAcitvity.class);
		click(m, R.id.kgc_jg_shoulder_to_catch, R.id.kgc_jg_knead, R.id.kgc_jg_rub_it_on, R.id.kgc_jg_pat, R.id.kgc_jg_pat_one, R.id.kgc_jg_pat_two,
				R.id.kgc_jg_pat_return, R.id.kgc_jg_pressure, R.id.kgc_jg_pressure_one, R.id.kgc_jg_pressure_two, R.id.kgc_jg_pressure_return,
				R.id.kgc_jg_three_d, R.id.kgc_jg_three_d_one, R.id.kgc_jg_three_d_two, R.id.kgc_jg_three_d_three, R.id.kgc_jg_three_d_four);
		// The sixteen clicks yield these eleven codes, in this order.
		sent(55, 28, 30, 29, 70, 32, 71, 56, 67, 68, 69);
		chair.codes.clear();
		SeekBar width = m.findViewById(R.id.kgc_jg_width_seekbar);
		release(width, 90);
		release(m.findViewById(R.id.kgc_jg_speed_seekbar), 10);
		// Each released bar sends its code twice: 34 for width, 60 for speed.
		sent(34, 34, 60, 60);
		assertEquals(100, width.getProgress()); // snapped to the top of five levels
		// The chair then reports 5 in byte 6 and 1 in byte 5, the levels of 100 and 10 on a
		// five-level scale.
		see(() -> chair.d[6] == 5 && chair.d[5] == 1);
		// Byte 4 decides the highlighted technique: 9 lights kgc_jg_shoulder_to_catch, then 1
		// lights kgc_jg_knead and clears the earlier one.
		chair.d[4] = 9;
		see(() -> img(m, R.id.kgc_jg_shoulder_to_catch) == R.drawable.kgc_jg_shoulder_to_catch_selected);
		chair.d[4] = 1;
		see(() -> img(m, R.id.kgc_jg_knead) == R.drawable.kgc_jg_knead_selected
				&& img(m, R.id.kgc_jg_shoulder_to_catch) == R.drawable.kgc_jg_shoulder_to_catch_normal);
	}

	@Test
	public void airbagZonesAndPressure() throws Exception {
		connect();
		Kgc_jg_AirmessageActivity a = go(R.id.kgc_jg_airmessage, Kgc_jg_AirmessageActivity.class);
		click(a, R.id.kgc_jg_arm, R.id.kgc_jg_backleg, R.id.kgc_jg_footleg, R.id.kgc_calf_traction);
		// The foot-leg zone uses the back-leg selected image.
		see(() -> img(a, R.id.kgc_jg_arm) == R.drawable.kgc_jg_arm_selected && img(a, R.id.kgc_jg_backleg) == R.drawable.kgc_jg_backleg_selected
				&& img(a, R.id.kgc_jg_footleg) == R.drawable.kgc_jg_backleg_selected
				&& img(a, R.id.kgc_calf_traction) == R.drawable.kgc_jg_calf_traction_selected);
		click(a, R.id.hand_jg_plussign, R.id.orther_jg_plussign);
		see(() -> img(a, R.id.hand_jg_ari_twofile) == R.drawable.kgc_jg_ari_twofile_selected
				&& img(a, R.id.orther_jg_ari_threefile) == R.drawable.kgc_jg_ari_threefile_normal);
		click(a, R.id.orther_jg_airminus, R.id.hand_jg_airminus);
		see(() -> img(a, R.id.hand_jg_ari_onefile) == R.drawable.kgc_jg_ari_onefile_normal);
		// Four zone clicks send 41, 40, 42, 39; each plus sends 23 and each minus 22.
		sent(41, 40, 42, 39, 23, 23, 22, 22);
	}

	@Test
	public void postureHoldsAndZeroGravity() throws Exception {
		connect();
		Kgc_Jg_PostureActivity p = go(R.id.kgc_jg_postruemessage, Kgc_Jg_PostureActivity.class);
		touch(p.findViewById(R.id.kgc_jg_calf_top), DOWN, CANCEL); // cancelled before any release: the release frame goes all the same
		int[] holds = { R.id.kgc_jg_lazyback_top, R.id.kgc_jg_lazyback_down, R.id.kgc_jg_calf_down, R.id.kgc_jg_calf_top };
		for (int i = 0; i < holds.length; i++) {
			touch(p.findViewById(holds[i]), DOWN, i == 3 ? CANCEL : UP); // a cancelled hold sends the release frame too
		}
		click(p, R.id.kgc_jg_zear);
		// Each hold sends its code on down and 65 on up or cancel: calf top 18, lazyback top 12,
		// lazyback down 13, calf down 17; zero gravity sends 16 with no release.
		sent(18, 65, 12, 65, 13, 65, 17, 65, 18, 65, 16);
	}

	@Test
	public void rangeAndPosition() throws Exception {
		connect();
		Kgc_MassagePlaceActivity r = go(R.id.kgc_jg_backstretch, Kgc_MassagePlaceActivity.class);
		click(r, R.id.kgc_jg_widerangeof);
		// Wide range puts the wide image in the shared kgc_jg_fixed_iv view; fixed point swaps it
		// for the fixed-point image.
		see(() -> img(r, R.id.kgc_jg_widerangeof) == R.drawable.kgc_jg_widerangeof_bt_selected
				&& img(r, R.id.kgc_jg_fixed_iv) == R.drawable.kgc_jg_widerangeof_iv);
		click(r, R.id.kgc_jg_smallrangeof);
		see(() -> img(r, R.id.kgc_jg_smallrangeof) == R.drawable.kgc_jg_smallrangeof_bt_selected
				&& img(r, R.id.kgc_jg_widerangeof) == R.drawable.kgc_jg_widerangeof_bt_normal);
		click(r, R.id.kgc_jg_fixed_point);
		see(() -> img(r, R.id.kgc_jg_fixed_point) == R.drawable.kgc_jg_fixed_point_bt_selected
				&& img(r, R.id.kgc_jg_fixed_iv) == R.drawable.kgc_jg_fixed_point_iv);
		touch(r.findViewById(R.id.kgc_jg_belowarraw), DOWN, UP);
		touch(r.findViewById(R.id.kgc_jg_toparraw), DOWN, UP);
		// Range buttons send 36, 37, 38; each arrow touch sends its code twice, 44 below and 43
		// top.
		sent(36, 37, 38, 44, 44, 43, 43);
	}

	@Test
	public void heatFootRollerAndBackStrength() throws Exception {
		connect();
		Kgc_JgOtherActivity o = go(R.id._kgc_jg_orthermessage, Kgc_JgOtherActivity.class);
		click(o, R.id.kgc_jg_heat_open_press, R.id.kgc_jg_foot_iv);
		// Opening heat presses the open button and leaves close with no background; the foot
		// roller moves to image two.
		see(() -> img(o, R.id.kgc_jg_heat_open_press) == R.drawable.kgc_jg_orter_press && img(o, R.id.kgc_jg_heat_close_press) == 0
				&& img(o, R.id.kgc_jg_foot_iv) == R.drawable.kgc_jg_foot_iv_two);
		click(o, R.id.kgc_jg_heat_close_press);
		see(() -> img(o, R.id.kgc_jg_heat_close_press) == R.drawable.kgc_jg_orter_press);
		release(o.findViewById(R.id.kgc_jg_strong_seekbar), 100);
		// Opening and closing heat both send 25, the foot roller 24, and the strength bar at 100
		// sends 59 twice before byte 5 reads 5.
		sent(25, 24, 25, 59, 59);
		see(() -> chair.d[5] == 5);
	}

	@Test
	public void drawerOpensTheOtherScreensAndPauseFollowsTheChair() throws Exception {
		connect();
		// On main the icon at index 5, which leads to Th_MainActivity itself, only closes the
		// drawer.
		drawer(main, 5);
		for (int i = 0; i < 5; i++) {
			Activity s = go(DRAWER[i], OPENS[i].asSubclass(Activity.class));
			// On the posture screen its own icon opens nothing; on the others every icon, their
			// own included, starts its screen, since -1 matches no index.
			drawer(s, i == 1 ? 1 : -1);
			click(s, R.id.stopOrStart_iv);
			// Pause shows the run image and sets the app's isPause; a second click restores the
			// pause image, and each click sends 64.
			see(() -> img(s, R.id.stopOrStart_iv) == R.drawable.kgc_jg_run && ((Th_Application) app).isPause);
			click(s, R.id.stopOrStart_iv);
			see(() -> img(s, R.id.stopOrStart_iv) == R.drawable.kgc_jg_pause);
			sent(64, 64);
		}
	}

	/** Each drawer icon opens its screen on touch up; the one at index none only closes the drawer. */
	private void drawer(Activity s, int none) {
		for (int j = 0; j < DRAWER.length; j++) {
			touch(s.findViewById(DRAWER[j]), DOWN, UP);
			Intent i = nextStarted();
			// The started component's class name must be the icon's screen, or nothing started for
			// the index given as none.
			assertEquals(j == none ? null : OPENS[j].getName(), i == null ? null : i.getComponent().getClassName());
		}
	}

	@Test
	public void screensReleaseTheirReceiverAndServiceAtDestroy() {
		bindChairService();
		Class<?>[] screens = { Kgc_Jg_ManualMessageAcitvity.class, Kgc_Jg_PostureActivity.class, Kgc_Jg_ShapeDetectionActivity.class,
				Kgc_MassagePlaceActivity.class, Kgc_jg_AirmessageActivity.class, Kgc_JgOtherActivity.class };
		for (Class<?> c : screens) {
			// Counts taken before each screen's lifecycle must be equal after destroy, so a
			// receiver left registered or a service left bound fails the test.
			int receivers = shadowOf(app).getRegisteredReceivers().size(), bound = shadowOf(app).getBoundServiceConnections().size();
			Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().pause().stop().destroy();
			assertEquals(c.getSimpleName(), receivers, shadowOf(app).getRegisteredReceivers().size());
			assertEquals(c.getSimpleName(), bound, shadowOf(app).getBoundServiceConnections().size());
		}
	}

	@Test
	public void screensReadTheAirbagRangeAndHeatBits() throws Exception {
		bindChairService();
		Kgc_jg_AirmessageActivity a = Robolectric.buildActivity(Kgc_jg_AirmessageActivity.class).setup().get();
		Kgc_MassagePlaceActivity r = Robolectric.buildActivity(Kgc_MassagePlaceActivity.class).setup().get();
		Kgc_JgOtherActivity o = Robolectric.buildActivity(Kgc_JgOtherActivity.class).setup().get();
		// A 15-byte frame, indexes 0 to 14, zero except the bytes set below; all three screens
		// receive the same frame.
		byte[] d = new byte[15];
		d[9] = 3;
		d[10] = 0x20;
		d[2] = 0x0E;
		d[11] = (byte) 0x88;
		status(d);
		assertEquals(R.drawable.kgc_jg_calf_traction_selected, img(a, R.id.kgc_calf_traction));
		assertEquals(R.drawable.kgc_jg_arm_normal, img(a, R.id.kgc_jg_arm));
		// With this frame the hand group's plus is disabled and its first level unlit, while the
		// other group's plus stays enabled and shows two levels.
		assertFalse(a.findViewById(R.id.hand_jg_plussign).isEnabled());
		assertEquals(R.drawable.kgc_jg_ari_onefile_normal, img(a, R.id.hand_jg_ari_onefile));
		assertTrue(a.findViewById(R.id.orther_jg_plussign).isEnabled());
		assertEquals(R.drawable.kgc_jg_ari_twofile_selected, img(a, R.id.orther_jg_ari_twofile));
		assertEquals(R.drawable.kgc_jg_ari_threefile_normal, img(a, R.id.orther_jg_ari_threefile));
		assertEquals(R.drawable.kgc_jg_smallrangeof_bt_selected, img(r, R.id.kgc_jg_smallrangeof));
		assertEquals(R.drawable.kgc_jg_fixed_point_iv, img(r, R.id.kgc_jg_fixed_iv));
		assertEquals(R.drawable.kgc_jg_orter_press, img(o, R.id.kgc_jg_heat_open_press));
		assertEquals(R.drawable.kgc_jg_foot_iv_one, img(o, R.id.kgc_jg_foot_iv));
		assertEquals(R.drawable.kgc_jg_run, img(o, R.id.stopOrStart_iv));
		// The second frame changes bytes 1, 2 and 11 together; the range screen drops its
		// fixed-point button highlight but keeps the fixed-point image, heat shows nothing and the
		// pause image returns.
		d[2] = 0;
		d[11] = (byte) 0xC0;
		d[1] = 2;
		status(d);
		assertEquals(R.drawable.kgc_jg_fixed_point_bt_normal, img(r, R.id.kgc_jg_fixed_point));
		assertEquals(R.drawable.kgc_jg_fixed_point_iv, img(r, R.id.kgc_jg_fixed_iv));
		assertEquals(0, img(o, R.id.kgc_jg_heat_open_press));
		assertEquals(R.drawable.kgc_jg_foot_iv_three, img(o, R.id.kgc_jg_foot_iv));
		assertEquals(R.drawable.kgc_jg_pause, img(o, R.id.stopOrStart_iv));
	}

	/** A status frame as the service broadcasts it. */
	private void status(byte[] d) {
		app.sendBroadcast(new Intent("th.com.titimeRecevice").putExtra("data", d));
		// Idling the main looper delivers the broadcast to every receiver before status returns,
		// so assertions right after see the redrawn screens.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
