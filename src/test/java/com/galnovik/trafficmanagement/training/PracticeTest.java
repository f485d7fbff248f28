package com.galnovik.trafficmanagement.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExerciseActivity;
import com.galnovik.trafficmanagement.ui.StudyResultActivity;
import com.galnovik.trafficmanagement.ui.TrainSubpageActivity;
import com.galnovik.trafficmanagement.ui.exam.view.TextureVideoView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Waits with peek, which leaves the started intent in place, then lets started take it and
	 * check it opens StudyResultActivity. Calling started before anything was started would read
	 * null.
	 */
	private static Intent waitForResultScreen(final ExerciseActivity practice) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(practice).peekNextStartedActivity() != null;
			}
		});
		return TestSupport.started(practice, StudyResultActivity.class);
	}

	@Test
	public void loggedInUserAnswersWithRetriesAndSavesTheCredit() {
		TestSupport.logIn("2");
		TrainSubpageActivity list = TestSupport.start(TrainSubpageActivity.class,
				new Intent().putExtra("traintype", 1));
		// Category 1 holds two courses for this user.
		TrainingSteps.waitForRows(list, 2);
		ExerciseActivity practice = TrainingSteps.openCourse(list, 0);

		// Submitting with nothing chosen is refused with a toast.
		TrainingSteps.page(practice, 1).findViewById(R.id.answer_item_btn).performClick();
		assertEquals("请先完成答题", ShadowToast.getTextOfLatestToast());
		// 多选题：选了未提交不能下一题；答错还有机会时留在本题
		String unanswered = "请先阅读并答题，点击\"确定\"提交";
		((ViewGroup) TrainingSteps.page(practice, 1).findViewById(R.id.optionView)).getChildAt(0).performClick();
		practice.findViewById(R.id.tv_exercise_bottom_next).performClick();
		assertEquals(unanswered, ShadowToast.getTextOfLatestToast());
		// With only the first option picked, the answer is wrong, and the toast says two tries are
		// left.
		TrainingSteps.answer(practice, 1);
		TestSupport.waitForToast("答错了，您还有2次作答机会");
		practice.findViewById(R.id.tv_exercise_bottom_next).performClick();
		assertEquals(unanswered, ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the wait on the third question from matching this earlier
		// wrong-answer toast.
		ShadowToast.reset();
		TrainingSteps.answer(practice, 1, "B", "C");
		TestSupport.waitForToast("答对了");
		TrainingSteps.waitForQuestion(practice, 2);
		// 判断题只有一次机会：答错也进入下一题
		TrainingSteps.answer(practice, 2, "B");
		TrainingSteps.waitForQuestion(practice, 3);
		TrainingSteps.answer(practice, 3, "A");
		TestSupport.waitForToast("答错了，您还有2次作答机会");
		// Question 3 is right on its second try. Questions 1 and 3 are right, and question 2 is
		// wrong.
		TrainingSteps.answer(practice, 3, "C");

		// 三题对两题：1.5 学分的 2/3
		Intent result = waitForResultScreen(practice);
		// A delta of 0 demands exactly 1.0.
		assertEquals(1.0, result.getDoubleExtra("credit_info", -1), 0);
		StudyResultActivity screen = TestSupport.start(StudyResultActivity.class, result);
		TestSupport.waitForText(screen, "本次获得学分：1.0");

		// 返回：结果页 -> 练习页 -> 课程列表，列表重新加载
		screen.findViewById(R.id.tv_exercise_back).performClick();
		// Robolectric does not pass results back by itself. The test hands code 32 to the practice
		// screen, which finishes with 31, and hands 31 to the list, which then reloads.
		assertEquals(32, shadowOf(screen).getResultCode());
		shadowOf(practice).receiveResult(result, 32, null);
		assertTrue(practice.isFinishing());
		assertEquals(31, shadowOf(practice).getResultCode());
		shadowOf(list).receiveResult(practice.getIntent(), 31, null);
		// The course now shows 1 of its 1.5 credits.
		TestSupport.waitForText(list, "学分：1/1.5");

		// 再次打开已学完的课程：每题都已作答，没有提交按钮
		ExerciseActivity again = TrainingSteps.openCourse(list, 0);
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.GONE, TrainingSteps.page(again, i).findViewById(R.id.answer_item_btn).getVisibility());
		}
	}

	@Test
	public void guestSeesPictureAndPlaysVideoThenGetsResult() {
		// No logIn call is made in this test, so the course is opened as a guest.
		TrainSubpageActivity list = TestSupport.start(TrainSubpageActivity.class,
				new Intent().putExtra("traintype", 0));
		TrainingSteps.waitForRows(list, 10);
		ExerciseActivity practice = TrainingSteps.openCourse(list, 0);
		// The first question of this course shows its picture.
		assertEquals(View.VISIBLE, TrainingSteps.page(practice, 1).findViewById(R.id.iv_exercise_item).getVisibility());
		TrainingSteps.answer(practice, 1, "A", "B", "C");
		TrainingSteps.waitForQuestion(practice, 2);
		TrainingSteps.answer(practice, 2, "A");
		TrainingSteps.waitForQuestion(practice, 3);

		ViewGroup video = TrainingSteps.page(practice, 3);
		TextureVideoView player = (TextureVideoView) video.findViewById(R.id.videoView);
		// The shadow player gets a 5000 ms clip with a 200 ms preparation delay for the question's
		// video URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://test.example/video/course_1_3.mp4"),
				new ShadowMediaPlayer.MediaInfo(5000, 200));
		video.findViewById(R.id.img_play).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.fl_load).getVisibility());
		// 300 ms passes the 200 ms preparation, so the loading layer hides and playback runs. The
		// clip length shows as 00:05.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, video.findViewById(R.id.fl_load).getVisibility());
		assertTrue(player.isPlaying());
		assertTrue(TestSupport.screenText(video).contains("00:05"));
		// 5000 more ms plays the clip to its end, and the play button shows again.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, video.findViewById(R.id.img_play).getVisibility());

		TrainingSteps.answer(practice, 3, "C");
		TrainingSteps.waitForQuestion(practice, 4);
		TrainingSteps.answer(practice, 4, "A", "B", "C");
		// Answering question 4 opens the result screen, which carries exactly 2.0 credit.
		assertEquals(2.0, waitForResultScreen(practice).getDoubleExtra("credit_info", -1), 0);
	}
}
