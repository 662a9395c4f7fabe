/*
 * A process-wide singleton that turns start, close and refresh calls into command intents for the
 * push service in the app's own package. start stores the appId and the channel type, and
 * sendCommand uses that appId to build the intent action, so start must run before the other calls
 * can reach the right action. The static started flag controls close and refresh. refreshAsync
 * does not send an intent; it hands a RefreshTask to a shared executor, which calls the
 * connection's refresh directly.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;

import com.sina.push.datacenter.ChannelTypes;
import com.sina.push.connection.PushConnection;
import com.sina.push.store.Logger;
import com.sina.push.store.PushUtils;
import com.weibo.wemusic.data.manager.TaskExecutor;

import java.net.Socket;

/**
 * 推送服务的统一调度入口，通过向推送服务发送命令来操作通道。
 */
public final class PushManager {

    /**
     * 服务调度单实例
     */
    private static PushManager instance = null;

    private Context context;

    /**
     * Stays -1 until start converts params[1] through ChannelTypes; refresh acts only when this is
     * 0.
     */
    private int channelType = -1;

    /**
     * socket连接
     */
    private Socket socket = null;

    /**
     * 连接
     */
    PushConnection connection = null;

    private String appId;

    /**
     * Static and set at the very top of start, before the parameters are checked, so a start with
     * bad parameters still counts as started for close and refresh.
     */
    private static boolean started = false;

    /**
     * 单实例
     */
    private PushManager(Context ctx) {
        context = ctx;
        // The connection is created once, with the first Context passed to getInstance; later
        // getInstance calls return this same object and ignore their Context.
        connection = new PushConnection(ctx);
    }

    /**
     * 获取服务调度单例对象
     *
     * @param ctx Context
     * @return 服务调度单例对象
     */
    public synchronized static PushManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PushManager(ctx);
        }
        return instance;
    }

    /**
     * Parameters go in one of two ways: a single value goes under "key.command.param" as a String,
     * and two or more go under "key.command.params" as a String array. For example, start with
     * four values produces the array extra, and close with none adds neither.
     */
    private void sendCommand(final Context context, final int channelType, final int cmdCode, final String... params) {
        Logger.debug("sendCmd--->[channel=" + channelType + ",cmdcode=" + cmdCode + ",params=" + PushUtils.arrayToString(params) + "]");
        // The action ends with the stored appId; before start has set it, Java string
        // concatenation gives the suffix "null".
        final Intent intent = new Intent("sina.push.action.service." + appId);
        // Limiting the intent to this app's package stops a same-named action in another app from
        // receiving the command.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key.command.channel", channelType);
        intent.putExtra("key.command", cmdCode);
        if (params != null && params.length > 0) {
            if (params.length == 1) {
                intent.putExtra("key.command.param", params[0]);
            } else {
                intent.putExtra("key.command.params", params);
            }
        }
        context.startService(intent);
    }

    /**
     * 关闭当前通道
     */
    public final void close() {
        Logger.debug("PushManager.close current channel!");
        // 未启动或已经关闭
        if (!started) {
            return;
        }
        started = false;
        sendCommand(context, channelType, 501);
    }

    /**
     * 启动服务
     *
     * @param params 启动参数，长度为4或6，params[0]=appId,params[1]=channel
     */
    public final void start(final String... params) {
        started = true;

        // Only 4 or 6 values are accepted; any other count, or null, returns before appId and
        // channelType are set.
        if (params == null || !(params.length == 4 || ((params.length == 6)))) {
            return;
        }

        appId = params[0];
        String channel = params[1];
        channelType = ChannelTypes.getChannelType(channel);

        if (!started) {
            return;
        }
        // Code 500 forwards every start value unchanged, so the service side reads them by the
        // same positions.
        sendCommand(context, channelType, 500, params);
    }

    /**
     * Mps通道socket重连
     */
    public final void refresh() {
        Logger.debug("refresh Socket Connection");
        // Socket refresh applies only to channel 0 after start; it is sent as command 602 with no
        // parameters.
        if (channelType == 0 && started) {
            sendCommand(context, 0, 602);
        } else {
            Logger.error("Don't support this function");
        }
    }

    /**
     * 异步刷新连接
     */
    public final void refreshAsync() {
        TaskExecutor.getInstance().execute(new RefreshTask(this));
    }

}
