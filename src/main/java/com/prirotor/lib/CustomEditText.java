/*
 * EditText subclass with only a Context constructor, so it is created in code.
 */
package com.prirotor.lib;

import android.content.Context;
import android.widget.EditText;

/** 隐藏的文本输入框 */
public class CustomEditText extends EditText {

	public CustomEditText(Context paramContext) {
		super(paramContext);
	}
}
