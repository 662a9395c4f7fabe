/*
 * Service-side dispatcher that receives Command objects, keeps at most one current channel (an
 * MpsChannel when created), and saves start parameters into PushPreferences. Code 500 starts a
 * channel unless findRunningChannel shows one already alive in this ":remote" process; in that
 * case it replays a 610 "connected" command and rebroadcasts the cached gdid. Code 501 stops the
 * channel and asks the service to stop later. Every other code is passed to the channel, and for a
 * few wake-up codes a missing channel is created first. The entry method is synchronized, so
 * channel creation and teardown never interleave.
 */
package com.sina.push.channel;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.sina.push.model.Command;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.data.GdidHolder;
import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;
import com.sina.push.store.PushUtils;

import java.util.List;

public final class ChannelManager {

	private Channel currentChannel;

	/**
	 * Loaded from the stored storage mode in initChannel; here it is only used in log messages.
	 */
	private int channelType = 0;

	private PushPreferences config;

	private SinaPushService service;

	public ChannelManager(final SinaPushService service) {
		this.service = service;
		this.config = PushPreferences.getInstance(this.service);
	}

	/**
	 * Builds a new MpsChannel and starts it whenever the service exists; any previous channel
	 * object is replaced without stop being called on it.
	 */
	private void initChannel() {
		channelType = config.getStorageMode();
		Logger.debug("ChannelManager.initChannel=" + channelType);
		Logger.debug("initChannel channel previous:" + currentChannel);
		Logger.debug("initChannel mService:" + service);
		if (service != null) {
			MpsChannel channel = new MpsChannel(service);
			Logger.debug("Channel create:" + channel);
			currentChannel = channel;
		}
		Logger.debug("initChannel channel post:" + currentChannel);
		if (currentChannel != null) {
			currentChannel.start();
		}
	}

	/**
	 * Returns 0 when this process runs under the name "<package>:remote" and heartbeat alarm 2 or
	 * the 10-minute alarm 5 is still set; otherwise returns -1. Only the first 1000
	 * running-service entries are checked.
	 */
	private int findRunningChannel() {
		int runningChannel = -1;
		final ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = am.getRunningServices(1000);
		int pid = Process.myPid();
		for (RunningServiceInfo info : services) {
			// Entries from other processes are skipped, so only this process's own name is
			// compared.
			if (info.pid != pid) {
				continue;
			}
			String processName = service.getPackageName() + ":remote";
			// 在remote进程中且闹钟5或心跳闹钟2仍存在
			if (processName.equals(info.process) && (service.getAlarmScheduler().hasAlarm(5) || service.getAlarmScheduler().hasAlarm(2))) {
				// 找到已经运行的通道
				runningChannel = 0;
				break;
			}
		}
		return runningChannel;
	}

	/**
	 * 对通道操作的处理
	 *
	 * @param command command
	 */
	public final synchronized void onChannelOperation(final Command command) {
		if (command == null) {
			return;
		}
		Logger.setTag(config.getAppId());
		switch (command.getCmdCode()) {
		case 500:
			final int cmdChannelCode = command.getChannelCode();
			final int currentRunningChannelType = findRunningChannel();
			Logger.debug("current running Channel=" + currentRunningChannelType);
			// A channel is treated as already running only if the alarm check passes, a channel
			// object exists, and the requested channel code matches.
			if (currentRunningChannelType != -1 && currentChannel != null && cmdChannelCode == currentRunningChannelType) {
				Logger.debug("Channel[type=" + cmdChannelCode + "] already exists!");
				Logger.debug("Channel[type=" + cmdChannelCode + "] already exists! currentChannel:" + currentChannel);
				if (currentChannel != null) {
					// A synthetic 610 command makes the existing channel act as if it had just
					// connected, which makes it check the connection and record its uptime.
					Command newCommand = new Command();
					newCommand.setChannelCode(cmdChannelCode);
					newCommand.setCmdCode(610);
					Logger.debug("trigger CMD_CHANNEL_CONNECTED!");
					currentChannel.onCommand(newCommand);
				}

				// The unchanged gdid is broadcast as action 10003 so that the client which issued
				// the start still gets its token without a reconnect.
				final GdidHolder holder = new GdidHolder();
				holder.setAppId(config.getAppId());
				holder.setGdid(config.getToken());
				final Intent intent = new Intent("com.sina.push.msg.broadcast." + config.getAppId());
				intent.putExtra("action", 10003);
				intent.putExtra("KEY_MSG_GDID", holder.toBundle());
				if (service != null) {
					intent.setPackage(service.getPackageName());
					service.sendBroadcast(intent);
					Logger.info("gdid has not changed in channel already exists!" + config.getToken());
				}

				Logger.error("Channel[type=" + cmdChannelCode + "] already exists!");
				return;
			}

			// The channel code is saved before the parameters are checked, so a rejected start
			// still changes the stored storage mode.
			config.setStorageMode(cmdChannelCode);

			final String[] cmdParams = command.getParams();
			Logger.info("ChannelManager.onChannelOperation:[cmdCode=" + command.getCmdCode() + ",params=" + PushUtils.arrayToString(cmdParams) + "]");

			// Uses the same 4-or-6 rule as PushManager.start; a command that does not match leaves
			// the channel uninitialized.
			if (cmdParams == null || !(cmdParams.length == 4 || (cmdParams.length == 6))) {
				// 参数有误，不执行
				return;
			}
			Logger.setTag(cmdParams[0]);
			config.setAppId(cmdParams[0]);
			config.setServiceAction("sina.push.action.service." + cmdParams[0]);
			// For appId "1004" the values are read as [appId, wm, from, appVersion]. For other
			// appIds, index 1 (the channel name passed by start) is skipped and wm and from come
			// from indexes 2 and 3; for example ["x","c","w","f"] gives wm "w" and from "f".
			if ("1004".equals(cmdParams[0])) {
				config.setChannelId(cmdParams[0]);
				config.setWm(cmdParams[1]);
				config.setFrom(cmdParams[2]);
				config.setAppVersion(cmdParams[3]);
			} else {
				config.setChannelId(cmdParams[0]);
				config.setWm(cmdParams[2]);
				config.setFrom(cmdParams[3]);
			}
			// Six values add uid at index 4 and gsid at index 5.
			if (cmdParams.length == 6) {
				config.setUid(cmdParams[4]);
				config.setGsid(cmdParams[5]);
			}
			initChannel();
			Logger.debug("init Channel successed!" + PushUtils.arrayToString(cmdParams));
			break;
		case 501:
			Logger.debug("ChannelManager.closeChannel=" + channelType);
			if (currentChannel != null) {
				currentChannel.stop();
			}
			// The service is asked to stop after a delay, after the channel has released its
			// receivers and alarms.
			service.stopDelayed();
			break;
		default:
			Logger.debug("defaultAction command:" + command.getCmdCode());
			int cmdCode = command.getCmdCode();
			// These codes re-create the channel only when no running channel is found and none is
			// held, so a service that the system restarted can recover on its next alarm or
			// refresh.
			if (cmdCode == 602 || cmdCode == 600
					|| cmdCode == 605 || cmdCode == 504 || cmdCode == 505
					|| cmdCode == 0) {
				// 是以上命令则尝试重新init channel
				int cc = findRunningChannel();
				if (cc == -1 && currentChannel == null) {
					Logger.debug("没有任何通道，需要重新初始化");
					initChannel();
				}
			}

			// The command is passed on even after a re-init, so the new channel handles the code
			// that woke it.
			if (currentChannel != null) {
				currentChannel.onCommand(command);
			}
			break;
		}
	}

}
