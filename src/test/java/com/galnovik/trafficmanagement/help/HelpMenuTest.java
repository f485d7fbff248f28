/*
 * Checks the help menu that home's help entry opens. Row 3 shows a dialog listing the law-advice
 * numbers under their title and dials the chosen one, row 2 shows the home data's notice, and row
 * 1 starts road rescue. The menu rows come from a load, so the test waits for a row's text before
 * tapping.
 */
package com.galnovik.trafficmanagement.help;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.HelpOrTrainActivity;
import com.galnovik.trafficmanagement.ui.HomeActivity;
import com.galnovik.trafficmanagement.ui.RoadRescueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void dialsTheChosenNumberShowsTheHintAndOpensRescue() {
		HomeActivity home = TestSupport.homeWithData();
		home.findViewById(R.id.tv_home_help).performClick();
		// Robolectric only records the intent that home starts, so the test builds the menu
		// activity from that recorded intent.
		HelpOrTrainActivity menu = TestSupport.start(HelpOrTrainActivity.class, TestSupport.nextStarted());
		TestSupport.waitForText(menu, "法律咨询");
		ListView rows = (ListView) menu.findViewById(R.id.lv_help_or_train);

		// 法律咨询: the law numbers under their title; the second one is dialled
		rows.performItemClick(null, 3, 3);
		// In the dialog's bottom layout the first child is the title and the numbers follow, so
		// the last child is the second number.
		ViewGroup numbers = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom);
		assertEquals("拨打法律咨询热线", ((TextView) numbers.getChildAt(0)).getText().toString());
		TextView second = (TextView) numbers.getChildAt(numbers.getChildCount() - 1);
		assertEquals("0871-63015678", second.getText().toString());
		second.performClick();
		// Tapping a number opens the dialler with a tel: URI and does not place a call.
		Intent dial = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0871-63015678", dial.getDataString());

		// 温馨提示: the home data's notice
		rows.performItemClick(null, 2, 2);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(BtApp.getInstance().getHomeInfo().notice,
				((TextView) hint.findViewById(R.id.tv_service_warm_info)).getText().toString());
		// The notice dialog is dismissed so that it is not left showing when the next row is
		// tapped.
		hint.dismiss();

		rows.performItemClick(null, 1, 1);
		// For the rescue row the test only checks which activity the recorded intent names.
		assertEquals(RoadRescueActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
