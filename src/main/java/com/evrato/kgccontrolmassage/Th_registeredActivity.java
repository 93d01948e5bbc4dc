/*
 * Runs a three-step phone registration. getVerification_code checks the phone number and password,
 * starts a 60-second countdown on the code button, and posts the phone number to the SMS-code
 * endpoint. The reply comes back to mHandler as message 5. registered checks the inputs again,
 * shows a progress dialog and posts the typed code with the phone number. That reply arrives as
 * message 6. If the code is accepted, the handler builds a RegisterUser and posts it, and the
 * reply arrives as message 1; a status of "1" finishes the screen. mHandler, timer, mytask and
 * CustomprogressDialog are shared by these steps, and each reply both clears the dialog and resets
 * the countdown through initgetCode.
 */
package com.evrato.kgccontrolmassage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.evrato.th_entity.RegisterUser;
import com.evrato.th_entity.ResultDataEntiy;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.ClearEditText;
import com.evrato.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
* 注册界面
* */
public class Th_registeredActivity extends AbActivity implements View.OnClickListener {
    private RelativeLayout regiest_Re;
    private Context context;

    //发送验证码时间定时器
    private Timer timer;
    /**
     * Cancelled together with timer in initgetCode and in the expired branch of the countdown, so
     * the button is not left disabled.
     */
    private MyTimerTask mytask;
    /**
     * Holds the status of the last register reply ("2", "-1" or "0"), and is reset to an empty
     * string whenever the account or password text changes.
     */
    private  String error_phone="1";//验证错误手机号

    //返回
    @AbIocView(id = R.id.return_icon)
    ImageView return_icon;

    //用户账号
    @AbIocView(id = R.id.user_account)
    EditText user_account;
    //用户密码
    @AbIocView(id = R.id.user_password)
    ClearEditText user_password;

    //注册按钮
    @AbIocView(id = R.id.login_bt, click = "registered")
    Button login_bt;

    //验证码
    @AbIocView(id = R.id.auth_code_et)
    EditText auth_code_et;
    //获得验证码
    @AbIocView(id = R.id.get_code_bt)
    Button get_code_bt;

    //跳转到登陆界面
    @AbIocView(id = R.id.jump_the_loginlinear)
    LinearLayout jump_the_loginlinear;

