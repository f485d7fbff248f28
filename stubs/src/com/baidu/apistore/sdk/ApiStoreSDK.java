package com.baidu.apistore.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the API store SDK (can't be had here): sends the request on a worker thread
 * with the parameters in the query and answers the callback on the main thread.
 */
public class ApiStoreSDK {

	private static String apiKey;

	public static void init(Context context, String key) {
		apiKey = key;
	}

	public static void execute(final String url, final String method, final Parameters params, final ApiCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				Exception error = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
					conn.setRequestMethod(method);
					conn.setRequestProperty("apikey", apiKey);
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					body = out.toString("UTF-8");
				} catch (Exception e) {
					error = e;
				}
				final int s = status;
				final String b = body;
				final Exception e = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (e == null && s == 200) {
							callBack.onSuccess(s, b);
						} else {
							callBack.onError(s, b, e);
						}
						callBack.onComplete();
					}
				});
			}
		}).start();
	}
}
