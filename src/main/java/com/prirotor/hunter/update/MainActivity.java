/*
 * Launcher that gathers CPU, memory, operator and network facts into Configs' static fields and
 * keeps itself in the static context. It then runs OthersLogin setup and login. Every probe runs
 * before initSDK, so the device fields are filled by the time the SDK is set up.
 */
package com.prirotor.hunter.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.prirotor.hunter.OthersLogin;

import java.io.BufferedReader;
import java.io.FileReader;

/** 启动界面：读取设备信息，然后登录进入游戏 */
public class MainActivity extends Activity {
	public static Context context;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		context = this;

		try (BufferedReader reader = new BufferedReader(new FileReader(
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			// Any failure leaves 0, whether the file is missing, the first line is null or the
			// value isn't numeric.
			Configs.maxCpuFreq = Long.parseLong(reader.readLine().trim());
		} catch (Exception e) {
			Configs.maxCpuFreq = 0;
		}
		Configs.cpuNumCores = Runtime.getRuntime().availableProcessors();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
		// Total RAM in bytes divided by 1024, e.g. 2147483648 becomes 2097152.
		Configs.memoryInfo = memory.totalMem / 1024;
		Configs.operatorsName = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimOperatorName();
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		Configs.currentNetwork = network == null ? "" : network.getTypeName();

		OthersLogin.initSDK(this);
		OthersLogin.login(this);
	}
}
