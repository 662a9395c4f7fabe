/*
 * Rebuilds an MPS by reading each field, ints included, in exactly the order MPS.writeToParcel
 * writes it.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class MpsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        MPS mps = new MPS();
        mps.setType(parcel.readInt());
        mps.setContent(parcel.readString());
        mps.setTitle(parcel.readString());
        mps.setDesc(parcel.readString());
        mps.setData(parcel.readString());
        mps.setTts(parcel.readString());
        mps.setBadge(parcel.readString());
        mps.setSound(parcel.readString());
        mps.setIcon(parcel.readString());
        mps.setVibrate(parcel.readInt());
        mps.setLaunchImage(parcel.readString());
        mps.setDisplay(parcel.readString());
        mps.setActButton(parcel.readString());
        // readStringList fills the new object's empty lists in place, so afterwards they hold
        // exactly the written arguments.
        parcel.readStringList(mps.getContentArgs());
        parcel.readStringList(mps.getTitleArgs());
        return mps;
    }

    /**
     * Allocates an MPS array of the given size with every slot null.
     */
    public final Object[] newArray(int size) {
        return new MPS[size];
    }
}
