/*
 * Shows details of a service that is already open. The title bar and the name label both show the
 * CxName extra from the launching intent, a fixed HTML snippet fills the introduction, and the
 * title button closes the screen.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;

/**
 * 已经开通的服务详情
 */
public class Th_auto_havaActivity extends Activity implements
		OnClickListener {
	/** 服务名称 **/
	private TextView th_title_textView1;
	/** 服务名称 **/
	private TextView th_auto_haveName;
	/** 服务简情介绍 **/
	private TextView th_auto_have_introduce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView. Here super.onCreate runs
		// last, after the views are set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.th_auto_have_layout);
		Th_Application.getInstance().addActivity(this);
		LinearLayout re = (LinearLayout) findViewById(R.id.th_auto_have_layout);
		AbViewUtil.scaleContentView(re);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		th_title_textView1 = (TextView) findViewById(R.id.th_title_textView1);
		 th_auto_haveName=(TextView) findViewById(R.id.th_auto_haveName);
		th_auto_have_introduce=(TextView) findViewById(R.id.th_auto_have_introduce);
		 Button th_auto_titleBt=(Button) findViewById(R.id.th_auto_titleBt);
		 th_auto_titleBt.setOnClickListener(this);
		 String source="<font color='red' style='font-size:20px;font-weight:bold;'>按摩</font><font style='font-size:15px;font-weight:bold;'>是以中医的脏腑、经络学说为理论基础，并结合<br/>西医的解剖和病理诊断，而用手法作用于人体体表的<br/>特定部位以调节机体生理、病理状况，达到理疗目的的方法</font>";
		// Html.fromHtml turns the font tags and br breaks into styled text instead of showing the
		// markup.
		th_auto_have_introduce.setText(Html.fromHtml(source));
	}

	@Override
	protected void onStart() {
		// This is read in onStart, not onCreate, so the labels refresh each time the screen
		// becomes visible. A missing extra leaves them empty.
		String CxName=getIntent().getStringExtra("CxName");
		th_title_textView1.setText(CxName);
		th_auto_haveName.setText(CxName);
		super.onStart();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.th_auto_titleBt:
			  finish();
			break;
		default:
			break;
		}
		
	}
	
}
