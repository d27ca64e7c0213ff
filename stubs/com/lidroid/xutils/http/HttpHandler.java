// Stand-in for xUtils 2 (not served by any registry): one request under way. It runs on a worker
// thread with HttpURLConnection (form fields, or multipart when files are attached) and reports
// to its RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Run once on the HttpUtils pool; state is volatile because the worker, cancel and the posted
 * callbacks all set or read it, and a CANCELLED state turns any pending onStart, onSuccess or
 * onFailure into a no-op.
 */
public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final String BOUNDARY = "----xutils-stand-in-boundary";

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<String> callBack;
	private final int timeout;
	private volatile State state = State.WAITING;

	public HttpHandler(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack, int timeoutMillis) {
		this.method = method;
		this.url = url;
		this.params = params == null ? new RequestParams() : params;
		this.callBack = callBack;
		this.timeout = timeoutMillis;
	}

	public State getState() {
		return state;
	}

	public void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE && state != State.CANCELLED) {
			state = State.CANCELLED;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onCancelled();
				}
			});
		}
	}

	/** Tells the callback, on the main thread, that the request is under way. */
	public void started() {
		post(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED) {
					callBack.onStart();
				}
			}
		});
	}

	@Override
	public void run() {
		if (state == State.CANCELLED) {
			return;
		}
		state = State.LOADING;
		int status = 0;
		try {
			String query = encode(params.fields);
			boolean get = method == HttpMethod.GET;
			String target = get && !query.isEmpty()
					? url + (url.contains("?") ? "&" : "?") + query : url;
			HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (!get) {
				connection.setDoOutput(true);
				byte[] body = params.files.isEmpty() ? query.getBytes(StandardCharsets.UTF_8)
						: multipart(params);
				connection.setRequestProperty("Content-Type", params.files.isEmpty()
						? "application/x-www-form-urlencoded; charset=UTF-8"
						: "multipart/form-data; boundary=" + BOUNDARY);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			final String body = in == null ? "" : read(in);
			connection.disconnect();
			if (status >= 300) {
				// Any status of 300 or more becomes onFailure; this stub's HttpException keeps no
				// status code, so a 404 shows only as the message "HTTP 404 " followed by the
				// error body.
				throw new IOException("HTTP " + status + " " + body);
			}
			final int code = status;
			post(new Runnable() {
				@Override
				public void run() {
					if (state != State.CANCELLED) {
						state = State.SUCCESS;
						callBack.onSuccess(new ResponseInfo<String>(code, body));
					}
				}
			});
		} catch (final IOException e) {
			final HttpException error = new HttpException(e.getMessage(), e);
			post(new Runnable() {
				@Override
				public void run() {
					if (state != State.CANCELLED) {
						state = State.FAILURE;
						callBack.onFailure(error, error.getMessage());
					}
				}
			});
		}
	}

	private static void post(Runnable runnable) {
		MAIN.post(runnable);
	}

	private static String encode(Map<String, String> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(RequestParams params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.fields.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : params.files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ e.getKey() + "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
