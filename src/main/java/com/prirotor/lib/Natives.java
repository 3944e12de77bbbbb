package com.prirotor.lib;

/** 游戏引擎(gameclient库)的本地方法 */
public class Natives {

	/** 传给引擎的SDK信息（JSON字符串） */
	public static native void NativeUpdateSDKInfo(String sdkInfo);

	/** 输入框的全部文本 */
	public static native void NativeSetInputString(String text);

	/** apk路径和游戏文件的保存路径 */
	public static native void NativeSetAppInfo(String apkPath, String savePath);

	/** 一次触摸：MotionEvent的action和坐标 */
	public static native void NativeTouch(int action, float x, float y);
}
