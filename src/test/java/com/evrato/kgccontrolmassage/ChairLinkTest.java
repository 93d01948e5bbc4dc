/*
 * Covers find and connect, the program catalogue, the close button and a lost link, both through
 * the screens and straight against the chair service. The screen tests build Th_LinkActivity or
 * call connectTo, then wait with waitFor for a dialog, a screen or a view state. The service tests
 * talk to the service's binder through link, writes and send. Every reply lands in replies, where
 * reply and count look it up by its what. The server is static and shared by the whole run, so its
 * catalogue, points and blocked lists are changed only inside try blocks and restored in finally.
 */
package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrato.stubs.Chair;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Find and connect, the chair's programs, close the chair, link lost; and the service rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChairLinkTest extends AppHost {
	/**
	 * Replies are added by the handlers in send and read by reply and count while waitFor polls. A
	 * copy-on-write list lets that reading iterate over a snapshot even while an add happens.
	 */
	private final List<Message> replies = new CopyOnWriteArrayList<>();

	@Test
	public void oneChairConnectsAndOpensMain() throws Exception {
		connectTo(0x20);
		assertEquals(chair.address, ((Th_Application) app).MAC);
		assertTrue(chair.linked());
	}

	@Test
	public void firstConnectLoadsCatalogueLaterOnlyNewerRows() throws Exception {
		ActivityController<Th_MainActivity> main = connectTo(0x20);
		ListView list = main.get().findViewById(R.id.kgc_main_listview);
		// Two things are awaited: that the list has an adapter, and that code 1 has reached the
		// chair.
		assertTrue(waitFor(() -> list.getAdapter() != null && chair.codes.contains(1), 10000));
		// programs reads back from the local store, so this checks what was saved, not just what
		// the list shows.
		assertEquals(Arrays.asList("舒缓放松", "活力唤醒", "深度按摩"), programs());
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(waitFor(() -> "智能按摩椅".equals(((TextView) main.get().findViewById(R.id.found_end_title)).getText().toString()), 3000));
		// The stored th_on value under 20 is 1, the same code the chair received above.
		assertEquals("1", Th_Dao.queryCodeProgram(app, new String[] { "20", "th_on" }).get(0).MBInsValue);
		// The rows are deep copies, so editing them leaves the saved list intact for finally to
		// put back.
		List<JsonObject> saved = server.catalogue.get("20"), rows = new ArrayList<>();
		for (JsonObject r : saved) {
			rows.add(r.deepCopy());
		}
		// The first row is renamed and marked update with MCActionID 2. The second is marked
		// disuse. The third gets a new name but keeps its old MCActionID and DataStatus, so its
		// new name is expected never to reach the store.
		change(rows.get(0), "CActionName", "舒缓放松Ⅱ", "DataStatus", "update", "MCActionID", "2");
		change(rows.get(1), "DataStatus", "disuse", "MCActionID", "2");
		change(rows.get(2), "CActionName", "旧行未变");
		JsonObject added = rows.get(0).deepCopy();
		// One new row is added with its own CActionID. After reconnecting the count stays at 3:
		// three rows, minus the one in disuse, plus this new one.
		rows.add(change(added, "CActionID", "32100", "CActionName", "肩颈放松", "DataStatus", "new", "MCActionID", "2"));
		server.catalogue.put("20", rows);
		try {
			// The old main screen is torn down first, so the second connectTo opens and loads a
			// fresh one.
			main.pause().stop().destroy();
			ListView again = connectTo(0x20).get().findViewById(R.id.kgc_main_listview);
			assertTrue(waitFor(() -> again.getAdapter() != null, 10000));
			// The rows are compared as sets because the order after an update is not asserted.
			assertEquals(new HashSet<>(Arrays.asList("舒缓放松Ⅱ", "深度按摩", "肩颈放松")), new HashSet<>(programs()));
			assertEquals(3, again.getAdapter().getCount());
		} finally {
			server.catalogue.put("20", saved);
		}
	}

	@Test
	public void closeButtonPowersOffUnlinksAndCompletesPoints() throws Exception {
		// The zone is shifted before connecting, so the close log's EventTime is written at 15
		// o'clock. Only a 24-hour format then gives an hour of 12 or more.
		afternoon();
		ActivityController<Th_MainActivity> main = connectTo(0x20);
		assertTrue(waitFor(() -> chair.d[1] < 0, 10000));
		// This is a pending point record (DataStatus 0) whose id is set as integral_id. Closing is
		// expected to turn it to 1.
		JsonObject point = change(new JsonObject(), "PVDID", "c22", "Create_UID", "0", "GetPV", "10", "DataStatus", "0");
		server.points.add(point);
		try {
			((Th_Application) app).integral_id = "c22";
			// The sizes taken before the click limit the later checks to codes and logs that the
			// close produced.
			int sent = chair.codes.size(), logged = server.hdLogs.size();
			main.get().findViewById(R.id.kgc_disconnect_relate).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// open reads the started intents until it finds the link screen, which also shows that
			// closing leads back to it.
			open(Th_LinkActivity.class, 1000);
			assertTrue(main.get().isFinishing());
			assertTrue(waitFor(() -> !chair.linked() && "1".equals(point.get("DataStatus").getAsString()), 4000));
			assertTrue(chair.codes.subList(sent, chair.codes.size()).contains(1));
			// skip(logged) looks only at logs that arrived after the click.
			assertTrue(waitFor(() -> server.hdLogs.stream().skip(logged).anyMatch(l -> "关闭".equals(l.get("EventName").getAsString()) && loggedAfterNoon(l)), 2000));
		} finally {
			server.points.remove(point);
		}
	}

	@Test
	public void lostLinkShowsDialogWhoseButtonReturnsToLink() throws Exception {
		connectTo(0x20);
		// The link is cut from the chair's side, as if the chair had gone away.
		chair.cut();
		BlueDisDialogActivity dialog = open(BlueDisDialogActivity.class, 8000).get();
		dialog.findViewById(R.id.ok_nocolse).performClick();
		open(Th_LinkActivity.class, 1000);
	}

	@Test
	public void searchKeepsListedUnblockedNamesAndTwoGiveChooser() throws Exception {
		// Four chairs are on. The name file and the blocked MAC leave two of them in the chooser,
		// and the second entry is expected to be c[3].
		UtilTools.writeBlueToolName(DATA + "BlueName", "BlueTooName.txt", false, new String[] { "MassageChair-A1", "MassageSofa-S1" });
		Chair[] c = Chair.switchOn(0xA3, 0x10, 0x09, 0x20);
		// The chair is blocked by its MAC in the backend's list; finally clears the list for the
		// other tests.
		server.blocked.add(change(new JsonObject(), "BluetoothMacAddr", c[2].address));
		try {
			bindChairService();
			Robolectric.buildActivity(Th_LinkActivity.class).setup();
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 12000));
			ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.BluetoothList_dialog);
			assertEquals(2, list.getAdapter().getCount());
			shadowOf(list).performItemClick(1);
			open(Th_MainActivity.class, 5000);
			assertEquals(c[3].address, ((Th_Application) app).MAC);
			assertTrue(c[3].linked());
		} finally {
			server.blocked.clear();
		}
	}

	@Test
	public void noChairGivesErrorViewAndErrorLog() throws Exception {
		bindChairService();
		Th_LinkActivity link = Robolectric.buildActivity(Th_LinkActivity.class).setup().get();
		// This test switches on no chair, so the search is expected to end by hiding the chair
		// view and storing error code 40003 as the first error log.
		assertTrue(waitFor(() -> link.findViewById(R.id.link_massage_chair).getVisibility() == View.GONE, 12000));
		assertEquals("40003", Th_Dao.queryErroLog(app).get(0).LogCode);
	}

	@Test
	public void blankNameListIsAFailureAndTheLinkScreenReleasesAtDestroy() throws Exception {
		bindChairService();
		ActivityController<Th_LinkActivity> link = Robolectric.buildActivity(Th_LinkActivity.class).setup();
		// A what-1 message carrying an empty JSON array is passed straight to the handler. An
		// empty name list is expected to be treated as a failure to get names.
		link.get().mHandler.handleMessage(Message.obtain(null, 1, "[]"));
		assertEquals("获取蓝牙名称失败，请重新获取", ShadowToast.getTextOfLatestToast());
		// Destroying the screen must drop exactly one bound connection and leave no receiver
		// registered for the disconnect action.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		link.pause().stop().destroy();
		assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.getIntentFilter().hasAction("com.evrato.Bluetoth_DisconnectReceiver")));
	}

	@Test
	public void cancelDuringSearchGoesIdle() throws Exception {
		bindChairService();
		Th_LinkActivity link = Robolectric.buildActivity(Th_LinkActivity.class).setup().get();
		View rotate = link.findViewById(R.id.link_rotate);
		// The rotate animation shows that a search is running before cancel is pressed.
		assertTrue(waitFor(() -> rotate.getAnimation() != null, 3000));
		View button = link.findViewById(R.id.link_blue_connect_re);
		button.performClick();
		// The button is expected to be disabled at once, then enabled again within 4 s with the
		// animation cleared.
		assertTrue(!button.isEnabled() && waitFor(() -> button.isEnabled() && rotate.getAnimation() == null, 4000));
		assertEquals(View.VISIBLE, link.findViewById(R.id.link_massage_chair).getVisibility());
	}

	@Test
	public void bluetoothOffAsksToOpenSettings() throws Exception {
		// This overrides host(), which turned the adapter on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Robolectric.buildActivity(Th_LinkActivity.class).setup();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("蓝牙初始化", ((TextView) d.findViewById(R.id.dialong_title)).getText().toString());
		// This is the dialog's confirm button; it must start the system Bluetooth settings.
		d.findViewById(R.id.delete_account_btn).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void classicChairFramesPerArg1AndStatusEveryTenthFrame() throws Exception {
		Messenger s = link(0x20);
		// The value set at index 12 of the chair's state must come back in the status reply's
		// bytes at the same index.
		chair.d[12] = 9;
		replies.clear();
		// A condition that is never true makes waitFor a 2.1 s real-time wait that keeps the main
		// looper running.
		waitFor(() -> false, 2100);
		int n = count(10);
		// The range of 1 to 3 leaves room for timing.
		assertTrue(n + " status replies", n >= 1 && n <= 3);
		byte[] d = (byte[]) reply(10).obj;
		assertEquals(0x20, d[0]);
		assertEquals(9, d[12]);
		byte[] expected = { 6, 2, 25, 0, 33, 3, 2, 0, 0, 5, 3, 2, 25, 0, 30, 3, 2, 25, 0, 30, 1, 2, 3 };
		writes(s, expected, new byte[] { 6, 2, 25, 0, 33 }, new byte[] { 3, 2, 25, 0, 30 }, new byte[] { 3, 2, 25, 0, 30 }, new byte[] { 1, 2, 3 });
		// A reply with what 14 is expected once the writes are done.
		assertTrue(waitFor(() -> reply(14) != null, 2000));
	}

	@Test
	public void t2ChairFramesTakeItsHeaderAndEveryFrameIsRead() throws Exception {
		Messenger s = link(0xA3);
		replies.clear();
		waitFor(() -> false, 1000);
		// In 1 s at least five status replies are expected from this chair, against one to three
		// in 2.1 s for the classic chair.
		assertTrue(count(10) + " status replies", count(10) >= 5);
		assertEquals((byte) 0xA3, ((byte[]) reply(10).obj)[0]);
		byte[] expected = { -1, -2, 25, 0, 22, -1, -2, 0, 0, -3, -1, -2, 25, 0, 22, 1, 2, 3 };
		writes(s, expected, new byte[] { 6, 2, 25, 0, 33 }, new byte[] { 3, 2, 0, 0, 5 }, new byte[] { 3, 2, 25, 0, 30 }, new byte[] { 1, 2, 3 });
	}

	/** Links the service to this chair alone with Th_LinkActivity's messages: search (1), then connect (20) to the one found. */
	private Messenger link(int sku) throws Exception {
		chair = Chair.switchOn(sku)[0];
		UtilTools.writeBlueToolName(DATA + "BlueName", "BlueTooName.txt", false, new String[] { chair.name });
		// onBind(null) gives the service's binder, and wrapping it in a Messenger lets messages be
		// sent to it as Th_LinkActivity sends them.
		Messenger s = new Messenger(bindChairService().onBind(null));
		send(s, 1, 0, null);
		// A reply with what 40 marks the end of the search.
		assertTrue(waitFor(() -> reply(40) != null, 12000));
		((Th_Application) app).blueName = chair.name;
		send(s, 20, 1, chair.address);
		assertTrue(waitFor(() -> reply(20) != null && chair.linked(), 3000));
		return s;
	}

	/** Sends the frames with arg1 1, 0, 3 and 4 in turn; the chair must get exactly the expected bytes. */
	private void writes(Messenger s, byte[] expected, byte[]... frames) throws Exception {
		// n is the count of bytes the chair had before, so only the bytes these writes add are
		// compared.
		int n = chair.sent.size();
		for (int i = 0; i < frames.length; i++) {
			// arg1 is picked from a four-entry table by index, so at most four frames can be
			// passed.
			send(s, 3, new int[] { 1, 0, 3, 4 }[i], frames[i]);
		}
		assertTrue(waitFor(() -> chair.sent.size() >= n + expected.length, 2000));
		// The pause lets any bytes beyond the expected count arrive, so a surplus would show up in
		// the range up to the current size and fail the comparison.
		Thread.sleep(100);
		assertArrayEquals(expected, Arrays.copyOfRange(chair.sent.toByteArray(), n, chair.sent.size()));
	}

	private void send(Messenger s, int what, int arg1, Object obj) throws Exception {
		// arg2 is always 0.
		Message m = Message.obtain(null, what, arg1, 0, obj);
		// Each message gets its own reply handler on the main looper. Replies are therefore
		// delivered only while that looper runs, as in waitFor.
		m.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message r) {
				// Message.obtain(r) copies the reply, because the looper recycles r once
				// handleMessage returns.
				replies.add(Message.obtain(r));
			}
		});
		s.send(m);
	}

	/**
	 * Returns the oldest reply with that what, or null when none has arrived yet.
	 */
	private Message reply(int what) {
		for (Message m : replies) {
			if (m.what == what) {
				return m;
			}
		}
		return null;
	}

	private int count(int what) {
		int n = 0;
		for (Message m : replies) {
			n += m.what == what ? 1 : 0;
		}
		return n;
	}

	private List<String> programs() {
		List<String> names = new ArrayList<>();
		// Reads the stored AutoProgram rows under 20 for main, in the order the query returns
		// them.
		for (MainBoardInstructioEntiy e : Th_Dao.queryAddHomeProgram(app, null, "'AutoProgram'", new String[] { "20" }, "main")) {
			names.add(e.CActionName);
		}
		return names;
	}

	/**
	 * Takes its arguments as key and value pairs; an odd count throws at the last key. It returns
	 * the same object so calls can be chained.
	 */
	private static JsonObject change(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}
}
