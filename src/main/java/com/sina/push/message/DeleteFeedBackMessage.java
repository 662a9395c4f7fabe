/*
 * Builds a delete feedback packet with header byte 29 holding the message id, the app id and a
 * time value at width 4, in that order; the layout matches ClickFeedBackMessage except for that
 * header byte.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * Delete反馈消息
 */
public final class DeleteFeedBackMessage {
	private String msgid;
	private String aid;
	private int time;

	public DeleteFeedBackMessage(String msgId, String appId, int time) {
		this.msgid = msgId;
		this.aid = appId;
		this.time = time;
	}

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted,
				(byte) 29,
				(byte) SocketManager.counter++);
		builder.writeString(this.msgid).writeString(this.aid)
				.writeInt(this.time, 4);
		return builder.build();
	}

	public final String toString() {
		return "DeleteFeedBackMessage [msgid=" + this.msgid + ", aid=" + this.aid + ",time=" + this.time + "]";
	}
}
