/*
 * Shows a modal dialog telling the user the massage chair connection has dropped, with wording
 * chosen by the application-wide isPayPage flag. Both confirm buttons broadcast a clear request
 * carrying blue_dis=y and then open Th_LinkActivity. ok_nocolse also broadcasts a disconnect
 * action between those two steps. Close only finishes the dialog, and Back is swallowed.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.evrato.th_kgc_utils.ShareUtil;
import com.evrato.th_kgc_utils.UtilTools;

public class BlueDisDialogActivity extends AbActivity {

	public ShareUtil shareUtil;
	@AbIocView(id = R.id.ok)
	Button ok;
	@AbIocView(id = R.id.colse)
	Button colse;

	@AbIocView(id = R.id.shereFrame)
	RelativeLayout shareframe;

	@AbIocView(id = R.id.ok_nocolse)
	Button ok_nocolse;

	@AbIocView(id = R.id.blue_disconnecterror_msg)
	TextView blue_disconnecterror_msg;

	@AbIocView(id = R.id.noPayPage_liner)
	LinearLayout noPayPage_liner;

	Context context;

	private Th_Application session;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bluedis_layout);
		this.setFinishOnTouchOutside(false);/***设置模态***/
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.text));
		System.out.println("onCreate");
		context = this;
		// This cast requires the manifest's application class to be Th_Application, or onCreate
		// throws ClassCastException.
		session = (Th_Application) getApplication();
		Th_Application.getInstance().addActivity(this);

		// Both branches set the same visibility (ok_nocolse shown, noPayPage_liner hidden); only
		// the message differs, so the payment case asks to reconnect before paying. The empty
		// setText is immediately overwritten.
		if (session.isPayPage == false) {
			blue_disconnecterror_msg.setText("");
			ok_nocolse.setVisibility(View.VISIBLE);
			noPayPage_liner.setVisibility(View.GONE);
			blue_disconnecterror_msg.setText("按摩椅连接已断开，是否重新连接");
		} else {
			blue_disconnecterror_msg.setText("");
			ok_nocolse.setVisibility(View.VISIBLE);
			noPayPage_liner.setVisibility(View.GONE);
			blue_disconnecterror_msg.setText("由于按摩椅连接已断开，请重新连接再继续支付");
		}

		ok_nocolse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("进入ok_nocolse");
				// The clear broadcast is sent before the disconnect broadcast and before
				// Th_LinkActivity starts.
				Intent intentClare = new Intent("th.com.CLearHostAReceiver");
				intentClare.putExtra("blue_dis", "y");
				sendBroadcast(intentClare);
				sendBroadcast(new Intent(
						"com.evrato.Bluetoth_DisconnectReceiver"));
				Intent intent1 = new Intent();
				// NEW_TASK lets the link screen start from this dialog without needing an existing
				// task.
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setClass(context, Th_LinkActivity.class);
				startActivity(intent1);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UtilTools.showToast2(context, "ok哈");
				System.out.println("进入ok");
				Intent intentClare = new Intent("th.com.CLearHostAReceiver");
				intentClare.putExtra("blue_dis", "y");
				sendBroadcast(intentClare);
				Intent intent1 = new Intent();
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setClass(context, Th_LinkActivity.class);
				startActivity(intent1);
			}
		});

		// Closing sends no broadcast and leaves the connection state untouched.
		colse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super stops the default Back handling, so only the
		// buttons leave the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.out.println("blueDis 销毁");
		super.onDestroy();
	}
}
