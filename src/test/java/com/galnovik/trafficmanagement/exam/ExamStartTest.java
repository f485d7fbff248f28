/*
 * Checks the official exam's start page. An unpaid user sees the fee notice with start disabled.
 * After Backend.setPaid, a reopened page shows the exam details and starts only through a head
 * photo, handled by ExamSteps.startOfficial, which returns the exam screen's intent.
 */
package com.galnovik.trafficmanagement.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExamStartActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The exam's start page: the official exam takes and uploads a photo first. */
@RunWith(RobolectricTestRunner.class)
public class ExamStartTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void officialExamNeedsTheFeeThenStartsWithAPhoto() throws Exception {
		String uid = ExamSteps.logInNewUser();
		ExamStartActivity start = ExamSteps.openOfficialStart();
		TestSupport.waitForText(start, "请缴费后参加正式考试");
		assertFalse(start.findViewById(R.id.tv_exam_start).isEnabled());

		// The page is opened again after paying, because the first instance has already loaded the
		// unpaid state.
		Backend.setPaid(uid);
		start = ExamSteps.openOfficialStart();
		String text = TestSupport.screenText(start.getWindow().getDecorView());
		assertTrue(text, text.contains("考试科目：从业人员继续教育考试") && text.contains("考试时长：45分钟") && text.contains("及格分数：6分"));
		Intent exam = ExamSteps.startOfficial(start);
		// The photo path must name a file that exists, and the exam id must be non-empty. The
		// length of 45 and rule "6" match the details shown on the page.
		assertTrue(new File(exam.getStringExtra("head_photo_path")).isFile());
		assertFalse(exam.getStringExtra("exam_id").isEmpty());
		assertEquals(2, exam.getIntExtra("examType", 0));
		assertEquals(45, exam.getIntExtra("examLength", 0));
		assertEquals("6", exam.getStringExtra("examRule"));
		assertTrue(start.isFinishing());
	}
}
