/*
 * Offers static helpers that read and write one SharedPreferences file, "lulupingan", opened with
 * mode 0, which is Context.MODE_PRIVATE. Each write opens an editor and calls commit(), which
 * writes synchronously on the calling thread. The dedicated methods store and clear the saved
 * account pair and store a temporary pair. The generic overloads store and read single values by
 * key.
 */
package com.galnovik.trafficmanagement.ui.exam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferenceUtils {
    /**
     * These are key names inside the preference file. ACCOUNT, PASSWORD and the TEMP_ pair are
     * written by the dedicated methods below.
     */
    public static final String REMEMBER_INFO_TIPS = "remember_info_tips";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String TEMP_ACCOUNT = "temp_account";
    public static final String TEMP_PASSWORD = "temp_password";

    public static final String KEY_UID = "key_uid";
    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_HEADPIC = "key_headpic";

    public static void saveAccount(Context context, String account, String password) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ACCOUNT, account);
        edit.putString(PASSWORD, password);
        edit.commit();
    }

    /**
     * Stores the exam type under TEMP_ACCOUNT and the order id under TEMP_PASSWORD, so
     * getTempAccount returns {examType, orderId}.
     */
    public static void saveTempAccount(Context context, String impartExamType, String impartOrderId) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(TEMP_ACCOUNT, impartExamType);
        edit.putString(TEMP_PASSWORD, impartOrderId);
        edit.commit();
    }

    /**
     * The overloads differ only in value type. A key must be read back with the matching getter,
     * because SharedPreferences throws ClassCastException when a stored type is read as another
     * type.
     */
    public static void savePreferences(Context context, String key, String values) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, values);
        edit.commit();
    }

    public static void savePreferences(Context context, String key, int values) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, values);
        edit.commit();
    }

    public static void savePreferences(Context context, String key, long values) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, values);
        edit.commit();
    }

    public static String getValueByString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        // A missing key returns "", 0 or 0L, so an absent key cannot be told apart from a stored
        // empty string or zero.
        return pref.getString(key, "");
    }

    public static int getValueByint(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        return pref.getInt(key, 0);
    }

    public static long getValueBylong(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        return pref.getLong(key, 0L);
    }

    /**
     * Overwrites the pair with empty strings instead of removing it, which makes getAccount return
     * null afterwards. The temporary pair is left untouched.
     */
    public static void logOutAccount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ACCOUNT, "");
        edit.putString(PASSWORD, "");
        edit.commit();
    }

    /**
     * Returns {account, password} only when both are non-empty, otherwise null. For example, a
     * saved account with password "" gives null. The password is read only if the account is
     * non-empty.
     */
    public static String[] getAccount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        String account = pref.getString(ACCOUNT, "");
        String[] result = null;
        if (!TextUtils.isEmpty(account)) {
            String password = pref.getString(PASSWORD, "");
            if (!TextUtils.isEmpty(password)) {
                result = new String[] {
                        account, password
                };
            }
        }
        return result;
    }

    /**
     * Follows the same rule for the temporary pair: both values must be non-empty, otherwise the
     * result is null.
     */
    public static String[] getTempAccount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("lulupingan", 0);
        String account = pref.getString(TEMP_ACCOUNT, "");
        String[] result = null;
        if (!TextUtils.isEmpty(account)) {
            String password = pref.getString(TEMP_PASSWORD, "");
            if (!TextUtils.isEmpty(password)) {
                result = new String[] {
                        account, password
                };
            }
        }
        return result;
    }
}
