/*
 * Shows one event's details screen, passed in as a serialized EventThread, and lets the user
 * comment, reply, tip the organiser, share to WeChat, report the event, and sign up or cancel a
 * signup. initDatas starts three server requests (comments, attendees, share info), and each one's
 * nested RequestCallBack fills the lists or share fields when its answer arrives. Signup works in
 * two stages: the server call runs first, then on status 200 a message to mhandler updates the
 * local signup record, the label and the attendee grid. The local record that signServer queries
 * decides whether the signup row adds or removes.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.app.IMMApplication;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportEason;
import com.pelvitec.android.app.imm.modules.friendship.service.UserSignEventService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserSignEventServiceImpl;
import com.pelvitec.android.app.imm.modules.lucky.ActivityPayMoney;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.BmapToByteUtil;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.SevenGridView;
import com.pelvitec.android.core.widget.SevenListView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.ClickGood;
import com.pelvitec.android.sdk.imm.beans.EventComment;
import com.pelvitec.android.sdk.imm.beans.EventThread;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description:活动详情界面
 */
public class ActivityEventInfo extends SevenActivity implements OnClickListener, OnItemClickListener{

	private TextView mTvTitle;
	private ImageView mIvBack;
	private SevenListView mListView;//评论列表
	private SevenGridView mGvAttention;//关注的人
	
	/**
	 * Uuid of the event from the intent; used as the key for every server call and for the local
	 * signup record.
	 */
	String eventId;//活动id
	private TextView mTvEventAddress;//活动地点
	private TextView mTvEventPhone;//联系电话
	private TextView mTvEventDetails;//活动详情
	private TextView mTvEventMoney;//价格
	private TextView mTvEventSpecial;//特别说明
	private TextView mTvEventTime;//活动时间
	private TextView mTvEventSex;//男女人数
	private TextView mTvSignUp;//报名
	private RelativeLayout mRlComment;//发布评论
	private RelativeLayout mRlGiveMoney;//打赏
	private RelativeLayout mRlSignup;//报名或取消报名
	private TextView mTvEventTitle;//活动标题
	private TextView mTvEventPosttime;//活动发布日期
	private TextView mTvEventMemberCount;//活动人数
	private TextView mTvEventWorkadress;//单位或个人
	EventThread mEventThread;//活动信息
	private ImageView mIvEventIcon;//活动的头像

	/**
	 * Set from the event in onCreate; comment and attendee requests are made on this user's
	 * behalf, and tips go to this user.
	 */
	private String userid = null;//活动发起者id
	private TextView mTvNoPeopleAttention;
	MMSdkManager mImmSdkManager;
	AdapterOfEventComment mAdapter;//活动评论的适配器
	private AdapterofEventAttention mEaAdapter;//活动报名的适配器
	private SevenToast mToast;
	private String url;//头像的地址
	private TextView mTvNoPeopleComment;
	private ImageView mIvShare;//分享
	/**
	 * Keeps only the handler from the first comment request; the reloads after posting a comment
	 * are not stored here.
	 */
	HttpHandler<String> mHttpHandler;//活动评论的handler
	UserXmlInfo xmlInfo;//用户信息
	String mMyUserid;//我的id
	/**
	 * Local store of which events this user has signed up for; its query result drives the signup
	 * label and chooses add or remove in onClick.
	 */
	private UserSignEventService signServer;
	private LoadingDialog dialog;//加载动画
	/**
	 * These four share fields stay null until EventInfoListener receives the share-info response;
	 * the WeChat share cases read them as they are at click time.
	 */
	private String tilte;//分享的标题
	private String content;//分享的内容
	private String icon;//分享的图标
	private String link;//分享的链接
	/**
	 * Message codes for mhandler; they are a separate space from REQUEST_TIP, so sharing the value
	 * 1 with it causes no clash.
	 */
	private final static int ADD_SIGN_EVENT = 0;//报名完成的更新
	private final static int REMOVE_SIGN_EVENT = 1;//取消报名完成后的更新
	
