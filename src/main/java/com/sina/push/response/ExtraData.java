/*
 * Parcelable holder for four strings (type, title, text and url), which can only be written
 * through setters; ExtraDataCreator restores them from a parcel.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraData implements Parcelable {
    private String type;
    private String title;
    private String text;
    private String url;

    public final void setType(String type) {
        this.type = type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Null fields print as the text null.
     */
    public String toString() {
        return "ExtraData:[type=" + this.type + ",title=" + this.title
                + ",text=" + this.text + ",url=" + this.url + "]";
    }

    public static final Parcelable.Creator<ExtraData> CREATOR = new ExtraDataCreator();

    /**
     * The order type, title, text, url must match the reads in ExtraDataCreator, because parcels
     * carry no field names.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.text);
        parcel.writeString(this.url);
    }
}
