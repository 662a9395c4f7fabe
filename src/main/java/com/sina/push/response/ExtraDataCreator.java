/*
 * Rebuilds an ExtraData by reading four strings in the order ExtraData.writeToParcel writes them
 * (type, title, text, url), and makes typed ExtraData arrays in newArray.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraDataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        ExtraData data = new ExtraData();
        data.setType(parcel.readString());
        data.setTitle(parcel.readString());
        data.setText(parcel.readString());
        data.setUrl(parcel.readString());
        return data;
    }

    public final Object[] newArray(int size) {
        return new ExtraData[size];
    }
}
