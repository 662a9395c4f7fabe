/*
 * Parcelable creator for MusicFragmentTabHost.SavedState. It rebuilds one from a Parcel through
 * its (Parcel, byte) constructor with 0, and allocates typed arrays of the requested size.
 */
package com.weibo.wemusic.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(final Parcel source) {
        return new MusicFragmentTabHost.SavedState(source, (byte) 0);
    }

    @Override
	public final Object[] newArray(final int size) {
        return new MusicFragmentTabHost.SavedState[size];
    }
}
