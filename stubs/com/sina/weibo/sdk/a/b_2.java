// Stand-in for the Weibo SDK's access token (obfuscated com.sina.weibo.sdk.a.b_2), built from the
// token and the "expires_in" seconds a sign-in answers with.
package com.sina.weibo.sdk.a;

import android.text.TextUtils;

public class b_2 {
	private final String token;
	private long expiresTime;

	public b_2(String token, String expiresIn) {
		this.token = token;
		try {
			long seconds = Long.parseLong(expiresIn);
			if (seconds > 0) {
				expiresTime = System.currentTimeMillis() + seconds * 1000L;
			}
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** True while there is a token and it has not expired. */
	public boolean a() {
		return !TextUtils.isEmpty(token) && expiresTime != 0
				&& System.currentTimeMillis() < expiresTime;
	}

	/** Expiry time in milliseconds since the epoch; 0 when unknown. */
	public long b() {
		return expiresTime;
	}
}
