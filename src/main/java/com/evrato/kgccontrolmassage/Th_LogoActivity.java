/*
 * Acts as the app's splash screen and decides where the user goes next. onCreate starts an update
 * check, one-time database and icon resets on background threads, push tag registration and a
 * fetch of Bluetooth names. It also schedules a jump after two seconds. The shared mHandler takes
 * results by message code: it saves the Bluetooth name list, records the update result on the
 * application object, and for code 193 shows an advertisement image and holds the jump back.
 * JumpToDealWigh is the single exit; once one of its branches sets is_jump, later calls return at
 * once. It either opens the login screen or chains an automatic login that validates saved
 * credentials, loads the user and opens Th_LinkActivity.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.thBluetoothService.AlarmService;
import com.evrato.th_entity.User;
import com.evrato.th_kgc_utils.BitmapImageWorker;
import com.evrato.th_kgc_utils.Th_SQLiteOpenHelper;
import com.evrato.th_kgc_utils.UpdateManager;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.Air_Speed_CustomView;
import com.evrato.view.CirclView;
import com.evrato.view.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Th_LogoActivity extends Activity {
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next start builds a new dialog.
	 */
	private CustomProgressDialog CustomprogressDialog = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	private AlarmManager am;
	private Context context;

	/**
	 * File stem of the advertisement URL, set in case 193. It is used as the cache file name under
	 * the guanggao directory, both by the delayed runnable and by FirstAsyncTask.
	 */
	private String advertisingName = "";
	private Air_Speed_CustomView speed_CustomView;
	private CirclView speed_CirclView; // 圆环
	private RelativeLayout logo_image;
	private boolean isudpataversion = false;
	private UpdateManager updateManager;

	private Th_Application session;
	private Button mk_skip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.th_logo_layout);
		// When the launch only brings an existing task to the front, the splash finishes at once
		// so the startup sequence does not run again over the running app.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		Th_Application.getInstance().addActivity(this);
		// 等比设置Layout的显示
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.logo_image);
		AbViewUtil.scaleContentView(layout);
		
		logo_image = (RelativeLayout) findViewById(R.id.logo_image);
		logo_image.setBackgroundResource(R.drawable.head_guangkao);
		mk_skip = (Button) findViewById(R.id.mk_skip);
		mk_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting is_skip first makes the 10-second fallback runnables from case 193 do
				// nothing, so the jump happens only once from here.
				is_skip = true;
				JumpToDealWigh();
			}
		});

		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		preferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
		context = this;
		session = (Th_Application) getApplication();
		// True when the device lacks a physical back key or home key; see getStateHeight.
		session.hasBackKey = getStateHeight(this);
		updateManager = new UpdateManager(context,false,session);
		// The update check reports to mHandler. Cases 12 and 13 set session.isudpataversion, which
		// decides in JumpToDealWigh whether automatic login is tried.
		updateManager.checkApkUpdate(mHandler);
		startService(new Intent(this, AlarmService.class));
		UtilTools.printDeviceInf();// 获取设备信息
		// 判断手机是不是有ble模块
		boolean blue = UtilTools.isSupportBlueoothBle(context);
		System.out.println(blue);
		session.isSupportBlueoothBle = UtilTools.isSupportBlueoothBle(context);
		
		
		// The helper instance is created on the main thread before DbThread starts and calls its
		// static methods.
		Th_SQLiteOpenHelper.getInstance(context);
		
		Thread DbThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// An empty "isdeldb5" means the reset has not yet run for this preferences
					// store. Both branches then mark it "y" and recreate the database, and the
					// first branch also deletes the existing file. Once the flag is "y", neither
					// branch does anything.
					String isdeldb = preferences.getString("isdeldb5", "");
					Th_SQLiteOpenHelper.checkDataBase();
					if (UtilTools.isFiles("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/databases/th_db.db")
							&& isdeldb.equals("")) {
						// 判断 如果本地的数据库文件存在的话
						UtilTools.deleteImage("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/databases/th_db.db");
						// The flag is committed before createDataBase. If that call throws, the
						// exception is caught and the reset is not tried again on a later launch.
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("isdeldb5", "y");
						edit.commit();
						Th_SQLiteOpenHelper.createDataBase();
					}
					else
					{
						if (preferences.getString("isdeldb5", "").equals("")) {
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("isdeldb5", "y");
							edit.commit();
							Th_SQLiteOpenHelper.createDataBase();
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		DbThread.start();
		
		
		
		Thread IcoThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 判断是不是第一次安装此程序
				String isdelIco = preferences.getString("isdelIco5", "");
				if (UtilTools.isFiles("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON")
						&& isdelIco.equals("")) {
					// 判断 如果本地的文件存在的话
					UtilTools.deleteImage("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON");
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("isdelIco5", "y");
					edit.commit();
					// 拷贝资产目录里的图片
					UtilTools.CopyAssets("ICON", "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON",
							context);
				} else {
					if (preferences.getString("isdelIco5", "").equals("")) {
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("isdelIco5", "y");
						edit.commit();
						// 拷贝资产目录里的图片
						UtilTools.CopyAssets("ICON",
								"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/ICON", context);
					} 

				}
			}
		});
		IcoThread.start();
		
		// "switch" defaults to true and selects the push tag "yes" or "no". The tag is registered
		// with a null alias, and the result goes to mTagsCallback.
		boolean notify = preferences.getBoolean("switch", true);
		uID = preferences.getString("Uid", "");
		edit = preferences.edit();
		// 实例化对象
		abHttpUtil = AbHttpUtil.getInstance(context);
		if (notify) {
			Set<String> tagSet = new HashSet<String>();
			tagSet.add("yes");
			JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mTagsCallback);
		} else {
			Set<String> tagSet = new HashSet<String>();
			tagSet.add("no");
			JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, mTagsCallback);
		}

		abHttpUtil = AbHttpUtil.getInstance(this);
		// Fallback jump after 2000 ms even if no advertisement reply arrives. The ad paths in
		// mHandler may also call JumpToDealWigh, and is_jump stops repeats once a branch has set
		// it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				JumpToDealWigh(); // 跳转的方法
			}
		}, 2000);
		String url2 = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetBluetoothName";
		// Code 1 passed here matches case 1 of mHandler, which parses the returned name list.
		UtilTools.post(this, url2, "\"test\"", mHandler, 1);
	}

	/**
	 * Built while the activity is constructed on the main thread, so it runs on the main looper
	 * and every case may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 保存服务器返回的蓝牙名称列表
			case 1:
				String blueName = (String) msg.obj;
				if (!UtilTools.isBlankString(blueName)) {
					// 去掉返回内容中的方括号和引号
					blueName = blueName.replaceAll("(?:\\[|\"|\\])", "");
					if (blueName.contains(",")) {
						String[] split = blueName.split(",");
						for (int i = 0; i < split.length; i++) {
							System.out.println(split[i]);
						}
						UtilTools.writeBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName",
								"BlueTooName.txt", false, split);
					} else {
						String[] split = new String[1];
						split[0] = blueName;
						UtilTools.writeBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName",
								"BlueTooName.txt", false, split);
					}
				}
				System.out.println(blueName);
				break;
			case 12:
				session.isudpataversion = true;
				break;
			case 13:
				session.isudpataversion = false;
				break;
			case 2:
				// Cases 2 and 3 expect an Integer in obj. Only the value 193 shows the bundled
				// asset image and jumps; any other value leaves the screen as it is.
				int offlineFlag = (Integer) msg.obj;
				if (offlineFlag == 193) {
					// getImageFromAssetsFile returns null when the asset cannot be opened, so the
					// default head_guangkao background is kept in that case.
					Bitmap bitmap = getImageFromAssetsFile("1506010544104097333..png");
					if (bitmap != null) {
						Drawable drawable = new BitmapDrawable(bitmap);
						logo_image.setBackgroundDrawable(drawable);
					} else {
						logo_image.setBackgroundResource(R.drawable.head_guangkao);
					}
					JumpToDealWigh(); // 跳转的方法

				}
				break;
			case 3:
				int failedFlag = (Integer) msg.obj;
				if (failedFlag == 193) {
					Bitmap bitmap = getImageFromAssetsFile("1506010544104097333..png");
					if (bitmap != null) {
						Drawable drawable = new BitmapDrawable(bitmap);
						logo_image.setBackgroundDrawable(drawable);
					} else {
						logo_image.setBackgroundResource(R.drawable.head_guangkao);
					}
					JumpToDealWigh(); // 跳转的方法
				}
				break;
			// 显示推荐商品的广告条
			case 193:
				// obj is a JSON string holding the image path. For example, "\"img/ad01.png\""
				// parses to img/ad01.png; lastIndexOf("/")+1 = 4 and lastIndexOf(".png") = 8,
				// giving "ad01". A path with neither extension leaves the name empty, and jpg
				// sources are still cached with a .png name.
				if (!UtilTools.isBlankString((String) msg.obj)) {
					try {
						Gson gson = new Gson();
						String Imgeurl = gson.fromJson((String) msg.obj, String.class);
						advertisingName = "";
						if (Imgeurl.contains(".png")) {
							advertisingName = Imgeurl.substring(Imgeurl.lastIndexOf("/") + 1, Imgeurl.lastIndexOf(".png"));
						} else if (Imgeurl.contains(".jpg")) {
							advertisingName = Imgeurl.substring(Imgeurl.lastIndexOf("/") + 1, Imgeurl.lastIndexOf(".jpg"));
						}
						
						File mFile = new File(
								"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/guanggao/" + advertisingName + ".png");
						// Cached case: the default background shows first, the cached picture and
						// the skip button appear after 1 s, and the jump follows after 10 s unless
						// the user skipped.
						if (mFile.exists()) {
							logo_image.setBackgroundResource(R.drawable.head_guangkao);
							mHandler.postDelayed(new Runnable() {  
						        public void run() {  
						        	Bitmap bitmap = UtilTools.getLoacalBitmap(
											"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/guanggao/" + advertisingName + ".png");
									if (bitmap != null) {
										Drawable drawable = new BitmapDrawable(bitmap);
										logo_image.setBackgroundDrawable(drawable);
										mk_skip.setVisibility(View.VISIBLE);
									}
						        }  
						    }, 1000);  
							mHandler.postDelayed(new Runnable() {  
						        public void run() {  
						            if (!is_skip) {
						            	JumpToDealWigh();
									}
						        }  
						    }, 10000);
							
						} else {
							// Not cached: the skip button shows at once, the image is downloaded
							// with the relative path appended to the file service base, and the
							// same 10-second fallback is scheduled.
							mk_skip.setVisibility(View.VISIBLE);
							Imgeurl = "http://203.0.113.10:9002/EIP.Interface.FileManage/" + Imgeurl;
							FirstAsyncTask firstAsyncTask = new FirstAsyncTask();
							firstAsyncTask.execute(Imgeurl,advertisingName);
							mHandler.postDelayed(new Runnable() {  
						        public void run() {  
						        	System.out.println("10000");
						            if (!is_skip) {
						            	JumpToDealWigh();
									}
						        }  
						    }, 10000);
						}
					} catch (Exception e) {
						JumpToDealWigh();
						e.printStackTrace(); // 直接跳过下一步跳过
					}
				} else {
					JumpToDealWigh();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// A static flag that is true only between onResume and onPause of this activity.
		isForeground = true;
		super.onResume();
		JPushInterface.onResume(getApplication());
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(getApplication());
	}
	
	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
		private AbHttpUtil abHttpUtil = null;
		private String uID = "";

	/**
	 * The message is set only when the dialog is first created, so later calls keep the first
	 * message. The show is skipped while the activity is finishing, because showing a dialog on a
	 * finishing window can throw.
	 */
	private void startProgressDialog(String msg) {
		if (CustomprogressDialog == null) {
			CustomprogressDialog = CustomProgressDialog.createDialog(this);
			CustomprogressDialog.setMessage(msg);
		}
		// 当前页面没有被finish的时候就过去显示弹框 不然会报错
		if (!this.isFinishing()) {
			CustomprogressDialog.show();
		}
	}

	private void stopProgressDialog() {
		// 当这个datailog不为空的时候才关闭加个判断 要不然会报错
		if (CustomprogressDialog != null && !this.isFinishing()) {
			CustomprogressDialog.dismiss();
			CustomprogressDialog = null;
		}
	}

	/**
	 * is_skip is set by the skip button and read by the 10-second fallbacks. is_jump makes
	 * JumpToDealWigh one-shot once a branch sets it.
	 */
	private boolean is_skip = false;
	private boolean is_jump = false;
	/**
	 * Chooses the next screen from the "Whether_the_login" preference and session.isudpataversion.
	 * It may be called from the 2-second timer, the skip button and the ad cases, so it guards
	 * with is_jump.
	 */
	public void JumpToDealWigh() {
		System.out.println("JumpToDealWigh");
		if (is_jump) {
			return;
		}
		Boolean whether_the_login_status = preferences.getBoolean("Whether_the_login", false);
		// Not logged in: the login screen opens after 2000 ms through UtilTools.postDelayed.
		if (whether_the_login_status == false) {
			is_jump = true;
			UtilTools.postDelayed(mHandler, this, new Mk_LoginActivity(), 2000,false);
		} else {
			// Automatic login runs only after case 12 has set isudpataversion. Otherwise the else
			// branch at the end opens the login screen without setting is_jump, so a later call
			// can run this method again.
			if (session.isudpataversion) {
				is_jump = true;
				startProgressDialog("正在登录中,亲,请稍后...");
				String user_name = preferences.getString("user_name", "");
				String user_paw = preferences.getString("user_pass", "");
				// The stored password is passed through EncryptionString before it goes into the
				// URL path. The raw password is what goes to the UtilTools constructor.
				String user_pass = UtilTools.EncryptionString(user_paw);
				new UtilTools(user_name, user_paw, this, session);
				String url = "http://203.0.113.10:9002/EIP.Interface.UAC/Login.svc/ValidateUserLogin" + "/" + user_name
						+ "/" + user_pass + "/" + "android";
				// First step of a two-request chain. A blank body counts as a rejected login; any
				// other body is a token for the user-info request.
				abHttpUtil.get(url, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						stopProgressDialog();
						AbToastUtil.showToast(context, error.getMessage());
						Intent intent = new Intent(context, Mk_LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 如果content 为空表示登陆不成功啊
						if (UtilTools.isBlankString(content)) {
							stopProgressDialog();
							AbToastUtil.showToast(context, "用户验证失败,请检查您的用户名跟密码");
							Intent intent = new Intent(context, Mk_LoginActivity.class);
							startActivity(intent);
						} else {
							// 登陆成功后 要去获取用户的ID跟密码啊
							final String userUrl = "http://203.0.113.10:9002/EIP.Interface.UAC/Login.svc/GetUserOnlineInfo"
									+ "/" + content.replace("\"", "");
							abHttpUtil.get(userUrl, new AbStringHttpResponseListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {
									// onFinish also stops the dialog, so it is closed on every
									// outcome of the second request.
									stopProgressDialog();
								}

								@Override
								public void onFailure(int statusCode, String result, Throwable error) {
									stopProgressDialog();
									AbToastUtil.showToast(context, error.getMessage());
									Intent intent = new Intent(context, Mk_LoginActivity.class);
									startActivity(intent);
								}

								@Override
								public void onSuccess(int statusCode, String userinfo) {
									// 获取到的userinfo 就是user对象
									if (!UtilTools.isBlankString(userinfo)) {
										try {
											Gson gson = new Gson();
											User uinfo = gson.fromJson(userinfo, User.class);
											Intent intent = new Intent(context, Th_LinkActivity.class);
											session.user = uinfo;// 将对象存放在全局变量中
											// uID was read from "Uid" in onCreate. The same user
											// keeps the stored "notify" value (defaulting to
											// true), while a different user is reset to true.
											if (uID.equals(uinfo.getUID())) {

												boolean notify = preferences.getBoolean("notify", true);
												if (notify) {
													edit.putBoolean("notify", true);
													edit.commit();
												} else {
													// 还是推送关闭
													edit.putBoolean("notify", false);
													edit.commit();
												}
											} else {
												edit.putBoolean("notify", true);
												edit.commit();
											}
											try {
												// Posts a login point record stamped with the
												// current local time. Its code 201 has no case in
												// mHandler, so the reply falls to default and is
												// ignored.
												SimpleDateFormat sDateFormat = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												String date = sDateFormat.format(new Date());
												String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
												Gson gs = new Gson();
												Map<String, String> jsonObject = new HashMap<String, String>();
												jsonObject.put("userid", session.user.getUID());
												jsonObject.put("actioncode", "login");
												jsonObject.put("actionstart", date);
												jsonObject.put("remark", "登录积分");
												jsonObject.put("sessionID", session.user.getSessionID());
												String json = gs.toJson(jsonObject);
												UtilTools.post(context, url, json, mHandler, 201);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Login success forces "switch" on and stores the time
											// returned by setRemind under "RemindTime".
											edit.putBoolean("switch", true);
											edit.commit();
											long t = UtilTools.setRemind(am, context, 0);
											edit.putLong("RemindTime", t);
											edit.commit();
											startActivity(intent);
											stopProgressDialog(); // 取消水波纹
											// Finishing the splash after starting Th_LinkActivity
											// keeps the back key from returning here.
											finish();
										} catch (Exception e) {
											AbToastUtil.showToast(context, "亲,程序解析您的信息出错啦..");
											e.printStackTrace();
											Intent intent = new Intent(context, Mk_LoginActivity.class);
											startActivity(intent);
										}
									} else {
										AbToastUtil.showToast(context, "亲,服务器原因登录失败");
										Intent intent = new Intent(context, Mk_LoginActivity.class);
										startActivity(intent);
									}
								}
							});
						}
					}
				});

			} else {
				UtilTools.postDelayed(mHandler, this, new Mk_LoginActivity(), 2000,false);
			}
		}
	}

	/**
	 * 
	 * 描述：Assets文件加获获取图片.
	 * @param fileName
	 * @return Bitmap 返回类型
	 */
	private Bitmap getImageFromAssetsFile(String fileName)  
    {  
        // Returns null when the asset cannot be opened or decoded; callers fall back to
        // head_guangkao.
        Bitmap image = null;  
        AssetManager am = getResources().getAssets();  
        try  
        {  
            InputStream is = am.open(fileName);  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
        }  
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
  
        return image;  
  
    }   
	/**
	 * params[0] is the full image URL and params[1] the cache name. The download runs only if the
	 * cache file is absent. The bitmap is shown by posting to mHandler, because doInBackground
	 * runs off the main thread, and is then saved so a later launch takes the 1-second cached
	 * path.
	 */
	class FirstAsyncTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held in a field so the posted runnable can read the downloaded bitmap.
         */
        private Bitmap bitmap;
        @Override  
        protected Bitmap doInBackground(String... params) {
        	File mFile = new File(
					"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/guanggao/" + params[1] + ".png");
        	bitmap = null;
			if (!mFile.exists()) {
				 bitmap = BitmapImageWorker.getNetWorkBitmap(params[0]);
				 System.out.println("bitmap"+bitmap);
					if (bitmap != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Drawable drawable = new BitmapDrawable(bitmap);
								logo_image.setBackgroundDrawable(drawable);
							}
						});
						 UtilTools.saveMyBitmap(bitmap,params[1],"/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/guanggao/");
					}
			}
            return bitmap;
        }

        @Override  
        protected void onPostExecute(Bitmap result) {
            // The result is not used here; the image was already applied from doInBackground.
            super.onPostExecute(result);  
        }
    }
	/**
	 * 描述：判断设备是否缺少实体返回键或Home键
	 * @param activity
	 * @return boolean 缺少时返回true
	 */
	public static boolean getStateHeight(Activity activity) {
		// Returns true when either the back key or the home key is missing, and false only when
		// both are present.
		boolean mk_back_key = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean mk_home_key = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if(mk_back_key && mk_home_key)
			return false;
		else {
			return true;
		}
	}
	
	
	//标识是否在前台
	public static boolean isForeground = false;
	
	/* 
	 * 描述：为保证推送的正常运行，为以下保留广播事件名(在java中保留空间)
	 * */
	 //for receive customer msg from jpush server
	public static final String MESSAGE_RECEIVED_ACTION = "From KGC";
	/**
	 * Key names for push message broadcasts, kept alongside MESSAGE_RECEIVED_ACTION.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MyReceiver mMyReceiver = null;
	
	/**
	 * Receives the outcome of the tag registration made in onCreate. Code 0 and code 6002 take no
	 * action, and any other code only builds a text.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				// 更新状态成功
				break;

			case 6002:
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				// 更新状态成功
				break;

			case 6002:
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
}
