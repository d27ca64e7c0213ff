// Stand-in for xUtils 2 (not served by any registry): sends requests for real over HTTP, each on a
// worker thread, and reports to the callback on the main thread, onStart included, whichever thread
// sent the request.
package com.lidroid.xutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final int TIMEOUT = 15000;

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(method, url, params, callBack,
				TIMEOUT);
		handler.started();
		POOL.execute(handler);
		return handler;
	}
}
