/*
 * Parcelable holder for a function name and its ordered string arguments; ActsCreator rebuilds it
 * from the same parcel layout.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.store.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ACTS implements Parcelable {
    private String funName;
    /**
     * The list starts empty and is never replaced, so getArgs returns this live list and any
     * changes callers make show up here.
     */
    private List<String> args = new ArrayList<String>();

    public final List<String> getArgs() {
        return this.args;
    }

    public final void addArg(String arg) {
        this.args.add(arg);
    }

    public final void addArgs(List<String> args) {
        this.args.addAll(args);
    }

    public final String getFunName() {
        return this.funName;
    }

    public final void setFunName(String funName) {
        this.funName = funName;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "ACTS:[funName=" + this.funName + ",args=" + PushUtils.listToString(this.args)
                + "]";
    }

    public static final Parcelable.Creator<ACTS> CREATOR = new ActsCreator();

    /**
     * Writes the name before the list; ActsCreator reads in this order, so the two must change
     * together.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.funName);
        parcel.writeList(this.args);
    }

}
