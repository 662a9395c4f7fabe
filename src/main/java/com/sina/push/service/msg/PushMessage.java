/*
 * Queue message of type 1002 carrying one downstream PushDataPacket, which stays null until
 * setPacket is called.
 */
package com.sina.push.service.msg;

import com.sina.push.response.PushDataPacket;

/**
 * 下行推送消息
 */
public final class PushMessage extends ServiceMessage {

	private PushDataPacket packet;

	@Override
	public final int getType() {
		return 1002;
	}

	public final PushDataPacket getPacket() {
		return this.packet;
	}

	public final void setPacket(PushDataPacket packet) {
		this.packet = packet;
	}
}
