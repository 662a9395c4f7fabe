/*
 * Carries a log block with its log id, sent as a packet with header byte 25 (block first, then the
 * id string) or parceled between Android components. The parcel holds the block length, the block,
 * then the log id, and UploadMessageCreator reads them back in that order through the no-argument
 * constructor and the two setters.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

import java.util.Arrays;

/**
 * 日志消息
 */
public class UploadMessage implements Parcelable{
	private byte[] block;
	private String logId;

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 25,
				(byte) SocketManager.counter++);
		builder.writeByteArray(this.block).writeString(logId);
		return builder.build();
	}

	public UploadMessage(){}
	
	public UploadMessage(byte[] data, String logId) {
		this.block = data;
		this.logId = logId;
	}

	public final void setLogId(String logId) {
		this.logId = logId;
	}

	public final void setBlock(byte[] data) {
		this.block = data;
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		return "UploadMessage [ block="
				+ Arrays.toString(this.block)
				+ ", logid=" + logId;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// block must be non-null before parceling, since its length is read first.
		dest.writeInt(block.length);
		dest.writeByteArray(block);
		dest.writeString(logId);
		
	}

	public static final Parcelable.Creator<UploadMessage> CREATOR = new UploadMessageCreator();

}
