/*
 * Turns a paged blog-thread JSON reply into BlogThread objects held on this instance. excute
 * passes the text to json2Obj, which records the image host and message and maps any status but
 * 200 to 201. On success it stores the next-page token and walks the list array. Each entry gets
 * its author and attachments from the two private parsers, and relative image paths are prefixed
 * with imgHost. For paid threads, isCost asks BlogOrderService whether an order exists for the
 * viewing user, the author and the thread, so the constructor must first supply that user id and
 * the service.
 */
package com.pelvitec.android.sdk.imm.beans;

import android.text.TextUtils;

import com.obnerel.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.BlogOrderServiceImpl;
import com.pelvitec.android.sdk.comms.async.AjaxResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子响应实体类
 */
public class BlogThreadResponseBean extends AjaxResponse {

	/**
	 * Returns 0 rather than throwing if setList was given null.
	 */
	public int getListCount() {
		return blogthreadList == null ? 0 : blogthreadList.size();
	}

	private static final long serialVersionUID = 3011655403532189327L;

	private List<BlogThread> blogthreadList = new ArrayList<BlogThread>();
	private String nextToken;
	private String imgHost;
	private String message;
	/**
	 * The viewing user's id, given to the constructor. An empty value makes isCost report every
	 * paid thread as unpaid.
	 */
	private String mOptUserId;
	private BlogOrderService mBlogOrderService;

	public BlogThreadResponseBean(String optUserId) {
		mOptUserId = optUserId;
		mBlogOrderService = BlogOrderServiceImpl.getInstance();
	}

	/**
	 * @return the nextToken
	 */
	public String getNextToken() {
		return nextToken;
	}

