/*
 * Keeps the signed-in user's profile and token in memory and mirrors each change to the private
 * "account" shared preferences, so it survives restarts. A single lazily created instance loads
 * photo, nickname, token, phone number and username from storage in its constructor. Each setter
 * updates its field and commits the new value at once. Login state depends only on a non-empty
 * token, and clear() blanks every field through the setters. The password lives only in memory and
 * is never written or read back.
 */
package com.galnovik.trafficmanagement.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovik.trafficmanagement.base.BtApp;

public class PersonInfoManage {
    static PersonInfoManage mananger;
    private String photo;
    private String nickName;
    private String username;
    private String password;
    private String token;
    /**
     * Field initializers run before the constructor body, so preferences and editor already exist
     * when stored values are read. BtApp.getInstance() must already return a usable context at
     * that point.
     */
    private SharedPreferences preferences = BtApp.getInstance().getSharedPreferences("account", Activity.MODE_PRIVATE);
    private SharedPreferences.Editor editor = preferences.edit();
    private final String KEY_BASIC_TIME = "keyBasicTime";
    private final String KEY_PHOTO = "photo";
    private final String KEY_NICK_NAME = "nickName";
    private final String KEY_USER_TOKEN = "token";
    private final String KEY_PHONE_NUM = "phoneNum";
    private final String KEY_USER_NAME = "username";

    public PersonInfoManage() {
        photo = preferences.getString(KEY_PHOTO, "");
        nickName = preferences.getString(KEY_NICK_NAME, "");
        token = preferences.getString(KEY_USER_TOKEN, "");
        phoneNum = preferences.getString(KEY_PHONE_NUM, "");
        username = preferences.getString(KEY_USER_NAME, "");
    }

    /**
     * The first call builds the instance and loads stored values. Every later call returns that
     * same object, so its fields reflect all setter calls made since.
     */
    public static PersonInfoManage getInstance() {
        if (mananger == null) {
            mananger = new PersonInfoManage();
        }
        return mananger;
    }

    /**
     * TextUtils.isEmpty already treats both null and "" as empty, so any non-empty token counts as
     * logged in.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(token) && token.length() > 0;
    }

    /**
     * Five separate commits happen here, one per persisted setter. The password is only reset in
     * memory.
     */
    public void clear() {
        setPhoto("");
        setNickName("");
        setUsername("");
        setPassword("");
        setToken("");
        setPhoneNum("");
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
        // commit() writes synchronously and returns whether it succeeded; that result is not
        // checked here.
        editor.putString(KEY_PHOTO, photo).commit();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        editor.putString(KEY_NICK_NAME, nickName).commit();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        editor.putString(KEY_USER_TOKEN, token).commit();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        editor.putString(KEY_USER_NAME, username).commit();
    }

    public String getPassword() {
        return password;
    }

    /**
     * Not stored in preferences, so this is null after a restart until it is set again.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    //手机号
    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        editor.putString(KEY_PHONE_NUM, phoneNum).commit();
    }
}
