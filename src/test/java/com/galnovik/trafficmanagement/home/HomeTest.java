/*
 * Checks the home screen. With home data loaded, it keeps the help URL and shows the training
 * entry. Its navigation button offers only the map apps installed on the device, and tapping one
 * starts an intent aimed at that app's package. Both map packages are installed into Robolectric's
 * package manager before home starts.
 */
package com.galnovik.trafficmanagement.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.utils.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void startLoadsHomeData() {
		HomeActivity home = TestSupport.homeWithData();
		// A non-empty help URL shows that the home data reached the application object, and not
		// only the screen.
		assertTrue(BtApp.getInstance().getHomeInfo().help.length() > 0);
		assertTrue(TestSupport.screenText(home.getWindow().getDecorView()).contains("安全培训"));
	}

	@Test
	public void navigationOffersInstalledMapsAndOpensTheChosenOne() {
		// Both packages are installed before the tap so that the dialog lists both map apps.
		for (String pkg : new String[] { Constant.BAIDU_MAP, Constant.GAODE_MAP }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_navigatain).performClick();
		// In the dialog's bottom layout the first child is Baidu Map and the last is Gaode.
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom);
		assertEquals("百度地图", ((TextView) rows.getChildAt(0)).getText().toString());
		TextView gaode = (TextView) rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("高德地图", gaode.getText().toString());
		gaode.performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertNotNull(opened);
		// The started intent is tied to the chosen map's package, so only that app would receive
		// it.
		assertEquals(Constant.GAODE_MAP, opened.getPackage());
	}
}
