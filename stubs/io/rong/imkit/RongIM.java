// Stand-in for the RongCloud IM kit (not served by any registry): the kit's entry point over the
// in-process IM replacement (RongIMClient). startPrivateChat opens the conversation through an
// Intent (rong://<package>/conversation/private?targetId=…&title=…), as the kit does, which the
// stand-in's ConversationActivity answers; it names senders from the user-info cache and provider
// that the app hands in. The templates, input providers and listeners are accepted and not used.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static RongIM instance;
	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private UserInfoProvider userInfoProvider;

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
		RongContext.init();
	}

	/** The kit, or null before init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		instance.client.connect(token, callback);
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		RongIMClient.registerMessageType(type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
	}

	public static void setPrimaryInputProvider(TextInputProvider provider) {
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
		instance.userInfoProvider = provider;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The user's name: from the cache, else from the app's provider, else the id. */
	String nameOf(String userId) {
		UserInfo user = userInfoCache.get(userId);
		if (user == null && userInfoProvider != null) {
			user = userInfoProvider.getUserInfo(userId);
		}
		return user == null || user.getName() == null ? userId : user.getName();
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title)
				.build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
