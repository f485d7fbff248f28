/*
 * Static helpers: emptiness checks for strings and collections, phone and email format checks,
 * logging only in debug builds, dp and screen metrics, and toasts.
 */
package com.galnovik.trafficmanagement.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galnovik.trafficmanagement.BuildConfig;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Util {

	/**
	 * Eleven digits in all: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean IsEmpty(String value) {
		// Also true for whitespace-only strings such as "  ".
		return TextUtils.isEmpty(value) || value.trim().length() == 0;
	}

	public static boolean checkEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean checkEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** 空字符串变为 "" */
	public static String checkEmpty(String value) {
		// Only null is replaced; an empty or blank string is returned as it is.
		return value == null ? "" : value;
	}

	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static void Log(String msg) {
		// Logs only in debug builds.
		if (BuildConfig.DEBUG) {
			android.util.Log.i("Util", msg);
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the framework's status_bar_height dimension by name; 0 when it is not found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isScreen800x480(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the longer side, so orientation does not matter; any screen up to 800 px on that
		// side counts.
		return Math.max(dm.widthPixels, dm.heightPixels) <= 800;
	}

	public static boolean isHighResolution(Context context) {
		// True at 320 dpi and above.
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	public static boolean isBestHigh(Context context) {
		// True at 480 dpi and above.
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
	}

	public static void showShortToast(Context context, String text) {
		ShowToast.showToast(context, text);
	}

	public static void showLongToast(Context context, String text) {
		ShowToast.showToast(context, text, true);
	}
}
