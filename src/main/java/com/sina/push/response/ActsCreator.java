/*
 * Rebuilds an ACTS from a parcel by reading the function name and then the argument list,
 * mirroring ACTS.writeToParcel; newArray returns typed ACTS arrays.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ActsCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        ACTS acts = new ACTS();
        acts.setFunName(parcel.readString());
        acts.addArgs(parcel.readArrayList(ArrayList.class.getClassLoader()));
        return acts;
    }

    public final Object[] newArray(int size) {
        return new ACTS[size];
    }
}
