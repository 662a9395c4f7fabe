/*
 * Rebuilds an ActionResult by calling its setters in the order writeToParcel wrote the values;
 * null strings come back as null from readString.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionResultCreator implements Parcelable.Creator<ActionResult>{

        
        public ActionResult createFromParcel(Parcel source) {
            ActionResult ar = new ActionResult();
            ar.setAction(source.readString());
            ar.setExtra(source.readString());
            ar.setResultCode(source.readInt());
            ar.setReason(source.readString());
            return ar;
        }

        
        public ActionResult[] newArray(int size) {
            return new ActionResult[size];
        }

    }
