/*
 * Turns a tap on a tagged view into an instruction and a logged event. ACTION_DOWN records where
 * the finger went down. ACTION_UP ignores the gesture if the finger moved more than 100 px
 * sideways; otherwise it reads the view's tag as a key and passes it to UtilTools.getInstructions.
 * It then builds one HDDoLog from the shared Th_Application session and that result, and Gson
 * turns the log into JSON for UtilTools.postRun. The touch coordinates live in fields, so each
 * view needs its own listener.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.HDDoLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Tap listener that sends the instruction named by the view's tag and posts an operation log
 */
public  class MysetOnTouchListener implements View.OnTouchListener {
	private String btName;
	private Context context;
	private Boolean mBound;
	private Messenger mService;
	private Messenger toManualActivityLinkMessenger;
	private UtilTools utiltools;
	private float touchDownX;
	private float touchUpX;
	private ViewFlipper viewFlipper;
	private float startX;
	private Th_Application session;
	private ImageView th_auto_shi;
	private int shi_flag = 1;
	private int shi_flag1 = 1;
	private HDDoLog log;
	public String CActionName = "";
	private int instructionType;

	/**
	 * Sets only the flipper, the image and the context, leaving btName, utiltools and the
	 * Messengers null; the session comes from the application context, which must be a
	 * Th_Application.
	 */
	public MysetOnTouchListener(ViewFlipper viewflipper, ImageView th_auto_shi,
			Context context) {
		this.viewFlipper = viewflipper;
		this.th_auto_shi = th_auto_shi;
		this.context = context;
		this.session = (Th_Application) context.getApplicationContext();
	}
	public MysetOnTouchListener(ViewFlipper viewflipper, ImageView th_auto_shi,String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType ,UtilTools utilTools,Th_Application th_Application,String CName) {
		this.btName = btName;
		this.CActionName = CName;
		this.session = th_Application;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.instructionType = instructionType;
		this.utiltools = utilTools;
		this.viewFlipper = viewflipper;
		this.th_auto_shi = th_auto_shi;
	}

	public MysetOnTouchListener(String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType ,UtilTools utilTools,Th_Application th_Application,String CName) {
		this.btName = btName;
		this.CActionName = CName;
		this.session = th_Application;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.instructionType = instructionType;
		this.utiltools = utilTools;
	}

	private String keyName;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			startX = event.getRawX();
			flag = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			flag = true;
			touchUpX = event.getX();
			float endX = event.getRawX();
			// a horizontal swipe is not treated as a tap
			if (((touchUpX - touchDownX) > 100 ||
				(touchDownX - touchUpX) > 100)) {
				return flag;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) return flag;
			if (Math.atan2(startX, endX) >= 10) return flag;

		if(v.getTag() == null)return flag; 	
		
			session.isstate = true ;
			// The tag must be a String; any other type throws ClassCastException here, outside the
			// try, and escapes onTouch.
			keyName = (String)v.getTag();
			System.out.println(keyName + "name");
			
			try {
				String InsCode = utiltools.getInstructions(keyName, context, mBound, mService,
						toManualActivityLinkMessenger, instructionType);
				
				log = new HDDoLog();
				// UID must parse as an int; otherwise NumberFormatException jumps to the catch and
				// no log is posted, although getInstructions has already run.
				log.UID =Integer.parseInt(session.user.getUID());
				log.SessionID = session.user.getSessionID();
				log.SKU = session.sku ; 
				log.ProductSN = session.getDeviece().getAddress();
				log.InsCode = InsCode ;
				log.EventName = CActionName;
				// A new formatter on each tap gives the local time in the default time zone;
				// SimpleDateFormat is not thread-safe, so keeping it local avoids sharing one.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
				log.EventTime = sDateFormat.format(new Date());
				log.DCTimeCount = session.time;
				log.EventTypeCode = "0"; 
				ArrayList<HDDoLog> logs = new  ArrayList<HDDoLog>();
				logs.add(log);
				
				Gson gs = new Gson();
				// Gson writes this raw map as a JSON object holding a logs array with one entry
				// and the sessionID string; HashMap gives no key order.
				Map jsonObject = new  HashMap();
				jsonObject.put("logs", logs);
				jsonObject.put("sessionID",session. user.getSessionID());
				String json = gs.toJson(jsonObject);
				UtilTools.postRun(context,"http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddHDLogs", 
						json, new Handler(context.getMainLooper()), 50);
				
			} catch (Exception e) {
				// Any failure from getInstructions onward is only printed, and the tap still
				// returns true.
				e.printStackTrace();
			}
	}
		return flag ;	
	}
}
