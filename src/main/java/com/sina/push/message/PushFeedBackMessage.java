/*
 * Acknowledges a pushed message by writing its message id and the app id, in that order, into a
 * packet with header byte 18; the constructor's appId argument is stored in aid.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * Push反馈消息
 */
public final class PushFeedBackMessage {
	private String msgid;
	private String aid;

	public PushFeedBackMessage(String msgid, String appId) {
		this.msgid = msgid;
		this.aid = appId;
	}

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 18,
				(byte) SocketManager.counter++);
		builder.writeString(this.msgid).writeString(this.aid);
		return builder.build();
	}

	public final String toString() {
		return "PushFeedBackMessage [msgid=" + this.msgid + ", aid=" + this.aid + "]";
	}
}
