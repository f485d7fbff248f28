package com.galnovik.trafficmanagement.training;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.ExerciseActivity;
import com.galnovik.trafficmanagement.ui.TrainSubpageActivity;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the training tests. */
final class TrainingSteps {

	private TrainingSteps() {
	}

	/** Waits until the course list shows this many rows. */
	static void waitForRows(TrainSubpageActivity list, final int rows) {
		final ListView lv = (ListView) list.findViewById(R.id.plv_train_subpage);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getCount() == rows;
			}
		});
	}

	/** Taps a course row and opens the practice screen that it starts, loaded. */
	static ExerciseActivity openCourse(TrainSubpageActivity list, int row) {
		shadowOf((ListView) list.findViewById(R.id.plv_train_subpage)).performItemClick(row);
		ExerciseActivity practice = TestSupport.follow(list, ExerciseActivity.class);
		waitForQuestion(practice, 1);
		return practice;
	}

	/** The page of question number (1-based). */
	static ViewGroup page(ExerciseActivity practice, int number) {
		return (ViewGroup) ((ViewGroup) practice.findViewById(R.id.exercise_gallery)).getChildAt(number - 1);
	}

	/** Taps the options with these letters on the question's page, then its submit button. */
	static void answer(ExerciseActivity practice, int number, String... letters) {
		ViewGroup page = page(practice, number);
		ViewGroup options = (ViewGroup) page.findViewById(R.id.optionView);
		for (String letter : letters) {
			options.getChildAt(OptionBean.getAnswerIndex(letter)).performClick();
		}
		page.findViewById(R.id.answer_item_btn).performClick();
	}

	/**
	 * Waits until the practice screen shows question number. The pages slide by a Scroller that
	 * moves on drawn frames, which Robolectric does not draw by itself: each round draws one.
	 */
	static void waitForQuestion(final ExerciseActivity practice, final int number) {
		final View window = practice.getWindow().getDecorView();
		final TextView num = (TextView) practice.findViewById(R.id.tv_exercise_bottom_num);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				if (window.getWidth() > 0) {
					Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
					window.draw(new Canvas(frame));
				}
				return num.getText().toString().startsWith(number + "/");
			}
		});
	}
}
