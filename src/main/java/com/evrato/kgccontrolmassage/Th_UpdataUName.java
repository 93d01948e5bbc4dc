/*
 * Lets the signed-in user change their nickname. The field is prefilled from the application's
 * shared user info. Saving checks network, blankness and GBK byte length, then posts the new name
 * as JSON along with the session's other profile fields, an action code, a timestamp and the
 * session ID. mHandler receives the reply and closes the progress dialog. Only when the server's
 * Error text equals the success message does it write the new name into the session and finish
 * with RESULT_OK.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.th_entity.UserInfo;
import com.evrato.th_entity.feedsendback;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Th_UpdataUName extends Activity implements OnClickListener {
	private EditText uname_et;
	private Th_Application session;
	private String uname;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_uname);
		RelativeLayout updateNameRe = (RelativeLayout) findViewById(R.id.updateNameRe);
		AbViewUtil.scaleContentView(updateNameRe);
		session = (Th_Application) getApplication();
		context=this;
		initView();
	}

	private void initView() {
		uname_et = (EditText) findViewById(R.id.uname);
		uname_et.setText(session.userInfo.getUName() + "");
		uname_et.setSelection(session.userInfo.getUName().length());
		TextView sava_uname = (TextView) findViewById(R.id.sava_uname);
		sava_uname.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sava_uname:
			uname = uname_et.getText().toString();
			UserInfo userInfo = session.userInfo;
			
			// Checks run in order: network, blank, then length. Each failure shows a toast and
			// sends nothing.
			if(!UtilTools.hasNetwork(context)){
				UtilTools.showToast2(context,"提交失败，当前无网络");
				return;
			}
			if(UtilTools.isBlankString(uname)){
				UtilTools.showToast2(context,"昵称不能为空");
				return;
			}
			if(this.NameLength(uname)){
				String url="http://203.0.113.10:9002/EIP.Interface.SysConfig/UserManage.svc/UpdateUserInfo";
				Gson gs = new Gson();
				Map<String, String> jsonObject = new HashMap<String, String>();
				jsonObject.put("UID",userInfo.getUID());
				jsonObject.put("UName", uname);
				jsonObject.put("Height", userInfo.getHeight());
				jsonObject.put("Weight", userInfo.getWeight());
				// Sex_DictID is sent only when a sex name is set: 男 maps to "20" and any other
				// non-blank value to "21". Otherwise the key is left out of the JSON.
				if(!UtilTools.isBlankString(userInfo.getSex_Name())){
					if(userInfo.getSex_Name().equals("男")){
						jsonObject.put("Sex_DictID", "20");
					}else{
						jsonObject.put("Sex_DictID", "21");
					}
				}
				jsonObject.put("DOB", userInfo.getDOB());
				Map<String, Object> jsonO = new HashMap<String, Object>();
				jsonO.put("user", jsonObject);
				jsonO.put("actioncode", "change_userinformation");
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				jsonO.put("actionstart", date);
				jsonO.put("sessionID", session.user.getSessionID());
				String json = gs.toJson(jsonO);
				startProgressDialog("提交中..",context);
				// The reply goes to mHandler with message code 1. The dialog stays up until the
				// handler closes it.
				UtilTools.post(this, url,json,mHandler,1);
			 }else{
					UtilTools.showToast2(context,"昵称长度不能大于16");
				}
			break;
		case R.id.cancel:
			this.finish();
			break;
		}
		
	}
	/**
	 * 开启提示框
	 */
	private CustomProgressDialog CustomprogressDialog = null;
	/**
	 * One dialog is reused while it exists, so its message is set only when it is created.
	 * stopProgressDialog nulls the field, so the next call builds a fresh dialog.
	 */
	private void startProgressDialog(String message,Context context) {
		if (CustomprogressDialog == null) {
			CustomprogressDialog = CustomProgressDialog.createDialog(context);
			CustomprogressDialog.setMessage(message);
		}
		CustomprogressDialog.show();
	}
	/**
	 * Rejects names over 16 bytes in GBK, where ASCII takes one byte and Chinese characters two.
	 * Eight Chinese characters (16 bytes) pass; nine (18 bytes) fail. If encoding throws, the name
	 * is accepted.
	 */
	public boolean NameLength(String source){
		try {
			byte[] sourceBytes = source.toString().getBytes("GBK");
			if(sourceBytes.length > 16){
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	/**
	 * 关闭提示框
	 */
	private void stopProgressDialog() {
		if (CustomprogressDialog != null) {
			CustomprogressDialog.dismiss();
			CustomprogressDialog = null;
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				String mStrContent=(String)msg.obj;
	            Gson gsons=new Gson();
	            feedsendback back=null;
	            try {
	            	back= gsons.fromJson(mStrContent,feedsendback.class);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	          	if(back!=null){
	          		// Success is recognised only by this exact Error text. Any other Error is
	          		// shown as is, and an unparsable reply gives the generic failure toast.
	          		if("信息更新成功！".equals(back.Error)){
	          			UtilTools.showToast(context, mHandler, "修改用户信息成功！");
	           		// The session copy changes only after the server confirms, so the caller sees
	           		// the new name when it gets RESULT_OK.
	           		session.userInfo.setUName(uname+"");
	           		Th_UpdataUName.this.setResult(RESULT_OK);
	           		Th_UpdataUName.this.finish();
	          		}else{
		         		UtilTools.showToast(context, mHandler, back.Error+"");
		         		}
	          		}else{
	          			UtilTools.showToast(context, mHandler, "修改失败");
	          		}
				break;
			case 2:
				stopProgressDialog();
				break;
			case 3:
				stopProgressDialog();
				break;
			}
		}
	};
}
