/*
 * Receives payment results through the SDK's IWXAPI, both when the activity is created and when it
 * is reused with a new intent. Each result is rebroadcast under ACTION_WECHAT_PAY_RESPONSE, and
 * then the activity closes.
 */
package com.galnovik.trafficmanagement.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovik.trafficmanagement.utils.ActionUtil;
import com.galnovik.trafficmanagement.utils.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把结果广播给缴费界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(ActionUtil.ACTION_WECHAT_PAY_RESPONSE);
		// The extra, keyed by this class's simple name, holds a fixed success text when errCode is
		// ERR_OK and the SDK's errStr otherwise.
		intent.putExtra(WXPayEntryActivity.class.getSimpleName(),
				resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : resp.errStr);
		sendBroadcast(intent);
		finish();
	}
}
