/*
 * Keeps an unbounded queue of incoming service messages and a worker thread, run through
 * MessageReceiveTask, that drains it. Type 1002 push packets not marked as app-handled go to the
 * service's PacketProcessor, and other PushMessages are broadcast to this app's own receivers. It
 * also keeps a list of recent push ids for duplicate checks. The constructor loads that list from
 * the pushdata table and empties the table, and stop() writes the list back, so ids carry over to
 * the next construction.
 */
package com.sina.push.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.sina.push.datacenter.DatabaseHelper;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.msg.PushMessage;
import com.sina.push.service.msg.ServiceMessage;
import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class MessageReceiveHandler
{
	LinkedBlockingQueue<ServiceMessage> messageQueue = new LinkedBlockingQueue();

	private List<String> pushIds = new ArrayList();

	SinaPushService service = null;

	private DatabaseHelper dbHelper;
	PushPreferences pushConfig;
	/**
	 * Volatile because start and stop set it on the caller's thread, MessageReceiveTask clears it
	 * in its finally block, and the worker loop reads it.
	 */
	volatile boolean running = false;
	private Thread dispatchThread = null;

	public MessageReceiveHandler(SinaPushService service) {
		this.service = service;
		this.dbHelper = new DatabaseHelper(this.service);
		this.pushConfig = PushPreferences.getInstance(this.service);
		loadCachedPushIds();
		Logger.info("Cached Push list.size=" + this.pushIds.size());
	}

	// Drops the oldest ids so the cached list stays around 100 entries, then appends the new one
	private synchronized void cachePushId(String pushId)
	{
		int i = 0;
		if (!TextUtils.isEmpty(pushId))
			try
			{
				// The bound is re-read after each removal. With 99 ids the bound is 0, nothing is
				// removed and the list becomes 100. With 100 ids one is removed before the add, so
				// the list stays at 100.
				for (i = 0; i < -100 + (1 + this.pushIds.size()); i++)
					this.pushIds.remove(0);
				this.pushIds.add(pushId);
			}
			catch (Exception localException)
			{
			}
	}

	private void loadCachedPushIds()
	{
		Cursor localCursor = null;
		try
		{
			localCursor = this.dbHelper.getReadableDatabase().query(
					"pushdata",
					new String[] { "msgid" },
					null, null,
					null,
					null,
					null);
			// Rows are deleted only after the whole cursor is read; if an exception comes first,
			// the ids already read stay in the list and the table is left as it was.
			while (localCursor.moveToNext())
			{
				String str = localCursor.getString(0);
				Logger.debug(new StringBuilder().append("initPushList msgid=").append(str)
						.toString());
				this.pushIds.add(str);
			}
			this.dbHelper.getWritableDatabase().delete(
					"pushdata",
					null,
					null);
		}
		catch (Exception localException)
		{
			Logger.logException("initPushList", localException);

		}
		finally
		{
			if (localCursor != null)
				localCursor.close();
		}
	}

	void handleMessages()
	{
		Logger.info("MessageReceiverHandler handleMessages...");

		// Returns when running is cleared or the take is interrupted; MessageReceiveTask then
		// decides whether to call it again.
		while ((this.running) && (this.messageQueue != null))
		{
			Logger.info(new StringBuilder()
					.append("--MessageReceiveHandler(")
					.append(this.messageQueue.size())
					.append(")->handleMessages---waiting")
					.toString());
			ServiceMessage serviceMsg;
			try
			{
				serviceMsg = (ServiceMessage)this.messageQueue.take();
			}
			catch (InterruptedException localInterruptedException)
			{
				Logger.info(new StringBuilder().append("mMsgQueue take interrupt : ")
						.append(localInterruptedException.getMessage())
						.toString());
				// stop() interrupts the worker, so a blocked take ends up here and the loop ends.
				break;
			}

			Logger.info(new StringBuilder().append("Handler dispatch ServiceMsg:[type=")
					.append(serviceMsg.getType()).append("]").toString());

			// While the service is shutting down, messages already taken are dropped instead of
			// dispatched.
			if (this.service.isStopping()) {
				Logger.warn("ignore messages when ShutDown");
				continue;
			}
			boolean isHandledBySDK = false;
			int type = serviceMsg.getType();
			Logger.debug("onHandle type=" + type);

			// Type 1002 is cast to PushMessage. A packet the app marks as its own skips the
			// processor and falls through to the broadcast below.
			if ((1002 == type) && (!((PushMessage)serviceMsg).getPacket().isHandledByApp()))
			{
				PushDataPacket pushData = ((PushMessage)serviceMsg).getPacket();
				this.service.getPacketProcessor().process(pushData);
				Logger.info(new StringBuilder()
						.append("SDK onHandle...serviceMsg [type=")
						.append(type).append("]").toString());
				isHandledBySDK = true;
			} else {
				isHandledBySDK = false;
			}

			if (isHandledBySDK) {
				Logger.debug("SDK处理 一条下行消息完毕");
			}
			else
			{
				// Only PushMessages are broadcast, so any other non-1002 message is dropped. The
				// action ends in the app id, and setPackage keeps the intent inside this app.
				if ((serviceMsg instanceof PushMessage))
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.putExtra("action", 10001);
					broadcastIntent.putExtra("KEY_MSG_MPS_PUSH_DATA",
							((PushMessage)serviceMsg).getPacket());
					broadcastIntent.setAction(new StringBuilder().append("com.sina.push.msg.broadcast.").append(this.pushConfig.getAppId()).toString());
					broadcastIntent.setPackage(this.service.getPackageName());
					this.service.sendBroadcast(broadcastIntent);
				}
			}
		}
	}

	public final void start()
	{
		this.running = true;
		this.dispatchThread = new Thread(new MessageReceiveTask(this));//创建消息接收，接收来自通道推送过来的消息 servicemessage----pushmsg
		this.dispatchThread.setName("Dispatch-message");
		this.dispatchThread.start();
	}

	final void enqueue(ServiceMessage serviceMsg) {
		if ((this.messageQueue != null) && (serviceMsg != null)) {
			Logger.info(new StringBuilder()
					.append("MessageReceiveHandler->insertMessage:[type=")
					.append(serviceMsg.getType()).append("]").toString());
			// The message is added before start(), so a restarted worker finds it already queued.
			this.messageQueue.add(serviceMsg);
			if (!running)
				start();
		}
	}

	/**
	 * Returns true only for a non-empty id already in the list. A new id is recorded so that its
	 * next arrival counts as a duplicate. Empty or null ids are never duplicates and are never
	 * stored.
	 */
	public final boolean isDuplicate(String pushId)
	{
		if (!TextUtils.isEmpty(pushId))
		{
			if (this.pushIds.contains(pushId))
				return true;

			cachePushId(pushId);
		}
		return false;
	}

	/**
	 * dispatchThread is dereferenced here, so start() must have run first. Each cached id becomes
	 * a row in pushdata for loadCachedPushIds to read back.
	 */
	public final void stop() {
		this.running = false;
		this.dispatchThread.interrupt();
		for (int i = 0; i < this.pushIds.size(); i++) {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("msgid", this.pushIds.get(i));
			this.dbHelper.getWritableDatabase().insert(
					"pushdata",
					null,
					localContentValues);
		}
	}
}
