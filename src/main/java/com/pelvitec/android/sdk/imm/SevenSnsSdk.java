/*
 * Sends the app's API calls as form POSTs to MMSdkManager.SERVER_URL followed by "/" and the call
 * name. There are two paths. Typed calls go through an AjaxEngine, which is given a new response
 * bean to parse the reply and the caller's AjaxCallBack. The other calls go through x.http() and
 * hand the raw reply string to an xUtils callback. Both paths build their form fields with
 * fields() from alternating name and value arguments. uploadFile is the one call that posts to an
 * address it is given instead of to SERVER_URL.
 */
package com.pelvitec.android.sdk.imm;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import android.content.Context;

import com.obnerel.android.core.util.AndroidPhoneUtils;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.comms.async.AjaxEngine;
import com.pelvitec.android.sdk.imm.beans.BannerInfoResponse;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;
import com.pelvitec.android.sdk.imm.beans.UpdateInfoResponse;
import com.pelvitec.android.sdk.imm.beans.UserInfoResponse;

/**
 * The app's server API with typed replies (AjaxCallBack) and xUtils callbacks, on the same server
 * as MMSdkManager. Calls made for "the user" act for the one signed in (UserXmlInfo).
 */
public class SevenSnsSdk {

	/**
	 * The one shared instance; getInstance creates it on first use and never replaces it.
	 */
	private static SevenSnsSdk sInstance;
	/**
	 * Used by getBlogThreadList, getBlogChoiceList and getBannerInfo; getUpdateInfo and
	 * getUserInfo use the engine their caller passes instead.
	 */
	private final AjaxEngine mEngine = new AjaxEngine();

