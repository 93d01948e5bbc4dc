/*
 * Shows a share prompt that sends the content and title from its launching Intent to WeChat or
 * Weibo, or closes. Each share button first posts a JSON activity record to a remote task service
 * through UtilTools.post, then hands off to ShareUtil. Weibo results come back through onNewIntent
 * and onResponse. A success there is rebroadcast on the "com.evrato.WXShreadResult" action, which
 * this activity's own receiver also listens for and uses to close the screen. The receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.evrato.kgccontrolmassage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.evrato.th_kgc_utils.ShareUtil;
import com.evrato.th_kgc_utils.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareResultDialogActivity extends AbActivity implements
		IWeiboHandler.Response
{

	private String content;
	private String title;
	/**
	 * Set to this activity in onCreate; the click listeners and the inner receiver use it for
	 * posting, sharing and toasts.
	 */
	Context context;
	@AbIocView(id = R.id.shereFrame)
	RelativeLayout shareframe;
	@AbIocView(id = R.id.share_colse)
	Button share_colse;
	@AbIocView(id = R.id.wxshare)
	ImageView wxshare;
	@AbIocView(id = R.id.weiboshare)
	ImageView weiboshare;
	/**
	 * Built in onCreate from the "activityflag" extra; onActivityResult, onNewIntent and both
	 * click handlers dereference it, so they rely on onCreate having run first.
	 */
	public ShareUtil shareUtil;
	private Handler handler = new Handler();
	private Th_Application session;
	private WXShreadResultReceiver wxShreadResultReceiver;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareresult_layout);
		RelativeLayout layout=(RelativeLayout) this.findViewById(R.id.text);
		AbViewUtil.scaleContentView(layout);
		context = this;
		Th_Application.getInstance().addActivity(this);
		IntentFilter filter = new IntentFilter(
				"com.evrato.WXShreadResult");
		wxShreadResultReceiver = new WXShreadResultReceiver();
		// Registered before any share starts, so a result broadcast sent while the external app is
		// in front still reaches this activity; onDestroy undoes it.
		context.registerReceiver(wxShreadResultReceiver, filter);

		content = this.getIntent().getStringExtra("content");
		title = this.getIntent().getStringExtra("title");
		// Defaults to 1 when the launching Intent carries no "activityflag" extra.
		int flag = this.getIntent().getIntExtra("activityflag", 1);

		shareUtil = new ShareUtil(flag);
		session=(Th_Application) this.getApplication();

		wxshare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{

					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
					String date = sDateFormat.format(new Date());// 获取当前时间
					String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
					Gson gs = new Gson();
					Map<String, String> jsonObject = new HashMap<String, String>();
					// If session.user is null this throws; the catch below swallows it, so the log
					// record is skipped but the share below still starts.
					jsonObject.put("userid", session.user.getUID());
					jsonObject.put("actioncode", "LogShare");
					jsonObject.put("actionstart", date);
					jsonObject.put("remark", "微信分享");
					jsonObject.put("sessionID", session.user.getSessionID());
					String json = gs.toJson(jsonObject);
					UtilTools.post(context, url, json, handler,
							20);

				} catch (Exception e)
				{

					e.printStackTrace();

				}

				// Runs after the logging try block, so a failed log post never stops the WeChat
				// share.
				shareUtil.getInstanceIwxApi(context, content, title);

			}
		});

		weiboshare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{

					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
					String date = sDateFormat.format(new Date());// 获取当前时间
					String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
					Gson gs = new Gson();
					Map<String, String> jsonObject = new HashMap<String, String>();
					jsonObject.put("userid", session.user.getUID());
					jsonObject.put("actioncode", "LogShare");
					jsonObject.put("actionstart", date);
					jsonObject.put("remark", "微博分享");
					jsonObject.put("sessionID", session.user.getSessionID());
					String json = gs.toJson(jsonObject);
					UtilTools.post(context, url, json, handler,
							20);

				} catch (Exception e)
				{

					e.printStackTrace();

				}
				// Passes this activity as the IWeiboHandler.Response, so the Weibo result is
				// delivered to onResponse.
				shareUtil.getInstanceWeiboShareAPI(context, content,
						ShareResultDialogActivity.this, handler);

			}
		});
		share_colse.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to ShareUtil only while its mSsoHandler is non-null; otherwise
		// they are ignored here.
		if (shareUtil.mSsoHandler != null)
		{
			shareUtil.setAuthorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wxShreadResultReceiver);
	}

	// 新浪微博处理
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，在此处接收微博客户端返回的数据
		shareUtil.sethandleWeiboResponse(intent, this);

	}

	@Override
	public void onResponse(BaseResponse baseResp)
	{
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode)
		{
		case 0:

			// On success the result is rebroadcast as "0", so WXShreadResultReceiver also shows a
			// success toast and finishes this activity.
			Intent intent = new Intent("com.evrato.WXShreadResult");
			intent.putExtra("result", "0");
			context.sendBroadcast(intent);

			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}

	}
	/**
	 * Closes the activity on every result: "0" toasts success, "1" closes silently, and anything
	 * else, including a missing extra (null), toasts failure.
	 */
	private class WXShreadResultReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context receivercontent, Intent intent)
		{
			String result = intent.getStringExtra("result");
			if ("0".equals(result))
			{
				UtilTools.showToast2(context, "分享成功");
				finish();

			} else if ("1".equals(result))
			{

				finish();
			} else
			{

				UtilTools.showToast2(context, "分享失败");
				finish();
			}

		}
	}
}
