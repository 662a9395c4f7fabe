/*
 * Wraps a byte array as a Parcelable, writing its length before the bytes so WesyncDataCreator can
 * size its buffer; data must be set to a non-null array before writeToParcel.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WesyncData implements Parcelable {

    private byte[] data;

    public final void setData(byte[] data) {
        this.data = data;
    }
    public final byte[] getData() {
        return this.data;
    }

    
    public int describeContents() {
        return 0;
    }

    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(data.length);
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<WesyncData> CREATOR = new WesyncDataCreator();
}
