/*
 * Reverses UploadMessage.writeToParcel: the leading int sizes a fresh buffer that readByteArray
 * fills, then the log id string follows. Reading in any other order would misalign every later
 * field.
 */
package com.sina.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadMessageCreator implements Parcelable.Creator<UploadMessage>{

		@Override
		public UploadMessage createFromParcel(Parcel source) {
			UploadMessage message = new UploadMessage();
			int len = source.readInt();
			byte[] data = new byte[len];
			source.readByteArray(data);
			message.setBlock(data);
			message.setLogId(source.readString());
			return message;
		}

		@Override
		public UploadMessage[] newArray(int size) {
			return new UploadMessage[size];
		}
		
	}
