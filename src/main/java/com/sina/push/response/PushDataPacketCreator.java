/*
 * Rebuilds a PushDataPacket from a parcel in the order PushDataPacket.writeToParcel uses. It reads
 * the actions with ACTS.CREATOR, the message with the MPS class loader, and the extras as a bundle
 * merged into the new packet's empty Bundle.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PushDataPacketCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        PushDataPacket packet = new PushDataPacket();
        packet.setMsgId(parcel.readString());
        packet.setCategory(parcel.readString());
        packet.setCode(parcel.readInt());
        parcel.readTypedList(packet.getActions(), com.sina.push.response.ACTS.CREATOR);
        packet.setMessage((Parcelable) parcel.readParcelable(com.sina.push.response.MPS.class.getClassLoader()));
        packet.addExtras(parcel.readBundle());
        return packet;
    }

    public final Object[] newArray(int size) {
        return new PushDataPacket[size];
    }
}
