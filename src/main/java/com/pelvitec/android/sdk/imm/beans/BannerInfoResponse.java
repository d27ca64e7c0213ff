/*
 * Parses a banner-list JSON reply into this response object. excute prints the raw text and hands
 * it to json2Obj, which fills the image host, message, status and banner list on this same
 * instance and returns it. Any status other than 200, including a missing one (default 500), is
 * stored as 201 and leaves the list untouched. A JSON syntax error is rethrown as
 * AndroidServerException.
 */
package com.pelvitec.android.sdk.imm.beans;

import android.text.TextUtils;

import com.obnerel.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.comms.async.AjaxResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告返回信息实体类
 */
public class BannerInfoResponse extends AjaxResponse {

	private static final long serialVersionUID = 1735479587758551904L;
	private String imgHost;
	private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvitec.android.sdk.comms.async.AjaxResponse#excute(java.lang.String)
	 */

	@Override
	public BannerInfoResponse excute(String json) throws AndroidServerException {
		System.out.println("BannerInfoResponse Json ==> \n" + json);
		BannerInfoResponse reponse = json2Obj(json);
		return reponse;
	}

	public BannerInfoResponse json2Obj(String string)
			throws AndroidServerException {
		// Empty or null text is not treated as an exception: it yields status 201 with a fixed
		// message and an empty list.
		if (TextUtils.isEmpty(string)) {
			setStatus(201);
			setMessage("Json Info is\u3000Null!");
		} else {
			try {
				JSONObject json = new JSONObject(string);
				setImgHost(json.optString("imghost"));
				setMessage(json.optString("message"));

				int status = json.optInt("status", 500);
				if (200 != status) {
					setStatus(201);
				} else {
					setStatus(200);
					JSONArray jsonArray = json.optJSONArray("list");
					int count;
					if (jsonArray == null) {
						count = 0;
					} else {
						count = jsonArray.length();
					}
					// Entries that are not objects are skipped, so the list can be shorter than
					// the array. Each kept banner takes uuid, imgCover and params as strings, and
					// optString gives "" for a missing key.
					for (int i = 0; i < count; i++) {
						BannerInfo info = new BannerInfo();
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null) {
							String uuid = obj.optString("uuid");

							String imgCover = obj.optString("imgCover");

							String params = obj.optString("params");

							info.setUuid(uuid);
							info.setImgCover(imgCover);
							info.setParams(params);

							// Banners are appended, so calling json2Obj twice on one instance
							// builds up both lists.
							this.bannerList.add(info);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new AndroidServerException(e);
			}

		}

		return this;
	}

	public String getImgHost() {
		return imgHost;
	}

	public void setImgHost(String imgHost) {
		this.imgHost = imgHost;
	}

	/**
	 * @return the bannerList
	 */
	public List<BannerInfo> getBannerList() {
		return bannerList;
	}

	/**
	 * @param bannerList
	 *            the bannerList to set
	 */
	public void setBannerList(List<BannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

}