	/**
	 * Share popup built by showPwd(); onClick dismisses it after a share or report choice, so
	 * those cases assume this popup was shown.
	 */
	PopupWindow popuWindow;
	/**
	 * Created during activity construction, so it is bound to the main looper and its messages run
	 * on the UI thread. For ADD_SIGN_EVENT it records the signup locally, closes the loading
	 * dialog, reloads the attendee grid and sets the label to cancel. REMOVE_SIGN_EVENT does the
	 * reverse. The label is set after the try block, so it changes even when the local save
	 * returns false or throws.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_SIGN_EVENT://报名成功的数据库存储
				try {
					// Only a true result from the local save closes the dialog and refreshes
					// attendees; a false result shows the failure toast and leaves the dialog
					// open.
					boolean isSign = signServer.save(mMyUserid, eventId);
					if(isSign){
						dialog.cancel();
						mImmSdkManager.getEventAttentionList(userid, eventId, new AttentionListListener());
						Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();
					}
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				mTvSignUp.setText("取消报名");
				break;
			case REMOVE_SIGN_EVENT:
				try {
					signServer.delete(mMyUserid, eventId);
					dialog.cancel();
					mImmSdkManager.getEventAttentionList(userid, eventId, new AttentionListListener());
					Toast.makeText(mContext, "取消报名成功", Toast.LENGTH_SHORT).show();
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				mTvSignUp.setText("报名");
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the event fields are read before super.onCreate, so userid,
		// eventId and mEventThread are already set when the other setup methods read them.
		setContentView(R.layout.activity_event_info);

		//获得传过来的活动信息
		mEventThread = (EventThread) getIntent().getSerializableExtra("event_info");
		userid = mEventThread.getUserId();//活动发起者id
		eventId = mEventThread.getUuid();
		super.onCreate(savedInstanceState);
	}
	
	private static final int REQUEST_TIP = 1;

	/** The gift chosen in ActivityPayMoney goes to the event's organiser. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the tip screen with resultCode 1 and an intent carrying the chosen
		// gift goes on; back-outs and other request codes end here.
		if (requestCode != REQUEST_TIP || resultCode != 1 || data == null) {
			return;
		}
		SevenSnsSdk.getInstance(mContext).giftSend(mContext, userid, data.getStringExtra("uuid"),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject json = MMSdkManager.reply(result);
						int status = json.optInt("status");
						// Status 200 shows a success message; status 700 shows the server's own
						// "message" text; any other status, or onError, shows the generic failure
						// text.
						mToast.showHappyMsg(200 == status ? "打赏成功!"
								: 700 == status ? json.optString("message") : "打赏失败!");
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						mToast.showHappyMsg("打赏失败!");
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	@Override
	protected void initController() {
		// Sets the SDK manager, the current user's id and the signup store; initViews and
		// findViews use all three, so this must run before them.
		mImmSdkManager = MMSdkManager.getInstance(mContext);
		xmlInfo = new UserXmlInfo(mContext);
		mMyUserid = xmlInfo.getUserId();
		signServer = UserSignEventServiceImpl.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(mContext);
		// The event's author image uri is stored here for setViewData to load as the round header
		// icon.
		url = mEventThread.getAuthorUri();
		mAdapter = new AdapterOfEventComment(mContext);
		findViews();
		// Built after findViews because it needs the no-attendee hint view that findViews looks
		// up.
		mEaAdapter = new AdapterofEventAttention(mContext,mImmSdkManager,mTvNoPeopleAttention);
		mTvTitle.setText("详情");
	}

	@Override
	protected void initDatas() {
		setViewData();
		//获得活动详情的评论
		mHttpHandler = mImmSdkManager.getEventInfoComment(null, userid, eventId, new EventCommentListener());
		mListView.setAdapter(mAdapter);
		//获得活动里面所有报名的用户
		mImmSdkManager.getEventAttentionList(userid, eventId, new AttentionListListener());
		mGvAttention.setAdapter(mEaAdapter);
		//获得分享活动的参数
		mImmSdkManager.getShareInfo("1.0.0", "event", eventId, new EventInfoListener());
	}
	
	//按报名人数设置gridview的宽度
	private void setGridViewWidth(int size) {
		// Sizes the grid to one fixed-width column per attendee. Widths are in dp and converted
		// with the screen density: size 4 at density 1.5 gives a total width of (int)(54*4*1.5) =
		// 324 px and columns of (int)(50*1.5) = 75 px. A size of 0 gives zero width and zero
		// columns.
		int columnWidth = 50;
		// 得到GridView横向之间的间隔 
		int horizontalSpacing = 1; 
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		float density = dm.density; 

		int allWidth = (int) (54 * size * density); 
		int itemWidth = (int) (columnWidth * density); 
		LayoutParams params = new LayoutParams( allWidth, LayoutParams.WRAP_CONTENT); 
		mGvAttention.setLayoutParams(params); // 设置GridView布局参数 
		mGvAttention.setColumnWidth(itemWidth); 
		mGvAttention.setHorizontalSpacing(horizontalSpacing); 
		mGvAttention.setStretchMode(GridView.NO_STRETCH); 
		mGvAttention.setNumColumns(size);
	}
	
	//将活动的信息绑定的界面上
	private void setViewData(){
		// A 25 dp corner radius with centre crop; the default icon shows while loading and if
		// loading fails.
		ImageOptions options = new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(25))   
				.setCrop(true)										       
				.setLoadingDrawableId(R.drawable.default_image_icon)
				.setFailureDrawableId(R.drawable.default_image_icon)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			    .build();
		x.image().bind(mIvEventIcon, url, options);
		
		mTvEventTitle.setText(mEventThread.getName());
		mTvEventPosttime.setText(mEventThread.getStart());
		mTvEventMemberCount.setText("报名人数 "+mEventThread.getMemberCount());
		mTvEventWorkadress.setText(mEventThread.getAddress());
		mTvEventAddress.setText(mEventThread.getLocationDetailShow());
		// Shown as "start-end" by joining the two strings with a dash.
		mTvEventTime.setText(mEventThread.getStart()+"-"+mEventThread.getEnd());
		mTvEventSex.setText("男 0 人  女 0 人");
		mTvEventMoney.setText(mEventThread.getPayInfo());
		mTvEventPhone.setText(mEventThread.getLink());
		mTvEventDetails.setText(mEventThread.getBodyShow());
		mTvEventSpecial.setText(mEventThread.getExtinfoShow());
		
	}

	private void findViews(){
		mIvEventIcon = (ImageView) findViewById(R.id.iv_event_icon);
		mTvEventTitle = (TextView) findViewById(R.id.tv_event_title);
		mTvEventPosttime = (TextView) findViewById(R.id.tv_event_posttime);
		mTvEventMemberCount = (TextView) findViewById(R.id.tv_event_memberCount);
		mTvEventWorkadress = (TextView) findViewById(R.id.tv_event_workadress);
		mTvEventAddress = (TextView) findViewById(R.id.tv_event_address);
		mTvEventTime = (TextView) findViewById(R.id.tv_event_time_start);
		mTvEventSex = (TextView) findViewById(R.id.tv_event_sex);
		mTvEventMoney = (TextView) findViewById(R.id.tv_event_money);
		mTvEventPhone = (TextView) findViewById(R.id.tv_event_phone);
		mTvEventDetails = (TextView) findViewById(R.id.tv_event_details);
		mTvEventSpecial = (TextView) findViewById(R.id.tv_event_special_explain);
		
		mListView = (SevenListView) findViewById(R.id.lv_event_comment);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mIvShare = (ImageView) findViewById(R.id.title_bar_iv_right);
		mIvShare.setVisibility(View.VISIBLE);
		mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		mRlGiveMoney = (RelativeLayout) findViewById(R.id.rl_gviemoney);
		mRlSignup = (RelativeLayout) findViewById(R.id.rl_singup);
		mGvAttention = (SevenGridView) findViewById(R.id.gv_attention);
		mTvSignUp = (TextView) findViewById(R.id.tv_signup);
		mTvNoPeopleAttention = (TextView) findViewById(R.id.tv_no_people_attention);
		mTvNoPeopleComment = (TextView) findViewById(R.id.tv_no_people_comment);
		//如果已经取消报名或者报名了
		int result;
		try {
			// Reads signServer and mMyUserid, so initController must have run before initViews
			// calls this method.
			result = signServer.query(mMyUserid, eventId);
			if(result == 0){//0:未报名
				mTvSignUp.setText("报名");
			}else{
				mTvSignUp.setText("取消报名");
			}
		} catch (AndroidServerException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mRlComment.setOnClickListener(this);
		mRlGiveMoney.setOnClickListener(this);
		mRlSignup.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_gviemoney:
			intent = new Intent(mContext,ActivityPayMoney.class);
			// The tip screen's result comes back in onActivityResult under REQUEST_TIP.
			startActivityForResult(intent, REQUEST_TIP);
			break;
		case R.id.rl_comment:
			// An empty nickname opens a plain comment box rather than a reply.
			showPwd("");
			break;
		case R.id.rl_singup://报名
			try {
				// The local record is checked again at click time, so a tap after a signup whose
				// local save succeeded sends a removal instead of a new signup.
				int result = signServer.query(mMyUserid, eventId);
				if(result == 0){
					// The dialog stays up until mhandler finishes the local update or the server
					// returns a status other than 200.
					dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					
					mImmSdkManager.addEventSignup(mMyUserid, eventId, new AddEventAttentionListener());
				}else{
					dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					mImmSdkManager.removeEventSignup(mMyUserid, eventId, new RemoveEventAttentionListener());
				}
			} catch (AndroidServerException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.ll_circleoffriend://朋友圈
			// Builds a web-page share from the fetched link, title and description, with a
			// thumbnail made from the icon, and sends it to the WeChat timeline. The case below is
			// the same except that it targets a single chat.
			WXWebpageObject webCircle = new WXWebpageObject();
			webCircle.webpageUrl = link;
			WXMediaMessage msgCircle = new WXMediaMessage(webCircle);
			msgCircle.title = tilte;
			msgCircle.description = content;
			
			Bitmap bitmap = BmapToByteUtil.getBitMBitmap(icon);
			byte[] bs = BmapToByteUtil.bmpToByteArray(bitmap);
			
			msgCircle.thumbData = bs;
			Req reqCircle = new Req();
			// The current time in milliseconds serves as the request's transaction id.
			reqCircle.transaction = String.valueOf(System.currentTimeMillis());
			reqCircle.message = msgCircle;
			reqCircle.scene = SendMessageToWX.Req.WXSceneTimeline;
			
			IMMApplication.api.sendReq(reqCircle);
			popuWindow.dismiss();
			break;
		case R.id.ll_wxfriend://微信好友
			WXWebpageObject wxShare = new WXWebpageObject();
			wxShare.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(wxShare);
			msg.title = tilte;
			msg.description = content;
			
			Bitmap msgbitmap = BmapToByteUtil.getBitMBitmap(icon);;
			byte[] msgbs = BmapToByteUtil.bmpToByteArray(msgbitmap);
			
			msg.thumbData = msgbs;
			Req reqShare = new Req();
			reqShare.transaction = String.valueOf(System.currentTimeMillis());
			reqShare.message = msg;
			reqShare.scene = SendMessageToWX.Req.WXSceneSession;
			
			IMMApplication.api.sendReq(reqShare);
			popuWindow.dismiss();
			break;
		case R.id.ll_report://举报
			// The report screen is told the scope is "event"; no event id is added to the intent.
			Intent intentReport = new Intent(mContext,ActivityReportEason.class);
			intentReport.putExtra("scope", "event");
			startActivity(intentReport);
			popuWindow.dismiss();
			break;
		case R.id.title_bar_iv_right:
			showPwd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Description:分享的弹出菜单
	 */
	private void showPwd(){
		// The popup is one third of the display's height and is anchored at the bottom of the
		// comment area view. The report row is made visible and wired here, along with the share
		// rows; every row click comes back to onClick.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pwd_to_share, null);
		view.findViewById(R.id.ll_report).setVisibility(View.VISIBLE);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight()/3;
		popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popuWindow.setFocusable(true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOutsideTouchable(true);
		popuWindow.setInputMethodMode(16);
		popuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popuWindow.showAtLocation((View) findViewById(R.id.ll_event_comment), Gravity.BOTTOM, 0, 0);
		
		view.findViewById(R.id.ll_circleoffriend).setOnClickListener(this);
		view.findViewById(R.id.ll_wxfriend).setOnClickListener(this);
		view.findViewById(R.id.ll_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_qqspace).setOnClickListener(this);
		
		view.findViewById(R.id.ll_report).setOnClickListener(this);
	}

	private void showPwd(final String authorNickName){

		View view = LayoutInflater.from(mContext).inflate(R.layout.pwd_comment, null);  
		final PopupWindow pwd = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwd.setFocusable(true);
		pwd.setBackgroundDrawable(new BitmapDrawable());
		pwd.setOutsideTouchable(true);
		pwd.setInputMethodMode(16);
		// Shown at the bottom of the comment area; focusable so the edit text can take input.
		pwd.showAtLocation((View) findViewById(R.id.ll_event_comment), Gravity.BOTTOM, 0, 0); 
		
		final EditText content = (EditText) view.findViewById(R.id.popup_edit_text);
		// An empty nickname leaves the hint empty; otherwise the hint reads "回复@name".
		if("".equals(authorNickName)){
			content.setHint(authorNickName);
		}else{
			content.setHint("回复@"+authorNickName);
		}
		
		view.findViewById(R.id.tv_send_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed and sent as is for a plain comment. For a reply, a nickname
				// "Ann" and text "hi" become "回复@Ann:  hi". The popup closes at once, and the list
				// refreshes only when AddCommentListener succeeds.
				String comentContent = content.getText().toString().trim();
				String commentText;
				if("".equals(authorNickName)){
					commentText = comentContent;
				}else{
					commentText = "回复@"+authorNickName+":  "+comentContent;
				}
				mImmSdkManager.addEventComment(mMyUserid, eventId, commentText, new AddCommentListener());
				pwd.dismiss();
			}
		});
		view.findViewById(R.id.tv_cancle_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd.dismiss();
			}
		});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a comment opens the reply box addressed to that comment's author.
		EventComment mEventComment = mAdapter.getItem(position);
		String authorName = mEventComment.getNickName();
		showPwd(authorName);
	}
	// 添加评论回调
	class AddCommentListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A successful post reloads the whole comment list; a failure does nothing.
			mImmSdkManager.getEventInfoComment(null, userid,eventId, new EventCommentListener());
		}
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}
	// 添加报名回调
	class AddEventAttentionListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status");
				// Only status 200 counts as success. Any other status closes the dialog and shows
				// the server's message; a body that is not JSON leaves the dialog and the label.
				if(200 != status){
					dialog.cancel();
					Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_SHORT).show();
				} else {
					// The thread only posts ADD_SIGN_EVENT to mhandler, so the local save and the
					// view updates happen on the UI thread.
					new Thread(){
						public void run() {
							Message msg = new Message();
							msg.what = ADD_SIGN_EVENT;
							mhandler.sendMessage(msg);
						};
					}.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure shows a toast only; it does not close the loading dialog.
			Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	//取消报名回调
	class RemoveEventAttentionListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status");
				// Mirrors the signup callback: status 200 posts REMOVE_SIGN_EVENT to mhandler, and
				// any other status closes the dialog and shows the server's message.
				if(200 != status){
					dialog.cancel();
					Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_SHORT).show();
				} else {
					new Thread(){
						public void run() {
							Message msg = new Message();
							msg.what = REMOVE_SIGN_EVENT;
							mhandler.sendMessage(msg);
						};
					}.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(mContext, "取消报名失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//活动评论接口
	class EventCommentListener extends RequestCallBack<String>{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject mObj = new JSONObject(result);
				String imghost = mObj.optString("imghost");
				String status = mObj.optString("status");
				JSONArray mJsonArray = mObj.optJSONArray("list");
				// A missing "list" counts as zero entries, which shows the no-comment hint and
				// replaces the adapter's list with an empty one.
				int count = mJsonArray==null?0:mJsonArray.length();
				EventComment mComment = null;
				JSONObject mJsonObject = null;
				List<EventComment> mList = new ArrayList<EventComment>();
				//如果没有评论，给出提示
				if(count > 0){
					mTvNoPeopleComment.setVisibility(View.GONE);
				}else{
					mTvNoPeopleComment.setVisibility(View.VISIBLE);
				}
				for(int i = 0; i < count; i++){
					mComment = new EventComment();
					mJsonObject = mJsonArray.getJSONObject(i);
					//评论内容
					String body = mJsonObject.optString("bodyShow");
					Long createTime = mJsonObject.optLong("createTime");
					mComment.setBody(body);
					mComment.setCreateTime(createTime);
					
					//作者
					JSONObject objAuthor = mJsonObject.getJSONObject("author");
					if(!"".equals(objAuthor)){
						//头像icon
						String avatarIconThumbUri = objAuthor.optString("avatarIconThumbUri");
						// The avatar URL is the response's imghost prefix joined directly to the
						// relative thumbnail uri, with no separator added.
						mComment.setAvatarIconThumbUri(imghost+avatarIconThumbUri);
						//作者昵称
						String nickName = objAuthor.optString("nickName");
						mComment.setNickName(nickName);
						mComment.setAuthorId(objAuthor.optString("uuid"));
					}
					
					mList.add(mComment);
				}
				//在列表上显示
				mAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
	
	//获得活动的分享信息
	class EventInfoListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			String result = responseInfo.result;
			try {
				// Fills the four share fields from the "info" object; the title is read under the
				// key "tilte", spelled that way in the response.
				JSONObject jObject = new JSONObject(result).optJSONObject("info");
				content = jObject.optString("content");
				link = jObject.optString("link");
				tilte = jObject.optString("tilte");
				icon = jObject.optString("icon");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
	
	//活动所有报名
	class AttentionListListener extends RequestCallBack<String>{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject obj = new JSONObject(json);
				String imgHost = obj.optString("imghost");
				int status = obj.optInt("status");
				String next = obj.optString("next");
				JSONArray mArray = obj.optJSONArray("list");
				int count;
				ClickGood mClickGood ;
				JSONObject mJsObj;
				List<ClickGood> mList = new ArrayList<ClickGood>();
				// As with comments, a missing "list" means zero attendees: the hint shows and the
				// grid shrinks to zero width.
				count = mArray==null?0:mArray.length();
				if(count > 0){
					mTvNoPeopleAttention.setVisibility(View.GONE);
				}else{
					mTvNoPeopleAttention.setVisibility(View.VISIBLE);
				}
				for(int i = 0; i < count ; i ++){
					mClickGood = new ClickGood();
					mJsObj = mArray.getJSONObject(i);
					String blogId = mJsObj.optString("blogId");
					mClickGood.setBlogId(blogId);
					int createTime = mJsObj.optInt("createTime");
					mClickGood.setCreateTime(createTime);
					int statu = mJsObj.optInt("status");
					mClickGood.setStatus(statu);
					int updateTime = mJsObj.optInt("updateTime");
					mClickGood.setUpdateTime(updateTime);
					String userId = mJsObj.optString("userId");
					mClickGood.setUserId(userId);
					String userName = mJsObj.optString("userName");
					mClickGood.setUserName(userName);
					String uuid = mJsObj.optString("uuid");
					mClickGood.setUuid(uuid);
					
					// An entry without "author" makes getJSONObject throw, so no grid update
					// happens for this response.
					JSONObject objAuthor = mJsObj.getJSONObject("author");
					if(objAuthor != null){
						String nickName = objAuthor.optString("nickName");
						mClickGood.setNickName(nickName);
					}
					
					mList.add(mClickGood);
				}
				//按报名人数设置gridview的宽度
				setGridViewWidth(mList.size());
				
				mEaAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
}
