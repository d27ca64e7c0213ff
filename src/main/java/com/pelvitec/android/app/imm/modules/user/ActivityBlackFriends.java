/*
 * Shows the IM client's blacklist and opens a private chat with a tapped user. initViews starts a
 * thread that asks the client for the blacklisted ids. Each id becomes a UserInfo from the demo
 * cache, or a placeholder if the cache has none, and the list goes to AdapterOfBlackFriends
 * through setData. An empty result reveals the no-blacklist text.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.message.AdapterOfBlackFriends;
import com.pelvitec.android.core.app.SevenActivity;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlackFriends extends SevenActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	
	private ImageView mIvBack;
	private AdapterOfBlackFriends mAdapter;
	private TextView mTvNoBlackFriend;
	/**
	 * Both lists are filled in the blacklist callback. blackFrindsInfo is the list handed to the
	 * adapter.
	 */
	private List<String> blackFriendIds = new ArrayList<>();
	private List<UserInfo> blackFrindsInfo = new ArrayList<>();
	/**
	 * Holds the id being resolved in the callback's loop. It only has meaning while onSuccess
	 * runs.
	 */
	private String blackFriendId;
	private ListView mLvBlackFriends;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_black_friends);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvNoBlackFriend = (TextView) findViewById(R.id.tv_no_blackFriend);
		mLvBlackFriends = (ListView) findViewById(R.id.lv_blackFriends);
		mAdapter = new AdapterOfBlackFriends(mContext);
		
		// The blacklist request is made from a new thread, and its results arrive in the callback
		// below.
		new Thread(){
			@Override
			public void run() {
				RongIM.getInstance().getRongIMClient().getBlacklist(new RongIMClient.GetBlacklistCallback() {
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}

					@Override
					public void onSuccess(String[] s) {
						//获取id集合
						int count = s == null ? 0 : s.length;
						for(int i=0;i<count;i++){
							blackFriendIds.add(s[i]);
							Log.e("TAG", "userinfo" + blackFriendIds.size());
						}
						//根据id获取userinfo
						int blackFriendCount = blackFriendIds == null ? 0 :blackFriendIds.size();
						for (int i = 0; i < blackFriendCount; i++) {
							blackFriendId = blackFriendIds.get(i);
							UserInfo userInfoById = DemoContext.getInstance().getUserInfoById(blackFriendId);
							// A user the cache has never seen shows under the id.
							blackFrindsInfo.add(userInfoById != null ? userInfoById
									: new UserInfo(blackFriendId, blackFriendId, Uri.EMPTY));
							Log.e("TAG","blackFrindsInfo"+ blackFrindsInfo.size());
						}
						// Only the empty case changes visibility. The text is never hidden here,
						// so in the non-empty case its state comes from the layout.
						if(blackFrindsInfo.size() == 0){
							mTvNoBlackFriend.setVisibility(View.VISIBLE);
						}
						// Runs in both the empty and the non-empty case, so a successful fetch
						// always attaches the adapter.
						setData();
					}
				});
			}
		}.start();
		
	}
	/**
	 * Replaces the adapter's items with blackFrindsInfo and attaches the adapter. It relies on
	 * mAdapter existing, which initViews ensures before starting the thread.
	 */
	public void setData(){
		mAdapter.resetList(blackFrindsInfo);
		mLvBlackFriends.setAdapter(mAdapter);
		Log.e("TAG","调用了" + blackFrindsInfo.size());
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mLvBlackFriends.setOnItemClickListener(this);
	}
			
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				ActivityBlackFriends.this.finish();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// For a placeholder entry, the name passed to the chat is the id itself. For example, an
		// uncached id "u1" opens a chat named "u1".
		UserInfo userInfo = (UserInfo) adapter.getItem(position);

		//根据用户id获取融云用户信息,跳转到会话页面
		RongIM.getInstance().startPrivateChat(this,userInfo.getUserId(), userInfo.getName());
	}
}
