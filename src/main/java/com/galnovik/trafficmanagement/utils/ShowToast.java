/*
 * Thin wrapper that shows a Toast with a short or long duration in one call.
 */
package com.galnovik.trafficmanagement.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ShowToast {

	public static void showToast(Context context, String text) {
		// Uses the short duration.
		showToast(context, text, false);
	}

	/** isLong 为 true 时长时间显示 */
	public static void showToast(Context context, String text, boolean isLong) {
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
