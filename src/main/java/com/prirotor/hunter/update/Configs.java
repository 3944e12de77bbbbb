/*
 * Static settings: fixed ids, channel strings and payment URLs, plus device fields that stay 0 or
 * empty until MainActivity.onCreate fills them.
 */
package com.prirotor.hunter.update;

/** 渠道配置，以及启动时读取的设备信息 */
public class Configs {
	/**
	 * Maximum CPU frequency as read from sysfs, or 0 when that read fails.
	 */
	public static long maxCpuFreq = 0;
	public static int cpuNumCores = 0;
	public static long memoryInfo = 0;
	public static String operatorsName = "";
	public static String currentNetwork = "";

	public static int getSdkid() {
		return 1;
	}

	public static int getCpid() {
		return 1;
	}

	public static int getGameid() {
		return 1;
	}

	public static String getChannelid() {
		return "1";
	}

	public static String getAccountchannel() {
		return "1";
	}

	public static String getSubChannel() {
		return "0";
	}

	public static String getAlipayUrl() {
		return "http://localhost:8080/alipay/order";
	}

	public static String getAlipayResultUrl() {
		return "http://localhost:8080/alipay/result";
	}

	public static String getCardPayUrl() {
		return "http://localhost:8080/cardpay";
	}
}
