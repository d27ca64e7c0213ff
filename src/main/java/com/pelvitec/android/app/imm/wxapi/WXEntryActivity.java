/*
 * Receives the result of a WeChat share. On creation it builds an IWXAPI and passes the launching
 * intent to it, with this activity as the event handler. onResp maps the response's error code to
 * a message and shows it in a dialog. That dialog's confirm button is handled by onClick on this
 * same object, and onClick finishes the activity. Requests delivered through onReq are ignored.
 */
package com.pelvitec.android.app.imm.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,DialogInterface.OnClickListener
{
	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		Log.i(TAG,"onCreate() ==>init()");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// Dispatches the launching intent, so the SDK calls onResp on this object with the share
		// result.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		
	}

	@Override
	public void onResp(BaseResp resp)
	{
		
		Log.i(TAG, "onResp ==> "+resp.errCode);
		// Error codes outside the listed cases keep this generic text, so a dialog is still shown
		// for them.
		String result  = "微信分享信息";
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			result = "微信分享成功";
		    break;
		    
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "微信分享认证被否决";
			break;
			
		case BaseResp.ErrCode.ERR_COMM:
			result = "微信分享出错，请稍后再试";
			break;
			
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			result = "微信分享发送失败";
			break;
			
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = "微信分享,当前版本不支持";
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "微信分享被用户取消";
			break;

		default:
			break;
		}
		
		showMsg(result);
	}

	private void showMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("微信分享");
			dialog.setMessage(msg);
			// This activity is the button listener, so tapping the button calls onClick, which
			// finishes the activity.
			dialog.setPositiveButton("确定", this);
			dialog.show();
		}
	}
	
	

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		go2Back();
	}
	
	
	
	
	/**
	 * Finishes, which returns to the screen that shared.
	 */
	private void go2Back()
	{
		finish();
	}

	

	
	
}
