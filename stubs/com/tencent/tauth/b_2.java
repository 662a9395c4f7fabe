// Stand-in for the QQ Open SDK's UI listener (obfuscated com.tencent.tauth.b_2).
package com.tencent.tauth;

public interface b_2 {
	/** Completed, with the service's answer. */
	void a(Object result);

	/** Failed. */
	void a(d error);

	/** Cancelled by the user. */
	void a();
}
