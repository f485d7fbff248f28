/*
 * Logs an existing account in through the log-in screen and opens the personal centre from Home.
 * It checks the shown name, waits for the avatar to load, and checks that the log-in went out as a
 * POST over https. It then clicks twelve rows in turn, checking which screen each opens and the
 * extras that screen receives.
 */
package com.galnovik.trafficmanagement.account;

import static com.galnovik.trafficmanagement.account.AccountSteps.PWD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.HomeInterfaceInfo;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.ui.CarDetectionInfoActivity;
import com.galnovik.trafficmanagement.ui.CommercialInsuranceActivity;
import com.galnovik.trafficmanagement.ui.EmploymentInfoActivity;
import com.galnovik.trafficmanagement.ui.ExamRecordActivity;
import com.galnovik.trafficmanagement.ui.IwantPayActivity;
import com.galnovik.trafficmanagement.ui.MyTrackActivity;
import com.galnovik.trafficmanagement.ui.NotificationCenterActivity;
import com.galnovik.trafficmanagement.ui.PersonInfoActivity;
import com.galnovik.trafficmanagement.ui.PersonalCenterActivity;
import com.galnovik.trafficmanagement.ui.RoadTransportInfoActivity;
import com.galnovik.trafficmanagement.ui.StrongInsuranceActivity;
import com.galnovik.trafficmanagement.ui.StudyRecordActivity;
import com.galnovik.trafficmanagement.ui.SystemSettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The personal centre, from Home's user entry when logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void showsTheUserAndOpensEachRow() throws Exception {
		UserLoginInfo user = AccountSteps.logIn("13800000001", PWD);
		PersonalCenterActivity centre = AccountSteps.personalCentre();
		assertEquals("张伟", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
		AccountSteps.loadedPicture(user.img);
		// lastRequest for the log-in path gives the method and the scheme joined by a space.
		assertEquals("POST https", Backend.lastRequest("/Login/Login"));

		// rows and screens are parallel arrays: a click on rows[i] must open screens[i], so a new
		// row needs an entry in both at the same index.
		int[] rows = { R.id.info_center, R.id.ll_road_show, R.id.ll_course, R.id.gr_center, R.id.cy_info,
				R.id.dl_info, R.id.car_jc_info, R.id.jqx, R.id.syx, R.id.my_track, R.id.pay_info, R.id.img_settings };
		Class<?>[] screens = { NotificationCenterActivity.class, StudyRecordActivity.class, ExamRecordActivity.class,
				PersonInfoActivity.class, EmploymentInfoActivity.class, RoadTransportInfoActivity.class,
				CarDetectionInfoActivity.class, StrongInsuranceActivity.class, CommercialInsuranceActivity.class,
				MyTrackActivity.class, IwantPayActivity.class, SystemSettingsActivity.class };
		Intent next = null, pay = null;
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			next = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every screen but MyTrackActivity gets the user's uid; MyTrackActivity must get no
			// uid extra.
			assertEquals(screens[i] == MyTrackActivity.class ? null : user.uid, next.getStringExtra("uid"));
			// pay keeps the IwantPayActivity intent. next ends as the last row's intent, the
			// settings screen, which the checks below use.
			pay = screens[i] == IwantPayActivity.class ? next : pay;
		}
		HomeInterfaceInfo home = BtApp.getInstance().getHomeInfo();
		// The pay and about extras must equal the fields of the home data, and settings must also
		// get the token and the account's phone.
		assertEquals(home.pay, pay.getStringExtra("pay"));
		assertEquals(home.about, next.getStringExtra("about"));
		assertEquals(user.token, next.getStringExtra("token"));
		assertEquals("13800000001", next.getStringExtra("phone"));
	}
}