	/**
	 * @param nextToken
	 *            the nextToken to set
	 */
	public void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}

	/**
	 * @return the imgHost
	 */
	public String getImgHost() {
		return imgHost;
	}

	/**
	 * @param imgHost
	 *            the imgHost to set
	 */
	public void setImgHost(String imgHost) {
		this.imgHost = imgHost;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvitec.android.sdk.comms.async.AjaxResponse#excute(java.lang.String)
	 */

	@Override
	public BlogThreadResponseBean excute(String json)
			throws AndroidServerException {
		BlogThreadResponseBean reponse = json2Obj(json);
		return reponse;
	}

	public BlogThreadResponseBean json2Obj(String string)
			throws AndroidServerException {
		if (TextUtils.isEmpty(string)) {
			setStatus(201);
			setMessage("Json Info is\u3000Null!");
		} else {
			try {
				JSONObject json = new JSONObject(string);
				// The image host is set before the loop because every image path below is built as
				// imgHost plus a relative path. If the key is missing, optString gives "" and the
				// paths stay relative.
				setImgHost(json.optString("imghost"));
				setMessage(json.optString("message"));

				int status = json.optInt("status", 500);
				if (200 != status) {
					setStatus(201);
				} else {
					setStatus(200);
					setNextToken(json.optString("next"));

					JSONArray jsonArray = json.optJSONArray("list");
					int count;
					if (jsonArray == null) {
						count = 0;
					} else {
						count = jsonArray.length();
					}
					for (int i = 0; i < count; i++) {
						BlogThread info = new BlogThread();
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null) {
							String attachmentRate = obj
									.optString("attachmentRate");
							info.setAttachmentRate(attachmentRate);

							String attachmentShow = obj
									.optString("attachmentShow");
							// This is plain concatenation: with imghost "h/" and attachmentShow
							// "a.jpg" it stores "h/a.jpg", and a missing attachmentShow leaves
							// just "h/".
							info.setAttachmentShow(imgHost + attachmentShow);

							String body = obj.optString("bodyShow");
							info.setBody(body);

							int cost = obj.optInt("cost");
							info.setCost(cost);

							long createTime = obj.optLong("createTime");
							info.setCreateTime(createTime);

							String hitTimes = obj.optString("hitTimes");
							info.setHitTimes(hitTimes);

							String showPrice = obj.optString("showPrice");
							info.setShowPrice(showPrice);

							String showSilver = obj.optString("showSilver");
							info.setShowSilver(showSilver);

							String showGold = obj.optString("showGold");
							info.setShowGold(showGold);

							long updateTime = obj.optLong("updateTime");
							info.setUpdateTime(updateTime);

							String uuid = obj.optString("uuid");
							info.setUuid(uuid);

							String payHitTimes = obj.optString("payHitTimes");
							info.setPayHitTimes(payHitTimes);

							// The literal text "null" is treated as no location and stored as an
							// empty string.
							String location = obj.optString("location");
							if ("null".equals(location)) {
								location = "";
							}
							info.setLocation(location);
							// 作者
							Author author = json2Author(obj);

							// 附件列表
							List<BlogAttachment> listAttachments = json2BlogAttachment(obj);

							info.setAuthor(author);
							info.setAttachments(listAttachments);

							// json2Author returns null when the entry has no author object, so an
							// empty id is passed on and isCost returns false.
							String authorUuid = author == null ? "" : author
									.getUuid();
							// Only threads whose cost equals the CHARGE value are checked; for the
							// others hasCost is not set here.
							if (BlogThread.Cost.CHARGE.value() == cost) {
								// 根据OrderList去判断是否已付款
								boolean isCost = isCost(mOptUserId, authorUuid,
										uuid);
								info.setHasCost(isCost);
							}

							// Threads are appended, so parsing twice on one instance builds up
							// both pages in one list.
							this.blogthreadList.add(info);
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

	/**
	 * 解析影志附件JSON
	 * 
	 * @param json
	 * @return
	 */
	private List<BlogAttachment> json2BlogAttachment(JSONObject json) {
		List<BlogAttachment> listAttachments = new ArrayList<BlogAttachment>();
		// The cost is read from the thread object itself and copied onto every one of its
		// attachments.
		int cost = json.optInt("cost");
		JSONArray mArrayAttachments = json.optJSONArray("attachments");
		// 附件
		BlogAttachment attachment;
		JSONObject mObjAttachments;
		int countAttachments;
		if (mArrayAttachments == null) {
			countAttachments = 0;
		} else {
			countAttachments = mArrayAttachments.length();
		}

		for (int j = 0; j < countAttachments; j++) {

			attachment = new BlogAttachment();
			mObjAttachments = mArrayAttachments.optJSONObject(j);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (mObjAttachments != null) {
				// 附件成本
				attachment.setCost(cost);

				String blogId = mObjAttachments.optString("blogId");
				attachment.setBlogId(blogId);

				long createTime = mObjAttachments.optLong("createTime");
				attachment.setCreateTime(createTime);

				String showFileInfo = mObjAttachments.optString("showFileInfo");
				attachment.setShowFileInfo(imgHost + showFileInfo);

				String thumbFileInfo = mObjAttachments
						.optString("thumbFileInfo");
				attachment.setThumbFileInfo(imgHost + thumbFileInfo);

				long updateTime = mObjAttachments.optLong("updateTime");
				attachment.setUpdateTime(updateTime);

				String uuid = mObjAttachments.optString("uuid");
				attachment.setUuid(uuid);

				listAttachments.add(attachment);
			}

		}
		return listAttachments;
	}

	/**
	 * 解析作者JSON
	 * 
	 * @param json
	 * @return
	 */
	private Author json2Author(JSONObject json) {
		// Returns null rather than an empty Author when the author key is absent or is not an
		// object.
		Author author = new Author();
		JSONObject mObjAuthor = json.optJSONObject("author");
		if (mObjAuthor == null) {
			author = null;
		} else {
			String nickNameShow = mObjAuthor.optString("nickNameShow");
			author.setNickName(nickNameShow);

			String showIcon = mObjAuthor.optString("avatarIconThumbUri");
			// The avatar path is prefixed with imgHost in the same way as the attachment paths.
			author.setShowIcon(imgHost + showIcon);

			String showId = mObjAuthor.optString("showId");
			author.setShowId(showId);

			String uuid = mObjAuthor.optString("uuid");
			author.setUuid(uuid);
		}
		return author;
	}

	/**
	 * 根据OrderList去判断是否已付款
	 * 
	 * @param uuidOfMe
	 * @param uuidOfAuthor
	 * @param blogId
	 */
	private boolean isCost(String uuidOfMe, String uuidOfAuthor, String blogId) {
		// Returns true only when all three ids are non-empty and the order query returns a count
		// above zero. A query exception is printed and leaves the result false.
		boolean hasCost = false;
		if (!TextUtils.isEmpty(uuidOfMe) && !TextUtils.isEmpty(uuidOfAuthor)
				&& !TextUtils.isEmpty(blogId)) {

			try {
				int result = mBlogOrderService.query(uuidOfMe, uuidOfAuthor,
						blogId);
				if (result > 0) {
					hasCost = true;
				} else {
					hasCost = false;
				}
			} catch (com.pelvitec.android.core.exceptions.AndroidServerException e) {
				e.printStackTrace();
			}
		} else {
			hasCost = false;
		}
		return hasCost;
	}

	/**
	 * @return the message
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the blogthreadList
	 */
	public List<BlogThread> getList() {
		return blogthreadList;
	}

	/**
	 * @param blogthreadList
	 *            the blogthreadList to set
	 */
	public void setList(List<BlogThread> blogthreadList) {
		// Replaces the list reference, and later parses append to the new list.
		this.blogthreadList = blogthreadList;
	}

}
