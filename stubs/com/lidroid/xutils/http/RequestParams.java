// Stand-in for xUtils 2 (not served by any registry): the fields of a request, text and files.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		fields.put(name, value == null ? "" : value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
