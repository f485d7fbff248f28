/*
 * Drives registration and password reset, both opened from the log-in screen and both gated by the
 * SMS code that Backend records for a phone. Each test first submits the wrong code "0" and checks
 * for the error toast. It then reads the real code with Backend.lastCode and submits again.
 * Afterwards it checks that the request went out as an HTTPS POST and that logging in through
 * AccountSteps reflects the new account or password.
 */
package com.galnovik.trafficmanagement.account;

import static com.galnovik.trafficmanagement.account.AccountSteps.PWD;
import static com.galnovik.trafficmanagement.account.AccountSteps.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ForgetPwdActivity;
import com.galnovik.trafficmanagement.ui.UserLoginActivity;
import com.galnovik.trafficmanagement.ui.UserRegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Register and forgotten password, both from the log-in screen, both with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		// The log-in screen is started with an empty intent; it needs no extras.
		UserLoginActivity login = TestSupport.start(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.register).performClick();
		UserRegisterActivity screen = TestSupport.follow(login, UserRegisterActivity.class);

		String phone = AccountSteps.newPhone();
		screen.findViewById(R.id.sex_nv).performClick();
		screen.findViewById(R.id.register_data).performClick();
		// DatePickerDialog months are zero-based, so updateDate(1990, 4, 20) shows as 1990-05-20
		// once the positive button is clicked.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitForText(screen, "1990-05-20");
		AccountSteps.fillAndGetCode(screen, "陈静", phone);
		// After the code is requested, its button is disabled, which keeps a second request from
		// starting at once.
		assertFalse(screen.findViewById(R.id.tv_code).isEnabled());

		// A code of "0" is refused, so the error toast shows and the screen must not finish.
		setText(screen, R.id.register_yzm, "0");
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("验证码错误");
		assertFalse(screen.isFinishing());

		// lastCode gives the code Backend issued for this phone, so this submission passes.
		setText(screen, R.id.register_yzm, Backend.lastCode(phone));
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("注册成功");
		// lastRequest reports the method and scheme of the last call to the path, here "POST
		// https".
		assertEquals("POST https", Backend.lastRequest("/Login/Register"));
		UserLoginActivity again = TestSupport.follow(screen, UserLoginActivity.class);
		assertEquals(phone, ((TextView) again.findViewById(R.id.tv_username)).getText().toString());
		// Logging in with PWD and getting back the entered name shows the account was created with
		// that password and name.
		assertEquals("陈静", AccountSteps.logIn(phone, PWD).username);
	}

	@Test
	public void forgottenPasswordWithSmsCode() {
		String phone = AccountSteps.newUser("王强");
		UserLoginActivity login = TestSupport.start(UserLoginActivity.class, new Intent());
		login.findViewById(R.id.forget_pass).performClick();
		ForgetPwdActivity screen = TestSupport.follow(login, ForgetPwdActivity.class);
		// The reset screen is expected to prefill the phone of the user just created.
		assertEquals(phone, ((TextView) screen.findViewById(R.id.ed_phone)).getText().toString());

		screen.findViewById(R.id.tv_code).performClick();
		TestSupport.waitForToast("验证码获取成功");
		setText(screen, R.id.ed_one_pwd, "654321");
		setText(screen, R.id.ed_two_pwd, "654321");
		setText(screen, R.id.ed_code, "0");
		screen.findViewById(R.id.tv_exam_start).performClick();
		// As in registration, the wrong code is refused before the real one is tried.
		TestSupport.waitForToast("验证码错误");

		setText(screen, R.id.ed_code, Backend.lastCode(phone));
		screen.findViewById(R.id.tv_exam_start).performClick();
		TestSupport.waitForToast("密码修改成功");
		assertEquals("POST https", Backend.lastRequest("/Login/Forgetpwd"));
		TestSupport.follow(screen, UserLoginActivity.class);
		// logIn returns null when Backend refuses the credentials, so the old password failing and
		// the new one working together prove the reset.
		assertNull(AccountSteps.logIn(phone, PWD));
		assertEquals("王强", AccountSteps.logIn(phone, "654321").username);
	}
}
