// Stand-in for the Weibo share SDK's API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	/**
	 * Passes the share response an intent carries to the handler. Returns false when the intent
	 * carries none.
	 */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
