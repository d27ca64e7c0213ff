/*
 * Shows another user's profile: a header with their details, a paged list of their posts, and
 * actions to follow, chat, send lucky money and report them. The "UUID" extra sets mUserId, and
 * initController requests the profile. A successful profile reply fills the title and header and
 * then loads the first page of posts. After that, swipe refresh reloads from the first page and
 * the footer loads the next page using mNextToken. Follow and like replies post messages to
 * mhandler, which stores the record through FriendShipService or UserClickGoodService on the main
 * thread and shows a toast.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnerel.android.core.util.AndroidUIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.blogthread.ActivityBlogthreadInfo;
import com.pelvitec.android.app.imm.modules.blog.ActivityOtherUserInfo;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.modules.album.ActivityAlbumOfUser;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportEason;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfUserBlogInfo;
import com.pelvitec.android.app.imm.modules.blogthread.AdapterBlogThread;
import com.pelvitec.android.app.imm.modules.friendship.service.FriendShipService;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.FriendShipServiceImpl;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserClickGoodServiceImpl;
import com.pelvitec.android.app.imm.modules.lucky.ActivityLuckyMoney;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.comms.async.AjaxEngine;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;
import com.pelvitec.android.sdk.imm.beans.ListEntity;
import com.pelvitec.android.sdk.imm.beans.UserInfo;
import com.pelvitec.android.sdk.imm.beans.UserInfoResponse;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.MainActivity;
import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户信息
 */

public class ActivityUserInfo extends SevenActivity implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterOfUserBlogInfo.OnItemChildViewClickListener {

    private static final String TAG = ActivityUserInfo.class.getSimpleName();
    public static final String USERID = "userid";
    /**
     * Handler 消息
     */

    private static final int ADD_USERATTMENTION = 0x1;
    /**
     * These are the what codes that the request listeners below send to mhandler; its switch picks
     * the record to save or delete from them.
     */
    private static final int REMOVE_USERATTMENTION = 0x2;
    private static final int ADD_CLICKGOOD = 0x3;
    private static final int REMOVE_CLICKGOOD = 0x4;

    SevenSnsSdk mSDK;
    AjaxEngine mAjaxEngine;
    /**
     * This is the paging token for the next page of posts. getInfoRefresh sets it to null, each
     * successful page reply replaces it, and the footer's load listener reads it to decide whether
     * to fetch more.
     */
    String mNextToken;
    /**
     * This is the id of the profile being shown. It is the target of follow, chat, album, profile
     * detail and lucky money actions.
     */
    String mUserId;
    String mNickName;

    LoadingDialog dialog;
    LoadingDialog mDialog;
    /**
     * view
     */

    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mListView;

    LoadingFooter mLoadingFooter;
    HeaderOfUserInfo mHeaderOfUserInfo;

    private AdapterBlogThread mAdapter;

    private SevenToast mToast;
    MMSdkManager mIMMSdkManager;
    FriendShipService mFriendShipService;
    /**
     * This holds the profile from the last successful user-info reply and is null until then.
     * While it is null the chat button does nothing, and the profile detail screen receives a null
     * extra.
     */
    UserInfo mUserInfo;
    HttpHandler<String> mHttpHandler;
    UserClickGoodService mUserClickGoodService;
    /**
     * blogId and otherId name a post and its author. The like listeners and mhandler read them
     * when saving or deleting like records.
     */
    private String blogId;
    private String otherId;

    private ImageView mImageBack;
    private TextView mTextTitle;
    private ImageView mImageShare;
    private TextView mTextAttention;
    private TextView mTextChat;
    private TextView mTextReward;

