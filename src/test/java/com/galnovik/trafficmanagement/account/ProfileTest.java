/*
 * Drives the profile screen and its phone and driver-type editors under Robolectric, checking that
 * each edit reaches Backend and shows when the profile is opened again. Each test logs in through
 * AccountSteps and opens the profile with profile(), which waits until a value from the server's
 * answer is on screen. It then clicks into an editor, checks that a rejected or failed save leaves
 * the editor open, and saves for real. Backend is started once per class, before any test runs.
 */
package com.galnovik.trafficmanagement.account;

import static com.galnovik.trafficmanagement.account.AccountSteps.PWD;
import static com.galnovik.trafficmanagement.account.AccountSteps.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.DriverTypeActivity;
import com.galnovik.trafficmanagement.ui.ModifyphoneNumber;
import com.galnovik.trafficmanagement.ui.PersonInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Profile (from the personal centre), with its phone and driver-type editors. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Runs once before every test of the class, so each log-in and screen load finds Backend
	 * started.
	 */
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The profile as the personal centre opens it, once the stand-in's answer shows. */
	static PersonInfoActivity profile(UserLoginInfo user, String shown) {
		// The user is identified only by the uid and token extras, copied from the logged-in
		// UserLoginInfo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class);
		intent.putExtra("uid", user.uid);
		intent.putExtra("token", user.token);
		PersonInfoActivity screen = TestSupport.start(PersonInfoActivity.class, intent);
		// The shown value only appears once the server's answer is on screen, so the fields are
		// filled before any test reads them.
		TestSupport.waitForText(screen, shown);
		// the screen loads in onCreate and again in onResume
		TestSupport.waitForCalls();
		return screen;
	}

	static String text(PersonInfoActivity screen, int id) {
		// The cast assumes the id names a TextView; any other view type throws ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUser() {
		// This phone belongs to a user Backend already knows, so its fixed personal fields can be
		// asserted exactly.
		PersonInfoActivity screen = profile(AccountSteps.logIn("13800000001", PWD), "13800000001");
		assertEquals("张伟", text(screen, R.id.tv_real_name));
		assertEquals("男", text(screen, R.id.tv_real_sex));
		assertEquals("1980-01-01", text(screen, R.id.tv_date_birth));
		assertEquals("530102198001011234", text(screen, R.id.tv_id_number));
		assertEquals("昆明市五华区人民中路18号", text(screen, R.id.tv_zz_address));
		assertEquals("客车", text(screen, R.id.car_type));
	}

	@Test
	public void changePhone() {
		// newUser returns the new user's phone; a fresh user per test keeps the phone change from
		// affecting other tests that log in with the known number.
		String phone = AccountSteps.newUser("孙丽");
		UserLoginInfo user = AccountSteps.logIn(phone, PWD);
		PersonInfoActivity screen = profile(user, phone);
		screen.findViewById(R.id.re_person_phone).performClick();
		ModifyphoneNumber edit = TestSupport.follow(screen, ModifyphoneNumber.class);
		// The editor opens prefilled with the current phone.
		assertEquals(phone, ((TextView) edit.findViewById(R.id.editText1)).getText().toString());

		// The toast is read right after the click with no wait, so the seven-digit number is
		// rejected synchronously by the click itself.
		setText(edit, R.id.editText1, "1234567");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("您输入的手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		String newPhone = AccountSteps.newPhone();
		setText(edit, R.id.editText1, newPhone);
		edit.findViewById(R.id.tv_save).performClick();
		TestSupport.waitForToast("提交成功!");
		assertTrue(edit.isFinishing());
		// On success the editor finishes and stores the new number in the "userlogin" preferences
		// under "phone"; the "" default makes a missing key fail the assertion.
		assertEquals(newPhone, edit.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("phone", ""));
		// Reopening the profile and waiting for the new number shows the change reached Backend,
		// not only the local preferences.
		profile(user, newPhone);
	}

	@Test
	public void changeDriverType() {
		UserLoginInfo user = AccountSteps.logIn(AccountSteps.newUser("周杰"), PWD);
		// A new user's profile shows the same driver type as the known user, so that text is used
		// as the loaded signal.
		PersonInfoActivity screen = profile(user, "客车");
		screen.findViewById(R.id.re_person_driver).performClick();
		DriverTypeActivity edit = TestSupport.follow(screen, DriverTypeActivity.class);
		// The editor marks the current type: the first row's marker is visible and the third row's
		// is not.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.img_red_one).getVisibility());
		assertFalse(edit.findViewById(R.id.img_red_three).getVisibility() == View.VISIBLE);

		// failNext makes only the next /User/Type request fail, so the truck click shows the
		// failure toast and the editor stays open with the stored type unchanged.
		Backend.failNext("/User/Type");
		edit.findViewById(R.id.re_truck).performClick();
		TestSupport.waitForToast("提交失败!");
		assertFalse(edit.isFinishing());

		// The next request is no longer failed, so the taxi click succeeds and finishes the
		// editor; the reopened profile must then show the new type.
		edit.findViewById(R.id.taxi).performClick();
		TestSupport.waitForToast("修改成功!");
		assertTrue(edit.isFinishing());
		assertEquals("出租车", text(profile(user, "出租车"), R.id.car_type));
	}
}
