/*
 * Each test makes its views in a fresh Robolectric activity and acts as a user would, clicking the
 * dialog's buttons or giving the row an adapter, then reads the outcome from the listener or from
 * the grid's size.
 */
package com.evrato.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.ProblemTypeEntity;
import com.evrato.wheel.view.BirthDateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules that live in the views: the wheel's choice handed to the listener, the run screen's item row sized. */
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
		// Records only the first of the three values the dialog passes.
		BirthDateDialog.PriorityListener listener = (year, month, day) -> chosen.add(year);
		BirthDateDialog cancelled = new BirthDateDialog(activity, listener, 3, types, 480, 300, "问题类型");
		// Cancel must not call the listener, which the single-entry list below confirms.
		cancelled.findViewById(R.id.cancel_btn).performClick();
		BirthDateDialog dialog = new BirthDateDialog(activity, listener, 3, types, 480, 300, "问题类型");
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(1);
		// With index 1 picked, confirm passes the second name as the first value.
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Collections.singletonList("程序运行"), chosen);
	}

	/** As the run screen does: the row is sized at once after setAdapter, before the view is measured; its first draw sizes it again. */
	@Test
	public void itemRowSizedBeforeItsFirstDrawGetsAQuarterOfItsWidthAnItem() {
		HoriGridView row = new HoriGridView(activity, null);
		// 720 px wide, so the expected sizes are 720 / 4 = 180 per column and 3 × 180 = 540 for
		// three items.
		activity.setContentView(row, new ViewGroup.LayoutParams(720, 170));
		row.setAdapter(new AbsAdapter() {
			public int getCount() {
				return 3;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return new TextView(activity);
			}

			public void doPosition(int position) {
			}
		});
		row.notifyDataSetChanged();
		// Lets the posted layout and first draw run, which size the row again; the values must
		// hold after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView grid = row.findViewById(R.id.mGridView);
		assertEquals(180, grid.getRequestedColumnWidth());
		assertEquals(540, grid.getLayoutParams().width);
	}
}
