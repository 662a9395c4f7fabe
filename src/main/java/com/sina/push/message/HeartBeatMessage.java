/*
 * Builds the heartbeat packet, header byte 16, from aid and app id. toPacket advances the shared
 * SocketManager.counter, while getSerialNumber builds an identical packet with the current counter
 * and leaves the counter unchanged.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * 心跳消息
 */
public final class HeartBeatMessage {
	private String aid;
	private int appId;
 
	public HeartBeatMessage(String aid, int appId) {
		this.aid = aid;
		this.appId = appId;
	}

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 16,
				(byte) SocketManager.counter++);
		builder.writeString(this.aid).writeInt(this.appId, 2);
		return builder.build();
	}
	
	// 与 toPacket 相同的包，但不递增序号
	public final int getSerialNumber(){
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 16,
				(byte) SocketManager.counter);
		builder.writeString(this.aid).writeInt(this.appId, 2);
		// Returns decodeLength() of that packet, not the counter value itself.
		return builder.build().decodeLength();
	}

	public final String toString() {
		// Shows the counter as it is now, which is the value the next packet built will take.
		return "HeartBeatMessage [aid=" + this.aid + ", appid=" + this.appId + ",serialNO =  " + SocketManager.counter + "]";
	}
}
