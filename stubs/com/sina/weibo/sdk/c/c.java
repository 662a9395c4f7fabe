// Stand-in for the Weibo SDK's exception type (obfuscated com.sina.weibo.sdk.c.c).
package com.sina.weibo.sdk.c;

public class c extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public c(String message) {
		super(message);
	}
}
