package com.baidu.apistore.sdk;

/**
 * Stand-in for the API store SDK's callback (the SDK can't be had here).
 */
public abstract class ApiCallBack {

	public abstract void onSuccess(int status, String responseString);

	public abstract void onComplete();

	public abstract void onError(int status, String responseString, Exception e);
}
