/*
 * Shows a confirmation screen that cannot be dismissed by touching outside it. Pressing ok sends
 * the "th.com.CLearHostAReceiver" broadcast, sets the shared session flags isOFF, autoisOFF and
 * isDisconnected to false, empties CxName, and finishes.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;

@SuppressLint("NewApi")
public class MK_MessageEndActivity  extends Activity{

	private Context context;
	private Th_Application session;
	private Button ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_end_layout);
		// Leaves the ok button as the only way out of this screen when it is shown as a
		// dialog-style window.
		setFinishOnTouchOutside(false);
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.text));
		context = this;
		session = (Th_Application)getApplication();
		Th_Application.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		//确认
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast is sent before the session fields are reset and before finish, all
				// on the same click.
				sendBroadcast(new Intent("th.com.CLearHostAReceiver"));
				session.isOFF = false;
				session.autoisOFF = false;
				session.isDisconnected =false;
				session.CxName = "";
				finish();
			}
		});
	}
	

	

}
