/*
 * Shows the login screen, fades its panels in one after another, and signs the user in through two
 * chained HTTP requests. onCreate first sets up the update check, the database helper, the HTTP
 * timeout and the "config" preferences, and only then calls initView, because initView reads those
 * preferences. initView restores any saved credentials, offers to fetch Bluetooth names when the
 * local name file gives no entries, and starts the fade chain: login layout, welcome text, input
 * group, then button group. The isreturn flag stops that chain at any step. login() checks the
 * input, gets a string from the validation endpoint, uses it to fetch the user's JSON, stores the
 * result in the application object and preferences, and opens Th_LinkActivity.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.th_entity.User;
import com.evrato.th_kgc_utils.BitmapImageWorker;
import com.evrato.th_kgc_utils.ShareUtil;
import com.evrato.th_kgc_utils.Th_SQLiteOpenHelper;
import com.evrato.th_kgc_utils.UpdateManager;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.ClearEditText;
import com.evrato.view.CustomProgressDialog;
import com.evrato.view.MkCircleProgressBar;

import java.util.ArrayList;

/**
 * 登录页面
 */
@SuppressWarnings("deprecation")
public class Mk_LoginActivity extends Activity implements OnClickListener {

    /**
     * Screen height and width in pixels, read from the display metrics in onCreate.
     */
    private int heightPixels;
    private int widthPixels;
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * Application object shared across screens; its flag decides whether the update check runs,
     * and a successful login puts the parsed user into it.
     */
    private Th_Application session;
    
    /**
     * Fade-out used only by setHideAnimation; a new call cancels any previous one first.
     */
    private AlphaAnimation mHideAnimation = null;
    /**
     * Single fade-in slot shared by every show method. Each method cancels whatever is stored here
     * before starting its own, so a step in the fade chain replaces the previous step's animation.
     */
    private AlphaAnimation mShowAnimation = null;
    private RelativeLayout login_relaout = null;
    
