/*
 * On any broadcast it receives, opens PlayerActivity with the WebBrowser as context, unregisters
 * the browser's shareReceiver from the local broadcast manager, then finishes the browser.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class PlayerLaunchReceiver extends BroadcastReceiver {
    final WebBrowser browser;

    PlayerLaunchReceiver(WebBrowser webbrowser) {
        super();
        browser = webbrowser;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	Intent localIntent = new Intent();
        // The intent carries no extras, so nothing about a song or list is passed to
        // PlayerActivity from here.
        localIntent.setClass(browser, PlayerActivity.class);
        browser.startActivity(localIntent);
        LocalBroadcastManager.getInstance(browser).unregisterReceiver(browser.shareReceiver);
        browser.finish();
	}
}
