// Stand-in for the RongCloud IM library and its cloud service (not served by any registry): a
// small in-process replacement. connect accepts the tokens that the app's server hands out at
// login ("rongtoken:<userId>"); text messages and the types registered are sent, and they and the
// blacklists are kept in memory for the life of the process. Callbacks arrive on the main thread, as the real library delivers them.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIMClient {

	public enum ErrorCode {
		RC_NET_UNAVAILABLE, UNKNOWN
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class GetBlacklistCallback {
		public abstract void onSuccess(String[] userIds);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onError(Integer messageId, ErrorCode errorCode);

		public abstract void onSuccess(Integer messageId);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus status);
	}

	static final String TOKEN_PREFIX = "rongtoken:";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final List<Message> MESSAGES = new ArrayList<Message>();
	private static final Map<String, Set<String>> BLACKLISTS = new HashMap<String, Set<String>>();
	private static final Set<Class<? extends MessageContent>> TYPES = new HashSet<Class<? extends MessageContent>>();

	static {
		TYPES.add(TextMessage.class);
	}

	private String currentUserId;

	/** Connects as the user the token names; a token the service did not issue is refused. */
	public void connect(String token, final ConnectCallback callback) {
		final boolean valid = token != null && token.startsWith(TOKEN_PREFIX)
				&& token.length() > TOKEN_PREFIX.length();
		currentUserId = valid ? token.substring(TOKEN_PREFIX.length()) : null;
		final String userId = currentUserId;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					callback.onSuccess(userId);
				} else {
					callback.onTokenIncorrect();
				}
			}
		});
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		synchronized (TYPES) {
			TYPES.add(type);
		}
	}

	public void getBlacklist(final GetBlacklistCallback callback) {
		final String userId = currentUserId;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
					return;
				}
				Set<String> list = blacklistOf(userId);
				callback.onSuccess(list.toArray(new String[list.size()]));
			}
		});
	}

	/** Puts userId on the connected user's blacklist. */
	public void addToBlacklist(String userId) {
		blacklistOf(currentUserId).add(userId);
	}

	private static synchronized Set<String> blacklistOf(String userId) {
		Set<String> list = BLACKLISTS.get(userId);
		if (list == null) {
			list = new HashSet<String>();
			BLACKLISTS.put(userId, list);
		}
		return list;
	}

	/** Sends a message of a registered type to targetId, once the sender is connected. */
	public void sendMessage(Conversation.ConversationType type, String targetId,
			MessageContent content, String pushContent, String pushData,
			final SendMessageCallback callback) {
		final ErrorCode error;
		final int id;
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				error = ErrorCode.RC_NET_UNAVAILABLE;
			} else if (!TYPES.contains(content.getClass())) {
				error = ErrorCode.UNKNOWN;
			} else {
				error = null;
			}
			id = MESSAGES.size() + 1;
			if (error == null) {
				MESSAGES.add(new Message(type, currentUserId, targetId, content));
			}
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callback.onSuccess(id);
				} else {
					callback.onError(id, error);
				}
			}
		});
	}

	/** The messages of the connected user's conversation with targetId, oldest first. */
	public void getHistoryMessages(Conversation.ConversationType type, String targetId,
			ResultCallback<List<Message>> callback) {
		String userId = currentUserId;
		List<Message> found = new ArrayList<Message>();
		synchronized (MESSAGES) {
			for (Message m : MESSAGES) {
				if (m.getConversationType() == type && targetId.equals(otherOf(m, userId))) {
					found.add(m);
				}
			}
		}
		answer(userId, found, callback);
	}

	/** The connected user's conversations, the one with the newest message first. */
	public void getConversationList(ResultCallback<List<Conversation>> callback) {
		String userId = currentUserId;
		Map<String, Conversation> latest = new LinkedHashMap<String, Conversation>();
		synchronized (MESSAGES) {
			for (int i = MESSAGES.size() - 1; i >= 0; i--) {
				Message m = MESSAGES.get(i);
				String other = otherOf(m, userId);
				if (other != null && !latest.containsKey(other)) {
					latest.put(other, new Conversation(m.getConversationType(), other, m));
				}
			}
		}
		answer(userId, new ArrayList<Conversation>(latest.values()), callback);
	}

	/** The other side of the message when userId is one side of it, else null. */
	private static String otherOf(Message m, String userId) {
		return userId == null ? null : userId.equals(m.getSenderUserId()) ? m.getTargetId()
				: userId.equals(m.getTargetId()) ? m.getSenderUserId() : null;
	}

	/** Hands the result to the callback on the main thread, or an error when no user is connected. */
	private static <T> void answer(final String userId, final T result, final ResultCallback<T> callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}
}
