package com.galnovik.trafficmanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the screen tests: the backend stand-in, waiting on HTTP, reading the screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (HTTP answers come back on it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** Waits until a toast with this text is shown. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until some view of the activity shows this text. */
	public static void waitForText(final Activity activity, final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** All texts of shown TextViews below the view, one a line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Builds, creates, starts and resumes the screen that the intent names. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** The next screen that the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
