/*
 * Passes outgoing upload and business messages from an unbounded queue to the ChannelManager on a
 * worker thread run through MessageSendTask. Before each take the worker sends command 611 to the
 * channel, and it takes a message only when the command's param comes back as "1". Otherwise it
 * sleeps 3 s and counts the miss. Type 1003 messages go out as command 608 with their
 * UploadMessage, and type 1006 as command 613 with their BusinessMessage.
 */
package com.sina.push.service;

import com.sina.push.channel.ChannelManager;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.net.util.NetworkUtil;
import com.sina.push.service.msg.BusinessServiceMessage;
import com.sina.push.service.msg.ServiceMessage;
import com.sina.push.service.msg.UploadServiceMessage;
import com.sina.push.store.Logger;
import com.sina.push.store.PushPreferences;

import java.util.concurrent.LinkedBlockingQueue;

public final class MessageSendHandler
{
	LinkedBlockingQueue<ServiceMessage> messageQueue = new LinkedBlockingQueue();


	SinaPushService service = null;


	volatile boolean running = false;
	private Thread dispatchThread = null;
	int retryCount = 0;

	public MessageSendHandler(SinaPushService service) {
		this.service = service;
	}

	void handleSendMessages()
	{
		Logger.info("MessageSendHandler handleSendMessages...");

		if (this.messageQueue != null) {
			while (this.running) {
				ServiceMessage serviceMessage = null;
				Logger.info(new StringBuilder().append("--MessageSendHandler(").append(this.messageQueue.size()).append(")--->handleMessages---waiting").toString());
				Command command = new Command();

				// The 611 query is skipped when the network type is UNKNOW, or when no
				// ChannelManager exists yet, since onCreate starts this worker before it creates
				// the channel.
				if (PushPreferences.getInstance(this.service).getNetworkType() != NetworkUtil.ChannelState.UNKNOW)
				{
					command.setChannelCode(0);
					command.setCmdCode(611);
					ChannelManager localChannelManager = this.service.getChannelManager();
					if (localChannelManager != null)
						localChannelManager.onChannelOperation(command);
				}
				try
				{
					Logger.debug(new StringBuilder().append("mMsgQueue mService channel state:").append(command.getParam()).toString());
					if ("1".equals(command.getParam())) {
						Logger.debug("able to acquire upload message");
						serviceMessage = (ServiceMessage)this.messageQueue.take();
					}else{
						try
						{
							Thread.sleep(3000L);
							Logger.debug(new StringBuilder()
									.append("内部通道查询次数mCount=")
									.append(this.retryCount).toString());
							// The old value is compared, so counts 0 to 10 pass and stop() runs on
							// the twelfth miss. The count is not reset when the channel is ready,
							// so misses add up across rounds until this reset.
							if (this.retryCount++ > 10) {
								Logger.info(new StringBuilder()
										.append("内部通道查询次数mCount:")
										.append(this.retryCount)
										.append("大于10:停止消息处理").toString());
								this.retryCount = 0;
								// stop() clears running and interrupts this same thread. The loop
								// then exits, and the sleep in MessageSendTask throws at once,
								// which ends the worker until the next enqueue restarts it.
								stop();
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						}
						if (PushPreferences.getInstance(this.service)
								.getNetworkType() != NetworkUtil.ChannelState.UNKNOW)
							Logger.debug("unable to acquire upload message, because connection is not ready!");
					}
				}
				catch (InterruptedException localInterruptedException)
				{
					Logger.info(new StringBuilder().append("mMsgQueue take interrupt : ").append(localInterruptedException.getMessage()).toString());
					break;
				}

				// A message already taken while the service is stopping is dropped.
				if (this.service.isStopping()) {
					Logger.warn("ignore message when ShutDown");
					continue;
				}
				// No message is taken after a failed readiness check, so the loop polls again.
				if (serviceMessage == null) continue;
					Logger.debug("MessageSendHandler dispatch messages!");

				if (serviceMessage.getType() == 1003) {
					UploadMessage uploadMessage = ((UploadServiceMessage)serviceMessage).getMessage();
					Command uploadCommand = new Command();
					uploadCommand.setChannelCode(0);
					uploadCommand.setCmdCode(608);
					uploadCommand.setExtra(uploadMessage);
					this.service.getChannelManager().onChannelOperation(uploadCommand);
					continue;
				}else if (serviceMessage.getType() == 1006) {
					BusinessMessage businessMessage = ((BusinessServiceMessage)serviceMessage).getMessage();
					Logger.info(new StringBuilder()
							.append("发送上传业务消息")
							.append(businessMessage.toString()).toString());
					Command businessCommand = new Command();
					businessCommand.setChannelCode(0);
					businessCommand.setCmdCode(613);
					businessCommand.setExtra(businessMessage);
					this.service.getChannelManager().onChannelOperation(businessCommand);
				}
			}

		}
	}

	public final void start()
	{
		this.running = true;
		this.dispatchThread = new Thread(new MessageSendTask(this));
		this.dispatchThread.setName("Dispatch-message");
		this.dispatchThread.start();
	}

	final void enqueue(ServiceMessage message) {
		Logger.info("--MessageSendHandler->insertMessage---");
		if ((this.messageQueue != null) && (message != null)) {
			// start() comes before add(), and add() on this unbounded queue never blocks.
			if (!this.running) {
				start();
			}
			this.messageQueue.add(message);
		}
	}

	public final void stop()
	{
		this.running = false;
		this.dispatchThread.interrupt();
	}
}
