// Stand-in for the WeChat SDK (sign-in, share and pay service), which no registry serves, and
// for WeChat itself. sendReq answers the request as WeChat would, through the
// app's <package>.wxapi.WXEntryActivity (sign-in, share) or WXPayEntryActivity (pay): a share is
// sent, a sign-in is refused and a payment always comes back unpaid (cancelled by the user).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				int type = req.getType();
				int err = type == 5 ? BaseResp.ErrCode.ERR_USER_CANCEL
						: type == 1 ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName()
						+ (type == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.putExtra(EXTRA_TYPE, type);
				intent.putExtra(EXTRA_ERR, err);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0),
						intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_COMM),
						intent.getStringExtra(EXTRA_TRANSACTION)));
				return true;
			}
		};
	}
}
