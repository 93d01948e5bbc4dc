/*
 * The second step of password recovery. It checks the two entered passwords, then posts the phone
 * number from the user_phone extra together with an MD5 hex of the new password to the reset
 * service. The reply arrives on mHandler, which re-enables the confirm button and, when Status is
 * "1", returns to the login screen.
 */
package com.evrato.kgccontrolmassage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码第二步 输入两次新密码
 */
public class Th_resetpassActivity extends AbActivity {
	private Context context;
	/** 返回按钮 **/
	@AbIocView(id = R.id.return_icon, click = "back")
	ImageView regist_back;
	/** 新密码 **/
	@AbIocView(id = R.id.newPass)
	EditText newPass;
	/** 再次输入新密码 **/
	@AbIocView(id = R.id.accordingPass)
	EditText accordingPass;
	/** 确认 **/
	@AbIocView(id = R.id.queren, click = "queren")
	Button queren;
	/** 已验证的手机号 **/
	private String user_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.resetpass);
		Th_Application.getInstance().addActivity(this);
		context = this;
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.newpassRe));
		user_phone = getIntent().getStringExtra("user_phone");
	}

	public void back(View view) {
		finish();
	}

	public void queren(View view) {
		// The checks run in this order and stop at the first failure: network, blank, shorter than
		// 6, not 6 to 16 letters or digits, and finally a mismatch. A 17-character password
		// therefore fails the format check, not the length check.
		String pass = newPass.getText().toString();
		if (!UtilTools.hasNetwork(context)) {
			UtilTools.showToast2(context, "您好,当前无网络。");
		} else if (UtilTools.isBlankString(pass)) {
			UtilTools.showToast2(context, "您好,密码不能为空");
		} else if (pass.length() < 6) {
			UtilTools.showToast2(context, "密码不能小于6位");
		} else if (!UtilTools.isPassWord(pass)) {
			UtilTools.showToast2(context, "密码格式错误 ,只能包含数字,字母");
		} else if (!pass.equals(accordingPass.getText().toString())) {
			UtilTools.showToast2(context, "两次输入的密码不一致");
		} else {
			Map<String, String> jsonObject = new HashMap<String, String>();
			jsonObject.put("phone", user_phone);
			jsonObject.put("pw", UtilTools.EncryptionString(pass));
			// The button stays disabled until mHandler gets a reply, so a second tap cannot send a
			// second request while one is pending.
			queren.setEnabled(false);
			UtilTools.post(context, "http://203.0.113.10:9002/EIP.Interface.SysConfig/UserManage.svc/ResetPassword",
					new Gson().toJson(jsonObject), mHandler, 1);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The button is re-enabled on every reply: success (1), no network (2) or failure (3).
			// UtilTools.post answers each call once with one of these.
			queren.setEnabled(true);
			switch (msg.what) {
			case 1:
				ResultDataEntiy result = new Gson().fromJson((String) msg.obj, ResultDataEntiy.class);
				// An empty body parses to null, and any Status other than "1" is also treated as a
				// failed change.
				if (result != null && "1".equals(result.Status)) {
					UtilTools.showToast2(context, "密码修改成功,请重新登录");
					Intent intent = new Intent(context, Mk_LoginActivity.class);
					// CLEAR_TOP brings back an existing login screen and closes the screens above
					// it, so the recovery steps leave the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					UtilTools.showToast2(context, "密码修改失败");
				}
				break;
			case 2:
				UtilTools.showToast2(context, "您好,当前无网络。");
				break;
			case 3:
				UtilTools.showToast2(context, "服务器异常");
				break;
			}
		}
	};
}
