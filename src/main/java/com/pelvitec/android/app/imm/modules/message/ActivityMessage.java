/*
 * Lists the user's conversations from the RongIM client each time the screen resumes, replacing
 * the adapter's list and showing an empty-state text when there are none or the query fails. Each
 * row shows the other user's cached name and a preview of the latest message; tapping a row opens
 * a private chat with that user under the same name. The blacklist row opens ActivityBlackFriends.
 */
package com.pelvitec.android.app.imm.modules.message;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.ActivityBlackFriends;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;

import io.rong.app.DemoContext;
import io.rong.app.message.QFHongbaoMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 好友 tab: the user's private conversations, newest first (a tap opens the chat), and the way to
 * the blacklist.
 */
public class ActivityMessage extends SevenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	TextView mTvTitle;
	ListView mListView;
	TextView mTvNone;
	ConversationAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.title_bar_left).setVisibility(View.GONE);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mListView = (ListView) findViewById(R.id.lv_conversation);
		mTvNone = (TextView) findViewById(R.id.tv_no_conversation);
		mAdapter = new ConversationAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("好友");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_blacklist).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When RongIM has no instance the query is skipped, and the list keeps what it showed
		// last.
		if (RongIM.getInstance() == null) {
			return;
		}
		// Loading in onResume rather than once picks up conversations that changed while another
		// screen, such as a chat, was on top.
		RongIM.getInstance().getRongIMClient().getConversationList(
				new RongIMClient.ResultCallback<List<Conversation>>() {
					@Override
					public void onSuccess(List<Conversation> conversations) {
						mAdapter.resetList(conversations);
						mTvNone.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// On error the previous list stays in the adapter while the
						// no-conversation text is shown.
						mTvNone.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_blacklist) {
			startActivity(new Intent(mContext, ActivityBlackFriends.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String targetId = mAdapter.getItem(position).getTargetId();
		// The chat's title comes from nameOf, so a chat with an uncached user is titled with the
		// id.
		RongIM.getInstance().startPrivateChat(mContext, targetId, nameOf(targetId));
	}

	/** The cached name of the user, or the id when the user is not cached. */
	static String nameOf(String userId) {
		// Looks the user up in DemoContext's cache; the adapter calls this for every row it binds,
		// and onItemClick for the chat title.
		UserInfo user = DemoContext.getInstance().getUserInfoById(userId);
		return user == null ? userId : user.getName();
	}

	class ConversationAdapter extends SevenBaseAdapter<Conversation> {
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView offers no recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false);
			}
			Conversation conversation = getItem(position);
			TextView name = ViewHolder.get(convertView, R.id.tv_name);
			TextView message = ViewHolder.get(convertView, R.id.tv_message);
			name.setText(nameOf(conversation.getTargetId()));
			MessageContent latest = conversation.getLatestMessage();
			// A text message shows its content; a QFHongbaoMessage shows its content after "[红包]
			// "; any other type, or no latest message at all, shows "[消息]".
			message.setText(latest instanceof TextMessage ? ((TextMessage) latest).getContent()
					: latest instanceof QFHongbaoMessage ? "[红包] " + ((QFHongbaoMessage) latest).getContent() : "[消息]");
			return convertView;
		}
	}
}
