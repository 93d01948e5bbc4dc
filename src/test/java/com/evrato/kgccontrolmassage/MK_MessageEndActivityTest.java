package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The resource pipeline: a first-commit screen opens with its layout from res/, and OK does what the code says. */
@RunWith(RobolectricTestRunner.class)
public class MK_MessageEndActivityTest {
	@Test
	public void okClearsTheRunAndCloses() {
		ActivityController<MK_MessageEndActivity> c = Robolectric.buildActivity(MK_MessageEndActivity.class).setup();
		MK_MessageEndActivity a = c.get();
		Th_Application session = (Th_Application) a.getApplication();
		session.isOFF = true;
		session.is = true;
		session.CxName = "Program";
		((Button) a.findViewById(R.id.ok)).performClick();
		List<Intent> sent = shadowOf(session).getBroadcastIntents();
		assertEquals("th.com.CLearHostAReceiver", sent.get(sent.size() - 1).getAction());
		assertFalse(session.isOFF || session.is);
		assertEquals("", session.CxName);
		assertTrue(a.isFinishing());
	}
}
