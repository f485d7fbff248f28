/*
 * Blocking POST helpers on one shared OkHttp client. They send either a url-encoded form body or a
 * multipart body of fields and files, both through post, which returns the reply text. Must run
 * off the main thread, since execute waits for the reply.
 */
package com.galnovik.trafficmanagement.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 *功能：同步 POST，在工作线程调用
 */
public class HttpConnection {

	private static final OkHttpClient client = new OkHttpClient();

	/** 表单内容原样提交 */
	public static String doPost(String url, String body) throws IOException {
		return post(url, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
	}

	/** multipart 提交，每个文件一个部分 */
	public static String doPost(String url, Map<String, String> fields, Map<String, File> files, boolean isImage) throws IOException {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (fields != null) {
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		if (files != null) {
			// One type covers all files: each is image/jpeg when isImage is true, otherwise
			// octet-stream, and each part carries the file's own name.
			MediaType type = MediaType.parse(isImage ? "image/jpeg" : "application/octet-stream");
			for (Map.Entry<String, File> entry : files.entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(type, entry.getValue()));
			}
		}
		return post(url, builder.build());
	}

	private static String post(String url, RequestBody body) throws IOException {
		Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
		// Any non-2xx status, such as 500, becomes an IOException carrying that code, so callers
		// only ever receive successful bodies.
		if (!response.isSuccessful()) {
			throw new IOException("服务器错误：" + response.code());
		}
		return response.body().string();
	}
}
