/*
 * Shows a settings screen with three tappable areas: back, change password and log out. onCreate
 * loads and scales the layout, opens an editor on the private "config" preferences and registers
 * the activity with the application, then initView routes all three clicks to onClick. Logging out
 * first asks for confirmation in a custom dialog; confirming clears the saved credentials and
 * login flags, then after a delay opens the login screen and calls the application's exit.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;

/**
 * 功能：用来设置按摩仪的一些相关的设置
 */
public class Th_Kgc_SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Editor on the "config" preferences, created in onCreate and written only by the logout
	 * confirm handler.
	 */
	private SharedPreferences.Editor edit;
	private Th_Application session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.th_kgcsetting_layout);
		
		AbViewUtil.scaleContentView((android.widget.RelativeLayout) findViewById(R.id.kgc_setting_linear));
		
		SharedPreferences sp =this.getSharedPreferences("config", Activity.MODE_PRIVATE);
		edit = sp.edit();
		session = (Th_Application) getApplication();
		// Registers this activity with the shared application object, whose exit() is later called
		// after logout.
		Th_Application.getInstance().addActivity(this);
		initView();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must run after setContentView, because findViewById returns null until the layout is
	 * inflated and setOnClickListener would then throw.
	 */
	private void initView() {

		//修改密码
		LinearLayout kgc_update_password_linear = (LinearLayout) this.findViewById(R.id.kgc_update_password_linear);
		kgc_update_password_linear.setOnClickListener(this);
		
		//退出登录
		LinearLayout kgc_setting_logout_linear = (LinearLayout) this.findViewById(R.id.kgc_setting_logout_linear);
		kgc_setting_logout_linear.setOnClickListener(this);
		
		RelativeLayout finishRe=(RelativeLayout) findViewById(R.id.finishRe);
		finishRe.setOnClickListener(this);

	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// All three areas share this listener, so the branch is chosen by the id of the tapped
		// view.
		switch (v.getId()) {
		
		//返回
		case R.id.finishRe:
			finish();
			break;
			
			
		//跳转到修改密码页面
		case R.id.kgc_update_password_linear:
			startActivity(new Intent(Th_Kgc_SettingActivity.this, Th_forgotpasswordActivity.class));
			break;
			
		//弹出退出登录确认框
		case R.id.kgc_setting_logout_linear:
			View view = LayoutInflater.from(Th_Kgc_SettingActivity.this).inflate(
					R.layout.account_popuwindow, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(
					Th_Kgc_SettingActivity.this, R.style.dialog)
					.create();
			TextView title = (TextView) view.findViewById(R.id.dialong_title);
			title.setText("退出提示");
			TextView text = (TextView) view.findViewById(R.id.dialong_text);
			text.setText("确定退出帐号吗?");
			Button btn = (Button) view.findViewById(R.id.delete_account_btn);
			btn.setText("取消");
			Button btn1 = (Button) view.findViewById(R.id.delect_left_account);
			btn1.setText("确定");
			view.findViewById(R.id.delect_left_account)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 清除保存的登录信息，关闭快捷登陆
							session.isExitUser=true;
							edit.putString("user_name", "");
							edit.putString("user_pass", "");
							edit.putBoolean("ischeck", false);
							edit.putBoolean("Whether_the_login",false);
							// commit writes synchronously, so the cleared name, password and flags
							// are stored before the delayed navigation below is even scheduled.
							edit.commit();
							// The runnable fires 500 ms later on this thread's looper, while the
							// dialog is dismissed right away below.
							new Handler().postDelayed(
									new Runnable() {
										public void run() {
											Intent intent = new Intent(
													Th_Kgc_SettingActivity.this,
													Mk_LoginActivity.class);
											intent.putExtra("exit", "y");
											startActivity(intent);
											Th_Application.getInstance().exit();
										}
									}, 500);
							if (alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}
					});
			view.findViewById(R.id.delete_account_btn).setOnClickListener(
					new View.OnClickListener() {
						// 关闭dilog
						@Override
						public void onClick(View v) {
							if (alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}
					});
			alertDialog.setCanceledOnTouchOutside(true);
			// Called after setCanceledOnTouchOutside(true), this leaves the dialog non-cancelable,
			// so neither the back key nor an outside touch closes it, only the two buttons.
			alertDialog.setCancelable(false);
			alertDialog.show();
			// Set after show() because the dialog builds its own content on first show; setting
			// the view earlier would be replaced.
			alertDialog.setContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			alertDialog.getWindow().setGravity(Gravity.CENTER);
			break;

		default:
			break;
		}
	}
}
