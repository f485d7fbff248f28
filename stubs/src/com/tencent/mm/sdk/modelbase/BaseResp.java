package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's response base class (can't be had here): the result code and its text.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
	}

	public int errCode;
	public String errStr;
}
