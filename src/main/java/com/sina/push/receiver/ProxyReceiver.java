/*
 * Reacts to the proxy-changed broadcast by asking PushManager for an asynchronous refresh. It then
 * forwards the broadcast's parameter to the push service as command 607 on channel 0.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.PushManager;
import com.sina.push.store.Logger;

/**
 * 代理更新的广播接收器
 */
public class ProxyReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any other action, is ignored without logging.
        if (intent != null) {
            if ("com.sina.push.msg.proxychanged"
                    .equals(intent.getAction())) {
                Logger.d("ProxyReceiver proxyChange");
                PushManager.getInstance(context).refreshAsync();
                sendProxyPushCommand(context, intent);
            }
        }
    }

    private void sendProxyPushCommand(Context context, Intent intent) {
        Intent proxyIntent = new Intent(
                "sina.push.action.service.1004");
        proxyIntent.putExtra("key.command", 607);
        proxyIntent.putExtra("key.command.channel",
                0);
        proxyIntent.putExtra("key.command.param",
                intent.getStringExtra("key.command.param"));
        context.startService(proxyIntent);
    }
}
