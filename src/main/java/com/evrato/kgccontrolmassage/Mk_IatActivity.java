/*
 * A voice screen that starts listening as soon as it opens and matches the recognised text against
 * the labels of the part views. It then sends the first stored program for the matched part to the
 * chair through the bound Bluetooth service. onCreate binds the service and creates the
 * recognizer. The recognizer listener picks the part, and sendPart looks up the program by the
 * session's sku and the part label, then frames its MBInsValue through UtilTools. mBound and
 * mService are filled by the connection callbacks and read at the moment a program is sent.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_kgc_utils.Th_Dao;
import com.evrato.th_kgc_utils.UtilTools;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;

/**
 * 语音控制: 说出想按摩的部位, 把该部位的程序发给按摩椅
 */
public class Mk_IatActivity extends Activity implements OnClickListener {
	private Context context;
	private Th_Application session;
	private UtilTools utilTools;
	private SpeechRecognizer recognizer;
	private RelativeLayout iat_LoadRe;
	private TextView message_start_name;
	/** 能说的部位, 其文字即程序名 CActionName **/
	private final int[] parts = { R.id.iat_neck, R.id.iat_waist, R.id.iat_leg, R.id.iat_foot };
	boolean mBound;
	Messenger mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mk_iatlayout);
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.iat_Re));
		context = this;
		session = (Th_Application) getApplication();
		utilTools = new UtilTools();
		iat_LoadRe = (RelativeLayout) findViewById(R.id.iat_LoadRe);
		message_start_name = (TextView) findViewById(R.id.message_start_name);
		findViewById(R.id.start_iat_bt).setOnClickListener(this);
		findViewById(R.id.mk_iat_finish).setOnClickListener(this);
		bindService(new Intent(this, BluetoothClientService.class), mConnection, Context.BIND_AUTO_CREATE);
		recognizer = SpeechRecognizer.createRecognizer(this, null);
		// The plain result type makes getResultString return the recognised words as text, which
		// the contains check in onResult matches directly.
		recognizer.setParameter("result_type", "plain");
		startListening();
	}

	private void startListening() {
		message_start_name.setText("");
		iat_LoadRe.setVisibility(View.VISIBLE);
		recognizer.startListening(recognizerListener);
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			iat_LoadRe.setVisibility(View.GONE);
			String text = result.getResultString();
			// Parts are tried in array order and the first label found in the text wins, so a
			// sentence naming both neck and waist starts the neck program. Every result the
			// recognizer delivers is matched on its own, whatever isLast says.
			for (int id : parts) {
				String part = ((TextView) findViewById(id)).getText().toString();
				if (text != null && text.contains(part)) {
					sendPart(part);
					return;
				}
			}
			message_start_name.setText("没有听清,请再说一次");
		}
	};

	private void sendPart(String part) {
		ArrayList<MainBoardInstructioEntiy> programs = Th_Dao.queryCNameProgram(context, new String[] { session.sku, part });
		// When no program exists for this sku and part, nothing is sent to the chair and only the
		// message text changes.
		if (programs.size() == 0) {
			message_start_name.setText("当前设备没有" + part + "的程序");
			return;
		}
		MainBoardInstructioEntiy program = programs.get(0);
		// Only the first matching program is sent. getInstructions frames MBInsValue as a command
		// byte, and UtilTools drops the frame while mBound is false or mService is null.
		utilTools.getInstructions(program.MBInsValue, context, mBound, mService, null, 1);
		message_start_name.setText("已为您启动: " + program.CActionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_iat_bt:
			startListening();
			break;
		case R.id.mk_iat_finish:
			finish();
			break;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recognizer.destroy();
		// Unbinding pairs with the bindService call in onCreate.
		unbindService(mConnection);
	}
}
