/*
 * Lets a user enter a required nickname and optionally pick an avatar photo, then sends both to
 * the server through SevenSnsSdk. Tapping the avatar offers camera or album. The picker's result
 * comes back through onActivityResult to CropHelper, which uses this activity as its CropHandler,
 * reads the shared mCropParams and hands the picked image back for display. Tapping update sends
 * the nickname first. When that request finishes and mCropParams holds a uri, three requests
 * follow in order: fetch an upload address, upload the file with its MD5, then store the returned
 * ids as the avatar. Each request shows mDialog and dismisses it in onFinished.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnerel.android.core.util.AndroidUtils;
import com.obnerel.android.core.widget.toast.AndroidToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.image.BitmapUtil;
import com.pelvitec.android.core.image.CropHandler;
import com.pelvitec.android.core.image.CropHelper;
import com.pelvitec.android.core.image.CropParams;
import com.pelvitec.android.core.utils.AndroidImgUtils;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.utils.Md5Util;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ActivityUserInfoAdd extends SevenActivity implements CropHandler, View.OnClickListener {

	/**
	 * cropImage starts its crop with REQUESTCODE_CROP, while the camera and album use
	 * CropHelper.REQUEST_CAMERA and CropHelper.REQUEST_GALLERY.
	 */
	private static final int REQUESTCODE_TAKE = 1; // 相机
	private static final int REQUESTCODE_PICK = 2; // 相册
	private static final int REQUESTCODE_CROP = 3; // 裁剪

	private static final String TAG = "ActivityUserInfoAdd";

	ImageView mIvBack;
	TextView mTvTitle;
	ImageView mImageAvatar;
	EditText mEditText;
	private Button mBtnsure;
	private Button mBtnUpdate;

	/**
	 * Local store of the user's id and nickname; the nickname is written back here after a 200
	 * reply.
	 */
	private UserXmlInfo mUserXmlInfo;
	LoadingDialog mDialog;
	AndroidToast mToast;
	SevenSnsSdk mSDK;
	MMSdkManager mIMMSdkManager;

	/**
	 * Read once in initController and sent with the nickname, upload-info and upload requests.
	 */
	String mUserId;
	/**
	 * Checked before each of the four requests; when it holds a handle, that request is cancelled
	 * before the new one starts.
	 */
	Callback.Cancelable mCancelable;
	/**
	 * Shared with CropHelper through getCropParams; its uri names the image file, and in the
	 * nickname callback it decides whether the avatar steps run at all.
	 */
	CropParams mCropParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userinfo_add);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mIMMSdkManager = MMSdkManager.getInstance(mContext);
		mUserXmlInfo = new UserXmlInfo(this);
		mUserId = mUserXmlInfo.getUserId();
		mSDK = SevenSnsSdk.getInstance(this);
	}

	@Override
	protected void initViews() {
		initTipsView();
		findViews();
	}

	private void initTipsView() {
		mToast = new AndroidToast(this);
		// The dialog can be closed with the back key but not by a touch outside it.
		mDialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	private void findViews() {
		// 带返回的标题部分
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mImageAvatar = (ImageView) findViewById(R.id.img_avatar);
		mEditText = (EditText) findViewById(R.id.edt_account);
		mBtnsure = (Button) findViewById(R.id.title_bar_right3);
		// The right title button is hidden on this screen; saving goes through btn_update instead.
		mBtnsure.setVisibility(View.INVISIBLE);
		mBtnUpdate = (Button) findViewById(R.id.btn_update);
	}

	@Override
	protected void initDatas() {
		// openCamera, openAlbum and the crop callbacks all read and change this one object.
		mCropParams = new CropParams(this);
		mTvTitle.setText("信息完善");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mImageAvatar.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
		// The title back arrow reports result code 1000 with userinfo4edit set to false, the same
		// as the system back key in onBackPressed.
		case R.id.title_bar_left:
			Intent intent = new Intent();
			intent.putExtra("userinfo4edit", false);
			setResult(1000, intent);
			finish();
			break;
		case R.id.img_avatar:
			showImageOpt();
			break;
		case R.id.btn_update:
			// The text is not trimmed, so only an empty field is refused; a name of only spaces,
			// such as "  ", is sent as it is.
			String name = mEditText.getText().toString();
			if (TextUtils.isEmpty(name)) {
				mToast.show("用户的昵称是必填项哦");
			} else {
				// The name goes first; when an avatar was chosen, its upload follows in onFinished.
				updateUserInfo4NickName(name);
				// 本方法中对软键盘的隐藏操作
				AndroidUtils.hideIMM(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 结果处理：当处理返回的不是cancel时，才进行裁剪操作handleResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or album result is ignored. Any other result goes to CropHelper with
		// this activity as the CropHandler, which can then call onPhotoCropped or onCompressed.
		if (resultCode != RESULT_CANCELED) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * 展示用户上传头像的操作方式：
	 */
	private void showImageOpt() {
		// Back and outside touches are both turned off for this sheet.
		new ActionSheetDialog(this).builder().setTitle("上传图片信息").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						openCamera();
					}
				}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						openAlbum();
					}
				}).show();
	}

	/**
	 * 打开拍摄界面
	 */
	private void openCamera() {
		// With no mounted storage the camera is not opened and only a toast is shown.
		if (isSDCardMounted()) {
			// 根据Uri创建输出文件
			mCropParams.refreshUri();
			// Cropping is on and compression off, so onPhotoCropped is the callback that puts the
			// result on the avatar view.
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			// The camera and the album both come back through onActivityResult.
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "内存卡不存在，无法获取头像信息！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same setup as openCamera but starts the gallery with REQUEST_GALLERY; the result also comes
	 * back through onActivityResult.
	 */
	private void openAlbum() {
		if (isSDCardMounted()) {
			// 根据Uri创建输出文件
			mCropParams.refreshUri();
			mCropParams.enable = true;
			mCropParams.compress = false;
			Intent intent = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent, CropHelper.REQUEST_GALLERY);
		} else {
			Toast.makeText(this, "内存卡不存在，无法获取头像信息！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断内存环境是否存在
	 * 
	 * @return
	 */
	private boolean isSDCardMounted() {
		// Only MEDIA_MOUNTED counts. A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
		// so gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 更新用户的昵称：
	 */
	private void updateUserInfo4NickName(String nickName) {
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		// Shown here and dismissed in onFinished, which runs after success, error or cancel alike.
		mDialog.show();
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject model = new JSONObject(result);
					// optInt gives 0 when status is missing or not a number, so such a reply is
					// not treated as a success; a string "200" still reads as 200.
					int status = model.optInt("status");
					if (200 == status) {
						// Only a 200 reply saves the name locally and shows the success message.
						mUserXmlInfo.setUserNickName(nickName);
						mToast.showHappyMsg("用户昵称修改成功！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// -1 is RESULT_OK. It sits after the try block, so it is set for every success
				// reply, even when the status is not 200 or the body is not JSON.
				setResult(-1);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mToast.showHappyMsg("用户昵称修改失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// 用户手动取消命令
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
				// xUtils calls onFinished after onSuccess, onError or onCancelled, so the avatar
				// steps start here even when the nickname update failed.
				if (mCropParams.uri != null) {
					// When an avatar was chosen, its upload follows the name here.
					getUpdatePreInfo();
				}
			}
		};
		mSDK.updateUserInfo(this, mUserId, nickName, callBack);
	}

	/**
	 * 获取上传头像的凭证信息
	 */
	private void getUpdatePreInfo() {
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		mDialog.show();
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mJsonObject = new JSONObject(result);
					int status = mJsonObject.optInt("status");
					// A reply other than 200 ends the avatar chain here with no message.
					if (200 == status) {
						String url = mJsonObject.optString("fileupload");
						updateAvatarFile(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON shows a toast and calls onFinished to dismiss the
					// dialog.
					mToast.showHappyMsg("获取上传信息失败！");
					onFinished();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// An error ends the chain as well; no file is uploaded.
				mToast.showHappyMsg("获取上传信息失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// 用户手动取消命令
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		};
		mSDK.getUpdatePreInfo(this, mUserId, "avatar", callBack);
	}

	/**
	 * 上传头像二进制文件：
	 * 
	 */
	private void updateAvatarFile(String url) {
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		mDialog.show();
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mJsonObject = new JSONObject(result);
					int status = mJsonObject.optInt("status");
					// The avatar is linked only when the reply is 200 and carries non-empty ids;
					// otherwise the chain stops with no message.
					if (200 == status) {
						String ids = mJsonObject.optString("ids");
						if (!TextUtils.isEmpty(ids)) {
							updateUserAvatarId(ids);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mToast.showHappyMsg("用户头像上传失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// 用户手动取消命令
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		};
		// The file is the one mCropParams.uri points at. Its MD5 is computed locally and sent
		// along with the file and the user id.
		File file = new File(mCropParams.uri.getPath());
		String md5 = Md5Util.getFileMD5(file);
		mSDK.uploadFile(this, url, mUserId, md5, file, callBack);
	}

	/**
	 * 当用户修改头像后，需要同步到用户的个人信息中：
	 * 
	 * @param avatarId
	 *            为上传头像文件是返回的数据信息
	 */
	private void updateUserAvatarId(String avatarId) {
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		mDialog.show();
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mJsonObject = new JSONObject(result);
					int status = mJsonObject.optInt("status");
					// Only a 200 reply shows the success message; any other status shows nothing.
					if (200 == status) {
						mToast.showHappyMsg("用户头像信息更新成功！");
					}
				} catch (JSONException e) {
					// A body that is not JSON shows the failure toast and calls onFinished to
					// dismiss the dialog.
					e.printStackTrace();
					mToast.showHappyMsg("用户头像信息更新失败！");
					onFinished();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mToast.showHappyMsg("用户头像信息更新失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// 用户手动取消命令
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		};
		// Last step of the chain: stores the uploaded file's ids as the user's avatar. Only the
		// ids are passed here, not the user id.
		mSDK.updateUserAvator(this, avatarId, callBack);
	}

	/**
	 * The crop's result comes back to onActivityResult and on to CropHelper, like the camera and
	 * album results.
	 */
	public void cropImage(String imgUri) {
		Intent imgCropIntent = AndroidImgUtils.getIntentOfUri(imgUri);
		startActivityForResult(imgCropIntent, REQUESTCODE_CROP);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		CropHelper.clearCacheDir();
		super.onDestroy();
	}
	@Override
	public void onPhotoCropped(Uri uri) {
		// Both pickers set compress to false, so this branch sets the avatar; with compress on,
		// the image is left to onCompressed.
		if (!mCropParams.compress) {
			mImageAvatar.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
		}
	}

	@Override
	public void onCompressed(Uri uri) {
		mImageAvatar.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
	}

	/**
	 * A cancelled or failed crop leaves the current avatar image as it was.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onFailed(String message) {

	}

	/**
	 * 捕获点击了返回按钮的事件：
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("userinfo4edit", false);
		setResult(1000, intent);
		super.onBackPressed();

	}

	/**
	 * Callback for the xUtils HTTP API. It reads status as a string and toasts success only when
	 * it equals "200"; a body that is not JSON shows nothing.
	 */
	class UserInfoUpdateListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.optString("status");
				if ("200".equals(status)) {
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the library's message is shown as given.
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

	}

}
