/*
 * A started service that schedules the daily reminder through UtilTools.setRemind and stops itself
 * at once. START_NOT_STICKY keeps the system from restarting it. Because the request code is
 * always 0, each start replaces the same alarm and moves its first time a day ahead.
 */
package com.evrato.thBluetoothService;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrato.th_kgc_utils.UtilTools;

/**
 * 提醒服务: 设好提醒闹钟 (到时由 MyBroadcastReceiver 提醒) 后自行停止
 */
public class AlarmService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UtilTools.setRemind((AlarmManager) getSystemService(Context.ALARM_SERVICE), this, 0);
		stopSelf();
		return START_NOT_STICKY;
	}
}
