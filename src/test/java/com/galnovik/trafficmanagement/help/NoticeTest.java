/*
 * Checks the message centre opened from home's hint. Its XListView shows ten notices per page;
 * tapping the footer loads the remaining three of the thirteen seeded notices; a pull-down reloads
 * only the first page without opening any notice; and tapping the first row opens the details page
 * with that notice's URL. Row counts are awaited because each page arrives asynchronously.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.MessageCenterActivity;
import com.galnovik.trafficmanagement.ui.NoticeDetailsActivity;
import com.galnovik.trafficmanagement.view.xlistview.XListView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * XListView's adapter also counts its header and footer rows, so ten notices give an adapter
	 * count of 12.
	 */
	private static void waitForRows(final XListView list, final int rows) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the header row, the notices and the footer row
				return list.getAdapter().getCount() == rows + 2;
			}
		});
	}

	@Test
	public void listsNoticesTenAPageAndOpensOne() {
		// a finger uses the lists: touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
		home.findViewById(R.id.tv_home_hint).performClick();
		Intent next = TestSupport.nextStarted();
		assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
		MessageCenterActivity screen = TestSupport.start(MessageCenterActivity.class, next);
		XListView list = (XListView) screen.findViewById(R.id.lv_message);
		waitForRows(list, 10);

		// the footer row loads the next page: the seed's last three notices
		ListAdapter rows = list.getAdapter();
		// The footer view that the adapter builds carries the click that requests the next page.
		rows.getView(rows.getCount() - 1, null, list).performClick();
		waitForRows(list, 13);

		// a pull-down refreshes the first page and opens no notice; the header is no row
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TestSupport.pullDown(list);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A null result means the pull-down started no activity, so the header touch was not taken
		// as a row click.
		assertNull(TestSupport.nextStarted());
		waitForRows(list, 10);
		// Position 0 is the header row, which the adapter reports as not clickable.
		assertFalse(list.getAdapter().isEnabled(0));

		// the newest notice comes first
		String title = "关于开展2025年度驾驶员继续教育的通知";
		// Position 1 is the first notice, because position 0 is the header.
		TextView first = (TextView) rows.getView(1, null, list).findViewById(R.id.tv_help_or_train_item);
		assertEquals(title, first.getText().toString());
		// The item click at position 1 targets the newest notice, whose title was checked above.
		list.performItemClick(null, 1, 0);
		NoticeDetailsActivity page = TestSupport.start(NoticeDetailsActivity.class, TestSupport.nextStarted());
		TestSupport.waitForText(page, title);
		WebView web = (WebView) page.findViewById(R.id.web_notice);
		// The details page loads the URL of the tapped notice.
		assertEquals("http://test.example/notice/700", shadowOf(web).getLastLoadedUrl());
	}
}
