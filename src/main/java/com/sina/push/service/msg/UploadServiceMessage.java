/*
 * Queue message of type 1003 wrapping one UploadMessage; queue handlers tell it apart from the
 * other kinds by that code.
 */
package com.sina.push.service.msg;

import com.sina.push.message.UploadMessage;

/**
 * 上行日志消息
 */
public final class UploadServiceMessage extends ServiceMessage {

	private UploadMessage message;

	@Override
	public final int getType() {
		return 1003;
	}

	public final UploadMessage getMessage() {
		return this.message;
	}

	public final void setMessage(UploadMessage message) {
		this.message = message;
	}
}
