// Stand-in for a Weibo SDK listener (obfuscated com.sina.weibo.sdk.a.a.c) that the SSO handler calls
// back with b() once a sign-in through the Weibo client has been completed.
package com.sina.weibo.sdk.a.a;

public interface c {
	void b();
}
