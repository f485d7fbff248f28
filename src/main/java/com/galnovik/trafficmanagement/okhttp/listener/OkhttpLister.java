/*
 * Receives either the Response, or the Request with the IOException that failed it.
 */
package com.galnovik.trafficmanagement.okhttp.listener;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface OkhttpLister {
	public void requestOk(Response response);

	public void requestError(Request resquest,IOException error);
}
