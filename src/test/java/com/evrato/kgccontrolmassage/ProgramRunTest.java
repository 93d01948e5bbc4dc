/*
 * Robolectric tests that drive the app's run screens against a simulated chair and backend from
 * AppHost, then check the codes the chair received (chair.codes), the status bytes it reports back
 * (chair.d) and what reached the server. Most tests link to a chair model with connectTo, open a
 * program through pick, act on the run screen with clicks or touches, and compare the codes that
 * followed a known code using since. The field program is set by pick and read afterwards, so pick
 * must run before anything uses it. Tests that edit server.catalogue put it back in a finally
 * block.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Run a program on a classic chair, adjust it, a custom program, the sofa, the foot-care box, the end of a program. */
@RunWith(RobolectricTestRunner.class)
public class ProgramRunTest extends AppHost {
	/**
	 * The catalogue row of the last program pick matched; stays null until a row with the given
	 * name is found.
	 */
	private MainBoardInstructioEntiy program;

	/** Clicks the program of that name in Th_MainActivity's list; returns the run screen it opens, once set up (its name shown). */
	private <T extends Activity> T pick(Th_MainActivity main, String name, Class<T> screen) throws Exception {
		ListView list = main.findViewById(R.id.kgc_main_listview);
		// The list fills from the catalogue asynchronously, so rows are read only once an adapter
		// appears, waiting up to 10 seconds.
		assertTrue(waitFor(() -> list.getAdapter() != null, 10000));
		// The loop does not stop at the first match: every row with that name is clicked, and
		// program keeps the last one.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((MainBoardInstructioEntiy) list.getItemAtPosition(i)).CActionName)) {
				program = (MainBoardInstructioEntiy) list.getItemAtPosition(i);
				list.performItemClick(null, i, i);
			}
		}
		T run = open(screen, 3000).get();
		// The screen counts as ready only once its title shows the name, so later status checks do
		// not race its setup.
		assertTrue(waitFor(() -> name.equals(((TextView) run.findViewById(R.id.program_name)).getText().toString()), 2000));
		return run;
	}

	private static void click(Activity a, int... ids) throws Exception {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		// A condition that never holds turns waitFor into a fixed 500 ms pause, giving the sends
		// the clicks started time to reach the chair before the caller reads chair.codes.
		waitFor(() -> false, 500);
	}

	/** The codes the chair got after the last one given, release frames left out. */
	private List<Integer> since(int code) {
		// lastIndexOf takes the latest occurrence, and a code never sent gives -1, so the whole
		// log comes back. Example: log 1, 0, 4, 0, 64, 0, 59 and since(4) gives 64, 59.
		List<Integer> got = new ArrayList<>(chair.codes.subList(chair.codes.lastIndexOf(code) + 1, chair.codes.size()));
		got.removeIf(c -> c == 0);
		return got;
	}

	private boolean shows(Activity a, String time) {
		return time.equals(((TextView) a.findViewById(R.id.program_time)).getText().toString());
	}

	/** Whether this chair's log of the code reached the backend with its hour on a 24-hour clock (afternoon pinned). */
	private boolean loggedInTheAfternoon(String code) {
		// A log entry counts only when its InsCode and ProductSN both match and loggedAfterNoon
		// accepts its time.
		return server.hdLogs.stream().anyMatch(l -> code.equals(l.get("InsCode").getAsString()) && chair.address.equals(l.get("ProductSN").getAsString())
				&& loggedAfterNoon(l));
	}

	@Test
	public void listItemRunsTheProgramAndTheScreenFollowsTheChair() throws Exception {
		afternoon();
		Mk_Program_RunActivity run = pick(connectTo(0x20).get(), "活力唤醒", Mk_Program_RunActivity.class);
		assertTrue(waitFor(() -> chair.codes.contains(4), 3000));
		// Starting the program must record usage under "1001:" plus its CActionID, post a
		// LogIndividSet point, and log code 4 for this chair.
		assertTrue(waitFor(() -> server.usage.containsKey("1001:" + program.CActionID) && server.points.stream().anyMatch(p -> "LogIndividSet".equals(p.get("PVID").getAsString()))
				&& loggedInTheAfternoon("4"), 3000));
		// The countdown follows the chair's status: bytes 13 and 14 are shown as two-digit minutes
		// and seconds.
		assertTrue(waitFor(() -> shows(run, String.format("%02d:%02d", chair.d[13], chair.d[14])), 3000));
		String[] time = ((TextView) run.findViewById(R.id.program_time)).getText().toString().split(":");
		Canvas ring = new Canvas();
		run.findViewById(R.id.circleProgressBar).draw(ring);
		// The ring maps 360 degrees to 1800 seconds, so a shown 10:00 (600 seconds) must draw a
		// sweep of 120 degrees; rounding absorbs float error.
		assertEquals(Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]), Math.round(shadowOf(ring).getDrawnArc(1).sweepAngle * 1800 / 360));
	}

	@Test
	public void adjustmentsReachTheChairAsCataloguedCodes() throws Exception {
		Mk_Program_RunActivity run = pick(connectTo(0x20).get(), "活力唤醒", Mk_Program_RunActivity.class);
		assertTrue(waitFor(() -> chair.codes.contains(4), 3000));
		click(run, R.id.stopOrStart_iv, R.id.speed, R.id.add_linear, R.id.reduction_linear, R.id.air_pressure, R.id.add_linear, R.id.time, R.id.bt_time5);
		run.mAdapter.getView(0, null, null).findViewById(R.id.mImage).performClick();
		GridView poses = run.findViewById(R.id.pose_gv);
		View pose = poses.getAdapter().getView(0, null, poses).findViewById(R.id.ItemImage);
		// The first pose is pressed with a down then up touch; the click call with no ids after it
		// is only the pause that lets its code go out.
		pose.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pose.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		click(run);
		// Seven codes from the clicks, the first list item and the pose, in the order the chair
		// got them, with release frames dropped by since.
		assertEquals(Arrays.asList(64, 59, 60, 23, 48, 25, 16), since(4));
		// The raw log must still end on a release frame, 0.
		assertEquals(0, (int) chair.codes.get(chair.codes.size() - 1));
		ImageView pause = run.findViewById(R.id.stopOrStart_iv);
		// Status byte 12 set to 2 must switch the pause button to the start image and show 2 as
		// the speed.
		chair.d[12] = 2;
		assertTrue(waitFor(() -> shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.kgc_start_program
				&& "2".equals(((TextView) run.findViewById(R.id.abgle_speed_bt)).getText().toString()), 3000));
	}

	@Test
	public void customProgramStepsGoOutAtTheirTimes() throws Exception {
		// A deep copy of the first model-20 row, so editing it leaves the catalogue's own row
		// alone.
		JsonObject row = server.catalogue.get("20").get(0).deepCopy();
		row.addProperty("CActionID", "32999");
		row.addProperty("CActionCode", "a9");
		row.addProperty("CActionName", "自定义");
		// In the expected codes below, the doubleclick step's 25 appears twice and the singleclick
		// step's 39 once.
		row.addProperty("MBInAction", "2|4|25|doubleclick_5|6|39|singleclick#0|1|0|0");
		server.catalogue.get("20").add(row);
		// The row is removed in finally, so the catalogue is as before even if pick fails.
		try {
			pick(connectTo(0x20).get(), "自定义", Mk_Program_RunActivity.class);
		} finally {
			server.catalogue.get("20").remove(row);
		}
		assertTrue(waitFor(() -> chair.codes.contains(25), 10000));
		// 39 must not have gone out when 25 arrives, then must follow within 5 seconds, so the two
		// steps go out at separate times.
		assertFalse(chair.codes.contains(39));
		assertTrue(waitFor(() -> chair.codes.contains(39), 5000));
		assertEquals(Arrays.asList(50, 36, 38, 25, 25, 39), since(47));
	}

	@Test
	public void sofaButtonsReachTheSofa() throws Exception {
		afternoon();
		Mk_SofaChair_Message_RunActivity sofa = pick(connectTo(0x09).get(), "舒缓放松", Mk_SofaChair_Message_RunActivity.class);
		assertTrue(waitFor(() -> chair.codes.contains(3) && loggedInTheAfternoon("3"), 3000));
		// Status byte 4 set to 1 must enable the position-massage button before the clicks below.
		chair.d[4] = 1;
		assertTrue(waitFor(() -> sofa.findViewById(R.id.sofachair_position_message).isEnabled(), 3000));
		click(sofa, R.id.sofachair_position_message, R.id.sofa_up_iv, R.id.sofa_down_ivs, R.id.air_pressure, R.id.sofa_hot_compress_iv, R.id.stopOrStart_iv);
		// One code per click, in click order.
		assertEquals(Arrays.asList(38, 43, 44, 39, 25, 64), since(3));
	}

	@Test
	public void footCareBoxRunsShowsTheEndAndPowersOnBeforeAProgram() throws Exception {
		afternoon();
		connectTo(0x10);
		Mk_FootCareTreasure_Message_RunActivity box = open(Mk_FootCareTreasure_Message_RunActivity.class, 5000).get();
		// A negative status byte 1 and the countdown from bytes 13 and 14 show the box read its
		// first status; the box is opened directly, not through pick.
		assertTrue(waitFor(() -> chair.d[1] < 0 && shows(box, String.format("%02d:%02d", chair.d[13], chair.d[14])), 5000));
		click(box, R.id.kgc_footprogram_a_iv, R.id.kgc_footprogram_b_iv, R.id.kgc_footprogram_c_iv, R.id.kgc_foot_time_iv, R.id.kgc_foot_hot_iv,
				R.id.kgc_foot_ozone_iv, R.id.kgc_foot_heel_iv, R.id.kgc_foot_air_iv);
		// Eight clicks, eight codes: each button sends one code, in click order.
		assertEquals(Arrays.asList(3, 4, 5, 19, 25, 26, 24, 58), since(1));
		assertTrue(waitFor(() -> loggedInTheAfternoon("3"), 3000));
		chair.d[13] = 0;
		chair.d[14] = 2;
		// With the chair reporting 0 minutes 2 seconds, the screen must reach 00:00 and raise the
		// end alert with this message.
		assertTrue(waitFor(() -> shows(box, "00:00") && ShadowAlertDialog.getLatestAlertDialog() != null
				&& "按摩结束".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(box, R.id.kgc_footprogram_a_iv);
		// After the end, program A again sends 1 before its code 3.
		assertEquals(Arrays.asList(1, 3), since(58));
	}

	@Test
	public void runScreensLeftBeforeTheirDelayedStartCloseWithoutACrash() throws Exception {
		// Destroying the screens right after setup, before their delayed start runs, must not
		// throw.
		Robolectric.buildActivity(Mk_Program_RunActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(Mk_SofaChair_Message_RunActivity.class).setup().pause().stop().destroy();
	}

	@Test
	public void programEndOpensTheEndDialogWhoseOkClosesTheRunScreen() throws Exception {
		Mk_Program_RunActivity run = pick(connectTo(0x20).get(), "深度按摩", Mk_Program_RunActivity.class);
		assertTrue(waitFor(() -> chair.d[3] == 4, 3000));
		chair.d[13] = 0;
		chair.d[14] = 2;
		// The chair reporting 00:02 left must bring up the end activity within 6 seconds.
		MK_MessageEndActivity end = open(MK_MessageEndActivity.class, 6000).get();
		end.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(run::isFinishing, 1000));
		// Closing also posts a LogIndividSet point whose DataStatus is "1".
		assertTrue(server.points.stream().anyMatch(p -> "LogIndividSet".equals(p.get("PVID").getAsString()) && "1".equals(p.get("DataStatus").getAsString())));
	}

	@Test
	public void theRunningProgramIsNotSentAgainAnotherIs() throws Exception {
		Mk_Program_RunActivity run = pick(connectTo(0x20).get(), "活力唤醒", Mk_Program_RunActivity.class);
		assertTrue(waitFor(() -> chair.codes.contains(4), 3000));
		click(run, R.id.select_massageRe);
		Th_MainActivity main = open(Th_MainActivity.class, 1000).get();
		// The second pick waits until the app holds the running program's name in CxName.
		assertTrue(waitFor(() -> "活力唤醒".equals(((Th_Application) app).CxName), 5000));
		click(pick(main, "活力唤醒", Mk_Program_RunActivity.class), R.id.select_massageRe);
		waitFor(() -> false, 1000);
		// Reopening the program already running sends nothing new.
		assertEquals(Arrays.asList(), since(4));
		pick(open(Th_MainActivity.class, 1000).get(), "舒缓放松", Mk_Program_RunActivity.class);
		assertTrue(waitFor(() -> chair.codes.contains(3), 3000));
		// A different program sends its code, 3, right after the earlier 4.
		assertEquals(Arrays.asList(3), since(4));
	}

	@Test
	public void anAreaRunsOnAModelWithoutUpAndDownCodes() throws Exception {
		// saved keeps the original list and rows is a copy, so the removal below never touches
		// saved.
		List<JsonObject> saved = server.catalogue.get("20"), rows = new ArrayList<>(saved);
		rows.removeIf(r -> r.get("CActionCode").getAsString().matches("th_(up|down)_mute"));
		server.catalogue.put("20", rows);
		try {
			connectTo(0x20);
			assertTrue(waitFor(() -> chair.codes.contains(1), 5000));
			// A script with an area part after # must still reach its 39 step without those rows.
			app.sendBroadcast(new Intent("com.evrato.newprgram").putExtra("NewProgramValue", "1|2|25|singleclick_2|3|39|singleclick#0|5|3|0"));
			assertTrue(waitFor(() -> chair.codes.contains(39), 10000));
		} finally {
			server.catalogue.put("20", saved);
		}
	}

	@Test
	public void aScriptWithoutAreasSendsItsFirstCodeAtOnceAndAProgramChangeStopsATimedOne() throws Exception {
		connectTo(0x20);
		assertTrue(waitFor(() -> chair.codes.contains(1), 5000));
		// No # part here, so its first code, 26, must go out within a second.
		app.sendBroadcast(new Intent("com.evrato.newprgram").putExtra("NewProgramValue", "5|6|26|singleclick_7|8|39|singleclick"));
		assertTrue(waitFor(() -> chair.codes.contains(26), 1000));
		app.sendBroadcast(new Intent("com.evrato.newprgram").putExtra("NewProgramValue", "1|2|25|singleclick_2|3|39|singleclick#0|1|0|0"));
		app.sendBroadcast(new Intent("com.evrato.autoprgram"));
		waitFor(() -> false, 3000);
		// Only 50 follows 26 within three seconds: the first script's later 39 step never goes out
		// once the program changes.
		assertEquals(Arrays.asList(50), since(26));
	}
}
