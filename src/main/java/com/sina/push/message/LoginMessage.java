/*
 * Builds the login packet, header bytes 3 and 14, from gdid, app id at width 2, the channel string
 * and master at width 1. The protected fields let LoginWithVersionMessage reuse them.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * 登录消息
 */
public class LoginMessage {

	protected String aid;
	protected String gdid;
	protected int appId;
	protected int master;

	public LoginMessage(String gdid, int appId, String channel) {
		// The channel argument is stored as aid and so is sent in the aid slot after the app id.
		this.aid = channel;
		this.gdid = gdid;
		this.appId = appId;
		// Always 0 here, written as a single-width field.
		this.master = 0;
	}

	public BinaryPacket toPacket() {
		// The first header byte is fixed at 3 here instead of being taken from
		// SocketManager.encrypted.
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) 3, (byte) 14, (byte) SocketManager.counter++);
		builder.writeString(this.gdid).writeInt(this.appId, 2)
				.writeString(this.aid).writeInt(this.master, 1);
		return builder.build();
	}

	@Override
	public String toString() {
		return "LoginMessage [gdid=" + this.gdid + ", appid=" + this.appId + ", aid=" + this.aid + ", master=" + this.master + "]";
	}
}
