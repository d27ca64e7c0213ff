/*
 * Builds a post from text, picked photos, an optional place and, for charged posts, a price. Each
 * picked image is copied to a file and listed in the grid. Sending disables the button and uploads
 * the files in order, one request at a time, collecting the returned ids in mIds; once every file
 * has an id, addBlogThread publishes them joined by commas. Any failure shows a message and
 * enables the button again; success writes the "frequency" preference, deletes FileUtils'
 * directory and closes.
 */
package com.pelvitec.android.app.imm.modules.share;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.image.BitmapUtil;
import com.pelvitec.android.app.imm.modules.share.add.FileUtils;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.utils.Md5Util;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;

/**
 * 发布动态: text, at least one photo from the gallery and an optional place; extra "COST" = "charge" makes a
 * red-packet post that viewers pay for with the price in coins. The photos are uploaded one by one,
 * then the post is published. A normal post earns one red-packet post (preferences "test",
 * "frequency" = "1"); a red-packet post uses it up ("0").
 */
public class ActivityShare extends SevenActivity implements View.OnClickListener {

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_PLACE = 2;

	/**
	 * True only when extra "COST" is "charge"; it sets the title, the price field, the price check
	 * on send and the type sent.
	 */
	private boolean mCharge;
	private EditText mEtBody;
	private EditText mEtPrice;
	private TextView mTvLocation;
	private Button mBtnSend;
	/**
	 * Stays empty until a place is picked, so a post without a place sends an empty string.
	 */
	private String mLocation = "";
	/**
	 * Photos in pick order; mIds fills in the same order, so mIds.size() is the index of the next
	 * file to upload.
	 */
	private final List<File> mPhotos = new ArrayList<File>();
	private final List<String> mIds = new ArrayList<String>();
	private PhotoAdapter mAdapter;
	private SevenToast mToast;
	private MMSdkManager mSdkManager;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		// A missing extra counts as a normal post.
		mCharge = "charge".equals(getIntent().getStringExtra("COST"));
		mSdkManager = MMSdkManager.getInstance(this);
		mUserId = new UserXmlInfo(this).getUserId();
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(this);
		((TextView) findViewById(R.id.title_bar_center)).setText(mCharge ? "发布红包动态" : "发布动态");
		mBtnSend = (Button) findViewById(R.id.title_bar_right3);
		mBtnSend.setText("发布");
		mBtnSend.setVisibility(View.VISIBLE);
		mEtBody = (EditText) findViewById(R.id.et_body);
		mEtPrice = (EditText) findViewById(R.id.et_price);
		mEtPrice.setVisibility(mCharge ? View.VISIBLE : View.GONE);
		mTvLocation = (TextView) findViewById(R.id.tv_location);
		mAdapter = new PhotoAdapter();
		((GridView) findViewById(R.id.gv_photos)).setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		findViewById(R.id.btn_add_photo).setOnClickListener(this);
		mTvLocation.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_add_photo:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
			break;
		case R.id.tv_location:
			startActivityForResult(new Intent(this, ActivityAddressList.class), REQUEST_PLACE);
			break;
		case R.id.title_bar_right3:
			if (mPhotos.isEmpty()) {
				mToast.showHappyMsg("请添加图片");
			} else if (mCharge && TextUtils.isEmpty(mEtPrice.getText())) {
				mToast.showHappyMsg("请输入红包金额");
			} else {
				// The button stays disabled while the chain runs, so a second tap cannot start a
				// parallel chain; failed enables it again.
				mBtnSend.setEnabled(false);
				// Ids from an earlier failed attempt are dropped, so a retry uploads every photo
				// again from the first.
				mIds.clear();
				uploadNext();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ActivityAddressList answers with result code 2 and the place name in "NAME".
		if (requestCode == REQUEST_PLACE && resultCode == 2 && data != null) {
			mLocation = data.getStringExtra("NAME");
			mTvLocation.setText(mLocation);
		} else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			// The timestamp gives each pick its own file name.
			File file = new File(FileUtils.getDir(), "share_" + System.currentTimeMillis() + ".jpg");
			try {
				BitmapUtil.copyUri(this, data.getData(), file);
				mPhotos.add(file);
				// A copy of the list goes to the adapter, so later picks show only through the
				// next resetList.
				mAdapter.resetList(new ArrayList<File>(mPhotos));
			} catch (IOException e) {
				// A failed copy adds nothing, so the grid and the upload list stay in step.
				mToast.showHappyMsg("图片读取失败！");
			}
		}
	}

	/** Uploads the next photo not yet uploaded; when all are, publishes the post. */
	private void uploadNext() {
		// With 3 photos, three success callbacks fill mIds one by one, and the fourth call finds 3
		// == 3 and publishes.
		if (mIds.size() == mPhotos.size()) {
			publish();
			return;
		}
		// The next call comes only from the success callback, so uploads never overlap and keep
		// pick order.
		File file = mPhotos.get(mIds.size());
		mSdkManager.uploadFile(mUserId, "imm", "android", Md5Util.getFileMD5(file), file,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = MMSdkManager.reply(responseInfo.result);
						if (json.optInt("status") == 200) {
							mIds.add(json.optString("ids"));
							uploadNext();
						} else {
							failed("图片上传失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failed("图片上传失败！");
					}
				});
	}

	private void publish() {
		// The price field's text is sent for free posts too; ids are joined as "id1,id2".
		mSdkManager.addBlogThread(mUserId, mEtBody.getText().toString().trim(), mCharge ? "charge" : "free",
				mEtPrice.getText().toString().trim(), mLocation, TextUtils.join(",", mIds),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = MMSdkManager.reply(responseInfo.result);
						if (json.optInt("status") == 200) {
							SharedPreferences.Editor editor = getSharedPreferences("test", Context.MODE_PRIVATE).edit();
							editor.putString("frequency", mCharge ? "0" : "1");
							// commit writes the preference synchronously, before the screen
							// closes.
							editor.commit();
							FileUtils.deleteDir();
							mToast.showHappyMsg("发布成功");
							finish();
						} else {
							failed("发布失败！" + json.optString("message"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failed("发布失败！");
					}
				});
	}

	/**
	 * Both upload and publish errors end here; the enabled button lets the user retry, which
	 * clears mIds and starts over.
	 */
	private void failed(String message) {
		mToast.showHappyMsg(message);
		mBtnSend.setEnabled(true);
	}

	/** The photos picked so far. */
	private class PhotoAdapter extends SevenBaseAdapter<File> {
		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_photo, parent, false);
			}
			ImageView photo = ViewHolder.get(convertView, R.id.iv_photo);
			ImageLoader.getInstance().displayImage("file://" + getItem(position).getAbsolutePath(), photo, optionsSimple);
			return convertView;
		}
	}
}
