/*
 * Receives the result of a typeface request and, on success, broadcasts the TypeFaceInfo with
 * action com.weibo.wemusic.action.TYPEFACE_BEGIN through the Context it was given.
 */
package com.weibo.wemusic.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.TypeFaceInfo;

final class TypefaceTaskListener implements TaskFinishedListener {
	private final Context context;

	TypefaceTaskListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		// Only a 200 result whose content is a TypeFaceInfo leads to a broadcast; any other result
		// is dropped without notice.
		if (taskResult.getCode() == 200) {
			Object content = taskResult.getContent();
			if (content instanceof TypeFaceInfo) {
				TypeFaceInfo info = (TypeFaceInfo) content;
				Intent intent = new Intent("com.weibo.wemusic.action.TYPEFACE_BEGIN");
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				// Receivers must read the "bundle" extra first and then the serializable "info"
				// inside it.
				intent.putExtra("bundle", bundle);
				context.sendBroadcast(intent);
			}
		}
	}
}