    RelativeLayout ShowAnimationTwo_Re = null;
    RelativeLayout ShowAnimationThree_Re = null;
    private TextView wecomle_tv;
    private RelativeLayout phone_login_re;
    private TextView phone_login_tv;
    private TextView weixin_login_tv;
    RelativeLayout weixin_login_re;
    MkCircleProgressBar circleProgressBar;
    public final String MESSAGE_RECEIVED_ACTION = "From KGC";
    /**
     * Editor over the "config" preferences; login writes through it and commits in more than one
     * place.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences sharedPreferences;
    private EditText login_phone_et;
    private ClearEditText login_pass_et;
    /**
     * Uid saved by the previous successful login, or an empty string if there was none. Login
     * compares the new user's id with it to decide whether the stored notify setting is kept.
     */
    private String uID;
    private AbHttpUtil abHttpUtil = null;
    /**
     * Set to true in onCreate and saved as "ischeck" after a successful login, so the next
     * initView refills the name and password fields.
     */
    private boolean ischeck =false;
    /**
     * Retry dialog for the Bluetooth name list; both of its buttons close it through this field.
     */
    private AlertDialog create;
	private MyReceiver mMyReceiver;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mk_login_layout);
        RelativeLayout mk_longinRe = (RelativeLayout) findViewById(R.id.mk_longinRe);
        AbViewUtil.scaleContentView(mk_longinRe);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Touching the root layout hides the soft keyboard of the focused view. The touch counts
        // as handled when no view has focus or the manager is missing (isHide stays true);
        // otherwise it counts as handled only if the keyboard was actually hidden.
        mk_longinRe.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }

                boolean isHide = true;
                if (inputMethodManager != null) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        IBinder token = view.getWindowToken();
                        isHide = inputMethodManager.hideSoftInputFromWindow(token, 0);
                    }
                }
                return isHide;
            }
        });
        DisplayMetrics displayMetric = getResources().getDisplayMetrics();
        heightPixels = displayMetric.heightPixels;
        widthPixels = displayMetric.widthPixels;
        System.out.println(heightPixels + "-sss-" + widthPixels);
        context = this;
        
        session = (Th_Application) getApplication();
        // UpdateManager is created and asked to check for a new APK only while the application's
        // isudpataversion flag is false.
        if (!session.isudpataversion) {
        	UpdateManager updateManager = new UpdateManager(context, false, session);
			updateManager.checkApkUpdate();
		}
        
        /** 创建数据库 */
		Th_SQLiteOpenHelper.getInstance(this);
        	// Shared HTTP client; the 5000 ms timeout applies to both login requests because they
        	// use this same instance.
        	abHttpUtil = AbHttpUtil.getInstance(context);  
	      abHttpUtil.setTimeout(5000);
	      sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
	      edit = sharedPreferences.edit();
	      // Read before any login happens, so a later comparison sees the id from the previous
	      // session.
	      uID = sharedPreferences.getString("Uid", "");
		      ischeck =true;
		      // Must follow the preference setup, because initView reads "ischeck", "user_name"
		      // and "user_pass" from sharedPreferences.
		      initView();
        checkNetWork();
        
    }
    /**
     * Starts a reachability probe of a public host and receives the answer through a Comparable
     * whose compareTo serves as a callback. Only a false result acts: it shows a centred dialog
     * whose left button just closes it and whose other button also opens the wireless settings.
     */
    private void checkNetWork() {
    	UtilTools.isNetWorkAvailable("www.baidu.com", new Comparable<Boolean>() {
        	@SuppressLint("NewApi")
        	public int compareTo(Boolean result) {
        		if(!result){
        			DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
						View view = LayoutInflater.from(Mk_LoginActivity.this).inflate(
								R.layout.account_popuwindow, null);
						final Dialog alertDialog = new AlertDialog.Builder(Mk_LoginActivity.this, R.style.dialog).create();
						view.findViewById(R.id.delect_left_account).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
							}
						});
						view.findViewById(R.id.delete_account_btn).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
								Intent intent = null;
								// Builds above API level 10 open the settings screen through the
								// public action; older builds name the settings app's
								// WirelessSettings class directly.
								if (Build.VERSION.SDK_INT > 10) {
									intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									intent.setClassName("com.android.settings",
											"com.android.settings.WirelessSettings");
								}
								context.startActivity(intent);
							}
						});
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
						// The content view is set after show() because an AlertDialog installs its
						// own layout when first shown, which would replace a view set before that.
						alertDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						Window window = alertDialog.getWindow();
						window.setGravity(Gravity.CENTER);
        		}
        		return 0;
        	}
		});
        
		
	}

	/**
	 * Looks up the views and attaches listeners, restores saved credentials, checks the local
	 * Bluetooth name file, and hides the phone and WeChat panels. It ends by starting the fade
	 * chain with a 500 ms fade of the login layout.
	 */
	private void initView() {
		login_relaout = (RelativeLayout)findViewById(R.id.login_relaout);
        ImageView return_icon = (ImageView) findViewById(R.id.return_icon);
        return_icon.setVisibility(View.GONE);
        return_icon.setOnClickListener(this);
        wecomle_tv = (TextView)findViewById(R.id.wecomle);
        phone_login_re = (RelativeLayout)findViewById(R.id.phone_login_re);
        login_phone_et = (EditText) findViewById(R.id.login_phone_et);
        login_phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A field with text uses the size_32px dimension and an empty field uses
				// margin_28px. When the last character is deleted, the field drops back to the
				// smaller size.
				if (!UtilTools.isBlankString(s.toString())) {
					AbViewUtil.setTextSize(login_phone_et, getResources().getDimensionPixelSize(R.dimen.size_32px));
				} else {
					AbViewUtil.setTextSize(login_phone_et, getResources().getDimensionPixelSize(R.dimen.margin_28px));
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
        });
        login_pass_et = (ClearEditText) findViewById(R.id.login_pass_et);
        login_pass_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!UtilTools.isBlankString(s.toString())) {
					AbViewUtil.setTextSize(login_pass_et, getResources().getDimensionPixelSize(R.dimen.size_32px));
				} else {
					AbViewUtil.setTextSize(login_pass_et, getResources().getDimensionPixelSize(R.dimen.margin_28px));
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
        });
        // Saved credentials are restored only when "ischeck" was stored as true; otherwise both
        // fields start empty.
        boolean isremb = sharedPreferences.getBoolean("ischeck", false);
        if (isremb) {
			String conString = sharedPreferences.getString("user_name", "");
			String conpass= sharedPreferences.getString("user_pass", "");
			login_phone_et.setText(conString);
			login_pass_et.setText(conpass);
		}else {
			login_phone_et.setText("");
			login_pass_et.setText("");
		}
        
        
        String conString = login_phone_et.getText().toString();
		String conpass= login_pass_et.getText().toString();
		// Puts the cursor after any restored text so typing continues at the end.
		if (!UtilTools.isBlankString(conString)) {
			login_phone_et.setSelection(conString.length());
		}
		if (!UtilTools.isBlankString(conpass)) {
			login_pass_et.setSelection(conpass.length());
		}
        ArrayList<String> readBlueToolName = UtilTools.readBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName/BlueTooName.txt");
        // A null or empty list from the name file opens a dialog that cannot be cancelled.
        // Confirming it shows the progress dialog and posts a request whose reply is tied to what
        // 1 on handler.
        if (readBlueToolName == null || readBlueToolName.size()<=0) {
        	AlertDialog.Builder bg = new AlertDialog.Builder(this);
			bg.setTitle("结束提示");
			bg.setMessage("由于网络问题，获取服务器蓝牙名称失败，是否重新获取？");
			bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					// create has already been assigned when a button can be pressed, since
					// bg.create() runs before show().
					create.cancel();
					 startProgressDialog("正在为您加载蓝牙名称,请您稍等..");
					UtilTools.post(context, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetBluetoothName", "\"test\"", handler, 1);
				}
			});
			bg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					create.cancel();
				}
			});
			bg.setCancelable(false);
			create = bg.create();
			create.show();
		}
        weixin_login_tv = (TextView) findViewById(R.id.weixin_login_tv);
        phone_login_tv = (TextView) findViewById(R.id.phone_login_tv);

        weixin_login_re = (RelativeLayout) findViewById(R.id.weixin_login_re);
        weixin_login_re.setOnClickListener(this);
       
        ShowAnimationTwo_Re = (RelativeLayout) findViewById(R.id.ShowAnimationTwo_Re);
        ShowAnimationThree_Re= (RelativeLayout) findViewById(R.id.ShowAnimationThree_Re);
        
        LinearLayout forgetliner = (LinearLayout) findViewById(R.id.forgetliner);
        forgetliner.setOnClickListener(this);
        
        // Hides both login-choice panels and clears any leftover fill-after alpha so the chain
        // starts from a clean state.
        phone_login_re.setVisibility(View.GONE);
        weixin_login_re.setVisibility(View.GONE);
        login_relaout.clearAnimation();
        wecomle_tv.clearAnimation();
        ShowAnimationTwo_Re.clearAnimation();
        ShowAnimationThree_Re.clearAnimation();
        setShowAnimationloginLayout(login_relaout,500);
	}
    
    /**
     * Makes the view visible after 200 ms and slides it down by top pixels over 1000 ms. When the
     * slide ends, the translation becomes a real topMargin so layout and touch areas match what is
     * drawn. Only then does the view become clickable and its label fade in.
     */
    public void showViewPhone(final View view, final float top) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, 200);
       System.out.println(top);
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, top);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // topMargin is set to top itself, not added to the old margin, so the final
                // position matches the slide's end only if the margin started at 0.
                params.topMargin = (int) top;
                view.setLayoutParams(params);
                view.setOnClickListener(Mk_LoginActivity.this);
                setShowAnimation(phone_login_tv,1000);
            }
        });
        animation.setDuration(1000);// 设置动画持续时间
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
    /**
     * Works like showViewPhone, but slides from formYdate to top, attaches no click listener, and
     * fades in the WeChat label over 500 ms.
     */
    public void showViewWeiXin(final View view, final float formYdate, final float top) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, 200);
        System.out.println(formYdate+"--"+top);
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, formYdate, top);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = (int) top;
                view.setLayoutParams(params);
               setShowAnimation( weixin_login_tv,500);
            }
        });
        animation.setDuration(1000);// 设置动画持续时间
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
    
    /**
     * Fades the view out from full to zero alpha. On a separate 500 ms timer, which does not
     * depend on duration, it clears the view's animation, shows the phone login panel and hides
     * the login layout, welcome text and both animated groups.
     */
    private void setHideAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the animation drops the fill-after zero alpha; the visibility change to
                // GONE then keeps the layout hidden.
                view.clearAnimation();
                phone_login_re.setVisibility(View.VISIBLE);
               login_relaout.setVisibility(View.GONE);
               wecomle_tv.setVisibility(View.GONE);
               ShowAnimationTwo_Re.setVisibility(View.GONE);
               ShowAnimationThree_Re.setVisibility(View.GONE);
               
               System.out.println("进入切换");
            }
        }, 500);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }
    /**
     * True after the return icon is tapped and false again after the phone panel is tapped. Each
     * show step checks it both on entry and before starting the next step, so setting it stops the
     * chain at the next step.
     */
    boolean isreturn = false;
    /**
     * Third step of the chain: fades in the input group and, if isreturn is still false when it
     * ends, starts the button group fade with 500 ms.
     */
    private void setShowAnimationTwo(final View view, int duration) {
        if (null == view || duration < 0|| isreturn) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	System.out.println("进入输入框动画开始");
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (!isreturn) {
                    System.out.println("进入输入框动画结束"+isreturn);
                    setShowAnimationThree(ShowAnimationThree_Re, 500);
				}
            }
        });
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    
    /**
     * Last step of the chain; fades in the button group and starts nothing after it.
     */
    private void setShowAnimationThree(final View view, int duration) {
        if (null == view || duration < 0 ||isreturn) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	System.out.println("进入登录按钮动画");
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	System.out.println("结束登录按钮动画");
                view.clearAnimation();
            }
        });
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    /**
     * Fades in a label after a slide. Visibility is set both by a 200 ms timer and when the
     * animation starts, so the view shows even if the animation start is delayed.
     */
    private void setShowAnimation(final View view, int duration) {
        if (null == view || duration < 0 || isreturn) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, 200);
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    
    /**
     * First step of the chain. The next step is started by a 500 ms timer instead of
     * onAnimationEnd; with the 500 ms duration that both callers pass, the welcome fade begins as
     * this fade ends.
     */
    private void setShowAnimationloginLayout(final View view, int duration) {
        if (null == view || duration < 0 ||isreturn) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	System.out.println("开始登录界面动画");
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                if (!isreturn) {
                	System.out.println("结束登录界面动画");
                    setShowAnimationWelcomeTv(wecomle_tv,500);
				}
            }
        }, 500);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    /**
     * Second step: fades the welcome text in over 500 ms and then starts the 1000 ms input group
     * fade. With the chain's 500 + 500 + 1000 + 500 ms, the whole screen appears after about 2.5
     * s.
     */
    private void setShowAnimationWelcomeTv(final View view, int duration) {
        if (null == view || duration < 0|| isreturn) {
            return;
        }

        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	System.out.println("开始欢迎动画");
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	System.out.println("结束欢迎动画");
                view.clearAnimation();
               if (!isreturn) {
            	   setShowAnimationTwo(ShowAnimationTwo_Re, 1000);
            
               }
            }
        });
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
    
    @Override
    public void onClick(View v) {
        // phone_login_re receives this listener only inside showViewPhone's slide-end callback,
        // and return_icon is hidden in initView, so those two cases work only after those views
        // have been set up that way.
        switch (v.getId()) {
            case R.id.phone_login_re:
                // Clears the return flag before restarting the chain; otherwise every show step
                // would exit at once.
                isreturn = false;
            	phone_login_re.setVisibility(View.GONE);
                 weixin_login_re.setVisibility(View.GONE);
                 login_relaout.clearAnimation();
                 wecomle_tv.clearAnimation();
                 ShowAnimationTwo_Re.clearAnimation();
                 ShowAnimationThree_Re.clearAnimation();
                 setShowAnimationloginLayout(login_relaout, 500);
                break;
            case R.id.weixin_login_re:

                System.out.println("进入微信登录");
                // Starts the WeChat sign-in through ShareUtil, created with argument 1.
                ShareUtil shareUtil = new ShareUtil(1);
                shareUtil.WeiXinLogin(context);
                break;
            case R.id.return_icon:
                // Must be set before initLoginLaout, so that any fade step still pending stops
                // instead of showing panels that are being hidden.
                isreturn = true;
            	initLoginLaout();
                break;
            case R.id.forgetliner:
            	Intent intent = new Intent(this, Th_registeredActivity.class);
            	startActivity(intent);
            break;
        }
    }
    
    /**
     * Clears every animated group's leftover animation, then fades out the login layout;
     * setHideAnimation then swaps in the phone login panel.
     */
    public void initLoginLaout() {
		 login_relaout.clearAnimation();
         wecomle_tv.clearAnimation();
         ShowAnimationTwo_Re.clearAnimation();
         ShowAnimationThree_Re.clearAnimation();
         setHideAnimation(login_relaout, 500);
	}

	/** 注册 按钮 */
    public void register_bt(View view) {
		Intent intent = new Intent(this, Th_registeredActivity.class);
		startActivity(intent);
	}
	
    /**
     * Created as a field on the UI thread, so its messages run on the main looper. what 1 carries
     * the Bluetooth name response; what 2 and 3 only close the progress dialog; what 16 carries an
     * image path to download.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	stopProgressDialog();
            	String BlueleName = (String) msg.obj;
            	if (!UtilTools.isBlankString(BlueleName)) {
            		// Removes brackets and double quotes, then splits on commas. For example, a
            		// reply of ["A","B"] becomes A,B and is written as the two names A and B; a
            		// reply with one name is written as a one-element array.
            		BlueleName = BlueleName.replaceAll("(?:\\[|\"|\\])", "");
				if (BlueleName.contains(",")) {
					String [] split = BlueleName.split(",");
					for (int i = 0; i < split.length; i++) {
						System.out.println(split[i]);
					}
					UtilTools.writeBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName", "BlueTooName.txt",false, split);
				}else {
					String  [] BlueNaMe= {BlueleName};
					UtilTools.writeBlueToolName("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/BlueName", "BlueTooName.txt",false,BlueNaMe );
				}
				UtilTools.showToast2(context, "获取成功");
			} else {
				UtilTools.showToast2(context, "获取失败");
			}
         		break;
            case 2:
            	stopProgressDialog();
            	break;
            case 3:
            	stopProgressDialog();
                break;
            case 16:
           	 String programtips = (String)msg.obj;
                if (!UtilTools.isBlankString(programtips)) {
				try {
				Gson gson =new Gson();
				// The reply is decoded by Gson as a JSON string, which removes its quotes and
				// escapes. It is then appended to the file service base path; parse failures are
				// printed and nothing is downloaded.
				String fromJson = gson.fromJson(programtips, String.class);
				String bitmaptips="http://203.0.113.10:9002/EIP.Interface.FileManage/"+fromJson;
				FirstAsyncTask task = new FirstAsyncTask();
				task.execute(bitmaptips);
				} catch (Exception e) {
					e.printStackTrace();
				}
     
}
                break;
 
            }
        }
    };
    /**
     * Downloads the image on a background thread and, when the download returns a bitmap, saves it
     * as "guanggao" in the app's external data folder. onPostExecute does nothing beyond the
     * superclass.
     */
    class FirstAsyncTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = BitmapImageWorker.getNetWorkBitmap(params[0]);
			if (bitmap != null) {
				UtilTools.saveMyBitmap(bitmap, "guanggao", "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/guanggao/");
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}
	}
	     /**
	     * 更新进度条
	     */
	    int progress = 0;

	    /**
	     * Adds 10 to progress, shows it on the circle bar, and queues another what 1 one second
	     * later. Since mUpdateHandler answers what 1 by calling this again, the count grows by 10
	     * each second until those messages are removed.
	     */
	    public void startAddProgress() {
	        progress += 10;
		    circleProgressBar.setProgress(progress);
		    mUpdateHandler.sendEmptyMessageDelayed(1, 1000);
	    }
	    private Handler mUpdateHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 1:
	                    startAddProgress();
	                    break;
	                default:
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    };

	    /**
	     * Loops forever, sending a what 1 message to mUpdateHandler and sleeping 200 ms between
	     * sends.
	     */
	    private Runnable mUpdateRunnable = new Runnable() {
	        @Override
	        public void run() {
	            while (true) {
	                Message message = new Message();
	                message.what = 1;
	                mUpdateHandler.sendMessage(message);
	                try {
	                    Thread.sleep(200);
	                } catch (InterruptedException e) {
	                    Thread.currentThread().interrupt();
	                }
	            }
	        }
	    };
