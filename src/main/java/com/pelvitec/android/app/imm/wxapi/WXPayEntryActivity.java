/*
 * Receives WeChat payment results. It shows the pay_result layout, creates an IWXAPI and passes it
 * the launching intent. onNewIntent does the same for each later intent delivered to the running
 * activity, so each result reaches onResp. onResp acts only on responses of type 5: it maps the
 * error code to a message and shows it in a dialog whose confirm button finishes the activity.
 */
package com.pelvitec.android.app.imm.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelvitec.android.app.imm.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,DialogInterface.OnClickListener{
	
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        init();
    }

	private void init() {
		 api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		  api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent current; api is already set here because
		// onCreate ran init first.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp ==> " + resp.errCode);

		// type 5: pay response
		if (resp.getType() == 5) {
			// Codes not matched below keep this generic text, while responses of any other type
			// show no dialog at all.
			String result = "微信支付信息";
			if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
				result = "微信支付成功";
			} else if (BaseResp.ErrCode.ERR_COMM == resp.errCode) {
				result = "微信支付出错，请稍后再试";
			} else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
				result = "微信支付被用户取消";
			} else if (BaseResp.ErrCode.ERR_AUTH_DENIED == resp.errCode) {
				result = "微信支付认证被否决";
			} else if (BaseResp.ErrCode.ERR_UNSUPPORT == resp.errCode) {
				result = "微信支付，当前版本不支持";
			} else if (BaseResp.ErrCode.ERR_SENT_FAILED == resp.errCode) {
				result = "微信支付请求发送失败";
			}
			
			showMsg(result);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		go2Back();
	}
	
	
	private void showMsg(String msg)
	{
		if (!TextUtils.isEmpty(msg)) 
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("微信支付");
			dialog.setMessage(msg);
			// Tapping the button calls onClick, which finishes the activity.
			dialog.setPositiveButton("确定", this);
			dialog.show();
		}
	}
	
	
	private void go2Back()
	{
		finish();
	}
	
	
	
}
