/*
 * Checks logging in from home's user entry. Empty fields are refused on the screen itself, a wrong
 * password is refused by Backend without storing a login, and the correct password finishes the
 * login screen, starts home and saves the session to the "userlogin" preferences. Running the
 * application's onCreate again restores the saved uid and token.
 */
package com.galnovik.trafficmanagement.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.UserLoginActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Fills both fields and taps log in; results are checked by the caller, because some answers
	 * are immediate and others asynchronous.
	 */
	private static void login(UserLoginActivity screen, String phone, String pwd) {
		((EditText) screen.findViewById(R.id.tv_username)).setText(phone);
		((EditText) screen.findViewById(R.id.tv_password)).setText(pwd);
		screen.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void logInFromHomeAndRestoreAfterRestart() {
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_user).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		final UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();

		// Empty fields are refused before any request is made, so the latest toast is read at
		// once.
		login(screen, "", "");
		assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());

		// A wrong password goes to Backend, so the test waits for the refusal toast and then
		// checks that no login info was stored.
		login(screen, "13800000001", "wrong-password");
		TestSupport.waitForToast("用户名或密码输入错误");
		assertNull(BtApp.getInstance().getLoginInfo());

		login(screen, "13800000001", "123456");
		// Success is awaited through the login screen finishing, because the answer arrives
		// asynchronously.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Backend records the method and scheme of the last call to each path; here the login was
		// a POST over https.
		assertEquals("POST https", Backend.lastRequest("/Login/Login"));
		String uid = BtApp.getInstance().getLoginInfo().uid;
		// The uid and the islogin flag stored in the preferences are what a restart restores from.
		SharedPreferences sp = screen.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("islogin", false));
		assertEquals(uid, sp.getString("uid", null));

		// Clearing the in-memory login and running onCreate again imitates an app restart; the
		// login can only come back from the preferences.
		BtApp.getInstance().setLoginInfo(null);
		BtApp.getInstance().onCreate();
		assertEquals(uid, BtApp.getInstance().getLoginInfo().uid);
		assertEquals(sp.getString("token", null), BtApp.getInstance().getLoginInfo().token);
	}
}
