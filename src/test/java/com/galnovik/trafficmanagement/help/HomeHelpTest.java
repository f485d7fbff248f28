/*
 * Checks that home's help button starts the help page, and that the page loads the help URL taken
 * from the seeded home data into its WebView. homeWithData waits until the home data is loaded, so
 * the URL is known before the button is tapped.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.HomeHelpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeHelpTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void showsTheHelpPageOfTheHomeData() {
		HomeActivity home = TestSupport.homeWithData();
		home.findViewById(R.id.home_help).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(HomeHelpActivity.class.getName(), next.getComponent().getClassName());
		// The recorded intent is started by hand, because Robolectric does not launch the next
		// activity on its own.
		HomeHelpActivity page = TestSupport.start(HomeHelpActivity.class, next);
		// Waiting for the title makes sure the page has been built before its WebView is read.
		TestSupport.waitForText(page, "帮助");
		WebView web = (WebView) page.findViewById(R.id.web_us);
		assertEquals("http://test.example/page/helps", shadowOf(web).getLastLoadedUrl());
	}
}
