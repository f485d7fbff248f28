/*
 * Drives the exam screen through answering, the answer grid, hand-in, leaving, the countdown and
 * the official exam's photo checkpoints. Users come from ExamSteps.logInNewUser, and answered
 * exams use answerFour, which gives three right answers, so a hand-in is expected to score 3.
 * After a hand-in, newestLog reads the user's first entry from the User/Test list to check the
 * type, score and exam id that Backend stored. Official exams need a paid user and the photo taken
 * by ExamSteps.startOfficial.
 */
package com.galnovik.trafficmanagement.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.ExamEndActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamTempActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Taking the exam: answering, the answer grid, hand-in, leaving, the countdown and the official exam's photos. */
@RunWith(RobolectricTestRunner.class)
public class ExamTempTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void simulationExamIsAnsweredAndHandedIn() throws Exception {
		ExamTempActivity exam = ExamSteps.answeredSimulation(30);
		exam.findViewById(R.id.ll_exam_bottom_item_num).performClick();
		// The grid counts 4 answered and 6 unanswered; tapping the cell labelled "10" jumps to
		// pager index 9, and the bottom counter then reads 10/10.
		assertTrue(ExamSteps.dialogText(), ExamSteps.dialogText().contains("已答4题，未答6题"));
		ExamSteps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10").performClick();
		assertEquals(9, ((ViewPager) exam.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("10/10", ((TextView) exam.findViewById(R.id.exam_bottom_text_num)).getText().toString());

		exam.findViewById(R.id.ll_exam_submit).performClick();
		// The hand-in confirmation repeats the answered count; its right button confirms, and
		// handedIn waits for the upload toast and the screen finishing.
		assertTrue(ExamSteps.dialogText(), ExamSteps.dialogText().contains("您已答4题，共10题，确定要交卷吗？"));
		ExamSteps.clickInDialog(R.id.tv_pic_hint_right);
		ExamSteps.handedIn(exam);
		JsonObject log = newestLog();
		// Type "1" marks a simulation, and the score of 3 matches the three right answers.
		assertEquals("1", log.get("type").getAsString());
		assertEquals("3", log.get("score").getAsString());
	}

	@Test
	public void simulationAsksBeforeLeavingAndOfficialRefuses() throws Exception {
		// The user is paid so the same test can also open an official exam.
		Backend.setPaid(ExamSteps.logInNewUser());
		ExamTempActivity simulation = ExamSteps.openSimulation(30);
		simulation.findViewById(R.id.tv_exam_back).performClick();
		assertTrue(ExamSteps.dialogText(), ExamSteps.dialogText().contains("考试尚未完成，是否退出？"));
		// The simulation's back button asks first, and the dialog's left button leaves the exam.
		ExamSteps.clickInDialog(R.id.tv_pic_hint_left);
		assertTrue(simulation.isFinishing());

		ExamTempActivity official = ExamSteps.openExam(ExamSteps.startOfficial(ExamSteps.openOfficialStart()));
		// The official exam hides its back button, and a hardware back press only shows a toast
		// without finishing.
		assertEquals(View.GONE, official.findViewById(R.id.tv_exam_back).getVisibility());
		official.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("考试过程中不允许退出", ShadowToast.getTextOfLatestToast());
		assertFalse(official.isFinishing());
	}

	@Test
	public void timeUpHandsTheExamIn() throws Exception {
		ExamTempActivity exam = ExamSteps.answeredSimulation(1);
		// With a one-minute exam, idling the main looper 60 seconds runs the whole countdown, so
		// the time label shows the end text and the exam is handed in with no click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("考试结束", ((TextView) exam.findViewById(R.id.tv_exam_time)).getText().toString());
		ExamSteps.handedIn(exam);
		assertEquals("3", newestLog().get("score").getAsString());
	}

	@Test
	public void officialExamTakesPhotosAtTheCheckpointAndBeforeHandIn() throws Exception {
		Backend.setPaid(ExamSteps.logInNewUser());
		Intent intent = ExamSteps.startOfficial(ExamSteps.openOfficialStart());
		ExamTempActivity exam = ExamSteps.openExam(intent);
		ExamSteps.answerFour(exam);
		// Passing no options only moves the pager to the fifth question, where the photo dialog
		// appears.
		ExamSteps.answer(exam, 4);// 第 5 题（tag）要拍照
		ExamSteps.clickInDialog(R.id.tv_pic_hint_left);
		// takePhoto runs the camera screen and hands its result back to the exam, which then
		// uploads the photo.
		ExamSteps.takePhoto(exam);
		TestSupport.waitForToast("图像上传成功，请继续答题");

		// 底部交卷也要先拍现场照片：到最后一题请求拍照
		exam.findViewById(R.id.ll_exam_submit).performClick();
		// Confirming hand-in before the last question brings a dialog asking for a photo and moves
		// the pager to index 9; the right button then dismisses it.
		ExamSteps.clickInDialog(R.id.tv_pic_hint_right);
		assertTrue(ExamSteps.dialogText(), ExamSteps.dialogText().contains("请拍摄本人正面照片"));
		assertEquals(9, ((ViewPager) exam.findViewById(R.id.viewpager)).getCurrentItem());
		ExamSteps.clickInDialog(R.id.tv_pic_hint_right);

		// Again no options are passed; this only reaches the last page, whose own submit button
		// asks for the final photo.
		ExamSteps.answer(exam, 9);
		ExamSteps.page((ViewPager) exam.findViewById(R.id.viewpager)).findViewById(R.id.btn_submit).performClick();
		ExamSteps.clickInDialog(R.id.tv_pic_hint_left);
		ExamSteps.takePhoto(exam);
		Intent end = ExamSteps.handedIn(exam);
		// Three images come back: the start photo, the checkpoint photo and the hand-in photo.
		assertEquals(3, end.getStringArrayListExtra("examImgUris").size());
		JsonObject log = newestLog();
		assertEquals("2", log.get("type").getAsString());
		// The stored log's test_id must equal the exam_id issued by the start page, and both the
		// photo and the log uploads went out as HTTPS POST.
		assertEquals(intent.getStringExtra("exam_id"), log.get("test_id").getAsString());
		assertEquals("POST https", Backend.lastRequest("/Test/uploadPic"));
		assertEquals("POST https", Backend.lastRequest("/Test/setTestLog"));

		ExamEndActivity result = Robolectric.buildActivity(ExamEndActivity.class, end).setup().get();
		// For an official exam, the result page shows the photos and hides the review link.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_exam_end_pic).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.tv_exam_end_see).getVisibility());
	}

	/** The newest exam log of the logged-in user, as the stand-in lists them. */
	private static JsonObject newestLog() throws Exception {
		// Lists page 1 of the current user's exam logs and takes entry 0 as the newest; an empty
		// list makes get(0) throw IndexOutOfBoundsException.
		JsonObject logs = TestSupport.call("User/Test?page=1&uid=" + BtApp.getInstance().getLoginInfo().uid + "&token="
				+ BtApp.getInstance().getLoginInfo().token);
		return logs.getAsJsonArray("data").get(0).getAsJsonObject();
	}
}
