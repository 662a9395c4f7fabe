// Stand-in for the Tencent MTA SDK's user info (com.tencent.stat.common.UserInfo).
package com.tencent.stat.common;

public class UserInfo {
	private final String userId;
	private final String mac;

	public UserInfo(String userId, String mac) {
		this.userId = userId;
		this.mac = mac;
	}

	public String getUserId() {
		return userId;
	}

	public String getMac() {
		return mac;
	}
}
