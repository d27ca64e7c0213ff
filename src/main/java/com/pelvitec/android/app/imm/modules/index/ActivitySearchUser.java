/*
 * Searches users by the text typed into an edit field and lists the matches; tapping a match opens
 * that user's profile. The confirm button sends the trimmed text through MMSdkManager.searchUser.
 * SearchUserListener parses the JSON reply into UserInfo objects that replace the adapter's
 * contents. The listener needs the adapter created in initDatas and the manager from
 * initController.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class ActivitySearchUser extends SevenActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private ImageView mIvBack;
	private TextView mTvSure;
	private SevenEditText mEtContent;
	MMSdkManager mImmSdkManager;
	private BitmapUtils mBitmap;
	AdapterOfUserInfo mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchuser);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mImmSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.lv_searchuser);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvSure = (TextView) findViewById(R.id.tv_sure);
		mEtContent = (SevenEditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initDatas() {
		mAdapter = new AdapterOfUserInfo(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_sure: {
				String content = mEtContent.getText().toString().trim();
				// The text is trimmed but not checked, so an empty field still sends a search.
				mImmSdkManager.searchUser("YOUR_APP_KEY", content, new SearchUserListener());
			}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ActivityUserInfo.class);
		UserInfo info = mAdapter.getItem(position);
		// The profile screen receives the UUID and nickname of the adapter row at the tapped
		// position.
		intent.putExtra("UUID", info.getUuid());
		intent.putExtra("nickname", info.getNickName());
		startActivity(intent);
	}

	class SearchUserListener extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			if (TextUtils.isEmpty(result))
				return;
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// The message value is read only to require it: a reply without it throws
				// JSONException and the list is left unchanged.
				json.getString("message");
				// Only status 200 refreshes the list; any other status leaves the previous results
				// in place.
				if (200 == status) {
					String imgHost = json.getString("imghost");
					// A missing list gives zero entries, so the adapter is reset to an empty list
					// and old results are cleared.
					JSONArray jsonArray = json.optJSONArray("list");
					int count = jsonArray == null ? 0 : jsonArray.length();
					List<UserInfo> list = new ArrayList<>();
					// 搜索结果列表的解析
					for (int i = 0; i < count; i++) {
						JSONObject mJsonObject = jsonArray.getJSONObject(i);
						String id = mJsonObject.optString("uuid");
						String iconUri = mJsonObject.optString("avatarIconThumbUri");
						String nickName = mJsonObject.optString("nickName");
						String nickNameShow = mJsonObject.optString("nickNameShow");
						// The avatar address is the reply's image host with the entry's path
						// appended; host "h/" and path "a.jpg" give "h/a.jpg".
						iconUri = imgHost + iconUri;// 拼接头像路径；
						String capacityInfo = mJsonObject.optString("capacityInfo");
						// The literal text "null" is shown as an empty capacity line.
						if ("null".equals(capacityInfo)) {
							capacityInfo = "";
						}
						String hitTimes = mJsonObject.optString("hitTimes");
						UserInfo info = new UserInfo();
						info.setUuid(id);
						info.setUriIcon(iconUri);
						info.setAvatarIconThumbUri(iconUri);
						// The rows and the profile screen receive nickNameShow as the user's
						// nickname.
						info.setNickName(nickNameShow);
						info.setCapacityInfo(capacityInfo);
						info.setHitTimes(hitTimes);
						list.add(info);
					}
					mAdapter.resetList(list);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}
}
