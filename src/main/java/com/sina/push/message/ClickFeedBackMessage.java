/*
 * Reports a click by writing the message id, the app id and a time value, in that order, into a
 * packet with header byte 28's sibling constant 22, time at width 4; only the message id has a
 * getter.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * Click反馈消息
 */
public final class ClickFeedBackMessage {
	private String msgid;
	private String aid;
	private int time;

	public ClickFeedBackMessage(String msgId, String appId, int time) {
		this.msgid = msgId;
		this.aid = appId;
		this.time = time;
	}

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 22,
				(byte) SocketManager.counter++);
		builder.writeString(this.msgid).writeString(this.aid)
				.writeInt(this.time, 4);
		return builder.build();
	}

	public final String getMsgid() {
		return this.msgid;
	}

	public final String toString() {
		return "ClickFeedBackMessage [msgid=" + this.msgid + ", aid=" + this.aid + ",time=" + this.time + "]";
	}
}
