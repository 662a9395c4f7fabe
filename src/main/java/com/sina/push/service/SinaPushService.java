/*
 * Android service that holds the push parts together. onCreate builds the PacketProcessor, the
 * alarm scheduler, the receive and send handlers and the ChannelManager, and onDestroy stops most
 * of them. Inbound push packets arrive through onPushMessage, where they are parsed, filtered for
 * duplicate ids and queued on the receive handler, while wesync packets are broadcast straight to
 * the app. Commands delivered by onStart either go to the send handler's queue (codes 608 and 613)
 * or straight to the channel. The stopping flag, set by stopDelayed, makes both handlers drop
 * messages during shutdown.
 */
package com.sina.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.sina.push.channel.ChannelManager;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.WesyncData;
import com.sina.push.net.util.NetworkUtil;
import com.sina.push.packetprocess.PacketProcessor;
import com.sina.push.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.parser.PacketParser;
import com.sina.push.receiver.LangChangeReceiver;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.msg.BusinessServiceMessage;
import com.sina.push.service.msg.PushMessage;
import com.sina.push.service.msg.UploadServiceMessage;
import com.sina.push.store.Logger;
import com.sina.push.store.PushLogger;
import com.sina.push.store.PushPreferences;

import java.util.Random;

public class SinaPushService extends Service
{
	private PushPreferences pushConfig = null;

	private MessageReceiveHandler receiveHandler = null;//消息处理类
	
	private MessageSendHandler sendHandler = null; //消息处理类

	private ChannelManager channel = null;

	private PushLogger statistics;

	private Handler mainHandler = new Handler();

	/**
	 * Both worker threads read this through isStopping(). Once set, it is never cleared here.
	 */
	private boolean stopping = false;
	private AlarmScheduler connection;
	private Context context;
	private BroadcastReceiver langChangeReceiver;
	private BroadcastReceiver showDialogReceiver;
	private PacketProcessor packetProcessor;

	/**
	 * Sets stopping first so the handlers drop work at once, then posts StopSelfTask on
	 * mainHandler to run about 1000 ms later.
	 */
	public final void stopDelayed()
	{
		this.stopping = true;
		Logger.debug("SinaPushService::delay 1S,  stopSelf()");
		this.mainHandler.postDelayed(new StopSelfTask(this), 1000L);
	}

