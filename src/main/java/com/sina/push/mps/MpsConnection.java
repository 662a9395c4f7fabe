package com.sina.push.mps;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;
import com.sina.push.exception.PushException;
import com.sina.push.message.ActionFeedbackMessage;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.ConnectMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.message.LoginWithVersionMessage;
import com.sina.push.message.PushFeedBackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.ClickMsgPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.ResultInfo;
import com.sina.push.response.WaitPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.AlarmScheduler;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.data.GdidHolder;
import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.net.Uri;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * The MPS socket session. One thread connects through SocketManager (which does the version and
 * RC4 key handshake), identifies the device, logs in, and then reads server packets until the
 * socket fails or the session is stopped; it then reconnects after a growing delay. Writes go
 * through one writer thread, in the order they were asked for.
 *
 * <p>The server is SERVER_HOST:SERVER_PORT, or the gateway an auth reply names.
 *
 * <p>Client packets are the message classes (type byte in the header). Server packets read here,
 * by type byte; strings and byte arrays are length-prefixed as BinaryPacket writes them, ints are
 * big-endian of the width given:
 * <ul>
 * <li>23 auth, reply to connect (21): result(1) aid(str) gdid(str) gatewayIp(str) gatewayPort(2)</li>
 * <li>15 login result, reply to login (14): result(1)</li>
 * <li>17 heartbeat, reply to heartbeat (16): heartBeatTime in seconds(2)</li>
 * <li>19 push message: feedBack(1) msgId(str) msgData(str, the JSON PacketParser reads); with
 * feedBack 1 the client answers with push feedback (18)</li>
 * <li>20 action: type(2) value(2); answered with action feedback (28)</li>
 * <li>24 click result, reply to click feedback (22): result(1) msgId(str)</li>
 * <li>26 wesync data: downData(bytes) logId(str)</li>
 * <li>27 wait: closeWait(2) reconnectWait(2) reason(1), in seconds</li>
 * </ul>
 * A result of 0 means success.
 */
public final class MpsConnection {

	/**
	 * 推送服务器地址
	 */
	static final String SERVER_HOST = "mps.push.example";

	/**
	 * 推送服务器端口
	 */
	static final int SERVER_PORT = 8080;

	static final int TYPE_LOGIN_RESULT = 15;
	static final int TYPE_HEARTBEAT = 17;
	static final int TYPE_PUSH_MSG = 19;
	static final int TYPE_ACTION = 20;
	static final int TYPE_AUTH = 23;
	static final int TYPE_CLICK_RESULT = 24;
	static final int TYPE_WESYNC = 26;
	static final int TYPE_WAIT = 27;

	/**
	 * 默认心跳间隔(ms)
	 */
	static final long DEFAULT_HEARTBEAT_INTERVAL = 270000L;

	private static final long MIN_RETRY_DELAY = 5000L;

	private static final long MAX_RETRY_DELAY = 300000L;

	/**
	 * Delay before reconnecting when a check finds the connection down (checkConnection with
	 * postDelay).
	 */
	private static final long CHECK_RETRY_DELAY = 5000L;

	public static final int STATE_DISCONNECTED = 0;

	public static final int STATE_CONNECTED = 1;

	public static final int STATE_CONNECTING = 2;

	private final SinaPushService service;

	private final PushPreferences config;

	private final AlarmScheduler alarmScheduler;

	private final Status status = new Status();

	private final Object lock = new Object();

	private volatile int state = STATE_DISCONNECTED;

	private volatile boolean stopped = true;

	private volatile boolean heartbeatEnabled = true;

	private volatile SocketManager socket;

	private Thread sessionThread;

	private ExecutorService writer;

	/**
	 * elapsedRealtime at which the session thread reconnects; guarded by lock.
	 */
	private long reconnectAt;

	private int retryCount = 0;

	private String gatewayHost;

	private int gatewayPort;

	public MpsConnection(SinaPushService service) {
		this.service = service;
		this.config = service.getPushPreferences();
		this.alarmScheduler = service.getAlarmScheduler();
	}

	/**
	 * Starts the session thread; a second call while running does nothing.
	 */
	public final synchronized void start() {
		if (!stopped) {
			return;
		}
		stopped = false;
		writer = Executors.newSingleThreadExecutor();
		sessionThread = new Thread(new SessionTask(this));
		sessionThread.setName("MpsConnection");
		sessionThread.start();
	}

