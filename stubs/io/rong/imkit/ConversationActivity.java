// Stand-in for the RongCloud IM kit's conversation screen (not served by any registry), which the
// app declares for rong://<package>/conversation/<type>?targetId=…&title=…, as the kit asks. A
// plain private chat over the in-process IM (RongIMClient): the title; the messages between the
// connected user and targetId, oldest first, each as "<sender's name>: <text>"; a text field with
// 发送; and 加入黑名单, which puts targetId on the connected user's blacklist, as the kit's chat
// settings do.
package io.rong.imkit;

import java.util.List;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.app.message.QFHongbaoMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ConversationActivity extends Activity implements View.OnClickListener {
	private String targetId;
	private ArrayAdapter<String> messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		targetId = uri.getQueryParameter("targetId");
		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(uri.getQueryParameter("title"));
		title.setTextSize(18);
		Button block = button(android.R.id.button2, "加入黑名单");
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(messages);
		input = new EditText(this);
		input.setId(android.R.id.edit);
		Button send = button(android.R.id.button1, "发送");
		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(title);
		page.addView(block);
		page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		page.addView(bar);
		setContentView(page);
		load();
	}

	private Button button(int id, String text) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == android.R.id.button1) {
			send();
		} else {
			client().addToBlacklist(targetId);
			Toast.makeText(this, "已加入黑名单", Toast.LENGTH_SHORT).show();
		}
	}

	private static RongIMClient client() {
		return RongIM.getInstance().getRongIMClient();
	}

	private void load() {
		client().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId,
				new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> result) {
						messages.clear();
						for (Message message : result) {
							messages.add(RongIM.getInstance().nameOf(message.getSenderUserId()) + ": "
									+ textOf(message.getContent()));
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Toast.makeText(ConversationActivity.this, "未连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** A text message's text; a red packet's own content. */
	private static String textOf(MessageContent content) {
		return content instanceof TextMessage ? ((TextMessage) content).getContent()
				: content instanceof QFHongbaoMessage ? "[红包] " + ((QFHongbaoMessage) content).getContent() : "";
	}

	/** Sends the typed text, if any, and shows it once sent. */
	private void send() {
		String text = input.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		client().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(text), text, "",
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						input.setText("");
						load();
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						Toast.makeText(ConversationActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
