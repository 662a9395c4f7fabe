/*
 * Wraps a raw payload so it can be sent as a packet with header byte 31 or passed between Android
 * components as a Parcelable. Parceling writes the array length before the array, and
 * BusinessMessageCreator reads them back in that same order.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

import java.util.Arrays;

/**
 * 业务消息
 */
public class BusinessMessage implements Parcelable {
	private byte[] data; // 业务消息

	public final BinaryPacket toPacket() {
		BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
				(byte) SocketManager.encrypted, (byte) 31,
				(byte) SocketManager.counter++);
		builder.writeByteArray(this.data);
		return builder.build();
	}

	public BusinessMessage(){}
	
	public BusinessMessage(byte[] data) {
		setData(data);
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		return "BusinessMessage [data=" + Arrays.toString(this.data) + "]";
	}

	public void writeToParcel(Parcel dest, int flags) {
		// data must be non-null here, since its length is read before anything is written.
		dest.writeInt(data.length);
		dest.writeByteArray(data);
	}

	public static final Parcelable.Creator<BusinessMessage> CREATOR = new BusinessMessageCreator();

}