//登录等待条
		 private CustomProgressDialog CustomprogressDialog = null;
		
		/**
		 * Creates the dialog only when none exists, and sets the message only at that moment. A
		 * call made while a dialog is still open shows it again with its old text.
		 */
		private void startProgressDialog(String message){
			if(CustomprogressDialog == null){
				CustomprogressDialog = CustomProgressDialog.createDialog(this);
				CustomprogressDialog.setMessage(message);
			}
				CustomprogressDialog.show();
		}
		private void stopProgressDialog(){
			if(CustomprogressDialog != null){
				// Dismisses and forgets the dialog, so the next start builds a new one with the
				// new message; calling this when no dialog exists does nothing.
				CustomprogressDialog.dismiss();
				CustomprogressDialog = null;
			}
		}
		
	/**
	 * 点击登陆
	 *
	 * @param v
	 */
	public void login(View v) {
		// Guards against repeated taps. Checks then run in this order: network, empty name, name
		// length exactly 11 (a 10-digit entry fails here), empty password, and password format.
		// The first failed check shows a message and returns.
		if (UtilTools.isFastDoubleClick()) {
			return;
		}
			if (UtilTools.hasNetwork(context)) {
				final String user_name = login_phone_et.getText().toString();
				final String user_paw = login_pass_et.getText().toString();
				if (UtilTools.isBlankString(user_name)) {
					AbToastUtil.showToast(context, "您好,用户名不能为空");
					return;
				}else if (user_name.length()!=11) {
					AbToastUtil.showToast(context, "您好,手机长度不正常");
					return;
				}else if (UtilTools.isBlankString(user_paw)) {
				AbToastUtil.showToast(context, "您好,密码不能为空");
					return;
				}else if (!UtilTools.isPassWord(user_paw)) {
				UtilTools.showToast2(context, "密码格式错误，密码只能包含数字,字母（长度大于6位，小于16位）");
					return;
				}
				new UtilTools(user_name, user_paw, context, session);
				// 去服务器去做登录验证
				
				String url = "http://203.0.113.10:9002/EIP.Interface.UAC/Login.svc/ValidateUserLogin/" + user_name + "/" + UtilTools.EncryptionString(user_paw) + "/android";
				 
				abHttpUtil.get(url, new AbStringHttpResponseListener(){
	                @Override
	                public void onStart() {
	                	  startProgressDialog("正在登录中,亲,请稍后...");
	                }

	                @Override
	                public void onFinish() {
	                  
	                }

	                @Override
	                public void onFailure(int statusCode, String content,
	                        Throwable error) {
	            		stopProgressDialog();
	                    AbToastUtil.showToast(context, error.getMessage());
	                
	                }
	                
	                @Override
                    public void onSuccess(int statusCode, String content) {
	                	// A non-blank reply from the validation call has its double quotes removed
	                	// and is used as the path key for the user-info request. A blank reply
	                	// counts as wrong credentials.
	                	if (!UtilTools.isBlankString(content)) {
			String getUserUrl = "http://203.0.113.10:9002/EIP.Interface.UAC/Login.svc/GetUserOnlineInfo/" + content.replace("\"", "");
			abHttpUtil.get(getUserUrl, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
					// The dialog is stopped here as well as in the success and failure callbacks;
					// stopProgressDialog ignores calls once the dialog is gone.
					stopProgressDialog();
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					stopProgressDialog();
					AbToastUtil.showToast(context,error.getMessage());
				}
				
                @Override
                public void onSuccess(int statusCode, String content) {
                	stopProgressDialog();
                	if (!UtilTools.isBlankString(content)) {
					try {
					Gson gson = new Gson();
					User uinfo = gson.fromJson(content, User.class);
					Intent intent = new Intent(context, Th_LinkActivity.class);
					session.user = uinfo;
					// Uid is put on the editor here and saved by whichever commit runs in the
					// branch below.
					edit.putString("Uid", uinfo.getUID());
					// For the same user as last time, the stored notify value is kept (false stays
					// false). For a different user, or on the first login when uID is empty,
					// notify is reset to true.
					if (uID.equals(uinfo.getUID())) {
						boolean notify = sharedPreferences.getBoolean("notify", true);
						if (true == notify) {
							edit.putBoolean("notify", true);
							edit.commit();
						} else {
							edit.putBoolean("notify", false);
							edit.commit();
						}
					} else {
						edit.putBoolean("notify", true);
						edit.commit();
					}
					// Posted to the main looper, so the credential and flag writes run after this
					// callback returns, which is after startActivity and finish have been called
					// below.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							edit.putString("user_name", user_name);
							edit.putString("user_pass", user_paw);
							edit.putBoolean("ischeck",ischeck);
							// 用户登录成功
							edit.putBoolean("Whether_the_login", true);
							//将上标得切换开关带到主页面
							edit.putBoolean("switch", true);
							
							edit.commit();
						
							
						}
					});
					startActivity(intent);
					// Finishing removes the login screen, so pressing back from the next screen
					// does not return here.
					finish();
					} catch (Exception e) {
						// Any exception from parsing the user JSON or reading its id lands here;
						// the screen stays open and nothing more is saved.
						AbToastUtil.showToast(context,"亲,程序解析您的信息出错啦..");
						e.printStackTrace();
					}
                	
				}else {
					AbToastUtil.showToast(context,"亲,服务器原因登录失败");
				}
                }
			});
			
		}else {
			stopProgressDialog();
			AbToastUtil.showToast(context, "用户验证失败,请检查您的用户名跟密码");
		}
	                	
	                }
	            });
			} else {
				AbToastUtil.showToast(context, "您好,当前无网络");
			}
	}
	
	/** 忘记密码 */
    public void forgot_password(View v) {
    	Intent intent = new Intent(context,Th_forgotpasswordActivity.class);
    	startActivity(intent);
	}
	
	@Override
    protected void onRestart() {
		super.onRestart();
    }

	/** 退出 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Th_Application.getInstance().exit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
