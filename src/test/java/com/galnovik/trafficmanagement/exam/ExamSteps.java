package com.galnovik.trafficmanagement.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExamEndActivity;
import com.galnovik.trafficmanagement.ui.ExamStartActivity;
import com.galnovik.trafficmanagement.ui.exam.CameraActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamTempActivity;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the exam tests. */
final class ExamSteps {

	static final String CARD = "530102199001012345";
	static final String CODE = "530100201900777";

	private ExamSteps() {
	}

	/** Registers a user of its own with the stand-in (unpaid, no exam logs) and logs it in; returns the uid. */
	static String logInNewUser() throws IOException {
		JsonObject login = TestSupport.newUser("name=%E7%8E%8B%E8%80%83&sex=%E7%94%B7&card=" + CARD + "&code=" + CODE);
		return TestSupport.logIn(login.get("uid").getAsString()).uid;
	}

	/** Waits until the screen's loading layer is gone (its answer has come). */
	static void waitLoaded(final Activity screen) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.root_view).getVisibility() != View.VISIBLE;
			}
		});
	}

	/** Waits until a dialog with this view is shown, and clicks the view. */
	static void clickInDialog(final int id) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest dialog, or "" when none is showing. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? TestSupport.screenText(d.getWindow().getDecorView()) : "";
	}

	/** Goes to question n (0-based) with the bottom bar and taps the options given. */
	static void answer(ExamTempActivity exam, int n, String... options) {
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
		while (pager.getCurrentItem() < n) {
			exam.findViewById(R.id.ll_exam_bottom_item_next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		View page = page(pager);
		for (String option : options) {
			View row = option(page, option);
			assertTrue("no option " + option, row != null);
			row.performClick();
		}
	}

	/** The page the pager shows. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	/** The view below root that shows exactly this text. */
	static View withText(View root, String text) {
		for (View view : all(root, new ArrayList<View>())) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	/** The option row below root for this letter. */
	private static View option(View root, String option) {
		for (View view : all(root, new ArrayList<View>())) {
			Object tag = view.getTag(R.string.tag_optionbean);
			if (tag instanceof OptionBean && option.equals(((OptionBean) tag).getOption())) {
				return view;
			}
		}
		return null;
	}

	/** The view and all views below it. */
	private static List<View> all(View view, List<View> into) {
		into.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** The simulation exam as its start page opens it (length in minutes). */
	static ExamTempActivity openSimulation(int length) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTempActivity.class);
		intent.putExtra("examTitle", "模拟考试");
		intent.putExtra("examType", 1);
		intent.putExtra("examLength", length);
		intent.putExtra("examRule", "6");
		return openExam(intent);
	}

	/** Opens the exam screen and waits for the questions. */
	static ExamTempActivity openExam(Intent intent) {
		ExamTempActivity exam = TestSupport.start(ExamTempActivity.class, intent);
		TestSupport.waitForText(exam, "1/10");
		return exam;
	}

	/** Answers questions 1-3 right and question 4 wrong (single, multiple, true/false, single). */
	static void answerFour(ExamTempActivity exam) {
		answer(exam, 0, "B");
		answer(exam, 1, "A", "B", "C");
		answer(exam, 2, "A");
		answer(exam, 3, "A");
	}

	/** A new user's simulation exam (length in minutes) with the four answers above. */
	static ExamTempActivity answeredSimulation(int length) throws IOException {
		logInNewUser();
		ExamTempActivity exam = openSimulation(length);
		answerFour(exam);
		return exam;
	}

	/** Hands the exam in from the bottom bar; the result page's intent. */
	static Intent handIn(ExamTempActivity exam) {
		exam.findViewById(R.id.ll_exam_submit).performClick();
		clickInDialog(R.id.tv_pic_hint_right);
		return handedIn(exam);
	}

	/** Waits for the hand-in; the result page's intent. */
	static Intent handedIn(ExamTempActivity exam) {
		TestSupport.waitForToast("考试结果上传成功");
		assertTrue(exam.isFinishing());
		return TestSupport.started(exam, ExamEndActivity.class);
	}

	/** Takes the photo that the screen asked for in the camera screen and hands it back. */
	static void takePhoto(Activity from) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
		camera.findViewById(R.id.tv_camera_take).performClick();
		assertTrue(camera.isFinishing());
		Intent photo = shadowOf(camera).getResultIntent();
		shadowOf(from).receiveResult(asked.intent, shadowOf(camera).getResultCode(), photo);
	}

	/** The start page of the official exam, as the identity check opens it. */
	static ExamStartActivity openOfficialStart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamStartActivity.class);
		intent.putExtra("examTitle", "正式考试");
		intent.putExtra("examType", 2);
		ExamStartActivity start = TestSupport.start(ExamStartActivity.class, intent);
		waitLoaded(start);
		return start;
	}

	/** Starts the official exam with the head photo (paid user); the exam screen's intent. */
	static Intent startOfficial(ExamStartActivity start) {
		start.findViewById(R.id.tv_exam_start).performClick();
		clickInDialog(R.id.tv_pic_hint_left);
		takePhoto(start);
		TestSupport.waitForToast("图像上传成功，请开始答题");
		return TestSupport.started(start, ExamTempActivity.class);
	}
}
