/*
 * Treats null, "" and the literal text "null" as missing, and applies that rule when picking
 * defaults and setting TextView text.
 */
package com.galnovik.trafficmanagement.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 数据校验
 */
public class VerificationUtil {

	/** 非空且不是 "null" */
	public static boolean validator(String value) {
		// Whitespace-only strings and other casings such as "NULL" still count as valid.
		return !TextUtils.isEmpty(value) && !"null".equals(value);
	}

	/** 无效时用默认值 */
	public static String verifyDefault(String value, String defaultValue) {
		return validator(value) ? value : defaultValue;
	}

	/** 有效时才设置文字 */
	public static void setViewValue(TextView view, String value) {
		if (validator(value)) {
			// Otherwise the view keeps its current text.
			view.setText(value);
		}
	}

	/** 无效时显示默认值 */
	public static void setViewValue(TextView view, String value, String defaultValue) {
		view.setText(verifyDefault(value, defaultValue));
	}
}
