/*
 * Shows the points rules screen from a fixed layout, scaled to the screen with no title bar. No
 * data is loaded and no input is handled.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;

/**
 * 积分规则
 * @ClassName: Mk_Integral_RelesActivity 
 *
 */
public class Mk_Integral_RelesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mk_integral_reles_layout);
		// The root layout is scaled right after setContentView.
		AbViewUtil.scaleContentView((LinearLayout)findViewById(R.id.integral_reles_linear));
		super.onCreate(savedInstanceState);
	}
}
