/*
 * Shows a screen where the user picks a problem type, types feedback of up to 500 characters and
 * submits it. onCreate starts a load of problem types, and UtilTools.post hands each response to
 * the shared handler under a request code: 1 is the type list, 2 and 3 carry a flag, and 4 is the
 * submit result. The problem type list and the selected ProblemTypeID are filled by handler case 1
 * and replaced from the picker dialog. The submit click reads both, plus the text and the session
 * user. It can also send stored error logs first.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.google.gson.Gson;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.Feedback;
import com.evrato.th_entity.ProblemTypeEntity;
import com.evrato.th_entity.ResultDataEntiy;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.evrato.view.CustomProgressDialog;
import com.evrato.wheel.view.BirthDateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi")
public class Mk_FeedbackActivity extends Activity implements View.OnClickListener{

	private EditText feedback_edtext;
	private Context context;
	private Th_Application session;
	/**
	 * Stays an empty string until a type list arrives or one is picked, so a submit before that
	 * sends an empty problemTypeID.
	 */
	String ProblemTypeID = "";
	private TextView feedback_show_problem_types;
	/**
	 * Each successful type-list response appends to this list, and the picker dialog is built from
	 * it.
	 */
	private ArrayList<ProblemTypeEntity> problemTypes=new ArrayList<ProblemTypeEntity>();
	public AlertDialog.Builder NetWorkErrorbuilder;
	/**
	 * Runs on the thread that created the activity, so UI changes in every case are made there.
	 * msg.what is the request code given to UtilTools.post and msg.obj is the response body or
	 * flag.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ProblemType_mssage;
			int falg;
			String commit_result;
			switch (msg.what) {
			case 1:
				ProblemType_mssage = (String)msg.obj;
				stopProgressDialog();
				stopNetWorkErrordialog();
				// A blank response skips parsing, leaving the list and the label unchanged.
				if (!UtilTools.isBlankString(ProblemType_mssage)) {
					try {
						JSONTokener jsonTokener = new JSONTokener(ProblemType_mssage);
						JSONObject  jsonObject = (JSONObject) jsonTokener.nextValue();
						int  status=jsonObject.getInt("Status");
						// Only Status 1 with a non-null TData array adds entities; any other
						// status shows the server's Error text. A JSON error is caught and
						// printed, so entities parsed before the bad element stay in the list.
						if(status==1){
							boolean TData_status=jsonObject.isNull("TData");
							if(!TData_status){
								JSONArray jsonArray=jsonObject.getJSONArray("TData");
									for(int i=0;i<jsonArray.length();i++){
										ProblemTypeEntity entity=new ProblemTypeEntity();
										JSONObject jsonObject_entity = jsonArray.getJSONObject(i); 
										entity.ProblemTypeID=jsonObject_entity.getString("ProblemTypeID");
										entity.ProblemTypeName=jsonObject_entity.getString("ProblemTypeName");
										System.out.println(entity.toString());
										problemTypes.add(entity);
									}
									// Selects the first entry by default so a submit without using
									// the picker still sends a type ID.
									if(problemTypes!=null&&problemTypes.size()>0){
										feedback_show_problem_types.setText(problemTypes.get(0).ProblemTypeName+"");
										ProblemTypeID=problemTypes.get(0).ProblemTypeID;
									}
								}
							}else{
    							UtilTools.showToast2(context, jsonObject.getString("Error")+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				System.out.println(ProblemType_mssage);
				break;
			case 2:
				falg = (Integer)msg.obj;
				stopProgressDialog();
				// A flag of 1 opens the error dialog, and its retry posts again with code 1, so a
				// retried load lands back in case 1.
				if (falg == 1) {
					 startNetWorkErrordialog("http://203.0.113.10:9002/EIP.Interface.KGC/Problem.svc/GetProblemTypeList", "", 1);
				}

				break;
			case 3:
				falg = (Integer)msg.obj;
				stopProgressDialog();
				if (falg == 1) {
					startNetWorkErrordialog("http://203.0.113.10:9002/EIP.Interface.KGC/Problem.svc/GetProblemTypeList", "", 1);
				}
				break;
			case 4:
				commit_result = (String)msg.obj;
				System.out.println("commit_result-"+commit_result);
				stopProgressDialog();
				
				if(!UtilTools.isBlankString(commit_result)){	
					Gson gson=new Gson();
					ResultDataEntiy result_data=null;
					try {
						result_data=gson.fromJson(commit_result, ResultDataEntiy.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A parse failure leaves result_data null, which falls into the same failure
					// toast as a missing Status.
					if(result_data==null||result_data.Status==null){
						UtilTools.showToast2(context, "提交失败,请重新提交");
					}else if(result_data.Status.equals("1")){
						UtilTools.showToast2(context, "提交成功");
						// On success, any receiver registered for this action hears about the new
						// feedback before the activity closes.
						Intent intent=new Intent("com.mk.refresh.message");
						intent.putExtra("no_show", "y");
						sendBroadcast(intent);
						finish();
					}else{
						UtilTools.showToast2(context, result_data.Error+"");
					}
				}else{
					UtilTools.showToast2(context, "提交失败,请重新提交");
				}
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds the latest text seen by the watcher; the submit click reads the EditText directly.
	 */
	private String message="";
