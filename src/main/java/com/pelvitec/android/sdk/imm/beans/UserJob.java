/*
 * Holds one job or event category by its id and its Chinese and English names, and builds a list
 * of them from a reply's list array.
 */
package com.pelvitec.android.sdk.imm.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职业或活动类别
 */
public class UserJob {

	private String uuid;
	private String nameCN;
	private String nameEN;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	/** The jobs (or event categories) of a reply's "list". */
	public static List<UserJob> listOf(String json) throws JSONException {
		// Throws JSONException if the text is not a JSON object or has no list array; an empty
		// array gives an empty list.
		JSONArray array = new JSONObject(json).getJSONArray("list");
		List<UserJob> jobs = new ArrayList<UserJob>();
		for (int i = 0; i < array.length(); i++) {
			UserJob job = new UserJob();
			job.setUuid(array.getJSONObject(i).optString("uuid"));
			// Absent names become empty strings; the jobs keep the array's order.
			job.setNameCN(array.getJSONObject(i).optString("nameCN"));
			job.setNameEN(array.getJSONObject(i).optString("nameEN"));
			jobs.add(job);
		}
		return jobs;
	}
}
