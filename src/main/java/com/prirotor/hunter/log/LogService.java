/*
 * Unbound service whose create and destroy calls write game start and exit lines to MyLog; a
 * confirmed quit must clear destroy_flag before the service is destroyed, or the exit is logged as
 * abnormal.
 */
package com.prirotor.hunter.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 日志服务：随游戏创建，销毁时记录游戏是否正常退出 */
public class LogService extends Service {
	/** 服务创建后为true */
	public static boolean create_flag = false;
	/** 确认退出时为false，其他销毁为true */
	public static boolean destroy_flag = true;

	@Override
	public void onCreate() {
		super.onCreate();
		create_flag = true;
		MyLog.writeLog("日志服务启动");
	}

	@Override
	public void onDestroy() {
		MyLog.writeLog(destroy_flag ? "游戏异常退出" : "游戏正常退出");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}
}