@Override
protected void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.mk_feedback_layout);
	context=Mk_FeedbackActivity.this;
	session = (Th_Application) getApplication();
	LinearLayout feedback_main_linear=(LinearLayout)findViewById(R.id.feedback_linear);
	AbViewUtil.scaleContentView(feedback_main_linear);
	// The progress dialog shown here is dismissed by whichever handler case receives the response.
	startProgressDialog("正在加载数据");
	UtilTools.post(context,"http://203.0.113.10:9002/EIP.Interface.KGC/Problem.svc/GetProblemTypeList", "", handler, 1);
	initView();
	super.onCreate(savedInstanceState);
}
/**
 * Mirrors the error-log checkbox and starts as true, so logs are sent unless the user unchecks it.
 */
private boolean check_status=true;
private Drawable mk_feedback_word_warning_tv_shape=null;
private Drawable mk_feedback_tv_shape=null;
private void initView() {
	mk_feedback_word_warning_tv_shape=getResources().getDrawable(R.drawable.mk_feedback_word_warning_tv_shape);
	mk_feedback_tv_shape=getResources().getDrawable(R.drawable.mk_feedback_linear_shape);
	RelativeLayout finishRe=(RelativeLayout)findViewById(R.id.finishRe);
	finishRe.setOnClickListener(this);
	final TextView  feedback_commit=(TextView)findViewById(R.id.feedback_commit);
	feedback_commit.setOnClickListener(this);
	final TextView  feedback_ed_numbers=(TextView)findViewById(R.id.feedback_ed_numbers);
	feedback_edtext=(EditText)findViewById(R.id.feedback_edtext);
	// The field is empty at start, so submit begins disabled and dimmed until text is typed.
	if(UtilTools.isBlankString(feedback_edtext.getText().toString())){
		feedback_commit.setEnabled(false);
		feedback_commit.setTextColor(Color.parseColor("#5ad5ff"));
	}
	feedback_edtext.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable arg0) {
			// Blank or whitespace-only text disables submit, but the character count uses the
			// untrimmed text.
			if(!UtilTools.isBlankString(arg0.toString().trim())){
				feedback_commit.setEnabled(true);
				feedback_commit.setTextColor(Color.parseColor("#ffffff"));
				String string=arg0.toString();
				int length=string.length();
				System.out.println("string:"+string+":"+length);
				message=string;
				// Example: 480 characters leaves 20; exactly 500 leaves 0 and switches to the
				// warning background.
				if(length<501){
					int number=500-length;
					if(number==0){
						feedback_edtext.setBackground(mk_feedback_word_warning_tv_shape);
					}else{
						feedback_edtext.setBackground(mk_feedback_tv_shape);
					}
					
					feedback_ed_numbers.setText("剩余"+number+"字");
					System.out.println("2");
				}else{
					System.out.println("1");
					// Text over 500 characters is cut to 500. setText then fires afterTextChanged
					// again with length 500, which shows 0 remaining and the warning background.
					// setSelection keeps the cursor at the end.
					string=string.substring(0,500);
					feedback_edtext.setText(string);
					feedback_edtext.setSelection(string.length());
				}
			}else{
				feedback_commit.setEnabled(false);
				feedback_commit.setTextColor(Color.parseColor("#5ad5ff"));
				feedback_ed_numbers.setText("剩余500字");
			}
		}
	});
	TextView  feedback_change_problem_types=(TextView)findViewById(R.id.feedback_change_problem_types);
	feedback_change_problem_types.setOnClickListener(this);
	feedback_show_problem_types=(TextView)findViewById(R.id.feedback_show_problem_types);
	CheckBox feedback_ck_error_log=(CheckBox)findViewById(R.id.feedback_ck_error_log);
	feedback_ck_error_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if(arg1){
				check_status=true;
			}else{
				check_status=false;
			}
		}
	});
}
@Override
public void onClick(View arg0) {
	switch (arg0.getId()) {
	case R.id.feedback_commit:
		startProgressDialog("正在提交中");
	    // The log upload uses code 70, which has no handler case, so its response falls to default
	    // and is ignored. The feedback post below is sent either way and does not wait for it.
	    if(check_status){
	    	ArrayList<ErrorLog> queryErroLog = Th_Dao.queryErroLog(context);
			if (queryErroLog != null&&queryErroLog.size()>0) {
				String json = "";
				Gson gs = new Gson();
				Map<String, Object> jsonObject = new HashMap<String, Object>();
				jsonObject.put("logs", queryErroLog);
				json = gs.toJson(jsonObject);
				UtilTools.post(context, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddErrorLogs", json, handler, 70);
			}
	    }
		String  feedback_edit_message=feedback_edtext.getText().toString();
		Feedback back=new Feedback();
		// Assumes session.user is set; the UID and sessionID both come from it.
		back.setUID(session.user.getUID());
		back.setCSReplyContent(feedback_edit_message+"");
		String json = "";
		Gson gs = new Gson();
		Map<String, Object> jsonObject = new HashMap<String, Object>();
		jsonObject.put("entity", back);
		// The payload's keys are entity, order, problemTypeID, device and sessionID. The reply
		// arrives in handler case 4.
		jsonObject.put("order", "1");
		jsonObject.put("problemTypeID", ProblemTypeID);
		jsonObject.put("device", UtilTools.printDeviceInf());
		jsonObject.put("sessionID", session.user.getSessionID());
		json = gs.toJson(jsonObject);
		System.out.println("json:"+json);
		String url = "http://203.0.113.10:9002/EIP.Interface.KGC/FeedBack.svc/SaveReplyAndType";
		UtilTools.post(this.getApplicationContext(), url, json, handler, 4);
		break;
	case R.id.finishRe:
		finish();
		break;
	case R.id.feedback_change_problem_types://切换问题类型
		System.out.println("---"+problemTypes.size());
		getproblemTypes(problemTypes);
		break;
	default:
		break;
	}
}

/**
 * Counts bytes of the text in GBK encoding, so characters that encode as two bytes count twice. A
 * null source or an encoding error is caught and gives 0.
 */
public int NameLength(String source)
{
    int len = 0;
    try {
        byte[] bytes = source.toString().getBytes("GBK");
        len = bytes.length;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return len;
}
@SuppressWarnings("deprecation")
public void  getproblemTypes(ArrayList<ProblemTypeEntity> problemTypeEntities ) {
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	int  width=dm.widthPixels;
	int height=dm.heightPixels;
	BirthDateDialog birthDiolog=new BirthDateDialog(this, new BirthDateDialog.PriorityListener() {
		@Override
		public void refreshPriorityUI(String year, String month, String day) {
			// The picked name arrives in the first callback argument. The first type whose name
			// equals it becomes the label and ProblemTypeID, and no match leaves the selection
			// unchanged.
			if(problemTypes!=null&&problemTypes.size()>0){
				for (int i = 0; i < problemTypes.size(); i++) {
					if(problemTypes.get(i).ProblemTypeName.equals(year)){
						feedback_show_problem_types.setText(year+"");
						ProblemTypeID=problemTypes.get(i).ProblemTypeID;
						return;
					}
				}
			}
			}
	}
			, 3, problemTypeEntities, width, height, "问题类型");
	Window window = birthDiolog.getWindow(); 
	window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置 
	window.setWindowAnimations(R.style.dialogstyle);
	birthDiolog.setCancelable(true);
	birthDiolog.show();
	
}
private boolean is_show_error=false;
/**
 * Builds a non-cancelable error dialog. Cancel closes the whole activity, and retry posts the same
 * url, json and flag, so the result returns to the handler case that failed.
 */
public void startNetWorkErrordialog(final String url, final String json,
		final int flag) {
	NetWorkErrorbuilder = new AlertDialog.Builder(Mk_FeedbackActivity.this, AlertDialog.THEME_HOLO_LIGHT);
	NetWorkErrorbuilder.setTitle("提示");
	NetWorkErrorbuilder.setMessage("网络请求错误");
	NetWorkErrorbuilder.setNegativeButton(
			"取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
	NetWorkErrorbuilder.setNeutralButton(
			"重新加载",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopNetWorkErrordialog();
					startProgressDialog("正在重新请求");
					UtilTools.post(context, url, json, handler, flag);
				}
			});
	NetWorkErrorbuilder.setCancelable(false);
	// The builder and dialog are assigned together, which the null check in stopNetWorkErrordialog
	// depends on.
	mk_network_error_dialog = NetWorkErrorbuilder.create();
	mk_network_error_dialog.show();
	
}
public AlertDialog mk_network_error_dialog = null;
/**
 * Case 1 calls this on every type-list response, so a dialog left from an earlier failure is
 * dismissed once a load succeeds. Before any error dialog, the null builder makes it do nothing.
 */
public void stopNetWorkErrordialog() {
	if (NetWorkErrorbuilder != null) {
	mk_network_error_dialog.dismiss();
	}
}
CustomProgressDialog customProgressDialog=null;
/**
 * The message is applied only when a new dialog is created. An existing one is shown again with
 * its old text, and stopProgressDialog clears the field so the next call builds a fresh dialog.
 */
private void startProgressDialog(String MessAge) {
	if (customProgressDialog == null) {
		customProgressDialog = CustomProgressDialog.createDialog(this,false);
		customProgressDialog.setMessage(MessAge);
	}
	customProgressDialog.show();
}

private void stopProgressDialog() {
	if (customProgressDialog != null) {
		customProgressDialog.dismiss();
		customProgressDialog = null;
	}
}

}
