/*
 * Hands a URL to the system as an ACTION_VIEW intent, starting whatever activity handles it.
 */
package com.prirotor.hunter.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NetworkUtil {

	/** 用浏览器打开网页 */
	public static void openWebView(String url, Context paramContext) {
		paramContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
