/*
 * Handles connectivity changes and boot completion. It always refreshes the stored network state
 * on a connectivity change. Then, only when push is enabled in PushPreferences, it sends command
 * 505 for a network change or command 504 for boot through CommandSender.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sina.push.command.CommandSender;
import com.sina.push.net.util.NetworkUtil;
import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

/**
 * 系统广播和应用广播的接收器
 */
public class PushSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("PushSDKReceiver:" + action);
        if (null == action) {
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Logger.d("CONNECTIVITY_ACTION"
                    + NetworkUtil.getNetworkType(context));
            // This runs before the enabled check so the network state stays current even while
            // push is disabled.
            NetworkUtil.updateNetworkState(context);
        }
        boolean isBootable = PushPreferences.getInstance(context)
                .isPushEnabled();
        Logger.log("isBootable:" + isBootable);
        if (!isBootable) {
            return;
        }

        // Any action other than these two reaches this point and is only logged.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Logger.d("NetWork Changed.");
            Logger.log("debug NetWork Changed");
            CommandSender.sendCommand(context, 505,
                    0);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Logger.log("Boot Completed.");
            CommandSender.sendCommand(context, 504,
                    2);
        }

    }
}
