/*
 * OkHttp interceptor. For POST requests it reads the last path segment and the URL-decoded form
 * body. It then forwards the request unchanged and buffers the whole response body before
 * returning the response.
 */
package com.ai.carcorder.net;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import com.orhanobut.logger.Logger;
import com.google.gson.GsonBuilder;

public class LoggingInterceptor implements Interceptor {

	private final static Charset utf8Charset = Charset.forName("UTF-8");

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder newBuilder = request.newBuilder();
		if ("POST".equals(request.method())) {
			try {
				List<String> pathStr = request.url().pathSegments();
				// The last path segment is the method name; for example, "device/gps" gives "gps".
				String methodCode = pathStr.get(pathStr.size() - 1);
				String reqBodyStr = decodeRequestBody(request.body());
				new GsonBuilder().setLenient()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

			} catch (Exception e) {
				Logger.d(e.getMessage());
			}
		}
		Response response = chain.proceed(request);
		ResponseBody responseBody = response.body();
		BufferedSource source = responseBody.source();
		// Buffering keeps the bytes in the source, so later readers still get the full body.
		source.request(Long.MAX_VALUE); // Buffer the entire body.
		Buffer buffer = source.buffer();

		Charset charset = utf8Charset;
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(utf8Charset);
		}
		return response;
	}

	/**
	 * 获取request参数
	 */
	private String decodeRequestBody(RequestBody request) {
		Buffer buffer = new Buffer();
		String bodyStr = "";
		try {
			request.writeTo(buffer);
			bodyStr = URLDecoder.decode(
					buffer.readUtf8().replaceAll("%(?![0-9a-fA-F]{2})", "%25"),
					"UTF-8");
		} catch (Exception e) {
			if (e != null) {
				Logger.d(e.getMessage());
			}
		}
		return bodyStr;
	}
}
