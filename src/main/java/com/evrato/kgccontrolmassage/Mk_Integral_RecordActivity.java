/*
 * Loads a user's points history page by page from a web service and shows it in a pull-to-load
 * list. onCreate requests the first page through getcontent. Replies arrive in the Handler: what 1
 * parses the first page and binds a new adapter, and what 5 appends the rows of a later page that
 * onLoadingMore asked for. What 2 and 3 carry an Integer flag, and a flag of 1 opens a retry
 * dialog that can post the request again. All rows are kept in one shared LinkedList, which
 * MyAdapter reads to render each row.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.th_entity.Integral_RecordEntity;
import com.evrato.th_kgc_utils.RefreshListView;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Mk_Integral_RecordActivity
 * @Description: 积分记录界面
 * 
 */
@SuppressLint("NewApi")
public class Mk_Integral_RecordActivity extends Activity implements
		View.OnClickListener, RefreshListView.IOnRefreshListener {

	private SharedPreferences preferences; // 数据存储
	private SharedPreferences.Editor edit; // 编辑sp文件
	private RefreshListView integral_record_lv; // listview
	private MyAdapter adapter;
	private Context context;
	CustomProgressDialog customProgressDialog = null; // 加载等待框
	private Th_Application session;
	/**
	 * This is the 1-based page number sent in the query string. Only onLoadingMore changes it, and
	 * the retry URL in the Handler reads its current value.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Both reply paths append to this list and MyAdapter reads it by position. It only grows,
	 * since no code here removes items.
	 */
	private LinkedList<Integral_RecordEntity> integral_RecordEntities = new LinkedList<Integral_RecordEntity>();
	int color_add;
	int color_jian;

	private Handler handler = new Handler() {
		// Holds the flag from the last failure message. Only a value of 1 brings up the retry
		// dialog.
		int flag = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This is the reply to getcontent, or to a retry from the dialog, which also posts
			// with what 1. Both the progress dialog and any error dialog are closed before
			// parsing.
			case 1:
				String content = (String) msg.obj;
				System.out.println("积分记录：" + content);
				stopProgressDialog();
				stopNetWorkErrordialog();
				System.out.println("content:" + content);
				if (content != null) {
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy.MM.dd");
						JSONObject jsonObject = new JSONObject(content);
						// getJSONArray and getString throw JSONException if a key is missing. Rows
						// parsed before the failure stay in the list, but adapters() is then
						// skipped for that reply.
						JSONArray jsonObjs = jsonObject.getJSONArray("Rows");
						for (int i = 0; i < jsonObjs.length(); i++) {
							Integral_RecordEntity entity = new Integral_RecordEntity();
							JSONObject listObj = jsonObjs.getJSONObject(i);
							entity.Remark = listObj.getString("Remark");
							entity.GetPV = listObj.getString("GetPV");
							entity.GetTime = listObj.getString("GetTime");
							integral_RecordEntities.add(entity);
						}
						// A new adapter is created and bound on every what-1 reply, so a
						// successful retry rebinds the list.
						adapters();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				flag = (Integer) msg.obj;
				stopProgressDialog();
				if (flag == 1) {
					// The URL is rebuilt from the current page. If onLoadingMore has already
					// advanced page, the retry asks for that later page, and its reply is handled
					// as what 1.
					String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Point.svc/GetPointSubByUID?fields=&page=" + page + "&pagesize="
							+ pagesize + "&order=&uid=" + session.user.getUID();
					startNetWorkErrordialog(url, "\"" + session.user.getSessionID() + "\"", 1);
				}
				break;
			case 3:
				flag = (Integer) msg.obj;
				stopProgressDialog();
				if (flag == 1) {
					String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Point.svc/GetPointSubByUID?fields=&page=" + page + "&pagesize="
							+ pagesize + "&order=&uid=" + session.user.getUID();
					startNetWorkErrordialog(url, "\"" + session.user.getSessionID() + "\"", 1);
				}
				break;
			// This is the reply to onLoadingMore. The rows are appended after the existing ones,
			// so the adapter only needs notifyDataSetChanged and not a rebind.
			case 5:
				String xiacontent = (String) msg.obj;
				System.out.println("xiacontent:" + xiacontent);
				if (xiacontent != null) {
					try {
						JSONObject jsobj = new JSONObject(xiacontent);
						JSONArray rows = jsobj.getJSONArray("Rows");
						if (rows != null && rows.length() > 0) {
							for (int i = 0; i < rows.length(); i++) {
								JSONObject row = rows.getJSONObject(i);
								Integral_RecordEntity entity = new Integral_RecordEntity();
								entity.Remark = row.getString("Remark");
								entity.GetPV = row.getString("GetPV");
								entity.GetTime = row.getString("GetTime");
								integral_RecordEntities.addLast(entity);
							}
							adapter.notifyDataSetChanged();
							// Selecting the position equal to the count moves the list to its end.
							integral_record_lv.setSelection(adapter.getCount());
						} else {
							// An empty Rows array leaves the list unchanged and only shows a
							// toast.
							UtilTools.showToast2(context, "亲,没有数据了");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The footer is hidden after every what-5 reply, including a null, empty or
				// unparsable one.
				integral_record_lv.hideFooterView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mk_integral_record_layout);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.integral_record_linear));
		context = this;
		session = (Th_Application) getApplication();
		initView();
		// This is the first request, for page 1 with 10 rows. It shows the progress dialog, which
		// the what-1, what-2 and what-3 cases close.
		getcontent(page, pagesize);
		
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		integral_record_lv = (RefreshListView) findViewById(R.id.integral_record_lv);
		// 顶部
		RelativeLayout finishRe = (RelativeLayout) findViewById(R.id.finishRe);
		finishRe.setOnClickListener(this);
		// 颜色值
		color_jian = getResources().getColor(R.color.mk_color_20d9a3);
		color_add = getResources().getColor(R.color.mk_color_ff4e40);
	}

	/**
	 * 启动积分记录接口
	 */
	public void getcontent(int page, int pagesize) {
		startProgressDialog("正在加载数据");
		String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Point.svc/GetPointSubByUID?fields=&page=" + page + "&pagesize="
				+ pagesize + "&order=&uid=" + session.user.getUID();
		// The body is the session ID wrapped in double quotes. The reply comes back to the Handler
		// as what 1.
		UtilTools.post(getApplicationContext(), url, "\"" + session.user.getSessionID() + "\"", handler, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishRe: // 顶部返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRefresh() {

	}

	@Override
	public void onLoadingMore() {
		// page is incremented before the request and is never decremented. With the default
		// values, the first call asks for page 2 and the next call asks for page 3. Unlike
		// getcontent, no progress dialog is shown here.
		page++;
		String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Point.svc/GetPointSubByUID?fields=&page=" + page + "&pagesize="
				+ pagesize + "&order=&uid=" + session.user.getUID();
		UtilTools.post(getApplicationContext(), url, "\"" + session.user.getSessionID() + "\"", handler, 5);
	}
	
	/**
	 * 绑定适配器
	 */
	private void adapters(){
		adapter = new MyAdapter();
		integral_record_lv.setAdapter(adapter);
		integral_record_lv.setOnRefreshListener(this);
		integral_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (integral_RecordEntities != null
						&& integral_RecordEntities.size() >= position) {
					int indexs = position - 1;
				}
			}
		});		
	}


	public AlertDialog.Builder NetWorkErrorbuilder;

	/**
	 * 显示网络加载错误对话框
	 */
	public void startNetWorkErrordialog(final String url, final String json,
			final int flag) {
		// The Builder is stored in a field. stopNetWorkErrordialog tests it to know whether an
		// error dialog was ever created.
		NetWorkErrorbuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		NetWorkErrorbuilder.setTitle("提示");
		NetWorkErrorbuilder.setMessage("网络请求错误");
		NetWorkErrorbuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Cancel closes the whole screen and does not just dismiss the dialog.
						finish(); // 退出页面
					}
				});
		NetWorkErrorbuilder.setNeutralButton("重新加载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// The retry re-posts the same url, body and message code. Before that it
						// closes this dialog and opens a new progress dialog, which the Handler's
						// reply cases close again.
						stopNetWorkErrordialog();
						startProgressDialog("正在重新请求");
						UtilTools.post(context, url, json, handler, flag);
					}
				});
		// Because the dialog is not cancelable, Back cannot dismiss it, and the user must choose
		// either Cancel or Retry.
		NetWorkErrorbuilder.setCancelable(false);
		mk_network_error_dialog = NetWorkErrorbuilder.create();
		mk_network_error_dialog.show();
	}

	public AlertDialog mk_network_error_dialog = null;

	/** 关闭网络错误对话框 */
	public void stopNetWorkErrordialog() {
		// The builder is set only in startNetWorkErrordialog, just before the dialog is created.
		// Before any error this does nothing, while every what-1 reply calls it.
		if (NetWorkErrorbuilder != null) {
			mk_network_error_dialog.dismiss();
		}
	}

	/** 显示加载等待对话框 */
	private void startProgressDialog(String MessAge) {
		// The message is set only when a new dialog is created. An existing dialog keeps its old
		// text until stopProgressDialog clears it.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(this,
					false); // 调用创建矿建并设置点击外部是否可以取消
			customProgressDialog.setMessage(MessAge);
		}
		customProgressDialog.show();
	}

	/** 关闭加载等待对话框 */
	private void stopProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog build a new dialog that
			// carries the new message.
			customProgressDialog = null;
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Row times are formatted in the device's default time zone.
		 */
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		@Override
		public int getCount() {
			return integral_RecordEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return integral_RecordEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHord viewHord;
			// A new row inflates and scales its layout once and caches its text views in a
			// ViewHord. A recycled row reuses the cached views through its tag.
			if (convertView == null) {
				viewHord = new ViewHord();
				convertView = getLayoutInflater().inflate(
						R.layout.mk_integral_record_adapter_layout, null);
				AbViewUtil
						.scaleContentView((RelativeLayout) convertView
								.findViewById(R.id.integral_record_adapter_linear));
				viewHord.integral_record_name = (TextView) convertView
						.findViewById(R.id.integral_record_name);
				viewHord.integral_tv = (TextView) convertView
						.findViewById(R.id.integral_tv);
				viewHord.integral_record_time = (TextView) convertView
						.findViewById(R.id.integral_record_time);
				convertView.setTag(viewHord);
			} else {
				viewHord = (ViewHord) convertView.getTag();
			}
			viewHord.integral_record_name.setText(integral_RecordEntities.get(
					position).Remark
					+ "");

			// Everything from the first "." onward is dropped, so "12.00" becomes "12" and "-5.5"
			// becomes "-5".
			String getPV = integral_RecordEntities.get(position).GetPV;
			if (!UtilTools.isBlankString(getPV)) {
				if (getPV.contains(".")) {
					getPV = getPV.substring(0, getPV.indexOf("."));
				}
			}
			// A value containing "-" is shown in the minus colour as is, for example "-5分". Any
			// other value gets a "+" prefix in the plus colour, for example "+12分".
			if (!UtilTools.isBlankString(getPV) && getPV.contains("-")) {
				viewHord.integral_tv.setTextColor(color_jian);
				viewHord.integral_tv.setText(getPV + "分");
			} else {
				viewHord.integral_tv.setTextColor(color_add);
				viewHord.integral_tv.setText("+" + getPV + "分");
			}

			String time = integral_RecordEntities.get(position).GetTime;
			// The first 6 and last 7 characters are removed. The rest must be epoch milliseconds,
			// otherwise substring or parseLong throws and the row cannot be drawn.
			time = time.substring(6, time.length() - 7);
			Date date = new Date(Long.parseLong(time));
			String date_out = formatter.format(date);
			viewHord.integral_record_time.setText(date_out + "");
			return convertView;
		}

		/**
		 * Holds a row's three text views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHord {
			TextView integral_record_name;
			TextView integral_tv;
			TextView integral_record_time;
		}
	}
}
