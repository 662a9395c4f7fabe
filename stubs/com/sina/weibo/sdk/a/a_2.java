// Stand-in for the Weibo SDK's authorization settings (obfuscated com.sina.weibo.sdk.a.a_2): the
// app key, redirect page and scope a sign-in asks for; the sign-in through the Weibo client passes them on.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
	public final Context context;
	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	public a_2(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
