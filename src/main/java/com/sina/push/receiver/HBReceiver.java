/*
 * Turns heartbeat result broadcasts into a short toast and a timestamped debug log line, with one
 * message for each known result code.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.push.store.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HBReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.sina.push.hb".equals(action)) {
			// An intent without this extra reads as -1, so it is reported exactly like an explicit
			// failure.
			int success = intent.getIntExtra("sussess", -1);

			if (success == -1) {
				Toast.makeText(context, "心跳包发送失败", Toast.LENGTH_SHORT).show();
				Logger.d(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()) + "心跳包发送失败");
			} else if (success == 0) {
				Toast.makeText(context, "心跳包发送成功", Toast.LENGTH_SHORT).show();
				Logger.d(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()) + "心跳包发送成功");
			} else if (success == -2) {
				Toast.makeText(context, "网络状态处于断开状态，建立socket失败",
						Toast.LENGTH_SHORT).show();
				Logger.d(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()) + "网络状态处于断开状态，建立socket失败");
			}
		}

	}

}
