/*
 * Checks the result page of a simulation exam with three right answers, one wrong and six
 * unanswered out of ten, and the answer review the page opens. The result intent comes from
 * ExamSteps.handIn, and ExamEndActivity is built directly from it.
 */
package com.galnovik.trafficmanagement.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExamEndActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamTempActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The result page after a simulation exam, and the answer review it opens. */
@RunWith(RobolectricTestRunner.class)
public class ExamEndTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void resultShowsTheCountsAndOpensTheReview() throws Exception {
		ExamTempActivity exam = ExamSteps.answeredSimulation(30);
		// setup() takes the result page through create, start and resume with the intent that
		// handIn returned.
		ExamEndActivity end = Robolectric.buildActivity(ExamEndActivity.class, ExamSteps.handIn(exam)).setup().get();
		String text = TestSupport.screenText(end.getWindow().getDecorView());
		// Three right answers give 3 points, below the pass mark of 6 that openSimulation passes
		// as examRule. The immediate hand-in keeps the elapsed minutes at 00.
		assertTrue(text, text.contains("答对3题，答错1题，未答6题") && text.contains("3分") && text.contains("考试用时：00："));
		// Because 3 is below the pass mark, the result shows the no-pass image.
		assertEquals(R.drawable.no_pass_exam_test,
				shadowOf(((ImageView) end.findViewById(R.id.img_tips)).getDrawable()).getCreatedFromResId());
		// The photo strip stays hidden for a simulation exam.
		assertEquals(View.GONE, end.findViewById(R.id.ll_exam_end_pic).getVisibility());

		end.findViewById(R.id.tv_exam_end_see).performClick();
		ExamTempActivity review = TestSupport.follow(end, ExamTempActivity.class);
		// In review mode the hand-in button is hidden; showing the answer reveals the explanation
		// and changes the toggle's label, as the next two waits check.
		assertEquals(View.GONE, review.findViewById(R.id.ll_exam_submit).getVisibility());
		review.findViewById(R.id.ll_exam_bottom_item_see).performClick();
		TestSupport.waitForText(review, "连续驾驶不得超过4小时，停车休息不少于20分钟。");
		TestSupport.waitForText(review, "隐藏答案");
		review.findViewById(R.id.ll_exam_bottom_item_num).performClick();
		// The answer grid in review repeats the same counts as the result page.
		assertTrue(ExamSteps.dialogText(), ExamSteps.dialogText().contains("答对3题，答错1题，未答6题"));
	}
}
