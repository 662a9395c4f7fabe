// Stand-in for the Weibo share SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK). Its API
// talks to no Weibo client: a share response is whatever the intent it is handed carries, in the
// extras EXTRA_ERR_CODE and EXTRA_ERR_MSG, answered to the handler as sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi();
	}

	private static final class ShareApi implements IWeiboShareAPI {
		private boolean registered;

		@Override
		public boolean registerApp() {
			registered = true;
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (!registered || intent == null || handler == null
					|| !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			handler.onResponse(response);
			return true;
		}
	}
}
