/*
 * Shows a user's album as a grid. The user id is read from the intent, the adapter gets the screen
 * width, and loadAlbum fetches the list and replaces the adapter's contents. Subclasses reuse the
 * protected fields and loadAlbum to add editing.
 */
package com.pelvitec.android.app.imm.modules.album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obnerel.android.core.util.AndroidUIUtils;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.AlbumInfo;

/**
 * 相册: the photos of the user named by extra "USERID".
 */
public class ActivityAlbumOfUser extends SevenActivity implements View.OnClickListener {

	protected String mUserId;
	protected MMSdkManager mSdkManager;
	protected AdapterOfAlbum mAdapter;
	protected GridView mGridView;
	protected TextView mTvTitle;
	private TextView mTvNone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mSdkManager = MMSdkManager.getInstance(this);
		// Null when the extra is absent; the value is passed to getAlbumList as it is.
		mUserId = getIntent().getStringExtra("USERID");
	}

	@Override
	protected void initViews() {
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvTitle.setText("相册");
		mTvNone = (TextView) findViewById(R.id.tv_no_album);
		mGridView = (GridView) findViewById(R.id.gv_album);
		mAdapter = new AdapterOfAlbum(this);
		// The adapter gets the screen width in pixels from AndroidUIUtils.
		mAdapter.setWidth(AndroidUIUtils.getScreenWidth(this));
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		loadAlbum();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left) {
			finish();
		}
	}

	/** Shows the album as the server has it now. */
	protected void loadAlbum() {
		mSdkManager.getAlbumList(mUserId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// imghost is put before each relative path: imghost "h/" and uriThumbPath
					// "a.jpg" give "h/a.jpg"; a missing imghost leaves the path alone.
					JSONObject json = new JSONObject(responseInfo.result);
					String imghost = json.optString("imghost");
					JSONArray array = json.optJSONArray("list");
					List<AlbumInfo> photos = new ArrayList<AlbumInfo>();
					// A missing "list" leaves photos empty, so the grid is cleared and the
					// no-album text shows.
					for (int i = 0; array != null && i < array.length(); i++) {
						AlbumInfo photo = new AlbumInfo();
						photo.setUuid(array.getJSONObject(i).optString("uuid"));
						photo.setUriThumbPath(imghost + array.getJSONObject(i).optString("uriThumbPath"));
						photo.setUriOriginalPath(imghost + array.getJSONObject(i).optString("uriOriginalPath"));
						photos.add(photo);
					}
					mAdapter.resetList(photos);
					mTvNone.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a failure the photos already in the adapter stay while the no-album text is
				// shown.
				mTvNone.setVisibility(View.VISIBLE);
			}
		});
	}
}
