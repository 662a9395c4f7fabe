/*
 * Sends a protocol version that is always 0 (no setter exists) in a packet whose first two header
 * bytes are fixed at 0; building it still advances the shared counter.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * 版本消息
 */
public final class VersionMessage {
	private int protocolVersion = 0;

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder((byte) 0,
				(byte) 0, (byte) SocketManager.counter++);
		builder.writeInt(this.protocolVersion, 4);
		return builder.build();
	}

	public final String toString() {
		return "VersionMessage [protocolversion=" + this.protocolVersion + "]";
	}
}
