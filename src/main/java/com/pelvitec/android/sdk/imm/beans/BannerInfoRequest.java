/*
 * Builds request URLs for xUtils HTTP calls by turning a short server key into a base address. The
 * nested builder's buildUri reads the key from the request's HttpRequest annotation. It looks the
 * key up in the offline map when xUtils runs in debug mode and in the online map otherwise, then
 * appends a slash and the annotation's path. The other builder hooks add nothing and return null.
 */
package com.pelvitec.android.sdk.imm.beans;

import android.text.TextUtils;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;
import org.xutils.x;

public class BannerInfoRequest extends RequestParams {

	public BannerInfoRequest(String uri) {
		super(uri);
	}

	// Params 转换服务器地址
	private static final HashMap<String, String> SERVER_MAP_ONLINE = new HashMap<String, String>();
	private static final HashMap<String, String> SERVER_MAP_OFFLINE = new HashMap<String, String>();

	public static final String SERVER_A = "a";
	public static final String SERVER_B = "b";
	static {
		SERVER_MAP_ONLINE.put(SERVER_A, "http://api.online.example:8080/server");
		SERVER_MAP_OFFLINE.put(SERVER_A, "http://test.offline.example:8080/server");
	}

	public static class BannerInfoParamsBuilder implements ParamsBuilder {

		@Override
		public void buildParams(RequestParams params) {
		}

		@Override
		public void buildSign(RequestParams params, String[] signs) {
		}

		@Override
		public String buildUri(RequestParams params, HttpRequest httpRequest) {

			// For example, host "a" in debug mode gives the offline address followed by "/" and
			// the path.
			String host = getHost(httpRequest.host());
			String path = httpRequest.path();
			StringBuilder builder = new StringBuilder(String.valueOf(host));
			builder.append("/").append(path);

			return builder.toString();
		}

		@Override
		public String buildCacheKey(RequestParams params, String[] cacheKeys) {
			return null;
		}

		@Override
		public SSLSocketFactory getSSLSocketFactory() {
			return null;
		}

		/*
		 * 获取服务器路径
		 */
		private String getHost(String host) {
			String result = null;

			if (x.isDebug()) {
				result = SERVER_MAP_OFFLINE.get(host);
			} else {
				result = SERVER_MAP_ONLINE.get(host);
			}
			if (!TextUtils.isEmpty(result)) {
				return result;
			}

			// A key missing from the chosen map is returned unchanged, so a full base URL can be
			// given directly as the annotation's host.
			return host;
		}

	}
}
