/*
 * Checks the rescue request that home's urgent-help entry opens. With a logged-in user and a
 * position, it sends the geocoded address and the description, and it refuses a second request
 * soon after without calling Backend. Without a login it shows a log-in tips dialog, and without a
 * position it shows a waiting toast. An empty description is sent as empty content.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.RoadRescueActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RoadRescueTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Home's urgent-help entry opens the rescue screen. */
	private static RoadRescueActivity open() {
		// Rescue is reached from home, as a user reaches it, and the recorded intent is checked
		// before the screen is built from it.
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_ungency_help).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(RoadRescueActivity.class.getName(), next.getComponent().getClassName());
		return TestSupport.start(RoadRescueActivity.class, next);
	}

	@Test
	public void sendsTheRescueWithTheAddressAndRefusesASecondSoonAfter() {
		TestSupport.logIn(HelpSteps.UID);
		HelpSteps.locate();
		RoadRescueActivity screen = open();
		((EditText) screen.findViewById(R.id.ed_message)).setText("车辆抛锚");
		screen.findViewById(R.id.img_rescuse).performClick();
		TestSupport.waitForToast("救援信息提交成功");
		// The count is taken after the first success so that the refused second tap can be
		// compared against it.
		int sent = Backend.roadReports(HelpSteps.UID).size();
		Map<String, String> report = HelpSteps.last(Backend.roadReports(HelpSteps.UID));
		assertEquals(HelpSteps.ADDRESS, report.get("address"));
		assertEquals("车辆抛锚", report.get("content"));

		screen.findViewById(R.id.img_rescuse).performClick();
		// The refusal happens on the screen itself, so its toast is present at once and no wait is
		// needed.
		assertEquals(screen.getString(R.string.ui_road_rescuse_nosubmit_tips), ShadowToast.getTextOfLatestToast());
		// An unchanged count shows that the refused tap sent nothing to Backend.
		assertEquals(sent, Backend.roadReports(HelpSteps.UID).size());
	}

	@Test
	public void asksForLogInThenWaitsForTheLocationThenSendsWithoutDescription() {
		RoadRescueActivity screen = open();
		// No user has logged in yet in this test, so the first tap only produces the log-in tips
		// dialog.
		screen.findViewById(R.id.img_rescuse).performClick();
		TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
		assertEquals("请登录后使用该功能", tips.getText().toString());

		TestSupport.logIn(HelpSteps.UID);
		screen.findViewById(R.id.img_rescuse).performClick();
		// showedToast searches every toast shown, not only the latest.
		assertTrue(ShadowToast.showedToast("暂未获取到您的定位信息，请稍候..."));

		// the description is optional
		HelpSteps.locate();
		screen.findViewById(R.id.img_rescuse).performClick();
		TestSupport.waitForToast("救援信息提交成功");
		// With no text typed, the report still goes out, with an empty content field.
		assertEquals("", HelpSteps.last(Backend.roadReports(HelpSteps.UID)).get("content"));
	}
}
