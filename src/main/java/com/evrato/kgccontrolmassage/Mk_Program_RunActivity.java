/*
 * Runs the screen shown while a massage-chair program is active. It binds to
 * BluetoothClientService through a Messenger, sends instruction codes and raw five-byte frames,
 * and redraws its controls from status frames that arrive either as broadcasts on
 * "th.com.titimeRecevice" or as what-14 messages on IncomingHandler. Each broadcast frame goes
 * through MyTitimeRecevice, which updates the timer and progress ring and then takes either the
 * getState/rate_reflash/pressure_reflash path or the ILST path, chosen by the Bluetooth name.
 * Those paths clear one-shot flags and post codes 4, 6, 8 and 30 to mHandler, which shows or
 * closes the detection dialog, runs qidong to parse cxValue, and asks before switching when the
 * chair reports a different auto program. Setup happens in two steps: onCreate binds and registers
 * ClareAReceiver, then a Runnable 400 ms later builds the views, registers the status receiver and
 * uses the Intent extras to decide what to send first.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.CustomProgramEntity;
import com.evrato.th_entity.HDDoLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_entity.ResultDataEntiy;
import com.evrato.th_kgc_adapter.DateAdapter;
import com.evrato.th_kgc_utils.BitmapImageWorker;
import com.evrato.th_kgc_utils.CToast;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.AbsAdapter;
import com.evrato.view.HoriGridView;
import com.evrato.view.MkCircleProgressBar;
import com.evrato.view.MyGridView;
import com.evrato.view.MyRemind1DetectionDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Mk_Program_RunActivity extends Activity implements View.OnClickListener {
    
    /**
     * Application object holding the shared flags this screen reads and writes (isPause, isstate,
     * isAuto, CxName, time); the status paths re-read it through getApplication before each frame.
     */
    private Th_Application session;
    private TextView massage_name,program_name;
    private String text;
    private ImageView pauseOrStart_iv;
    MkCircleProgressBar circleProgressBar;
    private HoriGridView horiGird;
    private String activity_status;;
    private RelativeLayout show_speed_re, show_pose_re, show_time_re;//调速布局,调气压布局,姿势布局,时间布局
    private LinearLayout run_show_linear, run_showpose_linear,
            run_show_time_linear,ainm_linear;//调速布局,调气压布局,姿势布局,时间布局调和底部弹出
    private TextView run_add_show_name;//调速，调气压
    private Button abgle_speed_bt, abgle_air_pressure_bt, bt_time5, bt_time10,
            bt_time15, bt_time20, bt_time25, bt_time30;
    private Context context;
    private SharedPreferences sharedPreferences;
    private Field field;
    private Object toastTN;
    private Method showMethod;
    private Method hideMethod;
    public MAdapter mAdapter;
    ArrayList<MainBoardInstructioEntiy> InstructioKeyList;
    private DateAdapter poseAdapter;
    private TextView current_block_tv;//跟着变化的档位数字
    private String cxName;
    private ImageView speed,dialog_bitmap;// 调节速度按钮，检测动画图片
    private String pay_status = "";/** 刚进入页面获得的传值，用来判断是否是直接进入运行页面 */
    private View settingview;//底部弹出广告页面
    private AlertDialog programSwitchDialog;
    private AlertDialog dialog;
    private String th_simulate = "";
    private Builder builder;
    /**
     * Nate_Mo starts false and is set true only 600 ms after the activity_status "true" startup
     * branch; until then the status paths skip their Nate_Mo detection check. moning_status is
     * recomputed from byte 11 of each status frame (myJudg index 7) and decides whether the
     * simulate frame and the code-47 frame are sent.
     */
    private boolean Nate_Mo = false,moning_status;
    private ArrayList<MainBoardInstructioEntiy> autoprogrames = null;
    private CToast cToast;
    private ClareAReceiver clareAReceiver;
    private UtilTools utilTools;
    int myHeartLocation;
    boolean mBound;
    Messenger mService = null;
    IncomingHandler toActivityLinkhandler = new IncomingHandler();
    /**
     * Wraps IncomingHandler, so replies addressed to it are handled on the main thread; the local
     * seedMessage sets it as replyTo, and the same instance is passed to utilTools and
     * DateAdapter.
     */
    final Messenger toManualActivityLinkMessenger = new Messenger(toActivityLinkhandler);
    public ArrayList<CustomProgramEntity> CustomProgramlist = null;
    private String cxID="";
    private TextView program_time;
    private Button[] bt_times = new Button[6];//时间按钮数组 
    private boolean isend = false, isNext = false;
    public int LocationAsViewY = 0;
    private String isAudioSupport;
    private int my_autoProgram;
    public int SpeedOrAir = 0;//0--速度和气压都不调,3--调速度,4--调气压
    /** 当前程序档位调节值【减少按钮】 **/
    private String subtract_speed_CActionName, subtract_speed_MBInsValue;
    /** 当前程序档位调节值【增加按钮】 **/
    private String add_speed_MBInsValue;
    /** 当前程序气压调节值【减少按钮】 **/
    private String subtract_Pressure_CActionName, subtract_Pressure_MBInsValue;
    /** 当前程序气压调节值【增加按钮】 **/
    private String add_Pressure_CActionName, add_Pressure_MBInsValue;
    /**
     * AdjustTime instruction list, loaded on the first sendTime call; if that lookup returns null,
     * it is queried again on the next press.
     */
    ArrayList<MainBoardInstructioEntiy> timelistdata = null;
    // 处理与activity间联系的Handler
    @SuppressLint({"NewApi", "NewApi", "NewApi"})
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what 14 is handled: msg.obj must be a byte array, and a null or empty array is
            // ignored. Other codes go to the base Handler, whose handleMessage does nothing.
            switch (msg.what) {
            case 14:
                byte[] data = (byte[]) msg.obj;
                if (data != null && data.length > 0)
                    getStateBt(data);
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Code 16 with no payload is passed together with mBound as it stands, and mBound stays
        // false until onServiceConnected has run.
        if(utilTools!=null)  utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, null, 16, 0);
    }
    @Override
    @SuppressLint({ "NewApi", "NewApi", "NewApi" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mk_program_run_layout);
        session = (Th_Application) getApplication();
        isAudioSupport = session.isAudioSupport;
        Th_Application.getInstance().addActivity(this);
        AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.mk_longinRe));
        session.isEnd = false;
        blueName = session.blueName;
        // 绑定Service
        Intent bindIntent = new Intent(this, BluetoothClientService.class);
        // bindService is asynchronous, so mBound and mService stay false and null until
        // mConnection.onServiceConnected runs; anything sent before that carries mBound false.
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        session.autoisOFF=false;
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        context = this;
        // ClareAReceiver is registered here, but titimeRecevice is only created here and is
        // registered inside the delayed Runnable, which is why onDestroy checks isTitimeRegistered
        // before unregistering it.
        clareAReceiver = new ClareAReceiver();
        titimeRecevice=new MyTitimeRecevice();
        registerAppReceiver(clareAReceiver, new IntentFilter("th.com.CLearHostAReceiver"));
        utilTools = new UtilTools();
        // settingview is inflated once and reused by every MyRemind1DetectionDialog that
        // dialogstart creates; dialog_bitmap is the image the slide animation runs on, and message
        // 15 loads a picture into it.
        settingview= this.getLayoutInflater().inflate(R.layout.noticedialog, null);
        AbViewUtil.scaleContentView((RelativeLayout)settingview.findViewById(R.id.noticedialog));
        dialog_bitmap=(ImageView) settingview.findViewById(R.id.anim_iv);
        ainm_linear=(LinearLayout) settingview.findViewById(R.id.anim_linear);
        cToast=new CToast(this, "当前程序速度调节已被禁用", 2.0);
        // The Runnable is kept in startRunnable so onDestroy can remove it if the screen closes
        // within the 400 ms delay; it builds the views, registers the status receiver, and then
        // uses the Intent extras to pick what to send.
        mHandler.postDelayed(startRunnable = new Runnable() {
            private String activity_name;

            @Override
            public void run() {
                init();
                setListener();
                //注册广播接收时间标识
                registerAppReceiver(titimeRecevice, new IntentFilter("th.com.titimeRecevice"));
                isTitimeRegistered = true;
                Intent intent2 = getIntent();
                cxName="";
                String CActionID = "";
                if (intent2 != null) {
                    cxName = intent2.getStringExtra("CxName");//设置程序名
                    cxID = intent2.getStringExtra("CxID");//程序代码
                    activity_name = intent2.getStringExtra("activity_name");
                    CActionID = intent2.getStringExtra("CActionID");
                    activity_status=intent2.getStringExtra("activity_status");
                    pay_status = intent2.getStringExtra("pay_status");
                    program_name.setText(cxName);
                    cxValue = intent2.getStringExtra("CxValue");
                }
                // The session's program name has its tabs removed and its ends trimmed so it can
                // be compared with the name just placed in program_name.
                text = session.CxName;
                if(!UtilTools.isBlankString(text)){
                    text=text.trim().replace("\t","");
                }
                System.out.println("text--"+text+"---"+program_name.getText().toString());
                utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, null, 16, 0);
                // Nothing is sent when pay_status has a value. Otherwise there are three cases:
                // activity_status not "true" with a different name starts that program;
                // activity_status "true" with a different name only logs usage and may send the
                // simulate frame; anything else re-requests state and, in commercial public mode,
                // sends the th_time15 code.
                if(UtilTools.isBlankString(pay_status)){
                    if(!activity_status.equals("true")&&!text.equals(program_name.getText().toString())){
                        // First case: isCxName makes mHandler swallow the next message 8 instead
                        // of asking to switch, and sendInstructions(cxID) arms isSendAuto one
                        // second later, so status frames keep resending cxID until the chair
                        // reports that program.
                        session.main_position=-1;
                        isCxName=true;
                        Intent intentauto = new Intent(); // session获取的是最新程序
                        intentauto.setAction("com.evrato.autoprgram");
                        sendBroadcast(intentauto);
                        sendInstructions(cxID);
                        writeLog(cxID, cxName);
                        /** 用来记录用户点击程序的次数，通过接口写入到服务器用来计算程序次数 */
                        String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddControlActionUse_KGC";
                        // The usage record is a flat JSON object with UserID, ActionID and
                        // SessionID; the reply is posted to mHandler with code 200, which
                        // handleMessage leaves to its default branch.
                        Gson gs = new Gson();
                        Map<String, String> jsonObject = new HashMap<String, String>();
                        jsonObject.put("UserID", session.user.getUID());
                        jsonObject.put("ActionID",CActionID);
                        jsonObject.put("SessionID", session.user.getSessionID());
                        String json = gs.toJson(jsonObject);
                        UtilTools.post(context, url, json, mHandler, 200);
                        // 调用接口保存任务数据（特殊处理）
                        SaveTaskPoint();
                        
                    }else if(activity_status.equals("true")&&!text.equals(program_name.getText().toString())){
                        // Second case repeats the usage post and SaveTaskPoint but sends no
                        // program instruction; only the optional simulate frame goes out.
                        session.main_position=-1;
                        String url = "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddControlActionUse_KGC";
                        Gson gs = new Gson();
                        Map<String, String> jsonObject = new HashMap<String, String>();
                        jsonObject.put("UserID", session.user.getUID());
                        jsonObject.put("ActionID",CActionID);
                        jsonObject.put("SessionID", session.user.getSessionID());
                        String json = gs.toJson(jsonObject);
                        UtilTools.post(context, url, json, mHandler, 200);
                        // 调用接口保存任务数据（特殊处理）
                        SaveTaskPoint(); 
                        
                        System.out.println("moning_status"+moning_status);
                        
                        if (!moning_status) {
                            // th_simulate starts as the empty string, so the lookup runs on first
                            // use; when the query returns nothing the fallback "47" stays, and a
                            // blank value from the lookup is replaced by the same fallback just
                            // below.
                            if (th_simulate.equals("")) {
                                ArrayList<MainBoardInstructioEntiy> th_simulateProgram = Th_Dao.queryCodeProgram(context,
                                        new String[] { session.sku, "th_simulate" });
                                // 为空的话，赋默认值
                                th_simulate = "47";
                                if (th_simulateProgram != null && th_simulateProgram.size() > 0) {
                                    th_simulate = th_simulateProgram.get(0).MBInsValue;
                                }
                            }
                            if (UtilTools.isBlankString(th_simulate)) {
                                th_simulate = "47";
                            }
                            // th_simulate must parse as a signed byte, -128 to 127; Byte.parseByte
                            // throws on anything else, and nothing in this Runnable catches it.
                            byte a = Byte.parseByte(th_simulate + "");
                            // Raw frame layout used throughout this class: bytes 0 and 1 are fixed
                            // at 6 and 2, byte 2 is the code, byte 3 is zero, and byte 4 is the
                            // low eight bits of the sum of the first four. For code 47, 6 + 2 + 47
                            // + 0 = 55, so byte 4 is 55; for code 127 the sum 135 wraps to -121
                            // when cast.
                            byte[] bt2 = new byte[5];
                            bt2[0] = 6;
                            bt2[1] = 2;
                            bt2[2] = a;
                            System.out.println("发送模拟"+a);
                            bt2[3] = 0;
                            bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
                            // Raw frames go out with what code 3 and argument 1, the same pair
                            // used for every raw frame in qidong and in the program switch dialog.
                            utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, bt2, 3, 1);
                        }
                        // Nate_Mo turns on only after 600 ms, so status frames arriving right
                        // after this branch skip the Nate_Mo part of the detection checks.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                               Nate_Mo=true;
                            }
                        }, 600);
                    }else{
                        utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, null, 16, 0);
                        // In commercial public mode, with a stored program name and an
                        // activity_name extra, the sku's th_time15 instruction is sent, or the
                        // literal "50" when that lookup is empty.
                        if(session.isCommercialPublic&&!UtilTools.isBlankString(session.CxName)&&activity_name!=null){
                            ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao.queryCodeProgram(context, new String[]{session.sku,"th_time15"});
                            if (queryCodeProgram != null && queryCodeProgram.size() > 0) {
                                sendInstructions(queryCodeProgram.get(0).MBInsValue);
                            }else{
                                sendInstructions("50");
                            }
                        }
                    }
                }
            }
        }, 400);
    }
    /**
     * From API 33 on, a runtime receiver must declare whether other apps may reach it;
     * RECEIVER_NOT_EXPORTED keeps both receivers to this app's own broadcasts, and older releases
     * use the two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    /**
     * Must run before setListener and before any status frame is handled, since both the status
     * paths and the click handlers use the views and adapters it assigns. The pause button icon is
     * chosen from session.isPause so it matches the state at startup.
     */
    @SuppressLint("NewApi")
    public void init() {
        /** 初始化 **/
        massage_name = (TextView) findViewById(R.id.massage_name);
        program_name = (TextView) findViewById(R.id.program_name);
        program_time = (TextView) findViewById(R.id.program_time);;
        RelativeLayout select_massageRe = (RelativeLayout) findViewById(R.id.select_massageRe);
        select_massageRe.setOnClickListener(this);
        pauseOrStart_iv = (ImageView) findViewById(R.id.stopOrStart_iv);
        boolean ispause = session.isPause;// 是否暂停
        if (ispause) {
            pauseOrStart_iv
                    .setImageResource(R.drawable.kgc_start_program);
        } else {
            pauseOrStart_iv
            .setImageResource(R.drawable.kgc_pause_program);
        }
        pauseOrStart_iv.setOnClickListener(this);
        RelativeLayout colse_message = (RelativeLayout) findViewById(R.id.colse_message);
        colse_message.setOnClickListener(this);
        circleProgressBar = (MkCircleProgressBar) findViewById(R.id.circleProgressBar);
        // A max of 0 means none was set, so 1800 is used; MyTitimeRecevice sets the progress to
        // byte 13 × 60 + byte 14 against this max.
        if(circleProgressBar.getMax()==0)
            circleProgressBar.setMax(1800);
        horiGird = (HoriGridView) findViewById(R.id.horiGird);
        // The AdjustSomatos keys shown in horiGird. MAdapter keeps this same list reference, so
        // when Bt_RunStatus changes run_status on these objects, notifyDataSetChanged is enough to
        // redraw.
        InstructioKeyList = getData("AdjustSomatos");
        mAdapter = new MAdapter(this, InstructioKeyList);
        horiGird.setAdapter(mAdapter);
        horiGird.notifyDataSetChanged();

        run_add_show_name = (TextView) findViewById(R.id.run_add_show_name);
        show_speed_re = (RelativeLayout) findViewById(R.id.show_speed_re);
        run_show_linear = (LinearLayout) findViewById(R.id.run_show_linear);
        abgle_speed_bt = (Button) findViewById(R.id.abgle_speed_bt);
        current_block_tv = (TextView) findViewById(R.id.current_block_tv);
        LinearLayout reduction_linear = (LinearLayout) findViewById(R.id.reduction_linear);
        reduction_linear.setOnClickListener(this);
        LinearLayout add_linear = (LinearLayout) findViewById(R.id.add_linear);
        add_linear.setOnClickListener(this);
        speed = (ImageView) findViewById(R.id.speed);
        speed.setOnClickListener(this);
        RelativeLayout colse_speed = (RelativeLayout) findViewById(R.id.colse_speed);
        colse_speed.setOnClickListener(this);
        ImageView air_pressure = (ImageView) findViewById(R.id.air_pressure);
        air_pressure.setOnClickListener(this);
        colse_speed.setOnClickListener(this);
        abgle_air_pressure_bt = (Button) findViewById(R.id.abgle_air_pressure_bt);
        ImageView posture = (ImageView) findViewById(R.id.posture);
        posture.setOnClickListener(this);
        show_pose_re = (RelativeLayout) findViewById(R.id.show_pose_re);
        
        run_showpose_linear = (LinearLayout) findViewById(R.id.run_showpose_linear);
        RelativeLayout colse_pose = (RelativeLayout) findViewById(R.id.colse_pose);
        colse_pose.setOnClickListener(this);
        MyGridView poseGridView = (MyGridView) findViewById(R.id.pose_gv);
        ArrayList<MainBoardInstructioEntiy> GestureList = getData("AdjustGesture");
        // DateAdapter receives mBound and mService by value at this moment; since this runs from
        // the delayed Runnable, they may still be false and null if the service has not connected
        // yet.
        poseAdapter = new DateAdapter(this, GestureList,
                mBound, mService, toManualActivityLinkMessenger, utilTools, session);

        poseGridView.setAdapter(poseAdapter);
        massage_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageView time = (ImageView) findViewById(R.id.time);
        time.setOnClickListener(this);
        show_time_re = (RelativeLayout) findViewById(R.id.show_time_re);
        run_show_time_linear = (LinearLayout) findViewById(R.id.run_show_time_linear);
        bt_time5 = (Button) findViewById(R.id.bt_time5);
        bt_time10 = (Button) findViewById(R.id.bt_time10);
        bt_time15 = (Button) findViewById(R.id.bt_time15);
        bt_time20 = (Button) findViewById(R.id.bt_time20);
        bt_time25 = (Button) findViewById(R.id.bt_time25);
        bt_time30 = (Button) findViewById(R.id.bt_time30);
        bt_time5.setOnClickListener(this);
        bt_time10.setOnClickListener(this);
        bt_time15.setOnClickListener(this);
        bt_time20.setOnClickListener(this);
        bt_time25.setOnClickListener(this);
        bt_time30.setOnClickListener(this);
        // bt_times maps indexes 0 to 5 to the six time buttons in ascending order, the same
        // indexes that onClick passes to sendTime.
        bt_times[0] = bt_time5;
        bt_times[1] = bt_time10;
        bt_times[2] = bt_time15;
        bt_times[3] = bt_time20;
        bt_times[4] = bt_time25;
        bt_times[5] = bt_time30;
        RelativeLayout colse_time = (RelativeLayout) findViewById(R.id.colse_time);
        colse_time.setOnClickListener(this);
    }

    /**
     * Takes the sorted AdjustSpeed and AdjustPressure lists and keeps index 0 as the increase code
     * and index 1 as the decrease code. Each list needs at least two entries or get(1) throws, and
     * which entry comes first depends on MainBoardInstructioEntiy's compareTo.
     */
    private void setListener() {
        ArrayList<MainBoardInstructioEntiy> adjustSpeedProgram = getData("AdjustSpeed");
        Collections.sort(adjustSpeedProgram);
        for (int i = 0; i < adjustSpeedProgram.size(); i++) {
            System.out.println(adjustSpeedProgram);
        }
        subtract_speed_CActionName = adjustSpeedProgram.get(1).CActionName;
        subtract_speed_MBInsValue = adjustSpeedProgram.get(1).MBInsValue;
        String add_speed_CActionName = adjustSpeedProgram.get(0).CActionName;
        add_speed_MBInsValue = adjustSpeedProgram.get(0).MBInsValue;

        ArrayList<MainBoardInstructioEntiy> PressureProgram = getData("AdjustPressure");
        Collections.sort(PressureProgram);
        for (int i = 0; i < adjustSpeedProgram.size(); i++) {
            System.out.println(adjustSpeedProgram);
        }
        subtract_Pressure_CActionName = PressureProgram.get(1).CActionName;
        subtract_Pressure_MBInsValue = PressureProgram.get(1).MBInsValue;
        add_Pressure_CActionName = PressureProgram.get(0).CActionName;
        add_Pressure_MBInsValue = PressureProgram.get(0).MBInsValue;

        System.out.println(
                subtract_speed_CActionName + "--" + subtract_speed_MBInsValue + "--" + add_speed_CActionName + "--" + add_speed_MBInsValue);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onClick(View v) {
        // Click IDs fall into three groups: closing the chair or switching program, opening and
        // closing the speed, pressure, posture and time panels, and sending codes from the + / −
        // and time buttons.
        switch (v.getId()) {
        case R.id.colse_message:
            // Confirming sets session.isColose, clears isTimeout, broadcasts the close-message
            // action and returns to Th_LinkActivity; the dialog cannot be dismissed with back or
            // an outside touch.
            final Builder bg = new AlertDialog.Builder(Mk_Program_RunActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT);
            bg.setTitle("关闭提示");
            bg.setMessage("确定关闭按摩椅吗？");
            bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    session.isColose = true;
                    session.isTimeout = false;
                    Intent intentauto = new Intent();
                    intentauto.setAction("com.evrato.colsemessage");
                    sendBroadcast(intentauto);
                    startActivity(new Intent(Mk_Program_RunActivity.this,
                            Th_LinkActivity.class));
                    finish();
                }
            });
            bg.setNegativeButton("取消", null);
            bg.setCancelable(false);
            bg.create().show();
            break;
        case R.id.stopOrStart_iv://暂停-开始
            // isstate is set first so that the next frame reaching getStateBt also posts an HD
            // log. The same th_pause code is sent whether the chair is running or paused; the icon
            // changes later from the status frame, not here.
            session.isstate = true;
            ArrayList<MainBoardInstructioEntiy> queryCodeProgram = Th_Dao
                    .queryCodeProgram(context, new String[] { session.sku, "th_pause" });
            // An empty lookup shows a toast and sends nothing.
            if(queryCodeProgram.size()>0){
                sendInstructions(queryCodeProgram.get(0).MBInsValue);
            }else{
                UtilTools.showToast2(context,
                "您好,服务器暂停指令丢失了,请联系客服...");
            }
            break;
        case R.id.select_massageRe://切换程序
            startActivity(new Intent(context, Th_MainActivity.class));
            finish();
            break;
            /**
             * 调速****************************************
             */
        case R.id.speed:
            //T2不能调速度
            if("MassageChair-T2".equals(session.blueName)){
                cToast.show();
                return;
            }
            // SpeedOrAir selects what the shared + and − buttons send and which reading
            // current_block_tv follows; speed and pressure share the show_speed_re panel with a
            // different title. For the chair name checked above, only cToast appears and the panel
            // stays closed.
            SpeedOrAir = 3;
            run_add_show_name.setText("速度调节");
            ColseOrShow_Relayout(show_speed_re, true, run_show_linear);
            break;
        case R.id.air_pressure:
            SpeedOrAir = 4;
            run_add_show_name.setText("气压调节");
            ColseOrShow_Relayout(show_speed_re, true, run_show_linear);
            break;
        case R.id.time:
            // The time panel stays closed when the "isCommercialPublic" preference is true; this
            // reads SharedPreferences, not the session.isCommercialPublic flag used at startup.
            if(sharedPreferences.getBoolean("isCommercialPublic", false)){
                UtilTools.showToast2(context, "您好,支付模式不能调节时间哦");
                return;
            }
            ColseOrShow_Relayout(show_time_re, true, run_show_time_linear);
            break;
        case R.id.posture:
            ColseOrShow_Relayout(show_pose_re, true, run_showpose_linear);
            break;
        case R.id.reduction_linear://减少
            // With SpeedOrAir at 0 (panel closed), both buttons do nothing. Pressure changes are
            // logged through writeLog before being sent; speed changes are only sent.
            if (SpeedOrAir == 3) {
                sendInstructions(subtract_speed_MBInsValue);
            } else if (SpeedOrAir == 4) {
                writeLog(subtract_Pressure_MBInsValue, subtract_Pressure_CActionName);
                sendInstructions(subtract_Pressure_MBInsValue);
            }
            break;
        case R.id.add_linear:// 增加
            if (SpeedOrAir == 3) {
                sendInstructions(add_speed_MBInsValue);
            } else if (SpeedOrAir == 4) {
                writeLog(add_Pressure_MBInsValue, add_Pressure_CActionName);
                sendInstructions(add_Pressure_MBInsValue);
            }
            break;

        case R.id.colse_speed:
            // Resetting SpeedOrAir to 0 stops the + and − buttons from sending and stops
            // current_block_tv from following either reading.
            SpeedOrAir = 0;
            ColseOrShow_Relayout(show_speed_re, false, run_show_linear);
            break;
        case R.id.colse_pose:
            ColseOrShow_Relayout(show_pose_re, false, run_showpose_linear);
            break;
        case R.id.bt_time5://时间5
            // sendTime picks the code from the position argument, so bt_time20 sends the
            // AdjustTime entry at index 3.
            sendTime(bt_time5,0);
            break;
        case R.id.bt_time10://时间10
            sendTime(bt_time10,1);
            break;
        case R.id.bt_time15://时间15
            sendTime(bt_time5,2);
            break;
        case R.id.bt_time20://时间20
            sendTime(bt_time5,3);
            break;
        case R.id.bt_time25://时间25
            sendTime(bt_time5,4);
            break;
        case R.id.bt_time30://时间30
            sendTime(bt_time5,5);
            break;
        case R.id.colse_time:
            ColseOrShow_Relayout(show_time_re, false, run_show_time_linear);
            break;
        default:
            break;
        }
    }

    /**
     * Sends the AdjustTime code at the given position for the sku, loading the list on first use.
     * Example: position 3 with a six-entry list sends timelistdata.get(3).MBInsValue; position 3
     * with a three-entry list shows the toast instead.
     */
    public void sendTime(Button bt, int position) {
        if (timelistdata == null)
            timelistdata = Th_Dao.queryAddMyProgram(context,
                    new String[] { session.sku, "AdjustTime" });

        if (timelistdata != null && timelistdata.size() > 0 && position < timelistdata.size()) {
            sendInstructions(timelistdata.get(position).MBInsValue);
        } else {
            UtilTools.showToast2(context, "您好,服务器暂停指令丢失了,请联系客服...");
        }
    }
    // 布局隐藏与显示
    public void ColseOrShow_Relayout(View view, boolean show_status, View adimView) {// 0闭合，1显示
        // true makes view visible and plays dialog_enter on adimView, or on view itself when
        // adimView is null; false plays dialog_exit and hides view. Every caller here passes a
        // non-null adimView, so the inner layout animates while the outer one toggles.
        if (show_status == true) {
            view.setVisibility(view.VISIBLE);
            if (adimView == null) {
                view.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.dialog_enter));
            } else {
                adimView.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.dialog_enter));
            }
        } else {
            if (adimView == null) {
                view.setVisibility(view.GONE);
                view.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.dialog_exit));
            } else {
                adimView.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.dialog_exit));
                view.setVisibility(view.GONE);
            }
        }
    }

    // 拿到要显示的数据
    private ArrayList<MainBoardInstructioEntiy> adjustSomatoslist;

    /**
     * Returns the entries for the given key, sorted, with bg_normal and bg_pressed loaded from
     * Icon and IconPressed plus ".png". The sku comes from the "sku" preference, not session.sku,
     * and each call overwrites adjustSomatoslist.
     */
    public ArrayList<MainBoardInstructioEntiy> getData(String args) {
        adjustSomatoslist = Th_Dao.queryAddMyProgram(context, new String[] {
                sharedPreferences.getString("sku", ""), args });
        Collections.sort(adjustSomatoslist);
        // 为数据源设置图片
        if (adjustSomatoslist != null && adjustSomatoslist.size() > 0) {
            for (int i = 0; i < adjustSomatoslist.size(); i++) {
                MainBoardInstructioEntiy program = adjustSomatoslist.get(i);
                String iconurl = program.Icon + ".png";
                String iconur2 = program.IconPressed + ".png";
                program.bg_normal = UtilTools.getLoacalBitmap(iconurl);
                program.bg_pressed = UtilTools.getLoacalBitmap(iconur2);
            }
        }
        return adjustSomatoslist;
    }

    // 发送指令
    public void seedMessage(Boolean mBound, Messenger mService, byte[] message, int whit, int msgArg) {
        // Sends only while bound; otherwise the message is dropped without notice. arg1 is
        // overwritten with msgArg after Message.obtain, replyTo routes answers to IncomingHandler,
        // and a failed send is printed and not retried.
        if (mBound) {
            Message msg = Message.obtain(null, whit, 0, 0);
            msg.obj = message;
            msg.arg1 = msgArg;
            msg.replyTo = toManualActivityLinkMessenger;
            try {
                mService.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 调速和调气压获取档位
    public void rate_reflash(byte[] m_byte) {
        // A reading of 0 hides abgle_speed_bt. Otherwise the button shows the level, and
        // current_block_tv follows it only while SpeedOrAir is 3, given that this class only sets
        // 0, 3 and 4. Example: with the speed panel open, level 4 appears on both; with the
        // pressure panel open, only the button changes.
        int the_rate = utilTools.my_rate(m_byte);
        if (the_rate == 0) {
            abgle_speed_bt.setVisibility(View.GONE);
        } else {
            abgle_speed_bt.setVisibility(View.VISIBLE);
            if (SpeedOrAir != 0 && SpeedOrAir != 4)
                current_block_tv.setText(the_rate + "");
            abgle_speed_bt.setText(the_rate + "");
        }
    }

    // 调气压获取档位
    public void pressure_reflash(byte[] m_byte) {
        // Pressure counterpart of rate_reflash: current_block_tv follows the level only while
        // SpeedOrAir is 4.
        int the_pressure = utilTools.my_airpower(m_byte);
        if (the_pressure == 0) {
            abgle_air_pressure_bt.setVisibility(View.GONE);
        } else {
            abgle_air_pressure_bt.setVisibility(View.VISIBLE);
            if (SpeedOrAir != 0 && SpeedOrAir != 3)
                current_block_tv.setText(the_pressure + "");
            abgle_air_pressure_bt.setText(the_pressure + "");
        }
    }

    // T2调速和调气压获取档位
    public void rate_reflashILST(byte[] m_byte) {
        // Same display rules as rate_reflash, but the level comes from the static
        // UtilTools.my_rateILST for the ILST frame.
        int the_rate = UtilTools.my_rateILST(m_byte);
        if (the_rate == 0) {
            abgle_speed_bt.setVisibility(View.GONE);
        } else {
            abgle_speed_bt.setVisibility(View.VISIBLE);
            if (SpeedOrAir != 0 && SpeedOrAir != 4)
                current_block_tv.setText(the_rate + "");
            abgle_speed_bt.setText(the_rate + "");
        }
    }

    // T2调气压获取档位
    public void pressure_reflashILST(byte[] m_byte) {
        // Same rules as pressure_reflash, with the level read through UtilTools.my_airpowerILST.
        int the_pressure = UtilTools.my_airpowerILST(m_byte);
        if (the_pressure == 0) {
            abgle_air_pressure_bt.setVisibility(View.GONE);
        } else {
            abgle_air_pressure_bt.setVisibility(View.VISIBLE);
            if (SpeedOrAir != 0 && SpeedOrAir != 3)
                current_block_tv.setText(the_pressure + "");
            abgle_air_pressure_bt.setText(the_pressure + "");
        }
    }
    /** 通过指令判断Bt按钮的状态 */
    public void Bt_RunStatus(ArrayList<MainBoardInstructioEntiy> list, byte[] m_byte) {
        // Reloads the keys only when the field is null. list is only tested for being non-empty;
        // key i then takes myJudg(m_byte[11], i), so the frame needs at least 12 bytes.
        if (InstructioKeyList == null)
            InstructioKeyList = getData("AdjustSomatos");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < InstructioKeyList.size(); i++) {
                InstructioKeyList.get(i).run_status = UtilTools.myJudg(m_byte[11], i);
            }
        }
        horiGird.notifyDataSetChanged();
    }
    /**
     * -1 means no foot flag is set. Bt_RunStatusILST sets 1, 2 or 3 from the flags at index 7
     * only, index 6 only, or both, and MAdapter shows the number on the running key whose
     * MBInsValue is "24".
     */
    private int foot_status = -1;//裸漏在外的脚的状态[1,3]左脚,右脚,双脚
    /** T2通过指令判断Bt按钮的状态 */
    public void Bt_RunStatusILST(byte[] m_byte) {
        // Unlike Bt_RunStatus, this builds a fresh local list through getData on every frame and
        // swaps in a new MAdapter, so after the first ILST frame the field InstructioKeyList and
        // the adapter on screen hold different objects. Flag 3 drives the first key and ishot,
        // flag 1 drives the last key, and flags 6 and 7 drive the second key and foot_status.
        byte[] booleanArray = UtilTools.getBooleanArray(m_byte[11]);
        System.out.println("er:" + Arrays.toString(booleanArray));
         ArrayList<MainBoardInstructioEntiy> InstructioKeyList = getData("AdjustSomatos");
        if (InstructioKeyList != null && InstructioKeyList.size() > 0) {
            if (booleanArray[3] == 1) {
                InstructioKeyList.get(0).run_status = true;
                ishot = true;
            } else {
                InstructioKeyList.get(0).run_status = false;
                ishot = false;
            }

            if (booleanArray[1] == 1) {
                InstructioKeyList.get(InstructioKeyList.size() - 1).run_status = true;
            } else {
                InstructioKeyList.get(InstructioKeyList.size() - 1).run_status = false;
            }
            System.out.println("er:" + InstructioKeyList.get(0).run_status + InstructioKeyList.get(0).CActionName);
            // Worked cases: index 7 set with 6 clear gives foot_status 1; 6 set with 7 clear gives
            // 2; both set gives 3; neither gives -1 and turns the second key off. With only one
            // key, foot_status and the second key are left as they were.
            if (booleanArray[7] == 1 && booleanArray[6] != 1) {
                if (InstructioKeyList != null && InstructioKeyList.size() > 1) {
                    InstructioKeyList.get(1).run_status = true;
                    foot_status = 1;
                }
            } else if (booleanArray[6] == 1 && booleanArray[7] != 1) {
                if (InstructioKeyList != null && InstructioKeyList.size() > 1) {
                    foot_status = 2;
                    InstructioKeyList.get(1).run_status = true;
                }

            } else if (booleanArray[6] == 1 && booleanArray[7] == 1) {
                if (InstructioKeyList != null && InstructioKeyList.size() > 1) {
                    foot_status = 3;
                    InstructioKeyList.get(1).run_status = true;
                }
            } else {
                if (InstructioKeyList != null && InstructioKeyList.size() > 1) {
                    foot_status = -1;
                    InstructioKeyList.get(1).run_status = false;
                }
            }
            System.out.println("er:" + InstructioKeyList.get(1).run_status + InstructioKeyList.get(1).CActionName);
        }
        // A new adapter rebuilds every cell from the new list, which is how the changed run_status
        // values reach the grid.
        mAdapter = null;
        mAdapter = new MAdapter(context, InstructioKeyList);
        horiGird.setAdapter(mAdapter);
    }
    /**
     * Handles a status frame for the ILST chair. The order is: keys and pause icon, then the
     * detection flags, then the auto-program resend and change count, and finally moning_status.
     * An index outside the frame, or any other exception, is printed and the rest of the update is
     * skipped.
     */
    public void getStateILST(byte[] m_byte) {
        try {
            if (m_byte != null) {
                session = (Th_Application) getApplication();
                Bt_RunStatusILST(m_byte);
                System.out.println("导轨位置" + m_byte[8]);
                System.out.println("-定点position--" + m_byte[7]);
                // Pause state comes from flag 1 of byte 1: 0 sets session.isPause and shows the
                // start icon, and any other value clears it and shows the pause icon. getState
                // only mirrors session.isPause instead.
                if (UtilTools.getBooleanArray(m_byte[1])[1] == 0) {
                    session.isPause = true;
                    pauseOrStart_iv.setImageResource(R.drawable.kgc_start_program);
                } else {
                    session.isPause = false;
                    pauseOrStart_iv.setImageResource(R.drawable.kgc_pause_program);
                }
                boolean in_the_test = UtilTools.isJianCe(m_byte);//利用索引
                // Once Nate_Mo is on, the first frame in detection posts 4 (show dialog) and
                // clears detection_status, and the first frame not in detection posts 6 (close
                // dialog, then qidong after a delay) and clears NOdetection_status. Neither flag
                // is set back to true in this class, so each of these fires once per screen.
                if (Nate_Mo) {
                    if (in_the_test == true && detection_status) {
                        detection_status = false;
                        mHandler.sendMessage(Message.obtain(mHandler, 4));
                    } else if (in_the_test == false && NOdetection_status && Nate_Mo) {
                        NOdetection_status = false;
                        mHandler.sendMessage(Message.obtain(mHandler, 6));
                    }
                }
                // Detection also posts 4 without Nate_Mo; since detection_status is already false
                // after either branch, the dialog is shown once.
                if (in_the_test) {
                    if (detection_status) {
                        detection_status = false;
                        // 在弹出框消失的时候启动这个方法qidong();
                        mHandler.sendMessage(Message.obtain(mHandler, 4));
                    }
                }
                // After detection has been seen (detection_status false), the first frame no
                // longer in detection posts 30, which closes the dialog without running qidong.
                // getState gates this step on flag 4 of byte 1 instead.
                if (!in_the_test && detectionyes_status && detection_status == false) {
                    detectionyes_status = false;
                    // 检测完毕，开始按摩
                    mHandler.sendMessage(Message.obtain(mHandler, 30));
                }
                // isauto is set 300 ms later from the field's value at that moment, not from this
                // frame, so a newer frame may already have overwritten my_autoProgram.
                my_autoProgram = UtilTools.my_autoProgramILST(m_byte);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // 这是T2导轨关闭时候的值是0
                        if (my_autoProgram != 0) {
                            isauto = true;
                        } else {
                            isauto = false;
                        }
                    }
                }, 300);
                // Resend loop: after sendInstructions(cxID) arms isSendAuto, each frame compares
                // the reported auto program with cxName. Example: a report of 3 whose sorted entry
                // at index 2 is named cxName stops the loop; a report of 0 or a different name
                // sends cxID again, which re-arms isSendAuto one second later. The whole block is
                // skipped when activity_status is "true" or isSendAutoOFF is set.
                if (isSendAuto && !activity_status.equals("true") &&!isSendAutoOFF) {
                    if (autoprogrames == null) {
                        // 收到主板指令编号的自动程序
                        autoprogrames = Th_Dao.queryisMainProgram(context,
                                new String[] { session.sku }, "'AutoProgram'");
                    }
                    // my_autoProgram - 1 < size also passes for 0 (giving -1); no name is looked
                    // up then, and the empty name forces a resend. A number above the list size
                    // skips the block, neither resending nor stopping.
                    if (autoprogrames != null && my_autoProgram - 1 < autoprogrames.size()) {
                        Collections.sort(autoprogrames);
                        String autoProgramName = "";
                        if (my_autoProgram != 0)
                            autoProgramName = autoprogrames.get(my_autoProgram - 1).CActionName;
                        // 当前自动程序的名称
                        if (!autoProgramName.equals(cxName) || my_autoProgram == 0) {
                            System.out.println("进入重新发送" + my_autoProgram + "--" + cxName + "--" + autoProgramName);
                            sendInstructions(cxID);// 继续发送当前自动程序的按摩指令
                        } else {
                            // 发送一次自动程序的指令后 取消重新发送
                            isSendAuto = false;
                        }
                    }
                }
                // Change counter: autoProgram2 starts at -1, so the first nonzero report counts as
                // a change but only raises autoProgramChanges to 1; from the second change on,
                // message 8 with the new number asks mHandler to prompt. Example: reports 2, 2, 5
                // give counts 1, 1, 2 and then message 8 with 5. While iszhubanNewprogram is true,
                // changes are tracked in autoProgram2 but not counted.
                if (my_autoProgram != 0) {
                    if (!issend) {
                        if (my_autoProgram != 0) {
                            if (my_autoProgram != autoProgram2) {
                                if (!iszhubanNewprogram) {
                                    autoProgramChanges++;
                                    System.out.println("auto--" + autoProgramChanges);
                                    if (autoProgramChanges > 1) {
                                        mHandler.sendMessage(Message.obtain(mHandler, 8, my_autoProgram));
                                    }
                                }
                            }
                            if (autoProgram2 != my_autoProgram)
                                autoProgram2 = my_autoProgram;
                        }
                    }
                }
            }
            // Recomputed from every frame that reaches this line; it decides later whether the
            // simulate frame and the code-47 frame are sent.
            moning_status = UtilTools.myJudg(m_byte[11], 7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Status handling for every other chair. It follows the same sequence as getStateILST, but key
     * states come from Bt_RunStatus on the shared list, and the pause icon only mirrors
     * session.isPause without changing it.
     */
    public void getState(byte[] m_byte) {
        try {
            if (m_byte != null) {
                session = (Th_Application) getApplication();
                Bt_RunStatus(InstructioKeyList, m_byte);
                if (session.isPause) {
                    pauseOrStart_iv.setImageResource(R.drawable.kgc_start_program);
                } else {
                    pauseOrStart_iv.setImageResource(R.drawable.kgc_pause_program);
                }
                // Flag 2 of byte 1 drives the detection messages 4 and 6, and flag 4 of byte 1
                // gates message 30.
                boolean in_the_test = UtilTools.myJudg(m_byte[1], 2);
                boolean jiancewang = UtilTools.myJudg(m_byte[1], 4);
                if (Nate_Mo) {
                    if (in_the_test && detection_status) {
                        detection_status = false;
                        // 在弹出框消失的时候启动这个方法qidong();
                        mHandler.sendMessage(Message.obtain(mHandler, 4));
                    } else if (!in_the_test && NOdetection_status && Nate_Mo) {
                        NOdetection_status = false;
                        // 没检测到体型
                        mHandler.sendMessage(Message.obtain(mHandler, 6));
                    }

                }
                if (in_the_test) {
                    if (detection_status) {
                        detection_status = false;
                        // 在弹出框消失的时候启动这个方法qidong();
                        mHandler.sendMessage(Message.obtain(mHandler, 4));
                    }
                }
                if (jiancewang && detectionyes_status && detection_status == false) {
                    detectionyes_status = false;
                    // 检测完毕，开始按摩
                    mHandler.sendMessage(Message.obtain(mHandler, 30));

                }

                // Read through UtilTools.my_autoProgram here and through my_autoProgramILST on the
                // ILST path; the resend and change logic that follows is the same on both.
                my_autoProgram = UtilTools.my_autoProgram(m_byte);// 收到的自动程序编号

                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (my_autoProgram != 0) {
                            isauto = true;
                        } else {
                            isauto = false;
                        }
                    }
                }, 300);
                // 重新发送自动程序的指令
                if (isSendAuto && !activity_status.equals("true") &&!isSendAutoOFF) {
                    if (autoprogrames == null) {
                        // 收到主板指令编号的自动程序
                        autoprogrames = Th_Dao.queryisMainProgram(context,
                                new String[] { session.sku }, "'AutoProgram'");
                    }
                    if (autoprogrames != null && my_autoProgram - 1 < autoprogrames.size()) {
                        Collections.sort(autoprogrames);
                        String autoProgramName = "";
                        if (my_autoProgram != 0)
                            autoProgramName = autoprogrames.get(my_autoProgram - 1).CActionName;
                        // 当前自动程序的名称
                        if (!autoProgramName.equals(cxName) || my_autoProgram == 0) {
                            System.out.println("进入重新发送" + my_autoProgram + "--" + cxName + "--" + autoProgramName);
                            sendInstructions(cxID);// 继续发送当前自动程序的按摩指令
                        } else {
                            // 发送一次自动程序的指令后 取消重新发送
                            isSendAuto = false;
                        }

                    }
                }
                // 当检测到自动程序时候执行发送方法
                if (my_autoProgram != 0) {
                    if (!issend) {
                        if (my_autoProgram != 0) {
                            // 当主板上传的主程序-自动程序随机编号增加时处理
                            if (my_autoProgram != autoProgram2) {
                                if (!iszhubanNewprogram) {
                                    autoProgramChanges++;
                                    System.out.println("auto--" + autoProgramChanges);
                                    if (autoProgramChanges > 1) {
                                        mHandler.sendMessage(Message.obtain(mHandler, 8, my_autoProgram));
                                    }
                                }

                            }
                            if (autoProgram2 != my_autoProgram)
                                autoProgram2 = my_autoProgram;
                        }
                    }
                }
            }
            moning_status = UtilTools.myJudg(m_byte[11], 7);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reached from IncomingHandler's what-14 messages. Key states are refreshed every time; the HD
     * log is posted only when session.isstate was set by a click, pause or writeLog, and clearing
     * the flag first makes one such action yield one log.
     */
    public void getStateBt(byte[] m_byte) {
        if (m_byte != null) {
            session = (Th_Application) getApplication();
            boolean isstate = session.isstate;
            Bt_RunStatus(InstructioKeyList, m_byte);
            if (isstate) {
                session.isstate = false;
                int fenz = m_byte[13];
                int miao = m_byte[14];
                // DCTimeCount is byte 13 times 60 plus byte 14; for example, 12 and 30 give 750.
                // Java bytes are signed, so values above 127 arrive negative, and reading
                // m_byte[14] requires at least 15 bytes.
                int time = fenz * 60 + miao;
                String hexString = UtilTools.getHexString(m_byte, 0, 15);
                ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
                // The entry is kept in the shared log field, which writeLog also overwrites.
                log = new HDDoLog();
                log.UID = Integer.parseInt(session.user.getUID());
                log.SessionID = session.user.getSessionID();
                log.SKU = session.sku;
                log.ProductSN = session.getDeviece().getAddress();
                log.InsCode = hexString;
                log.EventName = "";
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String date = sDateFormat.format(new java.util.Date());
                log.EventTime = date;
                log.DCTimeCount = time;
                log.EventTypeCode = "1";
                logs.add(log);

                Gson gs = new Gson();
                Map jsonObject = new HashMap();
                jsonObject.put("logs", logs);
                jsonObject.put("sessionID", session.user.getSessionID());
                String json = gs.toJson(jsonObject);
                // EventTypeCode "1" marks these frame-driven logs, while taps and writeLog use
                // "0"; the reply goes to mHandler with code 50, which falls into its default
                // branch.
                UtilTools.postRun(this, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs", json, mHandler, 50);
            }
        }
    }

    /**
     * Created anew by each dialogstart call; stopdialog dismisses whichever one was created last.
     */
    MyRemind1DetectionDialog remind1DetectionDialog = null;//提醒检测查询结果

    @Override
    protected void onDestroy() {
        System.out.println("自动程序销毁");
        // Removing startRunnable keeps a pending startup from running on a destroyed screen.
        // titimeRecevice is unregistered only if the Runnable got far enough to register it,
        // because unregisterReceiver throws for a receiver that was never registered.
        mHandler.removeCallbacks(startRunnable);
        unregisterReceiver(clareAReceiver);
        if (isTitimeRegistered) {
            unregisterReceiver(titimeRecevice);
        }
        if (mConnection != null) {
            unbindService(mConnection);//按摩的时候,断开链接长连接时候的处理
        }
        super.onDestroy();
    }

    /**
     * Sets mService and mBound when the bind completes and clears them on disconnect. The
     * Runnable, the click handlers and MAdapter read these fields at call time; DateAdapter holds
     * the values it got in init.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            mService = new Messenger(service);
            // 通过mService.send(msg);解决跨进程间的通
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
        }
    };
    /**
     * Every code goes through utilTools.getInstructions with argument 1. When the code equals this
     * screen's cxID (ignoring case), isSendAuto is raised one second later, which starts the
     * resend check in the status paths.
     */
    private void sendInstructions(String key) {
        utilTools.getInstructions(key,context, mBound, mService, toManualActivityLinkMessenger, 1);
        if(key.equalsIgnoreCase(cxID)){//是发送的自己的自动程序指令代码的时候才表示再次发送自动程序
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    isSendAuto = true;
                }
            }, 1000);
        }
    }
    private String blueName;
    private boolean iscance = true;// 是否继续发送定点指令运行程序
    /** 当前程序运行，是否重新发送指令 */
    public boolean isSendAuto = false;
    /**
     * When true, isSendAutoOFF stops the resend check in both status paths.
     */
    public boolean isSendAutoOFF = false;
    /**
     * Last jian_zhi taken in qidong: logged as the code in the single-part case and sent as a raw
     * frame in the half-area case.
     */
    private int auto_jian_zhi = 0;
    /**
     * Starts at -1 so that the first nonzero auto-program report differs from it.
     */
    private int autoProgram2 = -1;
    int autoProgramChanges = 0;// 主板返回的随机数比较一次
    private boolean issend = false;
    private int ainm_linear_width=0;
    private boolean isCxName=false;
    /**
     * The width is read each time focus is gained, after layout; ainm_linear sits in settingview,
     * so its width depends on whether that view has been laid out.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {// 页面加载完毕后获取动画布局宽度
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            ainm_linear_width = ainm_linear.getWidth();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /** 当前运行的程序值 */
    private String cxValue;

    /**
     * Set 300 ms after each status frame: true when my_autoProgram is nonzero at that moment.
     */
    boolean isauto = false;

    /**
     * Set true in qidong's half-area branch; from then on the status paths stop counting
     * auto-program changes, so no switch prompt follows.
     */
    private boolean iszhubanNewprogram = false;

    /**
     * Set true when either of qidong's random-run branches starts; it blocks the code-47 frame in
     * the switch dialog.
     */
    boolean Next_AutoNewProgram = false;
    private int max_end_time;

    /**
     * 执行方法 //修改过集合的将要运行的指令
     */
    public void qidong() {
        // Parses cxValue and starts the program according to its shape: "first part#second part",
        // each part made of "start|end|value|..." segments joined by "_". It runs only while
        // isNext is false. The broadcast at the end is sent even when parsing fails, and it
        // carries the untrimmed original value.
        if (!isNext) {
            String programCxValue = cxValue;
            try {
                if (!UtilTools.isBlankString(cxValue)) {
                    cxValue = cxValue.trim();
                    // Splitting on "#" gives one part for a plain value and two when a second part
                    // follows. cxValue is overwritten with the first part, so a later qidong call
                    // sees only that part.
                    String[] split = cxValue.split("#");
                    CustomProgramlist = new ArrayList<>();
                    cxValue = split[0];
                    cxValue = cxValue.trim();
                    String[] cxValueplit = cxValue.split("_");
                    // First-part segments become entries only when there are at least two of them.
                    // Example: "0|300|12|timer_300|600|15|timer" yields two entries, the first
                    // with start_timer 0, end_timer 300, jian_zhi 12 and type "timer". A single
                    // segment adds nothing here and is read again in the final else.
                    if (cxValueplit.length > 1) {
                        for (int i = 0; i < cxValueplit.length; i++) {
                            CustomProgramEntity custom = new CustomProgramEntity();
                            String[] split3 = cxValueplit[i].split("\\|");
                            if (split3 != null) {
                                for (int j = 0; j < split3.length; j++) {
                                    // Fields are read by fixed indexes 0 to 3, so every non-empty
                                    // token repeats the same four assignments; a segment with
                                    // fewer than four fields, or a non-numeric one, throws into
                                    // the catch.
                                    if (!split3[j].equals("")) {
                                        custom.start_timer = Integer.parseInt(split3[0]);
                                        custom.end_timer = Integer.parseInt(split3[1]);
                                        custom.jian_zhi = Integer.parseInt(split3[2]);// (为0代表相对运行时间)
                                        custom.type = split3[3];// timer定点,area区域
                                    }
                                }
                            }
                            CustomProgramlist.add(custom);
                        }
                    }
                    if (split.length > 1) {
                        String[] areaValueplit = split[1].split("_");
                        for (int i = 0; i < areaValueplit.length; i++) {
                            CustomProgramEntity custom = new CustomProgramEntity();
                            String[] split3 = areaValueplit[i].split("\\|");
                            if (split3 != null) {
                                for (int j = 0; j < split3.length; j++) {
                                    if (!split3[j].equals("")) {
                                        custom.start_timer = Integer.parseInt(split3[0]);
                                        custom.end_timer = Integer.parseInt(split3[1]);
                                        custom.start_position = Integer.parseInt(split3[2]);
                                        custom.end_position = Integer.parseInt(split3[3]);
                                        // Both branches set "area", so type does not depend on the
                                        // positions.
                                        if (custom.start_position == custom.end_position) {
                                            custom.type = "area";// area 区域
                                        } else {
                                            custom.type = "area";// area 区域
                                        }

                                    }
                                }
                            }
                            CustomProgramlist.add(custom);
                        }
                    }

                    // max_end_time is the largest end_timer across both parts, computed only when
                    // a second part exists. Example: end times 300, 600 and 900 give 900.
                    if (split.length > 1) {
                        max_end_time = CustomProgramlist.get(0).end_timer;
                        for (int k = 0; k < CustomProgramlist.size(); k++) {
                            if (max_end_time < CustomProgramlist.get(k).end_timer) {
                                max_end_time = CustomProgramlist.get(k).end_timer;
                            }
                        }
                    }
                    // Decides on the list's second entry. An end_position other than 100 only logs
                    // the program, with code 47 or empty depending on moning_status. An
                    // end_position of 100 turns on iszhubanNewprogram and sends two raw frames:
                    // the first with the first entry's jian_zhi, the second with code 94. Index 1
                    // is the second first-part segment when there were two or more, otherwise the
                    // second segment after "#"; a list shorter than two throws into the catch.
                    if (split.length > 1) {
                        CustomProgramEntity customProgramEntity = CustomProgramlist.get(1);
                        if (customProgramEntity.end_position != 100) {// 不是最大导轨，走定点方法
                            if (moning_status) {
                                writeLog("47", cxName);
                            } else {
                                writeLog("", cxName);
                            }

                        } else {// 半区域随机调用
                            iszhubanNewprogram = true;
                            auto_jian_zhi = CustomProgramlist.get(0).jian_zhi;
                            Next_AutoNewProgram = true;
                            // jian_zhi is narrowed to a byte, so values above 127 wrap (130
                            // becomes -126); the last byte is computed the same way as at startup.
                            byte a = (byte) auto_jian_zhi;
                            byte[] bt2 = new byte[5];
                            bt2[0] = 6;
                            bt2[1] = 2;
                            bt2[2] = a;
                            bt2[3] = 0;
                            bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
                            utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, bt2, 3, 1);
                            // Code 94 gives 6 + 2 + 94 + 0 = 102 as the last byte.
                            byte a2 = Byte.parseByte("94" + "");
                            byte[] bt3 = new byte[5];
                            bt3[0] = 6;
                            bt3[1] = 2;
                            bt3[2] = a2;
                            bt3[3] = 0;
                            bt3[4] = (byte) (bt3[0] + bt3[1] + bt3[2] + bt3[3]);
                            utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, bt3, 3, 1);
                        }
                    } else {// 等于1的时候,走定点方法，随机运行
                        // Single-part value: jian_zhi comes from the third field and is used only
                        // as a log code. Example: "0|900|25|timer" gives auto_jian_zhi 25 and
                        // writeLog("25", cxName); this branch sends no instruction.
                        String[] split3 = cxValueplit[0].split("\\|");
                        if (split3 != null) {
                            for (int j = 0; j < split3.length; j++) {
                                if (!split3[j].equals("")) {
                                    auto_jian_zhi = Integer.parseInt(split3[2]);
                                }
                            }
                        }
                        Next_AutoNewProgram = true;
                        writeLog(auto_jian_zhi + "", cxName);
                    }

                }
            } catch (Exception ex) {
                // Any parse or index error ends up here; it shows a toast and still reaches the
                // broadcast below.
                UtilTools.showToast2(context, "新程序指令出错勒");
                ex.printStackTrace();
            }

            Intent intent = new Intent();
            intent.setAction("com.evrato.newprgram");
            intent.putExtra("NewProgramValue", programCxValue);
            sendBroadcast(intent);
        }

    }

    /**
     * Every status frame on "th.com.titimeRecevice" enters here. The receiver updates
     * session.time, the progress ring and program_time, sets session.isOFF once a nonzero time
     * appears, and then dispatches to the getState or getStateILST path and the matching level
     * readers. The frame must have at least 15 bytes, since bytes 13 and 14 are read directly.
     */
    class MyTitimeRecevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                byte[] data1 =intent.getByteArrayExtra("data");
                if (data1 != null && data1.length > 0) {
                    int fenz = data1[13];
                    int miao = data1[14];
                    String time;
                    // A negative byte 13 shows "0:0" and sets session.time to 0, but progress
                    // still takes the raw sum. Otherwise both values are zero-padded: 5 and 7 give
                    // "05:07" and a session.time of 307.
                    if (fenz < 0) {
                        session.time = 0;
                        time = "0:0";
                    } else {
                        String fen;
                        if (fenz < 10) {
                            fen = "0" + fenz;
                        } else {
                            fen = fenz + "";
                        }
                        String miaoz;
                        if (miao < 10) {
                            miaoz = "0" + miao;
                        } else {
                            miaoz = miao + "";
                        }
                        time = fen + ":" + miaoz;
                        session.time = fenz * 60 + miao;
                    }
                    if(circleProgressBar!=null){
                        progress = fenz * 60 + miao;
                        circleProgressBar.setProgress(progress);
                    }
                    if (program_time != null)
                        program_time.setText(time);
                    // Both "0:0" and "00:00" count as not running; this receiver only ever sets
                    // session.isOFF to true and never clears it.
                    if (!time.equals("0:0") && !time.equals("00:00")) {
                        session.isOFF = true;// 是否已经开始按摩并且没达到按摩椅时间
                    }
                    
                    // blueName was copied from the session in onCreate; the name compared here
                    // selects the ILST methods, and every other name goes to the standard ones.
                    if(!blueName.equalsIgnoreCase("MassageChair-T2")){
                        getState(data1);// 获取三个按钮的电机状态
                        rate_reflash(data1);//获取调速具体档位
                        pressure_reflash(data1);//获取调气压具体档位
                    }else{
                        getStateILST(data1);// 获取三个按钮的电机状态
                        rate_reflashILST(data1);//获取调速具体档位
                        pressure_reflashILST(data1);//获取调气压具体档位
                    }
                }
            }
        }
    }
    int progress = 0;
    /**
     * 广播接收器 当按摩椅有程序运行时，会发送这个广播，在接收这个广播后，更新调按摩椅时间
     */
    private MyTitimeRecevice titimeRecevice;
    private Runnable startRunnable;
    private boolean isTitimeRegistered = false;
    /**
     * Runs on the main thread and handles the internal codes posted by the status paths (4, 6, 8,
     * 30) as well as 15 and 201; the post replies tagged 50 and 200 fall into default.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Shared between the 8 branch and its dialog button, so confirming applies whatever name
        // the latest message 8 stored.
        private String autoProgramName;

        // One-shot guard so that message 5 runs qidong at most once per screen.
        private boolean isAterMoning = true;

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            // While the detection dialog shows, session audio support is switched off if it was
            // on; codes 5 and 30 switch it back on. The check uses the value copied in onCreate,
            // not the session's current one.
            case 4:// 普通版按摩椅，开始按摩
                if (isAudioSupport.equals("1")) {
                    session.isAudioSupport = "0";
                }
                dialogstart();
                break;
            case 5:// 按摩完毕弹出框消失执行qidong();方法
                if (isAudioSupport.equals("1")) {
                    session.isAudioSupport = "1";// 用户设置是否支持自己刷卡
                }
                UtilTools.showToast2(context, "体型检测完毕，正在为您开始按摩..");
                if (!isFinishing())
                    stopdialog();// 体型检测完毕，开始按摩
                if (isAterMoning) {
                    isAterMoning = false;
                    qidong();
                }

                break;
            case 6:
                if (!isFinishing())
                    stopdialog();
                // 没检测到，延迟运行程序
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The delayed start runs only if program_run_status is still true one
                        // second later, and qidong itself does nothing when isNext is set.
                        if (!issend && program_run_status)
                            qidong();
                    }
                }, 1000);
                break;
            case 8:// 自动程序上传使用
                try {
                    // isCxName, set when this screen started a new program, swallows the first
                    // message 8 and clears itself, so the screen's own start does not trigger a
                    // switch prompt.
                    if(!isCxName){
                        Integer autoProgram = (Integer) msg.obj;// 收到的随机编号
                        if(autoprogrames == null)
                            // 收到主板指令编号的自动程序
                            autoprogrames = Th_Dao.queryisMainProgram(context,
                                    new String[] { session.sku }, "'AutoProgram'");
                        // The reported number is a 1-based index into the sorted AutoProgram list.
                        // Example: 3 maps to the third entry's CActionName, while 9 with a
                        // five-entry list gives the fallback name built from 8.
                        if(autoprogrames!=null&&autoProgram-1<autoprogrames.size()){
                            Collections.sort(autoprogrames);
                            autoProgramName = autoprogrames.get(autoProgram-1).CActionName;
                        }else{
                            autoProgramName = "未知程序" + (autoProgram - 1);
                        }
                        // 当前自动程序的名称
                        System.out.println("auto--"+autoProgram+"--"+autoProgramName+"--");
                        String text=session.CxName;
                        if(!UtilTools.isBlankString(text)){
                            text=text.trim().replace("\t","");
                        }
                        if(!UtilTools.isBlankString(autoProgramName)){
                            autoProgramName=autoProgramName.trim().replace("\t","");
                        }
                        // Names are compared after trimming and removing tabs, and a match shows
                        // nothing. A difference broadcasts the autoprgram action and opens a
                        // non-cancelable dialog; confirming applies the name to cxName,
                        // session.CxName and program_name.
                        if(!text.equals(autoProgramName)){
                            Intent intentauto = new Intent(); // session获取的是最新程序
                            intentauto.setAction("com.evrato.autoprgram");
                            sendBroadcast(intentauto);
                            /** 程序显示出第一次随机出来的运行次数 */
                            Builder bg = new AlertDialog.Builder(Mk_Program_RunActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                            bg.setTitle("程序切换");
                            bg.setMessage("您已经切换到" + autoProgramName);
                            bg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    cxName=autoProgramName;
                                    session.CxName=autoProgramName;
                                    program_name.setText(cxName);
                                    /** 调用设置按摩椅上传次数方法 */
                                    if (!Next_AutoNewProgram && moning_status) {
                                        // Code 47 goes out only if neither of qidong's random
                                        // branches has run and moning_status is set; the frame has
                                        // the same layout as at startup, so its last byte is 55.
                                        byte a = Byte.parseByte("47" + "");
                                        byte[] bt2 = new byte[5];
                                        bt2[0] = 6;
                                        bt2[1] = 2;
                                        bt2[2] = a;
                                        bt2[3] = 0;
                                        bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
                                        utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger, bt2, 3, 1);
                                    }
                                    programSwitchDialog.cancel();
                                }
                            });
                            bg.setCancelable(false);
                            programSwitchDialog = bg.create();
                            programSwitchDialog.show();
                        }
                    }else{
                        isCxName = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 15:// 处理广告图片
                String programtips = (String) msg.obj;
                if (!UtilTools.isBlankString(programtips)) {
                    try {
                        Gson gson = new Gson();
                        // The reply is itself a JSON string literal, so Gson unquotes it before it
                        // is appended to the file path; ActivitiesAsyncTask then fetches the image
                        // off the main thread into dialog_bitmap.
                        String fromJson = gson.fromJson(programtips, String.class);
                        String bitmaptips = "http://203.0.113.10:9002/EIP.Interface.FileManage/" + fromJson;
                        ActivitiesAsyncTask task = new ActivitiesAsyncTask();
                        task.execute(bitmaptips, dialog_bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            // Unlike 5, closing the dialog here does not run qidong.
            case 30:// 体型必须检测结束之后
                if (isAudioSupport.equals("1")) {
                    session.isAudioSupport = "1";
                }
                UtilTools.showToast2(context, "体型检测完毕，正在为您开始按摩..");
                if (!isFinishing())
                    stopdialog();// 体型检测完毕，开始按摩

                break;
            case 201:
                String message = (String) msg.obj;
                if (!UtilTools.isBlankString(message)) {
                    Gson gson = new Gson();
                    ResultDataEntiy entiy = gson.fromJson(message, ResultDataEntiy.class);
                    if (entiy != null) {
                        // Only Status "1" stores entiy.ID into session.integral_id; any other
                        // status leaves it unchanged.
                        if ("1".equals(entiy.Status)) {
                            session.integral_id = entiy.ID;// 唯一标识符
                        }
                    }

                }
                break;
            default:
                break;
            }
        }
    };
    /** 进入页面检测的状态 */
    private boolean detection_status = true;
    /**
     * The three detection flags start true and only ever become false in this class, so each
     * detection event is acted on once per screen.
     */
    private boolean NOdetection_status = true;
    private boolean detectionyes_status = true;
    /**
     * 异步处理背景的线程
     */
    class ActivitiesAsyncTask extends AsyncTask<Object, Void, Bitmap> {

        String tag = "";
        private ImageView imageView;

        /**
         * params[0] is the URL string and params[1] the target ImageView; the bitmap is fetched in
         * doInBackground off the main thread and set in onPostExecute on it.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {

            Bitmap bitmap = BitmapImageWorker.getNetWorkBitmap((String) params[0]);
            imageView = (ImageView) params[1];
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Checked only by the delayed start in message 6.
     */
    public boolean program_run_status = true;// 为false时不再延迟启动程序

    /**
     * Mirrors flag 3 of byte 11 on the ILST path.
     */
    public boolean ishot = false;

    // 调整按摩数据适配器
    class MAdapter extends AbsAdapter {
        /**
         * Grid adapter for the AdjustSomatos keys: each cell shows the name and either bg_pressed
         * or bg_normal, depending on run_status, and tapping a cell sends its code and logs it.
         */
        Context mContext;

        LayoutInflater mInflater;

        public ArrayList<MainBoardInstructioEntiy> InstructioKeyList;

        public MAdapter(Context c, ArrayList<MainBoardInstructioEntiy> InstructioKeyList) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
            this.InstructioKeyList = InstructioKeyList;
        }

        @Override
        public int getCount() {
            // size() is never negative, so this returns the list size.
            return InstructioKeyList.size() > -1 ? InstructioKeyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void doPosition(int index) {
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView mTxt;

            ImageView mImg;

            RelativeLayout bg;
            Button foot_status_iv;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their earlier badge state until the run_status false branch
            // resets it to INVISIBLE. The image tag is set to CActionID just before it is
            // compared, so the comparison holds whenever CActionID is non-null.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = mInflater.inflate(R.layout.mk_gridview_item, null);
                AbViewUtil.scaleContentView((RelativeLayout)contentView.findViewById(R.id.widget29));
                holder.mTxt = (TextView) contentView.findViewById(R.id.mText);
                holder.mImg = (ImageView) contentView.findViewById(R.id.mImage);
                holder.foot_status_iv = (Button) contentView.findViewById(R.id.abgle_foot_bt);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            String cActionName = InstructioKeyList.get(position).CActionName;
            holder.mTxt.setText(cActionName);
            // 为数据源设置图片
            holder.mImg.setTag(InstructioKeyList.get(position).CActionID);
            if (InstructioKeyList.get(position).run_status == true) {
                String cString = (String) holder.mImg.getTag();
                if (cString.equals(InstructioKeyList.get(position).CActionID)) {
                    // The foot badge appears only on a running key whose MBInsValue is "24", and
                    // only when foot_status is 1, 2 or 3.
                    if (foot_status != -1) {
                        if ("24".equals(InstructioKeyList.get(position).MBInsValue)) {
                            holder.foot_status_iv.setVisibility(View.VISIBLE);
                            holder.foot_status_iv.setText(foot_status + "");
                        }
                    }

                    holder.mImg.setImageBitmap(InstructioKeyList.get(position).bg_pressed);
                }
            } else {
                holder.foot_status_iv.setVisibility(View.INVISIBLE);
                String cString = (String) holder.mImg.getTag();
                if (cString.equals(InstructioKeyList.get(position).CActionID)) {
                    holder.mImg.setImageBitmap(InstructioKeyList.get(position).bg_normal);
                }

            }
            // A tap sets session.isstate so the next frame through getStateBt also logs, sends the
            // key's code, and posts an HD log with EventTypeCode "0" and session.time as
            // DCTimeCount. The reply goes to a new main-looper Handler that does nothing with it.
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    session.isstate = true;
                    utilTools.getInstructions(InstructioKeyList.get(position).MBInsValue, context, mBound,
                            mService, toManualActivityLinkMessenger, 1);
                    HDDoLog log = new HDDoLog();
                    log.UID = Integer.parseInt(session.user.getUID());
                    log.SessionID = session.user.getSessionID();
                    log.SKU = session.sku;
                    log.ProductSN = session.getDeviece().getAddress();
                    log.InsCode = InstructioKeyList.get(position).MBInsValue;
                    log.EventName = InstructioKeyList.get(position).CActionName;
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new java.util.Date());
                    log.EventTime = date;
                    log.DCTimeCount = session.time;
                    log.EventTypeCode = "0";
                    ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
                    logs.add(log);

                    Gson gs = new Gson();
                    Map<String, Object> jsonObject = new HashMap<String, Object>();
                    jsonObject.put("logs", logs);
                    jsonObject.put("sessionID", session.user.getSessionID());
                    String json = gs.toJson(jsonObject);
                    UtilTools.postRun(context, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs", json, new Handler(context.getMainLooper()),
                            50);
                }
            });
            return contentView;
        }
    }

    public String th_pauseValuse = "";

    /** 写入到日志所用到的字段 */
    private HDDoLog log;

    /**
     * A nonblank time other than "0:0" or "00:00", with iscance true, sets session.isAuto and
     * stores cxName in session.CxName; a blank or zero time sets isAuto false. Example: "12:30"
     * gives isAuto true, and "00:00" gives false.
     */
    @Override
    protected void onPause() {
        String time="";
        if(program_time!=null){//上面的时间是跟着程序走的,上面时间不为0,程序还在走
            time=program_time.getText().toString();
        }
        if (!UtilTools.isBlankString(time) && !time.equals("0:0") && !time.equals("00:00") && iscance) {
            session.isAuto = true;
            session.CxName = cxName;
        } else if (!iscance) {
            session.isAuto = true;
        } else {
            session.isAuto = false;
        }
        super.onPause();
    }

    /**
     * Each call wraps the shared settingview in a new dialog and starts a 2000 ms horizontal slide
     * of dialog_bitmap that reverses each cycle for up to 10000 repeats; the distance is 215
     * scaled by AbViewUtil.
     */
    public void dialogstart() {
        remind1DetectionDialog = new MyRemind1DetectionDialog(Mk_Program_RunActivity.this, 0
                , 0, settingview,R.style.dialog);

        /* 来回滑动效果的实现 */
        TranslateAnimation anim_in = new TranslateAnimation( 0.0f,AbViewUtil.scale(context, 215f), 0f, 0f);
        
        anim_in.setRepeatMode(Animation.REVERSE);
        anim_in.setDuration(2000);
        anim_in.setRepeatCount(10000);
        anim_in.setFillAfter(true);
        dialog_bitmap.startAnimation(anim_in);// 给imageview设置动画效果
        remind1DetectionDialog.show();

    }

    /**
     * Does nothing before the first dialogstart or while the screen is finishing; otherwise it
     * stops the slide and dismisses the latest dialog.
     */
    public void stopdialog() {
        if (remind1DetectionDialog != null &&!isFinishing())
        {
            dialog_bitmap.clearAnimation();
            remind1DetectionDialog.dismiss();
        }
    }


    /**
     * 收到广播后关闭当前页面
     */
    class ClareAReceiver extends BroadcastReceiver {
        /**
         * Closes this screen on any "th.com.CLearHostAReceiver" broadcast, without sending
         * anything to the chair.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Blocking download and decode of an image; Android throws NetworkOnMainThreadException if
     * this runs on the main thread. Returns null when an IOException occurs or the stream does not
     * decode.
     */
    public Bitmap returnBitMap(String url) {

        URL myFileUrl = null;

        Bitmap bitmap = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }
    /**
     * Posts one HD log with EventTypeCode "0", the given code and name, the device address and
     * session.time. It also sets session.isstate, so the next frame through getStateBt posts a
     * second log of type "1". session.user's UID must be numeric or parseInt throws.
     */
    public void writeLog(String InsCode, String CActionName) {
        session.isstate = true;
        log = new HDDoLog();
        log.UID = Integer.parseInt(session.user.getUID());
        log.SessionID = session.user.getSessionID();
        log.SKU = session.sku;
        log.ProductSN = session.getDeviece().getAddress();
        log.InsCode = InsCode;
        log.EventName = CActionName;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        log.EventTime = date;
        log.DCTimeCount = session.time;
        log.EventTypeCode = "0";
        ArrayList<HDDoLog> logs = new ArrayList<HDDoLog>();
        logs.add(log);

        Gson gs = new Gson();
        Map jsonObject = new HashMap();
        jsonObject.put("logs", logs);
        jsonObject.put("sessionID", session.user.getSessionID());
        String json = gs.toJson(jsonObject);

        UtilTools.post(context, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs", json, new Handler(context.getMainLooper()), 50);
    }
    public void SaveTaskPoint() {
        // 调用保存任务数据接口
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        Gson gs = new Gson();
        Map<String, String> jsonObject = new HashMap<String, String>();
        jsonObject.put("TaskCode", "LogProgram");
        jsonObject.put("MacAddr", session.MAC);
        // remark is itself JSON text: the map first holds TaskCode and MacAddr and is serialized,
        // then cleared and reused for the outer fields, so the server receives remark as an
        // escaped string.
        String json_remark = gs.toJson(jsonObject);
        jsonObject.clear();
        String url = "http://203.0.113.10:9002/EIP.Interface.KGC/Task.svc/SaveTaskPoint";
        jsonObject.put("userid", session.user.getUID());
        jsonObject.put("actioncode", "LogIndividSet");
        jsonObject.put("actionstart", date);
        jsonObject.put("remark", json_remark);
        jsonObject.put("sessionID", session.user.getSessionID());
        String json = gs.toJson(jsonObject);
        // The reply goes to mHandler with code 201, which stores the returned ID when Status is
        // "1".
        UtilTools.post(context, url, json, mHandler, 201);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume cases are empty, so every key still reaches the default handling in
        // super.onKeyDown.
        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            break;

        default:
            break;
        }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Toast toast=null;

    /**
     * Reads Toast's private mTN field and its no-argument show and hide methods through
     * reflection. toast must be non-null first, and any failure, including a platform without
     * these members, is only printed.
     */
    private void reflectionTN() {
        try {
            field = toast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);
            toastTN = field.get(toast);
            showMethod = toastTN.getClass().getDeclaredMethod("show", null);
            hideMethod = toastTN.getClass().getDeclaredMethod("hide", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the reflected show on toastTN, then the reflected hide 2000 ms later; both depend on
     * reflectionTN having filled showMethod, hideMethod and toastTN, and any failure is printed.
     */
    public void showMyToast() {
        if(toast == null){
            try {
            Toast.makeText(context, "该程序下速度调节已经被禁用", Toast.LENGTH_LONG);
            showMethod.invoke(toastTN, null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideMethod.invoke(toastTN, null);
                        toast = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        }
    }
}
