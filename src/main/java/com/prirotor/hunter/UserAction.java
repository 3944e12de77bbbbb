/*
 * Appends each action as "action:data;" to the shared OthersLogin.USER_ACTIONS string, e.g.
 * "login:1;pay:6;".
 */
package com.prirotor.hunter;

import android.content.Context;

/** 用户行为数据 */
public class UserAction {

	/** 记录用户行为及其数据，以“;”分隔 */
	public static void addUserAction(Context paramContext, String action, String data) {
		OthersLogin.USER_ACTIONS += action + ":" + data + ";";
	}
}
