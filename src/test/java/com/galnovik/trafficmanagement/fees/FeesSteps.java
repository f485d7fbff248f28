package com.galnovik.trafficmanagement.fees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.IwantPayActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Shared steps of the fee tests: the pay hub as the personal centre opens it, following screens. */
final class FeesSteps {

	/** The pay URL of the seeded home data, which the personal centre passes on. */
	static final String PAY_URL = "http://test.example/page/pay";
	private static int count;

	private FeesSteps() {
	}

	/** Logs the user in (as the log-in screen leaves it) and opens the hub with the personal centre's extras. */
	static IwantPayActivity hub(String uid) {
		UserLoginInfo info = new UserLoginInfo();
		info.status = 1;
		info.uid = uid;
		info.token = Backend.token(uid);
		info.username = "user" + uid;
		BtApp.getInstance().setLoginInfo(info);
		Intent intent = new Intent(BtApp.getInstance(), IwantPayActivity.class);
		intent.putExtra("pay", PAY_URL);
		intent.putExtra("token", info.token);
		intent.putExtra("uid", uid);
		intent.putExtra("username", info.username);
		return TestSupport.start(IwantPayActivity.class, intent);
	}

	/** Clicks the view; the screen it starts must be cls, which is then built and shown. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits for a tips dialog with this text and confirms it. */
	static void confirmTips(final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView tips = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_tips);
				return tips != null && text.equals(tips.getText().toString());
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Registers a user of its own with the stand-in (no payments yet) and returns its uid. */
	static String newUser() throws IOException {
		String phone = String.format("137%08d", (System.currentTimeMillis() * 10 + ++count) % 100000000L);
		call("Login/GetCode?type=1&phone=" + phone);
		call("Login/Register?name=fees&paw=123456&phone=" + phone + "&re_code=" + Backend.lastCode(phone));
		return call("Login/Login?pwd=123456&name=" + phone).get("uid").getAsString();
	}

	private static JsonObject call(String path) throws IOException {
		Request request = new Request.Builder().url("http://test.example/yunan/api.php/" + path).build();
		String body = new OkHttpClient().newCall(request).execute().body().string();
		return new JsonParser().parse(body).getAsJsonObject();
	}
}
