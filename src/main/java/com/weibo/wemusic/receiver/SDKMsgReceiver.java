/*
 * Handles broadcasts from the push SDK. A heartbeat action only logs its "sussess" extra; every
 * other intent is routed by its integer "action" extra. Push data is parsed from JSON into a
 * PushMsg and passed to SinaPushManager. A gdid message registers the device or rebinds the push
 * id stored in PreferenceUtil. One more code stops push.
 */
package com.weibo.wemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.response.PushDataPacket;
import com.sina.push.service.data.GdidHolder;
import com.weibo.wemusic.data.manager.SinaPushManager;
import com.weibo.wemusic.data.model.PushMsg;
import com.weibo.wemusic.data.parser.GsonHelper;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 该Receiver主要接收SDK功能发送的广播消息
 */

public class SDKMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.sina.push.hb".equals(intent.getAction())) { // 监听网络状态变化的消息
            AppLogger.info("onReceive: ", "net state = "
                    + intent.getIntExtra("sussess", -1));
        } else {
            // A missing extra gives -1, which falls through to default and is ignored.
            final int action = intent.getIntExtra("action", -1);
            AppLogger.info("SDKMsgReceiver", "onReceive:" + action);
            switch (action) {
                case 10001: // MPS推送消息
                    PushDataPacket packet = intent
                            .getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                    String data = packet.getMessage().getData();
                    AppLogger.error("SDKMsgReceiver", "data:  " + data);
                    // Only a non-null parse result is forwarded, so a payload that yields null is
                    // logged and dropped.
                    PushMsg pushMsg = GsonHelper.fromJson(data, PushMsg.class);
                    if (pushMsg != null) {
                        AppLogger.error("MSG_TYPE_MPS_PUSH_DATA", pushMsg.toString());
                        SinaPushManager.getInstance().dealPushData(pushMsg);
                    }

                    break;
                case 10003:// 向服务端注册gdid
                    Bundle args = intent.getBundleExtra("KEY_MSG_GDID");
                    GdidHolder gdidData =
                            new GdidHolder().fromBundle(args);
                    // 获取gdid以后，向服务端注册
                    String gdid = gdidData.getGdid();
                    String oldId = PreferenceUtil.getPushAid();
                    AppLogger.error("SDKMsgReceiverMSG_TYPE_GET_GDID", "gdid = " + gdid);
                    AppLogger.error("SDKMsgReceiverMSG_TYPE_GET_GDID", "oldId = " + oldId);
                    // Example: gdid "B" with no stored id calls registerDevice("B", saeAid); with
                    // stored "A" it calls bindUser("A", "B"); with stored "B" nothing happens. An
                    // empty gdid skips all of these.
                    if (!TextUtils.isEmpty(gdid)) {
                        if (TextUtils.isEmpty(oldId)) {
                            String saeAid = intent.getStringExtra("KEY_MSG_SAE_DATA");
                            AppLogger.error("SDKMsgReceiverMSG_TYPE_GET_GDID", "saeAid = " + saeAid);
                            SinaPushManager.getInstance().registerDevice(gdid, saeAid);
                        } else {
                            if (!gdid.equals(oldId)) {
                                SinaPushManager.getInstance().bindUser(oldId, gdid);
                            }
                        }
                    }
                    break;
                // Asks the push manager to stop; no extras are read.
                case 10009:
                    SinaPushManager.getInstance().stopPush();
                    break;
                default:
                    break;
            }
        }
    }
}
