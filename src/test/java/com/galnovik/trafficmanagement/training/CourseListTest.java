package com.galnovik.trafficmanagement.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.bean.TrainSubpageInfo;
import com.galnovik.trafficmanagement.ui.HelpOrTrainActivity;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.TrainSubpageActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

	@BeforeClass
	public static void backend() {
		// Started before any test, so the screens' HTTP calls in both tests reach it.
		Backend.start();
	}

	/** Drags a finger over the pull-to-refresh layout from one height to another. */
	private static void pull(TrainSubpageActivity list, int fromY, int toY) {
		View layout = list.findViewById(R.id.prl_train_subpage);
		long t = SystemClock.uptimeMillis();
		// pull(list, 400, 100) gives the heights 400, 250, 100, 100: an upward drag that asks for
		// more rows at the tail. pull(list, 100, 400) is a downward drag that reloads.
		int[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Every event shares t as both down time and event time, at x = 100. Going through
			// dispatchTouchEvent lets the layout's own interception see the gesture before the
			// list does.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void categoryFromHomePagesUpAndReloadsDown() {
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_train).performClick();
		HelpOrTrainActivity categories = TestSupport.follow(home, HelpOrTrainActivity.class);
		TestSupport.waitForText(categories, "安全培训");
		shadowOf((ListView) categories.findViewById(R.id.lv_help_or_train)).performItemClick(0);
		TrainSubpageActivity list = TestSupport.follow(categories, TrainSubpageActivity.class);
		// The first page of this category holds ten rows.
		TrainingSteps.waitForRows(list, 10);
		String text = TestSupport.screenText(list.getWindow().getDecorView());
		assertTrue(text, text.contains("政策法规") && text.contains("道路运输条例要点") && text.contains("学分：0/2"));

		ListView rows = (ListView) list.findViewById(R.id.plv_train_subpage);
		// Scrolling to the tenth row puts the list at its end, where the upward drag starts a page
		// load.
		rows.setSelection(9);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// 加载失败后再拉，加载的仍是第二页
		Backend.failNext("/Train/getCourseList");
		pull(list, 400, 100);
		// The failed call must be finished before the second drag, or its answer could land after
		// the retry.
		TestSupport.waitForCalls();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pull(list, 400, 100);
		TrainingSteps.waitForRows(list, 12);
		// Index 11 is the second row past the first ten, so the retry loaded page two and did not
		// skip to page three.
		assertEquals("运输企业安全责任", ((TrainSubpageInfo.TrainSubpageData) rows.getItemAtPosition(11)).title);

		// 尾部收起之后才能再拉
		rows.setSelection(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pull(list, 100, 400);
		// Pulling down from the top replaces the rows, so the count goes back to one page of ten.
		TrainingSteps.waitForRows(list, 10);
	}

	@Test
	public void categoryWithoutCoursesShowsEmptyState() {
		final TrainSubpageActivity list = TestSupport.start(TrainSubpageActivity.class,
				new Intent().putExtra("traintype", 5));
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isShown is true only when the view and every ancestor are visible.
				return list.findViewById(R.id.loadempty_view).isShown();
			}
		});
	}
}
