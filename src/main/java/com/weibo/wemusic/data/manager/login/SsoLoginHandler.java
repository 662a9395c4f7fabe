/*
 * Extends e with two flags that LoginManager reads: authorized, set for each attempt through
 * setAuthorized, and authPending, captured once from f() in the constructor and afterwards only
 * ever cleared.
 */
package com.weibo.wemusic.data.manager.login;

import android.app.Activity;

import com.sina.weibo.sdk.a.a.e;

public final class SsoLoginHandler extends e {

	private boolean authorized;
	private boolean authPending;

	public SsoLoginHandler(Activity activity, com.sina.weibo.sdk.a.a_2 weiboAuth) {
		super(activity, weiboAuth);
		authPending = f();
	}	

	public final void setAuthorized(boolean flag) {
		this.authorized = flag;
	}

	public final boolean isAuthPending() {
		return authPending;
	}

	public final void clearAuthPending() {
		authPending = false;
	}

	public final boolean isAuthorized() {
		return authorized;
	}
}
