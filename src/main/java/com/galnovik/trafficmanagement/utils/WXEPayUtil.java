/*
 * Starts a WeChat payment from an order bean. The constructor builds the SDK API with the order's
 * app id and stores it in a static field. It then checks that WeChat is installed and supports the
 * API, showing a toast if not. pay() sends a PayReq filled from the bean on a new thread, but only
 * if that check passed. A null bean leaves the API uncreated and payment disabled.
 */
package com.galnovik.trafficmanagement.utils;

import android.app.Activity;
import android.content.Context;

import com.galnovik.trafficmanagement.bean.WPayOrderInfoBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付(isCanPay是否可以去微信支付，如果没有安装微信或者不支持微信支付则为false)
 */
public class WXEPayUtil {
	// 微信提供的服务
	public static IWXAPI api;

	/**
	 * Stays false when the bean is null or the check fails, which makes pay() do nothing.
	 */
	private boolean isCanPay = false;

	private WPayOrderInfoBean mWPayOrderInfoBean;
	
	
	public WXEPayUtil(Activity activity, WPayOrderInfoBean bean) {
		this.mWPayOrderInfoBean = bean;
		if (mWPayOrderInfoBean!=null) {
			api = WXAPIFactory.createWXAPI(activity, mWPayOrderInfoBean.getAppid());
			// 判断是否安装和支持微信支付
			if (isWXAppInstalledAndSupported(
					activity, api)) {
				isCanPay = true;
			}
		}

	}

	/**
	 * Copies the order fields one-to-one into the request and sends it through the static api,
	 * which holds whichever instance was constructed last.
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = mWPayOrderInfoBean.getAppid();

		req.partnerId = mWPayOrderInfoBean.getMch_id();
		req.prepayId = mWPayOrderInfoBean.getPrepay_id();
		req.nonceStr = mWPayOrderInfoBean.getNonce_str();
		req.timeStamp = mWPayOrderInfoBean.getTimestamp();
		req.packageValue = mWPayOrderInfoBean.getWxpackage();
		req.sign = mWPayOrderInfoBean.getSign();
		api.sendReq(req);
	}

	/**
	 * 在后台线程中发起微信支付请求
	 */
	public synchronized void pay() {
		// 支持微信支付才发起支付
		if (isCanPay) {
			new Thread() {
				@Override
				public void run() {
					sendPayReq();
				}
			}.start();
		}
	}

	

	/**
	 * 判断是否安装和支持微信支付 toast提示 true安装并支持 false没安装或不支持
	 */
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		// Both conditions must hold. The toast is shown here, so callers only need the boolean
		// result.
		boolean isPaySupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!isPaySupported) {
			ShowToast.showToast(context,
					"您还没有安装微信，不能进行微信支付", true);
		}
		return isPaySupported;
	}

}