    private UserXmlInfo mUserXmlInfo;
    /**
     * This is read once in initController. The follow action compares it with mUserId, so a user
     * cannot follow themselves.
     */
    private String mUserIdOfOpt;// 当前登录用户的Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and mUserId is read before super.onCreate. Both are therefore ready
        // for anything the superclass runs during creation.
        this.setContentView(R.layout.activity_sns_userinfo);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The id arrives under the "UUID" extra key, not under the USERID constant declared above.
        mUserId = (String) bundle.get("UUID");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running is cancelled, so its reply touches no view of this screen.
        mAjaxEngine.cancel();
        mAjaxEngine = null;
    }

    /**
     * 获取动态列表
     */
    private void getBlogThreadList(final String nextToken) {
        AjaxCallBack<BlogThreadResponseBean> callback = new AjaxCallBack<BlogThreadResponseBean>() {

            @Override
            public void onStart() {
                mAdapter.isEmpty();
                // The footer shows its loading state while the page request runs.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }

            @Override
            public void onSuccess(BlogThreadResponseBean response) {
                // A null reply is treated as status 201, so it takes the same path as any non-200
                // status.
                int status = response == null ? 201 : response.getStatus();
                if (200 != status) {
                    // This calls the callback's own onStop, which only clears the swipe spinner
                    // and resets the footer. The rows already in the list stay as they are.
                    onStop();

                } else {

                    if (mListView != null) {
                        mListView.setVisibility(View.VISIBLE);
                    }

                    List<BlogThread> list = response.getList();
                    // An empty token means the first page was requested, so the list is replaced.
                    // For example, a refresh passes null and calls resetList, while the footer
                    // passes the token from the previous reply and calls appendToList.
                    if (TextUtils.isEmpty(nextToken)) {
                        mAdapter.resetList(list);
                    } else {
                        mAdapter.appendToList(list);
                    }

                    // The token is stored only on success. A failed page keeps the old token, so
                    // the next footer load asks for the same page again.
                    mNextToken = response.getNextToken();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only the footer is reset here; clearing the swipe spinner is left to onStop.
                mLoadingFooter.setState(LoadingFooter.State.Normal);
            }

            @Override
            public void onStop() {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Normal);
            }
        };
        // The page asked for is the one that onSuccess replaces or appends. A null token asks for
        // the first page.
        mSDK.getBlogThreadList(mContext, nextToken,
                BlogThread.Scope.ME.getValue(), mUserId, callback);
    }

    /**
     * 初始化控制器
     */
    @Override
    protected void initController() {
        // This loads the logged-in user's stored data. mUserIdOfOpt takes the current user's id
        // from it for the follow checks.
        mUserXmlInfo = new UserXmlInfo(mContext);
        mUserIdOfOpt = mUserXmlInfo.getUserId();
        mSDK = SevenSnsSdk.getInstance(this);
        mAjaxEngine = new AjaxEngine();
        // The profile request runs on mAjaxEngine. The first post page is requested only from its
        // success callback, so posts never load before the profile.
        mSDK.getUserInfo(mAjaxEngine, this, mUserId, userInfolistener);

        // mhandler, onClick and initDatas share these instances to query, save and delete follow
        // and like records.
        mFriendShipService = FriendShipServiceImpl.getInstance(mContext);
        mUserClickGoodService = UserClickGoodServiceImpl.getInstance(mContext);

        mIMMSdkManager = MMSdkManager.getInstance(this);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        // initHeaderView and initFooterView must run before initListViews, because it adds both of
        // their views to the ListView.
        initTipsView();
        initTitleView();
        initHeaderView();
        initFooterView();
        initListViews();
        initOptViews();
    }

    private void initTipsView() {
        mToast = new SevenToast(mContext);
        mDialog = new LoadingDialog(this, R.layout.loading_aleart_dialog,
                "请稍等...");
        // The back key can dismiss the loading dialog, but a touch outside it cannot.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

    }

    private void initTitleView() {
        this.mImageBack = (ImageView) this.findViewById(R.id.title_bar_left);
        this.mTextTitle = (TextView) this.findViewById(R.id.title_bar_center);
        this.mTextTitle.setText("加载中...");

        this.mImageShare = (ImageView) this.findViewById(R.id.title_bar_iv_right);
        mImageShare.setVisibility(View.VISIBLE);

    }

    private void initOptViews() {
        this.mTextAttention = (TextView) this.findViewById(R.id.tv_attention);
        this.mTextChat = (TextView) this.findViewById(R.id.tv_chat);
        this.mTextReward = (TextView) this.findViewById(R.id.tv_paymoney);

    }

    /**
     * 底部显示布局初始化
     *
     */
    private void initFooterView() {
        mLoadingFooter = new LoadingFooter(this);
        // The footer starts Idle until the first page request sets it to Loading.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * 顶部显示布局初始化
     *
     */
    private void initHeaderView() {
        mHeaderOfUserInfo = new HeaderOfUserInfo(this);
    }

    /**
     * 初始化动态列表ListView
     */
    private void initListViews() {

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        mListView = (ListView) findViewById(R.id.listView);
        // The footer and header are added before setAdapter, as older Android releases require.
        // The ListView then wraps mAdapter, so positions in onItemClick include the header row.
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.addHeaderView(mHeaderOfUserInfo.getView());
        // Post content width is the screen width minus 124dp. For example, a 1080px screen at
        // density 3 gives 1080 − 372 = 708px, which is passed to the adapter.
        int width = AndroidUIUtils.getScreenWidth(this) - AndroidUIUtils.dip2px(this,124);
        mAdapter = new AdapterBlogThread(mContext);
        mAdapter.setWindowWidth(width);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 加载更多数据
     */
    private void getInfoMore(String mNextToken) {
        // This stops any request still running on mAjaxEngine, which the profile request uses. The
        // page request itself goes through mSDK and mContext, not through this engine.
        if (mAjaxEngine != null) {
            mAjaxEngine.cancel();
        }
        getBlogThreadList(mNextToken);
    }

    /**
     * 刷新数据
     */
    private void getInfoRefresh() {
        // Clearing the token makes the next request fetch the first page, so onSuccess replaces
        // the list instead of appending to it.
        mNextToken = null;
        getInfoMore(mNextToken);
    }

    @Override
    protected void initDatas() {
        mUserXmlInfo = new UserXmlInfo(mContext);

        // relation stays at -1 when the query throws.
        int relation = -1;
        try {
            relation = mFriendShipService.query(mUserId);
        } catch (AndroidServerException e) {
            e.printStackTrace();
        }

        // Only 0 counts as not following. Any other value, including -1 after a failed query,
        // shows the followed label.
        if (relation == 0) {
            this.mTextAttention.setText("加关注");
        } else {
            this.mTextAttention.setText("已关注");
        }

    }

    /**
     * 给View添加监听器
     */
    @Override
    protected void setListener() {
        this.mImageBack.setOnClickListener(this);
        this.mImageShare.setOnClickListener(this);
        this.mTextAttention.setOnClickListener(this);
        this.mTextChat.setOnClickListener(this);
        this.mTextReward.setOnClickListener(this);
        // The footer calls onLoad when more rows are wanted. It either marks the end of the list
        // or requests the page named by the current token.
        mLoadingFooter.setOnLoadListener(new LoadingFooter.OnLoadListener() {
            @Override
            public void onLoad() {
                // "0" marks the last page.
                if ("0".equals(mNextToken)) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    getInfoMore(mNextToken);
                }
            }
        });
    }

    /**
     * 用户信息监听器
     */
    AjaxCallBack<UserInfoResponse> userInfolistener = new AjaxCallBack<UserInfoResponse>() {

        @Override
        public void onStart() {
            if (mTextTitle != null) {
                mTextTitle.setText("加载中...");
            }

            // mDialog must already exist from initTipsView when this runs; onStop dismisses it
            // again.
            mDialog.show();
        }

        @Override
        public void onSuccess(UserInfoResponse t) {
            // A null reply maps to 201 just as in the page callback, so it reaches onFailure and
            // shows the failure title.
            int status = t == null ? 201 : t.getStatus();
            if (200 != status) {
                onFailure(null);
            } else {

                UserInfo mInfo = t.getInfo();
                mNickName = mInfo.getNickName();
                mTextTitle.setText(mNickName);
                mUserInfo = mInfo;
                mHeaderOfUserInfo.setUserInfo(mInfo);
                // Clicks in the header are routed to this activity's onClick, which handles the
                // album and profile detail rows.
                mHeaderOfUserInfo.setListener(ActivityUserInfo.this);
                // A successful profile reply starts the first page load. After a failed reply the
                // post list is never requested and stays empty.
                getInfoRefresh();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            mTextTitle.setText("加载失败");
        }

        @Override
        public void onStop() {
            mDialog.dismiss();
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // parent.getAdapter() is the header/footer wrapper, so getItem takes the raw list
        // position, header row included; the header and footer rows hold no post.
        Object item = parent.getAdapter().getItem(position);
        // The header and footer rows return no post, so the instanceof check lets only post rows
        // open the detail screen.
        if (item instanceof BlogThread) {
            ActivityBlogthreadInfo.open(mContext, (BlogThread) item);
        }
    }

    @Override
    public void onClick(View v) {
        // The follow relation is queried on every click, but only the tv_attention branch uses it.
        // As in initDatas, it stays -1 if the query throws.
        int relation = -1;
        try {
            relation = mFriendShipService.query(mUserId);
        } catch (AndroidServerException e) {
            e.printStackTrace();
        }

        switch (v.getId()) {

            case R.id.ll_user_album:
                Intent albumeIntent = new Intent(mContext, ActivityAlbumOfUser.class);
                // ActivityAlbumOfUser gets the id under "USERID". ActivityOtherUserInfo below gets
                // it under "userid", together with the whole profile.
                albumeIntent.putExtra("USERID", mUserId);
                startActivity(albumeIntent);
                break;

            case R.id.ll_user_info:
                Intent intent = new Intent(this, ActivityOtherUserInfo.class);
                intent.putExtra("userid", mUserId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ActivityUserInfo", mUserInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.title_bar_left:
                this.finish();
                break;

            case R.id.tv_attention:// 加关注

                // Follow requires a login first. The two checks below then drop the click when
                // either id is empty or when the user is viewing their own profile.
                if (!mUserXmlInfo.isLogin()) {
                    go2Login(mContext);
                    return;
                }

                if (TextUtils.isEmpty(mUserIdOfOpt) || TextUtils.isEmpty(mUserId)) {
                    return;
                }
                if (mUserIdOfOpt.equals(mUserId)) {
                    return;
                }

                // The follow button is a toggle driven by the queried relation: 0 sends an add
                // request and any other value sends a delete. The listener updates the label and
                // the stored record when the reply arrives.
                if (relation == 0) {
                    mIMMSdkManager.addAttention("YOUR_APP_KEY", mUserIdOfOpt,
                            mUserId, new AddAttentionListener());
                } else {
                    mIMMSdkManager.deleteAttention("YOUR_APP_KEY", mUserIdOfOpt,
                            mUserId, new DeleteAttentionListener());
                }
                break;
            case R.id.tv_chat:
                // 聊天的实现
                if (null != mUserInfo) {
                    if (!mUserXmlInfo.isLogin()) {
                        go2Login(mContext);
                        return;
                    }
                    if (RongIM.getInstance() != null) {
                        String avatarIconThumbUri = mUserInfo.getAvatarIconThumbUri();

                        // Chat opens only when the profile has a thumbnail URI. Without one this
                        // branch does nothing.
                        if (!TextUtils.isEmpty(avatarIconThumbUri)) {
                            Uri otherUri = Uri.parse(avatarIconThumbUri);
                            io.rong.imlib.model.UserInfo otherUserinfo = new io.rong.imlib.model.UserInfo(
                                    mUserId, mNickName, otherUri);
                            // The other user's id, nickname and avatar are cached first, so the
                            // chat screen can look them up through the provider set below.
                            DemoContext.getInstance().insertOrReplaceUserInfo(otherUserinfo, "200");
                            RongIM.getInstance().startPrivateChat(this, mUserId, mNickName);

                            RongIM.getInstance();
                            // The provider answers chat user lookups with getUserInfoFromDB, using
                            // the cache filled just above.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                                    return getUserInfoFromDB(userId);
                                }
                            }, true);
                        }

                    } else {
                        Toast.makeText(this, "聊天启动失败！", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.tv_paymoney:
                // Sending lucky money requires a login. The target user is passed to
                // ActivityLuckyMoney under the "toUserId" extra.
                if (!mUserXmlInfo.isLogin()) {
                    go2Login(mContext);
                    return;
                }
                Intent rpIntent = new Intent(this, ActivityLuckyMoney.class);
                rpIntent.putExtra("toUserId", mUserId);
                startActivity(rpIntent);
                break;
            case R.id.title_bar_iv_right:
                // The right title icon opens the action sheet only for a logged-in user.
                if (!mUserXmlInfo.isLogin()) {
                    go2Login(mContext);
                    return;
                }
                showImageOpt();
                break;

            default:
                break;
        }

    }

    private io.rong.imlib.model.UserInfo getUserInfoFromDB(String userId) {
        io.rong.imlib.model.UserInfo userInfo = DemoContext.getInstance().getUserInfoById(userId);
        // A cached entry is returned as is. For an id not in the cache, a new entry is built from
        // that id and the logged-in user's stored nickname and icon URL.
        return userInfo == null ? new io.rong.imlib.model.UserInfo(userId, mUserXmlInfo.getUserNickName(), Uri
                .parse(mUserXmlInfo.getUserIconUrl())) : userInfo;
    }

    private void start() {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    private void showAleartDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog fills the screen with a custom layout and slides in with the AnimBottom
        // animation. Only the cancel button and a report button stay visible.
        window.setContentView(R.layout.model_chose_save_path);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Button cancel = (Button) window
                .findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button qiaofen = (Button) window
                .findViewById(R.id.qiaofen);
        qiaofen.setText("举报");
        qiaofen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityReportEason.class);
                // The report screen receives only the scope "user"; no user id is put in this
                // intent.
                intent.putExtra("scope", "user");
                startActivity(intent);
            }
        });

        Button album = (Button) window.findViewById(R.id.album);
        album.setVisibility(View.GONE);

        Button qiaofenAndAlbum = (Button) window.findViewById(R.id.qiaofenAndAlbum);
        qiaofenAndAlbum.setVisibility(View.GONE);

        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the empty area cancels the dialog. Returning false leaves the touch unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });

    }

    @Override
    public void onDeleteClick(int position) {
        Toast.makeText(mContext, "点击删除", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setMessage("你确定要删除你的动态");

        mBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        mBuilder.setNegativeButton("取消", null);
        mBuilder.create();
        mBuilder.show();
    }

    @Override
    public void onCilckGood(ImageView clickGood, int position,int query) {
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // A swipe refresh reloads from the first page through getInfoRefresh.
        getInfoRefresh();

    }

    private void showImageOpt() {
        String title = "请选择";

        // The sheet cannot be cancelled by the back key or an outside touch. Its single item opens
        // the report screen with scope "user".
        new ActionSheetDialog(this).builder().setTitle(title)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 举报
                        Intent intent = new Intent(mContext, ActivityReportEason.class);
                        intent.putExtra("scope", "user");
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * This handles the add-follow reply. On status 200 it sets the label to followed and posts
     * ADD_USERATTMENTION with mUserId, so mhandler can save the record.
     */
    class AddAttentionListener extends RequestCallBack<String> {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject json = new JSONObject(result);
                // optInt returns 0 when "status" is missing, so such a reply takes neither branch
                // and shows nothing. A body that is not JSON only prints the exception.
                int status = json.optInt("status");
                if (status == 200) {
                    mTextAttention.setText("已关注");

                    // The message is sent from a new thread. mhandler was created on the main
                    // thread with the activity, so handleMessage runs there and can show toasts.
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = ADD_USERATTMENTION;
                            msg.obj = mUserId;
                            mhandler.sendMessage(msg);
                        }
                    }.start();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // This runs only when the request itself fails. A reply with a non-200 status shows no
            // toast.
            Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This mirrors AddAttentionListener for unfollowing. On status 200 it sets the label back to
     * the follow prompt and posts REMOVE_USERATTMENTION with mUserId.
     */
    class DeleteAttentionListener extends RequestCallBack<String> {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status");
                if (status == 200) {
                    mTextAttention.setText("加关注");

                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = REMOVE_USERATTMENTION;
                            msg.obj = mUserId;
                            mhandler.sendMessage(msg);
                        }
                    }.start();

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * On status 200 this posts ADD_CLICKGOOD with blogId. blogId is read when the thread runs, not
     * when the listener is created.
     */
    class AddClickGoodListener extends RequestCallBack<String> {

        ImageView mIvClick;

        public AddClickGoodListener(ImageView mIvClick) {
            super();
            this.mIvClick = mIvClick;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;

            try {
                JSONObject mJsonObject = new JSONObject(json);
                int status = mJsonObject.optInt("status");

                if (200 == status) {
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = ADD_CLICKGOOD;
                            msg.obj = blogId;
                            mhandler.sendMessage(msg);
                        }
                    }.start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    }

    /**
     * On status 200 this posts REMOVE_CLICKGOOD with the current blogId, which mhandler uses to
     * delete the like record.
     */
    class RemoveClickGoodListener extends RequestCallBack<String> {
        ImageView mIvClick;

        public RemoveClickGoodListener(ImageView mIvClick) {
            super();
            this.mIvClick = mIvClick;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;

            try {
                JSONObject mJsonObject = new JSONObject(json);
                int status = mJsonObject.optInt("status");

                if (200 == status) {
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = REMOVE_CLICKGOOD;
                            msg.obj = blogId;
                            mhandler.sendMessage(msg);
                        }
                    }.start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    }

    /**
     * 删除动态回调
     */

    class RemoveBlogListener extends RequestCallBack<String> {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    }

    /**
     * 处理消息
     */

    private Handler mhandler = new Handler() {
        // Runs on the main thread, applies each confirmed follow or like change to the stored
        // records and reports it with a toast. Exceptions from the services are only printed.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_USERATTMENTION:
                    String addOtherUserId = (String) msg.obj;
                    if (!TextUtils.isEmpty(addOtherUserId)) {
                        try {

                            // The follow record is saved as a pair: the logged-in user and the
                            // followed user.
                            mFriendShipService.save(mUserIdOfOpt, addOtherUserId);

                        } catch (AndroidServerException e) {

                            e.printStackTrace();
                        }
                        // The success toast appears even if save threw, because the exception is
                        // only printed. No toast is shown if the id is empty.
                        Toast.makeText(ActivityUserInfo.this.mContext,
                                "关注成功", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case REMOVE_USERATTMENTION:
                    String cancleOtherUserId = (String) msg.obj;
                    try {
                        if (!TextUtils.isEmpty(cancleOtherUserId)) {
                            // The unfollow record is deleted by the other user's id alone. Unlike
                            // the follow case, the toast below is shown even when the id is empty.
                            mFriendShipService.delete(cancleOtherUserId);
                        }
                    } catch (AndroidServerException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ActivityUserInfo.this.mContext, "取消关注成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case ADD_CLICKGOOD:
                    // The login is checked again when the message arrives. If logged out, the user
                    // is sent to login and no like record is saved.
                    UserXmlInfo info = new UserXmlInfo(mContext);
                    if (!info.isLogin()) {
                        go2Login(mContext);
                        return;
                    }
                    try {

                        mUserClickGoodService.save(mUserIdOfOpt, otherId,
                                blogId);
                    } catch (AndroidServerException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    Toast.makeText(ActivityUserInfo.this.mContext, "点赞成功",
                            Toast.LENGTH_LONG).show();
                    // The list is told its data changed, so visible rows redraw after the like
                    // record changes.
                    mAdapter.notifyDataSetChanged();
                    break;

                case REMOVE_CLICKGOOD:
                    // This is the same login check as for ADD_CLICKGOOD, but it uses the
                    // UserXmlInfo kept in the field.
                    if (!mUserXmlInfo.isLogin()) {
                        go2Login(mContext);
                        return;
                    }
                    try {

                        mUserClickGoodService.delete(mUserIdOfOpt, otherId,
                                blogId);
                    } catch (AndroidServerException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    Toast.makeText(ActivityUserInfo.this.mContext, "取消点赞成功",
                            Toast.LENGTH_LONG).show();
                    mAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

}
