/*
 * Shows the signed-in user's own profile page. It fetches the profile through MMSdkManager, parses
 * the JSON reply into mUserinfo and the header views, and routes taps to the name editor, profile
 * editor, wallet, task, album, model and settings screens. Changing the avatar or background runs
 * as a chain of activity results: pick or shoot a photo, crop it to 150 by 150, write it as a
 * JPEG, upload it with its MD5, then post the returned ids as head or background photo and fetch
 * the profile again. The isIconClick flag, set at the first tap, keeps that chain aimed at the
 * right image. A share popup forwards its choices into onClick, where two of them send a WeChat
 * request through the api made in regToWx.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.view.Gravity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.album.ActivityAlbumOfMe;
import com.pelvitec.android.app.imm.modules.setting.ActivitySetting;
import com.pelvitec.android.app.imm.modules.user.ActivityModel;
import com.pelvitec.android.app.imm.modules.user.ActivityMyTask;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.wallet.ActivityWallet;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.utils.Md5Util;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as both the swipe-to-refresh listener and the click handler for its own views and the share
 * popup's entries, so those taps all arrive in onClick keyed by view id.
 */
public class ActivityUserInfoOfMe extends SevenActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    //TextView
    TextView mTvUserName;
    TextView mTvUserId;
    TextView mTvTitle;
    TextView mTvHitTimes;

    //image
    ImageView mIvIcon;
    ImageView mIvSet;
    ImageView mIvShare;
    ImageView mIvBack;
    ImageView mImageViewHeader;
    //View
    View mViewUserInfo;

    //SwipeRefreshLayout
    SwipeRefreshLayout mSwipeRefreshLayout;

    //LinearLayout
    LinearLayout mLlModel;
    LinearLayout mLlUserInfo;
    LinearLayout mLlUserAlbum;
    LinearLayout mLlUserAccount;
    LinearLayout mLlUserTask;

    //LoadTips
    SevenLoadTipsView mSevenLoadTipsView;
    SevenToast mToast;

    //getUserInfo
    private UserInfo mUserinfo;
    /**
     * Local store of the signed-in user: it supplies the id for getUserInfo and the album, and the
     * nickname shown on resume; the exit sheet clears it.
     */
    UserXmlInfo mUserXmlInfo;
    /**
     * Set in initDatas; the profile fetch, file upload and photo posts all go through it, so it
     * must be set before any of them.
     */
    MMSdkManager mIMMSdkManager;
    SevenSnsSdk mSDK;

    /**
     * Request code for the settings screen; a RESULT_OK under it makes onActivityResult offer the
     * exit sheet.
     */
    private static final int ACTION_EXIST = 999;

    /**
     * Options for the background image in mImageViewHeader: center-cropped, with the same square
     * placeholder while loading and on failure.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setCrop(true)
            .setLoadingDrawableId(R.drawable.photo_moren2)     //方形图
            .setFailureDrawableId(R.drawable.photo_moren2)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    /**
     * Options for the avatar: the corner radius is 25 dp converted to pixels, for example 50 px at
     * density 2, which rounds the icon; loading and failure show the default icon.
     */
    ImageOptions iconOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(25))
            .setCrop(true)
            .setLoadingDrawableId(R.drawable.default_image_icon)
            .setFailureDrawableId(R.drawable.default_image_icon)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();
    //在打开相机修改用户头像的时候，需判断用户点击是头像还是背景头像，作为判读依据，然后上传上去
    boolean isIconClick = false;

    //微信SDK
    private static final String APP_REGISTER_WX = "YOUR_WECHAT_APP_ID";
    /**
     * Created in regToWx and used only by the two WeChat share cases in onClick.
     */
    private IWXAPI api;

    /**
     * The third argument, true, turns on the SDK's app signature check.
     */
    private void regToWx() {
        //通过统一WXAPIFactory将IWXAPI创建出来，在使用api前还需要先注册App到微信
        api = WXAPIFactory.createWXAPI(mContext, APP_REGISTER_WX, true);
        // 将该app注册到微信
        api.registerApp(APP_REGISTER_WX);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the findViewById calls in initViews and
        // setListener can find views. getUserInfo, reached from initDatas, reads mUserXmlInfo, so
        // that object is created first.
        setContentView(R.layout.activity_user_me);
        mUserXmlInfo = new UserXmlInfo(this);
        super.onCreate(savedInstanceState);
        regToWx();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is re-read on every resume, so a nickname stored in mUserXmlInfo while another
        // screen was open shows on return without a network fetch; a null mUserXmlInfo gives an
        // empty name.
        String userNickName = mUserXmlInfo == null ? "" : mUserXmlInfo.getUserNickName();
        mTvUserName.setText(userNickName);
    }

    private void findView() {
        //SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The pull gesture calls this activity's onRefresh; each UserInfoListener callback stops
        // the spinner again.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //4种颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        //TextView
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserId = (TextView) findViewById(R.id.tv_user_id);
        //LinearLayout
        mLlUserAccount = (LinearLayout) findViewById(R.id.ll_user_account);
        mLlUserTask = (LinearLayout) findViewById(R.id.ll_user_task);
        mLlModel = (LinearLayout) findViewById(R.id.ll_user_model);
        mLlUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        mLlUserAlbum = (LinearLayout) findViewById(R.id.ll_user_album);
        mTvHitTimes = (TextView) findViewById(R.id.tv_hittimes);
        //image
        mIvIcon = (ImageView) findViewById(R.id.iv_photo);
        mIvBack = (ImageView) findViewById(R.id.title_bar_left);
        mIvBack.setVisibility(View.GONE);//不需要返回按钮
        mIvShare = (ImageView) findViewById(R.id.title_bar_left1); //设置IV与分享相关联
        // This is the background image; tapping it starts the photo chain with isIconClick false.
        mImageViewHeader = (ImageView) findViewById(R.id.img);
    }

    private void initTitleViews() {
        mIvSet = (ImageView) findViewById(R.id.title_bar_set);
        mIvSet.setVisibility(View.VISIBLE); //设置设置图标
        mTvTitle = (TextView) findViewById(R.id.title_bar_center);
        mTvTitle.setText("我的");
    }

    @Override
    protected void setListener() {
        // Each view here must already have been found by initViews, or this throws
        // NullPointerException; the share popup's entries are wired separately in showShare.
        mViewUserInfo.setOnClickListener(this);
        mLlUserAccount.setOnClickListener(this);
        mLlUserTask.setOnClickListener(this);
        mLlModel.setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvSet.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        mImageViewHeader.setOnClickListener(this);
        mLlUserAlbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case matches a view id registered in setListener or in showShare's popup.
        switch (v.getId()) {
            case R.id.view_userInfo:
                startActivity(new Intent(ActivityUserInfoOfMe.this, ActivityUserInfoEditName.class));
                break;
            case R.id.img:
                // Set before the sheet opens, so its title, the preview after cropping and the
                // post call chosen in FileComplementListener all target the background.
                isIconClick = false;
                showImageOpt();
                break;
            case R.id.iv_photo:
                // True sends the same chain to the avatar instead.
                isIconClick = true;
                showImageOpt();
                break;
            case R.id.ll_user_model:
                intent = new Intent(ActivityUserInfoOfMe.this, ActivityModel.class);
                Bundle modelBundle = new Bundle();
                // mUserinfo may still be null here if no profile reply has arrived; it is passed
                // as it is.
                modelBundle.putSerializable("ActivityUserInfo", mUserinfo);
                intent.putExtras(modelBundle);
                startActivity(intent);
                break;
            case R.id.ll_user_info: //跳转个人信息界面
                intent = new Intent(ActivityUserInfoOfMe.this, ActivityUserInfoEdit.class);
                Bundle userbundle = new Bundle();
                userbundle.putSerializable("ActivityUserInfo", mUserinfo);
                intent.putExtras(userbundle);
                // Request 1000 lets onActivityResult fetch the profile again when the edit screen
                // returns userinfo4edit as true.
                startActivityForResult(intent, 1000);
                break;
            case R.id.ll_user_account: //跳转钱包界面
                startActivity(new Intent(ActivityUserInfoOfMe.this, ActivityWallet.class));
                break;
            case R.id.ll_user_task: //我的任务
                // Until the profile has come there is no coin count to show.
                if (mUserinfo == null) {
                    break;
                }
                intent = new Intent(mContext, ActivityMyTask.class);
                int coinGold = mUserinfo.getCoinGold();
                intent.putExtra("ActivityMyTask", coinGold);
                startActivity(intent);
                break;
            case R.id.ll_user_album://跳转相册界面
                intent = new Intent(ActivityUserInfoOfMe.this, ActivityAlbumOfMe.class);
                Bundle bundle = new Bundle();
                // Unlike the model and edit cases, the album gets only the stored user id, under
                // the same key.
                bundle.putSerializable("ActivityUserInfo", mUserXmlInfo.getUserId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            // These four ids live in the share popup layout; showShare's listener dismisses the
            // popup and forwards the tap here.
            case R.id.ll_qq:
                SevenToast.makeText(mContext,"QQ",0).show();

                break;
            case R.id.ll_qqspace:
                SevenToast.makeText(mContext,"QQ空间",0).show();
                break;
            case R.id.ll_circleoffriend: //朋友圈

                SevenToast.makeText(mContext,"朋友圈",0).show();
                WXWebpageObject webCircle = new WXWebpageObject();
                WXMediaMessage msgCircle = new WXMediaMessage(webCircle);
                msgCircle.title = "分享";
                msgCircle.description = "说点什么";
                SendMessageToWX.Req reqCircle = new SendMessageToWX.Req();
                // The transaction tag is the current time in milliseconds, so two shares get
                // different tags unless sent in the same millisecond.
                reqCircle.transaction = String.valueOf(System.currentTimeMillis());
                reqCircle.message = msgCircle;
                reqCircle.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
                api.sendReq(reqCircle);
                break;
            case R.id.ll_wxfriend: //微信好友

                SevenToast.makeText(mContext,"微信好友",0).show();
                WXWebpageObject wxShare = new WXWebpageObject();
                WXMediaMessage msg = new WXMediaMessage(wxShare);
                msg.title = "分享";
                msg.description = "说点什么";
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession sends to a single chat instead of the timeline used in the case
                // above.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            case R.id.title_bar_left1: //分享
                showShare();
                break;
            case R.id.title_bar_set://设置点击
                intent = new Intent(mContext, ActivitySetting.class);
                // Started for a result so that a RESULT_OK from settings can lead to the exit
                // sheet in onActivityResult.
                startActivityForResult(intent, ACTION_EXIST);
                break;
        }
    }

    /** The share choice: each entry closes it and goes on to its case in onClick. */
    private void showShare() {
        // Inflated with no parent; the PopupWindow then sizes it to full width and wrap-content
        // height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pwd_to_share, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A background is set together with focus and outside touch so that a tap outside or the
        // back key can close the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ActivityUserInfoOfMe.this.onClick(v);
            }
        };
        for (int id : new int[] { R.id.ll_qq, R.id.ll_qqspace, R.id.ll_circleoffriend, R.id.ll_wxfriend }) {
            view.findViewById(id).setOnClickListener(choice);
        }
        // The anchor view only supplies the window; Gravity.BOTTOM with zero offsets puts the
        // popup at the bottom of the screen.
        popup.showAtLocation((View) findViewById(R.id.title_bar_left1), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 999 (settings) and 1000 (edit screen) break out to the shared tail below. Codes 1
        // (gallery), 2 (camera) and 3 (crop) form the photo chain and each returns after calling
        // super.
        switch (requestCode) {
            case ACTION_EXIST:
                break;
            case 1000:
                // With no data this returns before super and before the exit check.
                if (data == null) {
                    return;
                }
                boolean result = data.getBooleanExtra("userinfo4edit", false);
                if (result) {
                    getUserInfo();
                }
                break;
            // A gallery pick returns the image as the data's URI, which goes straight to cropping.
            case 1:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());// 裁剪图片
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case 2:
                if (resultCode == RESULT_OK) {
                    // showImageOpt told the camera to write head.jpg at the storage root, so the
                    // photo is read from that file rather than from data.
                    File temp = new File(Environment.getExternalStorageDirectory(), "head.jpg");
                    cropPhoto(Uri.fromFile(temp));// 裁剪图片
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // cropPhoto asked for return-data, so the cropped bitmap comes back in the
                    // extras under the key data.
                    head = extras.getParcelable("data");
                    if (head != null) {
                        // Apart from the early exit below, the dialog is cancelled in the success
                        // branches of PostHeadPicListener and PostBackGroundPicListener, so it
                        // stays up across the upload and the post.
                        dialog.show();
                        setPicToView(head);//保存在SD卡中
                        // Without a written file there is nothing to upload.
                        if (filePath == null) {
                            dialog.cancel();
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        }
                        UserXmlInfo mUserXmlInfo = new UserXmlInfo(mContext);
                        String userId = mUserXmlInfo.getUserId();
                        File file = new File(filePath);
                        // The file's MD5 goes with it to uploadFile; FileComplementListener then
                        // posts the returned ids as a head or background photo.
                        String md5 = Md5Util.getFileMD5(file);
                        mIMMSdkManager.uploadFile(userId, "YOUR_APP_ID", "android", md5, file, new FileComplementListener());
                        // The cropped bitmap is shown at once, before the upload or the post has
                        // answered.
                        if (isIconClick) {
                            mIvIcon.setImageBitmap(head);//用ImageView显示出来
                        } else {
                            mImageViewHeader.setImageBitmap(head);
                        }

                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // Only codes that broke out of the switch reach this; any result other than RESULT_OK
        // stops here without calling super.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Both cancel flags are false, so taps outside do not close the sheet; choosing exit
        // clears the stored user data and finishes this activity.
        new ActionSheetDialog(this).builder().setTitle("退出巧粉将清除用户缓存信息！").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("退出巧粉", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        mUserXmlInfo.clear();   //清除本地验证信息
                        finish();
                    }
                }).show();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     *
     * @param uri 指定对应的uri
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");   // 调用Android系统自带的一个图片剪裁页面,
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");    // 进行修剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // A 1:1 aspect and a 150 by 150 output give a square bitmap of 150 px; return-data true
        // puts it in the result extras, which request 3 reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /*
         获取保存头像SD卡路径
         */
    private static File sdcardDir = Environment.getExternalStorageDirectory();

    /**
     * Holds the path of the JPEG written by setPicToView, or null when nothing was written;
     * request 3 reads it right after the call.
     */
    String filePath;

    /**
     * Built from the parent and name of the storage directory, so it equals that directory plus
     * /head/: for example, /storage/emulated/0 gives /storage/emulated/0/head/. It is computed
     * once, when the class loads.
     */
    private static String path = sdcardDir.getParent() + "/" + sdcardDir.getName() + "/head/";

    File file;

    private void setPicToView(Bitmap mBitmap) {

        // Nothing is written unless external storage is mounted; filePath is then null, as it is
        // when the file cannot be created.
        filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;

            // mkdirs creates the head folder if it is absent; its result is not checked, so a
            // folder that cannot be made shows up as the FileNotFoundException below.
            File file = new File(path);
            file.mkdirs();
            // The millisecond prefix gives each save its own name: a save at time 1234 writes
            // 1234head.jpg inside path.
            filePath = path + System.currentTimeMillis() + "head.jpg";
            try {
                fos = new FileOutputStream(filePath);
                // Quality 100 is the highest JPEG setting.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filePath = null;

            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void initDatas() {
        // getUserInfo calls through mIMMSdkManager, so it is set first.
        mIMMSdkManager = MMSdkManager.getInstance(this);
        getUserInfo();
    }

    @Override
    public void initViews() {
        // setListener and request 3 rely on views and the dialog set up in these four steps.
        initTitleViews();
        initImageView();
        findView();
        initTipsViews();
    }
    private void initImageView() {
        mViewUserInfo = findViewById(R.id.view_userInfo);
    }

    private void initTipsViews() {
        mToast = new SevenToast(this);
        mSevenLoadTipsView = (SevenLoadTipsView) findViewById(R.id.view_load);
        // The loading state stays until a UserInfoListener callback hides it or swaps in network
        // info.
        mSevenLoadTipsView.showLoadingView();
        mSevenLoadTipsView.showText("信息获取中...");

        //头像加载进度条
        dialog = new LoadingDialog(ActivityUserInfoOfMe.this, R.layout.loading_aleart_dialog, "请稍等...");
        // Cancelable lets the back key close the dialog, while touches outside do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    Callback.Cancelable mCancelable;

    /**
     * ************************************个人信息获取接口*************************************
     */
    private void getUserInfo() {
        // The request is asynchronous; each call gets a new UserInfoListener, which updates
        // mUserinfo and the views.
        String userId = mUserXmlInfo.getUserId();
        mIMMSdkManager.getUserInfo(userId, new UserInfoListener());
    }

    /**
     * JSON格式个人信息解析回调处理
     */
    private class UserInfoListener extends RequestCallBack<String> {
        @Override
        public void onStart() {
            if (null != mSevenLoadTipsView) {
                mSevenLoadTipsView.showLoadingView();
                mSevenLoadTipsView.showText("用户信息获取中...");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (null != mSevenLoadTipsView) {
                mSevenLoadTipsView.showNetworkInfo();
            }
            // Stops the spinner whether or not the fetch came from a pull.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            if (TextUtils.isEmpty(result)) {
                mToast.showFailMsg("服务器繁忙，请稍后获取");
            }
            try {
                JSONObject json = new JSONObject(result);
                // mUserinfo is replaced before the status check, so after a non-200 reply it holds
                // only imghost.
                mUserinfo = new UserInfo();

                // getInt and getJSONObject throw when status or info is missing, which lands in
                // the catch; the opt calls instead give an empty string or zero for a missing key.
                int status = json.getInt("status");
                String message = json.getString("message");

                String imghost = json.optString("imghost");
                mUserinfo.setImghost(imghost);

                if (200 == status) {
                    if (null != mSevenLoadTipsView) {
                        mSevenLoadTipsView.hide();
                    }

                    JSONObject mJobj = json.getJSONObject("info");
                    String avatarIconThumbUri = mJobj.optString("avatarIconThumbUri");
                    String backIconThumbUri = mJobj.optString("backIconThumbUri");

                    // Image URLs are imghost followed by the relative path, so imghost H/ and path
                    // b.jpg give H/b.jpg; a missing path leaves just imghost.
                    String backgroundUri = imghost + backIconThumbUri;

                    mUserinfo.setAvatarIconThumbUri(avatarIconThumbUri);
                    String uri = imghost + avatarIconThumbUri;
                    String hitTimes = mJobj.optString("hitTimes");
                    mTvHitTimes.setText(hitTimes);

                    // bind loads the image asynchronously, showing the placeholder from
                    // imageOptions until it arrives.
                    x.image().bind(mImageViewHeader, backgroundUri, imageOptions);
                    String showId = mJobj.optString("showId");
                    String nickName = mJobj.optString("nickNameShow");
                    mUserinfo.setNickName(nickName);

                    int sex = mJobj.optInt("sex");
                    mUserinfo.setSex(sex);

                    mUserinfo.setShowId(showId);
                    long birth = mJobj.optLong("birth");
                    mUserinfo.setBirth(birth);

                    String resideInfo = mJobj.optString("locationInfo");
                    mUserinfo.setResideInfo(resideInfo);

                    int chest = mJobj.optInt("chest");
                    int waist = mJobj.optInt("waist");
                    int hips = mJobj.optInt("hips");
                    mUserinfo.setChest(chest);
                    mUserinfo.setHips(hips);
                    mUserinfo.setWaist(waist);

                    int height = mJobj.optInt("height");
                    int weight = mJobj.optInt("weight");
                    int shose = mJobj.optInt("shose");
                    mUserinfo.setHeight(height);
                    mUserinfo.setWeight(weight);
                    mUserinfo.setShose(shose);

                    String capacity = mJobj.optString("capacityInfo");
                    mUserinfo.setCapacity(capacity);

                    int coinGold = mJobj.optInt("coinGold");
                    mUserinfo.setCoinGold(coinGold);
                    int coinSilver = mJobj.optInt("coinSilver");
                    mUserinfo.setCoinSilver(coinSilver);

                    mTvUserName.setText(nickName);
                    mTvUserId.setText("ID:" + showId);

                    x.image().bind(mIvIcon, uri, iconOptions);
                } else {
                    mToast.showFailMsg("用户信息获取失败！【" + message + "】");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mToast.showFailMsg("服务器繁忙，请稍后发送");
            }
            // Runs after either branch and after a caught parse error, so the loading view and the
            // spinner both end.
            if (null != mSevenLoadTipsView) {
                mSevenLoadTipsView.hide();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCancelled() {
            if (null != mSevenLoadTipsView) {
                mSevenLoadTipsView.showText("用户信息获取取消！");
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * ************************************个人信息设置接口*************************************
     */
    private void showImageOpt() {
        // The title follows isIconClick, which onClick sets just before this call.
        String title;
        if (isIconClick)
            title = "上传用户头像信息";
        else
            title = "上传用户背景信息";
        new ActionSheetDialog(this).builder()
                .setTitle(title).setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定调用相机拍照后照片的储存路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                                // Request 2; onActivityResult reads the photo back from that same
                                // file.
                                startActivityForResult(intent, 2);
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_PICK over the external images returns the chosen item's
                                // URI under request 1.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);
                            }
                        }).show();
    }

    /**
     * The last cropped bitmap from request 3.
     */
    private Bitmap head;// 头像Bitmap
    LoadingDialog dialog;

    @Override
    public void onRefresh() {
        // The spinner is turned on here and turned off in each UserInfoListener callback.
        mSwipeRefreshLayout.setRefreshing(true);
        getUserInfo();
    }

    /********************** 文件上传开始 *****************************/
    class FileComplementListener extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject json = new JSONObject(result);
                // A missing status defaults to 500 and so counts as a failure.
                int status = json.optInt("status", 500);
                String ids = json.optString("ids");
                if (200 != status) {
                    mToast.showHappyMsg("文件上传失败！");
                } else {
                    //个人信息设置接口
                    UserXmlInfo mUserXmlInfo = new UserXmlInfo(mContext);

                    String userId = mUserXmlInfo.getUserId();

                    if (isIconClick)
                        mIMMSdkManager.postHeadPhoto(userId, ids, new PostHeadPicListener());
                    else
                        mIMMSdkManager.postBackGroundPhoto(userId, ids, new PostBackGroundPicListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure shows the same message as a non-200 status.
            mToast.showHappyMsg("文件上传失败！");
        }
    }

    /**
     * 设置 用户背景头像
     */
    class PostBackGroundPicListener extends RequestCallBack<String> {

        /**
         * On status 200 this closes the upload dialog, fetches the profile again so the server's
         * background replaces the local preview, and shows success.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status", 500);
                String message = json.optString("message");
                if (200 != status) {
                    mToast.showHappyMsg("用户背景更新失败！");
                } else {
                    dialog.cancel();
                    getUserInfo();
                    mToast.showHappyMsg("用户背景更新成功！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String strMsg) {
        }
    }

    /**
     * 设置 用户头像
     */
    class PostHeadPicListener extends RequestCallBack<String> {

        /**
         * On status 200 this closes the upload dialog, fetches the profile again so the server's
         * avatar replaces the local preview, and shows success.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status", 500);
                String message = json.optString("message");
                if (200 != status) {
                    mToast.showHappyMsg("用户头像更新失败！");
                } else {
                    dialog.cancel();
                    getUserInfo();
                    mToast.showHappyMsg("用户头像更新成功！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String strMsg) {
        }
    }
        /********************** 文件上传结束 *****************************/
}
