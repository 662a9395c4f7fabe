/*
 * Rebuilds a ControlInfo by reading two ints into the first and then the second value, so the
 * parcel must hold them in that order.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ControlInfoCreator implements Parcelable.Creator<ControlInfo>{

		@Override
		public ControlInfo createFromParcel(Parcel source) {
			ControlInfo ci = new ControlInfo();
			ci.setFirstValue(source.readInt());
			ci.setSecondValue(source.readInt());
			return ci;
		}

		@Override
		public ControlInfo[] newArray(int size) {
			return new ControlInfo[size];
		}
	}
