/*
 * Static bridge between the game and the login and payment layer. It holds login flags and the
 * device IMEI, and starts GameActivity on login. It routes view codes that GameActivity forwards
 * through its handler to payment, web-page or user-action handling. It also builds the JSON text
 * of config and device values that GameActivity passes to native code at startup.
 */
package com.prirotor.hunter;

import alixpay.AlixPayStart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.prirotor.hunter.log.MyLog;
import com.prirotor.hunter.update.Configs;
import com.prirotor.hunter.update.util.NetworkUtil;

/**第三方登录的代码快*/
public class OthersLogin {
	
	public static Context myContext = null;
	
	public static boolean INIT_FLAG = false;                                  
	public static int LOGIN_FLAG = 1;
	public static String LOGIN_CODE = "10000";
	public static String[] userInfo = null;
	public static boolean isLogined = false;
	public static ProgressDialog mProgress = null;
	
	private static String Device_IMEI = "";
	public static String USER_ACTIONS = "";
	
	public static void initSDK(Context paramContext){
		// INIT_FLAG is false while the IMEI is read and true afterwards. Device_IMEI is set only
		// here, so getSdkInfo sends an empty IMEI if initSDK has not run.
		INIT_FLAG = false;
		Device_IMEI = PhoneInfo.getImeiString(paramContext);
		
		INIT_FLAG = true;
	}
	
	/**
	 * 登录时进入视图操作
	 * @param paramContext
	 */
	public static void login(Context paramContext){
		System.out.println("start login!");
		// Clears the log and marks the user as logged in before launching GameActivity. A
		// non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and this Intent
		// does not set it.
		MyLog.clearLog();
		
		isLogined = true;
		Intent localIntent = new Intent();
		localIntent.setClass(paramContext, GameActivity.class);
		paramContext.startActivity(localIntent);
		System.out.println("准备进入游戏。。。。");
	}
	

	/**退出登录*/
	public static void exitLogin(Context paramContext){
		
		// GameActivity.onDestroy calls this.
		releaseObjects(paramContext);
	}
	
	public static void payView(Context context,String paramString){
		System.out.println("Information of payment is "+paramString);
		
	}
	
	public static void userCenter(Context paramContext){
		
	}
	
	public static void inviteFriends(Context paramContext){
		
	}
	
	public static void releaseObjects(Context paramContext){
		
	}
	
	
	/**
	 * Code 3 only logs the payment text, 7 starts Alipay, 6 opens a web page and 26 records a user
	 * action. Only code 26 uses extraInfo, and unknown codes are ignored.
	 */
	public static void Show(Context paramContext,int viewType, 
			String info, String extraInfo){
		
		// viewType is the arg1 that GameActivity.mHandler receives for any showLoadingView type
		// other than 1 and 2.
		switch (viewType) {
		case 3 /* 充值 */:
			payView(paramContext, info);
			break;
			
		case 7 /* 支付宝支付 */:
			toAlixPay(paramContext, info);
			break;
			
		case 6 /**打开网页*/:
			NetworkUtil.openWebView(info, paramContext);
			break;
			
		case 26 /*用户行为*/:
			// 记录用户行为数据
			UserAction.addUserAction(paramContext,info,extraInfo);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * 
	 * @param paramContext
	 * screenSize[] = {width,heigh};
	 * @return 传给本地的SDK信息（JSON字符串）
	 */
	public static String getSdkInfo(Context paramContext){
		
		// Index 0 is the width and index 1 the height.
		int[] screenSize = PhoneInfo.getDisplayMetrics(paramContext);
		
		StringBuilder sdkInfo = new StringBuilder("");
		
		sdkInfo.append("{");
		sdkInfo.append("\"uid\":\"\",");
		sdkInfo.append("\"sid\":\"\",");
		// Numeric fields such as sdkid, cpid, gameid, CPUInfo, CpuCoresNum and Memory are written
		// without quotes, so their values must print as JSON numbers. String values are inserted
		// as they are, so they must not contain double quotes or backslashes if the result is to
		// stay valid JSON.
		sdkInfo.append("\"sdkid\":"+Configs.getSdkid()+",");
		sdkInfo.append("\"cpid\":"+Configs.getCpid()+",");
		sdkInfo.append("\"gameid\":"+Configs.getGameid()+",");
		sdkInfo.append("\"channelid\":\""+Configs.getChannelid()+"\",");
		sdkInfo.append("\"accountchannel\":\"" + Configs.getAccountchannel()+"\",");
		sdkInfo.append("\"srcType\":\"4\",");
		sdkInfo.append("\"alipayUrl\":\""+Configs.getAlipayUrl()+"\",");
		sdkInfo.append("\"alipayResultUrl\":\""+Configs.getAlipayResultUrl()+"\",");
		sdkInfo.append("\"cardpayurl\":\""+Configs.getCardPayUrl()+"\",");
		sdkInfo.append("\"subchannel\":\""+Configs.getSubChannel()+"\",");
		sdkInfo.append("\"CPUInfo\":"+Configs.maxCpuFreq+",");
		sdkInfo.append("\"CpuCoresNum\":"+Configs.cpuNumCores+",");
		// Keys keep their spelling. For example, a 720x1280 screen yields "with":720,"heigh":1280.
		sdkInfo.append("\"with\":"+screenSize[0]+",");
		sdkInfo.append("\"heigh\":"+screenSize[1]+",");
		sdkInfo.append("\"SimOperator\":\""+Configs.operatorsName+"\",");
		sdkInfo.append("\"APN\":\""+Configs.currentNetwork+"\",");
		sdkInfo.append("\"Device_IMEI\":\""+Device_IMEI+"\",");
		// Memory is the last field, so it has no trailing comma before the closing brace.
		sdkInfo.append("\"Memory\":"+Configs.memoryInfo);
		sdkInfo.append("}");
				
		System.out.println("传递的信息："+sdkInfo.toString());
		System.out.println("支付宝订单申请url:"+Configs.getAlipayUrl());
		System.out.println("支付宝订单验签url:"+Configs.getAlipayResultUrl());
		System.out.println("卡类充值申请url:"+Configs.getCardPayUrl());
		
		return sdkInfo.toString();
	}
	
	/**
	 * 支付宝支付操作
	 * @param paramContext
	 * @param paramString
	 */
	public static void toAlixPay(Context paramContext,String paramString){
		// paramString is the info text that Show passes on for code 7.
		AlixPayStart.toAlixPay(paramContext, paramString);
	}
}
