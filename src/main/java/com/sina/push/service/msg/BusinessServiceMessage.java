/*
 * Queue message of type 1006 that carries one upstream BusinessMessage; handlers read getType
 * before casting to reach it.
 */
package com.sina.push.service.msg;

import com.sina.push.message.BusinessMessage;

/**
 * 上行业务消息
 */
public final class BusinessServiceMessage extends ServiceMessage {

	private BusinessMessage message;

	@Override
	public final int getType() {
		return 1006;
	}

	public final BusinessMessage getMessage() {
		return this.message;
	}

	public final void setMessage(BusinessMessage message) {
		this.message = message;
	}
}
