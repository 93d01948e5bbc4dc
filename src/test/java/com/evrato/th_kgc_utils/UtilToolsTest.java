/*
 * Drives UtilTools and the Th_ database classes under Robolectric and compares their output with
 * fixed bytes, strings and row counts. Whatever the code under test sends to a Handler reaches got
 * through recorder, which runs on the main looper, so a test sees it only after running that
 * looper; await keeps running it for replies made on other threads. The database test deletes a
 * fixed file path first and builds its rows with program.
 */
package com.evrato.th_kgc_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the screens: frames to the chair service, status decoders, post's outcomes, the schema. */
@RunWith(RobolectricTestRunner.class)
public class UtilToolsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> got = new ArrayList<>();
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// Copied because the looper recycles a message once handleMessage returns, which would
			// clear what, arg1, obj and replyTo in a kept reference.
			got.add(Message.obtain(m));
		}
	};

	@Test
	public void framesCarryHeaderCodeAndSumOnlyToABoundService() {
		Messenger service = new Messenger(recorder), reply = new Messenger(new Handler(Looper.getMainLooper()));
		UtilTools tools = new UtilTools();
		// A true flag with a service sends one frame and returns the code string; the last
		// argument, 3, becomes arg1.
		assertEquals("47", tools.getInstructions("47", app, true, service, reply, 3));
		UtilTools.seedJgMessage(true, service, reply, "64", 3, 1);
		// With false here, and with a null flag or null service below, nothing is sent: four
		// calls, two frames, and none arrive until the queue runs.
		assertEquals("47", tools.getInstructions("47", app, false, service, reply, 1));
		tools.getInstructions("47", app, null, null, reply, 1);
		UtilTools.seedJgMessage(false, null, reply, "64", 3, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertArrayEquals(new int[] { 3, 3, 3, 1 }, new int[] { got.get(0).what, got.get(0).arg1, got.get(1).what, got.get(1).arg1 });
		// Two header bytes, the code as a decimal number, a zero, then the low byte of the sum of
		// the first four: 6+2+47+0 = 55.
		assertArrayEquals(new byte[] { 6, 2, 47, 0, 55 }, (byte[]) got.get(0).obj);
		// Header FF FE: 255+254+64+0 = 573, and 573 mod 256 = 61 = 0x3D.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFE, 64, 0, 0x3D }, (byte[]) got.get(1).obj);
		assertEquals(reply, got.get(1).replyTo);
	}

	@Test
	public void decodersReadTheStatusBytes() {
		byte[] d = new byte[15];
		d[1] = 4;
		d[3] = 12;
		d[5] = 4;
		d[6] = 2;
		d[9] = 3;
		d[12] = 5;
		// Each ILST decoder returns its byte as is, d[3]=12, d[5]=4, d[6]=2, d[9]=3, d[12]=5, and
		// airpower and rate give the same as their ILST forms.
		assertTrue(UtilTools.isJianCe(d));
		assertArrayEquals(new int[] { 3, 12, 4, 2, 3, 3, 5, 5 }, new int[] { UtilTools.my_autoProgram(d), UtilTools.my_autoProgramILST(d),
				UtilTools.my_strengthILST(d), UtilTools.my_widthILST(d), UtilTools.my_airpower(d), UtilTools.my_airpowerILST(d),
				UtilTools.my_rate(d), UtilTools.my_rateILST(d) });
		// 0xFB clears only bit 2, the bit that 4 set, and isJianCe turns false, so the
		// expectations fit a test of that bit.
		d[1] = (byte) 0xFB;
		d[3] = (byte) 0x80;
		assertFalse(UtilTools.isJianCe(d));
		// These values fit one plus the index of the lowest set bit of d[3]: 12 is 1100, lowest
		// bit 2, giving 3; 0x80 gives 8; 0 gives 0.
		assertEquals(8, UtilTools.my_autoProgram(d));
		// Read unsigned: 0x80 is 128, not -128.
		assertEquals(128, UtilTools.my_autoProgramILST(d));
		d[3] = 0;
		assertEquals(0, UtilTools.my_autoProgram(d));
		// 0x81 reads the same in both bit orders, so this does not pin whether index 0 is the low
		// bit.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0, 1 }, UtilTools.getBooleanArray((byte) 0x81));
		// Bits count from the low end: 0x81 has bits 0 and 7 set, 2 has bit 1.
		assertTrue(UtilTools.myJudg((byte) 0x81, 7) && UtilTools.getBooleanOFF((byte) 2, 1));
		assertFalse(UtilTools.myJudg((byte) 0x81, 1));
		// Lower-case, two digits a byte, from a start index for a count; 9 keeps its leading zero.
		assertEquals("a30910", UtilTools.getHexString(new byte[] { (byte) 0xA3, 9, 0x10 }, 0, 3));
		assertEquals("09", UtilTools.getHexString(new byte[] { (byte) 0xA3, 9, 0x10 }, 1, 1));
	}

	@Test
	public void postRepliesWithTheBodyOrTheFailureAndItsFlag() throws Exception {
		// Port 0 picks a free port; the handler echoes Content-Type and body, answering 200 on /ok
		// and 500 on any other path.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] out = (x.getRequestHeaders().getFirst("Content-Type") + "|" + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 500, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		// Bound and released at once, so nothing listens on that port and the connect fails.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			UtilTools.post(app, base + "/ok", "{\"a\":\"积分\"}", recorder, 7);
			// post replies from another thread, so the looper must run until the reply lands.
			assertEquals(1, await(1));
			assertEquals(7, got.get(0).what);
			assertEquals("application/json;charset=UTF-8|{\"a\":\"积分\"}", got.get(0).obj);
			UtilTools.post(app, base + "/bad", "{}", recorder, 8);
			// This and the 500 above are expected as what 3 with obj holding the requested what.
			UtilTools.post(app, "http://127.0.0.1:" + closed.getLocalPort() + "/ok", "{}", recorder, 9);
			assertEquals(3, await(3));
			// With no active network the expected reply is what 2 with the requested what.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			UtilTools.post(app, base + "/ok", "{}", recorder, 10);
			assertEquals(4, await(4));
			List<String> failures = new ArrayList<>();
			// The first message is the success; the failures may arrive in any order, so they are
			// sorted before comparing.
			for (Message m : got.subList(1, 4)) {
				failures.add(m.what + ":" + m.obj);
			}
			failures.sort(null);
			assertEquals(Arrays.asList("2:10", "3:8", "3:9"), failures);
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void schemaTakesThDaoInsertsAndReplaces() {
		new File("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/databases/th_db.db").delete();
		Th_SQLiteOpenHelper.getInstance(app);
		Th_SQLiteOpenHelper.createDataBase();
		assertTrue(Th_SQLiteOpenHelper.checkDataBase());
		Th_Dao.createMBTab(app, "main_program");
		Th_Dao.createUserProgramTab(app, "user_program");
		String[] sku = { "20" };
		assertTrue(Th_Dao.insertInfos(app, new ArrayList<>(Arrays.asList(program("p1", "A"), program("p2", "B"))), "main_program", sku));
		// The second batch for the same sku returns true, yet the query holds no p3, so it leaves
		// the rows unchanged.
		assertTrue(Th_Dao.insertInfos(app, new ArrayList<>(Arrays.asList(program("p3", "C"))), "main_program", sku));
		// An existing id is replaced: p1 comes back named A2 and is listed after p2.
		assertTrue(Th_Dao.insertInfo(app, program("p1", "A2"), "main_program", null));
		assertTrue(Th_Dao.tableSkuIsExist(app, "main_program", sku));
		List<String> names = new ArrayList<>();
		for (MainBoardInstructioEntiy p : Th_Dao.queryisMainProgram(app, sku, "'AutoProgram'")) {
			names.add(p.CActionID + "=" + p.CActionName);
		}
		assertEquals(Arrays.asList("p2=B", "p1=A2"), names);
		MainBoardInstructioEntiy bare = program("p4", "D");
		// A row without ProgramCode_Dict must still insert, and an update with null arguments must
		// change at least one row.
		bare.ProgramCode_Dict = null;
		assertTrue(Th_Dao.insertInfo(app, bare, "main_program", null));
		assertTrue(Th_Dao.updateProgram(app, "main_program", null, null, null, bare) > 0);
		assertTrue(Th_Dao.insertNewProgramTabInfo(app, "1001", "p1", "my_newProgram", "AutoProgram", "20"));
		// Filing p1 again under recommended takes it out of my_newProgram, as the counts below
		// show: one row per user and program, the later category kept.
		assertTrue(Th_Dao.insertNewProgramTabInfo(app, "1001", "p1", "recommended", "AutoProgram", "20"));
		assertTrue(Th_Dao.insertNewProgramTabInfo(app, "1001", "p2", "recommended", "AutoProgram", "20"));
		assertEquals(0, Th_Dao.queryNewProgramActivity(app, null, null, new String[] { "my_newProgram" }).size());
		assertEquals(2, Th_Dao.queryNewProgramActivity(app, null, null, new String[] { "recommended" }).size());
	}

	private static MainBoardInstructioEntiy program(String id, String name) {
		MainBoardInstructioEntiy p = new MainBoardInstructioEntiy();
		p.mbid = "20";
		p.CActionID = id;
		p.CActionName = name;
		p.CActionCode = id;
		p.CActionTypeCode_Dict = "AutoProgram";
		p.MBInsValue = "3";
		p.ProgramCode_Dict = "0";
		p.IconPressed = "";
		return p;
	}

	/** Runs the main looper until that many messages came (at most 10 s); returns how many came. */
	private int await(int n) throws InterruptedException {
		// idleFor moves the paused looper's clock and runs what is due, while the real sleep gives
		// worker threads time; the loop stops at n messages or after 10 s.
		for (long end = System.currentTimeMillis() + 10000; got.size() < n && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return got.size();
	}
}
