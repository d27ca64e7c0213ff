/*
 * Shows who liked a blog post. The blog id arrives as the "ActivityGoodList" intent extra.
 * initDatas asks MMSdkManager for the like list, and UserDetailPrintListener parses the JSON reply
 * into ClickGood items and hands them to the adapter. Tapping a row opens that user's profile, and
 * the title bar's left button closes the screen.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelvitec.android.sdk.imm.beans.ClickGood;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @package com.pelvitec.android.app.imm.modules.blog
 * @ClassName: ActivityGoodList
 * @Description:点赞列表 
 *
 */
public class ActivityGoodList extends SevenActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private ListView mListView;
	private AdapterOfLvClickGood mAdapterCG;
	private BitmapUtils mBitmapUtils;
	
	private ImageView mIvBack;
	private TextView mTvTitle;
	
	MMSdkManager mImmSdkManager;
	
	String blogid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goodlist);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initController() {
		// blogid stays null if the extra is missing, and is then passed as it is to the request.
		blogid = getIntent().getStringExtra("ActivityGoodList");
		mImmSdkManager = MMSdkManager.getInstance(mContext);
	}
	@Override
	protected void initViews() {
		
		mListView = (ListView) findViewById(R.id.lv_goodlist);
		// The adapter gets the SDK manager set in initController, so initController must run
		// before initViews or the adapter receives null.
		mAdapterCG = new AdapterOfLvClickGood(mContext,mImmSdkManager);
		mBitmapUtils = new BitmapUtils(mContext);

		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
	}
	@Override
	protected void initDatas() {

		// The reply comes back through UserDetailPrintListener; until then the adapter has no
		// rows.
		mImmSdkManager.getBlogPrintList(null,blogid,new UserDetailPrintListener());
		
		mTvTitle.setText("点赞列表");
		mListView.setAdapter(mAdapterCG);
	}

	@Override
	protected void setListener() {

		mListView.setOnItemClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		final Intent intent = new Intent(mContext, ActivityUserInfo.class);
		 // The position indexes the rows set by resetList. The liker's userId goes out under the
		 // "UUID" key, the same key Banner uses to open ActivityUserInfo.
		 ClickGood info =  mAdapterCG.getItem(position);
		intent.putExtra("UUID", info.getUserId());
		intent.putExtra("nickname", info.getNickName());
        startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
	
	private class UserDetailPrintListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				final JSONObject obj = new JSONObject(json);
				obj.optString("imghost");
				
				obj.optInt("status");
				
				// A missing or non-array "list" gives null, so count stays 0 and the adapter is
				// reset to an empty list.
				final JSONArray mArray = obj.optJSONArray("list");

				List<ClickGood> mList = new ArrayList<>();

				int count = 0;
				
				if (mArray != null) {
					count = mArray.length();
				}

				for (int i = 0; i < count; i++) {

					ClickGood mClickGood = new ClickGood();
                    // getJSONObject throws if an element isn't an object. The catch then drops the
                    // whole reply, and the adapter keeps its old rows.
                    JSONObject mJsObj = mArray.getJSONObject(i);
                    mClickGood.setBlogId(mJsObj.optString("blogId"));
                    // The times are read with optInt, so a missing one becomes 0.
                    mClickGood.setCreateTime(mJsObj.optInt("createTime"));
                    mClickGood.setStatus(mJsObj.optInt("status"));
                    mClickGood.setUpdateTime(mJsObj.optInt("updateTime"));
                    mClickGood.setUserId(mJsObj.optString("userId"));
                    mClickGood.setUserName(mJsObj.optString("userName",""));
                    mClickGood.setUuid(mJsObj.optString("uuid"));
                    
                    // A missing "author" leaves this like without a nickname.
                    JSONObject joAuthor = mJsObj.optJSONObject("author");
                    if(joAuthor!=null){
                    	mClickGood.setNickName(joAuthor.optString("nickName"));
                    }
                    
					mList.add(mClickGood);
				}

				mAdapterCG.resetList(mList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	}
}
