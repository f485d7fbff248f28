package com.galnovik.trafficmanagement.records;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the record screens' tests: open a screen as the personal centre does, read its list. */
final class RecordScreens {

	private RecordScreens() {
	}

	/** Starts the screen with the extras given as key, value, ... and waits until its first answer is in. */
	static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T screen = TestSupport.start(cls, intent);
		waitLoaded(screen);
		return screen;
	}

	/** Waits until the loading pane of the overlay is gone (data, error or empty shown). */
	static void waitLoaded(final Activity screen) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shown(screen, R.id.loading_view);
			}
		});
	}

	/** Waits until the overlay shows its fail pane. */
	static void waitFailed(final Activity screen) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(screen, R.id.loadfail_view);
			}
		});
	}

	/** The view is there and it and all its parents are visible. */
	static boolean shown(Activity screen, int id) {
		if (screen.findViewById(id) == null) {
			return false;
		}
		for (View v = screen.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The list's own adapter, without XListView's header and footer. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Waits until the list holds this many rows. */
	static void waitForRows(final ListView list, final int count) {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) != null && rows(list).getCount() == count;
			}
		});
	}

	/** The texts of row i as the adapter draws it. */
	static String rowText(ListView list, int i) {
		return TestSupport.screenText(rows(list).getView(i, null, list));
	}

	/** Taps XListView's "more" footer (its last row). */
	static void loadMore(ListView list) {
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
	}
}
