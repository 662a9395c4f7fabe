// Stand-in for the QQ Open SDK entry point (com.tencent.tauth.Tencent). Talks to no QQ client:
// a share is answered to the listener, on the main thread, as completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String appId;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/** Shares params (title, summary, targetUrl, imageUrl ...) to Qzone. */
	public void a(Activity activity, Bundle params, final b_2 listener) {
		final JSONObject result = new JSONObject();
		try {
			result.put("ret", 0);
		} catch (JSONException e) {
			// cannot happen for a literal key
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A share may be sent without a listener (the in-app browser does so).
				if (listener != null) {
					listener.a(result);
				}
			}
		});
	}
}
