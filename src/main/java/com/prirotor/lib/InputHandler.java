/*
 * Packs an engine input request into a Bundle and sends it to the given Handler as a
 * GameActivity.INPUTSTATE message. The input box is therefore built on the handler's thread.
 */
package com.prirotor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prirotor.hunter.GameActivity;

/** 引擎请求文本输入时调用 */
public class InputHandler {
	private final Handler handler;

	public InputHandler(Handler paramHandler) {
		this.handler = paramHandler;
	}

	public void showInput(String oldMsg, int inputType, int inputNum) {
		Bundle localBundle = new Bundle();
		localBundle.putString("OLDMSG", oldMsg);
		localBundle.putInt("inputType", inputType);
		localBundle.putInt("inputNum", inputNum);
		Message localMessage = this.handler.obtainMessage(GameActivity.INPUTSTATE);
		localMessage.setData(localBundle);
		this.handler.sendMessage(localMessage);
	}
}
