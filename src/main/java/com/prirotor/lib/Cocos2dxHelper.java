package com.prirotor.lib;

import android.content.Context;
import android.content.res.AssetManager;

/** Keeps what the engine reads later; init runs before the libraries load, so it calls no native. */
public class Cocos2dxHelper {
	public static String packageName;
	public static String fileDirectory;
	public static AssetManager assetManager;

	public static void init(Context paramContext) {
		packageName = paramContext.getPackageName();
		fileDirectory = paramContext.getFilesDir().getAbsolutePath();
		assetManager = paramContext.getAssets();
	}
}
