/*
 * Runs the receive worker, calling handleMessages again and again while running holds and pausing
 * 500 ms after each return. An exception ends the thread, and the finally block clears running so
 * the next enqueue starts a new worker.
 */
package com.sina.push.service;

import com.sina.push.store.Logger;

final class MessageReceiveTask
  implements Runnable
{
  final MessageReceiveHandler handler;

  MessageReceiveTask(MessageReceiveHandler handler)
  {
    this.handler = handler;
  }

  public final void run()
  {
    try
    {
        while (handler.running) {
            Logger.debug("MessageReceiverHandler startHandle mIsRunning=" + handler.running);
            handler.handleMessages();
            Thread.sleep(500L);
        }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.error(new StringBuilder().append("MessageReceiveHandler ex:").append(localException.toString()).toString());
    }
    finally
    {
      handler.running = false;
    }
  }
}
