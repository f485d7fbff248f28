package com.galnovik.trafficmanagement.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.PersonalCenterActivity;
import com.galnovik.trafficmanagement.ui.UserLoginActivity;
import com.galnovik.trafficmanagement.ui.UserRegisterActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Shared steps of the account tests: new users, logging in, following the screens. */
final class AccountSteps {

	static final String PWD = "123456";
	private static int count;

	private AccountSteps() {
	}

	/** A phone number no other test uses. */
	static String newPhone() {
		count++;
		return String.format("139%04d%04d", System.currentTimeMillis() % 10000, count);
	}

	static void setText(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the register form (name, phone, password) and asks for the SMS code. */
	static void fillAndGetCode(UserRegisterActivity screen, String name, String phone) {
		setText(screen, R.id.register_username, name);
		setText(screen, R.id.register_phone, phone);
		setText(screen, R.id.register_pwd, PWD);
		screen.findViewById(R.id.tv_code).performClick();
		TestSupport.waitForToast("验证码获取成功");
	}

	/** Registers a new user through the register screen and returns its phone. */
	static String newUser(String name) {
		String phone = newPhone();
		UserRegisterActivity screen = TestSupport.start(UserRegisterActivity.class, new Intent());
		fillAndGetCode(screen, name, phone);
		setText(screen, R.id.register_yzm, Backend.lastCode(phone));
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("注册成功");
		ShadowToast.reset();
		return phone;
	}

	/** Logs in through the log-in screen (its loading dialog closes on the answer); null when refused. */
	static UserLoginInfo logIn(String phone, String pwd) {
		BtApp.getInstance().setLoginInfo(null);
		UserLoginActivity screen = TestSupport.start(UserLoginActivity.class, new Intent());
		setText(screen, R.id.tv_username, phone);
		setText(screen, R.id.tv_password, pwd);
		screen.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return BtApp.getInstance().getLoginInfo();
	}

	/** Home's user entry for the logged-in user, once Home has its data: the personal centre. */
	static PersonalCenterActivity personalCentre() {
		HomeActivity home = TestSupport.homeWithData();
		home.findViewById(R.id.tv_home_user).performClick();
		return TestSupport.follow(home, PersonalCenterActivity.class);
	}

	/** Waits until the image loader has fetched the picture at url for showing; its bytes. */
	static byte[] loadedPicture(final String url) throws IOException {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
			}
		});
		return Files.readAllBytes(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()).toPath());
	}
}
