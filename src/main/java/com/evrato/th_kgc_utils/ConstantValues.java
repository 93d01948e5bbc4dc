/*
 * Holds the app's shared constants as public static finals: storage paths, the chair's Bluetooth
 * name, string keys, Intent action names, integer message and state codes, and numbered error
 * codes for login, network and Bluetooth. Every value except the UUID is a compile-time constant,
 * so the compiler copies it into the code that uses it, and changing a value means recompiling
 * that code as well. Integer codes repeat across groups: 5 is used by BLUETOOTH_SEARCH_TIMER,
 * After_testing and CONNECTION_BLUEOOTH_SUCCESS, and 4 by In_the_test and ACCEPT_BLUEOOTH_DATA.
 * Values also mix hex and decimal: 0x1E is 30, right next to ACCEPT_THE_QRCODE's decimal 31.
 */
package com.evrato.th_kgc_utils;

import java.util.UUID;

public class ConstantValues {
	
	/** 活动保存路径  */
	public static final String ACTIVITYYSAVAPATH="/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage";
	
	
	/** 活动帖子图片路径  */
	public static final String SAVAPATHIMage="/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/activityImages";
	
		
	/** blueTooth Name */
	public static final String MassageChairT2="MassageChair-T2";
	
	/** 主程序断许 */
	public static final String MAIN_PROGRAM="main_program";
	
	/** 是否登录 */
	public static final String WHETHER_THE_LOGIN="Whether_the_login";
	
	/** 用户程序断许 */
	public static final String USER_PROGRAM="user_program";
		
	/** 推荐中的新的小方块状态*/
	public static final String RECOMMENDED_NEW_STATUS="recommended";
	 
	/** 我的程序里的新的小方块状态*/
	public static final String MY_PROGRAM_NEW_STATUS="my_newProgram";
		
	/**连接跳转进行了蓝牙查找 */
	public static final int BLUETOOTH_SKIP_SUSSESS = 0x11;
	
	/**跳转进入蓝牙已经断开连接*/
	public static final int BLUETOOTH_STATE_DISCONNECTED = 0x12;
	
	/**扫描跳转*/
	public static final int CONNECT_SERVICE = 0x10;
	
	/**扫描并连接成功*/
	public static final int LINK_SaoSao_SUSSESS= 0x13;
	
	/**扫描连接失败*/
	public static final int LINK_CONNECTION_BLUETOOTH= 0x14;
	
	/**程序出现问题*/
	public static final int LINK_BLUETOOTH_ERROR= 0x15;
		
	/**蓝牙搜素开始  */
	public static final int BEGIN_BLUEOOTH_SEARCH=1;
	
	/**蓝牙名字为空  */
	public static final int BLUETOOTH_SEARCH_ISNULL=0x25;
	
	/**蓝牙搜素结束  */
	public static final int BLUETOOTH_SEARCH_TIMER=5;
	
	/**蓝牙搜索有效时间超时  */
	public static final int BLUETOOTH_SEARCH_OUT=0x28;
	
	/**蓝牙未打开  */
	public static final int BLUETOOTH_NO_OPEN=0x37;
	
	/**关闭蓝牙后台连接  */
	public static final int CLOSE_BLUEOOTH_CONNECTION=2;
	
	/**关闭手动子系统蓝牙后台连接  */
	public static final int CLOSE_BLUEOOTH=1111;
	
	/**发送蓝牙指令  */
	public static final int SEND_BLUEOOTH_INSTRUCITONS=3;
	
	/**判断蓝牙是否开始  */
	public static final int After_testing=5;
		
	/**判断测试时相应的的方块图标 */
	public static final int In_the_test=4;
	
	public static final String CActionName = "CActionName";
	
	/**接收蓝牙数据  */
	public static final int ACCEPT_BLUEOOTH_DATA=4;
	
	/**点标蓝牙连接成功   */
	public static final int CONNECTION_BLUEOOTH_SUCCESS=5;
	
	/**没找到蓝牙连接  */
	public static final int BLUETOOTH_SEARCH_ValideBluetooth_ERROR=0x1E;
	
	/** 连接扫描如果没有定位蓝牙地址*/
	public static final int BLUETOOTH_ANDW_HITELIST_SEARCH_OUT=0x20;
	
	/** 扫描到多个蓝牙地址*/
	public static final int  MULTIPLE_BLUEOOTH=6;
	
	/** 扫描到二维蓝牙地址*/
	public static final int  MK_LINK_SaoSao_BLUETOOTH=8000;
	
	/** 扫描到没在特定的蓝牙设备*/
	public static final int  SKIP_THE_CONNECTION_BLUETOOTH=0x2C;
	
