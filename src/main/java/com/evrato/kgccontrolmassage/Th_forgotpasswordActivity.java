/*
 * Handles the first step of password recovery: the user enters an 11-character phone number,
 * requests a code, then submits that code for checking. Requesting a code starts a 60-second
 * countdown on the send button and posts the phone number to the server. A reply with Status "0"
 * stops the countdown and reports the number as unregistered. Submitting runs a JSON POST on a
 * background thread, and its parsed result reaches mhHandler as message 1. Status "1" opens
 * Th_resetpassActivity with the phone number and closes this screen. The timer and task fields are
 * shared by the button handlers, the countdown task and onDestroy.
 */
package com.evrato.kgccontrolmassage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.evrato.th_entity.ResultDataEntiy;
import com.evrato.th_kgc_utils.UtilTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码 找回密码第一步 输入手机号，以及验证码
 */
public class Th_forgotpasswordActivity extends AbActivity {
	private Context context;
	/** 返回按钮 **/
	@AbIocView(id = R.id.return_icon,click = "back")
	ImageView regist_back;
	/*** 手机号输入 ***/
	@AbIocView(id = R.id.user_account)
	EditText user_account;
	/****验证码输入***/
	@AbIocView(id = R.id.verification_code)
	EditText verification_code;
	/***获取验证码***/
	@AbIocView(id = R.id.code,click = "getVerification_code")
	Button getVerification_code;
	/***下一步***/
	@AbIocView(id = R.id.nextBt,click = "nextBt")
	Button nextBt;
	/** 输入的手机号 **/
	private String user_phone;
	/** 计时器 **/
	private Timer timer;
	/** 定时器 ***/
	private MyTimerTask mytask;
	/**
	 * Either field's edits clear this value. A non-blank value blocks requesting a new code.
	 */
	private String error="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.passgetback);
		Th_Application.getInstance().addActivity(this);
		context=this;
		RelativeLayout findbackPassRe=(RelativeLayout) findViewById(R.id.findbackPassRe);
		AbViewUtil.scaleContentView(findbackPassRe);
		// Next stays disabled until the code field first holds non-blank text. After that it stays
		// enabled even if the field is cleared.
		nextBt.setEnabled(false);
		//验证码输入框添加 监听
		verification_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				error="";
				// Any edit re-enables the send button even during a countdown; the next timer tick
				// disables it again.
				getVerification_code.setEnabled(true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			if(!UtilTools.isBlankString(arg0.toString())){
				nextBt.setEnabled(true);
			}
			}
		});
		user_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				error="";
				getVerification_code.setEnabled(true);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			
			}
		});
		verification_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
			}
		});
		user_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
			}
		});
	}

	/***
	 * 点击返回按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Both must be cancelled, or the timer thread keeps running and keeps posting button
		// updates.
		if(timer!=null&&mytask!=null){
			/** 关闭计时器 ****/
			timer.cancel();
			mytask.cancel();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Same cancellation as in back, so a countdown also stops when the screen closes some
		// other way.
		if(timer!=null&&mytask!=null){
			timer.cancel();
			mytask.cancel();
		}
		super.onDestroy();
	}

	/***
	 * 点击验证码
	 * 
	 * @param view
	 */
	public void getVerification_code(View view) {
		final String user_accounts = user_account.getText().toString();
		if(!UtilTools.hasNetwork(context)){
			UtilTools.showToast_long(context, "您好当前无网络");
			return;
		}
		if(UtilTools.isBlankString(user_accounts)){
			UtilTools.showToast_long(context, "您好,手机号不能为空哦。");
			return;
		}
		// Only the character count is checked, so any 11-character text passes.
		if(user_accounts.length()!=11){
			UtilTools.showToast_long(context, "您好,请输入正确的手机号码哦。");
			return;
		}
		if(!UtilTools.isBlankString(error)){
			UtilTools.showToast_long(context, "验证码输入错误，请重新输入 。");
			return;
		}
		// Any running countdown is cancelled first so that only one task drives the button. A
		// cancelled Timer cannot be rescheduled, so a new Timer is made each time.
		if(timer!=null&&mytask!=null){
			timer.cancel();
			mytask.cancel();
		}
		timer=new Timer();
		mytask=new MyTimerTask();
		// Runs at once, then every 1000 ms; MyTimerTask stops after its count runs out.
		timer.schedule(mytask, 0, 1000);
		//通过手机号获取验证码
	  String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetIdentityByPhone?phone="+user_accounts.trim();
	  // The phone number travels in the query string and the body is a fixed JSON string. The
	  // reply arrives as message 5.
	  UtilTools.post(context, url, "\"test\"", mhHandler, 5);
	}

	/***
	 * 点击下一步
	 * 
	 * @param view
	 */
	public void  nextBt(View view) {
		final String verification_codes = verification_code.getText().toString().trim();
		final String user_accounts = user_account.getText().toString();
		if(!UtilTools.hasNetwork(context)){
			UtilTools.showToast_long(context, "您好,当前无网络。");
			return;
		}
		if(UtilTools.isBlankString(verification_codes)){
			UtilTools.showToast_long(context, "您好,验证码不能为空哦。");
			return;
		}
		if(user_accounts.length()!=11){
			UtilTools.showToast_long(context, "您好,请输入正确的手机号码哦。");
			return;
		}
		// user_phone is set on the UI thread before the worker starts. The worker reads it, and
		// case 1 reads it again when launching the reset screen.
		final String verification_code=verification_codes.trim();
		user_phone=user_accounts.trim();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection conn = null;
				String url="http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetIdentityByIndentity";
				try {
					URL uri = new URL(url);
					conn = (HttpURLConnection) uri.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("User-Agent", "Fiddler");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Charset", "utf-8");
					OutputStream os = conn.getOutputStream();
					Gson gs = new Gson();
					Map<String, String> jsonObject = new HashMap<String, String>();
					jsonObject.put("indentity", verification_code);//验证码
					jsonObject.put("phone", user_phone);//手机号
					String json = gs.toJson(jsonObject);
					os.write(json.getBytes());
					os.close();
					int code = conn.getResponseCode();
					StringBuffer resultData = new StringBuffer();
					// Only HTTP 200 is parsed. Any other status, or any exception, sends message 1
					// with no object, which the handler reports as a server error.
					if (code == 200) {
						InputStreamReader isr = new InputStreamReader(
								conn.getInputStream());
						BufferedReader buffer = new BufferedReader(isr);
						while (true) {
							String inputLine = buffer.readLine();
							if (inputLine == null) {
								break;
							}
							resultData.append(inputLine);
							resultData.append("\n");
						}
						buffer.close();
						isr.close();
						try {
							String mStrContent = resultData.toString();
							Gson gsons = new Gson();
							ResultDataEntiy resultdata = gsons.fromJson(mStrContent,
									ResultDataEntiy.class);
							// The parsed entity reaches the UI thread as msg.obj, because views
							// may only be touched there.
							mhHandler.sendMessage(mhHandler.obtainMessage(
									1, resultdata));
						}catch (Exception ex) {
							ex.printStackTrace();
							mhHandler.sendEmptyMessage(1);
						}
					} else {
						mhHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mhHandler.sendEmptyMessage(1);
				} finally {
					conn.disconnect();
				}
				
			}
		}).start();
		
	}

	private Handler mhHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//验证码一系列验证
			case 1:
				ResultDataEntiy resultD=(ResultDataEntiy)msg.obj;
				// A null object covers every failure path in nextBt's worker.
				if(resultD==null){
					UtilTools.showToast_long(context, "服务器异常");
				}else if("1".equals(resultD.Status)){
					UtilTools.showToast2(context, "验证成功");
					Intent go_resetpass=new Intent(context,Th_resetpassActivity.class);
					go_resetpass.putExtra("user_phone", user_phone);
					Th_forgotpasswordActivity.this.startActivity(go_resetpass);
					Th_forgotpasswordActivity.this.finish();
				}else{
					error="";
					UtilTools.showToast_long(context, "验证码输入错误，请重新输入 。");
				}
				break;
			case 5://输入手机号是否注册
				 String mStrContent = (String) msg.obj;
				// A blank reply is ignored and the countdown keeps running.
				if(UtilTools.isBlankString(mStrContent)){
					break;
				}
					Gson gsons = new Gson();
					ResultDataEntiy user = gsons.fromJson(mStrContent,ResultDataEntiy.class);
					// Status "0" stops the countdown and resets the button so that another number
					// can be tried. Any other status leaves the countdown running.
					if("0".equals(user.Status)){
						if(timer!=null&&mytask!=null){
							/** 关闭计时器 ****/
							timer.cancel();
							mytask.cancel();
						}
						getVerification_code.setEnabled(true);
						getVerification_code.setText("发送验证码");
						UtilTools.showToast_long(context, "该手机号还未注册，请先注册。");
					}
				break;
			// Mirrors case 5 but expects an already parsed ResultDataEntiy in obj.
			case 4:
				ResultDataEntiy empty=(ResultDataEntiy)msg.obj;
				if("0".equals(empty.Status)){
					if(timer!=null&&mytask!=null){
						/** 关闭计时器 ****/
						timer.cancel();
						mytask.cancel();
					}
					getVerification_code.setEnabled(true);
					getVerification_code.setText("发送验证码");
					UtilTools.showToast_long(context, "该手机号还未注册，请先注册。");
				}
				break;
			}
		}
	};

	/**
	 * Counts down from 60. Each tick decrements first, so the immediate first run shows 59
	 * seconds, and the 59th tick, where i reaches 0, re-enables the button. It runs on the Timer
	 * thread, so every view change is posted to mhHandler.
	 */
	private class MyTimerTask extends TimerTask {
		int i = 60;

		@Override
		public void run() {
			i--;
			if (i <= 0) {

				mhHandler.post(new Runnable() {

					@Override
					public void run() {
						// Cancelling here stops further ticks from driving i below zero and
						// re-posting.
						if(timer!=null&&mytask!=null){
							/** 关闭计时器 ****/
							timer.cancel();
							mytask.cancel();
						}
						getVerification_code.setEnabled(true);
						getVerification_code.setText("发送验证码");
					}
				});
			} else {
				mhHandler.post(new Runnable() {

					@Override
					public void run() {
						getVerification_code.setEnabled(false);
						getVerification_code.setText("重新发送" + i + "秒");
					}
				});
			}

		}

	}
}
