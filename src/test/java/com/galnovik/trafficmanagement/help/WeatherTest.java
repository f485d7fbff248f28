/*
 * Checks the weather city picker. Home's city label opens it, a province row and then a city row
 * in the same list choose Dali, the picker closes, and home shows the city and its weather when it
 * comes back to the foreground. The home activity is kept in a controller so that its lifecycle
 * can be driven after the picker finishes.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.weather.select.WeatherSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Taps the row of the picker's list that shows this name. */
	private static void pick(ListView list, String name) {
		// Each row is built through the adapter and matched on its tv_address text. The loop stops
		// at the first match and fails if no row carries the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_address);
			if (name.equals(row.getText().toString())) {
				// Tapping the province changes the same list to that province's cities, which is
				// why both picks read one ListView.
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void choosesACityAndHomeShowsItsWeather() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.tv_home_city).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(WeatherSelectActivity.class.getName(), next.getComponent().getClassName());
		WeatherSelectActivity picker = TestSupport.start(WeatherSelectActivity.class, next);
		ListView list = (ListView) picker.findViewById(R.id.lv_address_one);
		pick(list, "云南");
		pick(list, "大理");
		// Choosing a city finishes the picker, with no separate confirm step.
		assertTrue(picker.isFinishing());

		// Pausing, stopping and restarting home makes it return to the foreground, where the test
		// expects it to read the chosen city and request its weather.
		controller.pause().stop().restart().start().resume();
		assertEquals("大理", ((TextView) home.findViewById(R.id.tv_home_city)).getText().toString());
		// The weather line comes back asynchronously from Backend, so the test waits for it.
		TestSupport.waitForText(home, "晴 21 ~ 8℃");
	}
}
