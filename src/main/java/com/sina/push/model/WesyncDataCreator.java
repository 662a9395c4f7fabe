/*
 * Rebuilds WesyncData from the length-prefixed array written by WesyncData.writeToParcel.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WesyncDataCreator implements Parcelable.Creator<WesyncData>{

        
        public WesyncData createFromParcel(Parcel source) {
            WesyncData data = new WesyncData();
            // The prefix sizes the buffer; readByteArray fails when the stored array length
            // differs from it.
            int len = source.readInt();
            byte[] datas = new byte[len];
            source.readByteArray(datas);
            data.setData(datas);
            return data;
        }

        
        public WesyncData[] newArray(int size) {
            return new WesyncData[size];
        }
    }