	/**
	 * Ends the session: the heartbeat alarm is cancelled and the socket closed.
	 */
	public final synchronized void stop() {
		Logger.debug("MpsConnection.stop");
		stopped = true;
		if (alarmScheduler != null) {
			alarmScheduler.cancelAlarm(2);
		}
		closeSocket();
		synchronized (lock) {
			lock.notifyAll();
		}
		if (writer != null) {
			writer.shutdownNow();
			writer = null;
		}
		state = STATE_DISCONNECTED;
	}

	public final int getState() {
		return state;
	}

	public final Status getStatus() {
		return status;
	}

	/**
	 * Sends a ClickFeedBackMessage, DeleteFeedBackMessage, UploadMessage or BusinessMessage on the
	 * writer thread. It is dropped (and logged) when the session is not logged in.
	 */
	public final void send(final Object message) {
		post(message);
	}

	/**
	 * Sends a heartbeat; the reply comes back through the read loop. With the connection down this
	 * reconnects at once instead.
	 */
	public final void sendHeartbeat() {
		if (!heartbeatEnabled) {
			Logger.debug("MpsConnection: heartbeat disabled");
			return;
		}
		if (state != STATE_CONNECTED) {
			checkConnection(false, false);
			return;
		}
		post(new HeartBeatMessage(config.getAid(), appIdValue()));
	}

	/**
	 * Reconnects when the connection is down: after CHECK_RETRY_DELAY with postDelay, else at
	 * once. A check on channel start (onStart) also resets the retry delay.
	 */
	public final void checkConnection(boolean postDelay, boolean onStart) {
		Logger.debug("MpsConnection.checkConnection postDelay=" + postDelay + ",onStart=" + onStart + ",state=" + state);
		if (stopped) {
			return;
		}
		synchronized (lock) {
			if (onStart) {
				retryCount = 0;
			}
			if (state == STATE_DISCONNECTED) {
				long at = SystemClock.elapsedRealtime() + (postDelay ? CHECK_RETRY_DELAY : 0L);
				if (at < reconnectAt) {
					reconnectAt = at;
					lock.notifyAll();
				}
			}
		}
	}

	/**
	 * The gsid or uid changed: log in again so the connect message carries them.
	 */
	public final void onGsidChanged() {
		reconnectNow();
	}

	public final void setProxyEnabled(boolean enabled) {
		config.setProxyEnabled(enabled);
		reconnectNow();
	}

	public final void setHeartbeatEnabled(boolean enabled) {
		heartbeatEnabled = enabled;
		if (!enabled) {
			alarmScheduler.cancelAlarm(2);
		} else if (state == STATE_CONNECTED) {
			scheduleHeartbeat();
		}
	}

	private void reconnectNow() {
		synchronized (lock) {
			reconnectAt = 0L;
			retryCount = 0;
			lock.notifyAll();
		}
		closeSocket();
	}

	private void closeSocket() {
		SocketManager current = socket;
		if (current != null) {
			current.shutDownConnection();
		}
	}

	private int appIdValue() {
		try {
			return Integer.parseInt(config.getAppId());
		} catch (Exception e) {
			return 0;
		}
	}

	private String clientUa() {
		return config.getDeviceType() + "__android__" + config.getOsVersion() + "__" + config.getLanguage()
				+ "__" + config.getBuildInfo();
	}

