package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (can't be had here): takes no payment and answers that the
 * user cancelled, in the shape of Alipay's result string. Only a test's own call to setResult
 * may give another answer.
 */
public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	private static String result = CANCELLED;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call; the app calls it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return result;
	}

	/** For tests only: the answer of the next payments; null restores "user cancelled". */
	public static void setResult(String answer) {
		result = answer == null ? CANCELLED : answer;
	}
}
