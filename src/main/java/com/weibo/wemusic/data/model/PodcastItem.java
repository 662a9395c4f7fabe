/*
 * Describes one section of a podcast screen as a type constant, a display name and an untyped list
 * of entries. equals compares all three, while hashCode uses only the data list. These still
 * agree, because equal items always have equal data.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PodcastItem implements Serializable {

    private static final long serialVersionUID = -123456L;

    private ArrayList<?> mData;

    private String mItemName;

    private int mItemType;

    /**
     * Type values 0, 1 and 2 are meant for mItemType, but nothing here checks that a type passed
     * to the setter is one of them.
     */
    public static final int PODCAST_ITEM_TYPE_CATEGORY = 2;

    public static final int PODCAST_ITEM_TYPE_HOT = 1;

    public static final int PODCAST_ITEM_TYPE_NEAREST = 0;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PodcastItem))
            return false;
        PodcastItem item = (PodcastItem) obj;
        boolean isEqual = true;
        if (mItemType == item.getItemType()) {
            // Names match when both are null, or when a non-null name equals the other's. A null
            // name never matches a non-null one.
            if ((null != mItemName && mItemName.equals(item.getItemName()))
                    || (null == mItemName && null == item.getItemName())) {
                // Data lists are compared with ArrayList.equals, so they match when they hold
                // equal elements in the same order.
                if ((null != mData && mData.equals(item.getItemData()))
                        || (null == mData && null == item.getItemData())) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    public ArrayList<?> getItemData() {
        return mData;
    }

    public String getItemName() {
        return mItemName;
    }

    public int getItemType() {
        return mItemType;
    }

    @Override
    public int hashCode() {
        return null == mData ? 0 : mData.hashCode();
    }

    public void setItemData(ArrayList<?> data) {
        mData = data;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setmItemName(String itemName) {
        this.mItemName = itemName;
    }
}
