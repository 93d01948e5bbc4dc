/*
 * Shows the user's point balance and a scrolling list of goods that can be redeemed with points.
 * onCreate builds the layout and then sends two asynchronous POSTs through UtilTools.post. Both
 * report back to mhandler, told apart by the request codes 1 (user info) and 4 (goods list). Code
 * 1 cuts the point string at its decimal point and stores the parsed UserInfo on the shared
 * Th_Application. Code 4 appends each parsed good to goodEntities and then attaches a new
 * MyAdapter. MyAdapter draws rows from goodEntities, loads each picture through AsyncImageTask
 * keyed by row position, and locks or releases SyncImageLoader as the list's scroll state changes.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.th_entity.GoodEntity;
import com.evrato.th_entity.UserInfo;
import com.evrato.th_kgc_utils.AsyncImageTask;
import com.evrato.th_kgc_utils.SyncImageLoader;
import com.evrato.th_kgc_utils.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 积分商城
 */
public class Mk_Integral_Shop_Activity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds this activity so the anonymous listeners and the handler can show toasts and start
	 * activities.
	 */
	private Context context;
	private TextView integral_tv;// 显示积分
	private ListView integral_stop_listview;
	/**
	 * Application object cast to Th_Application; it supplies the UID and session ID for the
	 * requests and receives the parsed UserInfo.
	 */
	private Th_Application session;
	/**
	 * Backing list for MyAdapter. Only the goods response in mhandler fills it, and it appends to
	 * the list without clearing it first.
	 */
	private ArrayList<GoodEntity> goodEntities = new ArrayList<GoodEntity>();

	/**
	 * Shared with MyAdapter's scroll listener, which locks it while the list moves and sets a
	 * visible-range load limit when scrolling stops.
	 */
	SyncImageLoader syncImageLoader = new SyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; the framework rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mk_individual_integral_shop_layout);
	    //布局大小自适应
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.integral_shop_linear));
		
		context = this;
		// session.user must already be set, because its UID and session ID are read right below.
		session = (Th_Application) getApplication();
		initView();
		Gson gs = new Gson();
		// The UID goes in the query string, while the session ID and the "param" flag go in the
		// JSON body.
		String url = "http://203.0.113.10:9002/EIP.Interface.SysConfig/UserManage.svc/GetUserInfo?uid="
				+ session.user.getUID();
		Map<String, String> jsonObject = new HashMap<String, String>();
		jsonObject.put("sessionID", session.user.getSessionID());
		jsonObject.put("param", "Y");
		// Gson turns the two-entry map into a flat JSON object with keys sessionID and param.
		String json = gs.toJson(jsonObject);

		// 用户积分
		UtilTools.post(getApplicationContext(), url, json, mhandler, 1);

		// 商城的物品
		UtilTools.post(getApplicationContext(),
				"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetAllGoods",
				"", mhandler, 4);
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		RelativeLayout finishRe = (RelativeLayout) findViewById(R.id.finishRe);
		finishRe.setOnClickListener(this);
		integral_tv = (TextView) findViewById(R.id.integral_tv);

		LinearLayout integral_shop_reles_linear = (LinearLayout) findViewById(R.id.integral_shop_reles_linear);// 兑换列表
		integral_shop_reles_linear.setOnClickListener(this);
		LinearLayout integral_record_linear = (LinearLayout) findViewById(R.id.integral_record_linear);// 兑换记录
		integral_record_linear.setOnClickListener(this);

		integral_stop_listview = (ListView) findViewById(R.id.integral_stop_listview);// 商品列表

		// A row tap only shows a fixed toast; it does not navigate anywhere.
		integral_stop_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						UtilTools.showToast2(context, "sfs");

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Routes taps by view id: the back area finishes this screen, and the two links open the
		// redemption list and the redemption record.
		switch (v.getId()) {
		case R.id.finishRe:
			Mk_Integral_Shop_Activity.this.finish();
			break;
		case R.id.integral_shop_reles_linear:
			startActivity(new Intent(context, Mk_Integral_RelesActivity.class));
			break;
		case R.id.integral_record_linear:
			startActivity(new Intent(context,
					Mk_Integral_RecordActivity.class));
			break;

		default:
			break;
		}
	}

	// 处理积分和商品列表的请求结果
	private Handler mhandler = new Handler() {
		// Created while the activity is constructed, so it runs on that thread's looper and may
		// update views directly.
		@Override
		public void handleMessage(Message msg) {

			// msg.what is the request code given to UtilTools.post: 1 for user info, 4 for goods.
			// Any other code falls through untouched.
			switch (msg.what) {
			case 1:
				// 积分
				String result = (String) msg.obj;
				if (!UtilTools.isBlankString(result)) {

					Gson gson = new Gson();
					UserInfo info = gson.fromJson(result, UserInfo.class);
					// Keeps only the integer part, so a point value of "120.50" becomes "120";
					// values without a dot pass through unchanged.
					if (info.getPoint() != null && info.getPoint().contains(".")) {
						info.setPoint(info.getPoint().substring(0,
								info.getPoint().indexOf(".")));
					}

					// Replaces the shared application's userInfo with the freshly parsed object
					// before the balance is shown.
					session.userInfo = info;

					// 显示积分
					integral_tv.setText(Html.fromHtml("<font color='#20aad9'>"
							+ info.getPoint() + "</font>分"));
				} else {
					// 设置为空先
					session.score = "";
				}

				System.out.println("result--" + result);
				break;
			case 4:

				// 获取所有商品
				String Goods_result = (String) msg.obj;
				System.out.println("Goods:" + Goods_result);

				if (!UtilTools.isBlankString(Goods_result)) {
					try {

						// nextValue returns the first top-level JSON value. If the body is not an
						// object the cast throws, and the catch below shows the failure toast.
						JSONTokener jsonTokener = new JSONTokener(Goods_result);
						JSONObject jsonObject = (JSONObject) jsonTokener
								.nextValue();

						// 获取成功
						if (jsonObject.getInt("Status") == 1) {

							// 判断商品数组是不是空的
							boolean TData_status = jsonObject.isNull("TData");
							// When TData is null or absent, an adapter is still set, so the list
							// shows whatever goodEntities already holds.
							if (!TData_status) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("TData");

								for (int i = 0; i < jsonArray.length(); i++) {
									GoodEntity entity = new GoodEntity();

									JSONObject jsonObject_entity = jsonArray
											.getJSONObject(i);

									// getString throws when any of the three keys is missing. That
									// ends the loop, keeps the entries added so far, and skips
									// setting the adapter.
									entity.GoodsBigImg = jsonObject_entity
											.getString("GoodsBigImg");
									entity.GoodsName = jsonObject_entity
											.getString("GoodsName");
									entity.GoodsPoint = jsonObject_entity
											.getString("GoodsPoint");

									goodEntities.add(entity);
								}
							}

							// A new adapter is built for each goods response; its constructor also
							// installs its scroll listener on the list.
							MyAdapter adapter = new MyAdapter();
							integral_stop_listview.setAdapter(adapter);

						} else {
							// A Status other than 1 shows the server's Error text. A missing Error
							// key throws and lands in the catch instead.
							UtilTools.showToast2(context,
									String.valueOf(jsonObject
											.getString("Error")));
						}
					} catch (Exception e) {
						e.printStackTrace();
						UtilTools.showToast2(context, "获取商品失败");
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Adapter over goodEntities, with the position as the id. It pairs per-row async image loading
	 * with scroll-driven control of the shared SyncImageLoader.
	 */
	private class MyAdapter extends BaseAdapter {
		private AsyncImageTask imageTask = new AsyncImageTask();
		/**
		 * Callback form for SyncImageLoader results, where t is the row position. A success sets
		 * the drawable on the given view, and a failure sets a placeholder background.
		 */
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

			@Override
			public void onImageLoad(Integer t, ImageView imageView,
					Drawable drawable) {
				GoodEntity item = (GoodEntity) getItem(t);

				System.out.println("" + drawable);

				imageView.setImageDrawable(drawable);

			}

			@Override
			public void onError(Integer t, ImageView imageView) {
				// The placeholder is set as a background, so any drawable already on the view is
				// left in place.
				if (imageView != null) {
					imageView.setBackgroundResource(R.drawable.mk_integral_load);
				}

			}
		};

		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Dragging or flinging locks the loader. Once the list goes idle, loadImage limits
				// loading to the visible rows and unlocks it.
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 加载图片
					loadImage();

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		/**
		 * Registering here means each new adapter replaces the list's scroll listener with its
		 * own.
		 */
		public MyAdapter() {
			integral_stop_listview.setOnScrollListener(onScrollListener);
		}

		@Override
		public int getCount() {
			return goodEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return goodEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHord viewHord;
			// View-holder reuse: a new row inflates and scales the layout once and caches its
			// three views in the tag; a recycled row reads them back.
			if (convertView == null) {

				viewHord = new ViewHord();
				convertView = getLayoutInflater().inflate(
						R.layout.mk_individual_integral_shop_adapter,
						null);
				
				//布局自适应
				AbViewUtil.scaleContentView((RelativeLayout)convertView.findViewById(R.id.integral_shop_adapter_linear));
				
				
				viewHord.integral_shop_goods_iv = (ImageView) convertView
						.findViewById(R.id.integral_shop_goods_iv);
				viewHord.integral_shop_goods_name = (TextView) convertView
						.findViewById(R.id.integral_shop_goods_name);
				viewHord.integral_tv = (TextView) convertView
						.findViewById(R.id.integral_tv);
				convertView.setTag(viewHord);
			} else {
				viewHord = (ViewHord) convertView.getTag();
			}
			// Prices are cut the same way as the balance, so "300.0" shows as "300"; blank values
			// skip the cut.
			String GoodsPoint = goodEntities.get(position).GoodsPoint;

			// 如果字符串含有要必要的数据
			if (!UtilTools.isBlankString(GoodsPoint)) {
				// 去除.
				if (GoodsPoint.contains(".")) {
					GoodsPoint = GoodsPoint.substring(0,
							GoodsPoint.indexOf("."));
				}
			}

			// 商品名称
			viewHord.integral_shop_goods_name
					.setText(goodEntities.get(position).GoodsName);

			// 所需积分
			viewHord.integral_tv.setText(String.valueOf(GoodsPoint));
			
		
			System.out.println("http://203.0.113.10:9002/EIP.Interface.FileManage/" + goodEntities.get(position).GoodsBigImg+"--url");
			// The position tag lets the image callback find this row again with findViewWithTag.
			// Once the row is recycled and retagged, an older result finds no view and is dropped.
			viewHord.integral_shop_goods_iv.setTag(position);

			// Each getView call starts a load for the row's picture, built by appending
			// GoodsBigImg to the file-service base path.
			imageTask.loadImage(
					position,
					"http://203.0.113.10:9002/EIP.Interface.FileManage/" + goodEntities.get(position).GoodsBigImg,
					new AsyncImageTask.ImageCallback() {

						@Override
						public void imageLoaded(Drawable drawable, int id) {
							System.out.println("" + id);
						ImageView image=	(ImageView) integral_stop_listview
									.findViewWithTag(id);
							// 该行可能已被回收
							if (image != null) {
								image.setImageDrawable(drawable);
							}
						}
					});

			return convertView;
		}

		/**
		 * Clamps the last visible index to the last item; for example, a count of 5 and a last
		 * visible position of 5 give end 4, and an empty list gives end -1.
		 */
		public void loadImage() {
			int start = integral_stop_listview.getFirstVisiblePosition();
			int end = integral_stop_listview.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}

			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		/**
		 * 内部类
		 */
		class ViewHord {
			TextView integral_shop_goods_name; // 商品名称
			ImageView integral_shop_goods_iv; // 商品图片
			TextView integral_tv; // 商品所需的积分
		}
	}
}
