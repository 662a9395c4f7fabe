/*
 * Parcelable message payload made of a numeric type, content and title strings that each have a
 * list of string arguments, and further strings for description, data, tts, badge, sound, icon,
 * launch image, display and action button, plus an integer vibrate value. writeToParcel flattens
 * every field in a fixed order. MpsCreator reads them back in that same order and fills the two
 * argument lists in place through their getters. toString summarises all fields and prints the
 * argument lists through PushUtils.listToString.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.store.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MPS implements Parcelable {
    private int type;
    private String content;
    /**
     * Created empty and never reassigned, so it is never null; getContentArgs hands out this same
     * list, which MpsCreator fills directly.
     */
    private List<String> contentArgs = new ArrayList<String>();
    private String title;
    /**
     * Follows the same rule as contentArgs: one list for the object's whole lifetime, filled in
     * place by MpsCreator through getTitleArgs.
     */
    private List<String> titleArgs = new ArrayList<String>();
    private String desc;
    private String data;
    private String tts;
    private String badge;
    private String sound;
    private String icon;
    /**
     * Held as an int and written with writeInt, unlike the neighbouring string fields, so the
     * parcel layout changes if its type changes.
     */
    private int vibrate;
    private String launchImage;
    private String display;
    private String actButton;

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void addTitleArg(String arg) {
        this.titleArgs.add(arg);
    }

    public final List<String> getTitleArgs() {
        return this.titleArgs;
    }

    public final void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public final void addContentArg(String arg) {
        this.contentArgs.add(arg);
    }

    public final List<String> getContentArgs() {
        return this.contentArgs;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }

    public int describeContents() {
        return 0;
    }

    public final void setTts(String tts) {
        this.tts = tts;
    }

    public final String getSound() {
        return this.sound;
    }

    public final void setBadge(String badge) {
        this.badge = badge;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    public final int getVibrate() {
        return this.vibrate;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getDisplay() {
        return this.display;
    }

    public final void setLaunchImage(String launchImage) {
        this.launchImage = launchImage;
    }

    public final String getActButton() {
        return this.actButton;
    }

    public final void setDisplay(String display) {
        this.display = display;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setActButton(String actButton) {
        this.actButton = actButton;
    }

    public String toString() {
        return "MPS:[type=" + this.type + ",title=" + this.title + ","
                + PushUtils.listToString(this.titleArgs) + ",content=" + this.content + ","
                + PushUtils.listToString(this.contentArgs) + ",desc=" + this.desc + ",data="
                + this.data + ",tts=" + this.tts + ",badge=" + this.badge
                + ",sound=" + this.sound + ",icon=" + this.icon + ",vibrate="
                + this.vibrate + ",lounchImage=" + this.launchImage + ",display="
                + this.display + ",actButton=" + this.actButton + "]";
    }

    public static final Parcelable.Creator<MPS> CREATOR = new MpsCreator();

    /**
     * The order is type, eight strings, vibrate, three more strings, then contentArgs and
     * titleArgs. MpsCreator depends on each position, so adding a field means editing both sides
     * at the same spot.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeString(this.content);
        parcel.writeString(this.title);
        parcel.writeString(this.desc);
        parcel.writeString(this.data);
        parcel.writeString(this.tts);
        parcel.writeString(this.badge);
        parcel.writeString(this.sound);
        parcel.writeString(this.icon);
        parcel.writeInt(this.vibrate);
        parcel.writeString(this.launchImage);
        parcel.writeString(this.display);
        parcel.writeString(this.actButton);
        // The lists go last and are written with writeStringList, which records a count before the
        // elements so the reader knows how many to take.
        parcel.writeStringList(this.contentArgs);
        parcel.writeStringList(this.titleArgs);
    }
}
