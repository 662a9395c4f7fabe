/*
 * Holds the outcome of an executed instruction: action, extra string, result code and reason.
 * Values arrive through setters, and the parcel form writes them as string, string, int, string,
 * the exact order ActionResultCreator reads. No getters exist, so the values leave this class only
 * through toString and the parcel.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指令执行结果
 *
 */
public class ActionResult implements Parcelable{
    /**
     * 具体指令
     */
    private String action;
    /**
     * 附加码值
     */
    private String extra;
    /**
     * 结果码
     */
    private int resultCode;
    /**
     * 返回理由
     */
    private String reason;

    public final void setResultCode(int code) {
        this.resultCode = code;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }


    public int describeContents() {
        return 0;
    }


    public String toString() {
        // Unset string fields appear as "null", since StringBuffer.append prints null references
        // that way.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ActionResult: [").append("aciton=").append(this.action).append(", extra=").append(this.extra)
                .append(", resultCode=").append(this.resultCode).append(", reason=").append(this.reason).append("]");
        return buffer.toString();
    }



    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(extra);
        dest.writeInt(resultCode);
        dest.writeString(reason);
    }

    public static final Parcelable.Creator<ActionResult> CREATOR = new ActionResultCreator();

}
