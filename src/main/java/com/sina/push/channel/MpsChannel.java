/*
 * Push channel built on a single MpsConnection. start registers a notification-delete receiver and
 * a screen-on receiver, adds two alarm actions, sets the 10-minute alarm 5, and then creates and
 * starts the connection; stop releases these and logs the uptime. onCommand drops any command
 * whose channel code is not 0, then handles codes 600–613: heartbeat alarm timing, gsid updates,
 * click, delete, upload and business messages, proxy and heartbeat switches, and state queries.
 * Any other code makes the channel check its connection. Run times between 1 s and 1 h, measured
 * from startTime, are logged as statistic 19; online periods between 269 s and 1 h are logged as
 * statistic 15.
 */
package com.sina.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.mps.MpsConnection;
import com.sina.push.net.util.NetworkUtil;
import com.sina.push.receiver.ScreenMonitorReceiver;
import com.sina.push.service.AlarmScheduler;
import com.sina.push.service.SinaPushService;
import com.sina.push.store.Logger;
import com.sina.push.store.PushLogger;
import com.sina.push.store.PushPreferences;
import com.sina.push.store.PushUtils;

/**
 * MpsChannel
 */
public final class MpsChannel implements Channel {

    /**
     * push服务
     */
    private SinaPushService service;

    /**
     * 配置信息
     */
    private PushPreferences config;

    /**
     * socket连接
     */
    private MpsConnection mpsConnection = null;

    /**
     * 通知删除接收器
     */
    private NotifyDeleteReceiver notifyReceiver;

    /**
     * 屏幕监视接收器
     */
    private BroadcastReceiver screenReceiver;

    /**
     * 接收器是否已经注册
     */
    private boolean receiverRegistered = false;

    /**
     * 屏幕广播接收器是否已经注册
     */
    private boolean screenReceiverRegistered = false;

    /**
     * Statistics sink from the service; writeLog takes an event code first and then its values.
     */
    private PushLogger statistics;

    /**
     * Shared with the service, so ChannelManager can see alarms 2 and 5 set here.
     */
    private AlarmScheduler alarmScheduler;

    MpsChannel(final Context context) {
        // The context must be the SinaPushService itself; any other Context fails this cast with
        // ClassCastException.
        this.service = (SinaPushService) context;
        this.config = service.getPushPreferences();
        this.statistics = service.getPushLogger();
        this.alarmScheduler = service.getAlarmScheduler();
    }

    /**
     * 记录MPS通道的运行时长
     */
    private void recordDuration(final boolean postDelay, final boolean onStart) {
        if (mpsConnection != null) {
            mpsConnection.checkConnection(postDelay, onStart);
        }
        // The nanoTime difference is divided by 1,000,000 to get milliseconds; nanoTime is used
        // because it is not affected by wall-clock changes.
        long duration = (System.nanoTime() - startTime) / 1000000L;
        if (duration <= 1000L || duration >= 3600000L) {
            // 运行时长不在合理范围内，看做是无效值
            return;
        }
        Logger.debug("MPS running, duration= " + duration + "ms");
        statistics.writeLog(String.valueOf(19), String.valueOf(duration));
    }

