/*
 * Shows a paged feed of blog threads in a grid, with a banner carousel as its header and a loading
 * footer at the bottom. initController, then initViews, then setListener set up shared state and
 * views. getInfo4Refresh and getInfo4More feed getBlogThreadList, which keeps the paging cursor in
 * mNextToken: null asks for the first page, and "0" marks the end of the feed. Like toggles show a
 * loading dialog. The like listeners post message codes to mhandler, which updates the local like
 * store through mUserClickGoodService using the blogId and otherId fields that onCilckGood last
 * set.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnerel.android.core.util.AndroidUIUtils;
import com.obnerel.android.core.widget.gridview.AndroidGridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.comms.widget.SevenListView;
import com.pelvitec.android.app.imm.modules.banner.Banner;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfUserBlogInfo;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserClickGoodServiceImpl;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenFragment;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.BannerInfoResponse;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;
import com.pelvitec.android.sdk.imm.beans.ListEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndexShow extends SevenFragment implements SwipeRefreshLayout.OnRefreshListener,
        SevenListView.OnLoadNextListener, LoadingFooter.OnLoadListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterOfUserBlogInfo.OnItemChildViewClickListener, AbsListView.OnScrollListener {
    /**
     * Activity captured in initController; the SDK singleton and banner requests are bound to it.
     */
    FragmentActivity mActivity;
    private AdapterOfBlogChoice mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AndroidGridViewWithHeaderAndFooter mListView;
    Banner mBanner;
    LoadingFooter mLoadingFooter;
    SevenSnsSdk mSDK;
    /**
     * Paging cursor returned by the server. Null means start over, and "0" means no more pages, so
     * no further request is sent.
     */
    String mNextToken;

    /**
     * Handle of the outstanding banner request, kept so that a newer request can cancel it.
     */
    org.xutils.common.Callback.Cancelable mCancelable;

    private UserXmlInfo mXmlInfo;
    /**
     * Id of the signed-in user, read once from UserXmlInfo and used as the owner of every saved or
     * deleted like.
     */
    private String mUserInfoId;
    UserClickGoodService mUserClickGoodService;
    /**
     * Blog and author of the item last tapped in onCilckGood, read later by mhandler rather than
     * taken from the message.
     */
    private String otherId, blogId;
    /**
     * Message codes that the like listeners send to mhandler.
     */
    private static final int ADD_CLICKGOOD = 3;
    private static final int REMOVE_CLICKGOOD = 4;
    /**
     * Loading dialog shared by the delete and like flows, and dismissed by RemoveBlogListener and
     * mhandler.
     */
    LoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sns_index_show);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // A null adapter means the views are not built yet, so only an existing but empty adapter
        // triggers a reload on resume.
        boolean flag = mAdapter == null ? false : mAdapter.isEmpty();
        if (flag) {
            getInfo4Refresh();
        }
        if (null != mBanner) {
            mBanner.onResume();
        }
    }

    @Override
    protected void onFragmentStop() {
        super.onFragmentStop();
        if (null != mBanner) {
            mBanner.onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop == >");
        // Clears any pull-to-refresh spinner left running; the null check covers a stop before
        // initListViews has run.
        if (null != mSwipeRefreshLayout)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy == >");
    }

    @Override
    public void initController() {
        mActivity = getActivity();
        mXmlInfo = new UserXmlInfo(mContext);
        mUserInfoId = mXmlInfo.getUserId();
        // Service and SDK are taken as singletons keyed by context rather than created per
        // fragment.
        mUserClickGoodService = UserClickGoodServiceImpl.getInstance(mContext);
        mSDK = SevenSnsSdk.getInstance(mActivity);
    }

    @Override
    public void initViews() {
        initTipViews();
        initHeaderView();
        initFooterView();
        initListViews();
        // Banner and footer are built before initListViews because it adds their views as grid
        // header and footer; the first page is requested last, once the adapter exists.
        getInfo4Refresh();
    }

    private void initHeaderView() {
        mBanner = new Banner(getActivity());

    }

    private void initFooterView() {
        mLoadingFooter = new LoadingFooter(getActivity());
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void initListViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        mListView = (AndroidGridViewWithHeaderAndFooter) getView().findViewById(R.id.listView);
        int width = AndroidUIUtils.getScreenWidth(getActivity());
        mAdapter = new AdapterOfBlogChoice(mContext);
        // Screen width is handed to the adapter, presumably so it can size grid cells.
        mAdapter.setWidth(width);
        mListView.addHeaderView(mBanner.getView());
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mAdapter);
    }

    private void initTipViews() {

    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mLoadingFooter.setOnLoadListener(this);
    }

    private void getInfo4More() {
        // Continues from the stored cursor. If that cursor is "0", getBlogThreadList sends
        // nothing.
        getBlogThreadList(mNextToken);
    }

    private void getInfo4Refresh() {
        // Clearing the cursor makes the next success replace the list rather than append to it,
        // and also reload the banner.
        mNextToken = null;
        getBlogThreadList(mNextToken);
    }

    private void getBlogThreadList(final String nextToken) {
        // Tests the field, not the parameter. Both callers pass mNextToken, so they agree. At the
        // end of the feed, only the fragment's onStop runs, which stops the refresh spinner.
        if ("0".equals(mNextToken)) {
            onStop();
        } else {
            AjaxCallBack<BlogThreadResponseBean> callback = new AjaxCallBack<BlogThreadResponseBean>() {

                @Override
                public void onStart() {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);

                }

                @Override
                public void onSuccess(BlogThreadResponseBean response) {
                    // A null response is mapped to 201 so that it takes the same non-200 path as a
                    // server error.
                    int status = 0;
                    if (null == response) {
                        status = 201;
                    } else {
                        status = response.getStatus();
                    }
                    if (200 != status) {
                        // Inside this callback, onStop refers to the callback's own onStop, which
                        // settles the spinner and footer.
                        onStop();
                    } else {
                        List<BlogThread> list = response.getList();
                        // Uses the token this request was made with. An empty token means this was
                        // a first page, so the list is replaced; otherwise the page is appended.
                        if (TextUtils.isEmpty(nextToken)) {
                            mAdapter.resetList(list);
                        } else {
                            mAdapter.appendToList(list);
                        }
                        // Runs before the new token is stored, so the banner is fetched only after
                        // a first-page load.
                        if (TextUtils.isEmpty(mNextToken)) {
                            getBannerInfo();
                        }
                        // Stores the new cursor. For example, a reply of "0" makes onStop show
                        // TheEnd and blocks further loads.
                        mNextToken = response.getNextToken();
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // The footer is reset only when items are already shown.
                    if (!mAdapter.isEmpty())
                        mLoadingFooter.setState(LoadingFooter.State.Normal);

                }

                @Override
                public void onStop() {
                    // Both branches show the grid.
                    if (mAdapter.isEmpty()) {
                        mListView.show();
                    } else {
                        mListView.show();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Chooses the footer state from the cursor just stored: TheEnd for "0", Normal
                    // otherwise.
                    if ("0".equals(mNextToken)) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mLoadingFooter.setState(LoadingFooter.State.Normal);
                    }

                }

            };
            mSDK.getBlogChoiceList(getActivity(), nextToken, BlogThread.Scope.ALL.getValue(),
                    callback);
        }
    }

    /**
     * One listener is shared by every banner request. It shows Loading while a request runs and
     * returns the banner to Idle when the request stops.
     */
    AjaxCallBack<BannerInfoResponse> bannerInfoListener = new AjaxCallBack<BannerInfoResponse>() {

        @Override
        public void onStart() {
            super.onStart();
            mBanner.setState(Banner.State.Loading);
        }

        @Override
        public void onSuccess(BannerInfoResponse t) {
            super.onSuccess(t);
            int status = 0;
            // A null reply gets status 201, like the thread list, so it only resets the banner
            // state.
            if (null == t) {
                status = 201;
            } else {
                status = t.getStatus();
            }
            if (200 != status) {
                onStop();
            } else {
                mBanner.showView(t.getBannerList());
            }
        }

        @Override
        public void onStop() {

            super.onStop();

            mBanner.setState(Banner.State.Idle);
        }

    };

    private void getBannerInfo() {

        // Cancelling first keeps one banner request in flight. onRefresh calls this and a
        // first-page success calls it again, so the earlier request is dropped.
        if (null != mCancelable) {
            mCancelable.cancel();
        }

        mCancelable = mSDK.getBannerInfo(getActivity(), bannerInfoListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The author uuid is read from the tag on the item's title view. Items without one open
        // nothing.
        View viewBlog = view.findViewById(R.id.txt_title);

        String uuid = (String) viewBlog.getTag();
        if (!TextUtils.isEmpty(uuid)) {
            Intent intent = new Intent(mContext, ActivityUserInfo.class);
            // ActivityUserInfo receives the author under the "UUID" extra.
            intent.putExtra("UUID", uuid);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            default:
                break;
        }

    }

    @Override
    public void onDeleteClick(int position) {
        // Reads the first attachment's blog id, so this expects at least one attachment.
        // Confirming only shows the loading dialog.
        ListEntity mListEntity = mAdapter.getItem(position).toListEntity();
        mListEntity.getAttachments().get(0).getBlogId();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setMessage("你确定要删除你的动态");
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.create();
        mBuilder.show();
    }

    @Override
    public void onCilckGood(ImageView clickGood, int position, int query) {
        ListEntity mListEntity = mAdapter.getItem(position).toListEntity();
        blogId = mListEntity.getAttachments().get(0).getBlogId();
        otherId = mListEntity.getAuthor().getUuid();
        if (query == 0) {
            dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // Redraws the grid at once so the tapped item can reflect its state before the server
        // replies.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a delete reply. Only status 200 closes the loading dialog. optInt yields 0 when
     * "status" is absent, and a malformed body only logs a stack trace.
     */
    class RemoveBlogListener extends RequestCallBack<String> {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            try {
                int status = new JSONObject(json).optInt("status");
                if (200 == status) {
                    dialog.dismiss();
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
     * True once the last grid item has been seen, and cleared when scrolling comes to rest.
     */
    boolean isLastRow = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLastRow = false;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: with items 10 to 14 visible out of 15, 10 + 5 equals 15, so the row counts as
        // last. An empty grid, where the total is 0, never sets the flag.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
            System.out.println("已经到最后一行了");
            isLastRow = true;
        }
    }

    /**
     * Handles a like reply. On status 200 it posts ADD_CLICKGOOD from a new thread to mhandler, so
     * the local store and UI change on the handler's looper. The message carries blogId, but the
     * handler reads the fields.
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
                int status = new JSONObject(json).optInt("status");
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
     * Mirror of AddClickGoodListener for unliking: status 200 posts REMOVE_CLICKGOOD. Failures and
     * malformed bodies leave the loading dialog open.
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
                int status = new JSONObject(json).optInt("status");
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
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * built the fragment. Both cases update the like store, close the dialog, request the page
     * after the current cursor and redraw.
     */
    private Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case ADD_CLICKGOOD:// 点赞
                try {
                    // A failed save is only logged, and the dialog is still dismissed afterwards.
                    mUserClickGoodService.save(mUserInfoId, otherId, blogId);
                } catch (AndroidServerException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                getInfo4More();
                mAdapter.notifyDataSetChanged();
                break;
            case REMOVE_CLICKGOOD:// 取消点赞
                try {
                    mUserClickGoodService.delete(mUserInfoId, otherId, blogId);
                } catch (AndroidServerException e) {
                    e.printStackTrace();
                }
                getInfo4More();
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
                break;
            }
        };

    };

    @Override
    public void onRefresh() {
        // The spinner is set explicitly because getInfo4Refresh might not reach its callback when
        // the cursor is "0". The banner request issued here is cancelled if the first-page success
        // asks again.
        mSwipeRefreshLayout.setRefreshing(true);
        getInfo4Refresh();
        getBannerInfo();
    }

    @Override
    public void onLoadNext() {
        // Both the list's next-page event and the footer's load event use the same cursor-based
        // fetch.
        getInfo4More();
    }

    @Override
    public void onLoad() {
        getInfo4More();
    }
}
