package com.sina.push.service.msg;

/**
 * A message on the service's receive or send queue; the type tells the handlers which subclass it
 * is (1002 push, 1003 upload, 1006 business).
 */
public abstract class ServiceMessage {

	private String appId;

	public abstract int getType();

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppId() {
		return this.appId;
	}
}
