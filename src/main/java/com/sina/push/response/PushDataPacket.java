/*
 * Parcelable push record made of a message ID, a category, an integer code, an MPS message, a list
 * of ACTS actions and a Bundle of extras. writeToParcel writes these in order.
 * PushDataPacketCreator reads them back the same way and refills the action list through
 * getActions.
 */
package com.sina.push.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * PushDataPacket对应着一次推送的数据
 */
public class PushDataPacket implements Parcelable {
    private String msgId;
    private String category;
    private int code;
    private MPS message;

    private ArrayList<ACTS> actions = new ArrayList<ACTS>();
    private Bundle extras = new Bundle();

    public final void setCode(int code) {
        this.code = code;
    }

    public final void addExtras(Bundle extras) {
        this.extras.putAll(extras);
    }

    /**
     * Casts to MPS, so any other Parcelable throws ClassCastException, while null simply clears
     * the message.
     */
    public final void setMessage(Parcelable message) {
        this.message = (MPS) message;
    }

    public final void addAction(ACTS action) {
        this.actions.add(action);
    }

    public final void setCategory(String catrgory) {
        this.category = catrgory;
    }

    public final void putExtra(String key, String value) {
        this.extras.putString(key, value);
    }

    /**
     * Returns true only when the extra handle_by_app is exactly "1"; a missing key, "0" or "true"
     * all give false.
     */
    public final boolean isHandledByApp() {
        String value = this.extras.getString("handle_by_app");
        return value != null && value.equals("1");
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

    public final String getCategory() {
        return category;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final int getCode() {
        return code;
    }

    public final MPS getMessage() {
        return message;
    }

    public final ArrayList<ACTS> getActions() {
        return actions;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final String getMsgId() {
        return msgId;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.msgId);
        parcel.writeString(this.category);
        parcel.writeInt(this.code);
        // Actions go before the message, and writeParcelable records the message's class name so
        // the reader can restore it; the creator must read these three parts in this same order.
        parcel.writeTypedList(this.actions);
        parcel.writeParcelable(this.message, 0);
        parcel.writeBundle(this.extras);
    }
}
