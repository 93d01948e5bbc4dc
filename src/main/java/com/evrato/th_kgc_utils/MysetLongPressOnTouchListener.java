/*
 * Sends a release frame when a held button is let go. On ACTION_DOWN it calls
 * UtilTools.getInstructions for btName with type 3 and keeps the code it returns. On ACTION_UP or
 * ACTION_CANCEL it resets the optional highlight view and builds a 5-byte frame whose form depends
 * on session.blueName and on the kept code. It then passes the frame to UtilTools.seedMessage
 * through the same Messengers. If an UP arrives without a DOWN, the code checked is "" or the one
 * from the previous press.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.os.Messenger;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrato.kgccontrolmassage.R;
import com.evrato.kgccontrolmassage.Th_Application;

/**
 * Long Button press listener
 * <li>Used in the button has viewInfate (scrolling view)</li>
 * Up and down listeners</br> 
 */
public class MysetLongPressOnTouchListener implements View.OnTouchListener {
	private String btName;
	private Context context;
	/**
	 * Boolean is immutable, so the listener keeps the value it was given at construction and does
	 * not see later changes to the caller's flag.
	 */
	private Boolean mBound;
	private Messenger mService;
	private Messenger toManualActivityLinkMessenger ;
	private UtilTools utiltools;
	private String instructions="";
	public String CActionName = "";
	private Th_Application session;
	public View view;
	public MysetLongPressOnTouchListener(String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType,
			ImageView button) {
		this.btName = btName;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.utiltools=new UtilTools();
		// The application context must be a Th_Application, or this cast throws
		// ClassCastException; the last two constructors take the session directly instead.
		this.session = (Th_Application) context.getApplicationContext();
	}

	public MysetLongPressOnTouchListener(String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType ,UtilTools _utilTools) {
		this.btName = btName;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.utiltools=_utilTools;
		this.session = (Th_Application) context.getApplicationContext();
	}
	
	public MysetLongPressOnTouchListener(String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType ,UtilTools _utilTools,Th_Application th_Application,String ActionName,String a) {
		this.btName = btName;
		this.CActionName = ActionName;
		this.session = th_Application;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.utiltools=_utilTools;
	}
	
	public MysetLongPressOnTouchListener(String btName, Context context,
			Boolean mBound, Messenger mService,
			Messenger toManualActivityLinkMessenger, int instructionType ,UtilTools _utilTools,Th_Application th_Application,String ActionName,String a,View view) {
		this.btName = btName;
		this.CActionName = ActionName;
		this.session = th_Application;
		this.context = context;
		this.mBound = mBound;
		this.mService = mService;
		this.toManualActivityLinkMessenger = toManualActivityLinkMessenger;
		this.utiltools=_utilTools;
		// Only this constructor sets view, so only listeners built with it reset a highlight on
		// release.
		this.view=view;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		byte[] bt = new byte[5];
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			instructions=utiltools.getInstructions(btName, context, mBound, mService, toManualActivityLinkMessenger, 3);
			System.out.println("cDOWN-");
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if(view!=null){
				view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				view.setTag ("2");
			}
			bt = new byte[5];
			// blueName is compared ignoring case and must be non-null, or this call throws.
			if(session.blueName.equalsIgnoreCase(ConstantValues.MassageChairT2)){
				// for instruction "16" an all-zero frame is sent
				if(!"16".equals(instructions)){
					bt[0] = (byte) 255;
					bt[1] = (byte) 254;
					bt[2] = (byte) 0X41;
					bt[3] = (byte) 0X00;
					// The last byte is the low 8 bits of the sum of the first four: 255 + 254 + 65
					// + 0 = 574, and 574 mod 256 = 62, so bt[4] is 0x3E.
					bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
				}
			}else{
				bt[0] = (byte) 3;
				bt[1] = (byte) 2;
				bt[2] = (byte) 0x00;
				bt[3] = (byte) 0x00;
				// Here the sum is 3 + 2 + 0 + 0 = 5, so the frame is 3, 2, 0, 0, 5.
				bt[4] = (byte) (bt[0] + bt[1] + bt[2] + bt[3]);
			}
			utiltools.seedMessage(mBound, mService,
					toManualActivityLinkMessenger, bt, 3,0);
			System.out.println("cUP-"+bt[2]);
		}
		// Returning false lets the view's own onTouchEvent run as well. The UP branch is reached
		// only if that handler, for example on a clickable view, claims the gesture on DOWN.
		return false;
	}

	

}
