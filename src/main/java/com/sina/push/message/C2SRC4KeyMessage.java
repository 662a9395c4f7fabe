/*
 * Sends a caller-supplied block as a packet with header byte 4; the constructor keeps the given
 * array reference, so later changes to that array show up in the packet.
 */
package com.sina.push.message;

import java.util.Arrays;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * RC4key消息
 */
public final class C2SRC4KeyMessage {
	private byte[] block;

	public C2SRC4KeyMessage(byte[] data) {
		this.block = data;
	}

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 4,
				(byte) SocketManager.counter++);
		builder.writeByteArray(this.block);
		return builder.build();
	}

	public final String toString() {
		return "C2SRC4KeyMessage [block=" + Arrays.toString(this.block) + "]";
	}
}
