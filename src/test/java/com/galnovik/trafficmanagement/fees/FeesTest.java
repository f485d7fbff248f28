/*
 * Drives the fee screens in Robolectric against the local Backend: the pay hub as the personal
 * centre opens it, the pay screen with its two payment ways, the payment history, the invoice
 * request with an edited address, and WeChat's refresh broadcast. Each test reaches its screen
 * through FeesSteps.hub and FeesSteps.open. Because loads and payment answers arrive
 * asynchronously, each test then waits on text, a toast or a tips dialog before asserting.
 * Backend.start runs once per class, so data such as bills and paid flags carries over between
 * tests; the invoice test therefore reads the bill count first and compares against it.
 */
package com.galnovik.trafficmanagement.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.ui.AskInvoiceActivity;
import com.galnovik.trafficmanagement.ui.ModificationAddressActivity;
import com.galnovik.trafficmanagement.ui.PayActivity;
import com.galnovik.trafficmanagement.ui.PayExplainActivity;
import com.galnovik.trafficmanagement.ui.PayRecordActivity;
import com.galnovik.trafficmanagement.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

	@BeforeClass
	public static void backend() {
		// The Backend must be running before any screen is built, since the screens request data
		// as soon as they are created.
		Backend.start();
	}

	/** The pay screen from the hub, once its unit price (120 yuan in the seed) has loaded. */
	private static PayActivity payScreen() {
		// The wait for the 120-yuan amount makes sure the unit price has loaded; a period tapped
		// before that would be priced from an unloaded value.
		PayActivity pay = FeesSteps.open(FeesSteps.hub("1"), R.id.rl_pay, PayActivity.class);
		TestSupport.waitForText(pay, "应付金额：120元");
		return pay;
	}

	@Test
	public void hubOpensPayExplanation() {
		PayExplainActivity page = FeesSteps.open(FeesSteps.hub("1"), R.id.re_pay_explain, PayExplainActivity.class);
		assertEquals("缴费说明", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		assertEquals(FeesSteps.PAY_URL, shadowOf((WebView) page.findViewById(R.id.web_us)).getLastLoadedUrl());
	}

	@Test
	public void payingTheFeeStaysUnpaid() {
		PayActivity pay = payScreen();
		pay.findViewById(R.id.tv_year_three).performClick();
		// The three-year option multiplies the loaded unit price by three: 3 × 120 = 360.
		assertEquals("应付金额：360元", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());

		pay.findViewById(R.id.btn_pay).performClick(); // 支付宝：替身答用户取消
		FeesSteps.confirmTips("用户中途取消");
		// A cancelled payment only shows the tips dialog; the pay screen stays open so the user
		// can try again.
		assertFalse(pay.isFinishing());

		GridView ways = (GridView) pay.findViewById(R.id.gv_pay_type);
		// Position 1 of the grid selects the second payment way, the one the WeChat toast below
		// answers for.
		ways.performItemClick(null, 1, 1);
		pay.findViewById(R.id.btn_pay).performClick(); // 微信：替身答未安装
		TestSupport.waitForToast("您还没有安装微信，不能进行微信支付");
		assertFalse(pay.isFinishing());
	}

	@Test
	public void paidResultsCloseThePayScreenWith517() {
		PayActivity pay = payScreen();
		Intent cancelled = new Intent(pay, WXPayEntryActivity.class);
		// Errcode -2 is the WeChat SDK's user-cancel code; the entry screen shows the error string
		// in a tips dialog and leaves the pay screen open.
		cancelled.putExtra("_wxapi_baseresp_errcode", -2);
		cancelled.putExtra("_wxapi_baseresp_errstr", "用户取消");
		TestSupport.start(WXPayEntryActivity.class, cancelled);
		FeesSteps.confirmTips("用户取消");
		assertFalse(pay.isFinishing());

		Intent paid = new Intent(pay, WXPayEntryActivity.class);
		// Errcode 0 is the WeChat SDK's success code; once the dialog is confirmed, the test
		// expects the earlier pay screen to finish.
		paid.putExtra("_wxapi_baseresp_errcode", 0);
		TestSupport.start(WXPayEntryActivity.class, paid);
		FeesSteps.confirmTips("支付成功");
		assertTrue(pay.isFinishing());
		// 517 is the result code the pay screen hands back to the hub after any successful
		// payment, whichever way was used.
		assertEquals(517, shadowOf(pay).getResultCode());

		PayActivity alipay = payScreen();
		// resultStatus 9000 is Alipay's success status. The finally block clears the set answer so
		// that later tests get the default Alipay answer again.
		PayTask.setResult("resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			alipay.findViewById(R.id.btn_pay).performClick();
			FeesSteps.confirmTips("支付成功");
		} finally {
			PayTask.setResult(null);
		}
		assertTrue(alipay.isFinishing());
		assertEquals(517, shadowOf(alipay).getResultCode());
	}

	@Test
	public void paymentHistoryListsPaidOrders() throws Exception {
		// Seeded user 1 has paid orders; the wait for one entry's text makes sure the list has
		// loaded before the whole screen is read.
		PayRecordActivity records = FeesSteps.open(FeesSteps.hub("1"), R.id.re_pay_record, PayRecordActivity.class);
		TestSupport.waitForText(records, "支付宝充值缴费");
		String text = TestSupport.screenText(records.getWindow().getDecorView());
		assertTrue(text, text.contains("2023-03-02 10:15") && text.contains("微信充值缴费") && text.contains("+120"));

		String uid = TestSupport.newUser("name=fees").get("uid").getAsString();
		// A newly created user has no payments, so the history shows its empty text instead of
		// rows.
		PayRecordActivity none = FeesSteps.open(FeesSteps.hub(uid), R.id.re_pay_record, PayRecordActivity.class);
		TestSupport.waitForText(none, "暂无缴费记录");

		// setPaid records a payment on the Backend side. The hub and history are opened again
		// because the history is queried when the screen opens.
		Backend.setPaid(uid);
		PayRecordActivity one = FeesSteps.open(FeesSteps.hub(uid), R.id.re_pay_record, PayRecordActivity.class);
		TestSupport.waitForText(one, "后台充值缴费");
	}

	@Test
	public void invoiceRequestWithEditedAddress() {
		AskInvoiceActivity ask = FeesSteps.open(FeesSteps.hub("1"), R.id.re_pqy_fp, AskInvoiceActivity.class);
		// The seeded address must be on screen before the editor opens, because the editor is
		// pre-filled from it.
		TestSupport.waitForText(ask, "昆明市五华区人民中路18号");
		ModificationAddressActivity edit = FeesSteps.open(ask, R.id.relativeLayout1, ModificationAddressActivity.class);
		assertEquals("张伟", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
		((EditText) edit.findViewById(R.id.ed_address)).setText("昆明市盘龙区北京路1号");
		// Confirming the editor leads to a new invoice screen that shows the edited address rather
		// than the seeded one.
		AskInvoiceActivity again = FeesSteps.open(edit, R.id.tv_ask_success, AskInvoiceActivity.class);
		TestSupport.waitForText(again, "昆明市盘龙区北京路1号");

		// The count is taken here because earlier tests in the class may already have added bills
		// for user 1.
		int before = Backend.bills("1").size();
		again.findViewById(R.id.tv_ask_dz).performClick();
		EditText mail = (EditText) again.findViewById(R.id.ed_email);
		// Each pair is an input and the toast it must produce: an empty e-mail, then a malformed
		// one. Both are rejected at once, so the latest toast is read without waiting.
		for (String[] refused : new String[][] { { "", "邮箱不能为空" }, { "zhang@", "邮箱格式不正确" } }) {
			mail.setText(refused[0]);
			again.findViewById(R.id.tv_ask_success).performClick();
			assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
		}
		mail.setText("zhang@example.com");
		again.findViewById(R.id.tv_ask_success).performClick();
		TestSupport.waitForToast("提交成功");
		assertTrue(again.isFinishing());
		List<Map<String, String>> bills = Backend.bills("1");
		// Only the valid submission adds a bill, so the count grows by exactly one and the new
		// bill is the last one.
		assertEquals(before + 1, bills.size());
		Map<String, String> bill = bills.get(bills.size() - 1);
		assertEquals("昆明市盘龙区北京路1号", bill.get("address"));
		// Type "2" is what the request records for the option tapped on tv_ask_dz.
		assertEquals("2", bill.get("type"));
		assertEquals("zhang@example.com", bill.get("mail"));
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		BtApp.getInstance().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast to the app's receiver, which then
		// registers the app id with WXAPIFactory.
		ShadowLooper.idleMainLooper();
		assertEquals("WX_APP_ID_PLACEHOLDER", WXAPIFactory.getRegisteredAppId());
	}
}
