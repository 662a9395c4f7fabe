/*
 * Saves the device's current locale string into the push settings each time the system broadcasts
 * a configuration change.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;
import com.sina.push.store.PushUtils;

/**
 * On a configuration change, stores the current language in the push settings.
 */
public class LangChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any configuration change, such as rotation, arrives under this action, so the language
		// is rewritten even when unchanged.
		if (intent != null && Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
			String language = PushUtils.getLanguage(context);
			Logger.debug("LangChangeReceiver language=" + language);
			PushPreferences.getInstance(context).setLanguage(language);
		}
	}
}
