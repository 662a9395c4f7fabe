// Stand-in for the Weibo SDK's exception (obfuscated com.sina.weibo.sdk.b.c) thrown when the Weibo
// client cannot show a page.
package com.sina.weibo.sdk.b;

public class c extends Exception {
	private static final long serialVersionUID = 1L;

	public c(String message) {
		super(message);
	}
}
