/*
 * Drives the settings screen as the personal centre opens it: changing the password, logging out,
 * and About us. settings() passes the about URL, token, uid and phone as extras. Each test then
 * follows a clicked row into the next screen with TestSupport.follow. Results are checked on
 * screen and also through Backend log-ins, BtApp's login info or the "userlogin" preferences.
 */
package com.galnovik.trafficmanagement.account;

import static com.galnovik.trafficmanagement.account.AccountSteps.PWD;
import static com.galnovik.trafficmanagement.account.AccountSteps.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.AboutUsActivity;
import com.galnovik.trafficmanagement.ui.ChangingPasswordActivity;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.SystemSettingsActivity;
import com.galnovik.trafficmanagement.ui.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Settings (from the personal centre): change password, log out, About us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * ABOUT is only compared with the URL the web view is asked to load, so no page has to exist
	 * at this address.
	 */
	static final String ABOUT = "http://test.example/page/about";

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Settings as the personal centre opens it. */
	static SystemSettingsActivity settings(UserLoginInfo user, String phone) {
		// The About test checks that the web view loads exactly the "about" extra set here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemSettingsActivity.class);
		intent.putExtra("about", ABOUT);
		intent.putExtra("token", user.token);
		intent.putExtra("uid", user.uid);
		intent.putExtra("phone", phone);
		return TestSupport.start(SystemSettingsActivity.class, intent);
	}

	@Test
	public void changePassword() {
		// A fresh user keeps the password change from breaking other tests that log in the known
		// user with PWD.
		String phone = AccountSteps.newUser("赵敏");
		SystemSettingsActivity settings = settings(AccountSteps.logIn(phone, PWD), phone);
		settings.findViewById(R.id.rel_alert_pwd).performClick();
		ChangingPasswordActivity screen = TestSupport.follow(settings, ChangingPasswordActivity.class);

		// A wrong old password must bring the failure toast and leave the screen open, so nothing
		// changes.
		setText(screen, R.id.ed_old_pwd, "000000");
		setText(screen, R.id.ed_new_pwd, "111111");
		setText(screen, R.id.ed_two_newpwd, "111111");
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("原密码错误");
		assertFalse(screen.isFinishing());

		// Only the old password is corrected; both new-password fields still hold 111111.
		setText(screen, R.id.ed_old_pwd, PWD);
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("修改密码成功");
		assertEquals("POST https", Backend.lastRequest("/Login/Password"));
		assertTrue(screen.isFinishing());
		// Backend now refuses PWD and accepts 111111.
		assertNull(AccountSteps.logIn(phone, PWD));
		assertNotNull(AccountSteps.logIn(phone, "111111"));
	}

	@Test
	public void logOutReturnsHomeLoggedOut() {
		SystemSettingsActivity settings = settings(AccountSteps.logIn("13800000001", PWD), "13800000001");
		settings.findViewById(R.id.exit_login).performClick();
		assertNull(BtApp.getInstance().getLoginInfo());
		// getBoolean defaults to true here, so the assertion passes only if log-out explicitly
		// stored islogin as false.
		assertFalse(settings.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getBoolean("islogin", true));
		assertTrue(settings.isFinishing());

		// Log-out returns to Home; tapping its user area then starts the log-in screen, which
		// shows Home sees the logged-out state.
		HomeActivity home = TestSupport.follow(settings, HomeActivity.class);
		home.findViewById(R.id.tv_home_user).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutUsShowsTheAboutPage() {
		SystemSettingsActivity settings = settings(AccountSteps.logIn("13800000001", PWD), "13800000001");
		settings.findViewById(R.id.rel_we).performClick();
		// The About screen must show its title and load the URL passed in the settings intent.
		AboutUsActivity about = TestSupport.follow(settings, AboutUsActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
		assertEquals(ABOUT, shadowOf((WebView) about.findViewById(R.id.web_us)).getLastLoadedUrl());
	}
}
