package com.evrato.wheel.view;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.ProblemTypeEntity;
import com.evrato.wheel.widget.NumericWheelAdapter;
import com.evrato.wheel.widget.WheelView;

/**
 * A picker dialog as wide as the screen: one wheel over the items (NumericWheelAdapter in the given
 * flag; 3 gives the problem-type names). OK hands the chosen item to refreshPriorityUI as year.
 */
public class BirthDateDialog extends Dialog implements View.OnClickListener {
	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	private PriorityListener listener;
	private NumericWheelAdapter adapter;
	private WheelView wheel;

	public BirthDateDialog(Context context, PriorityListener listener, int flag, ArrayList<ProblemTypeEntity> items,
			int width, int height, String title) {
		super(context, R.style.dialog);
		this.listener = listener;
		setContentView(R.layout.date_select_wheel);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		adapter = new NumericWheelAdapter(flag, items);
		wheel = (WheelView) findViewById(R.id.year);
		wheel.setAdapter(adapter);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			listener.refreshPriorityUI(adapter.getItem(wheel.getCurrentItem()), "", "");
		}
		dismiss();
	}
}