	/**
	 * Synchronized so that two threads calling it first at the same moment still get the same
	 * instance; the context is not kept.
	 */
	public static synchronized SevenSnsSdk getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SevenSnsSdk();
		}
		return sInstance;
	}

	/**
	 * Reads the arguments as name, value, name, value, and sends a null value as an empty string.
	 * LinkedHashMap keeps the given order, so fields("a", "1", "b", null) yields a=1 then b= with
	 * an empty value. An odd count throws ArrayIndexOutOfBoundsException when the last name has no
	 * value. A repeated name keeps its first position but takes the later value.
	 */
	private static Map<String, String> fields(String... pairs) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return fields;
	}

	/**
	 * For example, url("giftSend") is SERVER_URL + "/giftSend".
	 */
	private static String url(String call) {
		return MMSdkManager.SERVER_URL + "/" + call;
	}

	private static Callback.Cancelable post(String call, Callback.CommonCallback<String> callBack,
			String... pairs) {
		return post(new RequestParams(url(call)), callBack, pairs);
	}

	/**
	 * Adds the pairs after any body parameters already on params, so uploadFile's file part comes
	 * before its userid and md5 fields; the returned Cancelable lets the caller stop the request.
	 */
	private static Callback.Cancelable post(RequestParams params,
			Callback.CommonCallback<String> callBack, String... pairs) {
		for (Map.Entry<String, String> field : fields(pairs).entrySet()) {
			params.addBodyParameter(field.getKey(), field.getValue());
		}
		return x.http().post(params, callBack);
	}

	// 类型化的响应

	public Callback.Cancelable getUpdateInfo(AjaxEngine engine, Context context,
			AjaxCallBack<UpdateInfoResponse> callBack) {
		// Sends the platform and the installed version name; the reply is parsed by the new
		// UpdateInfoResponse and then handed to callBack.
		return engine.post(url("getUpdateInfo"), fields("platform", "android", "version",
				AndroidPhoneUtils.getVersionNameFromSys(context)),
				new UpdateInfoResponse(), callBack);
	}

	public Callback.Cancelable getUserInfo(AjaxEngine engine, Context context, String userId,
			AjaxCallBack<UserInfoResponse> callBack) {
		// userid is the profile being asked for; optuserid is the signed-in user's id, read from
		// UserXmlInfo each time the method is called.
		return engine.post(url("getUserInfo"), fields("userid", userId, "optuserid",
				new UserXmlInfo(context).getUserId()), new UserInfoResponse(), callBack);
	}

	/** A page of posts of the scope (BlogThread.Scope); paid posts are checked for optUserId. */
	public Callback.Cancelable getBlogThreadList(Context context, String next, String scope,
			String optUserId, AjaxCallBack<BlogThreadResponseBean> callBack) {
		// optUserId goes to the server as "userid" and also to the response bean; a null next or
		// scope is sent as an empty string.
		return mEngine.post(url("getBlogThreadList"),
				fields("next", next, "scope", scope, "userid", optUserId),
				new BlogThreadResponseBean(optUserId), callBack);
	}

	/** A page of the chosen posts of the showcase. */
	public Callback.Cancelable getBlogChoiceList(Context context, String next, String scope,
			AjaxCallBack<BlogThreadResponseBean> callBack) {
		// The signed-in id is given only to the response bean and is not sent as a field.
		String userId = new UserXmlInfo(context).getUserId();
		return mEngine.post(url("getBlogChoiceList"), fields("next", next, "scope", scope),
				new BlogThreadResponseBean(userId), callBack);
	}

	public Callback.Cancelable getBannerInfo(Context context, AjaxCallBack<BannerInfoResponse> callBack) {
		// Only the platform is sent; a new BannerInfoResponse parses the reply.
		return mEngine.post(url("getBannerInfo"), fields("platform", "android"),
				new BannerInfoResponse(), callBack);
	}

	// xUtils 回调

	/** The coin packages: "silver" ones are gifts. */
	public Callback.Cancelable getPackageList(Context context, String type,
			Callback.CommonCallback<String> callBack) {
		// The server call is named getMoneyList; the type and the signed-in user's id are sent.
		return post("getMoneyList", callBack, "type", type,
				"userid", new UserXmlInfo(context).getUserId());
	}

	/** The signed-in user gives the package priceId to toUserId. */
	public Callback.Cancelable giftSend(Context context, String toUserId, String priceId,
			Callback.CommonCallback<String> callBack) {
		// The sender is read from UserXmlInfo when the method is called, not passed in.
		return post("giftSend", callBack, "userid", new UserXmlInfo(context).getUserId(),
				"touserid", toUserId, "priceid", priceId);
	}

	public Callback.Cancelable updateUserInfo(Context context, String userId, String nickName,
			Callback.CommonCallback<String> callBack) {
		// Uses the userId it is passed, not the signed-in one; a null nickName is sent as an empty
		// string.
		return post("postUserinfoAmend", callBack, "userid", userId, "nickName", nickName);
	}

	/** Where to upload a file of the kind ("avatar"): the reply's "fileupload". */
	public Callback.Cancelable getUpdatePreInfo(Context context, String userId, String kind,
			Callback.CommonCallback<String> callBack) {
		return post("getUpdatePreInfo", callBack, "userid", userId, "kind", kind);
	}

	public Callback.Cancelable uploadFile(Context context, String uploadUrl, String userId,
			String md5, File file, Callback.CommonCallback<String> callBack) {
		// The request goes to uploadUrl exactly as given, not to SERVER_URL.
		RequestParams params = new RequestParams(uploadUrl);
		// Multipart is needed to carry the File; post then adds the userid and md5 pairs to the
		// same body.
		params.setMultipart(true);
		params.addBodyParameter("file", file);
		return post(params, callBack, "userid", userId, "md5", md5);
	}

	/** Makes the uploaded picture avatarId the signed-in user's avatar. */
	public Callback.Cancelable updateUserAvator(Context context, String avatarId,
			Callback.CommonCallback<String> callBack) {
		// The avatar id is sent under the field name "ids".
		return post("postHeadPhoto", callBack, "userid", new UserXmlInfo(context).getUserId(),
				"ids", avatarId);
	}
}
