package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's API factory (can't be had here). WeChat is never installed, so no payment
 * is ever sent; handleIntent reports only the result that the intent itself carries (extras
 * "_wxapi_baseresp_errcode" and "_wxapi_baseresp_errstr", as WeChat hands them back).
 */
public class WXAPIFactory {

	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The app id last registered with WeChat (read by tests). */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
