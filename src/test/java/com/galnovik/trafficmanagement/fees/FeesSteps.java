package com.galnovik.trafficmanagement.fees;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.IwantPayActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the fee tests: the pay hub as the personal centre opens it, following screens. */
final class FeesSteps {

	/** The pay URL of the seeded home data, which the personal centre passes on. */
	static final String PAY_URL = "http://test.example/page/pay";

	private FeesSteps() {
	}

	/** Logs the user in (as the log-in screen leaves it) and opens the hub with the personal centre's extras. */
	static IwantPayActivity hub(String uid) {
		UserLoginInfo info = TestSupport.logIn(uid);
		info.username = "user" + uid;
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
		return TestSupport.follow(from, cls);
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

}
