package com.evrato.th_kgc_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * WeChat and Weibo are other apps: the text goes to them in a plain share intent addressed to their package.
 * When the app is missing, the share result broadcast says "2" (failed).
 */
public class ShareUtil {
	private static final String WEIXIN = "com.tencent.mm";
	private static final String WEIBO = "com.sina.weibo";
	/** Weibo's reply extras: error code and message. */
	private static final String ERRCODE = "_weibo_resp_errcode";
	private static final String ERRMSG = "_weibo_resp_errstr";

	/** Receives authorization results; none is set, as there is no Weibo sign-in here. */
	public IWeiboHandler.Response mSsoHandler;

	public ShareUtil(int flag) {
	}

	public void WeiXinLogin(Context context) {
		if (!open(context, WEIXIN, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))) {
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	public void getInstanceIwxApi(Context context, String content, String title) {
		share(context, WEIXIN, content, title);
	}

	public void getInstanceWeiboShareAPI(Context context, String content, Activity activity, Handler handler) {
		share(activity, WEIBO, content, null);
	}

	public void setAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null && data != null) {
			sethandleWeiboResponse(data, mSsoHandler);
		}
	}

	public void sethandleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (intent == null || !intent.hasExtra(ERRCODE)) {
			return;
		}
		BaseResponse baseResponse = new BaseResponse();
		baseResponse.errCode = intent.getIntExtra(ERRCODE, 2);
		baseResponse.errMsg = intent.getStringExtra(ERRMSG);
		response.onResponse(baseResponse);
	}

	private static void share(Context context, String pkg, String content, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (!open(context, pkg, intent)) {
			context.sendBroadcast(new Intent("com.evrato.WXShreadResult").putExtra("result", "2"));
		}
	}

	/** False when no activity of that package takes the intent. */
	private static boolean open(Context context, String pkg, Intent intent) {
		intent.setPackage(pkg);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
