// Stand-in for the Weibo SDK's SSO handler (obfuscated com.sina.weibo.sdk.a.a.e), the sign-in
// service. It signs in one test account: every authorization answers the listener, on the main
// thread, with TEST_ACCESS_TOKEN and TEST_UID. Nothing is sent anywhere.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class e {
	/** The test account every sign-in answers with. */
	public static final String TEST_UID = "1000000001";
	public static final String TEST_ACCESS_TOKEN = "test-token-1";
	/** Lifetime of the test token in seconds (30 days). */
	public static final String TEST_EXPIRES_IN = "2592000";

	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private final Activity activity;
	private final com.sina.weibo.sdk.a.a_2 auth;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public e(Activity activity, com.sina.weibo.sdk.a.a_2 auth) {
		this.activity = activity;
		this.auth = auth;
	}

	/** True when the Weibo client is installed, so a sign-in can go through it. */
	public boolean f() {
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Signs in through the web page. */
	public void a(com.sina.weibo.sdk.a.c listener) {
		answer(listener);
	}

	/** Signs in through the Weibo client. */
	public void b(com.sina.weibo.sdk.a.c listener) {
		answer(listener);
	}

	/** Calls listener.b() once the sign-in through the Weibo client is complete. */
	public void a(final c listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.b();
			}
		});
	}

	/**
	 * Takes the results of the activities a sign-in starts. The stand-in starts none, so there is
	 * nothing to read.
	 */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final com.sina.weibo.sdk.a.c listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", TEST_ACCESS_TOKEN);
		values.putString("expires_in", TEST_EXPIRES_IN);
		values.putString("uid", TEST_UID);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(values);
			}
		});
	}
}
