/*
 * A Parcelable pair of ints, set one at a time and written to a Parcel as two ints.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 控制信息：两个整数值
 */
public class ControlInfo implements Parcelable {

	private int firstValue;

	private int secondValue;

	public final void setFirstValue(int value) {
		this.firstValue = value;
	}

	public final void setSecondValue(int value) {
		this.secondValue = value;
	}

	/**
	 * Zero, since the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * First then second, the order ControlInfoCreator reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(firstValue);
		dest.writeInt(secondValue);
	}

	public static final Parcelable.Creator<ControlInfo> CREATOR = new ControlInfoCreator();
}
