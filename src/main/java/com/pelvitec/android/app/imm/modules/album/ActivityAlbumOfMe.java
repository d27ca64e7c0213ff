/*
 * Extends the album screen for its owner. The add button picks an image, copies it into the cache
 * directory, uploads it and then registers the returned id with the album. Tapping photos toggles
 * them in a marked set, whose ids go comma-joined to the delete call. Both server changes end in
 * ChangeListener, which on status 200 clears the marks, hides the delete button and reloads
 * through the inherited loadAlbum. mChecked and the adapter's own check marks are kept in step by
 * every toggle and by that reset.
 */
package com.pelvitec.android.app.imm.modules.album;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.image.BitmapUtil;
import com.pelvitec.android.core.utils.Md5Util;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;

/**
 * 我的相册: the signed-in user's album (its id comes as "ActivityUserInfo"). "添加" uploads a photo
 * from the gallery; tapped photos are marked and "删除" takes them out.
 */
public class ActivityAlbumOfMe extends ActivityAlbumOfUser implements AdapterView.OnItemClickListener {

	private static final int REQUEST_PICK = 1;
	private final List<String> mChecked = new ArrayList<String>();
	private Button mBtnDelete;
	private SevenToast mToast;

	@Override
	protected void initController() {
		super.initController();
		// This runs after super.initController, so the id read from this extra replaces the one
		// the parent read from "USERID"; the parent's SDK manager is kept.
		mUserId = (String) getIntent().getSerializableExtra("ActivityUserInfo");
	}

	@Override
	protected void initViews() {
		super.initViews();
		mToast = new SevenToast(this);
		mTvTitle.setText("我的相册");
		findViewById(R.id.title_bar_tv_next).setVisibility(View.VISIBLE);
		mBtnDelete = (Button) findViewById(R.id.title_bar_right3);
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.title_bar_tv_next).setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_tv_next:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
			break;
		case R.id.title_bar_right3:
			// The marked uuids are sent joined by commas, so marks a and b go as "a,b";
			// ChangeListener labels the result with "删除".
			mSdkManager.deleteAlbum(mUserId, String.join(",", mChecked), new ChangeListener("删除"));
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String uuid = mAdapter.getItem(position).getUuid();
		// remove returns true only when the uuid was already marked, so a second tap on the same
		// photo unmarks it.
		if (mChecked.remove(uuid)) {
			mAdapter.removeCheck(uuid);
		} else {
			mChecked.add(uuid);
			mAdapter.addCheck(uuid);
		}
		mAdapter.notifyDataSetChanged();
		// The delete button shows exactly while at least one photo is marked.
		mBtnDelete.setVisibility(mChecked.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request, or a result without an image URI is ignored.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The timestamp in the name gives each pick its own cache file.
		File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
		try {
			BitmapUtil.copyUri(this, data.getData(), file);
		} catch (IOException e) {
			mToast.showHappyMsg("图片读取失败！");
			return;
		}
		// The file's MD5 goes with the upload; on status 200 the returned "ids" are added to the
		// album, and that call reloads the grid on success.
		mSdkManager.uploadFile(mUserId, "imm", "android", Md5Util.getFileMD5(file), file,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = MMSdkManager.reply(responseInfo.result);
						if (json.optInt("status") == 200) {
							mSdkManager.addAlbum(mUserId, json.optString("ids"), new ChangeListener("添加"));
						} else {
							mToast.showHappyMsg("文件上传失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mToast.showHappyMsg("文件上传失败！");
					}
				});
	}

	/** Reloads the album after an addition or deletion the server accepted. */
	private class ChangeListener extends RequestCallBack<String> {
		/**
		 * The action's label, put before 成功 or 失败 in the toast.
		 */
		private final String mWhat;

		ChangeListener(String what) {
			mWhat = what;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (MMSdkManager.reply(responseInfo.result).optInt("status") == 200) {
				mToast.showHappyMsg(mWhat + "成功");
				// The adapter's marks are removed one by one before mChecked is cleared, because
				// the loop reads mChecked.
				for (String uuid : mChecked) {
					mAdapter.removeCheck(uuid);
				}
				mChecked.clear();
				mBtnDelete.setVisibility(View.GONE);
				loadAlbum();
			} else {
				mToast.showHappyMsg(mWhat + "失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mToast.showHappyMsg(mWhat + "失败");
		}
	}
}
