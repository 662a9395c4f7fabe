/*
 * Runs the send worker, calling handleSendMessages again and again while running holds and pausing
 * 500 ms between calls. It clears running in finally so that a later enqueue can start a new
 * thread.
 */
package com.sina.push.service;

import com.sina.push.store.Logger;

final class MessageSendTask
  implements Runnable
{
  final MessageSendHandler handler;

  MessageSendTask(MessageSendHandler handler)
  {
    this.handler = handler;
  }

  public final void run()
  {
    try
    {
      while (handler.running)
      {
        Logger.info(new StringBuilder()
			.append("MessageSendHandler startHandle mIsRunning:")
			.append(handler.running).toString());
        handler.handleSendMessages();
        // If stop() has interrupted this thread, this sleep throws at once and the
        // InterruptedException branch ends the worker.
        Thread.sleep(500L);
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      Logger.debug("MessageSendHandler InterruptedException");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.error(new StringBuilder()
		.append("MessageSendHandler ex:")
		.append(localException.toString()).toString());
    }
    finally
    {
		handler.running = false;
		Logger.debug(new StringBuilder()
			.append("finally mIsRunning").append(handler.running).toString());
    }
  }
}
