/*
 * Remote-control screen for a Bluetooth device. It binds to BluetoothClientService and talks to it
 * through Messengers, sending a registration message once connected and a five-byte command frame
 * for each button press. Status arrives as broadcasts on "th.com.titimeRecevice"; their byte array
 * drives the time label, the program name and the colours of the heating, fixed-point and airbag
 * buttons. The binding and the receiver created in onCreate are both released in onDestroy.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.thBluetoothService.BluetoothClientService;
import com.evrato.th_kgc_utils.UtilTools;

public class Test_ProgramRunActivity extends Activity implements
		View.OnClickListener
{

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; mBound tracks the same
	 * state, and both are passed to every send.
	 */
	Messenger mService = null;
	boolean mBound;
	IncomingHandler toActivityLinkhandler = new IncomingHandler();
	/**
	 * Given to the service with each message as the reply target, so replies arrive on
	 * IncomingHandler.
	 */
	final Messenger toManualActivityLinkMessenger = new Messenger(
			toActivityLinkhandler);

	private TextView text_autoName; // 自动程序显示
	private Button  text_return,text_close,text_heating;  //返回按鈕 关闭按鈕,加热按钮
	private Button text_auto1, text_auto2,  text_auto3;
	private Button text_airbag, text_fixed_point; // 气囊,定点
	private Button  text_up,text_down;

	private UtilTools utilTools;
	private int blue_clor, white_color;

	private MyTitimeRecevice titimeRecevice;
	TextView text_time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_mk_program_layout);
		LinearLayout text_line = (LinearLayout) this
				.findViewById(R.id.text_line);
		AbViewUtil.scaleView(text_line);
		Intent serviceBientter = new Intent();
		serviceBientter.setClass(Test_ProgramRunActivity.this,
				BluetoothClientService.class);
		bindService(serviceBientter, mConnection, Context.BIND_AUTO_CREATE);
		blue_clor = Test_ProgramRunActivity.this.getResources().getColor(
				R.color.blue);
		utilTools = new UtilTools();
		white_color = Test_ProgramRunActivity.this.getResources().getColor(
				R.color.white);
		titimeRecevice = new MyTitimeRecevice();
		registerReceiver(titimeRecevice, new IntentFilter("th.com.titimeRecevice"));
		initView();
		super.onCreate(savedInstanceState);
	}

	public void initView()
	{

		text_autoName = (TextView) findViewById(R.id.text_autoName);

		text_time = (TextView) findViewById(R.id.text_time);
		
		text_heating = (Button) findViewById(R.id.text_heating);
		text_heating.setOnClickListener(this);
		
		
		text_airbag = (Button) findViewById(R.id.text_airbag);
		text_airbag.setOnClickListener(this);


		text_fixed_point = (Button) findViewById(R.id.text_fixed_point);
		text_fixed_point.setOnClickListener(this);
		
		text_up = (Button) findViewById(R.id.text_up);
		text_up.setOnClickListener(this);
		
		text_down = (Button) findViewById(R.id.text_down);
		text_down.setOnClickListener(this);

		text_auto1 = (Button) findViewById(R.id.text_auto1);
		text_auto1.setOnClickListener(this);

		text_auto2 = (Button) findViewById(R.id.text_auto2);
		text_auto2.setOnClickListener(this);

		text_auto3 = (Button) findViewById(R.id.text_auto3);
		text_auto3.setOnClickListener(this);

		text_close = (Button) findViewById(R.id.text_close);
		text_close.setOnClickListener(this);
		
		text_return = (Button) findViewById(R.id.text_return);
		text_return.setOnClickListener(this);
		
	}
	
	class MyTitimeRecevice extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null){
				byte[] data1 = intent
						.getByteArrayExtra("data");
				if (data1 != null && data1.length>0) {
					// Bytes 13 and 14 are shown as "fenz:miao" without zero padding, e.g. 5 and 7
					// give "5:7"; a negative byte 13 shows "0:0".
					int fenz = data1[13];
					int miao = data1[14];
					String time = null;
					if (fenz < 0)
					{
						time = "0" + ":" + "0";
					} else
					{
						time = (fenz + "") + ":" + (miao + "");
					}
					text_time.setText(time);
					getState(data1);
				}
			}
			
		}
		
	}
    
	/**
	 * Byte 3 picks the program label: 1, 2 and 4 map to programs 1 to 3, and any other value
	 * clears the label. The myJudg results for byte 11 (argument 1) and byte 1 (argument 5) choose
	 * blue or white for the heating and fixed-point buttons.
	 */
	public void getState(byte[] m_byte)
	{
		if(m_byte != null){
			int programCode = m_byte[3];
			switch (programCode)
			{
			case 1:
				text_autoName.setText("自动程序1");
				break;
			case 2:
				text_autoName.setText("自动程序2");
				break;
			case 4:
				text_autoName.setText("自动程序3");
				break;
			default:
				text_autoName.setText("");
				break;
			}
			
			boolean hearstatus = utilTools.myJudg(m_byte[11], 1);
			if (hearstatus)
			{
				text_heating.setTextColor(blue_clor);
			} else
			{
				text_heating.setTextColor(white_color);
			}
			
			boolean positionstatus = utilTools.myJudg(m_byte[1], 5);
			if (positionstatus)
			{
				text_fixed_point.setTextColor(blue_clor);
			} else
			{
				text_fixed_point.setTextColor(white_color);
			}

			int the_pressure = utilTools.my_airpower(m_byte);
			// my_airpower results 0, 1 and 2 set the airbag text and colour; any other value
			// leaves the button as it was.
			switch (the_pressure)
			{
			case 0:
				text_airbag.setText("气囊");
				text_airbag.setTextColor(white_color);
				break;
			case 1:
				text_airbag.setText("气囊1档");
				text_airbag.setTextColor(blue_clor);
				break;
			case 2:
				text_airbag.setText("气囊2档");
				text_airbag.setTextColor(blue_clor);
				break;
			}
		}
		
	}

	/**
	 * Return only finishes the screen; every other button sends one command code through sendZL
	 * and leaves the screen open.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.text_return:
			finish();
			break;
		case R.id.text_close:
			sendZL(1);
			break;

		case R.id.text_auto1:
			sendZL(3);
			break;
		case R.id.text_auto2:
			sendZL(4);
			break;

		case R.id.text_auto3:
			sendZL(5);
			break;
			
		case R.id.text_heating:
			sendZL(25);
			break;
			
		case R.id.text_airbag:
			sendZL(39);
			break;
			
		case R.id.text_fixed_point:
			sendZL(38);
			break;
			
		case R.id.text_up:
			sendZL(43);
			break;	
		case R.id.text_down:
			sendZL(44);
			break;
		}

	}
	@Override
	protected void onDestroy()
	{
		if(titimeRecevice != null){
			Test_ProgramRunActivity.this.unregisterReceiver(titimeRecevice);
		}
		// Pairs with bindService in onCreate, just as the unregister above pairs with
		// registerReceiver.
		unbindService(mConnection);
		super.onDestroy();
	}

	public void sendZL(int ZL)
	{
		// Byte.parseByte throws NumberFormatException for codes outside -128..127; every code used
		// in onClick lies between 1 and 44.
		byte zlByte = Byte.parseByte(ZL + "");
		byte[] bt2 = new byte[5];
		bt2[0] = 6;
		bt2[1] = 2;
		bt2[2] = zlByte;
		System.out.println("发送zl" + zlByte);
		bt2[3] = 0;
		// The last byte is the low eight bits of the sum of the first four; for ZL 3 it is 6+2+3+0
		// = 11, and for ZL 44 it is 52.
		bt2[4] = (byte) (bt2[0] + bt2[1] + bt2[2] + bt2[3]);
		// The current mBound and mService go in with the reply messenger; before the service
		// connects, mService is still null.
		utilTools.seedMessage(mBound, mService, toManualActivityLinkMessenger,
				bt2, 3, 1);
	}

	
	@SuppressLint("NewApi")
	public class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			// Messages with what 14 carry a byte array in obj; every other code goes to the base
			// Handler.
			case 14:
				byte[] data = (byte[]) msg.obj;
				if (data != null)
				{
					int lenght = data.length;
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className,
				IBinder serviceBinder)
		{
			mService = new Messenger(serviceBinder);
			mBound = true;

			// Right after connecting, a message with code 16 and no data is sent with the reply
			// messenger, before any button press.
			utilTools.seedMessage(mBound, mService,
					toManualActivityLinkMessenger, null, 16, 0);
		}

		public void onServiceDisconnected(ComponentName className)
		{
			mService = null;
			mBound = false;
		}
	};

}