    @Override
    public final void onCommand(final Command command) {
        if (command == null) {
            return;
        }

        boolean isMailPushCommand = false;
        final int cmdChannelCode = command.getChannelCode();
        Logger.info("mpschannel.operate:cmdChannelCode=" + cmdChannelCode);
        // Only channel code 0 belongs to this channel; any other code is logged and ignored.
        if (cmdChannelCode != 0) {
            Logger.warn("cmdChannelCode invalid, current channel= 0");
        } else {
            isMailPushCommand = true;
        }
        if (!isMailPushCommand) {
            // 不是MPS通道的命令
            return;
        }

        final int cmdCode = command.getCmdCode();
        Logger.info("mpschannel.operate:cmdCode=" + cmdCode);
        switch (cmdCode) {
        case 600:
            if (mpsConnection == null) {
                break;
            }
            // 首先获取一个心跳间隔，再获取最近一次活动的时间戳
            final long interval = mpsConnection.getStatus().getHeartbeatInterval();
            Logger.debug("Alarm HB: interval " + interval);
            final long lastActive = mpsConnection.getStatus().getLastActiveTime();
            Logger.debug("Alarm HB: lastActive " + lastActive);

            // 判断当前时间是否已经超过上次活动时间+心跳间隔，如果已经超过，则发送心跳包
            Logger.debug("Alarm HB: current1 " + SystemClock.elapsedRealtime());
            Logger.debug("Alarm HB: current2 " + System.currentTimeMillis());
            final long current = SystemClock.elapsedRealtime();
            Logger.debug("current-lastActive= " + (current - lastActive) + "ms");
            // For example, with interval 270000 and lastActive 1000000: at now 1300000 the
            // threshold 1270000 has passed and a heartbeat is sent; at now 1200000 the alarm is
            // moved to 1270000 and "delayed 70000ms" is logged.
            if (lastActive + interval <= current) {
                // 已经超过活动时间+心跳间隔
                if (mpsConnection != null) {
                    // 发送心跳
                    Logger.debug("Alarm HB: sent!");
                    mpsConnection.sendHeartbeat();

                    statistics.writeLogDeferred("Alarm HB: sent!");

                    // 移除之前的心跳闹钟
                    alarmScheduler.cancelAlarm(2);

                    // 心跳闹钟不存在时重新设置
                    if (!alarmScheduler.hasAlarm(2)) {
                        final long heartBeatActiveInteval = interval;
                        final long triggerAtTime = SystemClock.elapsedRealtime() + heartBeatActiveInteval;
                        // The alarm is re-armed to fire one full interval after the heartbeat just
                        // sent, and it repeats at that interval.
                        alarmScheduler.setAlarm(2, heartBeatActiveInteval,
                                triggerAtTime);

                        final StringBuilder sb = new StringBuilder();
                        sb.append("no ALARM_TYPE_HEARTBEAT, add it! ").append("heartBeatActiveInteval:")
                                .append(heartBeatActiveInteval);
                        Logger.debug(sb.toString());
                    }
                }
            } else {
                // alarm提前触发，需要重新设定到正确的时间点
                alarmScheduler.cancelAlarm(2);
                final long heartBeatActiveInteval = interval;
                final long triggerAtTime = lastActive + heartBeatActiveInteval;
                alarmScheduler.setAlarm(2, heartBeatActiveInteval, triggerAtTime);

                // 添加打点
                statistics.writeLogDeferred("Alarm HB: delayed " + (triggerAtTime - current) + "ms");

                Logger.debug("Alarm HB: delayed " + (triggerAtTime - current) + "ms");
            }
            // onlineStartTime is subtracted from nanoTime, so it must be stored in nanoTime units.
            final long prevOnlineTime = mpsConnection.getStatus().getOnlineStartTime();
            final long currentTime = System.nanoTime();
            final long totalOnlineTime = (currentTime - prevOnlineTime) / 1000000L;
            // Online time between 269 s and 1 h is logged with the network type; the start is then
            // reset, so a later report counts only from this point. For example, 300 s online logs
            // 300000.
            if (totalOnlineTime > 269 * 1000 && totalOnlineTime < 3600000L) {
                Logger.info("socket keep online, duration= " + totalOnlineTime + "ms");
                statistics.writeLog(String.valueOf(15), PushPreferences
                                .getInstance(service).getNetworkType().toString(),
                        String.valueOf(totalOnlineTime));
                // 打点一次之后，重新设置起始的在线时间
                mpsConnection.getStatus().setOnlineStartTime(currentTime);
            }
            break;
        case 601:
            Logger.debug("短连接暂不支持");
            break;
        case 602:
            recordDuration(false, false);
            break;
        case 603:
            // 更新gsid
            final String[] cmdParams = command.getParams();
            Logger.info("mpschannel.operate:cmdParams=" + PushUtils.arrayToString(cmdParams));
            // The values are read as [gsid, uid]. The connection is told about the change even
            // when the values are missing or have another length.
            if (cmdParams != null && cmdParams.length == 2) {
                config.setGsid(cmdParams[0]);
                config.setUid(cmdParams[1]);
            }
            if (mpsConnection != null) {
                mpsConnection.onGsidChanged();
            }
            break;
        case 604:
            try {
                // parseBoolean gives true only for "true" in any case; null or any other text
                // gives false.
                final boolean syncEnabled = Boolean.parseBoolean(command.getParam());
                // 保存状态信息
                config.setNormalLoggable(syncEnabled);
            } catch (final Exception ex) {
                // 参数无效时忽略
            }
            break;
        case 605:
            recordDuration(false, false);
            break;
        case 606:
            final String smid = command.getParam();
            // The feedback timestamp is whole seconds since the epoch, narrowed to int.
            final int sctime = (int) (System.currentTimeMillis() / 1000L);
            final ClickFeedBackMessage clickFeedBackMessage = new ClickFeedBackMessage(smid, config.getAid(), sctime);
            if (mpsConnection != null) {
                mpsConnection.send(clickFeedBackMessage);
            }
            Logger.debug("已经发送点击反馈");
            break;
        case 607:
            Logger.debug("MPSChannel CMD_CHANGE_PROXY_ACTION");
            final String result = command.getParam();
            if (mpsConnection != null) {
                // Only the exact string "1" turns the proxy on; null or any other value turns it
                // off.
                mpsConnection.setProxyEnabled(("1".equals(result) ? true : false));
            }
            break;
        case 608:
            // The extra must be an UploadMessage or null; any other type throws ClassCastException
            // here.
            final UploadMessage uploadMessage = (UploadMessage) command.getExtra();
            if (mpsConnection != null) {
                mpsConnection.send(uploadMessage);
            }
            Logger.debug("Wesync上传数据:" + uploadMessage);
            break;
        case 610:
            Logger.debug("MPSChannel CMD_CHANNEL_CONNECTED!");
            recordDuration(true, true);
            break;
        case 611:
            Logger.debug("MPSChannel CMD_CHANNEL_STATE!");
            if (mpsConnection != null) {
                // The answer is written back into the same Command, "1" for connection state 1 and
                // "0" otherwise, for the caller to read after onCommand returns; with no
                // connection the param is left as it was.
                if (mpsConnection.getState() == 1) {
                    command.setParam("1");
                } else {
                    command.setParam("0");
                }
            }
            break;
        case 612:
            Logger.debug("MPSChannel CMD_CHANNEL_HB");
            try {
                // As with 604, any value other than "true" in any case turns the heartbeat off.
                final boolean openOrDownHB = Boolean.parseBoolean(command.getParam());
                if (mpsConnection != null) {
                    mpsConnection.setHeartbeatEnabled(openOrDownHB);
                }
            } catch (final Exception ex) {
                // 参数无效时忽略
            }
            break;
        case 613:
            Logger.debug("MPSChannel CMD_SEND_BUSINESS_DATA");
            // The extra must be a BusinessMessage or null, or the cast throws.
            final BusinessMessage message = (BusinessMessage) command.getExtra();
            if (mpsConnection != null) {
                mpsConnection.send(message);
            }
            break;
        default:
            // 通道状态已知时记录运行时长
            if (PushPreferences.getInstance(service).getNetworkType() != NetworkUtil.ChannelState.UNKNOW) {
                recordDuration(true, false);
            }
            break;
        }
    }