	public final void onPushMessage(PushMsgPacket pushMsgPacket)
	{
		Logger.debug("---RECV A　PUSH　MSG---");
		try
		{
			// If parsing throws, the outer catch swallows the exception before the id is checked
			// or recorded.
			PushDataPacket pushDataPacket = PacketParser
					.parse(pushMsgPacket.getMsgId(), pushMsgPacket.getMsgData());
			String pushId = pushMsgPacket.getMsgId();

			// isDuplicate records a new id as a side effect, so a second packet with the same id
			// is dropped here.
			if (receiveHandler.isDuplicate(pushId)) {
				Logger.debug("Message [id=" + pushId
						+ "] exists, No need to insert!");
			} else {
				PushMessage localPushMessage = new PushMessage();
				localPushMessage.setAppId(this.pushConfig.getAppId());
				localPushMessage.setPacket(pushDataPacket);
				Logger.trace("--SinaPushService-insertMessage---");
				try {
					if (receiveHandler != null) {
						receiveHandler.enqueue(localPushMessage);
					}
				} catch (Exception localException2) {
					localException2.printStackTrace();
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	public final void onWesyncPacket(WesyncMsgPacket wesyncPacket) {
		Logger.info("PUSH SERVICE---RECV A WESYNC PACKET---");
		// Wesync data is not checked for duplicates or queued; it is wrapped and broadcast on the
		// caller's thread.
		WesyncData wesyncData = new WesyncData();
		wesyncData.setData(wesyncPacket.getDownData());

		Intent wesyncIntent = new Intent();
		// 10005 marks a wesync payload; plain push data goes out with 10001 from
		// MessageReceiveHandler. The action ends in the app id, and the intent is limited to this
		// app's package, so only this app's receivers get it.
		wesyncIntent.putExtra("action", 10005);
		wesyncIntent.putExtra("KEY_MSG_WESYNC_DATA", wesyncData);
		wesyncIntent.setAction(new StringBuilder()
				.append("com.sina.push.msg.broadcast.")
				.append(this.pushConfig.getAppId()).toString());
		wesyncIntent.setPackage(getPackageName());
		sendBroadcast(wesyncIntent);
		Logger.info("Wesync packet: data=" + wesyncData.getData() + ", logid="
				+ wesyncPacket.getLogId());
	}

	public final ChannelManager getChannelManager() {
		return this.channel;
	}

	public final PacketProcessor getPacketProcessor() {
		return this.packetProcessor;
	}

	public final AlarmScheduler getAlarmScheduler() {
		return this.connection;
	}

	public final PushPreferences getPushPreferences() {
		return this.pushConfig;
	}

	public final PushLogger getPushLogger() {
		return this.statistics;
	}

	public final boolean isStopping() {
		return this.stopping;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * pushConfig and statistics must be set first, because the log calls that follow use them and
	 * the show-dialog receiver's action needs the app id.
	 */
	public void onCreate() {
		this.context = getApplicationContext();
		this.pushConfig = PushPreferences.getInstance(this.context);
		this.statistics = PushLogger.getInstance(this.context);

		Logger.debug(new StringBuilder()
				.append("SinaPushService.onCreate: [push=")
				.append(this.pushConfig.isPushEnabled()).append(",gdid=")
				.append(this.pushConfig.getToken()).append(",appid=")
				.append(this.pushConfig.getAppId()).append(",aid=")
				.append(this.pushConfig.getAid()).append(",uid=")
				.append(this.pushConfig.getUid()).append("]").toString());

		this.statistics.writeLog(
				String.valueOf(12),
				"SinaPushService.onCreate",
				String.valueOf(this.pushConfig.getAppId()),
				String.valueOf(this.pushConfig.isPushEnabled()),
				this.pushConfig.getAid());

		Logger.debug("初始化SinaPushService....");
		// Push is marked enabled here and disabled again in onDestroy.
		this.pushConfig.setPushEnabled(true);
		this.pushConfig.setCanPush(1);

		this.packetProcessor = new PacketProcessor(this);
		this.langChangeReceiver = new LangChangeReceiver();
		registerReceiver(this.langChangeReceiver, new IntentFilter(
				"android.intent.action.CONFIGURATION_CHANGED"));
		this.showDialogReceiver = new ShowDialogBroadcastReceiver();
		registerReceiver(this.showDialogReceiver, new IntentFilter(
				new StringBuilder().append("com.sina.showdialog.action.")
						.append(this.pushConfig.getAppId()).toString()));
		// Both handler threads start before the ChannelManager exists. The send worker copes with
		// this by null-checking getChannelManager() before its readiness query.
		this.connection = new AlarmScheduler(this);
		this.receiveHandler = new MessageReceiveHandler(this);
		this.receiveHandler.start();
		this.sendHandler  = new MessageSendHandler(this);//启动消息发送线程
		this.sendHandler.start();
		NetworkUtil.init(getApplicationContext());
		this.channel = new ChannelManager(this);
		startForeground(0, new Notification());
	}

	/**
	 * Unregisters the receivers, stops the alarm scheduler, then sends command 501 to the channel
	 * and nulls it, so later getChannelManager() calls return null. The handlers stop after that,
	 * and the receive handler saves its cached push ids to the database.
	 */
	public void onDestroy() {
		Logger.debug(new StringBuilder().append("onDestroy! appid=")
				.append(this.pushConfig.getAppId()).toString());

		this.statistics.writeLog(String.valueOf(13),
				this.pushConfig.getAppId());

		if (this.langChangeReceiver != null) {
			unregisterReceiver(this.langChangeReceiver);
		}

		if (this.showDialogReceiver != null) {
			unregisterReceiver(this.showDialogReceiver);
		}

		try
		{
			if (this.connection != null) {
				this.connection.stop();
				this.connection.release();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		if (this.channel != null) {
			Command command = new Command();
			command.setCmdCode(501);
			this.channel.onChannelOperation(command);
			this.channel = null;
		}

		if (this.receiveHandler != null) {
			this.receiveHandler.stop();
		}

		if (this.sendHandler != null) {
			this.sendHandler.stop();
		}

		this.pushConfig.setPushEnabled(false);
		this.pushConfig.setCanPush(0);
		super.onDestroy();
	}

	/**
	 * Each start intent is parsed into a Command. Codes 608 and 613 become queued outgoing
	 * messages. Any other code goes straight to the channel, or is dropped if the channel is null.
	 */
	public void onStart(Intent intent, int startId) {
		Command command = new Command(intent);
		Logger.debug(new StringBuilder().append("SinaPushService onStart: ")
				.append(command.toString()).append(",time:")
				.append(System.currentTimeMillis()).toString());
		this.statistics.writeLog(new StringBuilder().append("SinaPushService onStart: ").append(command.toString()).toString());
		if ((command.getCmdCode() == 608) || (613 == command.getCmdCode())) {
			// Only app id "1004" with code 608 builds an UploadMessage. Code 608 for other apps
			// and every 613 take the BusinessMessage path.
			if (("1004".equals(this.pushConfig.getAppId())) && (608 == command.getCmdCode())) {
				byte[] arrayOfByte = command.getByteArray();
				// The id is "mpc", then the seconds since the epoch as an int, then
				// nextInt(8999999)+1000000, a seven-digit number from 1000000 to 9999998. For
				// example, 42 seconds and a draw of 0 give mpc421000000.
				UploadMessage message = new UploadMessage(arrayOfByte, "mpc"
						+ (int) (System.currentTimeMillis() / 1000L)
						+ (new Random().nextInt(8999999) + 1000000));
				UploadServiceMessage uploadServiceMsg = new UploadServiceMessage();
				uploadServiceMsg.setAppId(this.pushConfig.getAppId());
				uploadServiceMsg.setMessage(message);
				if (this.sendHandler != null) {
					this.sendHandler.enqueue(uploadServiceMsg);
				}
			} else {//走消息队列发送
				byte[] arrayOfByte = command.getByteArray();
				BusinessMessage message = new BusinessMessage(arrayOfByte);
				BusinessServiceMessage businessServiceMsg = new BusinessServiceMessage();
				businessServiceMsg.setAppId(this.pushConfig.getAppId());
				businessServiceMsg.setMessage(message);
				if (this.sendHandler != null) {
					this.sendHandler.enqueue(businessServiceMsg);
				}
			}
		} else {
			if (this.channel != null) {
				this.channel.onChannelOperation(command);
			}
		}
		super.onStart(intent, startId);
	}
}
