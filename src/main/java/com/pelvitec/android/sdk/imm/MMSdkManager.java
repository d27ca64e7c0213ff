package com.pelvitec.android.sdk.imm;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obnerel.android.core.exceptions.AndroidServerException;

/**
 * The app's server API. Each call posts its fields to SERVER_URL/<call> and hands the JSON reply to
 * the callback on the main thread: "status" 200 is a success, lists come as "list" with the next
 * page's token under "next" ("0" when there is none) and pictures relative to "imghost".
 */
public class MMSdkManager {

	/** The server, from the setting -Dimm.server.url. */
	public static final String SERVER_URL = System.getProperty("imm.server.url",
			"http://api.app.example:8080/server");

	private static MMSdkManager sInstance;
	private final HttpUtils mHttpUtils = new HttpUtils();

	public static synchronized MMSdkManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MMSdkManager();
		}
		return sInstance;
	}

	/** A reply as JSON; a reply that is not JSON reads as an empty object, whose status is 0. */
	public static JSONObject reply(String result) {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** Posts the name/value pairs to the call. */
	private HttpHandler<String> post(String call, RequestCallBack<String> callBack, String... fields) {
		return post(call, new RequestParams(), callBack, fields);
	}

	private HttpHandler<String> post(String call, RequestParams params,
			RequestCallBack<String> callBack, String... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			params.addBodyParameter(fields[i], fields[i + 1]);
		}
		return mHttpUtils.send(HttpMethod.POST, SERVER_URL + "/" + call, params, callBack);
	}

	// 账户

	public HttpHandler<String> getUserInfoLogin(String account, String password,
			RequestCallBack<String> callBack) {
		return post("getUserInfoLogin", callBack, "account", account, "password", password);
	}

	/** type: an SmsInfo.Type name (Register, Update, Bind). */
	public HttpHandler<String> getSmsInfo(String phone, String type, RequestCallBack<String> callBack) {
		return post("getSmsInfo", callBack, "phone", phone, "type", type);
	}

	public HttpHandler<String> register(String phone, String password, String code,
			RequestCallBack<String> callBack) {
		return post("register", callBack, "phone", phone, "password", password, "code", code);
	}

	/** Sets a new password, proven by the SMS code sent for "Update". */
	public HttpHandler<String> accountUpdate(String phone, String password, String code,
			String appKey, RequestCallBack<String> callBack) throws AndroidServerException {
		return post("accountUpdate", callBack, "phone", phone, "password", password, "code", code,
				"appkey", appKey);
	}

	// 用户

	/** The user's profile for a list row or one's own screens; with no viewer sent, it counts no view. */
	public HttpHandler<String> getUserInfo(String userId, RequestCallBack<String> callBack) {
		return post("getUserInfo", callBack, "userid", userId);
	}

	public HttpHandler<String> getUserAccounInfo(String userId, RequestCallBack<String> callBack) {
		return post("getUserAccounInfo", callBack, "userid", userId);
	}

	public HttpHandler<String> postUserinfoAmend(String userId, String nickName, String sex,
			String chest, String waist, String hips, String height, String weight, String shose,
			String capacityId, String birthtime, String locationInfo, String cityCode,
			RequestCallBack<String> callBack) {
		return post("postUserinfoAmend", callBack, "userid", userId, "nickName", nickName, "sex", sex,
				"chest", chest, "waist", waist, "hips", hips, "height", height, "weight", weight,
				"shose", shose, "capacity", capacityId, "birth", birthtime, "locationInfo",
				locationInfo, "cityCode", cityCode);
	}

	/** Uploads a picture; the reply's "ids" names it for postHeadPhoto and postBackGroundPhoto. */
	public HttpHandler<String> uploadFile(String userId, String appId, String platform, String md5,
			File file, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		return post("uploadFile", params, callBack, "userid", userId, "appid", appId, "platform",
				platform, "md5", md5);
	}

	public HttpHandler<String> postHeadPhoto(String userId, String ids, RequestCallBack<String> callBack) {
		return post("postHeadPhoto", callBack, "userid", userId, "ids", ids);
	}

	public HttpHandler<String> postBackGroundPhoto(String userId, String ids,
			RequestCallBack<String> callBack) {
		return post("postBackGroundPhoto", callBack, "userid", userId, "ids", ids);
	}

	/** A page of users, filtered by job (profession) and city when those are not empty. */
	public HttpHandler<String> getUserList(String next, String profession, String userId,
			String optUserId, String cityCode, RequestCallBack<String> callBack) {
		return post("getUserList", callBack, "next", next, "profession", profession, "userid", userId,
				"optuserid", optUserId, "cityCode", cityCode);
	}

	/** The cities a user can be found in: "list" of {code, name}. */
	public HttpHandler<String> getCityList(RequestCallBack<String> callBack) {
		return post("getCityList", callBack);
	}

	/** The user's album: "list" of {uuid, uriThumbPath, uriOriginalPath}. */
	public HttpHandler<String> getAlbumList(String userId, RequestCallBack<String> callBack) {
		return post("getAlbumList", callBack, "userid", userId);
	}

	/** Puts the uploaded picture ids into the user's album. */
	public HttpHandler<String> addAlbum(String userId, String ids, RequestCallBack<String> callBack) {
		return post("addAlbum", callBack, "userid", userId, "ids", ids);
	}

	/** Takes the photos (uuids, comma-separated) out of the user's album. */
	public HttpHandler<String> deleteAlbum(String userId, String uuids, RequestCallBack<String> callBack) {
		return post("deleteAlbum", callBack, "userid", userId, "uuids", uuids);
	}

	public HttpHandler<String> getUserJobList(String parentId, RequestCallBack<String> callBack) {
		return post("getUserJobList", callBack, "parentid", parentId);
	}

	public HttpHandler<String> searchUser(String appKey, String key, RequestCallBack<String> callBack) {
		return post("searchUser", callBack, "appkey", appKey, "key", key);
	}

	public HttpHandler<String> addAttention(String appKey, String meUserId, String otherUserId,
			RequestCallBack<String> callBack) {
		return post("addAttention", callBack, "appkey", appKey, "userid", meUserId, "otheruserid",
				otherUserId);
	}

	public HttpHandler<String> deleteAttention(String appKey, String meUserId, String otherUserId,
			RequestCallBack<String> callBack) {
		return post("deleteAttention", callBack, "appkey", appKey, "userid", meUserId, "otheruserid",
				otherUserId);
	}

	// 帖子

	public HttpHandler<String> getBlogChoiceList(String next, RequestCallBack<String> callBack) {
		return post("getBlogChoiceList", callBack, "next", next);
	}

	public HttpHandler<String> getBannerList(String appId, String platform,
			RequestCallBack<String> callBack) {
		return post("getBannerInfo", callBack, "appid", appId, "platform", platform);
	}

	public HttpHandler<String> getBlogComment(String next, String blogId, RequestCallBack<String> callBack) {
		return post("getBlogComment", callBack, "next", next, "blogid", blogId);
	}

	public HttpHandler<String> addComment(String blogId, String userId, String content,
			RequestCallBack<String> callBack) {
		return post("addComment", callBack, "blogid", blogId, "userid", userId, "content", content);
	}

	/**
	 * Publishes a post with the uploaded pictures ids (comma-separated); cost "charge" makes it
	 * paid at price gold coins, "free" free.
	 */
	public HttpHandler<String> addBlogThread(String userId, String body, String cost, String price,
			String location, String ids, RequestCallBack<String> callBack) {
		return post("addBlogThread", callBack, "userid", userId, "body", body, "cost", cost, "price",
				price, "location", location, "ids", ids);
	}

	/** The users who liked the post. */
	public HttpHandler<String> getBlogPrintList(String next, String blogId,
			RequestCallBack<String> callBack) {
		return post("getBlogPrintList", callBack, "next", next, "blogid", blogId);
	}

	public HttpHandler<String> clickGood(String blogId, String userId, RequestCallBack<String> callBack) {
		return post("clickGood", callBack, "blogid", blogId, "userid", userId);
	}

	public HttpHandler<String> removeClickGood(String blogId, String userId,
			RequestCallBack<String> callBack) {
		return post("removeClickGood", callBack, "blogid", blogId, "userid", userId);
	}

	/** Pays for a paid post with the buyer's gold coins. */
	public HttpHandler<String> blogThreadBuy(String userId, String blogId, RequestCallBack<String> callBack) {
		return post("blogThreadBuy", callBack, "userid", userId, "blogid", blogId);
	}

	/** scope: "blog" or "event". */
	public HttpHandler<String> getShareInfo(String version, String scope, String id,
			RequestCallBack<String> callBack) {
		return post("getShareInfo", callBack, "version", version, "scope", scope, "id", id);
	}

	// 活动

	/** type: "all", "post" (the user's own) or "follow" (signed up for). */
	public HttpHandler<String> getEventList(String next, String userId, String type,
			RequestCallBack<String> callBack) {
		return post("getEventList", callBack, "next", next, "userid", userId, "type", type);
	}

	/** Publishes an event of the user; dates as yyyy-MM-dd. */
	public HttpHandler<String> addEvent(String userId, String name, String category, String start,
			String end, String address, String locationDetail, String payInfo, String limit,
			String telephone, String body, String extinfo, RequestCallBack<String> callBack) {
		return post("addEvent", callBack, "userid", userId, "name", name, "category", category,
				"start", start, "end", end, "address", address, "locationDetail", locationDetail,
				"payInfo", payInfo, "limit", limit, "telephone", telephone, "body", body, "extinfo",
				extinfo);
	}

	/** The events of one category. */
	public HttpHandler<String> getEventSearchList(String userId, String key, RequestCallBack<String> callBack) {
		return post("getEventSearchList", callBack, "userid", userId, "key", key);
	}

	public HttpHandler<String> getEventTypeList(String parentId, RequestCallBack<String> callBack) {
		return post("getEventTypeList", callBack, "parentid", parentId);
	}

	public HttpHandler<String> getEventInfoComment(String next, String userId, String eventId,
			RequestCallBack<String> callBack) {
		return post("getEventInfoComment", callBack, "next", next, "userid", userId, "eventid", eventId);
	}

	public HttpHandler<String> addEventComment(String userId, String eventId, String body,
			RequestCallBack<String> callBack) {
		return post("addEventComment", callBack, "userid", userId, "eventid", eventId, "body", body);
	}

	/** The users signed up for the event. */
	public HttpHandler<String> getEventAttentionList(String userId, String eventId,
			RequestCallBack<String> callBack) {
		return post("getEventAttentionList", callBack, "userid", userId, "eventid", eventId);
	}

	public HttpHandler<String> addEventSignup(String userId, String eventId, RequestCallBack<String> callBack) {
		return post("addEventSignup", callBack, "userid", userId, "eventid", eventId);
	}

	public HttpHandler<String> removeEventSignup(String userId, String eventId,
			RequestCallBack<String> callBack) {
		return post("removeEventSignup", callBack, "userid", userId, "eventid", eventId);
	}

	// 举报与反馈

	/** scope: "user", "blog" or "event". */
	public HttpHandler<String> reportReason(String appKey, String scope, RequestCallBack<String> callBack) {
		return post("reportReason", callBack, "appkey", appKey, "scope", scope);
	}

	public HttpHandler<String> reportCommit(String appKey, String userId, String content, String reason,
			RequestCallBack<String> callBack) {
		return post("reportCommit", callBack, "appkey", appKey, "userid", userId, "content", content,
				"reason", reason);
	}

	public HttpHandler<String> addReportinfo(String appKey, String userId, String content,
			RequestCallBack<String> callBack) {
		return post("addReportinfo", callBack, "appkey", appKey, "userid", userId, "content", content);
	}

	// 金币

	/** The coin packages: type "gold" to buy, "silver" to give. */
	public HttpHandler<String> getMoneyList(String appId, String userId, String fromInfo, String type,
			RequestCallBack<String> callBack) {
		return post("getMoneyList", callBack, "appid", appId, "userid", userId, "from", fromInfo,
				"type", type);
	}

	public HttpHandler<String> payModel(String version, String type, RequestCallBack<String> callBack) {
		return post("payModel", callBack, "version", version, "type", type);
	}

	/** A prepaid order for the package, to be paid through the pay mode. */
	public HttpHandler<String> getPayInfo(String payMode, String payId, String userId,
			RequestCallBack<String> callBack) {
		return post("getPayInfo", callBack, "paymode", payMode, "payid", payId, "userid", userId);
	}
}
