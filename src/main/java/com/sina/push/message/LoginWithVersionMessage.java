/*
 * Extends the login packet by appending the app version string after master, under the same header
 * bytes 3 and 14.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

/**
 * 带版本号的登录消息
 */
public final class LoginWithVersionMessage extends LoginMessage {
	private String appVersion;

	public LoginWithVersionMessage(String gdid, int appId, String channel, String appVersion) {
		super(gdid, appId, channel);
		this.appVersion = appVersion;
	}

	@Override
	public final BinaryPacket toPacket() {
		// The parent layout is written out again because super.toPacket() returns an already built
		// packet and would advance the counter a second time.
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) 3, (byte) 14, (byte) SocketManager.counter++);
		builder.writeString(this.gdid).writeInt(this.appId, 2).writeString(this.aid)
				.writeInt(this.master, 1).writeString(appVersion);
		return builder.build();
	}

	@Override
	public final String toString() {
		return "LoginMessage [gdid=" + this.gdid + ", appid=" + this.appId + ", aid=" + this.aid + ", master=" + this.master + ", appVersion = " + appVersion + "]";
	}
}
