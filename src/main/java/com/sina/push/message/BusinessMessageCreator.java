/*
 * Rebuilds a BusinessMessage from a parcel written by BusinessMessage.writeToParcel.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class BusinessMessageCreator implements Parcelable.Creator<BusinessMessage> {
    public final BusinessMessage createFromParcel(Parcel source) {
        BusinessMessage message = new BusinessMessage();
        // The leading length sizes the buffer; readByteArray then fills it and fails if the stored
        // array length differs.
        int len = source.readInt();
        byte[] bytes = new byte[len];
        source.readByteArray(bytes);
        message.setData(bytes);
        return message;
    }


    public final BusinessMessage[] newArray(int size) {
        return new BusinessMessage[size];
    }
}
