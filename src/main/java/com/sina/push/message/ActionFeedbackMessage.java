/*
 * Packs three integer feedback fields into a packet headed by SocketManager.encrypted, the
 * constant 28 and the shared SocketManager.counter, each field written with width 2 in the order
 * type, value, actionResult.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * 指令反馈消息
 */
public final class ActionFeedbackMessage {
	private int type;
	private int value;
	private int actionResult;

	public ActionFeedbackMessage(int type, int value,
			int actionResult) {
		this.type = type;
		this.value = value;
		this.actionResult = actionResult;
	}

	public final BinaryPacket toPacket() {
		// counter++ is a post-increment on shared static state, so each call uses the current
		// value and advances it; the byte cast keeps only the low 8 bits, so 257 becomes 1.
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 28,
				(byte) SocketManager.counter++);
		builder.writeInt(this.type, 2).writeInt(this.value, 2)
				.writeInt(this.actionResult, 2);
		return builder.build();
	}

	public final String toString() {
		return "ActionFeedbackMessage:[type=" + this.type + ", value="
				+ this.value + ", actionResult=" + this.actionResult + "]";
	}
}