	private void post(final Object message) {
		final ExecutorService executor = writer;
		if (executor == null || executor.isShutdown()) {
			Logger.warn("MpsConnection stopped, drop " + message);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				write(message);
			}
		});
	}

	private void write(Object message) {
		SocketManager current = socket;
		if (current == null || state != STATE_CONNECTED) {
			Logger.warn("MpsConnection not connected, drop " + message);
			return;
		}
		BinaryPacket packet;
		if (message instanceof HeartBeatMessage) {
			packet = ((HeartBeatMessage) message).toPacket();
		} else if (message instanceof ClickFeedBackMessage) {
			packet = ((ClickFeedBackMessage) message).toPacket();
		} else if (message instanceof DeleteFeedBackMessage) {
			packet = ((DeleteFeedBackMessage) message).toPacket();
		} else if (message instanceof PushFeedBackMessage) {
			packet = ((PushFeedBackMessage) message).toPacket();
		} else if (message instanceof ActionFeedbackMessage) {
			packet = ((ActionFeedbackMessage) message).toPacket();
		} else if (message instanceof UploadMessage) {
			packet = ((UploadMessage) message).toPacket();
		} else if (message instanceof BusinessMessage) {
			packet = ((BusinessMessage) message).toPacket();
		} else {
			Logger.warn("MpsConnection: unknown message " + message);
			return;
		}
		try {
			Logger.debug("MpsConnection send: " + message);
			current.sendMessageOnly(packet);
		} catch (IOException e) {
			Logger.error("MpsConnection send failed: " + message, e);
			closeSocket();
		}
	}

	private void scheduleHeartbeat() {
		if (!heartbeatEnabled) {
			return;
		}
		long interval = status.getHeartbeatInterval();
		alarmScheduler.cancelAlarm(2);
		alarmScheduler.setAlarm(2, interval, SystemClock.elapsedRealtime() + interval);
	}

	/**
	 * One connection: connect, identify, log in, read until the socket fails.
	 */
	final void runSession() throws IOException, PushException {
		boolean toGateway = gatewayHost != null;
		// The app's "server_host" setting also points the client at another host.
		String host = toGateway ? gatewayHost : Uri.parse(PreferenceUtil.serverUrl("http://" + SERVER_HOST)).getHost();
		int port = toGateway ? gatewayPort : SERVER_PORT;
		state = STATE_CONNECTING;
		SocketManager current;
		try {
			current = new SocketManager(host, port, service, config.isProxy());
		} catch (IOException e) {
			if (toGateway) {
				// 网关不可用时回到入口服务器
				gatewayHost = null;
			}
			throw e;
		}
		socket = current;
		if (stopped) {
			return;
		}

		int appId = appIdValue();
		ConnectMessage connect = new ConnectMessage(config.getAid(), config.getToken(), clientUa(), appId,
				config.getGsid(), config.getUid(), config.getGwid());
		Logger.debug("MpsConnection connect: " + connect);
		BinaryPacket reply = current.sendMessageWithResponse(connect.toPacket());
		PacketReader reader = new PacketReader(reply);
		if (reply.getMessageType() != TYPE_AUTH) {
			throw new PushException("unexpected reply to connect: " + reply.getMessageType());
		}
		AuthPacket auth = new AuthPacket();
		auth.setSequence(reader.sequence());
		ResultInfo info = new ResultInfo();
		auth.setResult(reader.readInt(1));
		auth.setAid(reader.readString());
		info.setResult(String.valueOf(auth.getResult()));
		info.setGdid(reader.readString());
		auth.setGatewayIp(reader.readString());
		auth.setGatewayPort(reader.readInt(2));
		Logger.info("MpsConnection auth: " + auth + " " + info);
		if (auth.getResult() != 0) {
			throw new PushException("connect refused: " + auth.getResult());
		}
		if (!toGateway && !TextUtils.isEmpty(auth.getGatewayIp()) && auth.getGatewayPort() > 0) {
			// 服务器指定网关，改连网关
			gatewayHost = auth.getGatewayIp();
			gatewayPort = auth.getGatewayPort();
			synchronized (lock) {
				reconnectAt = 0L;
			}
			throw new PushException("redirect to " + gatewayHost + ":" + gatewayPort);
		}
		config.setAid(auth.getAid());
		config.setToken(info.getIdentifier());
		String gdid = config.getToken();
		String aid = config.getAid();

		LoginMessage login = TextUtils.isEmpty(config.getAppVersion())
				? new LoginMessage(gdid, appId, aid)
				: new LoginWithVersionMessage(gdid, appId, aid, config.getAppVersion());
		Logger.debug("MpsConnection login: " + login);
		reply = current.sendMessageWithResponse(login.toPacket());
		reader = new PacketReader(reply);
		if (reply.getMessageType() != TYPE_LOGIN_RESULT) {
			throw new PushException("unexpected reply to login: " + reply.getMessageType());
		}
		LoginPacket loginPacket = new LoginPacket();
		loginPacket.setSequence(reader.sequence());
		loginPacket.setResult(reader.readInt(1));
		Logger.info("MpsConnection login: " + loginPacket);
		if (loginPacket.getResult() != 0) {
			throw new PushException("login refused: " + loginPacket.getResult());
		}

		state = STATE_CONNECTED;
		synchronized (lock) {
			retryCount = 0;
		}
		status.setOnlineStartTime(System.nanoTime());
		status.lastActiveTime = SystemClock.elapsedRealtime();
		broadcastGdid(gdid, aid);
		scheduleHeartbeat();

		while (!stopped) {
			BinaryPacket packet = current.readMessage();
			status.lastActiveTime = SystemClock.elapsedRealtime();
			if (!dispatch(packet)) {
				break;
			}
		}
	}

	/**
	 * Handles one server packet; false when the session should end.
	 */
	private boolean dispatch(BinaryPacket packet) {
		PacketReader reader = new PacketReader(packet);
		int type = packet.getMessageType();
		switch (type) {
		case TYPE_HEARTBEAT: {
			HeartBeatPacket heartBeat = new HeartBeatPacket();
			heartBeat.setSequence(reader.sequence());
			heartBeat.setHeartBeatTime(reader.readInt(2));
			Logger.debug("MpsConnection recv: " + heartBeat);
			if (heartBeat.getHeartBeatTime() > 0
					&& heartBeat.getHeartBeatTime() * 1000L != status.getHeartbeatInterval()) {
				status.heartbeatInterval = heartBeat.getHeartBeatTime() * 1000L;
				scheduleHeartbeat();
			}
			return true;
		}
		case TYPE_PUSH_MSG: {
			PushMsgPacket pushMsg = new PushMsgPacket();
			pushMsg.setSequence(reader.sequence());
			pushMsg.setFeedBack(reader.readInt(1));
			pushMsg.setMsgId(reader.readString());
			pushMsg.setMsgData(reader.readString());
			Logger.debug("MpsConnection recv: " + pushMsg);
			if (pushMsg.getFeedBack() == 1) {
				post(new PushFeedBackMessage(pushMsg.getMsgId(), config.getAid()));
			}
			service.onPushMessage(pushMsg);
			return true;
		}
		case TYPE_ACTION: {
			ActionPacket action = new ActionPacket();
			action.setSequence(reader.sequence());
			action.setType(reader.readInt(2));
			action.setValue(reader.readInt(2));
			Logger.info("MpsConnection recv: " + action);
			// 本客户端不支持服务器指令，回复结果1
			post(new ActionFeedbackMessage(action.getType(), action.getValue(), 1));
			return true;
		}
		case TYPE_CLICK_RESULT: {
			ClickMsgPacket click = new ClickMsgPacket();
			click.setSequence(reader.sequence());
			click.setResult(reader.readInt(1));
			click.setMsgId(reader.readString());
			Logger.debug("MpsConnection recv: " + click);
			return true;
		}
		case TYPE_WESYNC: {
			WesyncMsgPacket wesync = new WesyncMsgPacket();
			wesync.setSequence(reader.sequence());
			wesync.setDownData(reader.readBytes());
			wesync.setLogId(reader.readString());
			service.onWesyncPacket(wesync);
			return true;
		}
		case TYPE_WAIT: {
			WaitPacket wait = new WaitPacket();
			wait.setSequence(reader.sequence());
			wait.setCloseWait(reader.readInt(2));
			wait.setReconnectWait(reader.readInt(2));
			wait.setReason(reader.readInt(1));
			Logger.info("MpsConnection recv wait: " + wait);
			synchronized (lock) {
				reconnectAt = SystemClock.elapsedRealtime()
						+ (wait.getCloseWait() + wait.getReconnectWait()) * 1000L;
			}
			return false;
		}
		default:
			Logger.warn("MpsConnection: unknown packet type " + type);
			return true;
		}
	}

	/**
	 * Tells the app its gdid (action 10003), with the aid the server gave as KEY_MSG_SAE_DATA.
	 */
	private void broadcastGdid(String gdid, String aid) {
		GdidHolder holder = new GdidHolder();
		holder.setAppId(config.getAppId());
		holder.setGdid(gdid);
		Intent intent = new Intent("com.sina.push.msg.broadcast." + config.getAppId());
		intent.putExtra("action", 10003);
		intent.putExtra("KEY_MSG_GDID", holder.toBundle());
		intent.putExtra("KEY_MSG_SAE_DATA", aid);
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
		Logger.info("MpsConnection gdid=" + gdid);
	}

	/**
	 * Runs sessions until stopped, waiting between them: 5 s, doubling per failure up to 5 min,
	 * unless a wait packet, a redirect or a reconnect set the time; a check can only bring it
	 * forward.
	 */
	final void runSessions() {
		while (!stopped) {
			synchronized (lock) {
				reconnectAt = Long.MAX_VALUE;
			}
			try {
				runSession();
			} catch (Exception e) {
				Logger.info("MpsConnection session ended: " + e);
			} finally {
				closeSocket();
				socket = null;
				state = STATE_DISCONNECTED;
				if (alarmScheduler != null && !stopped) {
					alarmScheduler.cancelAlarm(2);
				}
			}
			synchronized (lock) {
				long delay = Math.min(MAX_RETRY_DELAY, MIN_RETRY_DELAY << Math.min(retryCount, 6));
				retryCount++;
				long at = reconnectAt != Long.MAX_VALUE ? reconnectAt : SystemClock.elapsedRealtime() + delay;
				long now;
				while (!stopped && (now = SystemClock.elapsedRealtime()) < at) {
					try {
						lock.wait(at - now);
					} catch (InterruptedException e) {
						return;
					}
					at = Math.min(at, reconnectAt);
				}
			}
		}
	}

	/**
	 * Heartbeat interval (ms), time of the last packet from the server (elapsedRealtime ms) and
	 * start of the current online period (nanoTime).
	 */
	public static final class Status {
		volatile long heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;

		volatile long lastActiveTime = 0L;

		private volatile long onlineStartTime = System.nanoTime();

		public final long getHeartbeatInterval() {
			return heartbeatInterval;
		}

		public final long getLastActiveTime() {
			return lastActiveTime;
		}

		public final long getOnlineStartTime() {
			return onlineStartTime;
		}

		public final void setOnlineStartTime(long onlineStartTime) {
			this.onlineStartTime = onlineStartTime;
		}
	}

	private static final class SessionTask implements Runnable {
		private final MpsConnection connection;

		SessionTask(MpsConnection connection) {
			this.connection = connection;
		}

		@Override
		public final void run() {
			connection.runSessions();
			Logger.debug("MpsConnection session thread ended");
		}
	}

	/**
	 * Reads the payload of a server packet field by field.
	 */
	static final class PacketReader {
		private final byte[] data;

		private final int sequence;

		private int pos;

		PacketReader(BinaryPacket packet) {
			this.data = packet.getPayloadBytes();
			this.sequence = packet.getData()[packet.getPayloadOffset() - 1] & 0xff;
			this.pos = 0;
		}

		final int sequence() {
			return sequence;
		}

		/**
		 * Big-endian unsigned int of the given width; 0 once the payload is used up.
		 */
		final int readInt(int width) {
			int value = 0;
			for (int i = 0; i < width; i++) {
				value = (value << 8) | (pos < data.length ? data[pos] & 0xff : 0);
				pos++;
			}
			return value;
		}

		/**
		 * A length as BinaryPacket.LengthEncoder writes it: the top two bits of the first byte
		 * give the number of bytes that follow.
		 */
		private int readLength() {
			if (pos >= data.length) {
				return 0;
			}
			int sizeLength = ((data[pos] & 0xc0) >> 6) + 1;
			int length = data[pos] & 0x3f;
			pos++;
			for (int i = 1; i < sizeLength; i++) {
				length = (length << 8) | (pos < data.length ? data[pos] & 0xff : 0);
				pos++;
			}
			return length;
		}

		final byte[] readBytes() {
			int length = Math.max(0, Math.min(readLength(), data.length - pos));
			byte[] bytes = new byte[length];
			System.arraycopy(data, pos, bytes, 0, length);
			pos += length;
			return bytes;
		}

		final String readString() {
			try {
				return new String(readBytes(), "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				return "";
			}
		}
	}
}
