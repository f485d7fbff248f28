/*
 * Covers the gates of the exam-choice screen. A guest gets a log-in dialog, an unpaid user only
 * reaches the simulation (examType 1), and a paid user goes through the identity check to the
 * official exam (examType 2). Users come from ExamSteps.logInNewUser and stay unpaid until
 * Backend.setPaid is called on their uid. Before any click, ExamSteps.waitLoaded waits until the
 * choice screen's loading layer is hidden.
 */
package com.galnovik.trafficmanagement.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExamChooseActivity;
import com.galnovik.trafficmanagement.ui.ExamStartActivity;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamIdInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Exam choice with the fee check, and the identity check of the official exam. */
@RunWith(RobolectricTestRunner.class)
public class ExamChooseTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void guestLogsInFirstAndOfficialExamNeedsTheFee() throws Exception {
		// No user is logged in yet, so the exam tile shows the log-in dialog and starts no
		// activity.
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_exam).performClick();
		assertEquals("请登录后使用该功能",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The log-in happens after Home is already open, and the same Home then opens the choice
		// screen, so the log-in check runs at click time.
		ExamSteps.logInNewUser();
		home.findViewById(R.id.tv_home_exam).performClick();
		ExamChooseActivity choose = TestSupport.follow(home, ExamChooseActivity.class);
		ExamSteps.waitLoaded(choose);
		choose.findViewById(R.id.tv_exam_choose_official).performClick();
		// The unpaid user's official click only shows the fee toast and starts nothing.
		TestSupport.waitForToast("请缴费以后使用该功能");
		assertNull(shadowOf(choose).getNextStartedActivity());

		choose.findViewById(R.id.tv_exam_choose_simulation).performClick();
		Intent start = shadowOf(choose).getNextStartedActivity();
		assertEquals(ExamStartActivity.class.getName(), start.getComponent().getClassName());
		// getIntExtra defaults to 0, so a missing examType extra fails the check for 1.
		assertEquals(1, start.getIntExtra("examType", 0));
	}

	@Test
	public void paidUserConfirmsIdentityBeforeTheOfficialExam() throws Exception {
		// Paying before the choice screen opens lets the official click go through.
		Backend.setPaid(ExamSteps.logInNewUser());
		ExamChooseActivity choose = TestSupport.start(ExamChooseActivity.class, new Intent());
		ExamSteps.waitLoaded(choose);
		choose.findViewById(R.id.tv_exam_choose_official).performClick();
		ExamIdInfoActivity info = TestSupport.follow(choose, ExamIdInfoActivity.class);
		// CODE is a value the user was registered with, so its appearance means the identity data
		// has loaded.
		TestSupport.waitForText(info, ExamSteps.CODE);
		// The whole screen's text is searched, so the check does not depend on which view shows
		// each field.
		String text = TestSupport.screenText(info.getWindow().getDecorView());
		assertEquals(true, text.contains("王考") && text.contains("男") && text.contains(ExamSteps.CARD));

		info.findViewById(R.id.btn_confirm).performClick();
		Intent start = shadowOf(info).getNextStartedActivity();
		assertEquals(ExamStartActivity.class.getName(), start.getComponent().getClassName());
		// Confirming starts the official start page with examType 2 and its title, and the
		// identity screen finishes.
		assertEquals(2, start.getIntExtra("examType", 0));
		assertEquals("正式考试", start.getStringExtra("examTitle"));
		assertEquals(true, info.isFinishing());
	}
}
