// Stand-in for the Weibo SDK's SSO handler (obfuscated com.sina.weibo.sdk.a.a.e), the sign-in
// service. The web sign-in signs in one test account: it answers the listener, on the main thread,
// with TEST_ACCESS_TOKEN and TEST_UID. The sign-in through an installed Weibo client asks the client
// (startActivityForResult) and passes on what it returns: its values, its error, or a cancel.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
	/** The action the Weibo client's sign-in page answers, and the request code it is started with. */
	public static final String SSO_ACTION = "com.sina.weibo.action.SSO_LOGIN";
	public static final int SSO_REQUEST_CODE = 0x5A50;

	private final Activity activity;
	private final com.sina.weibo.sdk.a.a_2 auth;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private com.sina.weibo.sdk.a.c clientListener;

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

	/** Signs in through the Weibo client: opens its sign-in page; a(int, int, Intent) gets the answer. */
	public void b(com.sina.weibo.sdk.a.c listener) {
		Intent intent = new Intent(SSO_ACTION).setPackage(WEIBO_PACKAGE);
		intent.putExtra("appKey", auth.appKey);
		intent.putExtra("redirectUri", auth.redirectUrl);
		intent.putExtra("scope", auth.scope);
		intent.putExtra("packagename", activity.getPackageName());
		try {
			activity.startActivityForResult(intent, SSO_REQUEST_CODE);
			clientListener = listener;
		} catch (ActivityNotFoundException ex) {
			listener.a(new com.sina.weibo.sdk.c.c("The Weibo client cannot sign in"));
		}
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
	 * Takes the Weibo client's answer: RESULT_OK hands its values (a token, or an error "code") to
	 * the listener; RESULT_CANCELED with an "error" extra is a failure, without one a cancel.
	 */
	public void a(int requestCode, int resultCode, Intent data) {
		com.sina.weibo.sdk.a.c listener = clientListener;
		if (requestCode != SSO_REQUEST_CODE || listener == null) {
			return;
		}
		clientListener = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			listener.a(data.getExtras());
		} else if (data != null && data.getStringExtra("error") != null) {
			listener.a(new com.sina.weibo.sdk.c.c(data.getStringExtra("error")));
		} else {
			listener.a();
		}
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
