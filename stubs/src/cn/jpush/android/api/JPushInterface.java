package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client library, which can't be had here: the app only starts
 * it, so this does nothing.
 */
public class JPushInterface {

	public static void init(Context context) {
	}
}
