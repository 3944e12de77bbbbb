/*
 * Static helpers that read device facts: the API level as a decimal string, the telephony device
 * id, and the screen size in pixels as {width, height}.
 */
package com.prirotor.hunter;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** 手机信息 */
public class PhoneInfo {

	/** 当前的SDK版本号 */
	public static String getCurrentSDK() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 设备的IMEI */
	public static String getImeiString(Context paramContext) {
		TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs READ_PHONE_STATE; without it the call throws SecurityException, which reaches the
		// caller.
		return localTelephonyManager.getDeviceId();
	}

	/** {width, height}，单位像素 */
	public static int[] getDisplayMetrics(Context paramContext) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
		return new int[] { localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels };
	}
}