    /**
     * Handles every network reply; the what value is the one passed to UtilTools.post, so it tells
     * which request the message answers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        String result = (String) msg.obj;
                        Gson gsons = new Gson();
                        // Parsing runs before the null check; a null body skips every status
                        // branch and shows the "data empty" toast, and parse errors are caught and
                        // only printed.
                        ResultDataEntiy resultdata = gsons.fromJson(result, ResultDataEntiy.class);
                        stopProgressDialog();
                        // Any reply to the register request also resets the code button, which
                        // ends any countdown still running.
                        initgetCode();
                        if (result != null) {
                            //接口返回错误
                            if ("2".equals(resultdata.Status)) {
                                error_phone="2";
                                UtilTools.showToast2(context, "错误信息--" + resultdata.Error);
                            //注册成功
                            } else if ("1".equals(resultdata.Status)) {
                                UtilTools.showToast2(context, "亲,注册成功");
                                finish();
                            //手机号已存在
                            } else if ("-1".equals(resultdata.Status)) {
                                error_phone="-1";
                                UtilTools.showToast2(context, "亲,该手机号已存在,请重新注册");
                            //服务器异常勒
                            }else if ("0".equals(resultdata.Status)) {
                                error_phone="0";
                                UtilTools.showToast2(context, "亲,服务器出现异常勒");
                            }
                            //数据为空
                        } else {
                            UtilTools.showToast2(context, "数据为空");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Messages 2 and 3 only dismiss the dialog.
                case 2:
                    stopProgressDialog();
                    break;
                case 3:
                    stopProgressDialog();
                    break;
                //短信验证码的响应
                case 5: {

                    String content = (String) msg.obj;
                    if (!UtilTools.isBlankString(content)) {
                        Gson gsons = new Gson();
                        ResultDataEntiy resultdata = gsons.fromJson(content, ResultDataEntiy.class);
                        // Only status "0" resets the button early; for any other status the
                        // countdown runs on to zero.
                        if ("0".equals(resultdata.Status)) {
                            initgetCode();
                        }
                    }
                    break;
                }
                //注册验证码接口响应
                case 6: {
                    // The dialog is dismissed here, before the register request below is sent, so
                    // no progress dialog is shown while that request runs.
                    stopProgressDialog();
                    String mStrContent = (String) msg.obj;
                    initgetCode();
                    get_code_bt.setTextColor(getResources().getColor(R.color.white));
                    if (!UtilTools.isBlankString(mStrContent)) {
                        Gson gsons = new Gson();
                        ResultDataEntiy resultdata = gsons.fromJson(mStrContent, ResultDataEntiy.class);
                        // Status "1" means the server accepted the code, so the account and
                        // password are read again from the fields and sent for registration.
                        if ("1".equals(resultdata.Status)) {
                            String user_name = user_account.getText().toString();
                            String user_paw = user_password.getText().toString();
                            RegisterUser user=new RegisterUser();
                            user.account=user_name;
                            // The password goes through UtilTools.EncryptionString before
                            // serialisation; the raw text is never put into the JSON.
                            user.pw= UtilTools.EncryptionString(user_paw);
                            user.src="手机";
                            user.actioncode="register";
                            // The request records its local start time in the form "yyyy-MM-dd
                            // HH:mm:ss".
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date=sDateFormat.format(new Date());
                            user.actionstart=date;
                            Gson gson= new Gson();
                            String json=gson.toJson(user);
                            // Replies from the register endpoint return as message 1 and are
                            // handled by the first case.
                            UtilTools.post(Th_registeredActivity.this,
                                    "http://203.0.113.10:9002/EIP.Interface.SysConfig/UserManage.svc/RegisterUser",json,
                                    mHandler, 1);
                        }else{
                            UtilTools.showToast2(context,"验证码输入错误");
                        }
                        //没有返回数据
                    } else {
                        UtilTools.showToast2(context,"服务器异常");
                    }
                }
                break;
            }
        }
    };
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
     * null check tells whether a dialog is showing.
     */
    public CustomProgressDialog CustomprogressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.regist);
        setTitleBarOverlay(true);
        Th_Application.getInstance().addActivity(this);
        regiest_Re= (RelativeLayout) findViewById(R.id.regiest_Re);
        AbViewUtil.scaleContentView(regiest_Re);
        context = this;
        final InputMethodManager inputMethodManager = (InputMethodManager)
                this.getSystemService(INPUT_METHOD_SERVICE);
        // Touching the background hides the soft keyboard for the focused view; the touch is
        // always consumed.
        regiest_Re.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputMethodManager != null) {
                    View currentFocus = Th_registeredActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        IBinder windowToken = currentFocus.getWindowToken();
                        return inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
                return true;//处理掉事件即可
            }
        });
        //退出
        return_icon.setOnClickListener(this);

        jump_the_loginlinear.setOnClickListener(this);

        //弹出键盘，配合输入监听
        user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFouce) {
                if (hasFouce) {
                    // Focusing either credential field re-enables the register button.
                    login_bt.setEnabled(true);
                }
            }
        });

        //输入监听
        user_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
                System.out.println(chars.toString() + "---");
                if (!UtilTools.isBlankString(chars.toString())) {
                    // The text size switches between two dimension resources, one for a non-empty
                    // field and one for an empty field (the hint).
                    AbViewUtil.setTextSize(user_account, getResources().getDimensionPixelSize(R.dimen.size_32px));
                } else {
                    AbViewUtil.setTextSize(user_account, getResources().getDimensionPixelSize(R.dimen.margin_28px));
                }
                login_bt.setEnabled(true);
                error_phone = "";
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        user_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
                if (!UtilTools.isBlankString(chars.toString())) {
                    AbViewUtil.setTextSize(user_password, getResources().getDimensionPixelSize(R.dimen.size_32px));
                } else {
                    AbViewUtil.setTextSize(user_password, getResources().getDimensionPixelSize(R.dimen.margin_28px));
                }
                login_bt.setEnabled(true);
                error_phone = "";
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        //弹出键盘，配合输入监听
        user_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFouce) {
                if (hasFouce) {
                    login_bt.setEnabled(true);
                }
            }
        });

        //输入监听
        auth_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
                if (!UtilTools.isBlankString(chars.toString())) {
                    AbViewUtil.setTextSize(auth_code_et, getResources().getDimensionPixelSize(R.dimen.size_32px));
                } else {
                    AbViewUtil.setTextSize(auth_code_et, getResources().getDimensionPixelSize(R.dimen.margin_28px));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }
    /**
     * Bound through the click attribute of the AbIocView annotation on login_bt;
     * UtilTools.isFastDoubleClick drops repeated taps.
     */
    public void registered(View view) {


        if (!UtilTools.isFastDoubleClick()) {
            String user_name = user_account.getText().toString();
            String user_paw = user_password.getText().toString();
            String auth_code_text = auth_code_et.getText().toString();
            // Checks run in order, and only the first failure is shown. For example, "12345" is
            // not blank but has 5 characters instead of 11, so the phone-number toast appears and
            // later checks never run.
            if (UtilTools.isBlankString(user_name)) {
                UtilTools.showToast2(context, "您好,手机号码不能为空");
            } else if (user_name.length() != 11) {
                UtilTools.showToast2(context, "您好,请输入正确的手机号码");
            } else if (!UtilTools.isNumber(user_name)) {
                UtilTools.showToast2(context, "您好,请输入正确的手机号码");
            } else if (UtilTools.isBlankString(user_paw)) {
                UtilTools.showToast2(context, "您好,密码不能为空");
            } else if (user_paw.length() < 6) {
                UtilTools.showToast2(context, "密码不能小于6位");
            } else if (!UtilTools.isPassWord(user_paw)) {
                UtilTools.showToast2(context, "密码格式错误 ,只能包含数字,字母");
            }else if (UtilTools.isBlankString(auth_code_text)) {
                UtilTools.showToast2(context, "验证码不能为空");
            }else {
                startProgressDialog();
                //验证码的接口的调用
                Gson gs = new Gson();
                // The map keys "indentity" and "phone" become the JSON field names sent to the
                // code-check endpoint.
                Map<String, String> jsonObject = new HashMap<String, String>();
                jsonObject.put("indentity", auth_code_text);
                jsonObject.put("phone", user_name);
                String json = gs.toJson(jsonObject);
                UtilTools.post(context,
                        "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetRegistIdentityByIndentity",json,
                        mHandler, 6);
            }
        }
    }

    /**
     * The dialog is made once and reused until stopProgressDialog clears it; the next call then
     * creates a new one.
     */
    private void startProgressDialog() {
        if (CustomprogressDialog == null) {
            CustomprogressDialog = CustomProgressDialog.createDialog(this);
            CustomprogressDialog.setMessage("注册中,亲请稍等...");
        }
        CustomprogressDialog.show();
    }

    private void stopProgressDialog() {
        if (CustomprogressDialog != null) {
            CustomprogressDialog.dismiss();
            CustomprogressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting button updates after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        stopProgressDialog();
        super.onDestroy();
    }

    /*
    * 获取验证码
    * @param view
    * */
    public void getVerification_code(View view) {
        // Checks are the same as in registered, except there is no numeric check on the phone
        // number and no check on the code field. A missing network connection is reported first.
        String user_accounts = user_account.getText().toString();
        String user_paw = user_password.getText().toString();
        if (!UtilTools.hasNetwork(context)) {
            UtilTools.showToast2(context, "您好,当前无网络。");
        } else if (UtilTools.isBlankString(user_accounts)) {
            UtilTools.showToast2(context, "您好,手机号不能为空哦。");
        } else if (user_accounts.length() != 11) {
            UtilTools.showToast2(context, "您好,请输入正确的手机号码哦。");
        }  else if (UtilTools.isBlankString(user_paw)) {
            UtilTools.showToast2(context, "您好,密码不能为空");
        } else if (user_paw.length() < 6) {
            UtilTools.showToast2(context, "密码不能小于6位");
        } else if (!UtilTools.isPassWord(user_paw)) {
            UtilTools.showToast2(context, "密码格式错误 ,只能包含数字,字母");
        } else{
            //改变获得验证码
            timer = new Timer();
            mytask = new MyTimerTask();
            timer.schedule(mytask, 0, 1000);
            String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/GetRegistIdentityByPhone"
                    +"?phone="+user_accounts.trim();
            // The phone number goes in the query string, and the request body is the fixed JSON
            // string "test".
            UtilTools.post(context,url,"\"test\"", mHandler, 5);
        }
    }

    /**
     * Stops the countdown and restores the button label, colour and enabled state. Both network
     * replies call it, so the button becomes usable again as soon as the server answers.
     */
    public void initgetCode() {
        if (timer!=null&&mytask!=null){
            timer.cancel();
            mytask.cancel();
        }
        get_code_bt.setEnabled(true);
        get_code_bt.setText("获取验证码");
        get_code_bt.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_icon:
                finish();
                break;
            case R.id.jump_the_loginlinear:
                finish();
                break;
        }
    }

    //验证码定时器,1000为1秒钟,减到0,停止运行
    private class MyTimerTask extends TimerTask {
        //从60开始倒计数
        int seconds = 60;

        /**
         * Runs on the Timer thread, so every view change is posted to mHandler, which was created
         * on the main thread along with the activity. seconds starts at 60 and drops by 1 each
         * tick. Tick 1 at 0 s shows 59, and tick 60 at about 59 s reaches 0, which cancels the
         * timer and restores the button.
         */
        @Override
        public void run() {
            seconds--;
            if (seconds<=0){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer!=null&&mytask!=null){
                            timer.cancel();
                            mytask.cancel();
                        }
                        get_code_bt.setEnabled(true);
                        get_code_bt.setText("获取验证码");
                        get_code_bt.setTextColor(getResources().getColor(R.color.white));
                    }
                });
            }else{
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        get_code_bt.setEnabled(false);
                        get_code_bt.setTextColor(getResources().getColor(R.color.login_ed_color));
                        get_code_bt.setText("重新获取(" + seconds + ")");
                    }
                });
            }
        }
    }
}
