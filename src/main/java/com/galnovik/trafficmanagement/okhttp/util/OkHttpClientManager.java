/*
 * Async requests on a shared OkHttp client: getAsyn puts params in the query string, postAsyn
 * sends them as a form, and deliver enqueues the call. On OkHttp's worker thread the reply is
 * checked and parsed into class c with JsonParse. The outcome is posted through a main-thread
 * Handler, so callbacks may touch views.
 */
package com.galnovik.trafficmanagement.okhttp.util;

import android.os.Handler;
import android.os.Looper;

import com.galnovik.trafficmanagement.http.parse.JsonParse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：GET 参数放在地址后，POST 为表单；返回的 json 解析成 c，回调在主线程
 */
public class OkHttpClientManager {

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	static {
		// Set once when the class loads, these timeouts apply to every request made here.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * Every method runs on the main thread. On success onResponse runs before onSuccess; on any
	 * failure only onFailure runs.
	 */
	public static abstract class StringCallback {
		/** 解析后的数据 */
		public abstract void onSuccess(Object data);

		/** 原始应答 */
		public abstract void onResponse(Response response);

		public abstract void onFailure(Request request, String error);
	}

	public static void getAsyn(String url, ConcurrentHashMap<String, String> params, StringCallback callback, Class<?> c) {
		HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// HttpUrl encodes each value, e.g. city "A B" becomes city=A%20B.
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		deliver(new Request.Builder().url(builder.build()).build(), callback, c);
	}

	public static void postAsyn(String url, StringCallback callback, ConcurrentHashMap<String, String> params, Class<?> c) {
		FormEncodingBuilder body = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.add(entry.getKey(), entry.getValue());
			}
		}
		deliver(new Request.Builder().url(url).post(body.build()).build(), callback, c);
	}

	private static void deliver(final Request request, final StringCallback callback, final Class<?> c) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				fail(request, callback, "网络连接失败，请检查网络");
			}

			@Override
			public void onResponse(final Response response) {
				// Three failure paths each end in onFailure with its own message: a network error,
				// a non-2xx status with the code appended, and a body JsonParse cannot turn into
				// c.
				if (!response.isSuccessful()) {
					fail(request, callback, "服务器错误：" + response.code());
					return;
				}
				final Object data;
				try {
					data = JsonParse.JSONObjectToObject(response.body().string(), c);
				} catch (Exception e) {
					fail(request, callback, "数据解析失败");
					return;
				}
				// Parsing stays on the worker thread; only the callbacks move to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
						callback.onSuccess(data);
					}
				});
			}
		});
	}

	private static void fail(final Request request, final StringCallback callback, final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(request, error);
			}
		});
	}
}
