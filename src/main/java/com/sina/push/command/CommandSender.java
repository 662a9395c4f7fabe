package com.sina.push.command;

import android.content.Context;
import android.content.Intent;

import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

/**
 * Sends a command to the push service of this app, as PushManager does: the service action
 * "sina.push.action.service.<appId>" with the command and channel codes as extras.
 */
public final class CommandSender {

	private CommandSender() {
	}

	public static void sendCommand(Context context, int cmdCode, int channelType) {
		String action = PushPreferences.getInstance(context).getServiceAction();
		Logger.debug("CommandSender.sendCommand--->[action=" + action + ",channel=" + channelType + ",cmdcode=" + cmdCode + "]");
		Intent intent = new Intent(action);
		// 服务Intent须为显式（Android 5.0起）
		intent.setPackage(context.getPackageName());
		intent.putExtra("key.command.channel", channelType);
		intent.putExtra("key.command", cmdCode);
		context.startService(intent);
	}
}
