/*
 * Runs a PayTask on a new background thread, waits for its result string and parses it with two
 * regexes. The status and memo text are then posted to the listener on the main thread.
 */
package com.galnovik.trafficmanagement.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：在后台线程调起支付，结果回到主线程（status 1 支付成功）
 */
public class AlipayUtil {

	// 支付宝结果串：resultStatus={9000};memo={...};result={...}
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(\\d*)\\}");
	private static final Pattern MEMO = Pattern.compile("memo=\\{([^}]*)\\}");

	private OnAlipayResponse listener;

	public AlipayUtil(OnAlipayResponse listener) {
		this.listener = listener;
	}

	public void pay(final Activity activity, final String orderInfo) {
		// Bound to the main looper, not the caller's, so pay may be called from any thread and the
		// listener still runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// Only a resultStatus of exactly "9000" gives 1; any other code, an empty one or
				// no match gives 0.
				final int status = "9000".equals(find(STATUS, result)) ? 1 : 0;
				// The text inside memo={...}, or "" when it is missing; the pattern stops at the
				// first closing brace.
				final String tips = find(MEMO, result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(status, tips);
					}
				});
			}
		}.start();
	}

	private static String find(Pattern pattern, String result) {
		// A null result is matched as empty, so both fields come back as "".
		Matcher m = pattern.matcher(result == null ? "" : result);
		return m.find() ? m.group(1) : "";
	}

	public interface OnAlipayResponse {
		void onResponse(int status, String tips);
	}
}
