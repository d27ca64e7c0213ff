/*
 * Binds each blog attachment to a square image cell in a grid and decides what a tap on a cell
 * does. The constructor collects the full-size URLs of all attachments in order, so a cell's
 * position is also its index into that list for the image viewer. On each bind, getExView picks
 * the thumbnail or the full image by payStatus and installs a click handler. The viewer opens at
 * once for the signed-in user's own post or a free post; otherwise it opens only when the local
 * purchase store has a record. With no record, a dialog offers to pay, and BlogThreadBuyListener
 * stores a record after a successful payment.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.imgshow.ActivityImgShow;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.BlogOrderServiceImpl;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**sns详情GridView的adapter
 *
 */
public class GraidViewAdapter extends SevenBaseAdapter<ListEntity.AttachmentsEntity>{
	/*
	 * mContext :当前panel
	 * mImageViewShow :显示图片的imageView
	 * iconWidth :显示图片的长宽
	 * xmlInfo :用户信息
	 * mOtherId :打赏列表的userId(为了判断是自己的还是别人的，自己的不需要打赏)
	 * blogId :blogId
	 * imageUrl :显示图片的集合(便于传入到浏览大图的activity)
	 * mImmSdkManager :sdkmanager
	 * mBuyBlogServer :打赏控制类
	 * 
	 */
	Context mContext;
	ImageView mImageViewShow;
	/**
	 * Replaced by the caller's list in the constructor; its size decides whether the grid shows
	 * one enlarged cell.
	 */
	List<ListEntity.AttachmentsEntity> attachments = new ArrayList<ListEntity.AttachmentsEntity>();
	int iconWidth ;
	/**
	 * 0 shows thumbnails and any other value shows full images; it is set from outside through
	 * setPayStatus, so a change shows on the next bind.
	 */
	int payStatus ;
	int gridItemWidth;
	int cost;//是否是付费照片0是免费，非0是付费
	private UserXmlInfo xmlinfo;
	private String meUserId;
	private String blogId;
    /**
     * Full-size URLs in attachment order, handed whole to the viewer together with the tapped
     * position.
     */
    private ArrayList<String> imageUrl = new ArrayList<String>();
	MMSdkManager mImmSdkManager;
	private BlogOrderService mBuyBlogServer;
	/**
	 * User id of the post's author; when it equals the signed-in id the post is the user's own and
	 * never asks for payment.
	 */
	String mOtherId;
	String showGold;
	String showSilver;
	AlertDialog.Builder mBuilder;
	/**
	 * Shared load options: a 25dp corner radius, center-crop scaling, and the default icon both
	 * while loading and after a failed load.
	 */
	ImageOptions iconOptions =new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(25))  
            .setCrop(false)  
            .setLoadingDrawableId(R.drawable.default_image_icon)  
            .setFailureDrawableId(R.drawable.default_image_icon)  
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)  
            .build();  
    
	public GraidViewAdapter(Context context, List<ListEntity.AttachmentsEntity> attachments, int iconWidth,
			int cost, String showGold, String showSilver, MMSdkManager immSdkManager, String otherId) {
		
		mContext = context;		
		this.attachments = attachments;
		this.iconWidth = iconWidth;
		this.gridItemWidth = iconWidth;
		this.cost = cost;
		this.showGold = showGold;
		this.showSilver = showSilver;
		this.xmlinfo = new UserXmlInfo(context);
		
		this.mImmSdkManager = immSdkManager;
		this.mBuyBlogServer = BlogOrderServiceImpl.getInstance();
		
		mOtherId = otherId;
		// Indexes match grid positions, so tapping the third cell passes position 2, which points
		// at imageUrl.get(2).
		for(int i = 0; i < attachments.size(); i++){
			imageUrl.add(attachments.get(i).getShowFileInfo());
		}
	}
	
	/**
	 * @return the payStatus
	 */
	public int getPayStatus() {
		return payStatus;
	}

	/**
	 * @param payStatus the payStatus to set
	 */
	public void setPayStatus(int payStatus) {
		
		this.payStatus = payStatus;
	}
	
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		mBuilder = new AlertDialog.Builder(mContext);
		// The signed-in id is re-read on every bind, so a login or logout since the last bind is
		// picked up.
		meUserId = xmlinfo.getUserId();
		final ListEntity.AttachmentsEntity info = getItem(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_image, null);
		}
		blogId = info.getBlogId();
		final String url = info.getThumbFileInfo();
		String payAfterUrl = info.getShowFileInfo();
		mImageViewShow = ViewHolder.get(convertView, R.id.iv_blog_image);
		RelativeLayout.LayoutParams params;
		// One attachment gets a cell twice as wide and high, e.g. gridItemWidth 200 gives 400 by
		// 400; any other count gives 200 by 200.
		if(attachments.size() == 1){
			params = new RelativeLayout.LayoutParams(gridItemWidth * 2, gridItemWidth * 2);
		}else{
			params = new RelativeLayout.LayoutParams(gridItemWidth, gridItemWidth);
		}
		
		mImageViewShow.setLayoutParams(params);
		// Before payment the cell loads the thumbnail; after payment the same cell loads the full
		// image.
		if(payStatus == 0){
			x.image().bind(mImageViewShow, url,iconOptions);
		}else{
			x.image().bind(mImageViewShow, payAfterUrl,iconOptions);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Three cases open the viewer: own post, cost 0, or a stored purchase record; only
				// the last needs a lookup.
				if (meUserId.equals(mOtherId)) {
					Intent intent = new Intent(mContext,ActivityImgShow.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("img_list", imageUrl);
					intent.putExtras(bundle);
					intent.putExtra("position", position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else{
					if(cost == 0){
						Intent intent = new Intent(mContext,ActivityImgShow.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("img_list", imageUrl);
						intent.putExtras(bundle);
						intent.putExtra("position", position);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}else{
						try {
							// Counts purchase records for this buyer, author and blog; any
							// positive count means the post is already paid for.
							int isCount = mBuyBlogServer.query(meUserId,mOtherId,blogId);
							if(isCount > 0){
								Intent intent = new Intent(mContext,ActivityImgShow.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("img_list", imageUrl);
								intent.putExtras(bundle);
								intent.putExtra("position", position);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}else{
								// With no record the prompt shows the gold and silver texts, and
								// only the confirm button sends the purchase request.
								mBuilder.setMessage(showGold + "\n" + showSilver);
								mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										mImmSdkManager.blogThreadBuy(meUserId,blogId,new BlogThreadBuyListener());
									}
								});
								mBuilder.create();
								mBuilder.show();
							}
						} catch (AndroidServerException e) {
							e.printStackTrace();
						}
						 
					}	
				}
			}
		});

		return convertView;
	}
	/**
	 * Handles the purchase reply, whose body is JSON carrying a status and a message.
	 */
	class BlogThreadBuyListener extends RequestCallBack<String>{

		@Override
		public void onFailure(HttpException error, String msg) {
			

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
				try {
					JSONObject mJson = new JSONObject(result);
					String message = mJson.optString("message");
					int status = mJson.optInt("status");
					// Status 200 means paid: the record is saved off the main thread, so the next
					// tap on a paid cell opens the viewer instead of the prompt. Any other status
					// shows the server's message as is.
					if(200 == status){
						Toast.makeText(mContext, "打赏成功,请刷新查看", Toast.LENGTH_LONG).show();
						new Thread(){
							public void run() {
								try {
									mBuyBlogServer.save(meUserId,mOtherId,blogId);
								} catch (AndroidServerException e) {
									e.printStackTrace();
								}
							};
						}.start();	
					}else{
						Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		}
		
	}

}
