package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.command.CommandSender;
import com.sina.push.store.Logger;

/**
 * When the screen comes on, asks the push service to check its MPS connection (command 605 on
 * channel 0), so a connection lost while the device slept is restored.
 */
public class ScreenMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Logger.debug("ScreenMonitorReceiver SCREEN_ON");
			CommandSender.sendCommand(context, 605, 0);
		}
	}
}
