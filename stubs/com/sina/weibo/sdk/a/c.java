// Stand-in for the Weibo SDK's sign-in listener (obfuscated com.sina.weibo.sdk.a.c).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
	/** Signed in: values holds "access_token", "expires_in" (seconds) and "uid". */
	void a(Bundle values);

	/** The user cancelled the sign-in. */
	void a();

	/** The sign-in failed. */
	void a(com.sina.weibo.sdk.c.c error);
}