    /**
     * 本次MPS通道start()方法被调用的时间戳，用于计算MPS通道运行的时长
     */
    private long startTime;

    @Override
    public final void start() {
        Logger.debug("初始化MPS通道...");

        // The stopped flag is only kept up to date when debug logging is enabled.
        if (Logger.debugEnabled) {
            stopped = false;
        }

        // 记录start()方法被调用的起始时间戳
        startTime = System.nanoTime();

        // 注册通知删除广播
        notifyReceiver = new NotifyDeleteReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        // The action includes the appId, so each app's channel only receives deletes for its own
        // notifications; NotifyDeleteReceiver checks the same string.
        intentFilter.addAction("com.sina.notification.delete.action." + config.getAppId());
        service.registerReceiver(notifyReceiver, intentFilter);
        receiverRegistered = true;

        // Registers the per-app heartbeat action with the scheduler so that alarm 2 can deliver
        // it.
        alarmScheduler.addAction(
                "com.sina.heartbeat.action." + config.getAppId());

        alarmScheduler.addAction(
                "com.sina.pushtask.isruning.action." + config.getAppId());

        // Alarm 5 repeats every 600000 ms (10 min), first firing 10 min from now; ChannelManager
        // uses its presence to detect a channel that is already running.
        long triggerAtTime = SystemClock.elapsedRealtime() + 600000L;
        alarmScheduler.setAlarm(5, 600000L,
                triggerAtTime);
        // 创建通道连接
        mpsConnection = new MpsConnection(service);

        // Event 4 records each channel start with the appId and channelId.
        statistics.writeLog(String.valueOf(4), config.getAppId(), config.getChannelId());

        Logger.debug("MPS通道缓存Gdid值:" + config.getToken());

        screenReceiver = new ScreenMonitorReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        service.registerReceiver(screenReceiver, screenFilter);
        screenReceiverRegistered = true;
        // The connection is started last, once the receivers, alarms and statistics are in place.
        mpsConnection.start();
    }