	/** 扫描到蓝牙断开*/
	public static final int BLUETOOTH_DISCONNECT=0x19;
	
	/** 扫描到蓝牙添加二维码*/
	public static final int ACCEPT_THE_QRCODE=31;
	
	
	/**返回蓝牙主版状态*/
	public static final int SEND_MIANBOARD_STATE=10;
	
	/**
	 * Uses 14, a value no other int constant here holds, so it cannot be confused with
	 * SEND_MIANBOARD_STATE's 10.
	 */
	public static final int SEND_BTMIANBOARD_STATE=14;
	/**
	 * Intent action strings; a sender and a receiver match only on the exact text, so both ends
	 * must take the value from this class.
	 */
	public static final String TITIMERECEVICEACTION="th.com.titimeRecevice";
	public static final String BLUECONNECTACTION="th.com.blueconnect";
	public static final String BLUECONNECTSUSSESSACTION="th.com.blueconnectsessuss";
	public static final String BLUECONNECTEERRORACTION="th.com.blueconnecterror";
	
	public static final String FeedBackRefreshAction="com.mk.refresh.message";
	public static final String FeedBackRefreshDataAction="com.mk.refreshdata.message";
	
	public static final String AdjustTimer="AdjustTimer";//时间
	public static final String AdjustSpeed="AdjustSpeed";//速度
	public static final String AdjustChoose="AdjustChoose";//选择区域
	public static final String AdjustMargin="AdjustMargin";//滑动范围
	public static final String AdjustPressure="AdjustPressure";//压力
	public static final String AdjustGesture="AdjustGesture";//多种手势
	public static final String AdjustTehnique="AdjustTehnique";//手推技术
	public static final String AdjustSomatos="AdjustSomatos";//体型
	public static final String AdjustSystem="AdjustSystem";//气阻
	public static final String AdjustGasbag="AdjustGasbag";//气囊
	/**
	 * The last two values drop the KGC prefix, so the key text that is stored differs from the
	 * constant's name.
	 */
	public static final String KGCactivitJson="KGCactivitJson";//活动的json
	public static final String InstructioPath="InstructioPath";//活动的指令化
	public static final String KGCactivityImageId="activityImageId";//活动的图片id
	public static final String KGCactivityImageMaxId="activityImageMaxId";//最后个图片的id

	/**
	 * Built by UUID.fromString when the class is initialised. A malformed string would throw
	 * IllegalArgumentException, and that would surface on the first read of PRIVATE_UUID, because
	 * the other fields are inlined where they are used.
	 */
	public static final UUID PRIVATE_UUID=java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Send broadcast safety action */
	public static final String SENDACTION ="com.mk.sendAction"; 
	
	public static final String adjust="adjust";
	public static final String imagepath="imagepath";
	public static final String household="household";
	public static final String home_set="home_set";
	public static final String commercial="commercial";
	public static final String autoprograme="autoprograme";
	public static final String newprograme="newprograme";
	
	/**
	 * Code that opens settings by this name reads a different file once the value changes, so
	 * values saved under the old name would no longer be found.
	 */
	public static final String SHAREDPREFERENCE = "config"; //配置文件名 
	
	/*登录相关错误码  */
	public static final int Registration_failed  = 30002;//注册出错
	/**
	 * Login codes run from 30001 to 30003; Login_failed has the lowest value even though it is
	 * declared last.
	 */
	public static final int Retrieve_password_failed = 30003;//找回密码出错
	public static final int Login_failed= 30001;//登录失败

	/*网络请求相关错误码  */
	public static final int Network_request_no_network_error  = 2;//没有网络 
	/**
	 * These values, 2 and 3, equal CLOSE_BLUEOOTH_CONNECTION and SEND_BLUEOOTH_INSTRUCITONS, so a
	 * handler that gets both kinds of code cannot tell them apart by value.
	 */
	public static final int Network_request_error = 3;//网络请求没响应 
	
	/*蓝牙连接相关错误码  */
	public static final int Bluetooth_init_failed = 40001;//蓝牙初始化失败
	public static final int Search_to_Specify_MassageChair = 40002;//搜索到指定按摩椅
	public static final int Search_Not_to_MassageChair = 40003;//搜索不到按摩椅
	public static final int Bluetooth_Connect_failed  = 40004;//蓝牙连接失败
	public static final int Bluetooth_get_Services_failed = 40005;//蓝牙查找服务失败
	public static final int Bluetooth_Not_data = 40006;//蓝牙无数据  
	public static final int Bluetooth_DISCONNECT = 40007;//蓝牙断开
}
