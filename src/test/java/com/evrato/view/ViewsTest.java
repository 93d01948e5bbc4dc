package com.evrato.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.ProblemTypeEntity;
import com.evrato.wheel.view.BirthDateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rule that lives in the wheel: its choice handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void wheelHandsTheChosenNameFirstAndCancelNothing() {
		ArrayList<ProblemTypeEntity> types = new ArrayList<>();
		for (String name : new String[] { "蓝牙连接", "程序运行", "账号积分" }) {
			ProblemTypeEntity t = new ProblemTypeEntity();
			t.ProblemTypeName = name;
			types.add(t);
		}
		List<String> chosen = new ArrayList<>();
		BirthDateDialog.PriorityListener listener = (year, month, day) -> chosen.add(year);
		BirthDateDialog cancelled = new BirthDateDialog(activity, listener, 3, types, 480, 300, "问题类型");
		cancelled.findViewById(R.id.cancel_btn).performClick();
		BirthDateDialog dialog = new BirthDateDialog(activity, listener, 3, types, 480, 300, "问题类型");
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(1);
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Collections.singletonList("程序运行"), chosen);
	}
}
