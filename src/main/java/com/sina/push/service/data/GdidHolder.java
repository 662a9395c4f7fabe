package com.sina.push.service.data;

import android.os.Bundle;

/**
 * The gdid the client got for an app, as carried in the "KEY_MSG_GDID" bundle of broadcast action
 * 10003.
 */
public final class GdidHolder {

	private static final String KEY_APP_ID = "appid";

	private static final String KEY_GDID = "gdid";

	private String appId;

	private String gdid;

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public final String getGdid() {
		return this.gdid;
	}

	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_APP_ID, this.appId);
		bundle.putString(KEY_GDID, this.gdid);
		return bundle;
	}

	/**
	 * Fills this holder from a bundle made by toBundle and returns it; a null bundle leaves it
	 * empty.
	 */
	public final GdidHolder fromBundle(Bundle bundle) {
		if (bundle != null) {
			this.appId = bundle.getString(KEY_APP_ID);
			this.gdid = bundle.getString(KEY_GDID);
		}
		return this;
	}
}
