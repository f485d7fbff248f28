/*
 * Checks the personal centre's record screens, each started with the extras the centre passes and
 * backed by data seeded in Backend. Backend.failNext makes the next request to a path fail, which
 * lets the tests check the overlay's fail pane, its retry button, and the return of the list's
 * footer and header to their normal state. Paged lists load ten rows at a time: tapping the footer
 * appends the next page, and a pull-down goes back to the first page. RecordScreens' helpers wait
 * for the loading pane to go and for row counts, because every load is asynchronous.
 */
package com.galnovik.trafficmanagement.records;

import static com.galnovik.trafficmanagement.records.RecordScreens.loadMore;
import static com.galnovik.trafficmanagement.records.RecordScreens.open;
import static com.galnovik.trafficmanagement.records.RecordScreens.rowText;
import static com.galnovik.trafficmanagement.records.RecordScreens.shown;
import static com.galnovik.trafficmanagement.records.RecordScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.CarDetectionInfoActivity;
import com.galnovik.trafficmanagement.ui.CommercialInsuranceActivity;
import com.galnovik.trafficmanagement.ui.EmploymentInfoActivity;
import com.galnovik.trafficmanagement.ui.ExamRecordActivity;
import com.galnovik.trafficmanagement.ui.MessageDetailsActivity;
import com.galnovik.trafficmanagement.ui.NotificationCenterActivity;
import com.galnovik.trafficmanagement.ui.RoadTransportInfoActivity;
import com.galnovik.trafficmanagement.ui.StrongInsuranceActivity;
import com.galnovik.trafficmanagement.ui.StudyRecordActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The personal centre's record screens, started with the extras PersonalCenterActivity passes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Gathers the texts of every view on the screen, so a field can be found without knowing its
	 * view id.
	 */
	private static String text(Activity screen) {
		return TestSupport.screenText(screen.getWindow().getDecorView());
	}

	@Test
	public void employmentInfoRetriesAfterAFailureAndShowsAllFields() {
		// The failure is set before the screen opens, so the very first load fails and the fail
		// pane shows the server status.
		Backend.failNext("/User/Userwork");
		EmploymentInfoActivity screen = open(EmploymentInfoActivity.class, "uid", "1");
		assertTrue(shown(screen, R.id.loadfail_view));
		assertEquals("服务器错误：500", ((TextView) screen.findViewById(R.id.loadfail_text)).getText().toString());

		// The retry button requests the data again; this time the request succeeds, because
		// failNext applies to one request only.
		screen.findViewById(R.id.tv_load_help_agian).performClick();
		RecordScreens.waitLoaded(screen);
		// After a successful retry the test expects root_view hidden and every field filled in.
		assertFalse(shown(screen, R.id.root_view));
		// ids and values are parallel arrays of 13 entries, with ids[i] expected to show
		// values[i].
		int[] ids = { R.id.tv_obtaion_id, R.id.tv_job_time, R.id.tv_job_type, R.id.tv_job_organ, R.id.cosco_groups,
				R.id.cocus_job, R.id.driving_license, R.id.driving_type, R.id.driving_end_time, R.id.driving_fz_offer,
				R.id.tv_driving_code, R.id.xsz_end_time, R.id.xsz_job_organ };
		String[] values = { "530100200800123", "2028-06-30", "道路旅客运输驾驶员", "昆明市道路运输管理局", "春城客运集团",
				"昆明长途客运站", "530102198001011234", "A1", "2029-01-01", "昆明市公安局交通警察支队", "53010012345678",
				"2027-12-31", "昆明市公安局交通警察支队" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void permitAndBothInsurancesShowTheUsersRow() {
		String permit = text(open(RoadTransportInfoActivity.class, "uid", "1"));
		for (String field : new String[] { "滇交运管昆字530100001234号", "昆明长途客运有限公司", "云A12345", "45座", "一级",
				"省际班车客运", "2026-12-15" }) {
			assertTrue(field, permit.contains(field));
		}
		// The compulsory insurance is read for user 2, whose seeded row holds the policy number
		// checked here.
		String strong = text(open(StrongInsuranceActivity.class, "uid", "2"));
		assertTrue(strong.contains("PDZA202553010000067890") && strong.contains("2027-08-31"));
		String commercial = text(open(CommercialInsuranceActivity.class, "uid", "1"));
		for (String field : new String[] { "平安行财产保险昆明分公司", "PDAA202553010000054321", "6800", "2027-03-31" }) {
			assertTrue(field, commercial.contains(field));
		}
	}

	@Test
	public void carChecksPageLoadMoreAndPullDownAndEmptyState() {
		// This screen also takes the user's token, which Backend.token supplies for the seeded
		// user.
		CarDetectionInfoActivity screen = open(CarDetectionInfoActivity.class, "uid", "1", "token", Backend.token("1"));
		ListView list = (ListView) screen.findViewById(R.id.lv_car);
		waitForRows(list, 10);
		// rowText joins a row's texts with a newline after each, which is why the expected string
		// ends with a newline.
		assertEquals("2025-12-05\n云A12345检测不合格\n", rowText(list, 0));

		loadMore(list);
		// The second page holds the last three of the thirteen checks, 10 + 3 = 13; row 12 is the
		// oldest.
		waitForRows(list, 13);
		assertEquals("2024-12-17\n云A12345检测合格\n", rowText(list, 12));

		TestSupport.pullDown(list);
		// The pull-down goes back to the first page only, so the list shrinks from 13 rows to 10.
		waitForRows(list, 10);

		CarDetectionInfoActivity none = open(CarDetectionInfoActivity.class, "uid", "2", "token", Backend.token("2"));
		// User 2 has no checks, so the overlay shows its empty pane rather than a list.
		assertTrue(shown(none, R.id.loadempty_view));
	}

	@Test
	public void notificationsPageAndARowOpensItsMessage() {
		NotificationCenterActivity screen = open(NotificationCenterActivity.class, "uid", "1");
		ListView list = (ListView) screen.findViewById(R.id.lv_notification_item);
		waitForRows(list, 10);
		// a failed page stops the footer; after the retry the next page is the second
		Backend.failNext("/System/Message");
		loadMore(list);
		RecordScreens.waitFailed(screen);
		ListAdapter all = list.getAdapter();
		TextView footer = (TextView) all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview);
		// Once the page load has failed, the footer's hint is back to normal, so it can be tapped
		// again.
		assertEquals(screen.getString(R.string.xlistview_footer_hint_normal), footer.getText().toString());
		screen.findViewById(R.id.tv_load_help_agian).performClick();
		RecordScreens.waitLoaded(screen);
		loadMore(list);
		// After the retry, the footer loads the second page: two more rows, 10 + 2 = 12, and row
		// 11 is the last message.
		waitForRows(list, 12);
		assertTrue(rowText(list, 11).startsWith("系统维护公告\n"));

		// Position 1 is the first message, because position 0 is XListView's header.
		list.performItemClick(list, 1, 0);
		Intent next = TestSupport.nextStarted();
		assertEquals(MessageDetailsActivity.class.getName(), next.getComponent().getClassName());
		MessageDetailsActivity details = TestSupport.start(MessageDetailsActivity.class, next);
		WebView web = (WebView) details.findViewById(R.id.web_message);
		// The details page loads the URL of the tapped message.
		assertEquals("http://test.example/message/200", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void studyRecordsOfThisMonthThenOfTheMonthChosenInTheDialog() {
		final StudyRecordActivity screen = open(StudyRecordActivity.class, "uid", "1");
		final ListView list = (ListView) screen.findViewById(R.id.lv_study);
		// The current month has two records, with a score of 75 and 3.5 credits.
		waitForRows(list, 2);
		assertTrue(rowText(list, 0).startsWith("防御性驾驶\n"));
		assertEquals("75", ((TextView) screen.findViewById(R.id.tv_zxs_fs)).getText().toString());
		assertEquals("3.5", ((TextView) screen.findViewById(R.id.tv_all_zxf)).getText().toString());

		Calendar last = Calendar.getInstance();
		// Moving to day 1 before going back one month always gives the first of the previous
		// month; the 31st of a month, for example, becomes the 1st of the month before it.
		last.set(Calendar.DAY_OF_MONTH, 1);
		last.add(Calendar.MONTH, -1);
		screen.findViewById(R.id.re_study_grade).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Both Calendar.MONTH and updateDate count months from 0, so the value passes straight
		// through.
		dialog.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The score changing to 40 shows that the previous month's data has loaded.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "40".equals(((TextView) screen.findViewById(R.id.tv_zxs_fs)).getText().toString());
			}
		});
		// The month label shows the chosen month as yyyy-MM.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(last.getTime()),
				((TextView) screen.findViewById(R.id.tv_study)).getText().toString());
		assertEquals(1, RecordScreens.rows(list).getCount());
		assertTrue(rowText(list, 0).startsWith("高速追尾事故分析\n"));

		// a failed refresh stops the pull header
		Backend.failNext("/User/Study");
		TestSupport.pullDown(list);
		// A failed refresh shows the no-network toast instead of the server status.
		TestSupport.waitForToast("当前无网络!");
		TextView header = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
		// After the failed refresh, the header's hint is back to normal, so the user can pull
		// again.
		assertEquals(screen.getString(R.string.xlistview_header_hint_normal), header.getText().toString());
	}

	@Test
	public void examRecordsNewestFirst() throws Exception {
		ExamRecordActivity screen = open(ExamRecordActivity.class, "uid", "1");
		ListView list = (ListView) screen.findViewById(R.id.lv_exam_record);
		waitForRows(list, 3);
		// The newest record comes first: the formal exam with 9 points, with the 5-point mock exam
		// last at index 2.
		assertTrue(rowText(list, 0).endsWith(" 进行了正式考试,考试成绩9分\n"));
		assertTrue(rowText(list, 2).endsWith(" 进行了模拟考试,考试成绩5分\n"));

		// eleven records: a failed second page, the retry, then the second page
		JsonObject user = TestSupport.newUser("name=%E6%9D%8E%E5%9B%9B");
		String uid = user.get("uid").getAsString();
		for (int i = 0; i < 11; i++) {
			// Eleven logs make exactly one full page of ten, plus one record left for a second
			// page.
			TestSupport.call("Test/setTestLog?type=1&scores=5&length=1&uid=" + uid + "&token=" + user.get("token").getAsString());
		}
		ExamRecordActivity many = open(ExamRecordActivity.class, "uid", uid);
		ListView rows = (ListView) many.findViewById(R.id.lv_exam_record);
		waitForRows(rows, 10);
		Backend.failNext("/User/Test");
		loadMore(rows);
		// The failed second page shows the fail pane. After the retry, the next footer tap must
		// still bring in the eleventh record.
		RecordScreens.waitFailed(many);
		many.findViewById(R.id.tv_load_help_agian).performClick();
		RecordScreens.waitLoaded(many);
		loadMore(rows);
		waitForRows(rows, 11);
	}
}
