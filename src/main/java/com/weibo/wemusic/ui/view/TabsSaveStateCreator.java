/*
 * Parcelable.Creator for ViewPagerTab.TabsSaveState: createFromParcel delegates to the state's
 * Parcel constructor, and newArray returns a typed array of null slots for the framework to fill.
 */
package com.weibo.wemusic.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ViewPagerTab存储恢复状态生成器
 *
 * @see ViewPagerTab.TabsSaveState
 */
final class TabsSaveStateCreator implements Parcelable.Creator {
    @Override
    public final ViewPagerTab.TabsSaveState createFromParcel(Parcel in) {
        return new ViewPagerTab.TabsSaveState(in);
    }

    @Override
    public final ViewPagerTab.TabsSaveState[] newArray(int size) {
        return new ViewPagerTab.TabsSaveState[size];
    }
}
