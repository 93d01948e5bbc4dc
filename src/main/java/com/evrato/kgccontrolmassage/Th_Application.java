/*
 * Holds process-wide state: public fields keep flags and values that screens read and write, and a
 * list of open activities lets exit() finish them all before ending the process. onCreate
 * initializes the iFlytek speech component, sets the AbAppConfig design dimensions and creates a
 * static bitmap memory cache.
 */
package com.evrato.kgccontrolmassage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.ab.global.AbAppConfig;
import com.iflytek.cloud.SpeechUtility;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_entity.User;
import com.evrato.th_entity.UserInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Th_Application extends Application
{
	private static Th_Application instance;

	/**
	 * Stays null until onCreate builds it; its capacity is measured in bytes of bitmap data.
	 */
	public static LruCache<String, Bitmap> mMemoryCache = null;

	public String InstructioPath; // 操作说明路径
	public UserInfo userInfo;
	/** 是否支持K歌功能 */
	public String isAudioSupport = "0";
	public boolean isSofachair = false;
	/** 退出应用 */
	public boolean isColose = false;
	/** 是否执行结束程序 */
	public boolean isEnd = true;
	/** 蓝牙名字 */
	public String blueName = "";
	/** 积分-是否支付成功 */
	public boolean isPaySussess_status = false;
	/** 搜索蓝牙时，错误提示语言 */
	public StringBuffer Search_Error = new StringBuffer();

	public User user = null;

	/** 是否显示分享页面 */
	public String show_share_guide_stauts = "";

	public boolean hasBackKey = false;

	public boolean isudpataversion = false;

	/** 是否还在连接状态 */

	public boolean isConnectStase = true;

	public boolean isSendBlueState = false;

	/** 积分商城 兑换的商品名字 */
	public String CxName = "";

	/** 商品的SKU */
	public String sku = "";

	public boolean isNewMessage = false;
	
	public boolean Bluebooth_isopen = true;

	public int time = 0;

	public int connecttime = -1;
	
	public boolean isCommercialPublic = false;

	private BluetoothDevice deviece;
	
	public boolean isAuto = false;
	
	public boolean isOFF = false;
	
	public boolean isTimeout = false;
	
	public boolean isExitUser = false;
	
	/** 是否手动多数开始计时 */
	public boolean isStartTime = false;
	
	/** 是否是按扫描按钮 */
	public boolean isSao = false; 
	
	
	/** 退出界面 */
	public boolean isExit = false; 
	
	
	/** 暂停状态 */
	public boolean pause_status = false;
	
	/**
	 * Filled through addActivity; duplicates are not checked, so adding the same activity twice
	 * lists it twice.
	 */
	private List<Activity> mactivity = new LinkedList<Activity>();
	

	public boolean autoisOFF = true;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns that same object.
	 */
	public static synchronized Th_Application getInstance()
	{
		if (instance == null)
		{
			instance = new Th_Application();
		}
		return instance;
	}
	/** 是否是暂停按钮 */
	public boolean isPause = false;
	/** 是否是关闭按钮 */
	public boolean isOFF_status = false;
	/** 是否有断开连接 */
	public boolean isDisconnected = false;
	/** 是否刚发送了指令（下一帧状态记录日志） */
	public boolean isstate = false;
	/** 积分 */
	public String score = "";
	

	public void addActivity(Activity activity) 
	{  
	    // Destroyed activities are pruned on each add so the list does not grow with finished
	    // screens; isDestroyed needs API level 17.
	    for (Iterator<Activity> i = mactivity.iterator(); i.hasNext();) {
	        if (i.next().isDestroyed()) {
	            i.remove();
	        }
	    }
	    mactivity.add(activity);  
	} 
	
	public void exit() 
	{  
	        try {  
	            // Finishes in registration order; if a finish throws, the loop stops, but the
	            // finally block still ends the process.
	            for (Activity activity : mactivity) {  
	            	if(activity != null){
	            		System.out.println(isExitUser+"exit");
	            	}
	                activity.finish();  
	            } 
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }finally{  
	            // Runs whether or not finishing succeeded, so exit() never returns normally.
	            System.exit(0);  
	        }  
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		System.gc();
	}

	public List<BluetoothDevice> bluedevicelist = null;
	
	public MainBoardInstructioEntiy mainborad = null;
	
	public BluetoothDevice getDeviece()
	{
		return deviece;
	}

	public void setDeviece(BluetoothDevice deviece)
	{
		this.deviece = deviece;
	}

	/** 判断是否要定时执行程序 */
	public boolean isProgramThehandler = true;

	/** 驱动的蓝牙MAC地址 */
	public String MAC = "";

	public String Fpice = "";

	// TTL 音频状态
	public boolean istiaoguo = false;

	// 是否点击了跳过按钮
	public boolean click_shao = false;

	/** 是否停滞在支付页面 */
	public boolean isPayPage = false;

	/** 4.0蓝牙MAC地址 */
	public String blue4Mac = "";

	/** 安全验证的token id */
	public String integral_id = "";

	public int main_position = -1;

	public String NewProgram = "";
	
	public boolean isSupportBlueoothBle = false;
	
	/** 是否是自动执行程序 */
	public boolean isAutoProgram = false;
	/** 是否是听语音执行程序 */
	public boolean isSupply = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate()
	{
		super.onCreate();

		// Failures in speech or cache setup are only printed, so mMemoryCache can stay null
		// afterwards.
		try
		{
			String appid = getString(R.string.xunfei_app_id);
			// 应用程序入口处初始化语音组件
			SpeechUtility.createUtility(this, "appid=" + appid);

			AbAppConfig.uiHeight = 1080;
			AbAppConfig.uiWidth = 700;

			// Example: with a 256 MB heap limit the cache holds up to 32 MB of bitmaps, since
			// sizeOf reports each entry's byte count.
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			int mCacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(mCacheSize)
			{

				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					return bitmap.getByteCount();
				}

			};

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
