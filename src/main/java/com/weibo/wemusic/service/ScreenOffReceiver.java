/*
 * Opens the lock-screen activity, by action string, whenever the screen turns off while
 * LockService.isDesktopSongOpen holds, that is, while a song is loaded and the player is in state
 * 1 or 2.
 */
package com.weibo.wemusic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOffReceiver extends BroadcastReceiver {
	ScreenOffReceiver(LockService lockService) {
		service = lockService;
	}

	public final void onReceive(Context context, Intent intent) {
        // LockService registers this receiver for screen-on as well, but only screen-off leads to
        // any action.
        if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
            if(LockService.isDesktopSongOpen())
            {
                Intent i = new Intent("com.weibo.wemusic.lockscreen");
                i.addFlags(0x10000000);
                service.startActivity(i);
            }
        }
	}

	final LockService service;
}