    @Override
    public final void stop() {
        // The connection is cleared so that commands arriving after stop skip every connection
        // call guarded by a null check.
        if (mpsConnection != null) {
            mpsConnection.stop();
            mpsConnection = null;
        }

        // The registration flags make sure each receiver is unregistered at most once per start,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        if (notifyReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            service.unregisterReceiver(notifyReceiver);
        }

        // 停掉闹钟
        if (alarmScheduler != null) {
            // Only alarm 5 is cancelled here; heartbeat alarm 2 is left to the scheduler and the
            // connection.
            alarmScheduler.cancelAlarm(5);
        }

        if (screenReceiver != null && screenReceiverRegistered) {
            screenReceiverRegistered = false;
            service.unregisterReceiver(screenReceiver);
        }

        // 判断socket运行时长的合理性
        long duration = (System.nanoTime() - startTime) / 1000000L;
        // Uses the same 1 s to 1 h window as recordDuration, so short or overly long runs are not
        // logged as event 19.
        if (duration > 1000L && duration < 3600000L) {
            Logger.debug("MPS quit, duration= " + duration + "ms");
            statistics.writeLog(String.valueOf(19), String.valueOf(duration));
        }

        if (Logger.debugEnabled) {
            stopped = true;
        }
    }

    /**
     * 通知删除接收器
     */
    private final class NotifyDeleteReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            try {
                Logger.debug("NotifyDeleteReceiver onReceive , action: " + intent.getAction());
                final String action = intent.getAction();
                final String deleteAction = "com.sina.notification.delete.action." + config.getAppId();
                if (deleteAction.equals(action)) {
                    Logger.info("onReceive deleteAction:" + deleteAction);

                    final String msgID = intent
                            .getStringExtra("key.notification.data.from.sina.mps." + config.getAppId());
                    Logger.debug("NotifyDeleteReceiver onReceive ,msgID: " + msgID);

                    final int rtime = (int) (System.currentTimeMillis() / 1000L);
                    final DeleteFeedBackMessage deleteFeedBackMessage = new DeleteFeedBackMessage(msgID, config
                            .getAid(), rtime);
                    mpsConnection.send(deleteFeedBackMessage);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private volatile boolean stopped = false;
}
