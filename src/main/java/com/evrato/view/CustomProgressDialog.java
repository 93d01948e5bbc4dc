package com.evrato.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evrato.kgccontrolmassage.R;

/**
 * Loading dialog: a spinner and a message (layout customprogressdialog).
 */
public class CustomProgressDialog extends Dialog {
	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/** cancelOutside: whether a touch outside the dialog cancels it. */
	public static CustomProgressDialog createDialog(Context context, boolean cancelOutside) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setCanceledOnTouchOutside(cancelOutside);
		return dialog;
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
