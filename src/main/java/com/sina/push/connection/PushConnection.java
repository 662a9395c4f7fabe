package com.sina.push.connection;

import android.content.Context;

import com.sina.push.command.CommandSender;
import com.sina.push.store.Logger;

/**
 * The app side's handle on the service's socket: refresh asks the push service to check the MPS
 * connection again and reconnect it if it is down (command 602 on channel 0).
 */
public final class PushConnection {

	private final Context context;

	public PushConnection(Context context) {
		this.context = context;
	}

	public final void refresh() {
		Logger.debug("PushConnection.refresh");
		CommandSender.sendCommand(context, 602, 0);
	}
}
