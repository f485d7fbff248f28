package com.galnovik.trafficmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Shared steps of the screen tests: the backend stand-in, waiting on HTTP, reading the screen. */
public final class TestSupport {

	private static int count;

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

	/** Waits until no HTTP call of the app runs, so that no answer of this test comes in the next one. */
	public static void waitForCalls() {
		try {
			Field client = OkHttpClientManager.class.getDeclaredField("client");
			client.setAccessible(true);
			final Dispatcher dispatcher = ((OkHttpClient) client.get(null)).getDispatcher();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0;
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** Pulls the list down far past the refresh threshold and lets go. */
	public static void pullDown(ListView list) {
		float far = 400 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + far, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + far, 0));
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

	/** The intent of the screen that the activity started next, checked to open cls. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The next screen the activity started must be cls; it is built and shown with that intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	/** The user as the log-in screen leaves them: uid and the token the stand-in issued. */
	public static UserLoginInfo logIn(String uid) {
		UserLoginInfo info = new UserLoginInfo();
		info.status = 1;
		info.uid = uid;
		info.token = Backend.token(uid);
		BtApp.getInstance().setLoginInfo(info);
		return info;
	}

	/** Home, once its data (numbers, notice, help page) has come. */
	public static HomeActivity homeWithData() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BtApp.getInstance().getHomeInfo() != null;
			}
		});
		return home;
	}

	/** A GET of the stand-in's API. */
	public static JsonObject call(String path) throws IOException {
		Request request = new Request.Builder().url("http://test.example/yunan/api.php/" + path).build();
		String body = new OkHttpClient().newCall(request).execute().body().string();
		return new JsonParser().parse(body).getAsJsonObject();
	}

	/**
	 * Registers a user of its own with the stand-in (query: its fields but phone, code and
	 * password) and logs it in with the API; the log-in answer (uid, token).
	 */
	public static JsonObject newUser(String query) throws IOException {
		String phone = String.format("136%08d", (System.currentTimeMillis() * 10 + ++count) % 100000000L);
		call("Login/GetCode?type=1&phone=" + phone);
		call("Login/Register?" + query + "&paw=123456&phone=" + phone + "&re_code=" + Backend.lastCode(phone));
		return call("Login/Login?pwd=123456&name=" + phone);
	}
}
