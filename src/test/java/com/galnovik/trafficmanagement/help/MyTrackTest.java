/*
 * Checks that the track screen uploads the device's current position. After a GPS position that
 * the geocoder turns into the Kunming address, tapping the send button posts the address, the
 * longitude and the latitude, which Backend keeps per user.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.MyTrackActivity;
import com.galnovik.trafficmanagement.ui.RoadRescueActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyTrackTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void uploadsTheCurrentPosition() {
		TestSupport.logIn(HelpSteps.UID);
		// The position must be reported before the screens open, since both screens send whatever
		// position the app holds.
		HelpSteps.locate();
		// a rescue request just sent does not hold back the track
		RoadRescueActivity rescue = TestSupport.start(RoadRescueActivity.class,
				new Intent(BtApp.getInstance(), RoadRescueActivity.class));
		((EditText) rescue.findViewById(R.id.ed_message)).setText("车辆抛锚");
		// A second rescue request sent soon after is refused, as RoadRescueTest shows; this step
		// checks that a track upload is not held back the same way.
		rescue.findViewById(R.id.img_rescuse).performClick();
		TestSupport.waitForToast("救援信息提交成功");
		// the personal centre's my_track row starts it without extras
		MyTrackActivity screen = TestSupport.start(MyTrackActivity.class,
				new Intent(BtApp.getInstance(), MyTrackActivity.class));
		screen.findViewById(R.id.img_rescuse).performClick();
		TestSupport.waitForToast("轨迹信息提交成功");
		// The last track stored for user 1 is the one just sent. The coordinates arrive as
		// strings, with the longitude under the key "long".
		Map<String, String> sent = HelpSteps.last(Backend.tracks(HelpSteps.UID));
		assertEquals(HelpSteps.ADDRESS, sent.get("address"));
		assertEquals("102.712", sent.get("long"));
		assertEquals("25.04", sent.get("latitude"));
	}
}
