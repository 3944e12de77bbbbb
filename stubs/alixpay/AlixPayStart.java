/*
 * Stand-in for the Alipay client, a billing service that is not rebuilt here: it pays nothing
 * and answers every order as unpaid.
 */
package alixpay;

import android.content.Context;
import android.util.Log;

public class AlixPayStart {

	/** Answers false: the order stays unpaid. */
	public static boolean toAlixPay(Context paramContext, String order) {
		Log.i("AlixPayStart", "unpaid: " + order);
		return false;
	}
}
