/*
 * Displays a JPush notification's title and alert text in a full-screen TextView built in code. It
 * also registers itself in the application's activity list, so exit() can finish it.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义的打开的Activity
 */

public class TestActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Th_Application.getInstance().addActivity(this);
		TextView tv = new TextView(this);
        tv.setText("用户自定义打开的Activity");
        Intent intent = getIntent();
        // Without extras the placeholder text stays; a missing title or alert key shows as "null"
        // in the joined text.
        if (null != intent && intent.getExtras() != null) {
        	Bundle bundle = getIntent().getExtras();
        	String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        	String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        	tv.setText("主题: " + title + "  消息内容: " + content);
        }
        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}
